package com.qd.stub.gateway;

import com.alibaba.fastjson.JSONObject;
import com.qd.pay.common.cryptographicsm.SM3Util;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Stand-in for the payment gateway: its account, merchant and version store and the busi methods
 * on it. sendSms (codes go to the gateway log), register, login, updatePwdBySms,
 * USER_CHANGEPWD / MYACCOUNT_UPDATE, clientVersion (from the release table) and getMerchantInfo
 * (busi and trade); GET /download/ gives an app release's file (a small placeholder, its MD5 the
 * release's signature). Passwords are kept as lowercase hex SM3; the change-password params
 * historyPwd / newPwd come in that form.
 */
public class AccountMethods {

    public static final class Account {
        public String userId;
        public String phone;
        public String nickName;
        public String mchNo;
        String password;
        /** the appUserToken of the last sign-in */
        public String token;
    }

    public static final class Merchant {
        public String mchNo;
        public String merchantName;
        /** the acquirer's 15-digit merchant code */
        public String merId;
        public String mallId;
        public String shopNo;
        public String shopName;
    }

    private static final class Sms {
        String code;
        long expires;
    }

    /** a row of the release table */
    public static final class Release {
        public int version;
        public String verName;
        /** "1" optional, "2" / "force" forced */
        public String option;
        public String downloadUrl;
        public String signature = "";
        public String size = "";
        public String updateContent = "";
        /** what GET downloadUrl gives (an app release: a small placeholder file) */
        byte[] file;
        public String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    }

    private static final SecureRandom RANDOM = new SecureRandom();

    private final GatewayServer server;
    private final Map<String, Account> accounts = new ConcurrentHashMap<>();
    private final Map<String, Merchant> merchants = new ConcurrentHashMap<>();
    private final Map<String, Sms> smsCodes = new ConcurrentHashMap<>();
    /** app releases by appId/os ("*" for any os) */
    private final Map<String, Release> apps = new ConcurrentHashMap<>();
    /** H5 resource modules by appId (clientVersion without a version) */
    private final Map<String, Release> modules = new ConcurrentHashMap<>();
    private final AtomicInteger sequence = new AtomicInteger(1);

    AccountMethods(GatewayServer server) {
        this.server = server;
        addAppRelease("1001", "*", 838, "2.1.1", "1");
        if (Boolean.getBoolean("gateway.forceUpdate")) {
            addAppRelease("1001", "00", 839, "2.1.2", "2");
            addAppRelease("1001", "*", 839, "2.1.2", "force");
        }
        server.register(GatewayServer.BUSI, "sendSms", this::sendSms);
        server.register(GatewayServer.BUSI, "register", this::register);
        server.register(GatewayServer.BUSI, "login", this::login);
        server.register(GatewayServer.BUSI, "updatePwdBySms", this::updatePwdBySms);
        server.register(GatewayServer.BUSI, "USER_CHANGEPWD", this::changePassword);
        server.register(GatewayServer.BUSI, "MYACCOUNT_UPDATE", this::changePassword);
        server.register(GatewayServer.BUSI, "clientVersion", this::clientVersion);
        server.register(GatewayServer.BUSI, "getMerchantInfo", this::merchantInfo);
        server.register(GatewayServer.TRADE, "getMerchantInfo", this::merchantInfo);
    }

    public Release addAppRelease(String appId, String os, int version, String verName, String option) {
        Release r = new Release();
        r.version = version;
        r.verName = verName;
        r.option = option;
        r.downloadUrl = "http://127.0.0.1:" + server.getPort() + "/download/app-" + verName + ".apk";
        r.file = ("placeholder APK of release " + verName + " (" + version + ")").getBytes(StandardCharsets.UTF_8);
        r.signature = H5HostMethods.md5(r.file);
        r.size = String.valueOf(r.file.length);
        apps.put(appId + "/" + os, r);
        return r;
    }

    /** GET /download/app-&lt;verName&gt;.apk: the file of that app release */
    void download(HttpExchange ex) throws IOException {
        for (Release r : apps.values()) {
            if (r.file != null && r.downloadUrl.endsWith(ex.getRequestURI().getPath())) {
                H5HostMethods.send(ex, 200, "application/vnd.android.package-archive", r.file);
                return;
            }
        }
        H5HostMethods.send(ex, 404, "text/plain", new byte[0]);
    }

    public void putModule(String appId, Release module) {
        modules.put(appId, module);
    }

    public Account byUserId(String userId) {
        for (Account a : accounts.values()) {
            if (a.userId.equals(userId)) {
                return a;
            }
        }
        return null;
    }

    public Merchant merchant(String mchNo) {
        return mchNo == null ? null : merchants.get(mchNo);
    }

    static String digest(String password) {
        StringBuilder sb = new StringBuilder();
        for (byte b : SM3Util.hash(password.getBytes(StandardCharsets.UTF_8))) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }

    /** codeType "0" register, "1" reset password */
    private JSONObject sendSms(GatewayCall call) throws GatewayException {
        String phone = call.param("mobilePhone");
        String type = call.param("codeType");
        if ("0".equals(type) && accounts.containsKey(phone)) {
            throw new GatewayException("100003", "该手机号已注册");
        }
        if (!"0".equals(type) && !accounts.containsKey(phone)) {
            throw new GatewayException("100004", "该手机号未注册");
        }
        Sms sms = new Sms();
        sms.code = String.format("%06d", RANDOM.nextInt(1000000));
        sms.expires = System.currentTimeMillis() + 5 * 60000L;
        smsCodes.put(phone + "/" + type, sms);
        server.log("SMS to " + phone + ": 验证码 " + sms.code + " (codeType " + type + ", 5 分钟内有效)");
        return new JSONObject();
    }

    private void checkSms(String phone, String type, String code) throws GatewayException {
        Sms sms = smsCodes.get(phone + "/" + type);
        if (sms == null || System.currentTimeMillis() >= sms.expires || !sms.code.equals(code)) {
            throw new GatewayException("100005", "验证码错误或已过期");
        }
        smsCodes.remove(phone + "/" + type);
    }

    private JSONObject register(GatewayCall call) throws GatewayException {
        String phone = call.param("mobilePhone");
        String password = call.param("password");
        if (accounts.containsKey(phone)) {
            throw new GatewayException("100003", "该手机号已注册");
        }
        checkSms(phone, "0", call.param("smsCode"));
        int n = sequence.getAndIncrement();
        Merchant m = new Merchant();
        m.mchNo = String.format("M%08d", n);
        m.merchantName = "商户" + phone.substring(Math.max(0, phone.length() - 4));
        m.merId = String.format("898%012d", n);
        m.mallId = "1001";
        m.shopNo = m.mchNo + "01";
        m.shopName = m.merchantName + "门店";
        merchants.put(m.mchNo, m);
        Account a = new Account();
        a.userId = String.format("U%08d", n);
        a.phone = phone;
        a.nickName = "店长" + phone.substring(Math.max(0, phone.length() - 4));
        a.mchNo = m.mchNo;
        a.password = digest(password);
        accounts.put(phone, a);
        server.log("registered " + phone + " as " + a.userId + ", merchant " + m.mchNo
                + (call.opt("invitationCode") == null || call.opt("invitationCode").isEmpty() ? "" : ", invitation code " + call.opt("invitationCode")));
        return new JSONObject();
    }

    private JSONObject login(GatewayCall call) throws GatewayException {
        Account a = accounts.get(call.param("username"));
        if (a == null || !a.password.equals(digest(call.param("password")))) {
            throw new GatewayException("100001", "用户名或密码错误");
        }
        a.token = UUID.randomUUID().toString().replace("-", "");
        Merchant m = merchants.get(a.mchNo);
        JSONObject mchUser = new JSONObject(true);
        mchUser.put("userId", a.userId);
        mchUser.put("userName", a.phone);
        mchUser.put("phonenumber", a.phone);
        mchUser.put("nickName", a.nickName);
        mchUser.put("mchNo", a.mchNo);
        JSONObject userInfo = new JSONObject(true);
        userInfo.put("mchUser", mchUser);
        userInfo.put("merchant", merchantJson(m));
        JSONObject out = new JSONObject(true);
        out.put("appUserToken", a.token);
        out.put("userInfo", userInfo);
        return out;
    }

    private JSONObject updatePwdBySms(GatewayCall call) throws GatewayException {
        String phone = call.param("mobilePhone");
        Account a = accounts.get(phone);
        if (a == null) {
            throw new GatewayException("100004", "该手机号未注册");
        }
        checkSms(phone, "1", call.param("smsCode"));
        a.password = digest(call.param("password"));
        a.token = null;
        server.log("password of " + phone + " reset by SMS");
        return new JSONObject();
    }

    private JSONObject changePassword(GatewayCall call) throws GatewayException {
        Account a = call.user();
        if (!a.password.equalsIgnoreCase(call.param("historyPwd"))) {
            throw new GatewayException("100002", "原密码错误");
        }
        a.password = call.param("newPwd").toLowerCase();
        server.log("password of " + a.phone + " changed");
        return new JSONObject();
    }

    private JSONObject clientVersion(GatewayCall call) throws GatewayException {
        String appId = call.param("appId");
        String version = call.opt("version");
        Release r = version == null ? modules.get(appId) : apps.get(appId + "/" + call.opt("os"));
        if (r == null && version != null) {
            r = apps.get(appId + "/*");
        }
        if (r == null) {
            throw new GatewayException("100006", "未找到版本信息");
        }
        boolean newer = version == null || isNewer(r, version.trim());
        JSONObject out = new JSONObject(true);
        out.put("option", newer ? r.option : "0");
        out.put("version", String.valueOf(r.version));
        out.put("verName", r.verName);
        out.put("size", r.size);
        out.put("date", r.date);
        out.put("downloadUrl", r.downloadUrl);
        out.put("signature", r.signature);
        out.put("updateContent", r.updateContent);
        return out;
    }

    /** the client sends a version code ("838") or a version name ("2.1.1") */
    private static boolean isNewer(Release r, String version) throws GatewayException {
        if (version.matches("\\d+")) {
            return r.version > Integer.parseInt(version);
        }
        String[] ours = r.verName.split("\\.");
        String[] theirs = version.split("\\.");
        try {
            for (int i = 0; i < Math.max(ours.length, theirs.length); i++) {
                int a = i < ours.length ? Integer.parseInt(ours[i]) : 0;
                int b = i < theirs.length ? Integer.parseInt(theirs[i]) : 0;
                if (a != b) {
                    return a > b;
                }
            }
        } catch (NumberFormatException e) {
            throw new GatewayException("005001", "参数错误: version");
        }
        return false;
    }

    /** the signed-in user's merchant, or the merchantId asked for */
    private JSONObject merchantInfo(GatewayCall call) throws GatewayException {
        String mchNo = call.opt("merchantId");
        Merchant m = merchant(mchNo != null ? mchNo : call.user().mchNo);
        if (m == null) {
            throw new GatewayException("100007", "商户不存在");
        }
        JSONObject out = merchantJson(m);
        if (call.opt("payChannelId") != null) {
            out.put("payChannelId", call.opt("payChannelId"));
        }
        return out;
    }

    private static JSONObject merchantJson(Merchant m) {
        JSONObject out = new JSONObject(true);
        out.put("merchantId", m.mchNo);
        out.put("merchantName", m.merchantName);
        out.put("merId", m.merId);
        out.put("mallId", m.mallId);
        out.put("institutionId", m.mallId);
        out.put("shopNo", m.shopNo);
        out.put("shopName", m.shopName);
        return out;
    }
}
