/*
 * Bubble-shaped layout that inflates its own content from a layout resource in its constructor and
 * offers a setter for the text inside it.
 */
package com.galrero.pbmobile.trade.conditionalorder.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;

import androidx.annotation.Nullable;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbBubbleLayout;
import com.galrero.pbmobile.customui.PbTextView;

public class PbConBubbleText extends PbBubbleLayout {
    public PbTextView bubbleText;

    public PbConBubbleText(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflateLayout();
    }

    private void inflateLayout() {
        LayoutInflater.from(getContext()).inflate(R.layout.pb_con_bubble_ky_bl, this);
        bubbleText = (PbTextView) findViewById(R.id.pb_con_keyong_tv);
    }

    public void setBubbleText(String text) {
        // Does nothing when the text view was not found in the inflated layout.
        if (bubbleText != null) bubbleText.setText(text);
    }
}
