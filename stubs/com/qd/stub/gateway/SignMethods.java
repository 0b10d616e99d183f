package com.qd.stub.gateway;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.GZIPInputStream;

/**
 * Stand-in for the payment gateway's signature upload (UP_LOAD_SIGN_IMG, POST /api/sign/upload,
 * multipart transId, orderId and the PNG signImage, the body gzip-encoded or plain): keeps the
 * picture under its transId and answers respCode 000000 with the picture's signUrl; GET
 * /api/sign/&lt;transId&gt;.png gives it back. No picture or no transId: HTTP 400.
 */
public class SignMethods {
    private final GatewayServer server;
    private final Map<String, byte[]> signatures = new ConcurrentHashMap<>();

    SignMethods(GatewayServer server, HttpServer http) {
        this.server = server;
        http.createContext("/api/sign/", this::sign);
    }

    /** the signatures uploaded so far, by transId */
    public Map<String, byte[]> signatures() {
        return signatures;
    }

    private void sign(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        if ("GET".equals(ex.getRequestMethod())) {
            byte[] png = signatures.get(path.substring("/api/sign/".length()).replace(".png", ""));
            H5HostMethods.send(ex, png == null ? 404 : 200, "image/png", png == null ? new byte[0] : png);
            return;
        }
        byte[] body;
        try (InputStream in = "gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))
                ? new GZIPInputStream(ex.getRequestBody()) : ex.getRequestBody()) {
            body = in.readAllBytes();
        }
        Map<String, byte[]> parts = H5HostMethods.multipart(ex.getRequestHeaders().getFirst("Content-Type"), body);
        byte[] image = parts.get("signImage");
        String transId = parts.containsKey("transId") ? new String(parts.get("transId"), StandardCharsets.UTF_8) : "";
        if (image == null || image.length == 0 || transId.isEmpty()) {
            H5HostMethods.send(ex, 400, "text/plain;charset=UTF-8", "签名图片为空".getBytes(StandardCharsets.UTF_8));
            return;
        }
        signatures.put(transId, image);
        server.log("signature of " + transId + " uploaded (" + image.length + " bytes)");
        JSONObject reply = new JSONObject(true);
        reply.put("respCode", "000000");
        reply.put("respMsg", "成功");
        reply.put("signUrl", "http://127.0.0.1:" + server.getPort() + "/api/sign/" + transId + ".png");
        H5HostMethods.send(ex, 200, "application/json;charset=UTF-8", reply.toJSONString().getBytes(StandardCharsets.UTF_8));
    }
}
