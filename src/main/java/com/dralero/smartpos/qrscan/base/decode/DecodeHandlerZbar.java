/*
 * Runs on the decode thread. It takes preview frames as message 10000, with the bytes in obj and
 * width and height in arg1 and arg2, and quits its looper on 10001. An "isDecoding" flag in the
 * "scanParam" shared preferences is set before each decode and cleared afterwards. While the flag
 * is set, frames are skipped. Each frame is rotated a quarter turn and decoded by
 * QuickScannerZbar. The outcome goes to the library's scan handler as 10004 with the text or as
 * 10005, and a successful result also goes to the library callback.
 */
package com.dralero.smartpos.qrscan.base.decode;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.dralero.smartpos.aidl.qrscan.QuickScannerZbar;
import com.dralero.smartpos.qrscan.base.QuickScanLibraryCallbackZbar;
import com.dralero.smartpos.qrscan.base.QuickScanLibraryZbar;

public class DecodeHandlerZbar extends Handler {
    private QuickScanLibraryZbar mQuickScanLibrary = null;
    private Context mContext = null;
    private boolean isDecoding = false;


    DecodeHandlerZbar(Context context,QuickScanLibraryZbar mQuickScanLibrary) {
        mContext = context;
        this.mQuickScanLibrary = mQuickScanLibrary;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 10000: // decode a preview frame
                if(mContext !=null) {
                    SharedPreferences scanParam = mContext.getSharedPreferences(
                            "scanParam", Context.MODE_PRIVATE);
                    // The flag lives in shared preferences, so any code using the same "scanParam"
                    // file sees it. commit writes it synchronously.
                    isDecoding = scanParam.getBoolean("isDecoding", false);
                }

                if(!isDecoding) {
                    SharedPreferences scanParam = mContext.getSharedPreferences(
                            "scanParam", Context.MODE_PRIVATE);
                    SharedPreferences.Editor editor = scanParam.edit();
                    editor.putBoolean("isDecoding", true);
                    editor.commit();
                    // The finally block clears the flag even if decode throws, so one bad frame
                    // does not block later frames.
                    try {
                        decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                    } finally {
                        scanParam.edit().putBoolean("isDecoding", false).commit();
                    }
                }
                break;
            case 10001: // quit
                Looper.myLooper().quit();
                break;
        }
    }

    private byte[] rotatedData ;
    private void decode(byte[] data, int width, int height) {
        String resultString = null;
        if (data == null) {
            return;
        } else {
            // Rotates clockwise: the pixel at column x and row y of a width-wide image moves to
            // row x and column height-1-y of a height-wide image. With width 4 and height 2, index
            // 0 goes to 1 and index 7 (x 3, y 1) goes to 6. Bytes beyond width*height stay zero.
            rotatedData = new byte[data.length];
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    rotatedData[x * height + height - y - 1] = data[x + y
                            * width];
                }
            }

            QuickScannerZbar quickScanner = new QuickScannerZbar();
            // A new scanner is created and initialised for each frame. Status 1 means ready; any
            // other status is logged and the frame counts as failed.
            int status = quickScanner.libInit(mContext);

            if (status == 1) {
                // Width and height are passed swapped because the rotated image is height pixels
                // wide.
                resultString = quickScanner.quickDecode(rotatedData, height,width,"data/ct/libbc-jni.so",null);
            } else {
                Log.d("Scan Lib Error", "ErrorCode:" + status);
            }
            if(mContext !=null) {
                SharedPreferences scanParam = mContext.getSharedPreferences(
                        "scanParam", Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = scanParam.edit();
                editor.putBoolean("isDecoding", false);
                editor.commit();
            }
        }
        // A null frame returns earlier without sending either message. A failed decode sends
        // 10005, which makes the scan handler request another frame.
        if (resultString != null) {
            if(mQuickScanLibrary.getQuickScanHandler() !=null) {
                Message msg = new Message();
                msg.obj = resultString;
                msg.what = 10004; // decode succeeded
                mQuickScanLibrary.getQuickScanHandler().sendMessage(msg);
            }
            QuickScanLibraryCallbackZbar mQuickScanLibraryCallback = mQuickScanLibrary.getCallback();
            if(mQuickScanLibraryCallback !=null){
                mQuickScanLibraryCallback.onReceivedScanResult(resultString);
            }

        } else {
            if(mQuickScanLibrary.getQuickScanHandler() !=null) {
                // decode failed
                mQuickScanLibrary.getQuickScanHandler().sendEmptyMessage(10005);
            }
        }
    }
}
