/*
 * Opens a one-shot HTTP listener on a free local port, points ApiConstants.ERROR_REPORT_URL at it
 * and sends a report through ErrorReporter. The listener runs on another thread through
 * CompletableFuture. It reads one request's headers and body, answers 200 with an empty JSON
 * object and hands the body back. The test decodes the Base64 CLIENT_ERROR_INFO field of the
 * posted JSON and checks the error type, the user id taken from TerminalConfig.userId, and the
 * message text.
 */
package android.support.v4;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/** An error report through ErrorReporter reaches the error-report address. */
@RunWith(RobolectricTestRunner.class)
public class CoreReportTest {

    @Test
    public void errorReportIsPostedToTheReportAddress() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below to build the address.
        try (ServerSocket server = new ServerSocket(0)) {
            // Started before the report is sent, so the accept is already waiting when the client
            // connects.
            CompletableFuture<String> body = CompletableFuture.supplyAsync(() -> readOnePost(server));
            ApiConstants.ERROR_REPORT_URL = "http://127.0.0.1:" + server.getLocalPort() + "/errorReport";
            TerminalConfig.userId = "U100";

            ErrorReporter.reportError(RuntimeEnvironment.getApplication(), "DATA_ERROR", "login", "1001", null, "no session");

            // Waits at most ten seconds, so a report that never arrives fails the test instead of
            // hanging it.
            JSONObject posted = new JSONObject(body.get(10, TimeUnit.SECONDS));
            String info = new String(Base64.decode(posted.getString("CLIENT_ERROR_INFO"), Base64.DEFAULT), StandardCharsets.UTF_8);
            JSONObject report = new JSONObject(info);
            assertEquals("DATA_ERROR", report.getString("ERROR"));
            assertEquals("U100", report.getString("USER_ID"));
            assertTrue(report.getString("CONTENT").contains("no session"));
        }
    }

    private static String readOnePost(ServerSocket server) {
        try (Socket s = server.accept()) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            int length = 0;
            String line;
            while (!(line = in.readLine()).isEmpty()) {
                if (line.toLowerCase().startsWith("content-length:")) {
                    // 15 is the length of "content-length:", so what remains is the number.
                    length = Integer.parseInt(line.substring(15).trim());
                }
            }
            char[] buf = new char[length];
            int n = 0;
            // read may return fewer characters than asked for, so it loops until the whole body is
            // in.
            while (n < length) {
                n += in.read(buf, n, length - n);
            }
            OutputStream out = s.getOutputStream();
            // A complete reply with a matching length lets the client's request finish.
            out.write("HTTP/1.1 200 OK\r\nContent-Length: 2\r\n\r\n{}".getBytes(StandardCharsets.UTF_8));
            out.flush();
            return new String(buf, 0, n);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
