/*
 * Scores an eye-close action from face frames and accepts a frame only while the head faces
 * forward and holds still. featureVerify first checks the current frame's yaw, pitch and roll. It
 * then compares face box size, centre and angles against the last history frame, and only after
 * that scores the eye-close change against every history frame. It returns -10603 for a turned
 * head, -1 for a moved or resized face, or a score of 0 or more.
 */
package com.dalvavex.sdk.live.verify;

import android.graphics.Rect;
import android.support.annotation.NonNull;

import com.dalvavex.sdk.live.enums.ActionDifficult;
import com.veldevia.so.Log;
import com.veldevia.so.struct.FrameInfo;

import java.util.LinkedList;

/***
 * 闭眼动作验证
 * 检测要求：
 *              sizeCompare:两次动作中，检测框的宽高大小变化比例不超过30% ，否则失败
 *              locationCompare:两次动作中，检测框的横纵坐标移动的距离不超过10px（易）或5px（难），否则失败
 *              toward:各个偏转角度不超过15°，否则失败
 *              towardCompare: 各个偏角差值不超过15°，否则失败
 *
 */
public class EyeClose extends Verification {
    public static final String TAG = "EyeClose";
    public final float RANGE_SIZE=0.3F;
    public final int RANGE_LOCATION_EASY=10;
    public final int RANGE_LOCATION_HARD=5;
    public final int RANGE_TOWARDS=15;

    public EyeClose(@NonNull ActionDifficult mDifficulty) {
        super(mDifficulty, 5);
    }

    private float getSizeRange() {
        return RANGE_SIZE;
    }

    private int getTowardsRange() {
        return RANGE_TOWARDS;
    }

    /**
     * 闭眼动作分值对比函数，取当前帧与历史帧闭眼值差值的最大离散分值
     * @param history 历史帧
     * @param frameInfo 当前帧
     * @return 分值
     */
    private int getEyeCloseScore(LinkedList<FrameInfo> history, FrameInfo frameInfo) {
        // Starts at 0, so an empty history yields 0; each step keeps the largest scaled
        // difference.
        int score=0;
        int size=0;
        int eyeClose=0;
        int diff=0;
        eyeClose=frameInfo.getEyeClose();
        int eyeClose_old=0;
        size=history.size();
        for (int i=0;i<size;i++){
            eyeClose_old=history.get(i).getEyeClose();
            diff=Math.abs(eyeClose-eyeClose_old);
            // Scales the raw difference in two steps: 12345 becomes round(123.45)=123, then
            // 123/10=12, so a difference of about 1000 is needed to reach a score of 1.
            diff=Math.round((float)diff/100);
            diff/=10;
            if(diff>score){
                score=diff;
            }
        }
        Log.d(TAG,"当前帧分数："+eyeClose);
        return score;
    }

    private int getLocationRange(ActionDifficult difficulty) {
        int result=0;
        // Only EASY and HARD set a range; any other difficulty leaves 0, and locationCompare then
        // fails because no distance is below 0.
        switch (difficulty){
            case EASY:
                result=RANGE_LOCATION_EASY;
                break;
            case HARD:
                result=RANGE_LOCATION_HARD;
                break;
        }
        return result;
    }

    private boolean locationCompare(ActionDifficult mDifficulty,Rect faceRect_old, Rect faceRect) {
        // Box centres use integer division: left 100 with width 201 gives 100+100=200.
        int c_x_old=faceRect_old.left+faceRect_old.width()/2;
        int c_y_old=faceRect_old.top+faceRect_old.height()/2;
        int c_x=faceRect.left+faceRect.width()/2;
        int c_y=faceRect.top+faceRect.height()/2;
        int range=getLocationRange(mDifficulty);
        // The comparison is strict: with EASY a centre shift of 8 on both axes passes and 10
        // fails; HARD needs under 5 on each axis.
        if(Math.abs(c_x_old-c_x)<range&&Math.abs(c_y_old-c_y)<range){
            return true;
        }
        Log.d(TAG, "locationCompare fail: "
                +"中心X偏移"+Math.abs(c_x_old-c_x)
                +" | "+"中心Y偏移"+Math.abs(c_y_old-c_y));
        return false;
    }

    private boolean sizeCompare(Rect faceRect_old, Rect faceRect) {
        // Guards the division below; with two empty boxes 0/0 gives NaN, which never compares
        // greater than the range and so would pass.
        if(faceRect.width()==0||faceRect.height()==0){
            Log.d(TAG, "sizeCompare fail: "+"width or height 为0");
            return false;
        }
        float size_old = faceRect_old.width()*faceRect_old.height()*1.0f;
        float size = faceRect.width()*faceRect.height()*1.0f;
        // Change is measured against the current area: old 100x100 and new 90x90 give
        // |1-10000/8100| = 0.23, within 0.3.
        float changeRate = Math.abs(1-size_old/size);
        float range_size = getSizeRange();
        if(changeRate>range_size){
            Log.d(TAG, "sizeCompare fail: "+"size变化="+changeRate);
            return false;
        }
        return true;
    }

    /**
     * 判断角度是否满足要求
     * @param frameInfo 当前帧
     * @return 是否满足
     */
    private boolean toward(FrameInfo frameInfo) {
        int range_toward = getTowardsRange();
        // Angle magnitudes are compared against 15, so both directions are limited.
        if(Math.abs(frameInfo.getYaw())>=range_toward||Math.abs(frameInfo.getPitch())>=range_toward||Math.abs(frameInfo.getRoll())>=range_toward){
            Log.d(TAG, "toward fail: "+"水平倾斜"+frameInfo.getYaw()+" | "
                    +"垂直倾斜"+frameInfo.getPitch()+" | "
                    +"倾斜倾斜"+frameInfo.getRoll());
            return false;
        }
        return true;
    }

    private boolean towardCompare(FrameInfo history_old,FrameInfo frameInfo) {
        int range_toward=getTowardsRange();
        // Each angle may differ from the last history frame by less than 15; a change of exactly
        // 15 fails.
        if(Math.abs(history_old.getYaw()-frameInfo.getYaw())>=range_toward
                ||Math.abs(history_old.getPitch()-frameInfo.getPitch())>=range_toward
                ||Math.abs(history_old.getRoll()-frameInfo.getRoll())>=range_toward){
            Log.d(TAG, "towardCompare fail: "+"水平变化"+Math.abs(history_old.getYaw()-frameInfo.getYaw())+" | "
                    +"垂直变化"+Math.abs(history_old.getPitch()-frameInfo.getPitch())+" | "
                    +"倾斜变化"+Math.abs(history_old.getRoll()-frameInfo.getRoll()));
            return false;
        }
        return true;
    }
    @Override
    public int featureVerify(ActionDifficult mDifficulty, LinkedList<FrameInfo> history, FrameInfo frameInfo) {
        int score=-1;
        // The pose check runs first and needs no history. Everything after it calls
        // history.getLast(), which throws on an empty LinkedList, so history must hold at least
        // one frame here.
        if(!toward(frameInfo)) {
            score=-10603;
            return score;
        }
        Rect lastRect=history.getLast().getFaceRect();
        Rect currentRect=frameInfo.getFaceRect();
        // The three checks short-circuit in this order and look only at the last history frame,
        // while the score below scans the whole history; any failure leaves score at -1.
        if(sizeCompare(lastRect,currentRect)&&locationCompare(mDifficulty,lastRect,currentRect)&&towardCompare(history.getLast(),frameInfo)){
            // 符合动作标准取最大的值
            score=getEyeCloseScore(history,frameInfo);
        }
        return score;
    }

    @Override
    public boolean saveInfoQuality(FrameInfo frameInfo) {
        // On top of the base check, the frame's eye-close value must be exactly 0.
        return super.saveInfoQuality(frameInfo)&&frameInfo.getEyeClose()==0;
    }
}
