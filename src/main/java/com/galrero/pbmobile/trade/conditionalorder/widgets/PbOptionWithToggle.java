/*
 * Titled option row with a result text, an on/off toggle and a help icon, all inflated from one
 * layout by initView, which also binds the inherited title and result views. Toggle changes go to
 * whichever checked listener is set when they happen, so setCheckedListener may be called before
 * or after inflation. setCheckEnable greys the title while it disables the toggle.
 */
package com.galrero.pbmobile.trade.conditionalorder.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.ToggleButton;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.trade.conditionalorder.PbConditionHelpPageActivity;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbOptionWithToggle extends PbConditionOptionText{

    public ToggleButton toggleButton;
    public PbConditionToggle.ToggleCheckedListener checkedListener;
    public ImageView helpIcon;

    public PbOptionWithToggle(Context context) {
        super(context);
    }

    public PbOptionWithToggle(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.pb_con_option_with_toggle, this);

        mTitle = findViewById(R.id.tv_title);
        tv_option_result = findViewById(R.id.tv_option_result);
        toggleButton = findViewById(R.id.toggle_button);
        helpIcon = findViewById(R.id.pb_con_help);

        // The listener field is read on each change rather than captured, so a null listener
        // simply drops the event. setCheck also ends up here when it actually changes the state,
        // because CompoundButton notifies on programmatic changes too.
        toggleButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if(checkedListener != null){checkedListener.onCheck(isChecked);}
        });
    }

    public boolean isToggleOpen(){
        return toggleButton != null && toggleButton.isChecked();
    }

    public void setCheck(boolean check){
        if(toggleButton != null){
            toggleButton.setChecked(check);
        }
    }

    public void setCheckEnable(boolean checkEnable){
        if(toggleButton != null){
            toggleButton.setEnabled(checkEnable);
        }

        if(mTitle != null){
            // Enabled titles use theme colour c_21_1 and disabled ones c_21_2; both ids are
            // resolved through the theme manager at call time.
            int color = checkEnable ? PbThemeManager.getInstance().getColorById("c_21_1") : PbThemeManager.getInstance().getColorById("c_21_2");
            mTitle.setTextColor(color);
        }
    }

    public void setCheckedListener(PbConditionToggle.ToggleCheckedListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    /**
     * Unlike the setters above, this method and setToggleVisible have no null guard and need
     * initView to have run first.
     */
    public void setOptionVisible(boolean visible){
        tv_option_result.setVisibility(visible ? VISIBLE : GONE);
    }

    public void setToggleVisible(boolean visible){
        toggleButton.setVisibility(visible ? VISIBLE : GONE);
    }


    public void showHelp(boolean show, int type) {
        if(helpIcon != null){
            if(show){
                helpIcon.setVisibility(VISIBLE);
                // A type of zero or less leaves the icon's click listener untouched, so a listener
                // set by an earlier call keeps opening its help page.
                if(type > 0){
                    helpIcon.setOnClickListener(v -> PbConditionHelpPageActivity.startActivity(getContext(), type));
                }
            }else {
                helpIcon.setVisibility(GONE);
            }
        }
    }
}
