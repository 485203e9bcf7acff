/*
 * Builds a form row with a title, a tappable choice text and an optional current-price line,
 * configured from XML attributes. The constructor inflates the layout first and then reads the
 * attributes, because the title, hint and help setters write into the inflated views. A tap on the
 * choice text calls the IPChooseTarget listener. A hint is shown in small muted text and a chosen
 * value in larger text, and each setter restyles the same view.
 */
package com.galrero.pbmobile.trade.conditionalorder.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.trade.conditionalorder.PbConditionHelpPageActivity;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbConditionChoiceView extends RelativeLayout {

    public PbTextView titleView;

    public PbTextView choiceView;

    public PbTextView currentPriceView;

    public PbConditionChoiceView(Context context) {
        this(context, null);
    }

    /**
     * initView must run before initParam, otherwise titleView and choiceView are still null when
     * the attributes are applied.
     */
    public PbConditionChoiceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initParam(context, attrs);
    }

    // 跳转选择标的页面
    public interface IPChooseTarget {
        /**
         * Called when the user taps the choice text.
         */
        void goToChoose();
    }

    public void initParam(Context context, AttributeSet attrs) {
        // The help type defaults to -1, so a row with only the help flag set shows the icon
        // without a click action. recycle is called only after every attribute has been read.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PbConditionItemStyle);
        if (typedArray != null) {
            String title = typedArray.getString(R.styleable.PbConditionItemStyle_pbTitle);
            boolean isShowHelp = typedArray.getBoolean(R.styleable.PbConditionItemStyle_pbHelpButton, false);
            String hint = typedArray.getString(R.styleable.PbConditionItemStyle_pbSelectionHint);
            int helpType = typedArray.getInt(R.styleable.PbConditionItemStyle_pbHelpSkipType, -1);

            // An empty title or hint leaves the text from the layout in place.
            if (!TextUtils.isEmpty(title)) {
                setTitleText(title);
            }
            
            if (!TextUtils.isEmpty(hint)) {
                setHintText(hint);
            }
            
            setHelpIcon(isShowHelp, helpType);

            typedArray.recycle();
        }
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.pb_condition_item_choice, this);
        titleView = findViewById(R.id.pb_con_title_tv);
        choiceView = findViewById(R.id.pb_con_choice_tv);
        currentPriceView = findViewById(R.id.pb_con_choice_current_price);
    }

    public void onChosen(String text, String currentPrice) {
        // Chosen text replaces any hint and its styling; an empty price hides the price line.
        setChoiceText(text);
        updateCurrentPrice(currentPrice);
    }

    public void setChoiceText(String text) {
        choiceView.setText(text);
        choiceView.setTextSize(17);
        choiceView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
    }

    public void setGotoChooseListener(IPChooseTarget listener) {
        // A null listener is ignored, leaving any earlier click listener in place.
        if (listener != null && choiceView != null) {
            choiceView.setOnClickListener(view -> listener.goToChoose());
        }
    }

    public void setHelpIcon(boolean isShowHelp, int helpType) {
        if (isShowHelp && titleView != null) {
            Drawable drawableRight = getResources().getDrawable(R.drawable.pb_con_help_little_icon);
            // setCompoundDrawables draws nothing unless the drawable has bounds, so they are set
            // from its minimum size.
            drawableRight.setBounds(0, 0, drawableRight.getMinimumWidth(), drawableRight.getMinimumHeight());
            titleView.setCompoundDrawables(null, null, drawableRight, null);

            // Only a positive help type makes the title open the help page with that type.
            if (helpType > 0) {
                titleView.setOnClickListener(v -> PbConditionHelpPageActivity.startActivity(getContext(), helpType));
            }
        }
    }

    public void setHintText(String hint) {
        // Calling this after a choice reverts the text to hint styling (14sp, colour c_21_3),
        // unlike the 17sp c_21_1 choice styling.
        choiceView.setText(hint);
        choiceView.setTextSize(14);
        choiceView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_3"));
    }

    public void setTitleText(String text) {
        titleView.setText(text);
        titleView.setTextSize(17);
        titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_2"));
    }

    // 当前价格
    public void updateCurrentPrice(String price) {
        // An empty or null price hides the line rather than showing a bare label.
        if (currentPriceView != null) {
            if (!TextUtils.isEmpty(price)) {
                currentPriceView.setVisibility(VISIBLE);
                currentPriceView.setText("当前价格: " + price);
            } else {
                currentPriceView.setVisibility(GONE);
            }
        }
    }
}
