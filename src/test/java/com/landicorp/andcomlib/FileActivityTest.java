/*
 * Checks FileActivity's file test on the prepared device. The count typed into the screen decides
 * how many numbered entries are written to fileTest/debug.txt under the SD card path. An empty
 * count gives a toast and writes no file.
 */
package com.landicorp.andcomlib;

import static com.landicorp.andcomlib.ToolTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.Button;
import android.widget.EditText;

import com.landicorp.sdcard.SDCard;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class FileActivityTest {

	@Before
	public void setUp() {
		ToolTestSupport.setUpDevice();
	}

	@Test
	public void writesTheTypedNumberOfEntriesAndReadsThemBack() throws Exception {
		FileActivity activity = Robolectric.buildActivity(FileActivity.class).setup().get();
		final File file = new File(new SDCard().getSDCardPath() + "fileTest/debug.txt");
		((EditText) activity.findViewById(R.id.et_fileTestTime)).setText("3");
		((Button) activity.findViewById(R.id.btn_fileTest)).performClick();
		// Entries are numbered from 1 and written back to back with no separator; a count of 3
		// gives entries 1, 2 and 3 in that order.
		String expected = "";
		for (int i = 1; i <= 3; i++) {
			expected += "#########excuseTime:" + i + "#############";
		}
		final int length = expected.length();
		// Waiting on the file length, not on its existence, avoids reading a file that is still
		// being written; the text is ASCII, so its character count equals its byte length.
		waitUntil("three entries", () -> file.length() == length, 5000);
		assertEquals(expected, new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void refusesAnEmptyCount() {
		FileActivity activity = Robolectric.buildActivity(FileActivity.class).setup().get();
		((Button) activity.findViewById(R.id.btn_fileTest)).performClick();
		assertEquals("请输入正确的执行次数", ShadowToast.getTextOfLatestToast());
		// The empty count must be refused before the file is created.
		assertFalse(new File(new SDCard().getSDCardPath() + "fileTest/debug.txt").exists());
	}
}
