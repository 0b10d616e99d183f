/*
 * Connects camera events and preview frames to a liveness action run. startWork arms a runnable
 * that, once the camera is reported open, posts to taskHandler, which then creates and starts an
 * ActionTask under lock; onCameraClosed and stopWork tear that task down. updatePreview converts
 * each bitmap to an RGB buffer and hands it to the running task. In this class, started and
 * actionTask change only together inside lock. SimpleActionAdapter gives default bodies for the
 * callbacks that drive the task.
 */
package com.dalvavex.sdk.live.presenter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;

import com.dalvavex.sdk.IPresenter;
import com.dalvavex.sdk.live.LiveManager;
import com.dalvavex.sdk.live.enums.ActionDifficult;
import com.dalvavex.sdk.live.enums.ActionType;
import com.dalvavex.sdk.live.execption.LiveExecption;
import com.dalvavex.sdk.live.task.ActionAdapter;
import com.dalvavex.sdk.live.task.ActionTask;
import com.dalvavex.sdk.utils.BmpUtils;
import com.veldevia.so.Log;
import com.veldevia.so.struct.BitmapInfo;

import java.util.concurrent.Semaphore;

public class LivePresenter implements IPresenter {

    public final String TAG = "LP";

    public ActionAdapter adapter;
    public ActionTask actionTask;
    public boolean started;
    public boolean isCameraOpened;
    /**
     * Handler() binds to the looper of the thread that builds the presenter, so the posted
     * startTask, and with it ActionTask construction, runs on that thread.
     */
    public Handler taskHandler = new Handler();
    /**
     * Pending start request from startWork; it stays set until its posted body runs, so a request
     * made while the camera is closed survives until onCameraOpened.
     */
    public Runnable taskRunnable;
    public Object lock = new Object();

    public LivePresenter(ActionAdapter adapter) {
        this.adapter = adapter;
    }

    private void startTask() {
        Log.d(TAG, "startTask");
        synchronized (lock) {
            // Repeated startWork calls while a task runs are ignored here, so ActionTask.startTask
            // never sees a second start and never throws its already-started exception.
            if (!started) {
                actionTask = new ActionTask(adapter);
                actionTask.startTask();
                started = true;
            }
        }
    }

    private synchronized void stopTask() {
        Log.d(TAG, "stopTask");
        synchronized (lock) {
            if (started) {
                // Stopping releases the task's semaphore and marks it interrupted; dropping the
                // reference means the next startTask builds a fresh task that starts again at
                // index 0.
                actionTask.stopTask();
                actionTask = null;
                started = false;
            }
        }
    }

    @Override
    public View getView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new TextureView(inflater.getContext());
    }

    @Override
    public void init(Context context) {
        Log.d(TAG, "init");
        LiveManager.getInstance().init();
    }

    @Override
    public void onCameraClosed() {
        Log.d(TAG, "onCameraClosed");
        stopTask();
        isCameraOpened = false;
    }

    @Override
    public void onCameraOpened() {
        Log.d(TAG, "onCameraOpened");
        isCameraOpened = true;
        // Runs a start request that startWork made while the camera was closed; with no request
        // pending, opening the camera starts nothing.
        if (null != taskRunnable) {
            taskRunnable.run();
        }
    }

    @Override
    public void release() {
        Log.d(TAG, "release");
        LiveManager.getInstance().release();
    }

    /**
     * 开始工作
     */
    public void startWork() {
        Log.d(TAG, "startWork");
        taskRunnable = new Runnable() {
            @Override
            public void run() {
                // Posting moves startTask onto taskHandler's thread rather than the caller's;
                // clearing taskRunnable there means a later reopen of the camera starts work only
                // if startWork is called again.
                taskHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        taskRunnable = null;
                        startTask();
                    }
                });
            }
        };
        // With the camera still closed, the request waits for onCameraOpened to run it.
        if (isCameraOpened) {
            taskRunnable.run();
        }
    }

    /**
     * 停止工作
     */
    public void stopWork() {
        Log.d(TAG, "stopWork");
        stopTask();
    }

    @Override
    public void updatePreview(Bitmap bmp) {
        Log.d(TAG, "updatePreview");
        // Reads the task under the same lock as stopTask, so the reference used for pushData is
        // never null; pushData runs outside the lock so adapter callbacks cannot hold up stopTask.
        // Frames that arrive while no task is running are dropped before any conversion.
        ActionTask task;
        synchronized (lock) {
            task = started ? actionTask : null;
        }
        if (null != task) {
            byte[] data = BmpUtils.bmpToRGBBuf(bmp);
            task.pushData(new BitmapInfo(data, bmp.getWidth(), bmp.getHeight()));
        }
    }

    /*
    * 相关事件回调
    */

    public static abstract class SimpleActionAdapter implements ActionAdapter {
        //获取当前动作类型
        @Override
        public abstract ActionType getActionType(int index);

        //获取当前动作难度
        @Override
        public abstract ActionDifficult getActionDifficult(int index);

        //获取阈值 默认100
        @Override
        public int getThreshold(int index) {
            // pushData completes an action once progress reaches this value, so with 100 the
            // verifier must report full progress.
            return 100;
        }

        //超时时间 秒 0：无限时
        @Override
        public int getTimeOutSecound(int index) {
            // ActionTask.startAction schedules a timeout only when this value is above zero,
            // converting seconds to milliseconds.
            return 0;
        }

        //获取动作个数
        @Override
        public abstract int getCount();

        //全部动作完成后截取图片数
        @Override
        public abstract int prepareTakePicCount();

        /**
         * 即将开始下一个动作
         * @param lock 同步锁
         */
        @Override
        public void readyToAction(int index, Semaphore lock) {

        }

        /**
         * Receives the negative codes that pushData treats as face warnings, before the face-error
         * budget is checked; the default ignores them.
         */
        @Override
        public void onWarningByFace(int index, int code, Semaphore lock) {

        }

        //动作进度回调
        @Override
        public void actionProgress(int index, int progress) {

        }

        /**
         * 动作完成回调
         * @param lock 同步锁
         */
        @Override
        public void actionComplete(int index, int progress, Semaphore lock) {

        }

        /**
         * 所有动作完成回调
         * @param stream 图片数据
         */
        @Override
        public abstract void allActionComplete(byte[] stream);

        /**
         * Called on its own thread from ActionTask.stopError, for example with 10000 on step
         * timeout, 10001 when no verifier fits, 10002 for a fatal wrong action, or a failing
         * native or verifier code.
         */
        @Override
        public abstract void stopByError(int index,LiveExecption execption);
        /**
         * Read when choosing the verifier for HARD steps and when the verifier returns the
         * wrong-action code; true makes that code end the run.
         */
        @Override
        public abstract boolean stopWhenWrongAction();
    }
}
