package com.dalvavex.sdk.live.task;

import com.dalvavex.sdk.live.enums.ActionDifficult;
import com.dalvavex.sdk.live.enums.ActionType;
import com.dalvavex.sdk.live.execption.LiveExecption;

import java.util.concurrent.Semaphore;

/**
 * What an {@link ActionTask} asks of its screen: the actions to check, and the events of the
 * check. Callbacks given a semaphore hold the task until they release it.
 */
public interface ActionAdapter {

    ActionType getActionType(int index);

    ActionDifficult getActionDifficult(int index);

    int getThreshold(int index);

    int getTimeOutSecound(int index);

    int getCount();

    int prepareTakePicCount();

    void readyToAction(int index, Semaphore lock);

    void onWarningByFace(int index, int code, Semaphore lock);

    void actionProgress(int index, int progress);

    void actionComplete(int index, int progress, Semaphore lock);

    void allActionComplete(byte[] stream);

    void stopByError(int index, LiveExecption execption);

    boolean stopWhenWrongAction();
}
