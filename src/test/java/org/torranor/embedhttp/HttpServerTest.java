package org.torranor.embedhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.torranor.embedhttp.handler.HttpStaticJarFileHandler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class HttpServerTest {

    private HttpServer server;
    private int port;

    @Before
    public void startServer() throws IOException {
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        server = new HttpServer(port);
        server.addRequestHandler(new HttpStaticJarFileHandler());
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void servesAClassPathFileThroughTheJarHandler() throws IOException {
        HttpURLConnection conn = open("/robolectric.properties?v=2");
        assertEquals(200, conn.getResponseCode());
        String body = read(conn.getInputStream());
        assertTrue(body, body.contains("sdk=35"));
        assertEquals(body.getBytes(StandardCharsets.UTF_8).length, conn.getContentLength());
    }

    @Test
    public void answersNotFoundForAMissingFileOrAParentPath() throws IOException {
        assertEquals(404, open("/no-such-file.html").getResponseCode());
        assertEquals(404, open("/a/%2e%2e/robolectric.properties").getResponseCode());
    }

    private HttpURLConnection open(String path) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL("http://127.0.0.1:" + port + path).openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        return conn;
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1024];
        for (int n; (n = in.read(buf)) != -1; ) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
