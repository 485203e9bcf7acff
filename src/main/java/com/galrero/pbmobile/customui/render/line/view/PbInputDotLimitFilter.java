/*
 * Rejects an edit when the text it would produce is longer than maxLength, contains more than one
 * dot, or has more than maxDecimals digits after the dot.
 */
package com.galrero.pbmobile.customui.render.line.view;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * 数值输入过滤：总长度和小数位数不超过给定值，只允许一个小数点
 */
public class PbInputDotLimitFilter implements InputFilter {

    private final int maxLength;
    private final int maxDecimals;

    public PbInputDotLimitFilter(int maxLength, int maxDecimals) {
        this.maxLength = maxLength;
        this.maxDecimals = maxDecimals;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Builds the text as it would read after the edit, so pastes and insertions in the middle
        // are judged as a whole.
        String result = dest.subSequence(0, dstart).toString()
                + source.subSequence(start, end)
                + dest.subSequence(dend, dest.length());
        if (result.length() > maxLength) {
            // Under the InputFilter contract, returning "" drops the edit and returning null keeps
            // it unchanged.
            return "";
        }
        int dot = result.indexOf('.');
        if (dot >= 0) {
            if (result.indexOf('.', dot + 1) >= 0) {
                return "";
            }
            // Example with maxDecimals 2: typing 4 at the end of "1.23" gives "1.234", which has 3
            // decimals, so the edit is refused.
            if (result.length() - dot - 1 > maxDecimals) {
                return "";
            }
        }
        return null;
    }
}
