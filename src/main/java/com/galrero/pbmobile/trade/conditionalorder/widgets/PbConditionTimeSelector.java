/*
 * A form row with a title, a clickable time-type label and a time field. The constructor inflates
 * the layout, then applies XML attributes and theme styling; callers then set the type text, the
 * time text and click listeners. The time field's text color tracks whether a click listener is
 * attached.
 */
package com.galrero.pbmobile.trade.conditionalorder.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbConditionTimeSelector extends RelativeLayout {

    public PbTextView mTitle;
    public PbTextView editorView;
    public PbTextView typeView;

    public PbConditionTimeSelector(Context context){
        this(context, null);
    }

    public PbConditionTimeSelector(Context context, AttributeSet attrs){
        super(context, attrs);
        initView();
        initParam(context, attrs);
    }

    /**
     * A subclass may return another layout, but it must define tv_title, tv_arrival_time_type_tv
     * and tv_selector_editor, since initView and initParam use them.
     */
    public int getResourceId() {
        return R.layout.pb_condition_item_time_selector;
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(getResourceId(), this);
        mTitle = findViewById(R.id.tv_title);

        typeView = findViewById(R.id.tv_arrival_time_type_tv);
        typeView.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_22_3", "c_22_3" ));

        editorView = findViewById(R.id.tv_selector_editor);

    }

    //attrs 属性的初始化
    public void initParam(Context context, AttributeSet attrs){

        // Title size defaults to 16 and is applied in dip only when a title attribute is present;
        // the background color is a theme color id.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.PbConditionItemStyle);
        if ( ta != null) {
            String bgColor = ta.getString(R.styleable.PbConditionItemStyle_pbBgColor);
            String title = ta.getString(R.styleable.PbConditionItemStyle_pbTitle);
            float titleSize = ta.getFloat(R.styleable.PbConditionItemStyle_pbTitleSize,16);

            if (!TextUtils.isEmpty(bgColor)) {
                PbThemeManager.getInstance().setBackgroundColor(this,bgColor);
            }
            if (!TextUtils.isEmpty(title)) {
                // title attr exist
                mTitle.setText(title);
                mTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP,titleSize);
            }
            ta.recycle();
        }

        // The time field gets a 1dp bordered background and a hint color from theme ids; the hint
        // shows while no time text is set.
        editorView.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(PbViewTools.dip2px(1), "c_22_4", "c_21_3" ));
        editorView.setHintTextColor(PbThemeManager.getInstance().getColorById("c_21_2"));
        editorView.setHint("请选择时间");
        typeView.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_22_3", "c_22_3" ));
    }

    public void setTimeType(String timeType) {
        setTypeText(timeType, typeView);
    }

    public void setTimeTypeClickListener(OnClickListener l){
        typeView.setOnClickListener(l);
    }

    public void setHourText(String hourText){
        editorView.setText(hourText);
    }

    public void showTimeSelector(boolean show) {
        editorView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Empty text leaves the label untouched, including its visibility. Otherwise the label is
     * shown with a trailing down-arrow drawable.
     */
    private void setTypeText(String text, PbTextView typeView){
        if (TextUtils.isEmpty(text) || typeView == null) {
            return;
        }
        typeView.setVisibility(View.VISIBLE);
        typeView.setText(text);
        typeView.setDrawableRightResource("pb_con_click_down_little",4);
    }


    /**
     * The text color marks whether the field is clickable: a null listener uses c_21_2, the same
     * id as the hint, and a listener uses c_21_1.
     */
    public void setHourTimeTouchListener(OnClickListener listener) {
        if (listener == null) {
            editorView.setPbTextColor("c_21_2");
        } else {
            editorView.setPbTextColor("c_21_1");
        }
        editorView.setOnClickListener(listener);
    }
}
