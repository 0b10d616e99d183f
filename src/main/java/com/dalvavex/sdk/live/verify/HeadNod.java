/*
 * Scores a nod from face frames, allowing vertical head movement while limiting turning and
 * tilting. featureVerify rejects a frame with a large yaw or roll, then checks the face box and
 * angles against the last history frame. Finally it scores the up/down change against every
 * history frame. Difficulty sets both the movement tolerance and which head value is scored. The
 * result is -10603 for a turned or tilted head, -1 when the face moved or resized too much,
 * otherwise a score of 0 or more.
 */
package com.dalvavex.sdk.live.verify;

import android.graphics.Rect;
import android.support.annotation.NonNull;

import com.dalvavex.sdk.live.enums.ActionDifficult;
import com.veldevia.so.Log;
import com.veldevia.so.struct.FrameInfo;

import java.util.LinkedList;

/***
 * 点头动作验证
 * 检测要求：
 *              sizeCompare:两次动作中，检测框的宽高大小变化比例不超过30% ，否则失败
 *              locationCompare:两次动作中，检测框的横坐标移动的距离不超过20px（易）或10px（难），纵坐标不超过其2倍，否则失败
 *              toward:水平倾斜和左右倾斜不超过15° ，否则失败
 *              towardCompare: 水平倾斜和左右倾斜差值不超过15°，否则失败
 *
 */
public class HeadNod extends Verification {
    public static final String TAG = "HeadNod";
    public final float RANGE_SIZE=0.3F;
    public final int RANGE_LOCATION_EASY=20;
    public final int RANGE_LOCATION_HARD=10;
    public final int RANGE_TOWARDS=15;
    public final float NOD=100.0F;
    public HeadNod(@NonNull ActionDifficult mDifficulty) {
        super(mDifficulty, 5);
    }

    private float getSizeRange() {
        return RANGE_SIZE;
    }

    private int getTowardsRange() {
        return RANGE_TOWARDS;
    }

    /**
     * 点头动作分值对比函数，取当前帧与历史帧头部上下差值的最大离散分值
     * @param mDifficulty 难度
     * @param history 历史帧
     * @param frameInfo 当前帧
     * @return 分值
     */
    private int getNodScore(ActionDifficult mDifficulty,LinkedList<FrameInfo> history, FrameInfo frameInfo) {
        int score=0;
        int size=0;
        int diff=0;
        // EASY scores the signed headUp minus headDown value, so moving from down to up counts
        // both values; any other difficulty scores headDown alone.
        if(mDifficulty==ActionDifficult.EASY){
            int scoreCurrent = frameInfo.getHeadUp() - frameInfo.getHeadDown();
            size=history.size();
            for (int i=0;i<size;i++){
                int score_old=history.get(i).getHeadUp()-history.get(i).getHeadDown();
                diff=Math.abs(scoreCurrent-score_old);
                // Same two-step scaling in both branches: a change of 25000 gives round(250)=250,
                // then 25.
                diff=Math.round((float)diff/100);
                diff/=10;
                if(diff>score){
                    score=diff;
                }
            }
            Log.d(TAG,"当前帧分数："+score);
        }else {
            int scoreCurrent = frameInfo.getHeadDown();
            size=history.size();
            for (int i=0;i<size;i++){
                int score_old=history.get(i).getHeadDown();
                diff=Math.abs(scoreCurrent-score_old);
                diff=Math.round((float)diff/100);
                diff/=10;
                if(diff>score){
                    score=diff;
                }
            }
            Log.d(TAG,"当前帧分数："+score);
        }
        return score;
    }

    private int getLocationRange(ActionDifficult difficulty) {
        int result=0;
        // Only EASY and HARD set a range; any other difficulty leaves 0, and the location check
        // then always fails.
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
        int c_x_old=faceRect_old.left+faceRect_old.width()/2;
        int c_y_old=faceRect_old.top+faceRect_old.height()/2;
        int c_x=faceRect.left+faceRect.width()/2;
        int c_y=faceRect.top+faceRect.height()/2;
        int range=getLocationRange(mDifficulty);
        // The vertical shift may be twice the horizontal one: with EASY a shift of 15 across and
        // 35 down passes, since 15<20 and 35<40.
        if(Math.abs(c_x_old-c_x)<range&&Math.abs(c_y_old-c_y)<(range*2)){
            return true;
        }
        Log.d(TAG, "locationCompare fail: "
                +"中心X偏移"+Math.abs(c_x_old-c_x)
                +" | "+"中心Y偏移"+Math.abs(c_y_old-c_y));
        return false;
    }

    private boolean sizeCompare(Rect faceRect_old, Rect faceRect) {
        // Guards the division below; two empty boxes would otherwise give 0/0 = NaN, which passes
        // the greater-than test.
        if(faceRect.width()==0||faceRect.height()==0){
            Log.d(TAG, "sizeCompare fail: "+"width or height 为0");
            return false;
        }
        float size_old = faceRect_old.width()*faceRect_old.height()*1.0f;
        float size = faceRect.width()*faceRect.height()*1.0f;
        // Measured against the current area: old 100x100 and new 120x120 give |1-10000/14400| =
        // 0.31, which fails.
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
        // Pitch is left out because nodding changes it. Yaw and roll magnitudes are checked
        // against 15, so both directions are limited.
        if(Math.abs(frameInfo.getYaw())>=range_toward||Math.abs(frameInfo.getRoll())>=range_toward){
            Log.d(TAG, "toward fail: "+"水平倾斜"+frameInfo.getYaw()+" | "
                    +" 倾斜倾斜"+frameInfo.getRoll());
            return false;
        }
        return true;
    }

    private boolean towardCompare(FrameInfo history_old,FrameInfo frameInfo) {
        int range_toward=getTowardsRange();
        // Only yaw and roll changes against the last history frame are limited, each to under 15.
        if(Math.abs(history_old.getYaw()-frameInfo.getYaw())>=range_toward
                ||Math.abs(history_old.getRoll()-frameInfo.getRoll())>=range_toward){
            Log.d(TAG, "towardCompare fail: "+"水平变化"+Math.abs(history_old.getYaw()-frameInfo.getYaw())+" | "
                    +"倾斜变化"+Math.abs(history_old.getRoll()-frameInfo.getRoll()));
            return false;
        }
        return true;
    }
    @Override
    public int featureVerify(ActionDifficult mDifficulty, LinkedList<FrameInfo> history, FrameInfo frameInfo) {
        Log.d("Verify", "HeadNod featureVerify start");
        int score=-1;
        // The pose check needs no history. The steps after it call history.getLast(), which throws
        // on an empty LinkedList, so at least one history frame is required.
        if(!toward(frameInfo)) {
            score=-10603;
            return score;
        }
        Rect lastRect=history.getLast().getFaceRect();
        Rect currentRect=frameInfo.getFaceRect();
        // Short-circuits in size, location, angle order, all against the last history frame only;
        // on any failure score stays -1.
        if(sizeCompare(lastRect,currentRect)&&locationCompare(mDifficulty,lastRect,currentRect)&&towardCompare(history.getLast(),frameInfo)){
            // 符合动作标准取最大的值
             score=getNodScore(mDifficulty,history,frameInfo);
        }else {
            Log.d(TAG,"当前帧分数清空");
        }
        return score;
    }

    @Override
    public int getDTScore() {
        // Overrides the base value with 99000.
        return 99*1000;
    }

    @Override
    public boolean saveInfoQuality(FrameInfo frameInfo) {
        // On top of the base check, headUp and headDown must both be exactly 0.
        return super.saveInfoQuality(frameInfo)&&frameInfo.getHeadUp()==0&&frameInfo.getHeadDown()==0;
    }

}
