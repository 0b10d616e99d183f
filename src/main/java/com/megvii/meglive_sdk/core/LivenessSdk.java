/*
 * Holds the process-wide state of one liveness session and runs it in two phases. In the first
 * phase, startInit (or startInitWithOptions, which first copies caller options into fields) checks
 * the inputs, the model and the camera, records device info, then either decrypts local config
 * data (configMode 1) or requests license and config from the host, and reports through finishInit
 * to the PreCallback. In the second phase, startLivenessActivity picks a detection screen, and the
 * result comes back through notifyDetectStatus to finishDetect and the detect callbacks. The
 * static starting and detecting flags are set under the class lock, and overlapping calls are
 * turned away with REQUEST_FREQUENTLY. Both finish methods keep the flags as they are for that
 * code, so a rejected call does not reset the session in progress, while report events gathered in
 * ReportStore are packed and then uploaded or saved at each finish.
 */
package com.megvii.meglive_sdk.core;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Base64;

import com.megvii.action.fmp.liveness.lib.codec.JsonCodec;
import com.megvii.action.fmp.liveness.lib.nativeload.NativeLoader;
import com.megvii.meglive_sdk.common.ReportUtil;
import com.megvii.meglive_sdk.common.LivenessConfig;
import com.megvii.meglive_sdk.common.UrlConfig;
import com.megvii.meglive_sdk.detect.action.ActionLivenessActivity;
import com.megvii.meglive_sdk.detect.color.FmpColorfulActivity;
import com.megvii.meglive_sdk.detect.fmp.FmpLivenessActivity;
import com.megvii.meglive_sdk.detect.guide.GrantActivity;
import com.megvii.meglive_sdk.network.NetworkChecker;
import com.megvii.meglive_sdk.network.HttpClient2;
import com.megvii.meglive_sdk.util.CryptoHelper;
import com.megvii.meglive_sdk.util.ReportStore;
import com.megvii.meglive_sdk.util.PrefsHelper;
import com.megvii.meglive_sdk.util.ErrorFormatter;
import com.megvii.meglive_sdk.util.DeviceSettings;
import com.megvii.meglive_sdk.util.PayloadBuilder;
import com.megvii.meglive_sdk.util.ResultCode;
import com.megvii.meglive_sdk.util.StorageHelper;
import com.megvii.meglive_sdk.util.SdkLogger;
import com.megvii.meglive_sdk.util.AssetLoader;
import com.megvii.meglive_sdk.util.AppInfoProvider;
import com.megvii.meglive_sdk.util.ModelConfig;
import com.megvii.meglive_sdk.util.FileValidator;
import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.DetectCallbackWithFile;
import com.megvii.meglive_sdk.listener.ImageCallBack;
import com.megvii.meglive_sdk.listener.MirrorImageCallBack;
import com.megvii.meglive_sdk.listener.PreCallback;
import com.megvii.meglive_sdk.manager.LivenessManager;
import com.megvii.meglive_sdk.manager.LicenseConfigCallback;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LivenessSdk {
    // 是否正在检测
    public static volatile boolean detecting = false;
    /**
     * True from the moment a startInit call claims the class lock until finishInit or finishDetect
     * ends with any code other than REQUEST_FREQUENTLY; a second startInit made while it is true
     * is turned away.
     */
    public static volatile boolean starting = false;
    // context
    public Context context;
    /**
     * Set by startInit and cleared to "" by finishDetect; it is also the source of the decryption
     * key for configData, so in configMode 1 it must be at least 32 characters long.
     */
    public String bizToken;
    // 语言
    public String language;
    /**
     * Receives onPreStart and then exactly one onPreFinish per accepted init; finishInit drops it
     * after use unless the code is REQUEST_FREQUENTLY.
     */
    private PreCallback preCallback;
    // 检测回调
    public DetectCallback detectCallback;
    /**
     * Fired once, then nulled, by either notifyDetectStatus (when a result file exists) or
     * finishDetect, so the caller never gets two results for one detection.
     */
    public DetectCallbackWithFile detectCallbackWithFile;

    /**
     * Filled from the "advanced_option" entry of startInitWithOptions, passed on to the
     * license/config request, and reset to "" at the end of detection.
     */
    public String advancedOption = "";
    /**
     * Passed to the detection activity as the "logoFileName" extra; reset to "" in finishDetect.
     */
    public String logoFileName = "";
    /**
     * host1 and host2 are needed only when configMode is 1, and both are passed to
     * startWithConfig.
     */
    public String host1 = "";
    public String host2 = "";

    /**
     * 1 selects local encrypted configData plus host1/host2; any other value selects the remote
     * request to host. startInit sets it back to 0 after using mode 1, so each init that needs
     * mode 1 must set it again.
     */
    public int configMode = 0;
    /**
     * Base64 text of encrypted JSON that must contain "liveness_config"; it is read only when
     * configMode is 1.
     */
    public String configData = "";
    public ImageCallBack imageCallBack = null;
    public MirrorImageCallBack mirrorImageCallBack = null;

    public int verticalCheckType = 0; // 竖屏纠偏选项，取值0、1、2，默认0
    /**
     * Native library paths under the keys "so_path1" and "so_path2"; entries are only ever added,
     * so paths from an earlier startInitWithOptions call still apply.
     */
    private Map<String,String> soPaths = new HashMap();
    /**
     * Extra HTTP headers for the remote config request, replaced as a whole when an options map
     * carries "url_header".
     */
    private Map<String,String> urlHeader;
    public long startTime;

    private LivenessSdk() {}

    /**
     * The JVM runs the holder's static initialiser only on first access, so the single instance is
     * created on the first getInstance call.
     */
    static final class SingletonHolder {

        private static final LivenessSdk instance = new LivenessSdk();
    }

    public static LivenessSdk getInstance() {

        return SingletonHolder.instance;
    }

    /**
     * A null or empty package name is ignored, which leaves any earlier stored value in place.
     */
    public static void setManifestPackage(Context context, String packageName) {
        if (!TextUtils.isEmpty(packageName)) {
            PrefsHelper.put(context, "megvii_liveness_manifest_package", packageName);
        }
    }

    public static String getSdkVersion() {
        return "MegLiveStill 3.6.0A";
    }

    public static String getSdkBuildId() {
        return "38a4bb5e35ba497bbf6513624f60ccb5921e1675,177,20220725101359";
    }

    // 由 bizToken 的前 32 位派生配置数据的解密密钥
    private static String transformKey(String key)
    {
        String alphabet = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNWPQRSTUVWXYZ";
        int base = alphabet.length();
        StringBuilder base64 = new StringBuilder(key.substring(0, 32));
        for (int i = 0; i < base64.length(); i++) {
            base64.setCharAt(i, alphabet.charAt((base64.charAt(i) ^ 0x1) % base));
        }
        return base64.toString();
    }

    /**
     * Hands the stored report data over only once: it is cleared whether or not decoding works, so
     * a failed decode returns "" and the data is lost.
     */
    public static String decodeLastResult() {
        String result = "";
        if (TextUtils.isEmpty(ReportStore.reportData)) {
            return result;
        }
        try {
            result = JsonCodec.decode(ReportStore.reportData);
        } catch (Throwable e) {
        }
        ReportStore.reportData = "";
        return result;
    }

    /**
     * Any value other than 0, 1 or 2 falls back to 0; for example, 5 gives 0.
     */
    public final void setVerticalCheckType(int type){
        if (type == 0 || type == 1 || type == 2)
            verticalCheckType = type;
        else
            verticalCheckType = 0;
    }

    /**
     * Adds a pass_init or failed_init event and packs the report into an id. On success that id is
     * uploaded only when uploading is enabled; on failure it is saved locally instead.
     */
    public final void finishInit(int resultCode, String resultMsg) {
        if (resultCode == ResultCode.LIVENESS_FINISH.code) {
            ReportUtil.init("liveness-sdk");
            ReportStore.addEvent(ReportUtil.createEvent("pass_init", bizToken,4));
        } else {
            ReportUtil.init("liveness-sdk");
            ReportStore.addEvent(ReportUtil.createEvent("failed_init:" + resultMsg,bizToken,4));
        }
        ReportStore.load();
        String strReportId = ReportStore.pack(context);
        if (resultCode == ResultCode.LIVENESS_FINISH.code) {
            if(DeviceSettings.isUploadEnabled(context)){
                uploadResult(strReportId);
            }
        } else {
            StorageHelper.saveReport(context,strReportId);
        }
        if (preCallback != null) {
            preCallback.onPreFinish(bizToken, resultCode, resultMsg);
        }
        // A REQUEST_FREQUENTLY result belongs to a rejected overlapping call, so the running init
        // keeps its starting flag and its callback.
        if(resultCode != ResultCode.REQUEST_FREQUENTLY.code) {
            starting = false;
        }
        if(resultCode != ResultCode.REQUEST_FREQUENTLY.code) {
            preCallback = null;
        }
    }

    /**
     * Appends the detection outcome to the stored report, sends failure reports, fires the detect
     * callbacks once, and then resets the session unless the code is REQUEST_FREQUENTLY.
     */
    public final void finishDetect(int resultCode, String resultMsg, String delta) {
        // Loads the persisted report into reportData. When nothing is stored, the report steps are
        // skipped, but the callbacks and the reset still run.
        if(!TextUtils.isEmpty(ReportStore.reportData = ReportStore.load())){
            try {
                JSONArray jsonArray = new JSONArray(ReportStore.reportData);
                // SDK type 1 reports as "liveness-sdk"; every other type uses the second report
                // name.
                String reportType = DeviceSettings.getSdkType(context) == 1? "liveness-sdk" : "FaceIDZFAC";
                if (resultCode == ResultCode.LIVENESS_FINISH.code) {
                    ReportUtil.init(reportType);
                    jsonArray.put(ReportUtil.createEvent("pass_detect", bizToken, DeviceSettings.getLivenessType(context)));
                } else {
                    ReportUtil.init(reportType);

                    jsonArray.put(ReportUtil.createEvent("failed_detect:"+resultMsg, bizToken, DeviceSettings.getLivenessType(context)));
                }
                ReportStore.reportData = jsonArray.toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }

            String reportId = ReportStore.pack(context);
            // Only failed detections are uploaded or saved here; a passing report is packed but
            // not sent by this method.
            if (resultCode != ResultCode.LIVENESS_FINISH.code) {
                if (DeviceSettings.isUploadEnabled(context)) {
                    uploadResult(reportId);
                } else {
                    StorageHelper.saveReport(context,reportId);
                }
            }
        }
        if (detectCallback != null) {
            detectCallback.onDetectFinish(
                    bizToken, resultCode, resultMsg, "".equals(delta) ? null : delta);
            detectCallback = null;
        }
        if (detectCallbackWithFile != null) {
            detectCallbackWithFile.onDetectFinish(
                    bizToken, resultCode, resultMsg, "".equals(delta) ? null : delta, "");
            detectCallbackWithFile = null;
        }
        // Everything below ends the session, including the persisted bizToken. It is skipped for
        // REQUEST_FREQUENTLY so that a rejected tryBeginDetect does not wipe the detection still
        // running.
        if(resultCode != ResultCode.REQUEST_FREQUENTLY.code) {
            detecting = false;
            starting = false;
            language = "";
            advancedOption = "";
            logoFileName = "";
            SdkLogger.log("onDetectFinish", "failedType=" + resultMsg +
                    ",delta is " + (delta != null && !"".equals(delta) ? "not null" : "null"));
            this.bizToken = "";
            ReportStore.clear();
            ReportStore.reportData = "";
            ReportStore.extraData = "";
            PrefsHelper.put(context, "megvii_liveness_bizToken", "");
        }
    }

    /**
     * Runs synchronously up to the point where the license/config work is handed to
     * LivenessManager or HttpClient2. Every validation failure before that point ends through
     * finishInit, and any Throwable becomes LIVENESS_UNKNOWN_ERROR.
     */
    public final void startInit(Context context, String bizToken,
                                final String language, String host, String modelPath, PreCallback callback) {
        detecting = false;
        try {
            // Checking and setting starting under the class lock lets only one of several
            // concurrent callers go on.
            synchronized (LivenessSdk.class) {
                if (starting) {
                    if (callback != null) {
                        // This answers the caller directly instead of through finishInit, so the
                        // running init's callback, token and starting flag stay untouched.
                        callback.onPreFinish(bizToken, ResultCode.REQUEST_FREQUENTLY.code,
                                ResultCode.REQUEST_FREQUENTLY.message);
                    }
                    return;
                } else {
                    starting = true;
                }
            }
            // Events from any earlier session are dropped before the start_init event is recorded.
            ReportStore.clear(); // 清空上报数据
            ReportStore.reportData = ""; ReportStore.extraData = "";
            this.preCallback = callback;
            this.bizToken = bizToken;
            this.language = language;
            if (callback != null) {
                callback.onPreStart();
            }
            if (context == null) {
                finishInit(ResultCode.ILLEGAL_PARAMETER.code, String.format(ResultCode.ILLEGAL_PARAMETER.message, "context"));
                return;
            }
            ReportUtil.init("liveness-sdk");
            ReportStore.addEvent(ReportUtil.createEvent("start_init", bizToken, 4));
            if (bizToken == null || "".equals(bizToken)) {
                finishInit(ResultCode.ILLEGAL_PARAMETER.code, String.format(ResultCode.ILLEGAL_PARAMETER.message, "token"));
                return;
            }
            // The application context is kept because it outlives the caller's activity and is
            // later used to start activities with FLAG_ACTIVITY_NEW_TASK.
            this.context = context.getApplicationContext();
            // A caller-supplied model file is checked and its path stored; otherwise the bundled
            // "faceidmodel" raw resource is read and checked, and "" is stored to mark that the
            // bundled model is in use.
            if (!TextUtils.isEmpty(modelPath)) {
                if (!FileValidator.checkModel(this.context, modelPath, null)) {
                    finishInit(ResultCode.ILLEGAL_PARAMETER.code, String.format(ResultCode.ILLEGAL_PARAMETER.message, "modelPath"));
                    return;
                }
                PrefsHelper.put(this.context, "modelPath", modelPath);
            } else {
                int dataId = ModelConfig.getInstance(context).getRawId("faceidmodel");
                byte[] data = AssetLoader.readRaw(this.context, dataId);
                boolean result = FileValidator.checkModel(this.context, null, data);
                if (!result) {
                    finishInit(ResultCode.ILLEGAL_PARAMETER.code, String.format(ResultCode.ILLEGAL_PARAMETER.message, "faceidmodel"));
                    return;
                }
                PrefsHelper.put(this.context, "modelPath", "");
            }
            PackageManager packageManager = this.context.getPackageManager();
            // Either a back or a front camera is enough, but API levels below 18 are always
            // treated as unsupported.
            boolean support = false;
            if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                support = true;
            }
            if (packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)) {
                support = true;
            }
            if (android.os.Build.VERSION.SDK_INT < 18) {
                support = false;
            }
            if (!support) {
                finishInit(ResultCode.MOBILE_PHONE_NOT_SUPPORT.code,
                        ResultCode.MOBILE_PHONE_NOT_SUPPORT.message);
                return;
            }
            if(language != null) {
                PrefsHelper.put(this.context, "megvii_liveness_language", language);
            }
            // Mode 1 needs host1, host2 and configData and does not check host; other modes need
            // only host. Note that host is still stored below in both modes, even when it is null
            // or empty.
            if(configMode == 1){
                 if(TextUtils.isEmpty(host1)){
                     finishInit(ResultCode.ILLEGAL_PARAMETER.code,
                             String.format(ResultCode.ILLEGAL_PARAMETER.message, "host1"));
                     return;
                 }
                if(TextUtils.isEmpty(host2)){
                    finishInit(ResultCode.ILLEGAL_PARAMETER.code,
                            String.format(ResultCode.ILLEGAL_PARAMETER.message, "host2"));
                    return;
                }
                if(TextUtils.isEmpty(configData)){
                    finishInit(ResultCode.ILLEGAL_PARAMETER.code,
                            String.format(ResultCode.ILLEGAL_PARAMETER.message, "configData"));
                    return;
                }
            } else {
                if (TextUtils.isEmpty(host)) {
                    finishInit(ResultCode.ILLEGAL_PARAMETER.code,
                            String.format(ResultCode.ILLEGAL_PARAMETER.message, "host"));
                    return;
                }
            }
            PrefsHelper.put(this.context, "megvii_liveness_host", host);
            AppInfoProvider appInfoProvider = new AppInfoProvider(this.context);
            ReportUtil.init("liveness-sdk");
            String token = this.bizToken;
            Map<String, Object> deviceInfo = new HashMap<>();
            Context appContext = appInfoProvider.context;
            // A per-install id is made once from a random UUID and reused from then on. The
            // 36-byte UUID text encodes to 48 Base64 characters, and Base64.DEFAULT adds a
            // trailing newline, which the replaceAll below strips.
            String zid = (String) PrefsHelper.get(appContext, "megvii_liveness_uuid", "");
            if ("".equals(zid)) {
                zid = Base64.encodeToString(UUID.randomUUID().toString().getBytes(), Base64.DEFAULT);
                PrefsHelper.put(appContext, "megvii_liveness_uuid", zid);
            }
            deviceInfo.put("zid", zid.replaceAll("\r|\n| ", ""));
            deviceInfo.put("user_brand", Build.BRAND);
            deviceInfo.put("user_model", Build.MODEL);
            deviceInfo.put("user_os", "Android_" + Build.VERSION.RELEASE);
            deviceInfo.put("sdk_version", "MegLiveStill 3.6.0A");
            deviceInfo.put("sdk_name", "MegLiveStill 3.6.0A");
            deviceInfo.put("sdk_type", "MegLiveStill 3.6.0A");
            deviceInfo.put("log_id", 1);
            deviceInfo.put("sdk_language", DeviceSettings.getLanguage(appInfoProvider.context));
            // SDK type 1 reports the platform as "faceid"; every other type reports "midas".
            deviceInfo.put("platform", DeviceSettings.getSdkType(appInfoProvider.context) == 1 ? "faceid" : "midas");
            deviceInfo.put("host_app", appInfoProvider.getAppName());
            deviceInfo.put("host_app_version", appInfoProvider.getAppVersion());
            deviceInfo.put("biz_token", token);
            ReportStore.addEvent(ReportUtil.createInfoEvent(deviceInfo));
            String configDataStr = "";
            if(configMode == 1){
                // Reset before decoding, so a failure below still leaves the next init in the
                // default mode.
                configMode = 0;
                try{
                    byte[] data = Base64.decode(configData, Base64.DEFAULT);
                    // The key comes from the first 32 characters of bizToken, so configData only
                    // decrypts for the token it was made for.
                    data = new Decryptor().decrypt(transformKey(this.bizToken), data);
                    String dataStr = new String(data);
                    JSONObject result = new JSONObject(dataStr);

                    // A missing option_code is stored as 0 rather than leaving an earlier value in
                    // place.
                    if (result.has("option_code")) {
                        int optionCode = result.optInt("option_code", 0);
                        DeviceSettings.setOptionCode(this.context, optionCode);
                    } else {
                        DeviceSettings.setOptionCode(this.context, 0);
                    }
                    if (!result.has("liveness_config")) {
                        finishInit(ResultCode.ILLEGAL_PARAMETER.code,
                                String.format(ResultCode.ILLEGAL_PARAMETER.message, "missing_liveness_config"));
                        return;
                    }
                    JSONObject livenessConfig = result.getJSONObject("liveness_config");
                    // device_risk_config is stored under its own key and removed, so it is not
                    // part of the stored liveness config.
                    if (livenessConfig.has("device_risk_config")) {
                        JSONObject riskConfig = livenessConfig.optJSONObject("device_risk_config");
                        PrefsHelper.put(this.context, "megvii_risk_config", riskConfig.toString());
                        livenessConfig.remove("device_risk_config");
                    }
                    // The video key is taken out before the config is persisted and is passed only
                    // to startWithConfig; it is "" when absent.
                    configDataStr = livenessConfig.optString("encrypt_liveness_video_key", "");
                    livenessConfig.remove("encrypt_liveness_video_key");
                    PrefsHelper.put(this.context, "megvii_liveness_config",
                            livenessConfig.toString());
                    // The presence of an agreement URL selects agreement type 2, which also
                    // requires sls_config; without the URL, type 1 is used.
                    if (result.has("sdk_agreement_url")) {
                        String agreeUrl = result.optString("sdk_agreement_url", "");
                        PrefsHelper.put(this.context, "megvii_liveness_agreeUrl",
                                agreeUrl);
                        DeviceSettings.setAgreementType(this.context, 2);
                        if (!result.has("sls_config")) {
                            finishInit(ResultCode.ILLEGAL_PARAMETER.code,
                                    String.format(ResultCode.ILLEGAL_PARAMETER.message, "missing_sls_config"));
                            return;
                        }
                        JSONObject slsConfig = result.getJSONObject("sls_config");
                        SdkLogger.log("slsConfig", slsConfig.toString());
                        PrefsHelper.put(this.context, "megvii_sls_config", slsConfig.toString());
                    } else {
                        DeviceSettings.setAgreementType(this.context, 1);
                    }
                    PrefsHelper.put(this.context, "megvii_liveness_bizToken", this.bizToken);
                } catch (Throwable t){
                    finishInit(ResultCode.ILLEGAL_PARAMETER.code,
                                String.format(ResultCode.ILLEGAL_PARAMETER.message, "configData"));
                    t.printStackTrace();
                    return;
                }
                ReportUtil.init("liveness-sdk");
                ReportStore.addEvent(ReportUtil.createEvent("start_get_license_and_config", this.bizToken, 4));
                LivenessManager.getInstance(this.context).startWithConfig(bizToken, host1, host2, this.soPaths, this.advancedOption, configDataStr);
            }
            else{
                ReportUtil.init("liveness-sdk");
                ReportStore.addEvent(ReportUtil.createEvent("start_get_license_and_config", this.bizToken, 4));
                LivenessManager manager = LivenessManager.getInstance(this.context);
                Map<String, String> soPathMap = this.soPaths;
                Map<String, String> headers = this.urlHeader;
                String option = this.advancedOption;
                manager.cryptoHelper = CryptoHelper.getInstance();
                manager.nativeLoader = new NativeLoader();
                manager.decryptor = new Decryptor();
                // Below API 30 the request is skipped when no network is reported; from API 30 on,
                // the request goes ahead without this check.
                if (Build.VERSION.SDK_INT < 30 && !NetworkChecker.isConnected(manager.context)) {
                    LivenessManager.notifyCode(ResultCode.NETWORK_ERROR);
                } else if (!NativeLoader.loadLibraries(soPathMap.get("so_path1"), soPathMap.get("so_path2"))) {
                    if (!soPathMap.containsKey("so_path1") && !soPathMap.containsKey("so_path2")) {
                        LivenessManager.notifyCode(ResultCode.MOBILE_PHONE_NOT_SUPPORT);
                    } else {
                        LivenessManager.notifyCode(ResultCode.LOAD_LIB_FAILED);
                    }
                } else {
                    // The first argument is 0 when a license expiry greater than 0 is stored and 1
                    // otherwise. The token mixes a fresh random UUID with any locally saved
                    // report.
                    String requestData = manager.buildRequestData(
                            FileValidator.getLicenseExpiry(manager.context) > 0L ? 0 : 1,
                            NativeLoader.buildToken(UUID.randomUUID().toString(),
                                    "MegLiveStill 3.0.0A", StorageHelper.loadReport(manager.context)),
                            bizToken, option);
                    if (requestData != null) {
                        // The reply arrives later through LicenseConfigCallback, which is bound to
                        // this token.
                        HttpClient2.getInstance().requestConfig(manager.context, host, bizToken, requestData,
                                headers, new LicenseConfigCallback(manager, bizToken));
                    } else {
                        LivenessManager.notifyError(ResultCode.ILLEGAL_PARAMETER.code,
                                String.format(ResultCode.ILLEGAL_PARAMETER.message, "request_data_is_null"));
                    }
                }
            }
        } catch (Throwable e) {
            finishInit(ResultCode.LIVENESS_UNKNOWN_ERROR.code,
                    ErrorFormatter.format(e));
        }
    }

    /**
     * Copies recognised option keys into fields and preferences, then delegates to startInit. A
     * value of the wrong type, for example a String under "alert_style", throws a
     * ClassCastException, which ends here as LIVENESS_UNKNOWN_ERROR before starting is ever set.
     */
    public final void startInitWithOptions(Context context, String bizToken,
                                           final String language, String host, String modelPath, final HashMap<String, Object> options, PreCallback callback) {
        detecting = false;
        try {
            if (options != null) {
                if (options.containsKey("advanced_option")) {
                    advancedOption = String.valueOf(options.get("advanced_option"));
                    PrefsHelper.put(context, "advanced_option", advancedOption);
                }
                if (options.containsKey("logo_file_name")) {
                    logoFileName = String.valueOf(options.get("logo_file_name"));
                }
                if (options.containsKey("alert_style")) { //弹框样式
                    // alert_style and suggest_min_volume must be Integer, and auto_adjust_volume
                    // must be Boolean.
                    final int styleId = (Integer) options.get("alert_style");
                    PrefsHelper.put(context, "dialog_style", styleId);
                }
                if (options.containsKey("auto_adjust_volume")) { //是否自动调节音量
                    final boolean autoVolume = (Boolean) options.get("auto_adjust_volume");
                    PrefsHelper.put(context, "auto_adjust_volume", autoVolume);
                }
                if (options.containsKey("suggest_min_volume")) { //建议最小音量
                    final int suggestVolume = (Integer) options.get("suggest_min_volume");
                    PrefsHelper.put(context, "suggest_volume", suggestVolume);
                }
                if (options.containsKey("url_path")) {
                    // This writes a static field, so the path applies to every later request in
                    // the process.
                    UrlConfig.urlPath = (String) options.get("url_path");
                }
                if (options.containsKey("so_path1")) {
                    soPaths.put("so_path1",String.valueOf(options.get("so_path1")));
                }
                if (options.containsKey("so_path2")) {
                    soPaths.put("so_path2",String.valueOf(options.get("so_path2")));
                }
                if (options.containsKey("url_header")) {
                    urlHeader = (HashMap<String, String>) options.get("url_header");
                }
            }
            startInit(context, bizToken, language, host, modelPath, callback);
        } catch (Throwable e) {
            finishInit(ResultCode.LIVENESS_UNKNOWN_ERROR.code,
                    ErrorFormatter.format(e));
        }
    }

    public final void notifyStatus(ResultCode code) {
        finishInit(code.code, code.message);
    }

    /**
     * On a successful detection with a result file, the file-aware callback is fired here with the
     * file and nulled, so finishDetect skips it; resultMsg is passed on as the delta.
     */
    public final void notifyDetectStatus(ResultCode code, String resultMsg, String resultFile) {
        if (detectCallbackWithFile != null && !TextUtils.isEmpty(resultFile) && code == ResultCode.LIVENESS_FINISH) {
            detectCallbackWithFile.onDetectFinish(
                    bizToken, code.code, code.message, "".equals(resultMsg) ? null : resultMsg, resultFile);
            detectCallbackWithFile = null;
        }
        finishDetect(code.code, code.message, resultMsg);
    }

    public final void notifyImage(String bestImage) {
        if(imageCallBack != null)
            imageCallBack.onImageCallBack(bestImage);
    }

    public final void notifyMirrorImage(String bestImage) {
        if(mirrorImageCallBack != null)
            mirrorImageCallBack.onMirrorImageCallBack(bestImage);
    }

    /**
     * Encodes the report id together with a fixed payload and posts the bytes to the configured
     * report URL. Liveness type 3 uses the extended payload builder; every other type uses the
     * plain one.
     */
    public final void uploadResult(String result) {
        result = JsonCodec.encode(result, DeviceSettings.getLivenessType(context) == 3 ? PayloadBuilder.buildExtended(0,
                0, 0.0F, 0.0F, 0.0F, "", 0) :  PayloadBuilder.build(0, 3001, null, 0));
        byte[] requestBody = result.getBytes();
        HttpClient2.getInstance().post(context, DeviceSettings.getReportUrl(context), requestBody);
    }

    /**
     * SDK type 2 always opens GrantActivity whatever the liveness type. Otherwise liveness types
     * 1, 2 and 3 each open their own detection activity, and any other type ends detection with
     * ILLEGAL_PARAMETER.
     */
    public final void startLivenessActivity() {
        int sdkType = DeviceSettings.getSdkType(context);
        LivenessConfig livenessConfig = DeviceSettings.getLivenessConfig(context);
        // The detect flag is cleared before any screen opens; the protocol status preference is
        // reset only on the branch that is not type 2.
        DeviceSettings.setDetectFlag(context,false);
        if(sdkType == 2) {
            Intent intent = new Intent(context, GrantActivity.class);
            intent.putExtra("liveness_type", livenessConfig.livenessType);
            intent.putExtra("protocol_status", false);
            intent.putExtra("verticalCheckType", verticalCheckType);
            intent.putExtra("logoFileName", logoFileName);
            intent.putExtra("language", language);
            intent.putExtra("videoKey", LivenessManager.getInstance(context).videoKey);
            // The stored context is the application context, which Android allows to start an
            // activity only with FLAG_ACTIVITY_NEW_TASK.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            DeviceSettings.setProtocolStatus(context, false);
            if (livenessConfig.livenessType == 1) {
                Intent intent = new Intent(context, FmpLivenessActivity.class);
                intent.putExtra("liveness_type", livenessConfig.livenessType);
                intent.putExtra("protocol_status", false);
                intent.putExtra("verticalCheckType", verticalCheckType);
                intent.putExtra("logoFileName", logoFileName);
                intent.putExtra("language", language);
                intent.putExtra("videoKey", LivenessManager.getInstance(context).videoKey);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (livenessConfig.livenessType == 2) {
                Intent intent = new Intent(context, ActionLivenessActivity.class);
                intent.putExtra("liveness_type", livenessConfig.livenessType);
                intent.putExtra("protocol_status", false);
                intent.putExtra("verticalCheckType", verticalCheckType);
                intent.putExtra("logoFileName", logoFileName);
                intent.putExtra("language", language);
                intent.putExtra("videoKey", LivenessManager.getInstance(context).videoKey);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else if (livenessConfig.livenessType == 3) {
                Intent intent = new Intent(context, FmpColorfulActivity.class);
                intent.putExtra("liveness_type", livenessConfig.livenessType);
                intent.putExtra("protocol_status", false);
                intent.putExtra("verticalCheckType", verticalCheckType);
                intent.putExtra("logoFileName", logoFileName);
                intent.putExtra("language", language);
                intent.putExtra("videoKey", LivenessManager.getInstance(context).videoKey);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            } else {
                finishDetect(ResultCode.ILLEGAL_PARAMETER.code,
                        String.format(ResultCode.ILLEGAL_PARAMETER.message, "livenesstype"),
                        null);
            }
        }
    }

    /**
     * 标记检测开始；若已在检测中，则以 REQUEST_FREQUENTLY 结束并返回 true
     */
    public final boolean tryBeginDetect() {
        boolean result = false;
        // The same class lock as startInit protects the check-and-set of detecting, so only one
        // caller can begin a detection.
        synchronized (LivenessSdk.class) {
            if (detecting) {
                // Because the code is REQUEST_FREQUENTLY, finishDetect leaves detecting, starting,
                // bizToken and the report data of the running detection as they are.
                finishDetect(
                        ResultCode.REQUEST_FREQUENTLY.code,
                        ResultCode.REQUEST_FREQUENTLY.message,
                        null);
                result = true;
            } else {
                detecting = true;
                result = false;
            }
        }
        return result;
    }
}
