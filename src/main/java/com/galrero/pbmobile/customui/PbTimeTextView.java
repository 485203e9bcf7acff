package com.galrero.pbmobile.customui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;

@SuppressLint("AppCompatCustomView")
public class PbTimeTextView extends PbTextView implements Runnable {

    public int mTimeStart = 0;
    public int mTimeRunning = 0;
    public String mStrLabel = "";
    public boolean isRunning = false;

    public PbTimeTextView(Context context) {
        super(context);
    }

    public PbTimeTextView(Context context, AttributeSet paramAttributeSet) {
        super(context, paramAttributeSet);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        this.stop();
    }

    /**
     * Shows the remaining count, then decrements it and re-posts itself every 1000 ms. Once the
     * count is 0, stop() restores the label. For example, time 3 shows (3), (2) and (1) for a
     * second each, then the label after 3 s.
     */
    @Override
    public void run() {
        if (isRunning) {
            if (mTimeRunning == 0) {
                this.stop();
            } else {
                setText("(" + mTimeRunning + ") 秒后" + mStrLabel);
                mTimeRunning--;
                this.postDelayed(this, 1000);
            }
        }
    }
    public void setTimeAndLabel(int time, String label){
        mTimeStart = mTimeRunning = time;
        mStrLabel = label;
    }
    /**
     * Does nothing unless a positive time was set. The view stays disabled until the countdown
     * ends.
     */
    public void start() {
        if (mTimeStart <= 0) {
            return;
        }
        isRunning = true;
        setEnabled(false);
        this.post(this);
    }
    public void stop() {
        if (isRunning) {
            isRunning = false;
            setEnabled(true);
            // Resetting to the start time lets a later start() count the full time again.
            mTimeRunning = mTimeStart;
            setText(mStrLabel);
        }
    }
}
