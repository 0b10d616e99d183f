package com.qd.stub.gateway;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERNull;
import org.bouncycastle.asn1.DERSequence;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;
import org.bouncycastle.asn1.x509.SubjectPublicKeyInfo;
import org.bouncycastle.asn1.x509.TBSCertificate;
import org.bouncycastle.asn1.x509.Time;
import org.bouncycastle.asn1.x509.V3TBSCertificateGenerator;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Stand-in for the payment gateway: what the H5 host fetches besides busi methods.
 * <ul>
 * <li>The H5 module of app id 1001 ("qdpay_emalls2d"): clientVersion without a version answers its
 * release (version {@link #MODULE_VERSION}, the zip's MD5 as signature, its download address); GET
 * /h5/qdpay_emalls2d.zip is the zip, holding the module files of this folder's h5/ (index.html).</li>
 * <li>Image upload (IMG_URL, POST /api/img/upload, multipart USER_IMAGE, FILENAME, ACTION_TOKEN):
 * keeps the picture and answers ACTION_RETURN_CODE 000000 with ACTION_INFO {httpUrl, fileAddr,
 * pkid}; GET /api/img/&lt;pkid&gt;.png gives it back. No file or no token: 005001.</li>
 * <li>The merchant certificate (busi GET_MER_PRIVATE_KEY, param merchantId, the signed-in user's
 * own merchant only, else 100008): answers data.ACTION_INFO.privateKeyUrl; GET
 * /cert/&lt;merchantId&gt;.p12 is a PKCS#12 file made for the merchant on first request (an RSA
 * key with a self-signed certificate, alias and password the merchant number).</li>
 * </ul>
 */
public class H5HostMethods {

    public static final String MODULE_APP_ID = "1001";
    public static final int MODULE_VERSION = 1;
    static final String[] MODULE_FILES = {"index.html"};

    private final GatewayServer server;
    private final byte[] moduleZip;
    private final AccountMethods.Release module = new AccountMethods.Release();
    private final Map<String, byte[]> images = new ConcurrentHashMap<>();
    private final AtomicInteger imageIds = new AtomicInteger(1);
    private final Map<String, byte[]> certificates = new ConcurrentHashMap<>();

    H5HostMethods(GatewayServer server, HttpServer http) throws IOException {
        this.server = server;
        moduleZip = zip();
        module.version = MODULE_VERSION;
        module.verName = String.valueOf(MODULE_VERSION);
        module.option = "1";
        module.downloadUrl = "http://127.0.0.1:" + server.getPort() + "/h5/qdpay_emalls2d.zip";
        module.signature = md5(moduleZip);
        module.size = String.valueOf(moduleZip.length);
        server.accounts().putModule(MODULE_APP_ID, module);
        http.createContext("/h5/", ex -> send(ex, ex.getRequestURI().getPath().equals("/h5/qdpay_emalls2d.zip") ? 200 : 404,
                "application/zip", moduleZip));
        http.createContext("/api/img/", this::image);
        http.createContext("/cert/", this::cert);
        server.register(GatewayServer.BUSI, "GET_MER_PRIVATE_KEY", this::merchantKey);
    }

    /** the module's release as clientVersion gives it */
    public AccountMethods.Release module() {
        return module;
    }

    /** the pictures uploaded so far, by pkid */
    public Map<String, byte[]> images() {
        return images;
    }

    private static byte[] zip() throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(buf)) {
            for (String name : MODULE_FILES) {
                out.putNextEntry(new ZipEntry(name));
                try (InputStream in = H5HostMethods.class.getResourceAsStream("h5/" + name)) {
                    out.write(in.readAllBytes());
                }
            }
        }
        return buf.toByteArray();
    }

    private void image(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if ("GET".equals(ex.getRequestMethod())) {
            byte[] png = images.get(path.substring("/api/img/".length()).replace(".png", ""));
            send(ex, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
            return;
        }
        Map<String, byte[]> parts = multipart(ex);
        JSONObject reply = new JSONObject(true);
        byte[] file = parts.get("USER_IMAGE");
        byte[] token = parts.get("ACTION_TOKEN");
        if (file == null || file.length == 0 || token == null || token.length == 0) {
            reply.put("ACTION_RETURN_CODE", "005001");
            reply.put("ACTION_RETURN_MESSAGE", file == null || file.length == 0 ? "图片为空" : "未登录");
        } else {
            String pkid = String.valueOf(imageIds.getAndIncrement());
            images.put(pkid, file);
            server.log("image " + new String(parts.getOrDefault("FILENAME", new byte[0]), StandardCharsets.UTF_8)
                    + " uploaded as " + pkid + " (" + file.length + " bytes)");
            JSONObject info = new JSONObject(true);
            info.put("httpUrl", "http://127.0.0.1:" + server.getPort());
            info.put("fileAddr", "/api/img/" + pkid + ".png");
            info.put("pkid", pkid);
            reply.put("ACTION_RETURN_CODE", "000000");
            reply.put("ACTION_RETURN_MESSAGE", "成功");
            reply.put("ACTION_INFO", info.toJSONString());
        }
        send(ex, 200, "application/json;charset=UTF-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
    }

    private JSONObject merchantKey(GatewayCall call) throws GatewayException {
        String merchantId = call.param("merchantId");
        if (!merchantId.equals(call.user().mchNo)) {
            throw new GatewayException("100008", "无权下载该商户证书");
        }
        JSONObject info = new JSONObject(true);
        info.put("privateKeyUrl", "http://127.0.0.1:" + server.getPort() + "/cert/" + merchantId + ".p12");
        JSONObject data = new JSONObject(true);
        data.put("ACTION_INFO", info.toJSONString());
        JSONObject out = new JSONObject(true);
        out.put("data", data.toJSONString());
        return out;
    }

    private void cert(HttpExchange ex) throws IOException {
        String name = ex.getRequestURI().getPath().substring("/cert/".length());
        String merchantId = name.endsWith(".p12") ? name.substring(0, name.length() - 4) : "";
        if (server.accounts().merchant(merchantId) == null) {
            send(ex, 404, "text/plain", new byte[0]);
            return;
        }
        try {
            byte[] p12 = certificates.computeIfAbsent(merchantId, H5HostMethods::pkcs12);
            server.log("certificate of " + merchantId + " downloaded");
            send(ex, 200, "application/x-pkcs12", p12);
        } catch (IllegalStateException e) {
            send(ex, 500, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    /** a PKCS#12 file with a new RSA key and its self-signed certificate, alias and password merchantId */
    private static byte[] pkcs12(String merchantId) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
            generator.initialize(2048);
            KeyPair keys = generator.generateKeyPair();
            X500Name subject = new X500Name("CN=" + merchantId + ",O=Merchant");
            AlgorithmIdentifier sha256Rsa = new AlgorithmIdentifier(
                    PKCSObjectIdentifiers.sha256WithRSAEncryption, DERNull.INSTANCE);
            V3TBSCertificateGenerator tbs = new V3TBSCertificateGenerator();
            long now = System.currentTimeMillis();
            tbs.setSerialNumber(new ASN1Integer(now));
            tbs.setIssuer(subject);
            tbs.setSubject(subject);
            tbs.setStartDate(new Time(new Date(now - 60000L)));
            tbs.setEndDate(new Time(new Date(now + 365L * 24 * 3600 * 1000)));
            tbs.setSignature(sha256Rsa);
            tbs.setSubjectPublicKeyInfo(SubjectPublicKeyInfo.getInstance(keys.getPublic().getEncoded()));
            TBSCertificate body = tbs.generateTBSCertificate();
            Signature signer = Signature.getInstance("SHA256withRSA");
            signer.initSign(keys.getPrivate());
            signer.update(body.getEncoded());
            ASN1EncodableVector cert = new ASN1EncodableVector();
            cert.add(body);
            cert.add(sha256Rsa);
            cert.add(new DERBitString(signer.sign()));
            Certificate certificate = CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(new DERSequence(cert).getEncoded()));
            KeyStore store = KeyStore.getInstance("PKCS12");
            store.load(null, null);
            store.setKeyEntry(merchantId, keys.getPrivate(), merchantId.toCharArray(), new Certificate[]{certificate});
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            store.store(out, merchantId.toCharArray());
            return out.toByteArray();
        } catch (Exception e) {
            throw new IllegalStateException("certificate of " + merchantId + ": " + e, e);
        }
    }

    /** the fields of a multipart/form-data request, by name */
    private static Map<String, byte[]> multipart(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            return multipart(ex.getRequestHeaders().getFirst("Content-Type"), in.readAllBytes());
        }
    }

    /** the fields of a multipart/form-data body of this Content-Type, by name */
    static Map<String, byte[]> multipart(String type, byte[] body) {
        Map<String, byte[]> parts = new HashMap<>();
        int b = type == null ? -1 : type.indexOf("boundary=");
        if (b < 0) {
            return parts;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + type.substring(b + "boundary=".length());
        for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
            int head = part.indexOf("\r\n\r\n");
            int name = part.indexOf("name=\"");
            if (head < 0 || name < 0 || name > head) {
                continue;
            }
            String field = part.substring(name + 6, part.indexOf('"', name + 6));
            String value = part.substring(head + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            parts.put(field, value.getBytes(StandardCharsets.ISO_8859_1));
        }
        return parts;
    }

    /** answers the request with status, the Content-Type type and body (no body when it is empty) */
    static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static String md5(byte[] data) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(data)) {
                sb.append(String.format("%02x", x));
            }
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
