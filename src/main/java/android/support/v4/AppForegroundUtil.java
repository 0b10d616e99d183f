/*
 * Decides whether the app on top of the screen is this app or a system app, using the
 * running-process list from API 21 on and the top running task below that. It also tells whether
 * the top task belongs to a home-screen app and whether the lock screen is up. All methods are
 * static and keep no state. Each call queries PackageManager, ActivityManager or KeyguardManager
 * afresh.
 */
package android.support.v4;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AppForegroundUtil {

	public static final String TAG = "AntiHijackingUtil";

	// 判断当前栈顶应用服务或页面是否合法
	public static boolean isTopAppTrusted(Context context) {

		// 检索已安装的所有软件包
		PackageManager pckm = context.getPackageManager();
		// The flag widens the list to packages uninstalled with their data kept, so their system
		// flag still counts.
		List<ApplicationInfo> applications = pckm.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);

		// 根据应用程序的名称，为对应用程序进行排序
		Collections.sort(applications, new ApplicationInfo.DisplayNameComparator(pckm));
		// Holds the name of each package flagged FLAG_SYSTEM. The top package is trusted only if
		// it is this app or appears in this list.
		List<String> systemPackages = new ArrayList<String>();

		for (ApplicationInfo app : applications) {

			// 拿到系统包
			if ((app.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
				systemPackages.add(app.packageName);
			}
		}

		// 当前栈顶的应用或服务
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

		// 获取api
		int appSdkInt = 0;
		try {
			// Build.VERSION.SDK is a string. If it does not parse, appSdkInt stays 0 and the
			// task-list branch below runs.
			appSdkInt = Integer.valueOf(Build.VERSION.SDK);
		} catch (NumberFormatException e) {
		}

		// 版本号大于等于21
		String topPackageName = null;
		// From API 21, getRunningTasks no longer reports other apps' tasks, so the process list is
		// used instead.
		if (appSdkInt >= 21) {
			topPackageName = getForegroundProcessName(context);
		} else {
			// get(0) throws if the returned task list is empty.
			topPackageName = am.getRunningTasks(1).get(0).topActivity.getPackageName();
		}

		// 判断当前栈顶的应用或服务包的合法性
		if (topPackageName != null) {
			// A process name is compared with package names, which matches for an app's default
			// process because its name is its package name.
			if (topPackageName.equals(context.getPackageName())) {
				return true;
			} else {
				for (String packageName : systemPackages) {
					if (packageName.equals(topPackageName)) {
						return true;
					}
				}
			}
		} else {
			// With no top process found, nothing can be trusted.
			return false;
		}
		return false;
	}

	/** >= Android 5.0 */
	private static String getForegroundProcessName(Context context) {
		Field field = null;
		// Compared with the processState value read by reflection below; foreground entries with
		// any other state are skipped.
		int PROCESS_STATE_TOP = 2;
		try {
			// processState is read by reflection. If the lookup fails, field stays null,
			// field.getInt then throws inside the caught block, no process is chosen, and the
			// method returns null.
			field = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
		} catch (Exception e) {
			e.printStackTrace();
		}
		ActivityManager.RunningAppProcessInfo currentInfo = null;
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
		for (int i = 0; i < appList.size(); i++) {
			ActivityManager.RunningAppProcessInfo app = appList.get(i);
			// Only IMPORTANCE_FOREGROUND entries are tested, and the first one in list order whose
			// state equals PROCESS_STATE_TOP wins.
			if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
				Integer state = null;
				try {
					state = field.getInt(app);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (state != null && state == PROCESS_STATE_TOP) {
					currentInfo = app;
					break;
				}
			}
		}
		// 当前的前台的进程名
		String currentRunningProcessName = null;
		// Null when no process matched or the reflection failed.
		if (currentInfo != null) {
			currentRunningProcessName = currentInfo.processName;
		}
		return currentRunningProcessName;
	}

	/** 判断当前栈顶的界面是否为桌面 */
	public static boolean isHomeAppForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the top task is requested; get(0) throws if none is returned.
		List<ActivityManager.RunningTaskInfo> runningAppTasks = am.getRunningTasks(1);
		List<String> homePackageList = getHomePackageNames(context);
		if (homePackageList.contains(runningAppTasks.get(0).topActivity.getPackageName())) {
			return true;

		}
		return false;
	}

	/** 获取桌面应用所在包的名字 */
	private static List<String> getHomePackageNames(Context context) {
		List<String> names = new ArrayList<String>();
		PackageManager packageManager = context.getPackageManager();
		// 属性
		Intent home = new Intent(Intent.ACTION_MAIN);
		home.addCategory(Intent.CATEGORY_HOME);
		// Every activity answering MAIN with CATEGORY_HOME is listed, so each installed launcher's
		// package counts as home.
		List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(home,
				PackageManager.MATCH_DEFAULT_ONLY);
		for (ResolveInfo ri : resolveInfo) {
			names.add(ri.activityInfo.packageName);
		}
		return names;
	}

	/** 判断当前是否为锁屏状态 */
	public static boolean isKeyguardLocked(Context context) {
		KeyguardManager km = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
		// True while the lock screen restricts input.
		return km.inKeyguardRestrictedInputMode();
	}

}
