/*
 * Runs the tool's launcher screen inside Robolectric for inspection rather than assertion. It
 * starts a LanFtpServer in a temp folder and points the app's server address at it through system
 * properties. It then prepares the device, launches MainActivity with the launcher intent and
 * prints its views. If the andcomlib.tap property names a row, that row is clicked and the
 * activity it starts is built and printed too; the two print methods walk the view tree.
 */
package com.landicorp.andcomlib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.landicorp.lanftp.LanFtpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

/**
 * Starts the device-test tool under Robolectric: the Application as Android creates it, the LAN
 * FTP stand-in on this machine, the AndComLib service stand-in, then the tool's launcher activity,
 * and prints what its list shows. -Dandcomlib.tap=TITLE taps that row and prints the screen it
 * opens. Run it with the command in the README.
 */
@RunWith(RobolectricTestRunner.class)
public class AndComLibStart {

	@Test
	public void start() throws Exception {
		File ftpRoot = Files.createTempDirectory("lanftp").toFile();
		// andcomlib.ftp.port picks the port; when it is unset 0 is passed, and the port in use is
		// always read back with getPort.
		LanFtpServer ftp = new LanFtpServer(ftpRoot, Integer.getInteger("andcomlib.ftp.port", 0));
		// These two properties redirect the app's address for server port 8989 to the local FTP
		// server.
		System.setProperty("andcomlib.server.host", "127.0.0.1");
		System.setProperty("andcomlib.server.port.8989", String.valueOf(ftp.getPort()));
		System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
		System.out.println("LAN FTP stand-in: 127.0.0.1:" + ftp.getPort() + " serving " + ftpRoot);
		ToolTestSupport.setUpDevice();
		try {
			// Starting from the launcher intent and pinning its class to MainActivity's resolved
			// entry gives the activity the same intent the launcher would deliver.
			Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
					.setPackage(RuntimeEnvironment.getApplication().getPackageName());
			for (ResolveInfo info : RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0)) {
				if (info.activityInfo.name.equals(MainActivity.class.getName())) {
					launch.setClassName(info.activityInfo.packageName, info.activityInfo.name);
				}
			}
			MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
			// Runs work posted during setup so the list is filled before it is printed.
			shadowOf(Looper.getMainLooper()).idle();
			print(main);
			String tap = System.getProperty("andcomlib.tap");
			if (tap != null) {
				ListView list = main.findViewById(R.id.listView);
				// Every row whose adapter item equals the title is clicked; an unmatched title
				// clicks nothing and ends in the no-screen branch.
				for (int i = 0; i < list.getAdapter().getCount(); i++) {
					if (tap.equals(list.getAdapter().getItem(i))) {
						ToolTestSupport.clickRow(list, i);
					}
				}
				// Takes the first activity the click started; a row that only does work in place
				// leaves null.
				Intent next = shadowOf(main).getNextStartedActivity();
				if (next == null) {
					System.out.println("[" + tap + "] opens no screen");
				} else {
					@SuppressWarnings("unchecked")
					Class<? extends Activity> screen = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
					Activity activity = Robolectric.buildActivity(screen, next).setup().get();
					shadowOf(Looper.getMainLooper()).idle();
					print(activity);
				}
			}
		} finally {
			// Stopped in finally so a failing launch does not leave the server running.
			ftp.stop();
		}
	}

	private static void print(Activity activity) {
		System.out.println("== " + activity.getClass().getName() + " \"" + activity.getTitle() + "\"");
		print(activity.getWindow().getDecorView().findViewById(android.R.id.content), "  ");
	}

	/**
	 * ListView is tested before ViewGroup because it is one; its rows come from the adapter, so
	 * rows that are not laid out are printed too. Button and EditText are TextViews and print with
	 * their class name. Indent is passed on unchanged, so nesting is flattened, and views of any
	 * other type print nothing.
	 */
	private static void print(View view, String indent) {
		if (view instanceof ListView) {
			ListView list = (ListView) view;
			for (int i = 0; i < list.getAdapter().getCount(); i++) {
				System.out.println(indent + (i + 1) + ". " + list.getAdapter().getItem(i));
			}
		} else if (view instanceof TextView) {
			System.out.println(indent + "[" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
