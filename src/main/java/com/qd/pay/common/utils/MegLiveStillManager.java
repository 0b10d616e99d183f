/*
 * Holds one shared setup for the MegLive face detection SDK. getInstance creates it once with the
 * first context, init copies the model file from assets to external storage and builds the
 * parameter map, and startPre and startDetect then hand that state to MegLiveManager. init must be
 * called before either start method, since both use megLiveManager, which init sets.
 */
package com.qd.pay.common.utils;

import android.content.Context;

import com.megvii.meglive_sdk.listener.DetectCallback;
import com.megvii.meglive_sdk.listener.PreCallback;
import com.megvii.meglive_sdk.manager.MegLiveManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.HashMap;

public class MegLiveStillManager {
    /**
     * volatile makes double-checked locking in getInstance publish a fully built instance to every
     * thread.
     */
    private static volatile MegLiveStillManager instance;
    private Context mContext;

    private MegLiveManager megLiveManager;
    private String modelPath = "";
    private static final String URL_PATH = "/faceid/v3/sdk/internal/get_license_and_config";

    private DetectCallback detectCallback;
    private PreCallback preCallback;
    private HashMap<String, Object> paramMaps;

    private MegLiveStillManager(Context context) {
        mContext = context;
    }

    /**
     * The context from the first call is kept for the life of the process; contexts passed later
     * are ignored.
     */
    public static MegLiveStillManager getInstance(Context mContext) {
        if (instance == null) {
            synchronized (MegLiveStillManager.class) {
                if (instance == null) {
                    instance = new MegLiveStillManager(mContext);
                }
            }
        }
        return instance;
    }

    public void init() {
        //设置模型文件路径
        modelPath = saveAssets("faceidmodel.bin", "model");

        paramMaps = new HashMap<>();
        paramMaps.put("url_path", URL_PATH);
        // The native library paths point under the app's internal files directory.
        paramMaps.put("so_path1", mContext.getFilesDir().getAbsolutePath() + "/libs/libmegface.so");
        paramMaps.put("so_path2", mContext.getFilesDir().getAbsolutePath() + "/libs/libMegActionFmpJni.so");
        megLiveManager = MegLiveManager.getInstance();
    }

    public void startPre(String sign, PreCallback preCallback) {
        // Uses the model path and parameter map from init; preCallback receives the pre-detection
        // result.
        megLiveManager.preDetect(mContext, sign, "zh", "https://api.megvii.com", modelPath, paramMaps, preCallback);
    }

    public void startDetect(DetectCallback detectCallback) {
        //人脸识别类型
        megLiveManager.setVerticalDetectionType(0);
        megLiveManager.startDetect(detectCallback);
    }

    /**
     * Copies the named asset to megvii/saveDir in the app's external files directory, overwriting
     * any earlier copy on each call. Returns the copied file's absolute path, or null when the
     * directory cannot be made or the copy throws.
     */
    private String saveAssets(String fileName, String saveDir) {
        String fileContent = null;
        File faceModDir = new File(mContext.getExternalFilesDir("megvii"), saveDir);
        if (faceModDir.exists() || faceModDir.mkdirs()) {
            File file = new File(faceModDir, fileName);
            FileOutputStream fos = null;
            InputStream in = null;
            try {
                byte[] buffer = new byte[1024];
                int byteCount;
                fos = new FileOutputStream(file);
                in = mContext.getAssets().open(fileName);
                // Copies in 1024-byte chunks until read returns -1 at end of asset.
                while ((byteCount = in.read(buffer)) != -1) {
                    fos.write(buffer, 0, byteCount);
                }
                // The path is set only after the whole asset is written, so a partial copy returns
                // null.
                fileContent = file.getAbsolutePath();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fos != null) {
                        fos.close();
                    }
                    if (in != null) {
                        in.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return fileContent;
    }

}
