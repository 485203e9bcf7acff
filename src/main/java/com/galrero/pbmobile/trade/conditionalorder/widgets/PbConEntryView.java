/*
 * One selectable row in the order type sheet, made of an icon, a title, a description and a
 * checkmark that starts hidden. Content comes either from XML attributes at construction or from
 * setData, and the PbConEntryEntity is kept for click callbacks. The icon's name is stored each
 * time the icon is set so that onThemeChanged can reload it for the new theme.
 */
package com.galrero.pbmobile.trade.conditionalorder.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConEntryEntity;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * @Des 条件单开平仓的选择类型UI
 */
public class PbConEntryView extends LinearLayout implements PbOnThemeChangedListener {

    public Context context;
    public ImageView iconView;
    public TextView titleView;
    public TextView desView;
    public ImageView checkedView;

    public View rootView;

    /**
     * Entity last passed to setData; it is null until then and is handed to the click listener as
     * it stands.
     */
    public PbConEntryEntity entity;

    /**
     * Name of the icon last applied through PbThemeManager; onThemeChanged reloads the icon from
     * it.
     */
    public String iconName;

    public PbConEntryView(Context context) {
        this(context, null);
    }

    public PbConEntryView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
        initParams(context, attrs);
    }

    private void initViews(){
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is true, so the returned rootView is this row itself, and click listeners
        // set on it apply to the whole row.
        rootView = inflater.inflate(R.layout.pb_con_order_entry_item, this, true);

        iconView = rootView.findViewById(R.id.pb_entry_img);
        titleView = rootView.findViewById(R.id.pb_entry_title);
        desView = rootView.findViewById(R.id.pb_entry_des);
        checkedView = rootView.findViewById(R.id.pb_entry_checked);

        checkedView.setVisibility(View.GONE);
    }

    public void initParams(Context context, AttributeSet attrs){
        // With null attrs every attribute reads back null; missing or empty values are skipped so
        // the layout defaults stay.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PbConEntryViewStyle);
        if(typedArray != null){
            String iconName = typedArray.getString(R.styleable.PbConEntryViewStyle_entryIcon);
            String title = typedArray.getString(R.styleable.PbConEntryViewStyle_entryTitle);
            String des = typedArray.getString(R.styleable.PbConEntryViewStyle_entryDes);

            if(!TextUtils.isEmpty(iconName)){
                this.iconName = iconName;
                PbThemeManager.getInstance().setImageResource(iconView, iconName);
            }
            if(!TextUtils.isEmpty(title)){
                titleView.setText(title);
            }
            if(!TextUtils.isEmpty(des)){
                desView.setText(des);
            }

            typedArray.recycle();
        }
    }

    /**
     * Unlike initParams, this sets all three values as given without skipping empty ones.
     */
    public void setData(String iconName, String title, String des){
        if(iconView != null) {
            this.iconName = iconName;
            PbThemeManager.getInstance().setImageResource(iconView, iconName);
        }

        if(titleView != null){
            titleView.setText(title);
        }

        if(desView != null){
            desView.setText(des);
        }
    }

    public void setData(PbConEntryEntity entity){
        // A null entity is ignored, which leaves the previous entity and texts in place.
        if(entity == null){
            return;
        }
        this.entity = entity;
        if(iconView != null) {
            this.iconName = entity.icon;
            PbThemeManager.getInstance().setImageResource(iconView, entity.icon);
        }

        if(titleView != null){
            titleView.setText(entity.title);
        }

        if(desView != null){
            desView.setText(entity.des);
        }
    }

    public PbConEntryEntity getData(){
        return entity;
    }

    public void setText(String text){
        if(titleView != null){
            titleView.setText(text);
        }
    }

    public void setImageResFromDrawable(String iconName) {
        if(iconView != null){
            this.iconName = iconName;
            PbThemeManager.getInstance().setImageResource(iconView, iconName);
        }
    }

    public void setChecked(boolean checked){
        // Toggles only the checkmark; the dialog calls this on every row after a tap, so only rows
        // whose id matches show it.
        checkedView.setVisibility(checked ? VISIBLE:GONE);
    }

    @Override
    public void onThemeChanged() {
        //图标更换
        if(iconName != null){
            PbThemeManager.getInstance().setImageResource(iconView, iconName);
        }
    }

    public interface OnClickListener {
        void onClick(View view, PbConEntryEntity entity);
    }

    public OnClickListener mClickListener;

    /**
     * Overloads View.setOnClickListener with a different listener type. The listener must be
     * non-null because the click handler calls it without a check. It receives getData(), which is
     * null if setData(entity) was never called.
     */
    public void setOnClickListener(final OnClickListener listener){
        this.mClickListener = listener;
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mClickListener.onClick(view, getData());
            }
        });
    }
}
