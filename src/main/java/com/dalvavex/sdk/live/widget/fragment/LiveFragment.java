/*
 * Runs a liveness check by hosting a Camera2Fragment that feeds a LivePresenter. The presenter's
 * per-action callbacks are turned into updates of the face frame, the countdown and the error
 * text, plus optional voice prompts. The steps come from the Action array given to newInstance.
 * Camera type is read when the view is created; the timeout, voice and stop settings are read each
 * time the presenter asks. Callbacks that receive a Semaphore post their UI work to the main
 * thread and then acquire it, so they return only after the main thread releases it. The help
 * button pauses work and opens HelpFragment at the current action, closing it resumes work, and
 * results and errors reach the host through LiveCallback.
 */
package com.dalvavex.sdk.live.widget.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvavex.sdk.CameraType;
import com.dalvavex.sdk.live.enums.ActionDifficult;
import com.dalvavex.sdk.live.enums.ActionType;
import com.dalvavex.sdk.live.execption.LiveExecption;
import com.dalvavex.sdk.live.presenter.LivePresenter;
import com.dalvavex.sdk.live.widget.R;
import com.dalvavex.sdk.live.widget.bean.Action;
import com.dalvavex.sdk.live.widget.utils.MediaPlayerUtils;
import com.dalvavex.sdk.live.widget.views.CountDownTextView;
import com.dalvavex.sdk.live.widget.views.FaceFrameView;
import com.dalvavex.sdk.view.Camera2Fragment;
import com.veldevia.so.Log;

import java.util.concurrent.Semaphore;

@SuppressLint("ValidFragment")
public class LiveFragment extends Fragment {

    /**
     * Null until createNewView runs; startWork and stopWork do nothing before then.
     */
    private LivePresenter mlivePresenter;
    /**
     * One entry per step, in order; its length sets the step count in the face frame and the
     * presenter's getCount.
     */
    private final Action[] actionTypes;
    private FaceFrameView faceFrameView;
    private CountDownTextView countDownTextView;
    private TextView txtError;
    private View help;
    private LiveCallback callback;
    private Camera2Fragment camera2Fragment;
    /**
     * At 0 or below the countdown is off; a positive value is shown and then counted down for each
     * action.
     */
    private int timeOutSecond = 0;
    private CameraType cameraType = CameraType.FONT;
    /**
     * Used to move presenter callbacks onto the main thread before they touch views.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean openVoice = true;
    /**
     * Given to the presenter as the number of pictures to prepare; no setter changes it.
     */
    private int takePhotoCount = 2;
    /**
     * Reported to the presenter through stopWhenWrongAction.
     */
    private boolean stopWhenWrong = false;

    protected LiveFragment(@NonNull Action[] types) {
        actionTypes = types;
    }

    /** For the framework when it recreates the fragment: it has no actions then. */
    public LiveFragment() {
        this(new Action[0]);
    }

    /**
     * The array is kept as passed, and its order is the order of the steps.
     */
    public static LiveFragment newInstance(@NonNull Action... types) {
        return new LiveFragment(types);
    }

    public LiveFragment setTimeOutSecond(int timeOutSecond) {
        this.timeOutSecond = timeOutSecond;
        return this;
    }

    public LiveFragment setStopWhenWrong(boolean stopWhenWrong) {
        this.stopWhenWrong = stopWhenWrong;
        return this;
    }

    public LiveFragment setOpenVoice(boolean openVoice) {
        this.openVoice = openVoice;
        return this;
    }

    public LiveFragment setCameraType(CameraType cameraType) {
        this.cameraType = cameraType;
        return this;
    }

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jy_live_fragment, null);
        faceFrameView = (FaceFrameView) view.findViewById(R.id.face_frame);
        // The frame shows one step per action.
        faceFrameView.setMaxStep(actionTypes.length);
        countDownTextView = (CountDownTextView) view.findViewById(R.id.txt_second);
        txtError = (TextView) view.findViewById(R.id.txt_error);
        help = view.findViewById(R.id.img_help);
        // The tag holds the index of the action in progress; it starts at 0 and readyToAction
        // updates it, so the help dialog opens on the current action.
        help.setTag(0);
        help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // The button stays disabled while the dialog is open; onStart checks that state,
                // and onClosePressed re-enables it after resuming work.
                v.setEnabled(false);
                stopWork();
                // Converts the actions to their types in the same order, so the help pages line up
                // with the steps.
                ActionType[] types = new ActionType[actionTypes.length];
                for (int i = 0; i < actionTypes.length; i++) {
                    types[i] = actionTypes[i].getType();
                }
                int position = (int) help.getTag();
                HelpFragment.newInstance(new HelpFragment.HelpCallback() {
                    @Override
                    public void onClosePressed() {
                        startWork();
                        v.setEnabled(true);
                    }
                })
                        .setTypes(types)
                        .setCurrentIndex(position)
                        .show(getChildFragmentManager(), "dialog");
            }
        });
        return view;
    }

    public void setCallback(LiveCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The presenter and camera fragment are built only once the view exists, since the adapter
        // writes to the views found in onCreateView.
        createNewView();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Not restarted while the help dialog is open; onClosePressed restarts it.
        if (help == null || help.isEnabled()) {
            startWork();
        }
    }

    @Override
    public void onStop() {
        // Stopping the presenter on each onStop pairs with onStart starting it again.
        stopWork();
        super.onStop();
    }

    public void startWork() {
        if (mlivePresenter != null) {
            mlivePresenter.startWork();
        }
    }

    public void stopWork() {
        if (mlivePresenter != null) {
            mlivePresenter.stopWork();
        }
    }

    /**
     * Builds the presenter with an adapter that reads this fragment's fields, wraps it in a
     * Camera2Fragment placed in R.id.container, and then stores it in mlivePresenter for startWork
     * and stopWork.
     */
    void createNewView() {
        LivePresenter presenter;
        presenter = new LivePresenter(new LivePresenter.SimpleActionAdapter() {
            @Override
            public int prepareTakePicCount() {
                return takePhotoCount;
            }

            @Override
            public ActionType getActionType(final int position) {
                return actionTypes[position].getType();
            }

            @Override
            public ActionDifficult getActionDifficult(int position) {
                return actionTypes[position].getDifficult();
            }

            @Override
            public int getTimeOutSecound(int position) {
                return timeOutSecond;
            }

            @Override
            public void readyToAction(final int position, final Semaphore semaphore) {
                // View changes are posted to the main thread; from there the semaphore is released
                // once the prompt finishes, or at once with voice off, and the countdown starts
                // only after that release.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        help.setTag(position);
                        faceFrameView.setActionName(actionTypes[position].getType().getLabel());
                        faceFrameView.setCurrentStepIndex(position);
                        if (timeOutSecond > 0) {
                            // E.g. with timeOutSecond 10 the text shows 10 while the prompt plays,
                            // and counting starts when it ends.
                            countDownTextView.setText("" + timeOutSecond);
                        } else {
                            countDownTextView.setText("");
                        }
                        if (openVoice) {
                            MediaPlayerUtils.play(getContext(), getResId(position), new MediaPlayerUtils.CompletionListener() {
                                @Override
                                public void onCompletion() {
                                    semaphore.release();
                                    if (timeOutSecond > 0) {
                                        countDownTextView.startTime(timeOutSecond);
                                    }
                                }
                            });
                        } else {
                            semaphore.release();
                            if (timeOutSecond > 0) {
                                countDownTextView.startTime(timeOutSecond);
                            }
                        }
                    }
                });
                try {
                    // Blocks the calling thread until the release above, so this method returns
                    // only after the prompt is done.
                    semaphore.acquire();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void actionProgress(final int i, final int score) {
                Log.e("LivePresenter", "当前第" + (i + 1) + "个, 打分:" + score);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        faceFrameView.updatePass(true);
                        faceFrameView.setProgressWithAnimation(score);
                        // Cancels any pending clear and empties the warning text at once.
                        txtError.removeCallbacks(clearErrRun);
                        txtError.setText("");
                    }
                });
            }

            @Override
            public void actionComplete(int i, int score, final Semaphore semaphore) {
                // The success sound plays before the semaphore is released, so the presenter's
                // thread waits for it; with voice off the release comes right away.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        txtError.removeCallbacks(clearErrRun);
                        txtError.setText("");
                        if (timeOutSecond > 0) {
                            countDownTextView.stopTime();
                        }
                        if (openVoice) {
                            MediaPlayerUtils.play(getContext(), R.raw.jy_succeed, new MediaPlayerUtils.CompletionListener() {
                                @Override
                                public void onCompletion() {
                                    semaphore.release();
                                }
                            });
                        } else {
                            semaphore.release();
                        }
                    }
                });
                try {
                    semaphore.acquire();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onWarningByFace(int i, final int warningCode, final Semaphore semaphore) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Marks the frame as failed and resets progress to 0.
                        faceFrameView.updatePass(false);
                        faceFrameView.setProgressWithAnimation(0);
                        // Removing the earlier clearErrRun first lets each new warning stay for a
                        // full 1000 ms instead of being cleared by an older scheduled run.
                        txtError.removeCallbacks(clearErrRun);
                        txtError.setText("人脸不达标：" + LiveExecption.getMessageByCode(warningCode));
                        txtError.postDelayed(clearErrRun, 1000);
                    }
                });
            }

            @Override
            public int getCount() {
                return actionTypes.length;
            }

            @Override
            public void allActionComplete(final byte[] resultData) {
                // Both the UI change and the host callback are posted, so
                // LiveCallback.allActionComplete runs on the main thread.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        countDownTextView.stopTime();
                        countDownTextView.setText("检测完成");
                        if (callback != null) {
                            callback.allActionComplete(resultData);
                        }
                    }
                });
            }

            @Override
            public void stopByError(final int i, final LiveExecption e) {
                Log.e("stopByError", e.getMessage());
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        txtError.removeCallbacks(clearErrRun);
                        countDownTextView.stopTime();
                        countDownTextView.setText("");
                        txtError.setText("异常停止:" + e.getMessage());
                    }
                });
                // Unlike the UI updates above, the host's stopByError runs directly on the thread
                // that reported the error, and it receives only the error code.
                if (callback != null) {
                    callback.stopByError(e.getErrorCode());
                }
            }

            @Override
            public boolean stopWhenWrongAction() {
                return stopWhenWrong;
            }
        });

        camera2Fragment = Camera2Fragment.newInstance(presenter);
        camera2Fragment.setCameraType(cameraType);
        // The camera fragment gets the presenter, so camera frames reach the presenter through it.
        getChildFragmentManager().beginTransaction().replace(R.id.container, camera2Fragment).commit();
        mlivePresenter = presenter;
    }

    /**
     * Maps an action's type to its voice prompt; returns 0 when the entry is null or the type
     * matches no case.
     */
    int getResId(int position) {
        int resId = 0;
        Action action = actionTypes[position];
        if (action != null) {
            switch (action.getType()) {
                case NOD:
                    resId = R.raw.jy_nod;
                    break;
                case SHAKE:
                    resId = R.raw.jy_shake;
                    break;
                case MOUTH:
                    resId = R.raw.jy_mouth;
                    break;
                case EYE:
                    resId = R.raw.jy_eye;
                    break;
            }
        }
        return resId;
    }

    public interface LiveCallback {
        void allActionComplete(byte[] resultData);

        void stopByError(int code);
    }

    /**
     * Clears the warning text when run; it is scheduled 1000 ms after a face warning and cancelled
     * whenever newer text is set.
     */
    private Runnable clearErrRun = new Runnable() {
        @Override
        public void run() {
            if (!TextUtils.isEmpty(txtError.getText())) {
                txtError.setText("");
            }
        }
    };
}
