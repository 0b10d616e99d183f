/*
 * A text field that groups a bank card number into fours with spaces as it is typed. Both
 * constructors add the same watcher. The watcher rewrites the text through formatBankNumber and
 * keeps the shown text in bankNumber. getBankNumber returns that text with its spaces removed.
 */
package android.support.v4;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

public class BankCardEditText extends BaseEditText {
    /** 银行卡号 */
    private String bankNumber = "";

    public BankCardEditText(Context context) {
        super(context);
        addFormattingWatcher();
    }

    public BankCardEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        addFormattingWatcher();
    }

    /**
     * 获取纯粹的银联卡号，去除分割符
     * @return String
     */
    public String getBankNumber() {
        // An empty value is returned as is; otherwise every space is removed, so "1234 5678 "
        // gives "12345678".
        if (!TextUtils.isEmpty(bankNumber)) {
            String bankNum = bankNumber;
            bankNum = bankNum.replaceAll(" ", "");
            return bankNum;
        } else {
            return bankNumber;
        }
    }

    /**
     * 银行卡号的格式化方式
     * @param str String
     * @return String
     */
    public static String formatBankNumber(String str) {
        String result;

        if (TextUtils.isEmpty(str)) {
            result = "";
        } else {
            char[] numberChars = str.toCharArray();
            int len = numberChars.length;
            StringBuffer format = new StringBuffer();
            if (len > 0) {
                //将原始的银行卡号 每四个数字之间添加空格
                for (int i = 0; i < len; i++) {
                    // Only the first 19 characters are kept, and a space follows every fourth one,
                    // so "6222021234567890123" becomes "6222 0212 3456 7890 123" and "12345678"
                    // gives "1234 5678 " with a trailing space.
                    if (i >= 19) {
                        break;
                    }
                    format.append(numberChars[i]);
                    if (i > 0 && (i + 1) % 4 == 0) {
                        format.append(" ");
                    }
                }
            }
            result = format.toString();
        }
        return result;
    }

    /**
     * 输入时格式化银行卡号
     */
    private void addFormattingWatcher() {
        addTextChangedListener(new TextWatcherAdapter() {
            boolean suppress = false;
            int lastCursor = 0;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (suppress) {
                    suppress = false;
                    return;
                }

                String number = getText().toString();
                int sel = getSelectionEnd();
                // A caret exactly one place left of where it was last put counts as a backspace,
                // and the text is then kept unformatted so a trailing space can be deleted: from
                // "1234 " (caret 5), backspace leaves "1234" with caret 4.
                if (lastCursor == sel + 1) {
                    lastCursor = sel;
                    bankNumber = number;
                } else {
                    number = number.replaceAll(" ", "");
                    // setText calls this listener again, and the flag makes that nested call
                    // return at once.
                    suppress = true;
                    bankNumber = formatBankNumber(number);
                    lastCursor = bankNumber.length();
                    setText(bankNumber);
                    setSelection(lastCursor);
                }
            }
        });
    }

}
