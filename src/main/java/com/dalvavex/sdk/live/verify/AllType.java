/*
 * Combines one wanted action check with checks for the other actions, so a frame only scores when
 * the wanted action shows up without a different one taking place. The constructor picks
 * currentVerify from the input type and puts the other head and mouth checks into otherVerify.
 * featureVerify then runs every check on the same frame and history.
 */
package com.dalvavex.sdk.live.verify;

import android.support.annotation.NonNull;

import com.dalvavex.sdk.live.enums.ActionDifficult;
import com.dalvavex.sdk.live.enums.ActionType;
import com.veldevia.so.Log;
import com.veldevia.so.struct.FrameInfo;

import java.util.ArrayList;
import java.util.LinkedList;

/***
 * 验证管理器
 */
public class AllType extends Verification {
    /**
     * Assigned by the constructor from the input type; featureVerify and saveInfoQuality both
     * delegate to it.
     */
    public Verification currentVerify;
    /**
     * Holds the HeadNod, HeadShake and MouthOpen checks not chosen by the input type; the
     * eye-close check is never added here.
     */
    public ArrayList<Verification> otherVerify=new ArrayList<>();
    /**
     *
     *
     * @param mDifficulty     难度
     * @param inputType       输入的验证类型
     */
    public AllType(@NonNull ActionDifficult mDifficulty, ActionType inputType){
        super(mDifficulty,5);
        if(inputType==ActionType.EYE){
            currentVerify = new EyeClose(mDifficulty);
        }
        if(inputType==ActionType.NOD){
            currentVerify = new HeadNod(mDifficulty);
        }else{
            otherVerify.add(new HeadNod(mDifficulty));
        }
        if(inputType==ActionType.SHAKE){
            currentVerify = new HeadShake(mDifficulty);
        }else{
            otherVerify.add(new HeadShake(mDifficulty));
        }
        if(inputType==ActionType.MOUTH){
            currentVerify = new MouthOpen(mDifficulty);
        }else{
            otherVerify.add(new MouthOpen(mDifficulty));
        }
    }
    @Override
    public int featureVerify(ActionDifficult mDifficulty, LinkedList<FrameInfo> history, FrameInfo frameInfo) {
        int result = currentVerify.featureVerify(mDifficulty,history,frameInfo);
        int size = otherVerify.size();
        for(int i=0;i<size;i++){
            int otherresult = otherVerify.get(i).featureVerify(mDifficulty,history,frameInfo);
            Log.d("Verify","other featureVerify:"+otherresult);
            // Another action scoring 100 or more while the wanted one is still under 100 rejects
            // the frame, e.g. a shake at 120 during a nod at 40.
            if(result<100&&otherresult>=100){
                //这表示会检测到其他不该存在的动作
                return -10618;
            }
        }
        // The wanted action's negative codes, such as -10603, all come back as -1, so -10618 is
        // the only lower code this method returns.
        return Math.max(-1,result);
    }

    @Override
    public boolean saveInfoQuality(FrameInfo frameInfo) {
        return currentVerify.saveInfoQuality(frameInfo);
    }
}
