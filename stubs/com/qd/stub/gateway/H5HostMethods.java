package com.qd.stub.gateway;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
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
                    out.write(readAll(in));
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

    /** the fields of a multipart/form-data body, by name */
    private static Map<String, byte[]> multipart(HttpExchange ex) throws IOException {
        Map<String, byte[]> parts = new ConcurrentHashMap<>();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        int b = type == null ? -1 : type.indexOf("boundary=");
        byte[] body;
        try (InputStream in = ex.getRequestBody()) {
            body = readAll(in);
        }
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

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) != -1; ) {
            buf.write(b, 0, n);
        }
        return buf.toByteArray();
    }
}
