/*
 * Writes a one-entry zip into a temporary folder and unpacks it through the module unpacker, using
 * a live activity. The test waits for the success callback and compares the unpacked file's bytes
 * with what was written. It then checks the MD5 helper on a file that exists and on one that does
 * not.
 */
package com.qd.pay.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.qd.common.security.Md5Security;
import com.qd.pay.common.update.UpdateDialogUtils;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** An H5 module zip is unpacked behind its progress dialog and its signature is the file's MD5. */
@RunWith(RobolectricTestRunner.class)
public class ModuleUnpackTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void moduleIsUnpackedAndItsSignatureIsTheMd5() throws Exception {
        File zip = tmp.newFile("qdpay_emalls2d.zip");
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
            out.putNextEntry(new ZipEntry("index.html"));
            out.write("<html>首页</html>".getBytes(StandardCharsets.UTF_8));
        }
        File dir = new File(tmp.getRoot(), "module");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the anonymous listener set a flag that the test method then
        // reads; a local boolean could not be assigned from inside it.
        final boolean[] done = new boolean[1];

        WebResourceUtil.unZipResource(activity, zip.getPath(), dir.getPath(), new UpdateDialogUtils.StateListener() {
            @Override
            public void onFailure(String errMsg) {
            }

            @Override
            public void onSucess() {
                done[0] = true;
            }
        });
        // The callback can come after the call returns. So each round sleeps 20 ms and runs the
        // main looper's pending tasks, at most 50 rounds (about one second), and the loop stops as
        // soon as the flag is set.
        for (int i = 0; i < 50 && !done[0]; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertTrue(done[0]);
        assertEquals("<html>首页</html>", new String(Files.readAllBytes(new File(dir, "index.html").toPath()), StandardCharsets.UTF_8));
        // An MD5 digest is 128 bits; written as hex, at 4 bits per character, that is 32
        // characters.
        assertEquals(32, Md5Security.CalFileMd5(zip).length());
        // For a file that does not exist, the helper is expected to return an empty string rather
        // than throw.
        assertEquals("", Md5Security.CalFileMd5(new File(dir, "missing.zip")));
    }
}
