/*
 * ClickableSpan that also implements NoCopySpan, so it is dropped when text is copied into a new
 * spannable. The click does nothing, and the draw state is the superclass default.
 */
package com.galrero.pbmobile.customui;

import android.text.NoCopySpan;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import androidx.annotation.NonNull;

/**
 * 可点击但不随文本复制的span
 */
public class NoRefCopySpan extends ClickableSpan implements NoCopySpan {

    @Override
    public void onClick(@NonNull View view) {

    }

    @Override
    public void updateDrawState(TextPaint ds) {
        super.updateDrawState(ds);
    }
}
