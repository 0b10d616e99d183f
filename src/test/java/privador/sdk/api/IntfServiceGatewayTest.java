package privador.sdk.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.qd.stub.gateway.GatewayServer;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.security.interfaces.RSAPrivateKey;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.function.UnaryOperator;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import privador.sdk.api.key.KeyPair;
import privador.sdk.api.msg.IntfBusiMsg;
import privador.sdk.api.msg.IntfTradeMsg;
import privador.sdk.api.msg.factory.IntfBusiMsgFactory;
import privador.sdk.api.msg.factory.IntfTradeMsgFactory;
import privador.sdk.api.msg.packer.IntfBusiMsgPacker;
import privador.sdk.api.net.HttpPostUtils;
import privador.sdk.api.security.RSAUtils;
import privador.sdk.api.thread.GMKey;
import privador.sdk.api.thread.Key;
import privador.sdk.api.thread.RSAKey;

/** The gateway client (IntfBusiService / IntfTradeService) against the gateway stand-in. */
@RunWith(RobolectricTestRunner.class)
public class IntfServiceGatewayTest {

    private GatewayServer gateway;
    private HttpServer proxy;

    @After
    public void tearDown() {
        if (gateway != null) {
            gateway.stop();
        }
        if (proxy != null) {
            proxy.stop(0);
        }
        System.clearProperty("gateway.keyLife");
    }

    private String url(int port) {
        return "http://127.0.0.1:" + port;
    }

    private IntfBusiMsg busi(IntfBusiService service, String certid, String method, String... kv) {
        IntfBusiMsg msg = IntfBusiMsgFactory.getRequestMsg();
        msg.setIntfMethod(method);
        for (int i = 0; i < kv.length; i += 2) {
            msg.getParams().setString(kv[i], kv[i + 1]);
        }
        msg.getQDMsg().getHead().setString("CERTID_DATASIGN", certid);
        return service.request(msg);
    }

    private IntfBusiService busiService(int port, String gm) {
        IntfBusiService service = new IntfBusiService();
        service.setRequestUrl(url(port));
        service.setGm(gm);
        return service;
    }

    private String lastSmsCode() {
        List<String> log = gateway.getLog();
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).startsWith("SMS to ")) {
                return log.get(i).replaceAll(".*验证码 (\\d{6}).*", "$1");
            }
        }
        return null;
    }

    @Test
    public void rsaAndGmRoundTripsThroughBusiAndTradeServices() throws Exception {
        gateway = new GatewayServer(0).start();
        for (String gm : new String[]{"0", "1"}) {
            String phone = "1390000000" + gm;
            String certid = UUID.randomUUID().toString();
            IntfBusiService busi = busiService(gateway.getPort(), gm);
            assertEquals("000000", busi(busi, certid, "sendSms", "mobilePhone", phone, "codeType", "0").getError().getCode());
            assertEquals("000000", busi(busi, certid, "register", "mobilePhone", phone, "password", "secret1",
                    "smsCode", lastSmsCode(), "invitationCode", "").getError().getCode());
            IntfBusiMsg login = busi(busi, certid, "login", "username", phone, "password", "secret1");
            assertEquals("000000", login.getError().getCode());
            Key key = CertManager.get(certid);
            assertTrue("1".equals(gm) ? key instanceof GMKey : key instanceof RSAKey);
            String mchNo = login.getParams().getQDMsgMapObject().getChildMapObject("userInfo")
                    .getChildMapObject("mchUser").getString("mchNo");

            IntfTradeService trade = new IntfTradeService();
            trade.setRequestUrl(url(gateway.getPort()));
            trade.setGm(gm);
            IntfTradeMsg req = IntfTradeMsgFactory.getRequestMsg();
            req.setIntfMethod("getMerchantInfo");
            req.setIntfService("interface-trade.intfApiTrade");
            req.getParams().setString("merchantId", mchNo);
            req.getQDMsg().getHead().setString("CERTID_DATASIGN", UUID.randomUUID().toString());
            IntfTradeMsg info = trade.request(req);
            assertEquals("000000", info.getError().getCode());
            assertEquals("商户000" + gm, info.getParams().getString("merchantName"));
        }
    }

    @Test
    public void expiredKeyIsExchangedOnceAgain() throws Exception {
        gateway = new GatewayServer(0).start();
        int port = gateway.getPort();
        IntfBusiService busi = busiService(port, "0");
        String certid = UUID.randomUUID().toString();
        assertEquals("000000", busi(busi, certid, "clientVersion", "appId", "1001", "os", "00", "version", "838").getError().getCode());
        Key first = CertManager.get(certid);

        // a restarted gateway no longer knows the client's key: 000205, then a new exchange
        gateway.stop();
        gateway = new GatewayServer(port).start();
        IntfBusiMsg again = busi(busi, certid, "clientVersion", "appId", "1001", "os", "00", "version", "838");
        assertEquals("000000", again.getError().getCode());
        assertEquals("0", again.getParams().getString("option"));
        assertNotSame(first, CertManager.get(certid));

        // keys that expire at once: one new exchange only, then the expiry is reported
        gateway.stop();
        System.setProperty("gateway.keyLife", "0");
        gateway = new GatewayServer(port).start();
        IntfBusiMsg expired = busi(busi, UUID.randomUUID().toString(), "clientVersion", "appId", "1001", "os", "00", "version", "838");
        assertEquals("000205", expired.getError().getCode());
        assertEquals("网络请求异常，请稍后重试！", expired.getError().getDesc());
    }

    @Test
    public void messageKeyIsRandomBytesNotDigits() throws Exception {
        KeyPair platform = RSAUtils.generateKeyPair();
        IntfBusiMsg msg = IntfBusiMsgFactory.getRequestMsg();
        msg.setIntfMethod("clientVersion");
        String packed = IntfBusiMsgPacker.pack(msg, null, platform.getPublicKey(), false, false, true);
        byte[] key = RSAUtils.Decrypt((RSAPrivateKey) platform.getPrivateKey(),
                Base64.getMimeDecoder().decode(JSON.parseObject(packed).getJSONObject("QDMSG").getString("RANDKEY")));
        assertFalse(new String(key, StandardCharsets.ISO_8859_1).matches("[0-9]*"));
    }

    /** a man in the middle between the client and the gateway that changes the replies */
    private int proxy(final int target, final UnaryOperator<JSONObject> tamper) throws Exception {
        proxy = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        proxy.createContext("/", ex -> {
            byte[] reply;
            try (InputStream in = ex.getRequestBody()) {
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                in.transferTo(buf);
                String answer = HttpPostUtils.sendMessage(url(target) + ex.getRequestURI(), buf.toString("UTF-8"));
                reply = tamper.apply(JSON.parseObject(answer)).toJSONString().getBytes(StandardCharsets.UTF_8);
            }
            ex.sendResponseHeaders(200, reply.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply);
            }
        });
        proxy.start();
        return proxy.getAddress().getPort();
    }

    @Test
    public void clientRefusesBadSignatureAndWrongKeyEcho() throws Exception {
        gateway = new GatewayServer(0).start();
        int badSignature = proxy(gateway.getPort(), reply -> {
            JSONObject head = reply.getJSONObject("QDMSG");
            if (head.containsKey("SIGNATURE")) {
                byte[] sig = Base64.getDecoder().decode(head.getString("SIGNATURE"));
                sig[sig.length / 2] ^= 1;
                head.put("SIGNATURE", Base64.getEncoder().encodeToString(sig));
            }
            return reply;
        });
        IntfBusiMsg refused = busi(busiService(badSignature, "0"), UUID.randomUUID().toString(),
                "clientVersion", "appId", "1001", "os", "00", "version", "838");
        assertEquals("000106", refused.getError().getCode());
        proxy.stop(0);

        // a success reply without its signature is refused too, on busi and on trade
        int unsigned = proxy(gateway.getPort(), reply -> { reply.getJSONObject("QDMSG").remove("SIGNATURE"); return reply; });
        assertEquals("000106", busi(busiService(unsigned, "0"), UUID.randomUUID().toString(),
                "clientVersion", "appId", "1001", "os", "00", "version", "838").getError().getCode());
        IntfTradeService trade = new IntfTradeService();
        trade.setRequestUrl(url(unsigned));
        IntfTradeMsg fee = IntfTradeMsgFactory.getRequestMsg();
        fee.setIntfMethod("queryFee");
        fee.getParams().setString("transMoney", "100");
        fee.getQDMsg().getHead().setString("CERTID_DATASIGN", UUID.randomUUID().toString());
        assertEquals("000106", trade.request(fee).getError().getCode());
        proxy.stop(0);

        int wrongEcho = proxy(gateway.getPort(), reply -> {
            try {
                byte[] gz = Base64.getDecoder().decode(reply.getString("IntfBusi"));
                JSONObject body;
                try (InputStream in = new GZIPInputStream(new java.io.ByteArrayInputStream(gz))) {
                    body = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
                JSONObject params = body.getJSONObject("IntfBusiParams");
                if (params.containsKey("clientPublicKey")) {
                    params.put("clientPublicKey", params.getString("publicKey"));
                }
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                try (OutputStream out = new GZIPOutputStream(buf)) {
                    out.write(body.toJSONString().getBytes(StandardCharsets.UTF_8));
                }
                reply.put("IntfBusi", Base64.getEncoder().encodeToString(buf.toByteArray()));
                return reply;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
        IntfBusiMsg noKey = busi(busiService(wrongEcho, "1"), UUID.randomUUID().toString(),
                "clientVersion", "appId", "1001", "os", "00", "version", "838");
        assertEquals("000206", noKey.getError().getCode());
    }
}
