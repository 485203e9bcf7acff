/*
 * A two-text row for the conditional order confirmation screen: it inflates a layout holding a
 * title and a description, fills them once from XML attributes when built, and lets callers
 * overwrite either text later through the setters.
 */
package com.galrero.pbmobile.trade.conditionalorder.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbLinearlayout;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;

/**
 * @Des 条件单确认信息UI
 */
public class PbConConfirmItemView extends PbLinearlayout implements PbOnThemeChangedListener {

    public Context context;
    public TextView titleView;
    public TextView desView;

    public View rootView;

    public PbConConfirmItemView(Context context) {
        this(context, null);
    }

    /**
     * Views must be inflated before initParams runs, because initParams writes the XML attribute
     * text into the title and description views that initViews looks up.
     */
    public PbConConfirmItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        initParams(context, attrs);
    }

    private void initViews(){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot set to true, inflate returns this view itself, so rootView is the row
        // and the layout's children are added to it.
        rootView = inflater.inflate(R.layout.pb_con_order_confirm_item, this, true);

        titleView = rootView.findViewById(R.id.pb_confirm_title);
        desView = rootView.findViewById(R.id.pb_confirm_des);
    }

    public void initParams(Context context, AttributeSet attrs){
        // From the one-argument constructor attrs is null, so every attribute reads back null and
        // both texts keep the layout defaults; empty strings are skipped in the same way.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PbConConfirmItemView);
        if(typedArray != null){
            String title = typedArray.getString(R.styleable.PbConConfirmItemView_pbLeftText);
            String des = typedArray.getString(R.styleable.PbConConfirmItemView_pbRightText);

            if(!TextUtils.isEmpty(title)){
                titleView.setText(title);
            }
            if(!TextUtils.isEmpty(des)){
                desView.setText(des);
            }

            typedArray.recycle();
        }
    }

    public void setData(String title, String des){
        if(titleView != null){
            titleView.setText(title);
        }

        if(desView != null){
            desView.setText(des);
        }
    }

    public void setDes(String des){
        if(desView != null){
            desView.setText(des);
        }
    }

    /**
     * This overload takes a SpannableStringBuilder so that spans set on the text reach the
     * TextView.
     */
    public void setDes(SpannableStringBuilder des){
        if(desView != null){
            desView.setText(des);
        }
    }

    public void setTitle(String title){
        if(titleView != null){
            titleView.setText(title);
        }
    }

    @Override
    public void onThemeChanged() {

    }
}
