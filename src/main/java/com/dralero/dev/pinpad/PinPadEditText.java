/*
 * An input field that takes its digits from the PIN pad instead of the keyboard. Releasing a touch
 * starts PinPadManager.getPin with the field's GetPinCmd. The listener shows progress as
 * asterisks, stores the PIN block on success and clears the field on failure or cancel. A busy
 * flag stops a second touch from starting another entry until a callback ends the current one.
 */
package com.dralero.dev.pinpad;

import android.content.Context;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.Toast;

public class PinPadEditText extends EditText {
    private Context mContext;

    private GetPinCmd mCmd = new GetPinCmd();
    private byte[] mPinBlock = null;

    public PinPadEditText(Context context) {
        super(context);
        mContext = context;
        init();
    }

    public PinPadEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        init();
    }

    public PinPadEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        // With no input type the soft keyboard does not edit the field, so its text changes only
        // through the setText calls in this class.
        setInputType(InputType.TYPE_NULL);
        // These defaults are set before any entry, and callers can change them through getPinCmd
        // before touching the field.
        mCmd.setShowMask(false);
        mCmd.setShowInputBox(false);
        mCmd.setRandomKeybord(true);
    }

    /**
     * Stays true from the start of getPin until onSuccess, onFailed or onCancel runs;
     * onInputChanged leaves it set.
     */
    private boolean mIsGettingPin = false;

    public GetPinCmd getPinCmd() {
        return mCmd;
    }

    public byte[] getPinBlock() {
        return mPinBlock;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Only the release of a touch starts entry, so one tap makes one request.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            if (!mIsGettingPin) {
                mIsGettingPin = true;
                mPinBlock = null;
                setText("");
                PinPadManager.getManager(mContext).getPin(mCmd, new PinPadManager.GetPinListener() {
                    @Override
                    public void onSuccess(byte[] pinBlock) {
                        // Cleared when each entry starts, so after failure or cancel getPinBlock
                        // returns null. It stays null until a success.
                        mPinBlock = pinBlock;
                        mIsGettingPin = false;
                    }

                    @Override
                    public void onInputChanged(int len) {
                        StringBuilder sb = new StringBuilder();
                        // Writes one asterisk per entered digit, so len 4 gives "****", and zero
                        // or a negative len leaves the field empty.
                        while (len-- > 0) {
                            sb.append("*");
                        }
                        setText(sb.toString());
                    }

                    @Override
                    public void onFailed(int retCode, String msg) {
                        // Shows a short toast saying PIN entry failed; retCode and msg are not
                        // displayed.
                        Toast.makeText(mContext, "pin输入失败", Toast.LENGTH_SHORT).show();
                        setText("");
                        mIsGettingPin = false;
                    }

                    @Override
                    public void onCancel() {
                        setText("");
                        mIsGettingPin = false;
                    }
                });
            }
        }
        // The event is still passed to EditText so that its normal touch handling, such as focus,
        // runs.
        return super.dispatchTouchEvent(event);
    }
}
