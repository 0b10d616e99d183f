/*
 * Replaces every character of a password field's text with a bullet while keeping the text's
 * length, so the field shows a row of dots. getTransformation wraps the source in a
 * PasswordCharSequence that reads only the length from it.
 */
package com.qd.pay.common.editText;

import android.text.method.PasswordTransformationMethod;
import android.view.View;

/**
 * 密码框以圆点字符显示密码。
 * 调用方法：
 * editText.setTransformationMethod(new AsteriskPasswordTransformationMethod());
 *
 */
public class AsteriskPasswordTransformationMethod extends PasswordTransformationMethod {

    @Override
    public CharSequence getTransformation(CharSequence source,
                                          View view) {
        return new PasswordCharSequence(source);
    }

    class PasswordCharSequence implements CharSequence {
        private CharSequence mSource;

        public PasswordCharSequence(CharSequence source) {
            mSource = source;
        }

        /**
         * 设置加密字符以•显示
         */
        @Override
        public char charAt(int index) {
            // Ignores index and always returns U+2022, so every position shows the same dot.
            return 0x2022;
        }

        @Override
        public int length() {
            // Length follows the source so cursor and selection offsets still match the real text.
            return mSource.length();
        }

        @Override
        public CharSequence subSequence(int start, int end) {
            // Sub-sequences are masked in the same way as charAt.
            return new PasswordCharSequence(mSource.subSequence(start, end));
        }

    }
}
