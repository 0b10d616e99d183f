package com.qd.stub.gateway;

import com.alibaba.fastjson.JSONObject;

import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import devicesim.SimCrypto;

/**
 * Stand-in for the payment gateway: its trade side, the acquirer host behind IntfTrade. Terminals
 * (by deviceSn) sign in and get working keys (PIN, MAC, track) encrypted under their master key
 * in field 62; card accounts (by PAN) hold a balance and a PIN; every ISO 8583 request (param
 * pos8583, Base64) is read field by field, its MAC (field 64) checked with the terminal's MAC key
 * (UnionPay ECB, X9.19 or X9.9 over the message up to field 64, whichever the terminal uses) and
 * the PIN block (field 52) decrypted with its PIN key and compared with the card's PIN. The reply
 * carries fields 12, 13, 37, 38, 39, 44, 54, 60 and a MAC over the message with field 64 zeroed.
 * A refusal is the reply head CODE "2000" + the field 39 code (55 wrong PIN, 51 no funds, 14 no
 * such card, A0 MAC error, 25 no such original, 12 not allowed) and DESC the reason; a terminal
 * that has not signed in gets 88A0.
 * Methods: deviceSignIn, getTN, createOrderConsume (a card order; "被扫" bodies are QR orders), trade, deviceQueryBalance, cancel, refund, reverse, preAuth,
 * preAuthFinish, preAuthCancel, preAuthFinishCancel, deviceBatchSettle, printTicket, queryStatus,
 * queryFee. Settings (static, before start or between runs): addCard(pan, pin, cents),
 * masterKey(sn, hex) (default gateway.masterKey, 16 x 11), workingKeys(sn, pin, mac, track).
 */
public class TradeMethods {

    public static final class Terminal {
        public String sn;
        public String terminalNo;
        public String merchantCode;
        /** the name of the merchant it signed in for ("" when the stand-in does not know it) */
        public String merchantName = "";
        public byte[] masterKey;
        public byte[] pinKey;
        public byte[] macKey;
        public byte[] tdKey;
        /** the MAC algorithm the terminal was seen to use: "ECB", "X919" or "X99" */
        public String macAlgorithm;
        public int batch = 1;
        public int trace;
    }

    public static final class Card {
        public String pan;
        public String pin;
        public long balance;
        /** pre-authorised amounts held, by authorisation code */
        public final Map<String, Long> holds = new ConcurrentHashMap<>();
    }

    public static final class Order {
        public String orderId;
        /** consume, preAuth, completion, void, refund, preAuthCancel, completionVoid */
        public String kind;
        public String terminalSn;
        public int batch;
        public String trace;
        public String pan;
        public long amount;
        public String refNo;
        public String authCode;
        public String date;
        public String time;
        public String institutionOrderId;
        /** how the card was read: the POS entry mode of field 22 (of its original for a void, refund or pre-authorisation step) */
        public String entryMode;
        /** ok, voided, refunded, reversed */
        public String status = "ok";
        public Order original;
    }

    private static final SecureRandom RANDOM = new SecureRandom();
    private static final String DEFAULT_MASTER_KEY = System.getProperty("gateway.masterKey", "11111111111111111111111111111111");

    private final GatewayServer server;
    private final Map<String, Terminal> terminals = new ConcurrentHashMap<>();
    private final Map<String, String> masterKeys = new ConcurrentHashMap<>();
    private final Map<String, String[]> workingKeys = new ConcurrentHashMap<>();
    private final Map<String, Card> cards = new ConcurrentHashMap<>();
    private final List<Order> orders = new ArrayList<>();
    private final List<JSONObject> settlements = new ArrayList<>();
    private final AtomicInteger sequence = new AtomicInteger(1);

    TradeMethods(GatewayServer server) {
        this.server = server;
        server.register(GatewayServer.TRADE, "deviceSignIn", this::signIn);
        server.register(GatewayServer.TRADE, "getTN", this::transNo);
        shared("trade", call -> financial(call, "consume"));
        server.register(GatewayServer.TRADE, "deviceQueryBalance", call -> financial(call, "balance"));
        shared("cancel", call -> financial(call, "void"));
        shared("refund", call -> financial(call, "refund"));
        server.register(GatewayServer.TRADE, "reverse", call -> financial(call, "reversal"));
        server.register(GatewayServer.TRADE, "preAuth", call -> financial(call, "preAuth"));
        server.register(GatewayServer.TRADE, "preAuthFinish", call -> financial(call, "completion"));
        server.register(GatewayServer.TRADE, "preAuthCancel", call -> financial(call, "preAuthCancel"));
        server.register(GatewayServer.TRADE, "preAuthFinishCancel", call -> financial(call, "completionVoid"));
        server.register(GatewayServer.TRADE, "deviceBatchSettle", this::settle);
        shared("printTicket", this::ticket);
        shared("queryStatus", this::status);
        final GatewayMethod qrOrder = server.method(GatewayServer.TRADE, "createOrderConsume");
        server.register(GatewayServer.TRADE, "createOrderConsume", call -> qrOrder != null
                && String.valueOf(call.opt("body")).startsWith("被扫") ? qrOrder.handle(call) : cardOrder(call));
        server.register(GatewayServer.TRADE, "queryFee", this::fee);
        server.register(GatewayServer.BUSI, "GET_PAY_CHANNEL_LIST", this::payChannels);
        server.register(GatewayServer.TRADE, "deviceStatusUpload", this::paramList);
        server.register(GatewayServer.TRADE, "deviceParamsTransfer", this::paramRecord);
        server.register(GatewayServer.TRADE, "deviceParamsDownloadComplete", this::paramEnd);
        addParameter(rid("A000000333", "01"));
        addParameter(rid("A000000333", "02"));
        addParameter(aid("A000000333010101"));
        addParameter(aid("A000000333010102"));
    }

    /**
     * A method name the QR orders answer too: card trades (an ISO 8583 message, card data, or an
     * order of this host) come here, the others go on to the QR orders.
     */
    private void shared(String name, GatewayMethod card) {
        final GatewayMethod other = server.method(GatewayServer.TRADE, name);
        server.register(GatewayServer.TRADE, name, call -> isCardTrade(call) || other == null ? card.handle(call) : other.handle(call));
    }

    private synchronized boolean isCardTrade(GatewayCall call) {
        if (call.opt("pos8583") != null || call.opt("deviceCardData") != null) {
            return true;
        }
        for (Order o : orders) {
            if ("printTicket".equals(call.method) && blank(call.opt("transId")) && o.terminalSn.equals(call.opt("deviceSn"))) {
                return true;
            }
            for (String key : new String[]{"mallOrderId", "institutionOrderId", "transId"}) {
                if (o.orderId.equals(call.opt(key)) || (o.institutionOrderId != null && o.institutionOrderId.equals(call.opt(key)))) {
                    return true;
                }
            }
        }
        return false;
    }

    /** createOrderConsume of a card payment: the order number the card trade then carries */
    private JSONObject cardOrder(GatewayCall call) {
        JSONObject out = new JSONObject(true);
        out.put("institutionOrderId", String.format("C%s%06d", today("yyyyMMdd"), sequence.getAndIncrement()));
        out.put("amount", call.opt("amount"));
        return out;
    }

    /** the card host's pay channels and the readers that take them, for a merchant's plugin caller */
    private static final String[][] CHANNELS = {{"0022", "银联刷卡"}, {"0096", "银联预授权"}, {"0114", "华势刷卡"}};
    private static final String[] DEVICE_TYPES = {"1011", "1020", "1014", "1105", "1007", "1008", "1004", "1006", "0005"};

    /**
     * GET_PAY_CHANNEL_LIST (the plugin entry's order confirmation): param data is the JSON text
     * {ACTION_INFO: {channelList: [{payChannel, payChannelName}]}, ACTION_TOKEN: {merchantId,
     * merchantName, operatorName, operatorPhone, userId, deviceTypeList}}, for the merchant the
     * caller names (merchantId / merId) with its key time and signature.
     */
    private JSONObject payChannels(GatewayCall call) throws GatewayException {
        String merchantId = call.opt("merchantId");
        String merId = call.opt("merId");
        if ((merchantId == null || merchantId.isEmpty()) && (merId == null || merId.isEmpty())) {
            throw new GatewayException("005001", "参数为空: merchantId");
        }
        if (call.opt("keyTime") == null || call.opt("keySign") == null) {
            throw new GatewayException("005001", "参数为空: keySign");
        }
        AccountMethods.Merchant m = server.accounts().merchant(merchantId);
        com.alibaba.fastjson.JSONArray channels = new com.alibaba.fastjson.JSONArray();
        for (String[] c : CHANNELS) {
            JSONObject channel = new JSONObject(true);
            channel.put("payChannel", c[0]);
            channel.put("payChannelName", c[1]);
            channels.add(channel);
        }
        com.alibaba.fastjson.JSONArray devices = new com.alibaba.fastjson.JSONArray();
        for (String d : DEVICE_TYPES) {
            JSONObject device = new JSONObject(true);
            device.put("deviceType", d);
            devices.add(device);
        }
        JSONObject deviceInfo = new JSONObject(true);
        deviceInfo.put("ACTION_INFO", new JSONObject(java.util.Collections.singletonMap("deviceTypeList", (Object) devices)));
        JSONObject token = new JSONObject(true);
        token.put("merchantId", m != null ? m.mchNo : merchantId == null || merchantId.isEmpty() ? merId : merchantId);
        token.put("merchantName", m != null ? m.merchantName : "");
        token.put("operatorName", "");
        token.put("operatorPhone", "");
        token.put("userId", "");
        token.put("deviceTypeList", deviceInfo.toJSONString());
        JSONObject data = new JSONObject(true);
        data.put("ACTION_INFO", new JSONObject(java.util.Collections.singletonMap("channelList", (Object) channels)));
        data.put("ACTION_TOKEN", token);
        JSONObject out = new JSONObject(true);
        out.put("data", data.toJSONString());
        return out;
    }

    /** the EMV parameters terminals download: CA public keys (RID records) and AIDs, TLV hex */
    private final List<String> rids = new ArrayList<>();
    private final List<String> aids = new ArrayList<>();

    /** adds a parameter record (TLV hex): a CA public key when it has 9F22, else an AID */
    public synchronized void addParameter(String tlv) {
        (tlv.contains("9F22") ? rids : aids).add(tlv);
    }

    private static String tlv(String tag, String hex) {
        return tag + String.format("%02X", hex.length() / 2) + hex;
    }

    /** a test CA public key of the RID (1024-bit modulus from the index, exponent 3, SHA-1 check) */
    private static String rid(String rid, String index) {
        StringBuilder modulus = new StringBuilder("B3");
        java.util.Random r = new java.util.Random(Integer.parseInt(index, 16));
        while (modulus.length() < 256) {
            modulus.append(String.format("%02X", r.nextInt(256)));
        }
        String check;
        try {
            check = SimCrypto.hex(java.security.MessageDigest.getInstance("SHA-1").digest(SimCrypto.hex(rid + index + modulus + "03")));
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
        return tlv("9F06", rid) + tlv("9F22", index) + tlv("DF05", SimCrypto.hex("20301231".getBytes()))
                + tlv("DF06", "01") + tlv("DF07", "01") + tlv("DF02", modulus.toString()) + tlv("DF04", "03") + tlv("DF03", check);
    }

    private static String aid(String aid) {
        return tlv("9F06", aid) + tlv("DF01", "00") + tlv("9F08", "0020") + tlv("DF11", "D84000A800")
                + tlv("DF12", "D84004F800") + tlv("DF13", "0010000000") + tlv("9F1B", "00000000") + tlv("DF15", "00000000")
                + tlv("DF16", "99") + tlv("DF17", "99") + tlv("DF14", "9F3704") + tlv("DF18", "01");
    }

    /** the value of a tag in a TLV hex string (one-byte lengths), or null */
    private static String value(String tlv, String tag) {
        for (int i = 0; i + 4 <= tlv.length(); ) {
            int tagLen = (Integer.parseInt(tlv.substring(i, i + 2), 16) & 0x1F) == 0x1F ? 4 : 2;
            String t = tlv.substring(i, i + tagLen);
            int len = Integer.parseInt(tlv.substring(i + tagLen, i + tagLen + 2), 16) * 2;
            String v = tlv.substring(i + tagLen + 2, i + tagLen + 2 + len);
            if (t.equals(tag)) {
                return v;
            }
            i += tagLen + 2 + len;
        }
        return null;
    }

    /** field 60.3 of a parameter message: 37x CA public keys, 38x AIDs */
    private List<String> table(Iso8583 m) {
        String f60 = m == null || m.get(60) == null ? "" : m.get(60);
        return f60.length() >= 10 && f60.charAt(9) == '8' ? aids : rids;
    }

    private Iso8583 paramReply(Terminal t, Iso8583 req, String f62) {
        Iso8583 r = new Iso8583(req.type.substring(0, 2) + (char) (req.type.charAt(2) + 1) + req.type.substring(3));
        stamp(r, t);
        r.set(39, "00").set(41, t.terminalNo).set(42, t.merchantCode);
        if (req.get(60) != null) {
            r.set(60, req.get(60));
        }
        if (f62 != null) {
            r.set(62, f62);
        }
        return r;
    }

    private static JSONObject pos8583(Iso8583 reply) {
        JSONObject out = new JSONObject(true);
        out.put("pos8583", Base64.getEncoder().encodeToString(reply.pack()));
        return out;
    }

    /** the status upload: reply "1" (all listed) and the records' keys (RID, index, expiry / AID) */
    private synchronized JSONObject paramList(GatewayCall call) throws GatewayException {
        Terminal t = terminalOf(call);
        Iso8583 m = request(call, false);
        StringBuilder list = new StringBuilder(SimCrypto.hex("1".getBytes()));
        List<String> table = table(m);
        for (String record : table) {
            list.append(tlv("9F06", value(record, "9F06")));
            if (value(record, "9F22") != null) {
                list.append(tlv("9F22", value(record, "9F22"))).append(tlv("DF05", value(record, "DF05")));
            }
        }
        server.log("trade parameters listed for " + t.sn + ": " + table.size() + (table == aids ? " AIDs" : " CA public keys"));
        return pos8583(paramReply(t, m, list.toString()));
    }

    /** one record asked for by 9F06 (and 9F22 for a public key): reply "1" and the whole record */
    private synchronized JSONObject paramRecord(GatewayCall call) throws GatewayException {
        Terminal t = terminalOf(call);
        Iso8583 m = request(call, false);
        String asked = m == null ? null : m.get(62);
        for (String record : table(m)) {
            if (asked != null && value(asked, "9F06").equals(value(record, "9F06"))
                    && (value(asked, "9F22") == null || value(asked, "9F22").equals(value(record, "9F22")))) {
                return pos8583(paramReply(t, m, SimCrypto.hex("1".getBytes()) + record));
            }
        }
        return pos8583(paramReply(t, m, SimCrypto.hex("0".getBytes())));
    }

    private JSONObject paramEnd(GatewayCall call) throws GatewayException {
        Terminal t = terminalOf(call);
        server.log("trade parameter download of " + t.sn + " ended");
        return pos8583(paramReply(t, request(call, false), null));
    }

    /** a card account: PAN, its PIN and its balance in cents */
    public Card addCard(String pan, String pin, long balanceCents) {
        Card c = new Card();
        c.pan = pan;
        c.pin = pin;
        c.balance = balanceCents;
        cards.put(pan, c);
        return c;
    }

    public Card card(String pan) {
        return cards.get(pan);
    }

    /**
     * the working keys (PIN, MAC, track; hex) injected into the terminal with this serial number
     * (the V8 takes none at sign-in): its sign-ins keep them instead of new ones
     */
    public void workingKeys(String sn, String pinHex, String macHex, String tdHex) {
        workingKeys.put(sn, new String[]{pinHex, macHex, tdHex});
    }

    /** the master key (hex) loaded into the terminal with this serial number */
    public void masterKey(String sn, String hex) {
        masterKeys.put(sn, hex);
    }

    public Terminal terminal(String sn) {
        return terminals.get(sn);
    }

    public synchronized List<Order> orders() {
        return new ArrayList<>(orders);
    }

    public synchronized List<JSONObject> settlements() {
        return new ArrayList<>(settlements);
    }

    private Terminal terminalOf(GatewayCall call) throws GatewayException {
        Terminal t = terminals.get(String.valueOf(call.opt("deviceSn")));
        String no = call.opt("terminalCode") != null ? call.opt("terminalCode") : call.opt("terminalIdentifier");
        if (no == null && call.opt("pos8583") != null) {
            try {
                no = Iso8583.parse(Base64.getMimeDecoder().decode(call.opt("pos8583"))).get(41);
            } catch (RuntimeException e) {
                no = null;
            }
        }
        for (Terminal other : terminals.values()) {
            if (t == null && other.terminalNo.equals(no)) {
                t = other;
            }
        }
        if (t == null || t.macKey == null) {
            throw new GatewayException("88A0", "终端未签到，请重新签到");
        }
        return t;
    }

    private JSONObject signIn(GatewayCall call) throws GatewayException {
        String sn = call.param("deviceSn");
        Terminal t = terminals.computeIfAbsent(sn, k -> {
            Terminal n = new Terminal();
            n.sn = k;
            int id = sequence.getAndIncrement();
            n.terminalNo = String.format("%08d", 10000000 + id);
            return n;
        });
        AccountMethods.Merchant m = server.accounts().merchant(call.opt("merchantId"));
        String merId = call.opt("merId");
        t.merchantCode = merId != null && merId.length() == 15 ? merId : m != null ? m.merId : String.format("898%012d", 1);
        t.merchantName = m != null ? m.merchantName : "";
        t.masterKey = SimCrypto.hex(masterKeys.getOrDefault(sn, DEFAULT_MASTER_KEY));
        t.pinKey = randomKey();
        // a double-length key with equal halves: terminals that keep a single-length MAC key (the
        // A8 loads the first 8 bytes on the UnionPay channels) and those that keep both agree
        byte[] half = new byte[8];
        RANDOM.nextBytes(half);
        t.macKey = new byte[16];
        System.arraycopy(half, 0, t.macKey, 0, 8);
        System.arraycopy(half, 0, t.macKey, 8, 8);
        t.tdKey = randomKey();
        String[] injected = workingKeys.get(sn);
        if (injected != null) {
            t.pinKey = SimCrypto.hex(injected[0]);
            t.macKey = SimCrypto.hex(injected[1]);
            t.tdKey = SimCrypto.hex(injected[2]);
        }
        t.macAlgorithm = null;
        StringBuilder keys = new StringBuilder();
        for (byte[] k : new byte[][]{t.pinKey, t.macKey, t.tdKey}) {
            keys.append(SimCrypto.hex(SimCrypto.encrypt(t.masterKey, k))).append(SimCrypto.hex(SimCrypto.kcv(k)));
        }
        Iso8583 reply = new Iso8583("0810");
        Iso8583 req = request(call, false);
        if (req != null && req.get(11) != null) {
            reply.set(11, req.get(11));
        }
        stamp(reply, t);
        reply.set(37, refNo()).set(39, "00").set(41, t.terminalNo).set(42, t.merchantCode)
                .set(60, "00" + batch(t) + "003").set(62, keys.toString());
        server.log("trade sign-in " + sn + " terminal " + t.terminalNo + " batch " + batch(t));
        JSONObject out = new JSONObject(true);
        out.put("batchNo", batch(t));
        out.put("terminalNo", t.terminalNo);
        out.put("merchantCode", t.merchantCode);
        out.put("pos8583", Base64.getEncoder().encodeToString(reply.pack()));
        return out;
    }

    private JSONObject transNo(GatewayCall call) throws GatewayException {
        Terminal t = terminalOf(call);
        JSONObject out = new JSONObject(true);
        out.put("serialNo", nextTrace(t));
        return out;
    }

    /** the ISO 8583 request of the call; with check, its MAC is verified with the terminal's key */
    private Iso8583 request(GatewayCall call, boolean check) throws GatewayException {
        String b64 = call.opt("pos8583");
        if (b64 == null || b64.isEmpty()) {
            return null;
        }
        byte[] data = Base64.getMimeDecoder().decode(b64);
        Iso8583 m;
        try {
            m = Iso8583.parse(data);
        } catch (RuntimeException e) {
            throw new GatewayException("200030", "报文格式错误(30)");
        }
        server.log("8583 in " + m);
        if (check && m.get(64) != null) {
            Terminal t = terminalOf(call);
            byte[] macData = new byte[data.length - 8];
            System.arraycopy(data, 0, macData, 0, macData.length);
            String mac = m.get(64);
            for (String alg : new String[]{"ECB", "X919", "X99"}) {
                if (SimCrypto.hex(mac(alg, t.macKey, macData)).equals(mac)) {
                    t.macAlgorithm = alg;
                    return m;
                }
            }
            throw new GatewayException("2000A0", "MAC校验错(A0)");
        }
        return m;
    }

    private static byte[] mac(String alg, byte[] key, byte[] data) {
        if ("ECB".equals(alg)) {
            return SimCrypto.macEcb(key, data);
        }
        return "X919".equals(alg) ? SimCrypto.macX919(key, data) : SimCrypto.macX99(key, data);
    }

    private Card cardOf(Iso8583 m) throws GatewayException {
        String pan = m.get(2);
        if (pan == null && m.get(35) != null) {
            pan = m.get(35).split("[D=]")[0];
        }
        Card c = pan == null ? null : cards.get(pan);
        if (c == null) {
            throw new GatewayException("200014", "无效卡号(14)");
        }
        return c;
    }

    private void checkPin(Terminal t, Card c, Iso8583 m) throws GatewayException {
        String block = m.get(52);
        if (block == null) {
            return;
        }
        byte[] clear = SimCrypto.decrypt(t.pinKey, SimCrypto.hex(block));
        if (!SimCrypto.hex(clear).equals(SimCrypto.hex(SimCrypto.clearPinBlock(c.pin, c.pan)))
                && !SimCrypto.hex(clear).equals(SimCrypto.hex(SimCrypto.clearPinBlock(c.pin, null)))) {
            throw new GatewayException("200055", "密码错误(55)");
        }
    }

    private synchronized JSONObject financial(GatewayCall call, String kind) throws GatewayException {
        Terminal t = terminalOf(call);
        Iso8583 m = request(call, true);
        Order orig = null;
        long amount = m != null && m.get(4) != null ? Long.parseLong(m.get(4)) : parseAmount(call.opt("amount"));
        Card card;
        if ("void".equals(kind) || "refund".equals(kind) || "reversal".equals(kind)
                || "completion".equals(kind) || "preAuthCancel".equals(kind) || "completionVoid".equals(kind)) {
            if (m == null && "void".equals(kind) && "0022".equals(call.opt("payChannelId"))) {
                throw new GatewayException("200030", "缺少8583报文(30)");
            }
            orig = original(call, m, t, kind);
            card = cards.get(orig.pan);
            if (amount == 0 || "void".equals(kind) || "reversal".equals(kind) || "completionVoid".equals(kind)) {
                amount = orig.amount;
            }
        } else {
            if (m == null) {
                throw new GatewayException("200030", "缺少8583报文(30)");
            }
            card = cardOf(m);
        }
        if (m != null && m.get(52) != null) {
            checkPin(t, card, m);
        }
        Order o = new Order();
        o.kind = kind;
        o.terminalSn = t.sn;
        o.batch = t.batch;
        o.trace = m != null && m.get(11) != null ? m.get(11) : nextTrace(t);
        o.pan = card.pan;
        o.amount = amount;
        o.original = orig;
        o.institutionOrderId = call.opt("institutionOrderId");
        o.entryMode = orig != null ? orig.entryMode : m != null ? m.get(22) : null;
        switch (kind) {
            case "consume":
                if (card.balance < amount) {
                    throw new GatewayException("200051", "余额不足(51)");
                }
                card.balance -= amount;
                break;
            case "preAuth":
                if (card.balance < amount) {
                    throw new GatewayException("200051", "余额不足(51)");
                }
                card.balance -= amount;
                o.authCode = String.format("%06d", RANDOM.nextInt(1000000));
                card.holds.put(o.authCode, amount);
                break;
            case "completion":
                if (!"preAuth".equals(orig.kind) || !"ok".equals(orig.status) || amount > orig.amount) {
                    throw new GatewayException("200012", "预授权完成不允许(12)");
                }
                card.holds.remove(orig.authCode);
                card.balance += orig.amount - amount;
                orig.status = "completed";
                // the host keeps the pre-authorisation's code on the completion order (its field 38)
                o.authCode = orig.authCode;
                break;
            case "preAuthCancel":
                if (!"preAuth".equals(orig.kind) || !"ok".equals(orig.status)) {
                    throw new GatewayException("200012", "预授权撤销不允许(12)");
                }
                card.holds.remove(orig.authCode);
                card.balance += orig.amount;
                orig.status = "voided";
                break;
            case "void":
            case "completionVoid":
                if (!"ok".equals(orig.status) || !("consume".equals(orig.kind) || "completion".equals(orig.kind))) {
                    throw new GatewayException("200012", "原交易不能撤销(12)");
                }
                card.balance += orig.amount;
                orig.status = "voided";
                break;
            case "refund":
                if ("voided".equals(orig.status) || "reversed".equals(orig.status) || amount > orig.amount) {
                    throw new GatewayException("200012", "原交易不能退货(12)");
                }
                card.balance += amount;
                orig.status = "refunded";
                break;
            case "reversal":
                undo(orig, card);
                break;
            default:
                break;
        }
        o.orderId = "balance".equals(kind) ? null : String.format("P%s%06d", today("yyyyMMdd"), sequence.getAndIncrement());
        o.refNo = refNo();
        o.date = today("MMdd");
        o.time = today("HHmmss");
        if (o.orderId != null) {
            orders.add(o);
        }
        server.log("trade " + kind + " " + mask(card.pan) + " " + amount + " -> balance " + card.balance
                + (o.orderId == null ? "" : " order " + o.orderId));
        JSONObject out = new JSONObject(true);
        out.put("tradeStatus", "processSuccess");
        out.put("serialNo", o.trace);
        out.put("amount", "balance".equals(kind) ? String.valueOf(card.balance) : String.valueOf(amount));
        if (o.orderId != null) {
            out.put("payOrderId", o.orderId);
            out.put("orderNo", o.orderId);
            out.put("unionOrderId", o.orderId);
            out.put("institutionOrderId", o.institutionOrderId == null ? "" : o.institutionOrderId);
        }
        out.put("transactionId", o.trace);
        if (o.authCode != null) {
            out.put("preAuthId", o.authCode);
        }
        if (m != null) {
            out.put("pos8583", Base64.getEncoder().encodeToString(reply(t, m, o, card).pack()));
        }
        return out;
    }

    /**
     * The trade a void, refund, reversal or pre-authorisation step refers to. A reversal: the
     * terminal's trade of the trace (field 11) or authorisation code (38). The others: the newest
     * trade of the kind the step takes whose ids agree with all the ids given (reference 37,
     * authorisation code 38, mallOrderId, preAuthId, institutionOrderId) and that one of them
     * names; an id that names none of this host's trades (a merchant's own order number) is passed
     * over.
     */
    private Order original(GatewayCall call, Iso8583 m, Terminal t, String kind) throws GatewayException {
        String auth = m == null ? null : m.get(38);
        String[] ids = {m == null ? null : m.get(37), auth, call.opt("mallOrderId"), call.opt("preAuthId"), call.opt("institutionOrderId")};
        for (int i = orders.size() - 1; i >= 0; i--) {
            Order o = orders.get(i);
            if ("reversal".equals(kind)) {
                if (m != null && o.terminalSn.equals(t.sn) && !"reversed".equals(o.status)
                        && (o.trace.equals(m.get(11)) || (auth != null && auth.equals(o.authCode)))) {
                    return o;
                }
                continue;
            }
            String takes = "completionVoid".equals(kind) ? "completion" : "completion".equals(kind) || "preAuthCancel".equals(kind) ? "preAuth" : "consume";
            boolean named = false;
            boolean agree = takes.equals(o.kind) || ("void".equals(kind) || "refund".equals(kind)) && "completion".equals(o.kind);
            for (int k = 0; k < ids.length && agree; k++) {
                if (blank(ids[k])) {
                    continue;
                }
                if (ids(o, k).contains(ids[k])) {
                    named = true;
                } else {
                    for (Order other : orders) {
                        agree &= !ids(other, k).contains(ids[k]);
                    }
                }
            }
            if (agree && named) {
                return o;
            }
        }
        throw new GatewayException("200025", "找不到原始交易(25)");
    }

    /** an order's ids of the kind k of original()'s list */
    private static List<String> ids(Order o, int k) {
        switch (k) {
            case 0:
                return Collections.singletonList(o.refNo);
            case 1:
                return Collections.singletonList(o.authCode);
            default:
                return Arrays.asList(o.orderId, o.institutionOrderId);
        }
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static void undo(Order o, Card card) {
        if ("consume".equals(o.kind) || "completion".equals(o.kind)) {
            card.balance += o.amount;
        } else if ("preAuth".equals(o.kind)) {
            card.holds.remove(o.authCode);
            card.balance += o.amount;
        } else if ("void".equals(o.kind) || "completionVoid".equals(o.kind) || "refund".equals(o.kind)) {
            card.balance -= o.amount;
            o.original.status = "ok";
        }
        o.status = "reversed";
    }

    private Iso8583 reply(Terminal t, Iso8583 req, Order o, Card card) {
        String type = req.type.substring(0, 2) + String.valueOf(Integer.parseInt(req.type.substring(2, 3)) + 1) + req.type.substring(3);
        Iso8583 r = new Iso8583(type);
        for (int f : new int[]{2, 3, 4, 11, 22, 25, 41, 42, 49, 60}) {
            if (req.get(f) != null) {
                r.set(f, req.get(f));
            }
        }
        r.set(2, card.pan);
        stamp(r, t);
        r.set(37, o.refNo).set(39, "00").set(44, "0100000000000");
        if (o.authCode != null) {
            r.set(38, o.authCode);
        }
        if ("balance".equals(o.kind)) {
            r.set(54, "1002156C" + String.format("%012d", card.balance));
        }
        r.set(64, "0000000000000000");
        byte[] packed = r.pack();
        r.set(64, SimCrypto.hex(mac(t.macAlgorithm == null ? "ECB" : t.macAlgorithm, t.macKey, packed)));
        server.log("8583 out " + r);
        return r;
    }

    private synchronized JSONObject settle(GatewayCall call) throws GatewayException {
        Terminal t = terminalOf(call);
        long debit = 0;
        long credit = 0;
        int debitCount = 0;
        int creditCount = 0;
        for (Order o : orders) {
            if (!o.terminalSn.equals(t.sn) || o.batch != t.batch || "reversed".equals(o.status)) {
                continue;
            }
            if ("consume".equals(o.kind) || "completion".equals(o.kind)) {
                debit += o.amount;
                debitCount++;
            } else if ("void".equals(o.kind) || "refund".equals(o.kind) || "completionVoid".equals(o.kind)) {
                credit += o.amount;
                creditCount++;
            }
        }
        JSONObject out = new JSONObject(true);
        out.put("batchNo", batch(t));
        out.put("debitCount", String.valueOf(debitCount));
        out.put("debitAmount", String.valueOf(debit));
        out.put("creditCount", String.valueOf(creditCount));
        out.put("creditAmount", String.valueOf(credit));
        out.put("settleDate", today("yyyyMMdd"));
        settlements.add(out);
        server.log("trade settle " + t.sn + " batch " + batch(t) + ": " + debitCount + " debits " + debit
                + ", " + creditCount + " credits " + credit);
        t.batch++;
        t.macKey = null;
        return out;
    }

    private synchronized Order byId(String id) throws GatewayException {
        for (Order o : orders) {
            if (o.orderId.equals(id) || id.equals(o.institutionOrderId)) {
                return o;
            }
        }
        throw new GatewayException("200025", "订单不存在(25)");
    }

    /**
     * the receipt of an order (transId: its order or institution order id, the newest trade that
     * carries it; none: the newest trade of the terminal deviceSn): basicData (JSON text) as the
     * success page shows it, and printString, the receipt's text as the printers print it
     */
    private JSONObject ticket(GatewayCall call) throws GatewayException {
        String id = call.opt("transId");
        Order o = null;
        synchronized (this) {
            for (int i = orders.size() - 1; i >= 0 && o == null; i--) {
                Order next = orders.get(i);
                if (blank(id) ? next.terminalSn.equals(call.opt("deviceSn")) : id.equals(next.orderId) || id.equals(next.institutionOrderId)) {
                    o = next;
                }
            }
        }
        if (o == null) {
            throw new GatewayException("200025", "订单不存在(25)");
        }
        Terminal t = terminals.get(o.terminalSn);
        JSONObject basic = new JSONObject(true);
        basic.put("orderNo", o.orderId);
        basic.put("merchantName", t == null ? "" : t.merchantName);
        basic.put("STD_SELL_MERCHANT_ID", t == null ? "" : t.merchantCode);
        basic.put("terminalNo", t == null ? "" : t.terminalNo);
        basic.put("merchantCode", t == null ? "" : t.merchantCode);
        basic.put("transType", transType(o.kind));
        basic.put("certifyNo", o.trace);
        basic.put("cardNo", mask(o.pan));
        basic.put("bankCardType", cardType(o.entryMode));
        basic.put("STD_BALANCE_TYPE", kindName(o.kind));
        basic.put("date", o.date.substring(0, 2) + "-" + o.date.substring(2));
        basic.put("time", o.time.substring(0, 2) + ":" + o.time.substring(2, 4) + ":" + o.time.substring(4));
        basic.put("amount", String.format("%d.%02d", o.amount / 100, o.amount % 100));
        basic.put("referNo", o.refNo);
        basic.put("traceNo", o.trace);
        basic.put("batchNo", String.format("%06d", o.batch));
        JSONObject out = new JSONObject(true);
        out.put("payOrderId", o.orderId);
        out.put("basicData", basic.toJSONString());
        out.put("customData", "{}");
        out.put("printString", receiptText(basic));
        return out;
    }

    /**
     * a receipt's text from its basicData fields, one "label: value" line each, the empty ones left
     * out, in two copies as a host gives them: the merchant's, which the cardholder signs, and the
     * cardholder's, apart by the 32 '@' that the app's printers split copies at
     */
    static String receiptText(JSONObject basic) {
        String[][] lines = {{"商户名称", "merchantName"}, {"商户编号", "STD_SELL_MERCHANT_ID"}, {"终端编号", "terminalNo"},
                {"卡号", "cardNo"}, {"银行卡类型", "bankCardType"}, {"交易类型", "STD_BALANCE_TYPE"}, {"批次号", "batchNo"}, {"凭证号", "traceNo"},
                {"参考号", "referNo"}, {"订单号", "orderNo"}, {"日期", "date"}, {"时间", "time"}};
        StringBuilder text = new StringBuilder();
        for (String[] line : lines) {
            String value = basic.getString(line[1]);
            if (value != null && !value.isEmpty()) {
                text.append(line[0]).append(": ").append(value).append('\n');
            }
        }
        text.append("金额: RMB ").append(basic.getString("amount")).append('\n');
        return "签购单 商户存根\n" + text + "持卡人签名:\n" + "@".repeat(32) + "签购单 持卡人存根\n" + text;
    }

    /**
     * An order's state (queryStatus): tradeStatus processSuccess or processFail, mpiOrder {pkid,
     * amount, updateDate}, and what a void or refund of it sends: fromAccount (the card), referNo,
     * traceNo, batchNo, transDate.
     */
    private synchronized JSONObject status(GatewayCall call) throws GatewayException {
        String id = call.opt("institutionOrderId") != null ? call.opt("institutionOrderId")
                : call.opt("mallOrderId") != null ? call.opt("mallOrderId") : call.param("transId");
        Order o = byId(id);
        JSONObject mpi = new JSONObject(true);
        mpi.put("pkid", o.orderId);
        mpi.put("amount", String.valueOf(o.amount));
        mpi.put("updateDate", String.valueOf(System.currentTimeMillis()));
        JSONObject out = new JSONObject(true);
        out.put("tradeStatus", "ok".equals(o.status) || "refunded".equals(o.status) ? "processSuccess" : "processFail");
        out.put("payOrderId", o.orderId);
        out.put("orderPkid", o.orderId);
        out.put("mpiOrder", mpi);
        out.put("amount", String.valueOf(o.amount));
        out.put("fromAccount", o.pan);
        out.put("referNo", o.refNo);
        out.put("traceNo", o.trace);
        out.put("batchNo", String.format("%06d", o.batch));
        out.put("transDate", o.date);
        if (o.authCode != null) {
            out.put("preAuthId", o.authCode);
            mpi.put("preAuthId", o.authCode);
        }
        return out;
    }

    /** the cardholder's fee (queryFee): 0.6% of transMoney (cents, rounded up); transMoney the sum to pay */
    private JSONObject fee(GatewayCall call) throws GatewayException {
        long amount = parseAmount(call.opt("transMoney") != null ? call.opt("transMoney") : call.param("amount"));
        long fee = (amount * 6 + 999) / 1000;
        JSONObject out = new JSONObject(true);
        out.put("userFee", String.valueOf(fee));
        out.put("transMoney", String.valueOf(amount + fee));
        return out;
    }

    private static long parseAmount(String s) {
        if (s == null || s.trim().isEmpty()) {
            return 0;
        }
        s = s.trim();
        return s.contains(".") ? Math.round(Double.parseDouble(s) * 100) : Long.parseLong(s);
    }

    private static String kindName(String kind) {
        switch (kind) {
            case "consume":
                return "消费";
            case "void":
                return "消费撤销";
            case "refund":
                return "退货";
            case "preAuth":
                return "预授权";
            case "completion":
                return "预授权完成";
            case "preAuthCancel":
                return "预授权撤销";
            case "completionVoid":
                return "预授权完成撤销";
            case "reversal":
                return "冲正";
            default:
                return kind;
        }
    }

    /** basicData's transType, the app's code of a kind of trade, card or QR: "1" one that undoes a trade, "2" a refund, "0" else */
    static String transType(String kind) {
        switch (kind) {
            case "void":
            case "preAuthCancel":
            case "completionVoid":
            case "reversal":
            case "撤销":
                return "1";
            case "refund":
            case "退货":
                return "2";
            default:
                return "0";
        }
    }

    /** how the card was read, from the POS entry mode (field 22): 01 keyed, 02 stripe, 05 chip, 07 contactless */
    private static String cardType(String entryMode) {
        String read = entryMode == null || entryMode.length() < 2 ? "" : entryMode.substring(0, 2);
        switch (read) {
            case "01":
                return "手输卡号";
            case "02":
            case "90":
                return "磁条卡";
            case "05":
            case "95":
                return "IC卡";
            case "07":
            case "98":
                return "非接卡";
            default:
                return "";
        }
    }

    private static void stamp(Iso8583 m, Terminal t) {
        m.set(12, today("HHmmss")).set(13, today("MMdd"));
    }

    private static String batch(Terminal t) {
        return String.format("%06d", t.batch);
    }

    private static String nextTrace(Terminal t) {
        t.trace = t.trace % 999999 + 1;
        return String.format("%06d", t.trace);
    }

    private String refNo() {
        return today("HHmmss") + String.format("%06d", sequence.getAndIncrement() % 1000000);
    }

    private static String today(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    private static byte[] randomKey() {
        byte[] k = new byte[16];
        RANDOM.nextBytes(k);
        return k;
    }

    static String mask(String pan) {
        return pan.length() < 10 ? pan : pan.substring(0, 6) + "******" + pan.substring(pan.length() - 4);
    }
}
