package org.torranor.embedhttp;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.torranor.embedhttp.handler.HttpStaticZipHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The local web server serving the H5 module straight out of its zip, as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class HttpServerTest {

    private static final String PAGE = "<html><body>商户首页</body></html>";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private HttpServer server;
    private int port;

    @Before
    public void startServer() throws Exception {
        File zip = tmp.newFile("module.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("dist/index.html"));
            out.write(PAGE.getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("dist/css/a.css"));
            out.write("body{}".getBytes(StandardCharsets.UTF_8));
        }
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        server = new HttpServer(port);
        server.addRequestHandler(new HttpStaticZipHandler(zip.getPath(), "dist"));
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void servesTheModuleFilesOutOfTheZip() throws IOException {
        HttpURLConnection page = open("/index.html?v=2");
        assertEquals(200, page.getResponseCode());
        assertEquals(PAGE, read(page.getInputStream()));
        assertEquals(PAGE.getBytes(StandardCharsets.UTF_8).length, page.getContentLength());
        assertEquals("text/html", page.getContentType());

        HttpURLConnection css = open("/css/a.css");
        assertEquals("body{}", read(css.getInputStream()));
        assertEquals("text/css", css.getContentType());
    }

    @Test
    public void answersNotFoundForAMissingFileOrAParentPath() throws IOException {
        assertEquals(404, open("/missing.html").getResponseCode());
        assertEquals(404, open("/css/%2e%2e/index.html").getResponseCode());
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
