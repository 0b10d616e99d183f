/*
 * Each test gets a fresh gateway and a bare activity, takes the module the gateway releases, and
 * runs the download-and-check through a helper. That helper folds the listener's two callbacks
 * into one return value. The first test passes the release's own signature. It then reads the
 * unpacked page from disk, from the local HTTP file server on a port found free, and from the
 * content provider, and checks that a path climbing into a sibling folder gets 404. The second
 * test passes another signature and expects nothing unpacked.
 */
package com.qd.pay.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.ConfigStore;
import android.support.v4.WebResourceUtils;
import com.qd.pay.common.update.UpdateDialogUtils;
import android.support.v4.AppSettings;

import com.qd.stub.gateway.AccountMethods;
import com.qd.stub.gateway.GatewayServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The H5 module the gateway stand-in releases is downloaded, checked against its signature and
 * unpacked (WebResourceUtil), then served by the local file server and the content provider.
 */
@RunWith(RobolectricTestRunner.class)
public class ModuleUpdateTest {

    private GatewayServer gateway;
    private Activity activity;

    @Before
    public void start() throws Exception {
        gateway = new GatewayServer(0).start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void stop() {
        gateway.stop();
    }

    /**
     * runs WebResourceUtil.checkDownloadDialog and waits for its outcome: null on success, else the
     * failure text
     */
    private String update(AccountMethods.Release module, String signature) throws InterruptedException {
        // Slot 0 is set on success and slot 1 holds the failure text, so returning slot 1 gives
        // null on success.
        final String[] outcome = new String[2];
        WebResourceUtil.checkDownloadDialog(activity, "qdpay_emalls2d", module.verName, module.downloadUrl, signature, module.version, new UpdateDialogUtils.StateListener() {
            @Override
            public void onSucess() {
                outcome[0] = "ok";
            }

            @Override
            public void onFailure(String errMsg) {
                outcome[1] = errMsg;
            }
        });
        // Up to 500 rounds of 20 ms, about ten seconds, because this path includes a download. The
        // main looper is drained each round so that callbacks posted to it can run.
        for (int i = 0; i < 500 && outcome[0] == null && outcome[1] == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Fails at once if neither callback fired in time, so a null return can only mean success.
        assertTrue("no outcome", outcome[0] != null || outcome[1] != null);
        return outcome[1];
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        // Reads in 4 KB chunks until read returns -1 at the end of the stream. It closes the
        // stream itself, so callers can open it inline.
        for (int n; (n = in.read(b)) != -1; ) {
            out.write(b, 0, n);
        }
        in.close();
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    @Test
    public void theReleasedModuleIsUnpackedAndServed() throws Exception {
        AccountMethods.Release module = gateway.hostMethods().module();

        assertEquals(null, update(module, module.signature));

        File index = new File(AppSettings.h5UnzipDir, "index.html");
        assertTrue(WebResourceUtil.isModuleUnpacked());
        assertTrue(read(new java.io.FileInputStream(index)).contains("商户首页"));

        // Binding to port 0 gets a free port from the system. The socket is closed before the file
        // server starts, so the server can bind that port.
        try (ServerSocket free = new ServerSocket(0)) {
            ConfigStore.setPort(free.getLocalPort());
        }
        WebResourceUtils.startLocalFileServer(activity);
        String page = read(new URL("http://127.0.0.1:" + ConfigStore.getPort() + "/src/qdpay_emalls2d/index.html").openStream());
        assertTrue(page, page.contains("商户首页"));
        // a sibling folder whose name starts with the data folder's is outside it too
        File outside = new File(WebResourceUtils.getDataDir(activity) + "2", "index.html");
        outside.getParentFile().mkdirs();
        Files.write(outside.toPath(), page.getBytes(StandardCharsets.UTF_8));
        // %2e%2e is a percent-encoded "..". The path therefore climbs out of the served folder
        // into the sibling holding a copy of the page, and the server is expected to answer 404
        // instead of serving it.
        assertEquals(404, ((HttpURLConnection) new URL("http://127.0.0.1:" + ConfigStore.getPort()
                + "/%2e%2e/" + outside.getParentFile().getName() + "/index.html").openConnection()).getResponseCode());
        // The content provider is expected to return the same bytes as the HTTP server for the
        // same path.
        String provided = read(activity.getContentResolver().openInputStream(
                Uri.parse("content://com.qd.pay.webprovider/src/qdpay_emalls2d/index.html")));
        assertEquals(page, provided);
    }

    @Test
    public void aModuleWhoseSignatureDiffersIsNotUnpacked() throws Exception {
        AccountMethods.Release module = gateway.hostMethods().module();

        // A 32-character hex string shaped like an MD5 but different from the release's. The check
        // is expected to fail with this text and leave the module unpacked nowhere.
        assertEquals("新资源包校验未通过", update(module, "0123456789abcdef0123456789abcdef"));
        assertFalse(WebResourceUtil.isModuleUnpacked());
    }
}
