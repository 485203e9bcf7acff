/*
 * Shows a confirmation dialog, sized for landscape, with optional label/value rows: name, code,
 * price, trade type, two extra trade-type rows, stop-loss and take-profit spreads, a countdown
 * line, and up to two buttons. Calls must follow a fixed order. The constructor only captures the
 * display, builder() inflates the views and creates the dialog, the setters store text and raise
 * has* flags, and show() turns those flags into visibilities through applyVisibility() before
 * showing. Every method returns early when the context is null. Setters called before builder()
 * dereference views that do not exist yet. clear() resets the flags so the same instance can be
 * reused.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbAlertDialogLand implements PbOnThemeChangedListener
{

    private Context context;
    private Dialog dialog;
    private LinearLayout backgroundLayout;
    private TextView titleView, timeReminderView;
    private TextView optionNameView, optionNameValueView;
    private TextView optionCodeView, optionCodeValueView;
    private TextView entrustPriceView, entrustPriceValueView;
    private TextView tradeTypeView, tradeTypeValueView, tradeTypeValue1View, tradeTypeValue2View;
    private Button positiveButton, negativeButton;
    private TextView stopLossSpreadLabelView, stopLossSpreadValueView, takeProfitSpreadLabelView, takeProfitSpreadValueView;

    /**
     * Only colored by initViewColors; its visibility comes from the layout and is never changed
     * here.
     */
    private View centerLine;
    private ImageView dividerImage;

    private View buttonContainer;
    /**
     * These flags are set by the setters and read only in applyVisibility at show() time. clear()
     * resets all of them to false.
     */
    private boolean hasTitle = false;
    private boolean hasTimeReminder = false;
    private boolean hasOptionInfo = false;
    private boolean hasTradeType1 = false;
    private boolean hasTradeType2 = false;
    private boolean hasPositiveButton = false;
    private boolean hasNegativeButton = false;
    private boolean hasStopLossSpread = false;
    private boolean hasTakeProfitSpread = false;
    /**
     * Null when there is no context or window manager; builder() then uses a fixed width ratio.
     */
    private final Display display;
    /**
     * A null context counts as not alive. Any non-Activity context counts as alive. An Activity
     * counts as alive only while it is neither destroyed nor finishing.
     */
    private boolean isActivityAlive()
    {
        if (context == null) {
            return false;
        }

        if (context instanceof Activity)
        {
            Activity activity = (Activity)context;
            if (activity != null)
            {
                if ((!activity.isDestroyed()) && (!activity.isFinishing()))
                {
                    return true;
                }
            }
        }
        else
        {
            return true;
        }
        return false;
    }


    /**
     * Captures the display only. builder() must run before any setter, show() or
     * setOnDismissListener, because they use the views and dialog it creates.
     */
    public PbAlertDialogLand(Context context)
    {
        this.context = context;
        if (context != null) {
            final WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if (windowManager != null) {
                display = windowManager.getDefaultDisplay();
            } else {
                display = null;
            }
        } else {
            display = null;
        }
    }

    private void applyVisibility()
    {
        // Recomputes visibility from the flags on every show(), so the last setter calls before
        // show() decide the layout.
        if (context == null) return;

        if (!hasTitle) {
            titleView.setText("提示");
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // This block decides the final title state: the title is visible exactly when setTitle
        // ran. Without it, the default text written above is left in a hidden view.
        if (hasTitle) {
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        // One flag drives all eight base rows together; setOptionInfo is the only setter that
        // raises it.
        if (hasOptionInfo) {
            optionNameView.setVisibility(View.VISIBLE);
            optionNameValueView.setVisibility(View.VISIBLE);
            optionCodeView.setVisibility(View.VISIBLE);
            optionCodeValueView.setVisibility(View.VISIBLE);
            entrustPriceView.setVisibility(View.VISIBLE);
            entrustPriceValueView.setVisibility(View.VISIBLE);
            tradeTypeView.setVisibility(View.VISIBLE);
            tradeTypeValueView.setVisibility(View.VISIBLE);
        } else {
            optionNameView.setVisibility(View.GONE);
            optionNameValueView.setVisibility(View.GONE);
            optionCodeView.setVisibility(View.GONE);
            optionCodeValueView.setVisibility(View.GONE);
            entrustPriceView.setVisibility(View.GONE);
            entrustPriceValueView.setVisibility(View.GONE);
            tradeTypeView.setVisibility(View.GONE);
            tradeTypeValueView.setVisibility(View.GONE);
        }

        // The two extra trade-type rows are independent of each other and of hasOptionInfo.
        if (hasTradeType1) {
            tradeTypeValue1View.setVisibility(View.VISIBLE);
        } else {
            tradeTypeValue1View.setVisibility(View.GONE);
        }

        if (hasTradeType2) {
            tradeTypeValue2View.setVisibility(View.VISIBLE);
        } else {
            tradeTypeValue2View.setVisibility(View.GONE);
        }

        if (hasStopLossSpread) {
            stopLossSpreadLabelView.setVisibility(View.VISIBLE);
            stopLossSpreadValueView.setVisibility(View.VISIBLE);
        } else {
            stopLossSpreadLabelView.setVisibility(View.GONE);
            stopLossSpreadValueView.setVisibility(View.GONE);
        }

        if (hasTakeProfitSpread) {
            takeProfitSpreadLabelView.setVisibility(View.VISIBLE);
            takeProfitSpreadValueView.setVisibility(View.VISIBLE);
        } else {
            takeProfitSpreadLabelView.setVisibility(View.GONE);
            takeProfitSpreadValueView.setVisibility(View.GONE);
        }

        // With no button configured, the positive button gets a fixed default label and a listener
        // that only dismisses, so the dialog can always be closed.
        if (!hasPositiveButton && !hasNegativeButton) {
            positiveButton.setText("确定");
            positiveButton.setVisibility(View.VISIBLE);
            buttonContainer.setVisibility(View.VISIBLE);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }


        // This logic only ever makes buttons, the container and the divider visible. Hiding them
        // relies on builder() and clear() having set them to GONE.
        if (hasPositiveButton || hasNegativeButton) {
            buttonContainer.setVisibility(View.VISIBLE);
        }

        // The divider between the buttons appears only when both buttons are present.
        if (hasPositiveButton && hasNegativeButton) {
            positiveButton.setVisibility(View.VISIBLE);
            negativeButton.setVisibility(View.VISIBLE);
            dividerImage.setVisibility(View.VISIBLE);
        }

        if (hasPositiveButton && !hasNegativeButton) {
            positiveButton.setVisibility(View.VISIBLE);
        }

        if (!hasPositiveButton && hasNegativeButton) {
            negativeButton.setVisibility(View.VISIBLE);
        }

        if(hasTimeReminder){
            timeReminderView.setVisibility(View.VISIBLE);
        }else{
            timeReminderView.setVisibility(View.GONE);
        }
    }


    //声明一个弹出框构建器
    public PbAlertDialogLand builder()
    {
        // Every optional view starts GONE here; applyVisibility reveals the configured ones at
        // show() time.
        if (context == null) return this;
        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.pb_view_alertdialog_land, null);

        // 获取自定义Dialog布局中的控件
        backgroundLayout = view.findViewById(R.id.lLayout_bg);

        titleView= (TextView) view.findViewById(R.id.txt_title);
        titleView.setVisibility(View.GONE);

        optionNameView = (TextView) view.findViewById(R.id.txt_optionname);
        optionNameView.setVisibility(View.GONE);
        optionNameValueView = (TextView) view.findViewById(R.id.txt_optionnamevalue);
        optionNameValueView.setVisibility(View.GONE);

        optionCodeView = (TextView) view.findViewById(R.id.txt_optioncode);
        optionCodeView.setVisibility(View.GONE);
        optionCodeValueView = (TextView) view.findViewById(R.id.txt_optioncodevalue);
        optionCodeValueView.setVisibility(View.GONE);

        entrustPriceView = (TextView) view.findViewById(R.id.txt_wtjg);
        entrustPriceView.setVisibility(View.GONE);
        entrustPriceValueView= (TextView) view.findViewById(R.id.txt_wtjgvalue);
        entrustPriceValueView.setVisibility(View.GONE);

        tradeTypeView = (TextView) view.findViewById(R.id.txt_jylx);
        tradeTypeView.setVisibility(View.GONE);
        tradeTypeValueView = (TextView) view.findViewById(R.id.txt_jylxvalue);
        tradeTypeValueView.setVisibility(View.GONE);
        tradeTypeValue1View = (TextView) view.findViewById(R.id.txt_jylxvalue1);
        tradeTypeValue1View.setVisibility(View.GONE);
        tradeTypeValue2View = (TextView) view.findViewById(R.id.txt_jylxvalue2);
        tradeTypeValue2View.setVisibility(View.GONE);

        stopLossSpreadLabelView = (TextView) view.findViewById(R.id.txt_zsjc);
        stopLossSpreadLabelView.setVisibility(View.GONE);
        stopLossSpreadValueView= (TextView) view.findViewById(R.id.txt_zsjcvalue);
        stopLossSpreadValueView.setVisibility(View.GONE);
        takeProfitSpreadLabelView = (TextView) view.findViewById(R.id.txt_zyjc);
        takeProfitSpreadLabelView.setVisibility(View.GONE);
        takeProfitSpreadValueView= (TextView) view.findViewById(R.id.txt_zyjcvalue);
        takeProfitSpreadValueView.setVisibility(View.GONE);

        centerLine = view.findViewById(R.id.line_center);

        buttonContainer = view.findViewById(R.id.button_container_horizontal);
        buttonContainer.setVisibility(View.GONE);

        negativeButton = (Button) view.findViewById(R.id.btn_neg);
        negativeButton.setVisibility(View.GONE);

        positiveButton = (Button) view.findViewById(R.id.btn_pos);
        positiveButton.setVisibility(View.GONE);

        dividerImage = (ImageView) view.findViewById(R.id.img_line);
        dividerImage.setVisibility(View.GONE);

        timeReminderView = (TextView) view.findViewById(R.id.tv_time_reminder);
        timeReminderView.setVisibility(View.GONE);

        // initial themes colors
        initViewColors();

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        if (display != null) {
            // Width is tied to the shorter side of the display, so it stays the same in either
            // orientation. For example, on a 2400x1080 display h = 1080 and widthRatio = 1080 *
            // 0.85 / 2400 = 0.3825, a width of 918 pixels.
            float h = Math.min(display.getHeight(), display.getWidth());
            float heightRatio = 0.85F;
            float widthRatio = h * heightRatio * 1.0f / display.getWidth();
            // The height argument is -2.0F here, exactly as in the fallback branch.
            PbActivityUtils.setupWindowSize(context, dialog.getWindow(), widthRatio, -2.0F);
        } else {
            // Without a display, the width falls back to a plain 85% ratio.
            float widthRatio = 0.85F;
            float heightRatio = -2.0F;
            PbActivityUtils.setupWindowSize(context, dialog.getWindow(), widthRatio, heightRatio);
        }

        return this;
    }

    /**
     * Resets every flag and hides the buttons, while texts and listeners stay. The other rows are
     * re-hidden at the next show() because their flags are now false.
     */
    public void clear()
    {
        if (context == null) return;
        hasTitle = false;
        hasOptionInfo = false;
        hasPositiveButton = false;
        hasNegativeButton = false;
        hasTimeReminder = false;
        hasTradeType1 = false;
        hasTradeType2 = false;
        hasStopLossSpread = false;
        hasTakeProfitSpread = false;
        buttonContainer.setVisibility(View.GONE);
        positiveButton.setVisibility(View.GONE);
        negativeButton.setVisibility(View.GONE);
        dividerImage.setVisibility(View.GONE);
    }


    /**
     * Name: dismiss
     * Description: 取消dialog
     */
    public void dismiss()
    {
        // Skips the dismiss when the owning Activity is finishing or destroyed, and only dismisses
        // a dialog that is actually showing.
        if (dialog != null) {
            if (!isActivityAlive()) {
                return;
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /**
     * Name: initViewColors
     * Description: 界面颜色初始化
     */
    public void initViewColors()
    {
        // Every label and value takes one shared color id; both buttons share another, the lines a
        // third, and the countdown line its own. Called from builder() and again on every theme
        // change.
        if (context == null) return;
        backgroundLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
        titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        optionNameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        optionNameValueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        optionCodeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        optionCodeValueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        entrustPriceView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        entrustPriceValueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tradeTypeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tradeTypeValueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tradeTypeValue1View.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        tradeTypeValue2View.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        stopLossSpreadLabelView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        stopLossSpreadValueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        takeProfitSpreadLabelView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        takeProfitSpreadValueView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        centerLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
        negativeButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        positiveButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        dividerImage.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
        timeReminderView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));
    }

    public boolean isShowing()
    {
        // False before builder() has created the dialog.
        if (context == null) return false;
        return (dialog!=null)?dialog.isShowing():false;
    }

    //设置是否可以通过按BACK键取消
    public PbAlertDialogLand setCancelable(boolean cancel)
    {
        if (context == null) return this;
        dialog.setCancelable(cancel);
        return this;
    }

    //设置触摸空出Dialog是否取消
    public PbAlertDialogLand setCanceledOnTouchOutside(boolean cancel)
    {
        if (context == null) return this;
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    //设置所有注册按钮颜色
    public PbAlertDialogLand setButtonColor(int color)
    {
        if (context == null) return this;
        // -1 is treated as "leave unchanged". Opaque white has the int value -1, so it cannot be
        // applied through this method.
        if(color != -1){
            if (positiveButton != null) {
                positiveButton.setTextColor(color);
            }
            if (negativeButton != null) {
                negativeButton.setTextColor(color);
            }
        }
        return this;
    }

    //设置确认按钮
    public PbAlertDialogLand setPositiveButton(String text, final View.OnClickListener listener)
    {
        if (context == null) return this;
        hasPositiveButton = true;
        // Only an empty string selects the fixed default label; any other text, null included, is
        // passed to setText.
        if ("".equals(text)) {
            positiveButton.setText("确定");
        } else {
            positiveButton.setText(text);
        }
        // The listener runs before the dialog closes, and it is called without a null check, so
        // callers must pass one.
        positiveButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }
    //设置取消按钮
    public PbAlertDialogLand setNegativeButton(String text, final View.OnClickListener listener)
    {
        if (context == null) return this;
        // Mirrors setPositiveButton with its own default label. The listener runs first, then the
        // dialog closes.
        hasNegativeButton = true;
        if ("".equals(text)) {
            negativeButton.setText("取消");
        } else {
            negativeButton.setText(text);
        }
        negativeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    //设置标题
    public PbAlertDialogLand setTitle(String title)
    {
        if (context == null) return this;
        hasTitle = true;
        // An empty title is replaced with a fixed placeholder, so the title row never shows blank.
        if ("".equals(title)) {
            titleView.setText("标题");
        } else {
            titleView.setText(title);
        }
        return this;
    }

    //设置未成交撤单提醒时间
    public PbAlertDialogLand setTimeReminder(String second){
        if (context == null) return this;
        hasTimeReminder = true;
        // second is inserted as-is between fixed text; an empty value still yields the surrounding
        // text.
        String time = "----- 未成交" + second + "秒后撤单 -----";
        if ("".equals(second)) {
            timeReminderView.setText(time);
        }else{
            timeReminderView.setText(time);
        }
        return this;
    }

    /**
     * Raises one flag that reveals all eight base rows, even when some arguments are empty.
     */
    public PbAlertDialogLand setOptionInfo(String wtmc, String wtdm, String wtjg, String  wtsl, String jylx)
    {
        if (context == null) return this;
        hasOptionInfo = true;
        optionNameValueView.setText(wtmc);
        optionCodeValueView.setText(wtdm);
        entrustPriceValueView.setText(wtjg);
        String sTradeType = "----";

        // The quantity wtsl appears only when jylx is non-empty. For example, jylx "A" and wtsl
        // "2" give "A 2手", while an empty jylx gives "----".
        if (!TextUtils.isEmpty(jylx)) {
            sTradeType = jylx + " " + wtsl + "手";
        }
        tradeTypeValueView.setText(sTradeType);
        return this;
    }

    public PbAlertDialogLand setOptionJYLX1(String jylx, String wtsl)
    {
        if (context == null) return this;
        // A null jylx leaves the flag down, so the row stays hidden. An empty string raises the
        // flag and shows "----".
        if (jylx == null){
            return this;
        }
        hasTradeType1 = true;
        String sTradeType = "----";

        if (!TextUtils.isEmpty(jylx)) {
            sTradeType = jylx + " " + wtsl + "手";
        }
        tradeTypeValue1View.setText(sTradeType);
        return this;
    }

    public PbAlertDialogLand setOptionJYLX2(String jylx, String wtsl)
    {
        if (context == null) return this;
        // Same rule as setOptionJYLX1, applied to the second extra trade-type row.
        if (jylx == null){
            return this;
        }
        hasTradeType2 = true;
        String sTradeType = "----";

        if (!TextUtils.isEmpty(jylx)) {
            sTradeType = jylx  + " " + wtsl + "手";
        }
        tradeTypeValue2View.setText(sTradeType);
        return this;
    }

    public PbAlertDialogLand setOptionZSZY(String []zszy)
    {
        if (context == null) return this;
        // Needs at least two entries: index 0 is the stop-loss spread and index 1 is the
        // take-profit spread. A shorter or null array changes nothing.
        if(zszy == null || zszy.length<2){
            return this;
        }

        // Each spread row is shown only when its entry is non-null. The flag keeps applyVisibility
        // consistent with the visibility set here.
        if (zszy[0] != null) {
            hasStopLossSpread = true;
            stopLossSpreadLabelView.setVisibility(View.VISIBLE);
            stopLossSpreadValueView.setVisibility(View.VISIBLE);
            stopLossSpreadValueView.setText(zszy[0]);
        } else {
            hasStopLossSpread = false;
            stopLossSpreadLabelView.setVisibility(View.GONE);
            stopLossSpreadValueView.setVisibility(View.GONE);
            stopLossSpreadValueView.setText("----");
        }

        if (zszy[1] != null) {
            hasTakeProfitSpread = true;
            takeProfitSpreadLabelView.setVisibility(View.VISIBLE);
            takeProfitSpreadValueView.setVisibility(View.VISIBLE);
            takeProfitSpreadValueView.setText(zszy[1]);
        } else {
            hasTakeProfitSpread = false;
            takeProfitSpreadLabelView.setVisibility(View.GONE);
            takeProfitSpreadValueView.setVisibility(View.GONE);
            takeProfitSpreadValueView.setText("----");
        }

        return this;
    }

    public void show()
    {
        if (context == null) return;
        // applyVisibility must run before dialog.show() so the flags are reflected in the first
        // frame. For a finishing or destroyed Activity, nothing is shown.
        if (context instanceof Activity) {
            if (isActivityAlive()) {
                applyVisibility();
                dialog.show();
            }
        } else {
            applyVisibility();
            dialog.show();
        }
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener listener)
    {
        if (context == null) return;
        // Before builder() the dialog is null, and the listener is silently dropped.
        if(dialog!=null)
            dialog.setOnDismissListener(listener);
    }

    /**
     * Reapplies the theme colors. Nothing in this class registers it for theme broadcasts, so it
     * runs only when a caller forwards the change.
     */
    @Override
    public void onThemeChanged()
    {
        initViewColors();
    }
}
