/*
 * Titled numeric input with minus and plus buttons whose behaviour comes from two sources: an
 * IPSelector (initial value, formatting, enabled state, tap handling) and an IPStepMove (step
 * arithmetic and change notification). setSelector attaches both and wires the buttons and touch
 * handling. A null selector, or a call to reset, detaches them and restores the hint. Button steps
 * and pre-filled values both pass through applyValue, which re-renders text through the selector's
 * formatter.
 */
package com.galrero.pbmobile.trade.conditionalorder.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.AbsoluteSizeSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbEditText;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.trade.conditionalorder.PbConditionHelpPageActivity;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * Description: 选择器按钮
 */
public class PbPriceSelector extends RelativeLayout {

    public PbTextView mTitle;
    public PbEditText mSelector;
    public View minusBt, plusBt;
    public IPStepMove stepMove;
    public IPSelector selector;
    public String selectorHint = "";
    /**
     * Stays false until the field shows a value derived from the initial value; while it is false,
     * the first step starts from getInitValue instead of the on-screen text.
     */
    public boolean valueInitialized = false;

    public PbPriceSelector(Context context) {
        this(context, null);
    }

    public PbPriceSelector(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        // This must follow initView, because initParam sets text, hint and colour on the views
        // that initView binds.
        initParam(context, attrs);
    }

    private String getDefaultTitleColor(){
        return "c_21_1";
    }

    public String getDefaultHint(){
        return "请输入";
    }

    /**
     * 单步调整数值
     * @param increase  递增/递减
     */
    private void stepValue(boolean increase) {
        // Stepping does nothing when no stepper is attached or the selector reports disabled.
        // setSelector and reset set and clear stepMove and selector together, so a non-null
        // stepMove means a selector is present here.
        if (null != stepMove && selector.isEnable()) {
            String curText;
            if (!valueInitialized) {
                // For example, with an initial value of 3500.0 the first plus tap sends "3500.0"
                // to stepMove.stepMove; later taps send whatever text the field currently holds.
                curText = String.valueOf(selector.getInitValue());
                valueInitialized = true;
            } else {
                curText = mSelector.getText().toString();
            }
            String newText = stepMove.stepMove(curText, increase);
            applyValue(newText, true);
        }
    }

    /**
     * 更新输入框的数值 以及移动触发器
     * @param valueText     数值文本
     * @param notifyChanged 是否通知数值改变
     */
    private void applyValue(String valueText, boolean notifyChanged) {
        // Empty text is ignored and the field keeps its content. Otherwise the text is parsed with
        // PbSTD.StringToValue, re-rendered with the selector's formatter, and only the formatted
        // string is reported to onValueChanged.
        if (null != stepMove && null != selector && !TextUtils.isEmpty(valueText)) {
            float value = PbSTD.StringToValue(valueText);
            String format = selector.formatter(value);
            mSelector.setText(format);
            if(notifyChanged){
                stepMove.onValueChanged(format);
            }
        }
    }



    public String getCurrentValue(){
        return mSelector.getText().toString();
    }

    public int getResourceId(){
        return R.layout.pb_condition_item_selector;
    }

    public EditText getSelectorView(){
        return mSelector;
    }


    public void initParam(Context context, AttributeSet attrs) {
        // Each attribute is optional. A missing background keeps the default and a missing title
        // leaves the layout's title and size. A missing hint falls back to getDefaultHint, and a
        // missing colour falls back to c_21_1.
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.PbConditionItemStyle);
        if (array != null) {
            String mBgColor = array.getString(R.styleable.PbConditionItemStyle_pbBgColor);
            String mTitleStr = array.getString(R.styleable.PbConditionItemStyle_pbTitle);
            String mTitleColor = array.getString(R.styleable.PbConditionItemStyle_pbTitleColor);
            selectorHint = array.getString(R.styleable.PbConditionItemStyle_pbSelectionHint);
            float mSize = array.getFloat(R.styleable.PbConditionItemStyle_pbTitleSize, 16);
            int helpType = array.getInt(R.styleable.PbConditionItemStyle_pbHelpSkipType, 0);
            boolean helpButton = array.getBoolean(R.styleable.PbConditionItemStyle_pbHelpButton, false);

            if (!TextUtils.isEmpty(mBgColor)) {
                PbThemeManager.getInstance().setBackgroundColor(PbPriceSelector.this, mBgColor);
            }

            if (!TextUtils.isEmpty(mTitleStr)) {
                mTitle.setText(mTitleStr);
                mTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, mSize);
            }
            if(TextUtils.isEmpty(selectorHint)){
                selectorHint = getDefaultHint();
            }
            setHintText(selectorHint);
            if(TextUtils.isEmpty(mTitleColor)){
                mTitleColor = getDefaultTitleColor();
            }
            // The colour id, named title colour in the attributes, is applied to the input's text.
            mSelector.setPbTextColor(mTitleColor);
            setHelpIcon(helpButton, helpType);
            array.recycle();
        }
    }

    public void initView() {
        LayoutInflater.from(getContext()).inflate(getResourceId(), this);
        mTitle = findViewById(R.id.tv_title);
        mSelector = findViewById(R.id.tv_selector_edit);
        plusBt = findViewById(R.id.btn_selector_jia);
        minusBt = findViewById(R.id.btn_selector_jian);
    }

    /**
     * 重置数值选择器, 恢复到初始值
     */
    public void reset(){
        // Clears the collaborators and click listeners but not the text already shown or the touch
        // listener. That touch listener then finds a null selector and ignores taps.
        selector = null;
        stepMove = null;
        valueInitialized = false;
        minusBt.setOnClickListener(null);
        plusBt.setOnClickListener(null);
        mSelector.setOnClickListener(null);
        setHintText(selectorHint);
    }

    /**
     * 设置输入框的提示
     * @param hint                提示文本
     */
    public void setDefaultHint(String hint){
        selectorHint = hint;
        setHintText(selectorHint);
    }

    /**
     * 设置帮助按钮
     * @param showHelp     是否显示
     * @param helpSkipType 帮助按钮点击跳转的帮助页面类型
     */
    public void setHelpIcon(boolean showHelp, int helpSkipType){
        // Passing false removes neither an icon nor a click listener added by an earlier call.
        if(showHelp && null != mTitle){
            Drawable drawable = ContextCompat.getDrawable(getContext(), R.drawable.pb_con_help_little_icon);
            // setCompoundDrawables draws with the drawable's own bounds, so they are set to its
            // minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            mTitle.setCompoundDrawables(null, null, drawable, null);

            if(helpSkipType > 0){
                mTitle.setOnClickListener(v -> PbConditionHelpPageActivity.startActivity(getContext(), helpSkipType));
            }

        }
    }



    public void setHintText(String hint){
        if(!TextUtils.isEmpty(hint)){
            // The hint is wrapped in a span so it renders at 13 sp whatever the field's text size.
            // An empty hint leaves the previous hint in place.
            SpannableString ss = new SpannableString(hint);//定义hint的值
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan(13, true);//设置字体大小 true表示单位是sp
            ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mSelector.setHintTextColor(PbThemeManager.getInstance().getColorById("c_21_3"));
            mSelector.setHint(ss);
        }
    }

    public void setSelector(IPSelector selector, IPStepMove stepMovement){
        // Convenience form that leaves the field empty instead of pre-filling the initial value.
        setSelector(false, selector, stepMovement);
    }

    /**
     * 为数值选择按钮以及输入框设置步骤器
     * @param useInitValue     是否使用初始值, 当为true时, 选择器会被设置成初始值
     * @param selector         选择器控制实例
     * @param stepMovement     进退步骤器
     */
    public void setSelector(boolean useInitValue, IPSelector selector, IPStepMove stepMovement){
        if(null != selector){
            this.selector = selector;
            stepMove = stepMovement;
            if (useInitValue) {
                // Pre-filling does not notify the stepper. It marks the value initialized, so the
                // first step works from the text shown.
                applyValue(String.valueOf(selector.getInitValue()), false);
                valueInitialized = true;
            }else {
                mSelector.setText("");
            }
            if(null != minusBt) minusBt.setOnClickListener(v -> stepValue(false));
            if(null != plusBt) plusBt.setOnClickListener(v -> stepValue(true));
            mSelector.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            mSelector.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only the finger-up event is forwarded. The enabled check uses the selector
                    // currently stored in the field, while the call goes to the selector passed to
                    // this setSelector call.
                    if(event.getAction() == MotionEvent.ACTION_UP){
                        IPSelector current = PbPriceSelector.this.selector;
                        if(current != null && current.isEnable()){
                            if(null != selector){
                                selector.onSelectorTouched(v, event);
                            }
                        }
                    }
                    // Returning true consumes every touch, so the EditText's own touch handling
                    // (focus, cursor, soft keyboard) never runs; taps reach the code only through
                    // onSelectorTouched.
                    return true;
                }
            });
        }else {
            reset();
        }
    }

    public void setSelectorColorString(String colorString){
        mSelector.setPbTextColor(colorString);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
    }
    public void setTitle(CharSequence title) {
        mTitle.setText(title);
    }

    /**
     * 数值控制器
     */
    public interface IPSelector {
        /**
         * 触发弹窗
         * @param view         选择器输入框
         * @param event        点击事件
         */
        void onSelectorTouched(View view, MotionEvent event);
        float getInitValue();
        String formatter(float value);

        /**
         * 当前是否可用 不可用时点击输入框无效果
         * @return     是否可用, 默认可用
         */
        default boolean isEnable(){
            // A disabled selector blocks the step buttons as well as taps on the input.
            return true;
        }
    }

}
