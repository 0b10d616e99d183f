/*
 * Implements the mouth-open liveness action on top of the shared Verification pipeline. That
 * pipeline calls featureVerify only after a frame has passed the centering, size and DT-score
 * checks and at least one earlier frame is cached. The current frame must first hold a
 * near-frontal pose. It must then stay close to the most recently cached frame in face-box area,
 * face-box centre and pose. Only then is it scored by how far its mouth value has moved from any
 * cached frame. The saveInfoQuality override limits which later bitmaps may replace the two kept
 * photos to frames whose mouth value is zero.
 */
package com.dalvavex.sdk.live.verify;

import android.graphics.Rect;
import android.support.annotation.NonNull;

import com.dalvavex.sdk.live.enums.ActionDifficult;
import com.veldevia.so.Log;
import com.veldevia.so.struct.FrameInfo;

import java.util.LinkedList;

public class MouthOpen extends Verification {
    public static final String TAG = "MouthOpen";

    /**
     * Maximum allowed value of |1 - cachedArea/currentArea| between the cached and current face
     * boxes.
     */
    public final float RANGE_SIZE = 0.3f;
    /**
     * Pixel limits on face-box centre movement per difficulty; any other difficulty gives 0, and
     * no absolute offset is below 0, so locationCompare then always fails.
     */
    public final int RANGE_LOCATION_EASY = 15;
    public final int RANGE_LOCATION_HARD = 10;
    /**
     * Pose limit for yaw and roll; pitch is allowed twice this (30), both for the absolute pose in
     * toward and for the change in towardCompare.
     */
    public final int RANGE_TOWARDS = 15;

    public MouthOpen(@NonNull ActionDifficult difficult) {
        // Caps the cache at 5 frames, which is also the most frames getMouthOpenScore compares
        // against.
        super(difficult, 5);
    }

    @Override
    public int featureVerify(ActionDifficult difficult, LinkedList<FrameInfo> cachInfos, FrameInfo currentInfo) {
        Log.d("Verify", "MouthOpen featureVerify start");
        //姿态验证
        if (!toward(currentInfo)) {
            Log.d("Verify", "MouthOpen featureVerify toward fail");
            // This code is below VERIFY_FAIL, so Verification's coverFrameInfo clears the cache;
            // the plain VERIFY_FAIL for drift below keeps the frame cached instead.
            return -10603;
        }

        // getLast is the most recently cached frame, so drift is measured from frame to frame
        // rather than from the oldest cached frame.
        Rect rectFirst = cachInfos.getLast().getFaceRect();
        Rect rectCurrent = currentInfo.getFaceRect();
        //脸框大小变化
        if (!sizeCompare(rectFirst, rectCurrent) ||//大小变化范围
                !locationCompare(difficult, rectFirst, rectCurrent) ||//人脸框中心像素距离范围
                !towardCompare(cachInfos.getLast(), currentInfo)) {  //三个姿态变化范围
            return VERIFY_FAIL;
        }
        return getMouthOpenScore(cachInfos, currentInfo);
    }

    @Override
    public boolean saveInfoQuality(FrameInfo info) {
        return super.saveInfoQuality(info) && info.getMouth() == 0;
    }

    private int getLocationRange(ActionDifficult difficult) {
        switch (difficult) {
            case EASY:
                return RANGE_LOCATION_EASY;
            case HARD:
                return RANGE_LOCATION_HARD;
        }
        return 0;
    }

    private float getSizeRange() {
        return RANGE_SIZE;
    }

    private int getTowardsRange() {
        return RANGE_TOWARDS;
    }

    private int getMouthOpenScore(LinkedList<FrameInfo> cachInfos, FrameInfo currentInfo){
        int score = 0;
        float disMouth;
        int currMouth = currentInfo.getMouth();

        for(int i = 0, len = cachInfos.size();i < len;i++){
            // Example: current mouth 2500 against a cached 0 gives 25.0, which rounds to 25, and
            // integer division by 10 gives 2; any difference under 950 scores 0, because rounding
            // then yields at most 9.
            disMouth = Math.abs(currMouth - cachInfos.get(i).getMouth())/100f;
            int tmpScore = Math.round(disMouth)/10;
            // Keeps the largest score over all cached frames, so one closed-mouth baseline frame
            // is enough for a high score.
            score = tmpScore > score ? tmpScore : score;
        }
        Log.d(TAG, "当前帧分数：" + score);
        return score;
    }

    private boolean sizeCompare(Rect rectFirst, Rect rectCurrent) {
        if (rectCurrent.width() != 0 && rectCurrent.height() != 0) {
            // Example: a 100x100 cached box and a 110x110 current box give 1 - 10000/12100 ≈ 0.17,
            // which passes; an 80x80 current box gives 1 - 1.5625 ≈ -0.56, which fails. The limit
            // is asymmetric: the area may grow to about 1.43 times but shrink only to about 0.77
            // times.
            float size = (rectFirst.width() * rectFirst.height()) * 1.0f / (rectCurrent.width() * rectCurrent.height());
            size = 1 - size;
            float range = getSizeRange();
            if (Math.abs(size) > range) {
                Log.d(TAG, "sizeCompare fail: size变化=" + Math.abs(size));
                return false;
            }
            return true;
        } else {
            Log.d(TAG, "sizeCompare fail: width or height 为0");
            return false;
        }
    }

    private boolean locationCompare(ActionDifficult difficult, Rect rectFirst, Rect rectCurrent) {
        int disPixel = getLocationRange(difficult);
        // Centres use integer halving, so odd widths and heights round down by up to one pixel.
        int xOffset = Math.abs((rectFirst.left + rectFirst.width() / 2) - (rectCurrent.left + rectCurrent.width() / 2));
        int yOffset = Math.abs((rectFirst.top + rectFirst.height() / 2) - (rectCurrent.top + rectCurrent.height() / 2));
        if (xOffset < disPixel &&//水平变化最大像素值
                yOffset < disPixel) {//垂直变化最大像素值
            return true;
        } else {
            Log.d(TAG, "locationCompare fail: "
                    + "中心X偏移" + xOffset
                    + " | 中心Y偏移" + yOffset);
            return false;
        }
    }

    private boolean toward(FrameInfo frameInfo) {
        boolean ret = true;
        int currentYaw = frameInfo.getYaw();//水平
        int currentPitch = frameInfo.getPitch();//垂直
        int currentRoll = frameInfo.getRoll();//倾斜
        int rangeToward = getTowardsRange();
        // Checks the absolute pose of the current frame, while towardCompare checks the change
        // against the cached frame.
        if (Math.abs(currentYaw) >= rangeToward
                || Math.abs(currentPitch) >= rangeToward * 2
                || Math.abs(currentRoll) >= rangeToward) {
            Log.d(TAG,"toward fail: 水平倾斜" + currentYaw + " | 垂直倾斜" + currentPitch + " | 倾斜倾斜" + currentRoll);
            ret = false;
        }
        return ret;
    }

    private boolean towardCompare(FrameInfo first, FrameInfo current) {
        boolean ret = true;
        int firstYaw = first.getYaw();
        int currentYaw = current.getYaw();
        int firstPitch = first.getPitch();
        int currentPitch = current.getPitch();
        int firstRoll = first.getRoll();
        int currentRoll = current.getRoll();
        int rangeToward = getTowardsRange();
        if (Math.abs(firstYaw - currentYaw) >= rangeToward//水平变化范围
                || Math.abs(firstPitch - currentPitch) >= rangeToward * 2//垂直变化范围
                || Math.abs(firstRoll - currentRoll) >= rangeToward) {//倾斜变化范围
            Log.d(TAG,"towardCompare fail: 水平变化" + Math.abs(firstYaw - currentYaw)
                    + " | 垂直变化" + Math.abs(firstPitch - currentPitch)
                    + " | 倾斜变化" + Math.abs(firstRoll - currentRoll));
            ret = false;
        }
        return ret;
    }

}
