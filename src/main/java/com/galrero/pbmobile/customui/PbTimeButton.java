/*
 * A button that, when clicked, first runs the caller's listener. Then, if workFlag is true, it
 * disables itself and shows a per-second countdown before restoring textBefore. init installs the
 * only listener the superclass ever sees, and the overridden setOnClickListener just stores the
 * caller's. The caller's listener therefore runs before the workFlag check, and clearing the flag
 * inside it stops the countdown for that click. A timer still running is cancelled when the view
 * leaves the window.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * Button of a verification code: after a click that set the work flag, it counts down
 * (textAfter after the seconds left) and is disabled until the time is over.
 */
public class PbTimeButton extends Button {

    public String textBefore = "";
    public String textAfter = "";
    public long lenght = 60 * 1000L;
    public boolean workFlag = true;
    public OnClickListener mOnClickListener;
    public CountDownTimer timer;

    public PbTimeButton(Context context) {
        super(context);
        init();
    }

    public PbTimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnClickListener != null) {
                    mOnClickListener.onClick(v);
                }
                if (workFlag) {
                    startCount();
                }
            }
        });
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        // Deliberately does not call super: the wrapper from init stays in place and forwards each
        // click to l.
        mOnClickListener = l;
    }

    public PbTimeButton setTextBefore(String text) {
        textBefore = text;
        setText(text);
        return this;
    }

    public PbTimeButton setTextAfter(String text) {
        textAfter = text;
        return this;
    }

    /**
     * The value is in milliseconds, and labels show whole seconds: 1,500 gives a first label of 1
     * followed by textAfter.
     */
    public PbTimeButton setLenght(long lenght) {
        this.lenght = lenght;
        return this;
    }

    public void setWorkFlag(boolean flag) {
        workFlag = flag;
    }

    public void startCount() {
        // Cancelling the previous timer keeps two timers from writing the label at once when
        // startCount runs again mid-count.
        if (timer != null) {
            timer.cancel();
        }
        setEnabled(false);
        setText(lenght / 1000 + textAfter);
        timer = new CountDownTimer(lenght, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Adding 999 rounds up: 59,400 ms left shows 60 and 400 ms left shows 1, so the
                // label never reads 0 before onFinish.
                setText((millisUntilFinished + 999) / 1000 + textAfter);
            }

            @Override
            public void onFinish() {
                setEnabled(true);
                setText(textBefore);
            }
        };
        timer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops onTick and onFinish from touching a view that is no longer in a window.
        if (timer != null) {
            timer.cancel();
        }
        super.onDetachedFromWindow();
    }
}
