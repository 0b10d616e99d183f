package com.qd.stub.gateway;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPrivateKey;
import org.bouncycastle.jcajce.provider.asymmetric.ec.BCECPublicKey;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import privador.sdk.api.key.KeyPair;
import privador.sdk.api.lang.StringUtils;
import privador.sdk.api.msg.IntfBusiMsg;
import privador.sdk.api.security.BCECUtil;
import privador.sdk.api.security.RSAUtils;
import privador.sdk.api.security.SM2Util;
import privador.sdk.api.security.SM4Util;
import privador.sdk.api.security.SignUtils;
import privador.sdk.api.security.TripleDESUtils;

/**
 * Stand-in for the payment gateway (the app's REQUEST_URL): an HTTP server on 127.0.0.1 that
 * speaks the QDMSG envelope at /api/busi (IntfBusi) and /api/trade.do (IntfTrade). It does the
 * key exchange per client id (RSA-1024 with 3DES, or SM2 with SM4 when the head says GM "1"),
 * opens each request (RANDKEY, decrypt, gunzip, verify SIGNATURE with the client's key), hands it
 * to the method registered under its name and seals the reply (sign, gzip, encrypt to the client).
 * An unknown or expired client id is answered 000205, which makes the client exchange again.
 * The app's error and action reports (ERROR_REPORT_URL, POST /api/errorReport, body
 * {"CLIENT_ERROR_INFO": Base64 of the report's JSON}) are decoded, kept ({@link #getErrorReports()})
 * and logged.
 * Start: {@code main [port]}; settings gateway.port (18080), gateway.keyLife (minutes, 30),
 * gateway.forceUpdate (true adds a forced app release). See README, "Stand-ins".
 */
public class GatewayServer {

    public static final String BUSI = "IntfBusi";
    public static final String TRADE = "IntfTrade";

    private static final TypeReference<Map<String, Object>> MAP = new TypeReference<Map<String, Object>>() {
    };

    /** the keys agreed with one client id */
    private static final class Session {
        boolean gm;
        PublicKey clientKey;
        KeyPair serverKeys;
        long expires;
    }

    private final HttpServer http;
    private final ExecutorService executor;
    private final Map<String, GatewayMethod> methods = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final List<String> log = Collections.synchronizedList(new ArrayList<String>());
    private final List<JSONObject> errorReports = Collections.synchronizedList(new ArrayList<JSONObject>());
    private final int keyLifeMinutes = Integer.getInteger("gateway.keyLife", 30);
    private final AccountMethods accounts;
    private final H5HostMethods hostMethods;
    private final TradeMethods trades;
    private final SignMethods signs;
    private final InvoiceMethods invoices;

    public GatewayServer() throws IOException {
        this(Integer.getInteger("gateway.port", 18080));
    }

    /** port 0 picks a free port (see {@link #getPort()}) */
    public GatewayServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "gateway");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(executor);
        http.createContext("/api/busi", ex -> serve(ex, BUSI));
        http.createContext("/api/trade.do", ex -> serve(ex, TRADE));
        http.createContext("/api/errorReport", this::errorReport);
        accounts = new AccountMethods(this);
        http.createContext("/download/", accounts::download);
        new QrOrderMethods(this, http);
        hostMethods = new H5HostMethods(this, http);
        trades = new TradeMethods(this);
        signs = new SignMethods(this, http);
        invoices = new InvoiceMethods(this);
    }

    public GatewayServer start() {
        http.start();
        log("listening on http://127.0.0.1:" + getPort());
        return this;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** adds a method: spec is BUSI or TRADE, method the intfBusiMethod / intfTradeMethod it answers */
    public void register(String spec, String method, GatewayMethod handler) {
        methods.put(spec + "." + method, handler);
    }

    /** the method registered under a name (null when none) */
    public GatewayMethod method(String spec, String method) {
        return methods.get(spec + "." + method);
    }

    public TradeMethods trades() {
        return trades;
    }

    public SignMethods signs() {
        return signs;
    }

    public InvoiceMethods invoices() {
        return invoices;
    }

    public H5HostMethods hostMethods() {
        return hostMethods;
    }

    public AccountMethods accounts() {
        return accounts;
    }

    /** writes a line to the console and keeps it (SMS codes are read here) */
    public void log(String line) {
        log.add(line);
        System.out.println("[gateway] " + line);
    }

    public List<String> getLog() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    /** the error and action reports the app posted, decoded, oldest first */
    public List<JSONObject> getErrorReports() {
        synchronized (errorReports) {
            return new ArrayList<>(errorReports);
        }
    }

    /** POST /api/errorReport: the report is kept and logged, answered ACTION_RETURN_CODE 000000 (HTTP 400 when unreadable) */
    private void errorReport(HttpExchange ex) throws IOException {
        JSONObject reply = new JSONObject(true);
        int status = 200;
        try (InputStream in = ex.getRequestBody()) {
            String info = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getString("CLIENT_ERROR_INFO");
            JSONObject report = JSON.parseObject(new String(Base64.getMimeDecoder().decode(info), StandardCharsets.UTF_8));
            errorReports.add(report);
            log("error report: " + report.toJSONString());
            reply.put("ACTION_RETURN_CODE", "000000");
            reply.put("ACTION_RETURN_DESC", "成功");
        } catch (RuntimeException e) {
            log("error report unreadable: " + e);
            status = 400;
            reply.put("ACTION_RETURN_CODE", "005001");
            reply.put("ACTION_RETURN_DESC", "报告无法解析");
        }
        H5HostMethods.send(ex, status, "application/json;charset=UTF-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private void serve(HttpExchange ex, String spec) throws IOException {
        byte[] reply;
        int status = 200;
        try (InputStream in = ex.getRequestBody()) {
            reply = handle(spec, JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8))).getBytes(StandardCharsets.UTF_8);
        } catch (Exception e) {
            log(spec + " bad request: " + e);
            status = 400;
            reply = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        H5HostMethods.send(ex, status, "application/json;charset=UTF-8", reply);
    }

    private String handle(String spec, JSONObject root) throws Exception {
        JSONObject head = root.getJSONObject("QDMSG");
        if (head == null || !spec.equals(head.getString("SPEC"))) {
            throw new IOException("no " + spec + " envelope");
        }
        byte[] data = Base64.getMimeDecoder().decode(root.getString(spec));
        String certid = head.getString("CERTID_DATASIGN");
        if (certid == null || certid.isEmpty()) {
            // only the key exchange travels without a client id, signed and encrypted by nothing
            return exchange(spec, head, open(head, data, null));
        }
        Session session = sessions.get(certid);
        if (session == null) {
            return reply(spec, head, null, "exchange", "000205", "秘钥过期", new JSONObject());
        }
        JSONObject body;
        try {
            body = open(head, data, session);
        } catch (GatewayException e) {
            log(spec + " " + certid + ": " + e.getMessage());
            return reply(spec, head, null, "exchange", e.getCode(), e.getMessage(), new JSONObject());
        }
        String method = body.getString(methodTag(spec));
        if (System.currentTimeMillis() >= session.expires) {
            return reply(spec, head, null, method, "000205", "秘钥过期", new JSONObject());
        }
        JSONObject params = body.getJSONObject(spec + "Params");
        GatewayMethod handler = methods.get(spec + "." + method);
        log(spec + " " + method + (handler == null ? " (no such method)" : ""));
        if (handler == null) {
            return reply(spec, head, session, method, "004002", "不支持的API方法", new JSONObject());
        }
        try {
            JSONObject out = handler.handle(new GatewayCall(this, spec, method, head, params == null ? new JSONObject() : params));
            return reply(spec, head, session, method, "000000", "成功", out == null ? new JSONObject() : out);
        } catch (GatewayException e) {
            log(spec + " " + method + " refused: " + e.getCode() + " " + e.getMessage());
            return reply(spec, head, session, method, e.getCode(), e.getMessage(), new JSONObject());
        }
    }

    /** RANDKEY and decrypt, gunzip, then the client's signature; session null: plain */
    private JSONObject open(JSONObject head, byte[] data, Session session) throws Exception {
        String randKey = head.getString("RANDKEY");
        if (session != null && randKey != null && !randKey.isEmpty()) {
            try {
                byte[] enc = Base64.getMimeDecoder().decode(randKey);
                if (session.gm) {
                    data = SM4Util.decrypt_Ecb_Padding(SM2Util.decrypt((BCECPrivateKey) session.serverKeys.getPrivateKey(), enc), data);
                } else {
                    data = TripleDESUtils.decryptBytes(RSAUtils.Decrypt((RSAPrivateKey) session.serverKeys.getPrivateKey(), enc), data);
                }
            } catch (Exception e) {
                throw new GatewayException("002001", "数据解密失败");
            }
        }
        String compress = head.getString("DATACOMPRESS");
        if (compress != null && !compress.isEmpty()) {
            data = gunzip(data);
        }
        String text = new String(data, StandardCharsets.UTF_8);
        if (session != null) {
            String signature = head.getString("SIGNATURE");
            boolean ok = false;
            if (signature != null && !signature.isEmpty()) {
                byte[] signed = signData(head.getString("SPEC"), JSON.parseObject(text, MAP)).getBytes(StandardCharsets.UTF_8);
                byte[] sig = Base64.getMimeDecoder().decode(signature);
                ok = session.gm ? SM2Util.verify((BCECPublicKey) session.clientKey, signed, sig)
                        : SignUtils.verifySHA1RSA(session.clientKey, signed, sig);
            }
            if (!ok) {
                throw new GatewayException("000104", "报文验签失败");
            }
        }
        return JSON.parseObject(text);
    }

    private String exchange(String spec, JSONObject head, JSONObject body) throws Exception {
        JSONObject params = body.getJSONObject(spec + "Params");
        String clientPublicKey = params == null ? null : params.getString("publicKey");
        String certid = params == null ? null : params.getString("certid");
        Session session = new Session();
        session.gm = "1".equals(head.getString("GM"));
        try {
            byte[] x509 = Base64.getMimeDecoder().decode(clientPublicKey);
            if (session.gm) {
                session.clientKey = BCECUtil.convertX509ToECPublicKey(x509);
                session.serverKeys = SM2Util.generateGMKeyPair();
            } else {
                session.clientKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(x509));
                session.serverKeys = RSAUtils.generateKeyPair();
            }
        } catch (Exception e) {
            certid = null;
        }
        if (certid == null || certid.isEmpty()) {
            return reply(spec, head, null, "exchange", "000206", "秘钥交换失败", new JSONObject());
        }
        session.expires = System.currentTimeMillis() + keyLifeMinutes * 60000L;
        sessions.put(certid, session);
        log(spec + " exchange " + (session.gm ? "SM2" : "RSA") + " for client " + certid);
        JSONObject out = new JSONObject();
        out.put("clientPublicKey", clientPublicKey);
        out.put("publicKey", Base64.getEncoder().encodeToString(session.serverKeys.getPublicKey().getEncoded()));
        out.put("life", String.valueOf(keyLifeMinutes));
        return reply(spec, head, null, "exchange", "000000", "成功", out);
    }

    /** the reply envelope; with a session it is signed and encrypted to the client's key */
    private String reply(String spec, JSONObject reqHead, Session session, String method, String code, String desc,
                         JSONObject params) throws Exception {
        JSONObject head = new JSONObject(true);
        head.put("MSGID", UUID.randomUUID().toString());
        head.put("MSGREF", reqHead.getString("MSGID"));
        head.put("MSGVER", "2.0");
        head.put("SPEC", spec);
        head.put("VER", "1.0");
        head.put("TYPE", "RESPONSE");
        head.put("TIMESTAMP", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date()));
        head.put("CODE", code);
        head.put("DESC", desc);
        if ("1".equals(reqHead.getString("GM"))) {
            head.put("GM", "1");
        }
        JSONObject body = new JSONObject(true);
        body.put(methodTag(spec), method);
        body.put(spec + "Params", params);
        byte[] data = body.toJSONString().getBytes(StandardCharsets.UTF_8);
        if (session != null) {
            byte[] signed = signData(spec, new HashMap<String, Object>(body)).getBytes(StandardCharsets.UTF_8);
            byte[] sig = session.gm ? SM2Util.sign((BCECPrivateKey) session.serverKeys.getPrivateKey(), signed)
                    : SignUtils.signSHA1RSA(session.serverKeys.getPrivateKey(), signed);
            head.put("SIGNATURE", Base64.getEncoder().encodeToString(sig));
            head.put("DATASIGN", session.gm ? "SM2" : "SHA1WithRSA");
        }
        data = gzip(data);
        head.put("DATACOMPRESS", "GZIP");
        if (session != null) {
            byte[] key = StringUtils.randomNumberString(session.gm ? 16 : 24).getBytes(StandardCharsets.UTF_8);
            byte[] randKey;
            if (session.gm) {
                data = SM4Util.encrypt_Ecb_Padding(key, data);
                randKey = SM2Util.encrypt((BCECPublicKey) session.clientKey, key);
            } else {
                data = TripleDESUtils.encryptBytes(key, data);
                randKey = RSAUtils.Encrypt((RSAPublicKey) session.clientKey, key);
            }
            head.put("RANDKEY", Base64.getEncoder().encodeToString(randKey));
            head.put("RANDKEYENC", "");
            head.put("DATAENC", "");
        }
        JSONObject root = new JSONObject(true);
        root.put("QDMSG", head);
        root.put(spec, Base64.getEncoder().encodeToString(data));
        return root.toJSONString();
    }

    /** the signed text: body strings, then param strings, each sorted (IntfBusiMsg.buildString) */
    @SuppressWarnings("unchecked")
    private static String signData(String spec, Map<String, Object> body) {
        Object params = body.remove(spec + "Params");
        return IntfBusiMsg.buildString(body, params instanceof Map ? (Map<String, Object>) params : new HashMap<String, Object>());
    }

    private static String methodTag(String spec) {
        return BUSI.equals(spec) ? "intfBusiMethod" : "intfTradeMethod";
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (GZIPOutputStream out = new GZIPOutputStream(buf)) {
            out.write(data);
        }
        return buf.toByteArray();
    }

    private static byte[] gunzip(byte[] data) throws IOException {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(data))) {
            return in.readAllBytes();
        }
    }

    /** java ... com.qd.stub.gateway.GatewayServer [port] */
    public static void main(String[] args) throws Exception {
        GatewayServer server = args.length > 0 ? new GatewayServer(Integer.parseInt(args[0])) : new GatewayServer();
        server.start();
        Thread.currentThread().join();
    }
}
