/*
 * Draws the at-expiry profit and loss of one long unit of an option against the underlying's
 * price, and toggles an extra block of text on tap. The option and underlying records come from
 * the constructor or updateData, and onDraw recomputes the axes, curve and labels from them on
 * every draw. A tap flips mOpen, reports the new state to the OnOpenClickListener and redraws.
 * resetView closes the block and reports only when it was open. The static payoff formula is used
 * both for the axis range and for each point of the curve.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.MotionEvent;
import android.view.View;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * Profit and loss at expiry (盈亏图) of buying one unit of the option: the payoff over the
 * underlying's price, the break-even point, the most that can be lost and the underlying's price
 * now. A tap opens or closes the explanation, and the page is told (setOnOpenClickListener).
 */
public class PbGainLossView extends View implements PbOnThemeChangedListener {

    public View mRootView;
    public Activity mActivity;
    public PbStockRecord mOption;
    public PbStockRecord mUnderlying;
    public boolean mOpen;
    public OnOpenClickListener mOpenListener;
    public Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public PbGainLossView(View rootView, Activity activity, PbStockRecord option, PbStockRecord underlying) {
        super(activity);
        mRootView = rootView;
        mActivity = activity;
        mOption = option;
        mUnderlying = underlying;
        mPaint.setTextSize(PbViewTools.dip2pxF(activity, 12));
    }

    public void setOnOpenClickListener(OnOpenClickListener listener) {
        mOpenListener = listener;
    }

    public void updateData(PbStockRecord option, PbStockRecord underlying) {
        mOption = option;
        mUnderlying = underlying;
        invalidate();
    }

    public void resetView() {
        if (mOpen) {
            mOpen = false;
            if (mOpenListener != null) {
                mOpenListener.onOpen(false);
            }
        }
        invalidate();
    }

    @Override
    public void onThemeChanged() {
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP flips the state. Returning true for every event keeps the gesture on this
        // view, so the UP event arrives at all.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            mOpen = !mOpen;
            if (mOpenListener != null) {
                mOpenListener.onOpen(mOpen);
            }
            invalidate();
        }
        return true;
    }

    /** Profit of one long unit at expiry when the underlying ends at s. */
    public static double payoff(boolean call, double strike, double premium, double s) {
        return (call ? Math.max(s - strike, 0) : Math.max(strike - s, 0)) - premium;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        PbThemeManager theme = PbThemeManager.getInstance();
        canvas.drawColor(theme.getColorById("c_22_4"));
        // Without an option record or with a strike of zero or less, only the empty-price text is
        // drawn, at the centre of the view.
        if (mOption == null || mOption.OptionRecord == null || mOption.OptionRecord.StrikePrice <= 0) {
            mPaint.setColor(theme.getNoDataColor());
            canvas.drawText(PbViewTools.VIEW_DEFAULT_EMPTY_PRICE, getWidth() / 2f, getHeight() / 2f, mPaint);
            return;
        }
        // An OptionCP of 0 is drawn as a call; any other value is drawn as a put.
        boolean call = mOption.OptionRecord.OptionCP == 0;
        double strike = mOption.OptionRecord.StrikePrice;
        double premium = PbViewTools.getFloatPriceByFieldID(mOption, 5);
        double now = PbViewTools.getFloatPriceByFieldID(mUnderlying, 5);
        // The x range is the strike ±30%, widened to the underlying's price ±10% when that price
        // is known. For strike 10 and underlying 14, low stays 7 and high becomes max(13, 15.4) =
        // 15.4.
        double low = strike * 0.7;
        double high = strike * 1.3;
        if (now > 0) {
            low = Math.min(low, now * 0.9);
            high = Math.max(high, now * 1.1);
        }
        // The payoff is flat on one side and linear on the other, so its largest value over the
        // range is at one of the two ends. The top is at least the premium and the bottom is
        // -premium, the worst loss. For a call with strike 10 and premium 1 over 7 to 13, maxGain
        // is 2, so top is 2, bottom is -1 and span is 3.
        double maxGain = Math.max(payoff(call, strike, premium, low), payoff(call, strike, premium, high));
        double top = Math.max(maxGain, premium);
        double bottom = -premium;
        float pad = PbViewTools.dip2pxF(getContext(), 16);
        float w = getWidth() - 2 * pad;
        float h = getHeight() - 2 * pad;
        // Stops when the view has no drawable area or the value span is empty, which also keeps
        // range and span nonzero in the divisions below.
        if (w <= 0 || h <= 0 || top <= bottom) {
            return;
        }
        double range = high - low;
        double span = top - bottom;
        // A value v maps to y = pad + h·(top − v)/span, so zero sits top/span of the way down the
        // plot; with top 2 and span 3 that is two thirds down.
        float zeroY = (float) (pad + h * (top / span));
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(1);
        mPaint.setColor(theme.getColorById("c_21_6"));
        canvas.drawLine(pad, zeroY, pad + w, zeroY, mPaint);

        Path path = new Path();
        // The curve uses 101 sample points, which give 100 straight segments across the range.
        for (int i = 0; i <= 100; i++) {
            double s = low + range * i / 100;
            float x = (float) (pad + w * (s - low) / range);
            float y = (float) (pad + h * (top - payoff(call, strike, premium, s)) / span);
            if (i == 0) {
                path.moveTo(x, y);
            } else {
                path.lineTo(x, y);
            }
        }
        mPaint.setStrokeWidth(PbViewTools.dip2pxF(getContext(), 1.5f));
        mPaint.setColor(theme.getUpColor());
        canvas.drawPath(path, mPaint);

        // A vertical line marks the underlying's current price when it is known.
        if (now > 0) {
            float x = (float) (pad + w * (now - low) / range);
            mPaint.setStrokeWidth(1);
            mPaint.setColor(theme.getColorById("c_21_1"));
            canvas.drawLine(x, pad, x, pad + h, mPaint);
        }

        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(theme.getColorById("c_21_1"));
        int dec = mOption.PriceDecimal;
        // The break-even point is the strike plus the premium for a call and the strike minus the
        // premium for a put; strike 10 and premium 1 give 11 for a call.
        double breakEven = call ? strike + premium : strike - premium;
        float line = mPaint.getTextSize() * 1.4f;
        canvas.drawText("盈亏平衡点 " + PbViewTools.getStringByFloatPrice((float) breakEven, dec), pad, pad, mPaint);
        // When opened, two more lines appear: the maximum loss, which equals the premium, and the
        // underlying's price, or the empty text when that price is not above zero.
        if (mOpen) {
            canvas.drawText("最大亏损 " + PbViewTools.getStringByFloatPrice((float) premium, dec), pad, pad + line, mPaint);
            canvas.drawText("标的现价 " + (now > 0 ? PbViewTools.getStringByFloatPrice((float) now, mUnderlying.PriceDecimal)
                    : PbViewTools.VIEW_DEFAULT_EMPTY_PRICE), pad, pad + 2 * line, mPaint);
        }
    }

    /**
     * isOpen is the state after the tap or reset.
     */
    public interface OnOpenClickListener {
        void onOpen(boolean isOpen);
    }
}
