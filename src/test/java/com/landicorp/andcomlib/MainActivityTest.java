package com.landicorp.andcomlib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void listOpensScreens() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView listView = activity.findViewById(R.id.listView);
		assertEquals(21, listView.getAdapter().getCount());
		int pos = 4;
		listView.performItemClick(listView.getAdapter().getView(pos, null, listView), pos, pos);
		Intent started = shadowOf(activity).getNextStartedActivity();
		assertEquals(SDCardActivity.class.getName(), started.getComponent().getClassName());
	}
}
