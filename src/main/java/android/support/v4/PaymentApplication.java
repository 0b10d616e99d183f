/*
 * Sets up the process at start. onCreate publishes the instance through two static fields,
 * initializes CardStore, creates the PaymentManager singleton and runs its init, which loads
 * configuration through PaymentInitializer. It then adapts screen scaling, fills DisplayUtil's
 * screen metrics, initializes the ZXing and image-loader libraries and registers a receiver for
 * screen on and off. getPaymentManager repeats the manager setup when its field is null. The
 * remaining helpers read the current process name, switch the entry URL to a local server, start a
 * keep-alive service and wipe stored preferences once.
 */
package android.support.v4;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.utils.StorageUtils;
import com.uuzuche.lib_zxing.DisplayUtil;
import com.uuzuche.lib_zxing.activity.ZXingLibrary;

import java.io.File;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class PaymentApplication extends BaseApplication implements AppContextHolder {

    public static boolean isActive = true;

    private static PaymentApplication paymentApp;
    /**
     * Both statics are set to this in onCreate, so getAppContext and getInstance return null until
     * the application's onCreate has run.
     */
    private static PaymentApplication INSTANCE;
    /**
     * UI设计图宽度
     */
    private float DESIGN_WIDTH = 750;

    private PaymentManager mPaymentManager;

    BluetoothReceiver bluetoothBroadcatReciver;

    @Override
    public void onCreate() {

        super.onCreate();

        ComponentHolder.getInstance().attach(this);

        paymentApp = this;
        INSTANCE = this;

        CardStore.init(PaymentApplication.this);

        initPaymentManager();

        new ScreenAdapter(this, DESIGN_WIDTH).adapt();

        Logger.info("Build.MODEL:" + Build.MODEL);
        //获取屏幕
        initDisplayOpinion();
        //初始化zxing
        ZXingLibrary.initDisplayOpinion(this);
        initImageLoader();
        IntentFilter screenFilter = new IntentFilter(Intent.ACTION_SCREEN_ON);
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(new ScreenStateReceiver(), screenFilter);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        // Runs once the base context is attached, which is before onCreate and so before any of
        // the setup there.
        MultiDexHelper.install(base);
    }

    /**
     * Stores the given URL. When AppConfig.isEmalls2 is set, it also picks a new random port,
     * starts the local zip server and replaces the entry URL with index.html on localhost. The
     * port is read back from ConfigStore, so the URL uses the port initPort just stored.
     */
    private void setFromVisitUrl(String entryUrl) {
        Logger.log("entryUrl:" + entryUrl);

        TransactionContext.setEntryUrl(entryUrl);

        if (AppConfig.isEmalls2) {
            PaymentInitializer.initPort();
            WebResourceUtils.startLocalZipServer(getApplicationContext());
            TransactionContext.setEntryUrl("http://localhost:" + ConfigStore.getPort() + "/index.html");
        }
    }

    private void initDisplayOpinion() {
        DisplayMetrics dm = getResources().getDisplayMetrics();
        DisplayUtil.density = dm.density;
        DisplayUtil.densityDPI = dm.densityDpi;
        DisplayUtil.screenWidthPx = dm.widthPixels;
        DisplayUtil.screenhightPx = dm.heightPixels;
        DisplayUtil.screenWidthDip = DisplayUtil.px2dip(getApplicationContext(), dm.widthPixels);
        DisplayUtil.screenHightDip = DisplayUtil.px2dip(getApplicationContext(), dm.heightPixels);
    }

    String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }

    public static Context getAppContext() {
        return paymentApp;
    }

    public static PaymentApplication getInstance() {
        return INSTANCE;
    }

    /**
     * 查看app支持的最大内存
     */
    @SuppressLint("NewApi")
    private void lookMemorySize() {
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        int memoryClass = activityManager.getMemoryClass();
        int largeMemoryClass = activityManager.getLargeMemoryClass();
        Logger.log("memoryClass = " + memoryClass + "MB");
        Logger.log("largeMemoryClass = " + largeMemoryClass + "MB");
    }

    /**
     * The on-disk image cache sits under the app's own cache directory at ExampleApp/Image, with
     * no size limit (UnlimitedDiscCache).
     */
    public void initImageLoader() {
        File cacheDir = StorageUtils.getOwnCacheDirectory(getApplicationContext(), "ExampleApp/Image");
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(getApplicationContext()).discCache(new UnlimitedDiscCache(cacheDir)).build();
        ImageLoader.getInstance().init(config);
    }

    /**
     * Calls initPaymentManager when the field is null. getInstance keeps one instance, so this
     * returns the same singleton, but setup and init run again.
     */
    public PaymentManager getPaymentManager() {
        if (mPaymentManager == null) {
            initPaymentManager();
        }

        return mPaymentManager;
    }

    private void initPaymentManager() {
        mPaymentManager = PaymentManager.getInstance(this);

        setupPaymentManager(mPaymentManager);

        mPaymentManager.init();
    }

    /**
     * Runs before mgr.init(), so an environment set here is already in ConfigStore when the
     * initializer loads configuration. Subclasses may override it; the default passes 2.
     */
    protected void setupPaymentManager(PaymentManager mgr) {
        mgr.setEnv(2);
    }

    @Override
    public void onTerminate() {
        super.onTerminate();

        mPaymentManager.release();

        if (bluetoothBroadcatReciver != null) {
            unregisterReceiver(bluetoothBroadcatReciver);  // 取消注册
        }
    }

    /**
     * On the main process only, starts a keep-alive service. From Android O on, where background
     * starts are restricted, it starts as a foreground service; on older versions it starts as a
     * plain service.
     */
    private void initJPush() {
        boolean isUMTaskRunning = isMainProcess(getApplicationContext());
        if (isUMTaskRunning) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                startForegroundService(new Intent(getApplicationContext(), ForegroundKeepAliveService.class));
            } else {
                startService(new Intent(getApplicationContext(), LocalService.class));
            }
        }
    }

    public boolean isMainProcess(Context context) {
        return context.getApplicationContext().getPackageName().equals(getCurrentProcessName(context));
    }

    /**
     * Unlike getCurProcessName, returns an empty string when no running process has this pid, so
     * isMainProcess is then false.
     */
    public String getCurrentProcessName(Context base) {
        int pid = android.os.Process.myPid();
        String processName = "";
        ActivityManager manager = (ActivityManager) base.getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo process : manager.getRunningAppProcesses()) {
            if (process.pid == pid) {
                processName = process.processName;
            }
        }
        return processName;
    }

    /**
     * One-time wipe guarded by the IS_FIRST_KEYSOTRE flag. While the flag is false or absent,
     * every key in SharedPrefsHelper's store and in the default shared preferences is removed and
     * CacheCleaner clears caches. The flag is written true only after the wipe, so later calls do
     * nothing, and a wipe that throws midway runs again on the next call.
     */
    public void isFirstKeySotre() {
        boolean isFirstKeyStore = SharedPrefsHelper.getBoolean3(INSTANCE, "IS_FIRST_KEYSOTRE", false);
        if (!isFirstKeyStore) {
            Map<String, ?> listMap = SharedPrefsHelper.getAll2(getApplicationContext());
            Set<String> vocabularySet = listMap.keySet();
            Iterator<String> iterator = vocabularySet.iterator();
            while (iterator.hasNext()) {
                String name = iterator.next();
                Logger.debug("Key = " + name);
                SharedPrefsHelper.remove(getApplicationContext(), name);
            }
            Map<String, ?> listMap2 = PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).getAll();
            Set<String> vocabularySet2 = listMap2.keySet();
            Iterator<String> iterator2 = vocabularySet2.iterator();
            while (iterator2.hasNext()) {
                String name = iterator2.next();
                Logger.debug("Key2 = " + name);
                PreferenceManager.getDefaultSharedPreferences(getApplicationContext()).edit().remove(name).commit();
            }
            //                    清除所有缓存
            CacheCleaner.clean(getApplicationContext());
            SharedPrefsHelper.putBoolean(INSTANCE, "IS_FIRST_KEYSOTRE", true);
        }
    }
}
