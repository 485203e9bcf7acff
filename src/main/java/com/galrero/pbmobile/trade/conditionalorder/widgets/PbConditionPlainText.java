/*
 * Two-part text row: setPlainText shows each of the first and last text views only when its
 * matching string is non-empty and hides it otherwise.
 */
package com.galrero.pbmobile.trade.conditionalorder.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbTextView;

public class PbConditionPlainText extends RelativeLayout {

    public PbTextView firstText, lastText;

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.pb_con_plain_text, this);
        firstText = findViewById(R.id.pb_con_plain_text_first);
        lastText = findViewById(R.id.pb_con_plain_text_last);
    }

    /**
     * A hidden view keeps its previous text, because only the visible branch calls setText.
     */
    public void setPlainText(String first, String last) {
        if (!TextUtils.isEmpty(first)) {
            firstText.setVisibility(VISIBLE);
            firstText.setText(first);
        } else {
            firstText.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(last)) {
            lastText.setVisibility(VISIBLE);
            lastText.setText(last);
        } else {
            lastText.setVisibility(GONE);
        }
    }


    public PbConditionPlainText(Context context) {
        this(context, null);
    }

    /**
     * initView runs before applyAttributes, so both text views exist before any caller can reach
     * setPlainText.
     */
    public PbConditionPlainText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        applyAttributes(context, attrs);
    }

    /**
     * Obtains the PbConditionItemStyle attributes and recycles them without reading any, so no XML
     * attribute changes this view.
     */
    private void applyAttributes(Context context, AttributeSet attributeSet) {
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.PbConditionItemStyle);
        if (typedArray != null) {
            typedArray.recycle();
        }
    }
}
