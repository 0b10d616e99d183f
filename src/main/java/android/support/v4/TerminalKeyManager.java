/*
 * Entry points for fetching RID public keys or AID parameters from the host and loading them into
 * the device's store, and for clearing them from it. Every action first signs in through
 * DeviceSignManager and proceeds only in onSignSuccess. A download hands one of the two static
 * lists to a ParamDownloader as its held records and starts it with type "4" or "5". In
 * onDownloaded it opens a KeyParamStore chosen by TradeData.deviceType, clears the old data, loads
 * the downloaded strings and closes the store. All methods share the static activity and
 * TradeData.operaType, so each call overwrites what an earlier call set.
 */
package android.support.v4;

import android.annotation.SuppressLint;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * RID公钥、AID参数的下载与清空<br>
 * 
 */
public class TerminalKeyManager {

    /**
     * Held RID records, shared by reference with the downloader and emptied at the start of each
     * RID download.
     */
    public static List<Map<String, String>> ridList;
    
    /**
     * Held AID records, shared by reference with the downloader and emptied at the start of each
     * AID download.
     */
    public static List<Map<String, String>> aidList;
    
    /**当前操作的activity*/
    @SuppressLint("StaticFieldLeak")
    public static BaseActivity2 activity;

    static {
        ridList = new ArrayList<Map<String, String>>();
        aidList = new ArrayList<Map<String, String>>();
    }
    
    /**
     * Result of downloadRid with a callback: onDone only when both clearing and loading on the
     * device store succeed, onError otherwise, including when no store exists for the device type.
     */
    public interface ActionCallback {

        void onDone();
        
        public void onError();
    }

    /**
     * 下载RID公钥<br>
     * 
     * @param baseActivity 当前activity
     */
    public static void downloadRid(final BaseActivity2 baseActivity) {
        // Same as the two-argument form, with no result callback.
        downloadRid(baseActivity, null);
    }

    /**
     * 下载RID公钥，装入POS机后回调（成功onDone，失败onError）<br>
     * 
     * @param baseActivity 当前activity
     * @param done 下载结束回调，可为null
     */
    public static void downloadRid(final BaseActivity2 baseActivity, final ActionCallback done) {
        // The callbacks below read this static rather than baseActivity, so they report to
        // whichever activity was passed most recently.
        activity = baseActivity;
        TradeData.operaType = 9601;
        // An empty list makes the downloader treat every record from the host as pending, so all
        // of them are downloaded again.
        ridList.clear();//清空老公钥缓存
        // 下装结果回调
        final ParamDownloader downloader = new ParamDownloader(activity,ridList);
        // ids are the raw field-62 strings, one per downloaded record, in download order.
        downloader.setCallback(new ParamDownloader.DownloadCallback2() {

            @Override
            public void onDownloaded(String type, List<String> ids) {
                activity.showDialog("开始下装RID公钥到POS机本地中...");
                KeyParamStore keyParamManager = createKeyHandler();//POS机本地装密钥            
                // The device store is cleared before loading, and the success toast needs both
                // steps to succeed. The store is null for unlisted device types, so the download
                // fails for them.
                boolean rClear = keyParamManager != null && keyParamManager.clearRid();//清除POS机本地RID原有公钥
                // Loading is attempted even when clearing failed; only the combined result is
                // reported.
                boolean loadRid = keyParamManager != null && keyParamManager.loadRid(ids);
                activity.dismissDialog();
                if (rClear && loadRid) {
                    activity.showToast("RID公钥下载成功！");
                } else {
                    activity.showToast("RID公钥下载失败！");
                }
                if (keyParamManager != null) {
                    keyParamManager.close();//关闭
                }
                // When done is given, exactly one of its two methods is called.
                if (done != null && rClear && loadRid) {
                    done.onDone();
                } else if (done != null) {
                    done.onError();
                }
            }
        });
        // 签到成功后开始下载
        DeviceSignManager.getInstance().signIn(activity, new DeviceSignManager.SignListener(){
            @Override
            public void onSignSuccess() {
                // The download starts only after sign-in succeeds; on failure only a toast is
                // shown.
                downloader.start("4");
            }

            @Override
            public void onSignFail(String error) {
                activity.showToast("签到失败："+error);
            }
        });
    }

    /**
     * 下载AID参数
     * 
     * @param baseActivity 当前activity
     */
    public static void downloadAid(BaseActivity2 baseActivity) {
        
        activity = baseActivity;
        TradeData.operaType = 9602;
        // As for RID, the empty list means every AID from the host is downloaded.
        aidList.clear();//清空数据
        // 下装结果回调
        final ParamDownloader downloader = new ParamDownloader(activity,aidList);
        downloader.setCallback(new ParamDownloader.DownloadCallback2() {

            @Override
            public void onDownloaded(String type, List<String> ids) {
                // Same clear-then-load sequence as downloadRid, but with no result callback to the
                // caller.
                activity.showDialog("开始下装AID参数到POS机本地中...");
                KeyParamStore keyParamManager = createKeyHandler();
                boolean aClear = keyParamManager != null && keyParamManager.clearAid();
                boolean loadAid = keyParamManager != null && keyParamManager.loadAid(ids);
                activity.dismissDialog();
                if (aClear && loadAid) {
                    activity.showToast("AID参数下载成功！");
                } else {
                    activity.showToast("AID参数下载失败！");
                }
                if (keyParamManager != null) {
                    keyParamManager.close();//关闭
                }
            }
        });
        // 签到成功后开始下载
        DeviceSignManager.getInstance().signIn(activity, new DeviceSignManager.SignListener(){
            @Override
            public void onSignSuccess() {
                downloader.start("5");
            }

            @Override
            public void onSignFail(String error) {
                activity.showToast("签到失败："+error);
            }
        });
    }
    
    /**
     * RID公钥清空<br>
     * 
     * @param baseActivity 当前activity
     */
    public static void clearRid(BaseActivity2 baseActivity) {
        activity = baseActivity;
        TradeData.operaType = 9603;
        // 签到成功后清空
        DeviceSignManager.getInstance().signIn(activity, new DeviceSignManager.SignListener(){
            @Override
            public void onSignSuccess() {
                
                // Clearing runs only after sign-in succeeds, even though it touches only the
                // device store and sends nothing to the host here.
                activity.showDialog("开始清空RID公钥...");
                KeyParamStore keyParamManager = createKeyHandler();
                boolean rClear = keyParamManager != null && keyParamManager.clearRid();
                activity.dismissDialog();
                if (rClear) {
                    activity.showToast("RID公钥清空成功！");
                } else {
                    activity.showToast("RID公钥清空失败！");
                }
                if (keyParamManager != null) {
                    keyParamManager.close();//关闭
                }
            }

            @Override
            public void onSignFail(String error) {
                activity.showToast("签到失败："+error);
            }
        });
    }

    /**
     * AID参数清空<br>
     * @param baseActivity 当前activity
     */
    public static void clearAid(BaseActivity2 baseActivity) {
        activity = baseActivity;
        TradeData.operaType = 9604;
        // 签到成功后清空
        DeviceSignManager.getInstance().signIn(activity, new DeviceSignManager.SignListener(){
            @Override
            public void onSignSuccess() {
                
                // Same pattern as clearRid, applied to AID parameters.
                activity.showDialog("开始清空AID参数...");
                KeyParamStore keyParamManager = createKeyHandler();
                boolean aClear = keyParamManager != null && keyParamManager.clearAid();
                activity.dismissDialog();
                if (aClear) {
                    activity.showToast("AID参数清空成功！");
                } else {
                    activity.showToast("AID参数清空失败！");
                }
                if (keyParamManager != null) {
                    keyParamManager.close();//关闭
                }
            }

            @Override
            public void onSignFail(String error) {
                activity.showToast("签到失败："+error);
            }
        });
    }

    public void onStatus(String status) {
        
    }
    
    /**
     * 按设备类型构建密钥操作对象，不支持的类型返回null
     * 
     * @return 密钥操作对象
     */
    private static KeyParamStore createKeyHandler() {

        // Device type 1105 and any unlisted value leave this null, and callers then report a
        // failure.
        KeyParamStore keyParamManager = null;
        
        // Types 1020 and 1011 share one adapter, and 1007 and 1008 share another.
        if("1020".equals(TradeData.deviceType)){
            keyParamManager = new EmvPbocAdapter();
        }else if("1011".equals(TradeData.deviceType)){
            keyParamManager = new EmvPbocAdapter();
        }else if("1014".equals(TradeData.deviceType)){
            keyParamManager = new CenterEmvAdapter();
        }else if("1007".equals(TradeData.deviceType)||"1008".equals(TradeData.deviceType)){
            keyParamManager = new PrivaDorReaderAdapter();
        }else if("1105".equals(TradeData.deviceType)){
        }
        return keyParamManager;
    }
}
