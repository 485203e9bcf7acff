/*
 * Tidies numeric input in an EditText and debounces validation. A leading zero not followed by '.'
 * is dropped; then any pending work on the handler is cancelled and checkInput is scheduled after
 * delayMillis. Only the last edit of a quick burst is checked, and subclasses supply the check by
 * overriding checkInput.
 */
package com.galrero.pbmobile.trade.conditionalorder;

import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import com.galrero.commutils.fileutils.PbLog;

public class InputCheckTextWatch implements TextWatcher {
    public static final String TAG = InputCheckTextWatch.class.getSimpleName();
    public Handler handler;
    public EditText editText;
    public int delayMillis = 600;
    public long lastCheckTime;
    public InputCheckTextWatch(Handler handler, EditText editText){
        this.handler = handler;
        this.editText = editText;
    }
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }
    @Override
    public void afterTextChanged(Editable s) {
        // Editing here makes Android call afterTextChanged again, so "007" becomes "07" and then
        // "7", while "0.5" is kept.
        if (s.length() > 1){
            char first = s.charAt(0);
            char second = s.charAt(1);
            if (first == '0' && second != '.'){
                s.delete(0,1);
            }
        }

        // Passing null clears every callback and message queued on this handler, including any
        // posted by other code sharing it.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(() -> {
            PbLog.d(TAG,"check input. editable:"+s.toString());
            checkInput(s);
        },delayMillis);
    }
    public void checkInput(Editable editable){}
}
