/*
 * Runs a sequence of liveness actions chosen by an ActionAdapter, scoring preview frames against
 * the current action and keeping frames for a final capture. startTask spawns a thread that calls
 * readyToAction and then startAction, which picks type, difficulty, verifier and optional timeout
 * before setting inAction. pushData then scores frames, reports progress and warnings, and on
 * reaching the threshold moves to the next action or to allActionComplete. Failures go through
 * stopError, which reports on a new thread and calls stopTask; the interrupted flag it sets makes
 * the later steps return early.
 */
package com.dalvavex.sdk.live.task;

import android.os.Handler;

import com.dalvavex.sdk.live.LiveManager;
import com.dalvavex.sdk.live.enums.ActionDifficult;
import com.dalvavex.sdk.live.enums.ActionType;
import com.dalvavex.sdk.live.execption.LiveExecption;
import com.dalvavex.sdk.live.verify.AllType;
import com.dalvavex.sdk.live.verify.EyeClose;
import com.dalvavex.sdk.live.verify.HeadNod;
import com.dalvavex.sdk.live.verify.HeadShake;
import com.dalvavex.sdk.live.verify.MouthOpen;
import com.dalvavex.sdk.live.verify.Verification;
import com.veldevia.so.JYJpgUtil;
import com.veldevia.so.JYManager;
import com.veldevia.so.Log;
import com.veldevia.so.struct.BitmapInfo;
import com.veldevia.so.struct.BufParam;
import com.veldevia.so.struct.jyDataParam;

import java.util.ArrayList;
import java.util.concurrent.Semaphore;

public class ActionTask {
    public final String TAG = "LP_ActionTask";
    /**
     * Frames kept for the final photo set; actionComplete never lets it grow past two entries.
     */
    public final ArrayList<BitmapInfo> bmps;
    public ActionAdapter adapter;
    public ActionType currentType;
    public ActionDifficult currentDiff;
    public Verification verification;
    public boolean isStarted, facePass;
    /**
     * faceError is the remaining budget of -5004 warnings for the current action, reset in
     * startAction.
     */
    public int faceError, index = 0;
    public boolean inAction;
    public Handler handler = new Handler();
    public Semaphore mLock;
    public boolean interrupted;


    public ActionTask(ActionAdapter adapter) {
        this.adapter = adapter;
        bmps = new ArrayList<>(adapter.prepareTakePicCount());
        // Clears captures left from an earlier run, before any action of this one can push new
        // ones.
        LiveManager.getInstance().clearAllCaptureImg();
    }

    public void startTask() {
        Log.d(TAG, "startTask");
        if (isStarted) {
            throw new RuntimeException("任务已经开始");
        }
        isStarted = true;
        index = 0;
        // Zero permits with fair ordering: an adapter callback that acquires mLock blocks until a
        // permit is released, for example by stopTask.
        mLock = new Semaphore(0, true);
        if (hasNextAction()) {
            readyToAction();
        }
    }


    public void stopTask() {
        Log.d(TAG, "stopTask");
        // Releases one permit so that an adapter callback blocked on mLock can return.
        mLock.release();
        handler.removeCallbacks(timeoutRunnable);
        if (isStarted) {
            interrupted = true;
        }
    }

    private void readyToAction() {
        Log.d(TAG, "readyToAction");
        // A new thread lets adapter.readyToAction block without holding up the caller, which is
        // the frame-pushing thread when pushData advances to the next action.
        new Thread() {
            @Override
            public void run() {
                super.run();
                if (interrupted) {
                    return;
                }
                adapter.readyToAction(index, mLock);
                startAction();
            }
        }.start();
    }

    /**
     * Bitwise OR of the four action type values, passed to LiveManager.pushData for every step
     * that is not EASY; EASY steps pass only the current type's value.
     */
    public int ALL_MODEL_TYPE_MASK = ActionType.EYE.getValue()
            | ActionType.NOD.getValue()
            | ActionType.SHAKE.getValue()
            | ActionType.MOUTH.getValue();

    public void pushData(BitmapInfo bmp) {
        // Frames that arrive before startAction sets inAction, or after an action completes, are
        // dropped.
        if (interrupted || !isStarted || !inAction) {
            return;
        }

        Log.d(TAG, "pushData start");
        int code = LiveManager.getInstance().pushData(currentDiff == ActionDifficult.EASY ?
                currentType.getValue() : ALL_MODEL_TYPE_MASK, bmp);
        Log.d(TAG, "pushData end");
        // Rechecked because stopTask can run on another thread while the native call is in
        // progress.
        if (interrupted) {
            return;
        }
        // A negative native code leaves the frame unscored: the verifier discards it and the code
        // goes down the face-warning path.
        if (code < 0) {
            verification.throwFrame();
            adapter.onWarningByFace(index, code, mLock);
            checkFaceError(code);
        } else {
            final int progress = verification.verify(bmp);
            if (interrupted) {
                return;
            }
            if (progress >= 0) {
                facePass = true;
                actionProgress(index, progress);
                if (interrupted) {
                    return;
                }
                // With the default threshold of 100, a progress of 100 completes the step.
                // inAction is cleared first so frames pushed meanwhile are ignored until the next
                // startAction.
                if (adapter.getThreshold(index) <= progress) {
                    inAction = false;
                    actionComplete(index, progress);
                    if (interrupted) {
                        return;
                    }
                    // index advances only after actionComplete, so that callback still receives
                    // the finished action's index.
                    index++;
                    if (hasNextAction()) {
                        readyToAction();
                    } else {
                        allActionComplete();
                    }
                }
            } else if (progress == -1) {
                actionProgress(index, 0);
            } else if (progress == -10618) {
                if (adapter.stopWhenWrongAction()) {
                    stopError(index, "wrong action", 10002);
                    return;
                } else {
                    facePass = true;
                    actionProgress(index, progress);
                }
            } else if (isWrongByFace(progress)) {
                adapter.onWarningByFace(index, progress, mLock);
                checkFaceError(progress);
            } else {
                // Any other negative progress ends the run with that value as the error code.
                stopError(index, "pushData", progress);
            }
        }
    }


    private boolean hasNextAction() {
        Log.d(TAG, "hasNextAction");
        // Cancels the current step's timeout as a side effect, since both callers are moving past
        // a step.
        handler.removeCallbacks(timeoutRunnable);
        return !interrupted && adapter.getCount() > index;
    }

    private boolean isWrongByFace(int code) {
        return code == -10600
                || code == -10601
                || code == -10603
                || code == -5004;
    }

    /**
     * 从连续错误中检测出真正的错误
     */

    private void checkFaceError(int code) {
        // Only -5004 spends the budget, and only once per passing frame, because facePass must be
        // set again by a scored frame or another warning code. With faceError 2, a first -5004
        // leaves 1, and a second one after a pass reaches 0 and stops the run. EASY starts at
        // Integer.MAX_VALUE, so in practice it never stops here.
        if (code == -5004) {
            if (facePass) {
                facePass = false;
                faceError--;
                if (faceError <= 0) {
                    stopError(index, "wrong action", code);
                }
            }
        } else {
            facePass = true;
        }
    }

    private void startAction() {
        Log.d(TAG, "startAction " + index);
        if (interrupted) {
            return;
        }
        currentType = adapter.getActionType(index);
        currentDiff = adapter.getActionDifficult(index);
        faceError = currentDiff == ActionDifficult.EASY ? Integer.MAX_VALUE : 2;
        long out = adapter.getTimeOutSecound(index);
        verification = getVerification();
        if (verification == null) {
            stopError(index, "verify", 10001);
            return;
        }
        if (out > 0) {
            // Timeout is in seconds, so 5 schedules timeoutRunnable after 5000 ms.
            handler.postDelayed(timeoutRunnable, out * 1000L);
        }
        // Set last so pushData ignores frames until type, difficulty, verifier and face-error
        // budget are all in place.
        inAction = true;
    }

    private Verification getVerification() {
        Verification verification = null;
        // HARD steps that stop on a wrong action use AllType with both difficulty and type;
        // otherwise the type picks one verifier. A type not in the switch leaves null, which
        // startAction turns into error 10001.
        if (currentDiff == ActionDifficult.HARD && adapter.stopWhenWrongAction()) {
            verification = new AllType(currentDiff, currentType);
        } else {
            switch (currentType) {
                case EYE:
                    verification = new EyeClose(currentDiff);
                    break;
                case MOUTH:
                    verification = new MouthOpen(currentDiff);
                    break;
                case NOD:
                    verification = new HeadNod(currentDiff);
                    break;
                case SHAKE:
                    verification = new HeadShake(currentDiff);
                    break;
            }
        }
        return verification;
    }

    /**
     * Posted by startAction on handler's looper, that of the thread that built the task, and
     * cancelled by hasNextAction, stopTask, stopError and allActionComplete.
     */
    public final Runnable timeoutRunnable = new Runnable() {
        @Override
        public void run() {
            if (interrupted) {
                return;
            }
            stopError(index, "Step Timeout", 10000);
        }
    };

    private void stopError(final int index, final String step, final int code) {
        Log.d(TAG, "stopError: code=" + code);
        handler.removeCallbacks(timeoutRunnable);
        // The adapter is told on a separate thread, so its stopByError may run before or after the
        // stopTask call below marks the task interrupted.
        new Thread() {
            @Override
            public void run() {
                adapter.stopByError(index, new LiveExecption(step, code));
            }
        }.start();
        stopTask();
    }

    private void actionProgress(final int index, final int progress) {
        if (interrupted) {
            return;
        }
        // Clamps progress to 0..100: 130 is reported as 100, and any negative value as 0.
        adapter.actionProgress(index, Math.max(0, Math.min(100, progress)));
    }

    private void actionComplete(final int index, final int progress) {
        if (interrupted) {
            return;
        }
        adapter.actionComplete(index, Math.max(0, Math.min(100, progress)), mLock);
        // Keeps the first saved frame of the first action that saved any, and the last saved frame
        // of the most recent one. Actions saving [a,b,c] then [d,e] give [a,c] and then [a,e]; a
        // first action saving only [a] gives [a,a].
        if (!verification.getSaveInfos().isEmpty()) {
            if (bmps.isEmpty()) {
                bmps.add(verification.getSaveInfos().get(0));
            }
            if (bmps.size() == 2) {
                bmps.set(1, verification.getSaveInfos().get(verification.getSaveInfos().size() - 1));
            } else {
                bmps.add(verification.getSaveInfos().get(verification.getSaveInfos().size() - 1));
            }
        }
    }

    private void allActionComplete() {
        Log.d(TAG, "allActionComplete " + index);
        handler.removeCallbacks(timeoutRunnable);
        // Encoding and the final LiveManager.getPicData call run on a new thread instead of the
        // frame-pushing caller.
        new Thread() {
            @Override
            public void run() {
                if (interrupted) {
                    return;
                }
                // The shared photo list is cleared first, so it holds only this run's kept frames.
                JYManager.getInstance().getPhotos().clear();
                if (!bmps.isEmpty()) {
                    for (BitmapInfo bmp : bmps) {
                        BufParam param = new BufParam();
                        JYJpgUtil.getJpgBuf(bmp.getRgb(), bmp.getWidth(), bmp.getHeight(), 100, 0, param);
                        JYManager.getInstance().getPhotos().add(param.DataBuf);
                        LiveManager.getInstance().pushCaptureImg(bmp);
                    }
                }
                jyDataParam param = new jyDataParam();
                int code = LiveManager.getInstance().getPicData(param);
                if (interrupted) {
                    return;
                }
                // A nonzero result goes to stopError; on success the adapter receives the data
                // buffer and the task then stops itself.
                if (code != 0) {
                    stopError(index, "getPicData", code);
                } else {
                    adapter.allActionComplete(param.DataBuf);
                    stopTask();
                }
            }
        }.start();
    }
}
