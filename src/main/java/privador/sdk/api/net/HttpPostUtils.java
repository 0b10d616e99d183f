/*
 * Sends one JSON body per call over HttpURLConnection and returns the whole reply as a UTF-8
 * string. doPost and sendMessageWithSSL both hand off to sendMessage, and any non-200 status or
 * network failure surfaces as an IOException.
 */
package privador.sdk.api.net;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 报文发送: 以 HTTP POST 发送 JSON 报文, 返回应答报文。
 */
public class HttpPostUtils {

    /**
     * Timeouts are in milliseconds: 30 s to connect and 60 s for each read.
     */
    private static final int CONNECT_TIMEOUT = 30 * 1000;

    private static final int READ_TIMEOUT = 60 * 1000;

    public static String sendMessage(String url, String message) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setReadTimeout(READ_TIMEOUT);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setUseCaches(false);
            conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
            // Encoded once, so the fixed length counts bytes and not characters; a single CJK
            // character adds 3 bytes in UTF-8.
            byte[] body = message.getBytes("UTF-8");
            conn.setFixedLengthStreamingMode(body.length);
            OutputStream out = conn.getOutputStream();
            out.write(body);
            out.close();
            int status = conn.getResponseCode();
            // Only 200 is accepted; a 201 or 204 also throws, and the reply body is then not read.
            if (status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + status);
            }
            InputStream in = conn.getInputStream();
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = in.read(b)) != -1; ) {
                buf.write(b, 0, n);
            }
            in.close();
            return buf.toString("UTF-8");
        } finally {
            // Runs on success and on every exception, releasing the connection either way.
            conn.disconnect();
        }
    }

    public static String doPost(String url, String message) throws IOException {
        return sendMessage(url, message);
    }

    /**
     * 经 HTTPS 发送: 证书由系统信任库校验 (url 以 https 开头)。
     */
    public static String sendMessageWithSSL(Context context, String url, String message) throws IOException {
        return sendMessage(url, message);
    }
}
