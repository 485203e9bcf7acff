/*
 * Shows a font-size switch icon whose image follows the big-font flag in PbThemeManager. A tap
 * flips that flag, swaps the image and then notifies the optional listener. In elder style both
 * icons are hidden and the click is disabled. This is checked at construction and again on every
 * theme change.
 */
package com.galrero.pbmobile.customui.hqmenu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbRelativeLayout;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbSwitchFontView extends PbRelativeLayout {

    public ImageView fontSwitchView; //切换字号图标
    /**
     * 切换字号
     */
    public PbSwitchListener switchListener;
    public ImageView fontSwitchIcon;

    public PbSwitchFontView(Context context) {
        super(context);
        initView();
    }

    public PbSwitchFontView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.pb_hq_font_switch_layout, this);
        fontSwitchView = findViewById(R.id.font_switch);
        fontSwitchIcon = findViewById(R.id.font_switch_icon);
        fontSwitchView.setImageResource(PbThemeManager.getInstance().isHQListBigFont() ? R.drawable.pb_hq_list_big_font
                : R.drawable.pb_hq_list_normal_font);
        fontSwitchView.setOnClickListener(view1 -> {
            // Reads the current flag and stores its negation, so each tap alternates between big
            // and normal font.
            boolean bigFont = !PbThemeManager.getInstance().isHQListBigFont();
            PbThemeManager.getInstance().setHQListBigFont(bigFont);
            fontSwitchView.setImageResource(bigFont ? R.drawable.pb_hq_list_big_font
                    : R.drawable.pb_hq_list_normal_font);
            if (switchListener != null) {
                switchListener.onSwitchChange();
            }
        });
        if (PbThemeManager.getInstance().isElderStyle()) {
            // INVISIBLE keeps the space the icons take up, so the surrounding layout does not
            // shift in elder style.
            fontSwitchView.setVisibility(INVISIBLE);
            fontSwitchIcon.setVisibility(INVISIBLE);
            fontSwitchView.setClickable(false);
        } else {
            fontSwitchView.setVisibility(VISIBLE);
            fontSwitchIcon.setVisibility(VISIBLE);
            fontSwitchView.setClickable(true);
        }
    }

    public void setWidth(int width) {
        // Changes the existing layout params in place; the new width applies on the next layout
        // pass.
        fontSwitchView.getLayoutParams().width = width;
    }

    @Override
    public void onThemeChanged() {
        // The super call re-themes the view first, then the elder-style visibility is applied
        // again.
        super.onThemeChanged();
        if (PbThemeManager.getInstance().isElderStyle()) {
            fontSwitchView.setVisibility(INVISIBLE);
            fontSwitchIcon.setVisibility(INVISIBLE);
            fontSwitchView.setClickable(false);
        } else {
            fontSwitchView.setVisibility(VISIBLE);
            fontSwitchIcon.setVisibility(VISIBLE);
            fontSwitchView.setClickable(true);
        }
    }

    public void setPbSwitchListener(PbSwitchListener listener) {
        this.switchListener = listener;
    }

    public interface PbSwitchListener {

        void onSwitchChange();
    }
}
