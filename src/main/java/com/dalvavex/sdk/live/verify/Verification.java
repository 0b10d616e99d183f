/*
 * Base class for per-action liveness checks. verify runs once per camera frame, fills the shared
 * currentInfo through LiveManager, and applies generic face checks before handing off to the
 * subclass's featureVerify. A rolling cache of copied frames (cachInfos, capped at cachMax) is the
 * baseline that featureVerify compares against. Any generic check failure, or a subclass result
 * below VERIFY_FAIL, empties that cache. Alongside it, saveInfos keeps at most two bitmaps, chosen
 * by DT score and saveInfoQuality, and getSaveInfos exposes them.
 */
package com.dalvavex.sdk.live.verify;

import android.graphics.Rect;
import android.support.annotation.NonNull;

import com.dalvavex.sdk.live.LiveManager;
import com.dalvavex.sdk.live.enums.ActionDifficult;
import com.veldevia.so.Log;
import com.veldevia.so.struct.BitmapInfo;
import com.veldevia.so.struct.FrameInfo;

import java.util.ArrayList;
import java.util.LinkedList;

public abstract class Verification {

    public static final String TAG = "Verify";

    public static final int VERIFY_FAIL = -1;
    public static final int VERIFY_PASS = 0;

    public final ActionDifficult difficult;
    public final LinkedList<FrameInfo> cachInfos;
    /**
     * Reused for every frame and overwritten by getFrameValue, so saveFrame stores copies rather
     * than this object.
     */
    public final FrameInfo currentInfo;
    public final ArrayList<BitmapInfo> saveInfos;
    public final int cachMax;

    public final double FACE_MAX = 0.5; //脸宽(高)最大值占（图片）宽高百分比
    /**
     * 0.3f is a float widened to double, so comparisons use about 0.30000001 rather than exactly
     * 0.3.
     */
    public final double FACE_MIN = 0.3f; //脸宽(高)最小值占（图片）宽高百分比

    public final int SAVE_TOWARD = 15;  //质量好坏得分阀值（值不小于15为坏帧）

    /**
     * Thresholds for the integer average DT score computed in dtPass.
     */
    public final int DT_SCORE_EASY = 99000;
    public final int DT_SCORE_HARD = 99800;

    /**
     * DT score of the bitmap currently held in saveInfos slot 0; saveBitmapInfo compares new
     * frames against it.
     */
    public int firstDtScore;

    public Verification(@NonNull ActionDifficult difficult,int frameCount) {
        this.difficult = difficult;
        cachInfos = new LinkedList<>();
        currentInfo = new FrameInfo();
        cachMax = frameCount;
        saveInfos = new ArrayList<>();
    }

    public int getDTScore(){
        int dtScore = 0;
        // A difficulty other than EASY or HARD leaves the threshold at 0.
        switch (difficult) {
            case EASY:
                dtScore = DT_SCORE_EASY;
                break;
            case HARD:
                dtScore = DT_SCORE_HARD;
                break;
        }
        return dtScore;
    }

    public abstract int featureVerify(ActionDifficult difficult, LinkedList<FrameInfo> cachInfo, FrameInfo currentInfo);

    public boolean saveInfoQuality(FrameInfo currentInfo){
        return currentInfo.getYaw() < SAVE_TOWARD && currentInfo.getPitch() < SAVE_TOWARD && currentInfo.getRoll() < SAVE_TOWARD;
    }

    public int verify(BitmapInfo bitmapInfo) {
        int frameValue;
        int result;
        int imageWidth = bitmapInfo.getWidth();
        int imageHeight = bitmapInfo.getHeight();

        frameValue = LiveManager.getInstance().getFrameValue(currentInfo);

        // On this code the method returns without touching the cache or the saved bitmaps.
        if (frameValue == -5003) {
            result = VERIFY_FAIL;
            Log.d(TAG, "getFrameValue fail");
        } else {
            Rect faceRect = currentInfo.getFaceRect();
            //人脸在中心
            result = faceCenter(faceRect, imageWidth, imageHeight);
            if (result != VERIFY_PASS) {
                Log.d(TAG, "faceCenter fail");
                // Clearing the cache means the next passing frame becomes a fresh baseline rather
                // than being compared with frames taken before the face moved.
                throwFrame();
                return result;
            }

            //人脸大小比例验证
            result = checkSize(faceRect, imageWidth, imageHeight);
            if (result != VERIFY_PASS) {
                Log.d(TAG, "checkSize fail");
                throwFrame();
                return result;
            }

            if(!dtPass()){
                Log.d(TAG, "dtPass fail");
                throwFrame();
                return VERIFY_FAIL;
            }

            // The first frame after an empty cache only becomes the baseline and is reported as
            // VERIFY_FAIL; featureVerify needs at least one cached frame.
            if (cachInfos.isEmpty()) {
                saveFrame();
                result = VERIFY_FAIL;
            } else {
                result = featureVerify(difficult, cachInfos, currentInfo);
                coverFrameInfo(result);
            }
            // Bitmaps are saved for every frame that passed the generic checks, whatever
            // featureVerify returned.
            saveBitmapInfo(bitmapInfo);
            return result;
        }

        return result;
    }

    public ArrayList<BitmapInfo> getSaveInfos() {
        return saveInfos;
    }

    private int faceCenter(Rect rect, int imageWidth, int imageHeight) {
        if (rect.width() == 0 || rect.height() == 0) {
            return -5004;
        }
        int pixels = Math.min(imageWidth, imageHeight);
        // Example: a 640x480 image gives disPixels 160 around centre (320,240), so the face centre
        // must lie strictly inside x 160..480 and y 80..400.
        int disPixels = pixels / 3;
        int x1 = rect.left + rect.width() / 2;
        int y1 = rect.top + rect.height() / 2;
        int xHalf = imageWidth / 2;
        int yHalf = imageHeight / 2;
        if (x1 > (xHalf - disPixels) && x1 < (xHalf + disPixels)
                && y1 > (yHalf - disPixels) && y1 < (yHalf + disPixels)) {
            return VERIFY_PASS;
        }
        return -5004;
    }

    private int checkSize(Rect rect, int imageWidth, int imageHeight) {
        // Measures the face against the shorter image side; for a 480x640 portrait image the face
        // width must be about 144 to 240 pixels. -10601 means too small and -10600 means too
        // large.
        if (imageWidth < imageHeight) {//人脸适应图片比较短的边
            if (rect.width() * 1.0f / imageWidth < FACE_MIN) {
                return -10601;
            } else if (rect.width() * 1.0f / imageWidth > FACE_MAX) {
                return -10600;
            }
        } else {
            if (rect.height() * 1.0f / imageHeight < FACE_MIN) {
                return -10601;
            } else if (rect.height() * 1.0f / imageHeight > FACE_MAX) {
                return -10600;
            }
        }
        return VERIFY_PASS;
    }

    private boolean dtPass() {
        int count = 0;
        int currentScore = currentInfo.getDTScore();

        // Averages the current frame with all cached frames using integer division. Example: 99500
        // and one cached 98600 give 198100/2 = 99050, which passes EASY but fails HARD.
        for (FrameInfo info : cachInfos) {
            currentScore += info.getDTScore();
            count++;
        }

        Log.d(TAG, "dtPass fail:" + currentScore/(count + 1));
        if(currentScore/(count + 1) < getDTScore()){
            return false;
        }
        return true;
    }

    public void saveFrame() {
        FrameInfo frameInfo = new FrameInfo();
        frameInfo.copy(currentInfo);
        // FIFO eviction: the oldest frame is dropped so the cache never exceeds cachMax.
        if (cachInfos.size() == cachMax) {
            cachInfos.removeFirst();
        }
        cachInfos.add(frameInfo);
    }

    public void throwFrame() {
        cachInfos.clear();
    }

    private void coverFrameInfo(int resultCode){

        // Codes below -1, such as -10603, clear the cache; -1, 0 and positive scores keep the
        // frame as a new baseline.
        if (resultCode < VERIFY_FAIL) {
            throwFrame();
        } else {
            saveFrame();
        }
    }

    private void saveBitmapInfo(BitmapInfo bitmapInfo) {
        // The first two frames fill both slots unconditionally. Later frames must pass
        // saveInfoQuality; a higher DT score replaces slot 0 and raises firstDtScore, and
        // otherwise the frame overwrites slot 1.
        if(saveInfos.size() < 2){
            if(saveInfos.isEmpty()) firstDtScore = currentInfo.getDTScore();
            saveInfos.add(bitmapInfo);
        }else if (saveInfoQuality(currentInfo)) {
            if(currentInfo.getDTScore() > firstDtScore){
                saveInfos.set(0,bitmapInfo);
                firstDtScore = currentInfo.getDTScore();
            }else{
                saveInfos.set(1,bitmapInfo);
            }
        }
    }
}
