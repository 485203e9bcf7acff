/*
 * Shows one guide picture above a centred "知道了" label on a dark translucent text view, and a tap
 * on that view dismisses the dialog; setFunNo picks the picture by number.
 */
package com.galrero.pbmobile.customui.funcationguide;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * A full-screen guide to a gesture on the chart (guide funNo), closed by a tap.
 */
public class PbAnimGuideDialog extends Dialog {

    public int mFunNo;
    public TextView mContent;

    public PbAnimGuideDialog(Activity activity) {
        super(activity);
        mContent = new TextView(activity);
        mContent.setGravity(Gravity.CENTER);
        mContent.setTextColor(0xFFFFFFFF);
        mContent.setBackgroundColor(0xCC000000);
        mContent.setText("知道了");
        mContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(mContent);
    }

    public void setFunNo(int funNo) {
        mFunNo = funNo;
        // The image name is built from the number by PbGuideConstants.imageOf. When the theme has
        // no such drawable the label gets no picture, and a picture set by an earlier call stays.
        Drawable image = PbThemeManager.getInstance().getDrawableByResourceId(PbGuideConstants.imageOf(funNo));
        if (image != null) {
            mContent.setCompoundDrawablesWithIntrinsicBounds(null, image, null, null);
        }
    }

    public boolean isShowed() {
        return isShowing();
    }
}
