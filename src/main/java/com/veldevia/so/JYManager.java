/*
 * Wraps the SDK singleton reached through veldeViaVVSDK.getInstance behind one shared manager.
 * initialize stores a context and license in a static field, getInstance returns that manager or
 * throws IllegalStateException, and init must run before the data calls. init verifies the license
 * against the app's package name and SHA1 signing info, loads model files from assets into the SDK
 * and stores the handle the SDK creates in instance. The image and data methods forward to the SDK
 * while holding the static mLock, passing that handle where the SDK call takes one, and release
 * frees the handle.
 */
package com.veldevia.so;

import android.content.Context;
import android.support.annotation.NonNull;

import com.dalvavex.sdk.live.enums.ActionType;
import com.dalvavex.sdk.utils.AppInfoUtils;
import com.veldevia.so.struct.BitmapInfo;
import com.veldevia.so.struct.BufParam;
import com.veldevia.so.struct.ValueMap;
import com.veldevia.so.struct.jyDataParam;
import com.veldevia.so.struct.jyVersionParam;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public final class JYManager {

  public static final String SDK_VERSION = "1.5.2";
  public static final String TAG = "JYManager";
  /**
   * Static lock, so SDK calls from different threads do not overlap, even across managers.
   */
  public static final Object mLock = new Object();
  public static JYManager jyManager;
  public final int MODEL_TYPE_DT = 1;
  public boolean isInited;
  public int instance;
  public Context context;
  public String license;
  public ArrayList<byte[]> photos;

  public JYManager(Context context, @NonNull String license) {
    this.context = context;
    this.license = license;
    this.photos = new ArrayList<>();
  }

  public static final JYManager getInstance() {
    if (jyManager == null) {
      throw new IllegalStateException("未执行 JYManager.initialize方法");
    }
    return jyManager;
  }

  public static void initialize(Context context, @NonNull String license) {
    // A later call replaces the stored manager; getInstance then returns the new one, whose
    // isInited is false until init runs.
    jyManager = new JYManager(context, license);
  }

  private veldeViaVVSDK instance() { return veldeViaVVSDK.getInstance(); }

  public String getSDKVersion() {
    return SDK_VERSION;
  }

  public String getSOVersion() {
    // Returns null before init has set isInited, or when getVersion returns a nonzero code.
    if (this.isInited) {
      final jyVersionParam version = new jyVersionParam();
      final int ret = instance().getVersion(version);
      return ret == 0 ? version.getVersion() : null;
    }
    return null;
  }

  private boolean virefyLicense() {
    final veldeViaVVSDK sdk = instance();
    // Clears earlier values, then sets the package name, its SHA1 signing info and, under key 100,
    // the license; only a zero result from package_virefy counts as verified.
    sdk.package_clear();
    sdk.package_setValue(0, context.getPackageName().getBytes());
    sdk.package_setValue(0, AppInfoUtils.getSingInfo(context, context.getPackageName(), "SHA1").getBytes());
    sdk.package_setValue(100, license.getBytes());
    final BufParam buffer = new BufParam();
    int ret = sdk.package_virefy(buffer);
    return ret == 0;
  }

  public boolean init() {
    synchronized (mLock) {
      try {
        // A failed check throws IllegalStateException out of init, since only IOException is
        // caught.
        if (!virefyLicense()) throw new IllegalStateException("未获得授权");

        InputStream is = context.getAssets().open("jyDT_HalfFloatModel.dat");
        byte[] bytes = new byte[is.available()];
        is.read(bytes);
        is.close();
        instance().pushModel(MODEL_TYPE_DT, bytes);

        final ActionType[] actions = new ActionType[]{ActionType.EYE, ActionType.NOD, ActionType.SHAKE, ActionType.MOUTH};
        final String[] names = new String[]{"jyEyeClose_HalfFloatModel.dat", "jyHeadNod_HalfFloatModel.dat", "jyHeadShake_HalfFloatModel.dat", "jyOpenMouth_HalfFloatModel.dat"};
        // actions[i] pairs with names[i], so both arrays must keep the same length and order; a
        // negative pushModel result returns false before any handle is created.
        for (int i = 0; i < actions.length; i++) {
          is = context.getAssets().open(names[i]);
          bytes = new byte[is.available()];
          is.read(bytes);
          is.close();
          final int ret = instance().pushModel(actions[i].getValue(), bytes);
          if (ret < 0) {
            return false;
          }
        }

        this.instance = instance().createInstance();
        // A negative handle leaves isInited false while init still returns true, so callers should
        // check isInited().
        this.isInited = this.instance >= 0;

        return true;
      } catch (IOException e) {
        e.printStackTrace();
        return false;
      }
    }
  }

  public boolean isInited() {
    return this.isInited;
  }

  /**
   * Unlike pushData, this call takes no instance handle.
   */
  public int pushCaptureImg(BitmapInfo bitmapInfo) {
    synchronized (mLock) {
      return instance().pushCaptureImg(bitmapInfo.getRgb(), bitmapInfo.getWidth(), bitmapInfo.getHeight());
    }
  }

  public int clearAllCaptureImg() {
    synchronized (mLock) {
      final int ret = instance().clearAllCaptureImg();
      return ret;
    }
  }

  public int pushData(int faceID, BitmapInfo bitmapInfo) {
    synchronized (mLock) {
      final int ret = instance().pushData(this.instance, faceID, bitmapInfo.getRgb(), bitmapInfo.getWidth(), bitmapInfo.getHeight());
      return ret;
    }
  }

  public int getFrameValue(ValueMap valueMap) {
    synchronized (mLock) {
      final int ret = instance().getFrameValue(this.instance, valueMap);
      return ret;
    }
  }

  public ArrayList<byte[]> getPhotos() {
    return photos;
  }

  public int getPicDataArray(jyDataParam jyDataParam) {
    synchronized (mLock) {
      final int ret = instance().getPicDataArray(jyDataParam);
      return ret;
    }
  }

  public void release() {
    // Frees the handle only if init produced one, then marks the manager as not initialised.
    if (this.isInited) instance().releaseInstance(this.instance);
    this.isInited = false;
  }

}
