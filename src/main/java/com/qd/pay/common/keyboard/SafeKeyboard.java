/*
 * Builds rows of Buttons from ROWS inside the given container and routes each press to whichever
 * registered EditText was last focused or clicked. The constructor stops those fields from opening
 * the system soft input and hides the container until one of them is focused. Ordinary keys edit
 * the field's text at its selection. The case key flips upper and rebuilds every button, the
 * delete key removes text, and the confirm key hides the grid.
 */
package com.qd.pay.common.keyboard;

import android.content.Context;
import android.text.Editable;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.List;

/**
 * 安全键盘：密码框不弹出系统输入法，改由本键盘（数字、字母、@.*, 符号）在给定的容器里输入，
 * 按键只写进获得焦点的输入框。
 */
public class SafeKeyboard {

    /**
     * Each character is one key; the case, delete and confirm keys sit in the last two rows and
     * are handled by press instead of being typed.
     */
    private static final String[] ROWS = {"1234567890", "qwertyuiop", "asdfghjkl", "\u21e7zxcvbnm\u232b", "@.*,\u2713"};

    private final Context context;
    private final LinearLayout container;
    /**
     * Field that receives input; it stays null until showKeyboard first runs, and until then
     * ordinary keys do nothing.
     */
    private EditText target;
    /**
     * Case state shared by the key labels and the typed letters, so rebuilding the keys on a
     * toggle keeps the two in step.
     */
    private boolean upper;

    public SafeKeyboard(Context context, LinearLayout container, List<EditText> editTexts) {
        this.context = context;
        this.container = container;
        container.setOrientation(LinearLayout.VERTICAL);
        buildKeys();
        container.setVisibility(View.GONE);
        for (final EditText edit : editTexts) {
            // Keeps the system keyboard from opening on focus; the click listener below covers
            // taps on a field that already has focus, since those fire no focus change.
            edit.setShowSoftInputOnFocus(false);
            edit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    if (hasFocus) {
                        showKeyboard(edit);
                    }
                }
            });
            edit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showKeyboard(edit);
                }
            });
        }
    }

    public boolean isShow() {
        return container.getVisibility() == View.VISIBLE;
    }

    public void hideKeyboard() {
        container.setVisibility(View.GONE);
    }

    private void showKeyboard(EditText edit) {
        target = edit;
        // Also hides a system keyboard that is already open for this window, because
        // setShowSoftInputOnFocus only stops new ones from opening.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);
        }
        container.setVisibility(View.VISIBLE);
    }

    private void buildKeys() {
        // Clears the old rows first, so a case toggle replaces the buttons instead of adding a
        // second set.
        container.removeAllViews();
        for (String row : ROWS) {
            LinearLayout line = new LinearLayout(context);
            line.setGravity(Gravity.CENTER);
            for (int i = 0; i < row.length(); i++) {
                final char key = row.charAt(i);
                Button button = new Button(context);
                button.setText(String.valueOf(upper ? Character.toUpperCase(key) : key));
                button.setAllCaps(false);
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        press(key);
                    }
                });
                // Width 0 with weight 1 splits each row evenly, so a ten-key row gives each key a
                // tenth of the width.
                line.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
            }
            container.addView(line);
        }
    }

    private void press(char key) {
        if (key == '\u2713') {
            hideKeyboard();
        } else if (key == '\u21e7') {
            upper = !upper;
            buildKeys();
        } else if (target != null) {
            Editable text = target.getText();
            // A selection end can be -1 when the field has none, so both ends are clamped to 0;
            // ordering them handles a backwards selection, e.g. start 5 and end 2 become 2..5.
            int start = Math.max(0, Math.min(target.getSelectionStart(), target.getSelectionEnd()));
            int end = Math.max(0, Math.max(target.getSelectionStart(), target.getSelectionEnd()));
            if (key == '\u232b') {
                // A selected range is deleted whole; with a bare cursor only the character before
                // it goes, and nothing happens at position 0.
                if (start != end) {
                    text.delete(start, end);
                } else if (start > 0) {
                    text.delete(start - 1, start);
                }
            } else {
                // Inserts at the cursor when start equals end, and overwrites the selected range
                // otherwise.
                text.replace(start, end, String.valueOf(upper ? Character.toUpperCase(key) : key));
            }
        }
    }
}
