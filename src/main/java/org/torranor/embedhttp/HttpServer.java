/*
 * Serves each request from the handlers registered with addRequestHandler. start binds a
 * ServerSocket and runs an accept loop on its own thread, and each accepted socket is served on a
 * pooled thread. serve reads only the request line, strips the query and asks the handlers for a
 * response. write then sends a status line, the handler's headers, a Content-Type guessed from the
 * path when the handler set none, Content-Length and Connection: close, followed by the bytes from
 * body. start and stop share the socket field under the object lock, so they may be called from
 * different threads.
 */
package org.torranor.embedhttp;

import com.luoxudong.app.threadpool.ThreadPoolHelp;

import org.torranor.embedhttp.handler.HttpRequestHandler;
import org.torranor.embedhttp.impl.HttpRequest;
import org.torranor.embedhttp.impl.HttpResponse;
import org.torranor.embedhttp.impl.HttpStatus;
import org.torranor.embedhttp.util.Log;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The embedded HTTP server that serves the app's local web files to its own WebView. It listens on
 * the loopback address only; each request is offered to the handlers in the order they were added,
 * and the first answer that is not null is sent (404 when none answers). One request per
 * connection.
 */
public class HttpServer {

    private static final String TAG = "HttpServer";

    /**
     * Port 0 lets the system choose a free port; the acceptor thread's name then shows the real
     * port, from getLocalPort.
     */
    private final int port;
    /**
     * Copy-on-write, so handlers may be added while pool threads iterate: each loop in serve walks
     * the list as it was when that loop began.
     */
    private final List<HttpRequestHandler> handlers = new CopyOnWriteArrayList<HttpRequestHandler>();
    private ServerSocket socket;

    public HttpServer(int port) {
        this.port = port;
    }

    public void addRequestHandler(HttpRequestHandler handler) {
        handlers.add(handler);
    }

    /**
     * Binds the port and starts accepting connections on a background thread.
     */
    public synchronized void start() throws IOException {
        // A second start while running does nothing; after stop has cleared the field, start binds
        // again.
        if (socket != null) {
            return;
        }
        final ServerSocket server = new ServerSocket(port, 50, InetAddress.getByName("127.0.0.1"));
        socket = server;
        Thread acceptor = new Thread(new Runnable() {
            @Override
            public void run() {
                // Uses the local server and not the field, so stop clearing the field does not
                // affect this loop; closing the socket makes accept throw, the error is logged,
                // and isClosed then ends the loop.
                while (!server.isClosed()) {
                    try {
                        final Socket client = server.accept();
                        // Each connection runs on a pool thread, so a slow client does not hold up
                        // accept.
                        ThreadPoolHelp.Builder.cached().builder().execute(new Runnable() {
                            @Override
                            public void run() {
                                serve(client);
                            }
                        });
                    } catch (IOException e) {
                        Log.e(TAG, "accept stopped", e);
                    }
                }
            }
        }, TAG + "-" + server.getLocalPort());
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public synchronized void stop() {
        if (socket != null) {
            try {
                socket.close();
            } catch (IOException e) {
                Log.e(TAG, "close", e);
            }
            socket = null;
        }
    }

    private void serve(Socket client) {
        try (Socket s = client) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            String requestLine = in.readLine();
            // readLine gives null when the client closed the stream before sending a line, and
            // nothing is written back then.
            if (requestLine == null) {
                return;
            }
            // Headers are read past; a request body, if any, is not read.
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
            }
            // For "GET /app/main.js?v=2 HTTP/1.1", parts[1] is "/app/main.js?v=2" and uri becomes
            // "/app/main.js"; a request line with no space falls back to "/".
            String[] parts = requestLine.split(" ");
            String target = parts.length > 1 ? parts[1] : "/";
            int query = target.indexOf('?');
            String uri = query >= 0 ? target.substring(0, query) : target;
            HttpResponse response = null;
            try {
                for (HttpRequestHandler handler : handlers) {
                    response = handler.handleRequest(new HttpRequest(uri));
                    if (response != null) {
                        break;
                    }
                }
            } catch (RuntimeException e) {
                // A RuntimeException from any handler ends the search and becomes a 500, even if a
                // later handler could have answered.
                Log.e(TAG, "handler failed for " + uri, e);
                response = new HttpResponse(HttpStatus.INTERNAL_SERVER_ERROR, HttpStatus.INTERNAL_SERVER_ERROR.toString());
            }
            if (response == null) {
                response = new HttpResponse(HttpStatus.NOT_FOUND, HttpStatus.NOT_FOUND.toString());
            }
            write(s.getOutputStream(), uri, response);
        } catch (IOException e) {
            Log.e(TAG, "connection failed", e);
        }
    }

    private static void write(OutputStream out, String uri, HttpResponse response) throws IOException {
        // The body is built in full first, so Content-Length is its exact byte count.
        byte[] body = body(response.getResponse());
        StringBuilder head = new StringBuilder("HTTP/1.1 ").append(response.getStatus()).append("\r\n");
        boolean typed = false;
        for (Map.Entry<String, List<Object>> header : response.getHeaders().entrySet()) {
            // The match ignores case, so a handler's "content-type" header also suppresses the
            // guess; a header with several values is written as one line per value.
            typed |= header.getKey().equalsIgnoreCase("Content-Type");
            for (Object value : header.getValue()) {
                head.append(header.getKey()).append(": ").append(value).append("\r\n");
            }
        }
        // The guess comes from the path's extension, so "/index.html" gives text/html; an unknown
        // extension gives null, and then no Content-Type is sent.
        String guessed = URLConnection.guessContentTypeFromName(uri);
        if (!typed && guessed != null) {
            head.append("Content-Type: ").append(guessed).append("\r\n");
        }
        head.append("Content-Length: ").append(body.length).append("\r\nConnection: close\r\n\r\n");
        out.write(head.toString().getBytes(StandardCharsets.UTF_8));
        out.write(body);
        out.flush();
    }

    /**
     * A stream is read to its end (and closed), so the length sent is exact.
     */
    private static byte[] body(Object response) throws IOException {
        if (response instanceof byte[]) {
            return (byte[]) response;
        }
        if (response instanceof InputStream) {
            try (InputStream in = (InputStream) response) {
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[8192];
                for (int n; (n = in.read(chunk)) != -1; ) {
                    buffer.write(chunk, 0, n);
                }
                return buffer.toByteArray();
            }
        }
        // Any other object is sent as its toString in UTF-8, so the status text "404 Not Found"
        // becomes 13 bytes; null gives an empty body.
        return response == null ? new byte[0] : response.toString().getBytes(StandardCharsets.UTF_8);
    }
}
