/*
 * Runs one embedded HTTP server at a time on ConfigStore.getPort(). Each start call stops the
 * previous server and binds a new one with a single handler, so whichever of the two start methods
 * ran last decides what the port serves. Both public start methods are synchronized on the class
 * and are the only callers of start, which keeps the shared server field consistent.
 */
package android.support.v4;

import android.content.Context;

import com.qd.pay.common.utils.WebResourceUtil;

import org.torranor.embedhttp.HttpServer;
import org.torranor.embedhttp.handler.HttpRequestHandler;
import org.torranor.embedhttp.handler.HttpStaticZipHandler;
import org.torranor.embedhttp.impl.HttpRequest;
import org.torranor.embedhttp.impl.HttpResponse;
import org.torranor.embedhttp.impl.HttpStatus;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URLDecoder;

/**
 * The H5 module's local web server on 127.0.0.1 at ConfigStore's port: startLocalFileServer
 * serves the app's data folder (where modules are unpacked under "src"), startLocalZipServer
 * serves the module zip itself (AppConfig.zipPath). PaymentWebProvider serves the same folder as
 * content:// files.
 */
public class WebResourceUtils {

    private static HttpServer server;

    /** The app's data folder of H5 files. */
    public static String getDataDir(Context context) {
        return WebResourceUtil.getPackagePath(context);
    }

    public static void createSrcDir(Context context) {
        new File(getDataDir(context), "src").mkdirs();
    }

    public static synchronized void startLocalFileServer(Context context) {
        final File root = new File(getDataDir(context));
        start(new HttpRequestHandler() {
            @Override
            public HttpResponse handleRequest(HttpRequest request) {
                try {
                    // The URI is decoded before the query is cut off. For example,
                    // "/src/a%20b.html?v=2" becomes the file "a b.html" in the src folder under
                    // the root.
                    String path = URLDecoder.decode(request.getUri(), "UTF-8");
                    int q = path.indexOf('?');
                    File file = new File(root, q < 0 ? path : path.substring(0, q));
                    // Canonical paths resolve ".." and links, and the appended separator means
                    // only files strictly below the root pass. A request for "/../x" or for the
                    // root folder itself gets null, as does any I/O failure.
                    boolean inRoot = file.getCanonicalPath().startsWith(root.getCanonicalPath() + File.separator);
                    return inRoot && file.isFile() ? new HttpResponse(HttpStatus.OK, new FileInputStream(file)) : null;
                } catch (IOException e) {
                    return null;
                }
            }
        });
    }

    public static synchronized void startLocalZipServer(Context context) {
        try {
            start(new HttpStaticZipHandler(AppConfig.zipPath, ""));
        } catch (Exception e) {
            Logger.error("WebResourceUtils", "zip server for " + AppConfig.zipPath, e);
        }
    }

    private static void start(HttpRequestHandler handler) {
        if (server != null) {
            server.stop();
        }
        server = new HttpServer(ConfigStore.getPort());
        server.addRequestHandler(handler);
        try {
            server.start();
        } catch (IOException e) {
            Logger.error("WebResourceUtils", "port " + ConfigStore.getPort(), e);
            // Cleared on failure so that the next start does not stop a server that never started.
            server = null;
        }
    }
}
