/*
 * Reports whether any activity can handle an implicit intent carrying the given action.
 * MATCH_DEFAULT_ONLY limits matches to activities in the default category, and one match is
 * enough.
 */
package com.landicorp.system;

import java.util.List;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

public class LTest {

	public boolean isIntentAvailable(Context context, String action) {
		final PackageManager packageManager = context.getPackageManager();
		final Intent intent = new Intent(action);
		// 查询符合指定意图的组件
		List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
		return resolveInfo.size() > 0;
	}

}
