package com.landicorp.andcomlib;

import static com.landicorp.andcomlib.ToolTestSupport.clickRow;
import static com.landicorp.andcomlib.ToolTestSupport.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.landicorp.fileload.FileLoad;
import com.landicorp.fileload.FtpUtils;
import com.landicorp.lanftp.LanFtpServer;
import com.landicorp.poslog.LoggerConfig;
import com.landicorp.poslog.TestLogger;
import com.landicorp.sdcard.SDCard;
import com.landicorp.system.ProductInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The FTP jobs against the LAN FTP stand-in, which the address setting puts on this machine.
 */
@RunWith(RobolectricTestRunner.class)
public class FtpScreensTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	LanFtpServer server;
	File root;

	@Before
	public void startServer() throws Exception {
		// TemporaryFolder deletes the root after each test, so files written by one test never
		// reach the next.
		root = folder.newFolder("ftproot");
		server = new LanFtpServer(root, 0);
		System.setProperty("andcomlib.server.host", "127.0.0.1");
		System.setProperty("andcomlib.server.port.8989", String.valueOf(server.getPort()));
		// The properties are set before setUpDevice and before any screen is built.
		ToolTestSupport.setUpDevice();
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("andcomlib.server.host");
		System.clearProperty("andcomlib.server.port.8989");
	}

	@Test
	public void ftpTestUploadsTheTestLogs() throws Exception {
		// Writing a line makes sure the test-log folder holds a file to upload; logs[0] is the
		// file the upload is compared with.
		TestLogger.testLog("FtpScreensTest", "a line to upload");
		File[] logs = new File(LoggerConfig.getTestLogPath()).listFiles();
		FtpTestActivity activity = Robolectric.buildActivity(FtpTestActivity.class).setup().get();
		((Button) activity.findViewById(R.id.btn_ftp_start)).performClick();
		// The upload lands under task/0000000 and a folder named after the device model, keeping
		// the log file's name.
		final File uploaded = new File(root, "task/0000000/" + ProductInfo.getModel() + "/" + logs[0].getName());
		// Equal length shows the transfer is complete before the bytes are compared.
		waitUntil("upload", () -> uploaded.length() == logs[0].length(), 10000);
		assertArrayEquals(Files.readAllBytes(logs[0].toPath()), Files.readAllBytes(uploaded.toPath()));
	}

	@Test
	public void localAdbDownloadsAndUploadsTheApk() throws Exception {
		// The bytes need not form an APK, since only download and upload are checked, byte for
		// byte.
		byte[] apk = "not really an apk".getBytes(StandardCharsets.UTF_8);
		new File(root, "LocalAdbTest").mkdirs();
		Files.write(new File(root, "LocalAdbTest/debug.apk").toPath(), apk);
		LocalAdbTest activity = Robolectric.buildActivity(LocalAdbTest.class).setup().get();
		ListView rows = activity.findViewById(R.id.lv_test_castList);
		final TextView log = activity.findViewById(R.id.lv_test_showMessage);

		// Row 1 downloads LocalAdbTest/debug.apk to the SD card; row 4 later uploads it to a
		// folder named after the model.
		clickRow(rows, 1);
		waitUntil("download", () -> log.getText().toString().contains("downLoadFile success:1"), 10000);
		File local = new File(new SDCard().getSDCardPath() + "LocalAdbTest/debug.apk");
		assertArrayEquals(apk, Files.readAllBytes(local.toPath()));

		clickRow(rows, 4);
		waitUntil("upload", () -> log.getText().toString().contains("upLoadPath success:1"), 10000);
		assertArrayEquals(apk, Files.readAllBytes(new File(root, "LocalAdbTest/" + ProductInfo.getModel() + "/debug.apk").toPath()));
	}

	@Test
	public void uploadsToARelativePathWithFolders() throws Exception {
		File local = folder.newFile("aa.txt");
		Files.write(local.toPath(), "a line".getBytes(StandardCharsets.UTF_8));
		// Return 0 is success; the folders 1/2/3 do not exist on the server beforehand, so the
		// upload must create them.
		assertEquals(0, new FileLoad("192.168.55.100", 8989, "test", "test").uploadFile(local.getPath(), "1/2/3/aa.txt", 5000));
		assertArrayEquals(Files.readAllBytes(local.toPath()), Files.readAllBytes(new File(root, "1/2/3/aa.txt").toPath()));
	}

	@Test
	public void appFileWithoutBuildMarkerIsNoUpdate() throws Exception {
		new File(root, "app").mkdirs();
		Files.write(new File(root, "app/QR7021_V01_B06.apk").toPath(), "apk".getBytes(StandardCharsets.UTF_8));
		FtpUtils ftpUtils = new FtpUtils(false);
		assertEquals(0, ftpUtils.ftpLogin("192.168.55.100", 8989, "test", "test", 5000));
		// The app folder holds this one file, and for model QR7021 with version 1.0
		// downLastVersionApp must answer 10.
		assertEquals(10, ftpUtils.downLastVersionApp("QR7021", "1.0"));
		ftpUtils.ftpLogOut();
	}

	@Test
	public void downloadsTwoFilesOnOneConnection() throws Exception {
		Files.write(new File(root, "a.txt").toPath(), "first".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(root, "b.txt").toPath(), "second".getBytes(StandardCharsets.UTF_8));
		File local = folder.newFolder("local");
		FtpUtils ftpUtils = new FtpUtils(false);
		assertEquals(0, ftpUtils.ftpLogin("192.168.55.100", 8989, "test", "test", 5000));
		// Both downloads reuse the login above without a new connect.
		assertEquals(0, ftpUtils.downLoadFile(new File(local, "a.txt").getPath(), "/a.txt"));
		assertEquals(0, ftpUtils.downLoadFile(new File(local, "b.txt").getPath(), "/b.txt"));
		ftpUtils.ftpLogOut();
		// Checking b.txt shows that the second transfer on the same connection got its own file's
		// bytes.
		assertArrayEquals("second".getBytes(StandardCharsets.UTF_8), Files.readAllBytes(new File(local, "b.txt").toPath()));
	}

	@Test
	public void localAdbCountsFailures() throws Exception {
		LocalAdbTest activity = Robolectric.buildActivity(LocalAdbTest.class).setup().get();
		ListView rows = activity.findViewById(R.id.lv_test_castList);
		final TextView log = activity.findViewById(R.id.lv_test_showMessage);
		// the stand-in has no LocalAdbTest/debug.apk: the server refuses the file
		clickRow(rows, 1);
		// The count after errorTime grows across failures: 1 here, 2 after the next click.
		waitUntil("missing file", () -> log.getText().toString().contains("downLoadFile error.ret:7;errorTime:1"), 10000);
		// nothing listens any more: the connect fails
		server.stop();
		// The same download with the server stopped gives a connect error, ret 2.
		clickRow(rows, 1);
		waitUntil("no server", () -> log.getText().toString().contains("downLoadFile error.ret:2;errorTime:2"), 10000);
		// this machine has no su, so the install fails
		clickRow(rows, 2);
		waitUntil("install", () -> log.getText().toString().contains("pmInstall error:1"), 10000);
	}
}
