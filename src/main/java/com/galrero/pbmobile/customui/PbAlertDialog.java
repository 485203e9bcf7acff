/*
 * Builds and shows a themed modal dialog from one inflated layout that holds every possible row: a
 * title, several messages, two input boxes, a checkbox, groups of order-detail label/value pairs,
 * a time reminder, a scrolling notice and two button groups. Calls must come in order: the
 * constructor stores the context and default display; builder() inflates the layout, caches and
 * hides every view, colours it and sizes the window; only then can the fluent setters write text
 * and raise boolean flags. show() turns those flags into VISIBLE or GONE through
 * updateViewVisibility and opens the dialog, and clear() lowers flags so the instance can be
 * reused. Colours come from PbThemeManager and are reapplied in full when onThemeChanged runs, and
 * with a null context most methods return at once.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * Every view and flag is a public field, so callers can also reach the views directly. The boolean
 * *Shown fields only record what the setters asked for; nothing becomes visible until show() runs
 * updateViewVisibility, while texts written by setters reach the views immediately.
 */
public class PbAlertDialog implements PbOnThemeChangedListener {
    public TextView titleText;// 对话框标题
    public TextView msgText;// 消息提示文本
    public TextView msg1Text;// 互斥提示
    /**
     * Container whose visibility follows msg2Shown; msg2Text and msg2NumText inside it get their
     * text from setMsg2 and are never hidden on their own, neither in builder() nor in
     * updateViewVisibility.
     */
    public LinearLayout msg2Section;
    public TextView msg2Text;// 确认文本
    public TextView msg2NumText;
    /**
     * Created in builder() and null before it, or for good when the context is null, so any method
     * here that touches it without a guard needs builder() to have run first.
     */
    public Dialog dialog;// 对话框
    public EditText editNum;// 编辑框
    public EditText editNum2;// 编辑框
    /**
     * Label/value pairs of the main order section; setOptionInfo, setOptionInfoWithXJ and
     * setSelfDefinedTenTxt fill them, and optionInfoShown shows name, code, price, quantity and
     * type as a group.
     */
    public TextView optionNameLabel;
    public TextView optionNameValue;
    public TextView optionCodeLabel;
    public TextView optionCodeValue;
    public TextView wtjgLabel;
    public TextView wtjgXjLabel;
    public TextView wtjgValue;
    public TextView wtjgXjValue;
    public TextView wtslLabel;
    public TextView wtslValue;
    public TextView jylxLabel;
    public TextView jylxValue;
    public TextView bzjLabel;
    public TextView bzjValue;
    public TextView zsjcLabel;
    public TextView zsjcValue;
    public TextView zyjcLabel;
    public TextView zyjcValue;
    /**
     * The Fs and Fs2 rows mirror the main rows for two extra sections; the _fs setters fill the Fs
     * rows and the _zd setters fill the Fs2 rows, each with its own flag.
     */
    public TextView zsjcFsLabel;
    public TextView zsjcFsValue;
    public TextView zyjcFsLabel;
    public TextView zyjcFsValue;
    public TextView zsjcFs2Label;
    public TextView zsjcFs2Value;
    public TextView zyjcFs2Label;
    public TextView zyjcFs2Value;
    public TextView cancelText;
    public CheckBox checkNotify;
    /**
     * Shown together with sepLine through kjfsShown; the Fs rows have separate flags, so setKJFS
     * alone reveals only this container and its separator.
     */
    public LinearLayout kjfsLayout;
    public ImageView sepLine;
    public TextView optionNameFsLabel;
    public TextView optionNameValueFs;
    public TextView optionCodeFsLabel;
    public TextView optionCodeValueFs;
    public TextView wtjgFsLabel;
    public TextView wtjgValueFs;
    public TextView wtslFsLabel;
    public TextView wtslValueFs;
    public TextView bzjFsLabel;
    public TextView bzjValueFs;
    public TextView jylxFsLabel;
    public TextView jylxValueFs;
    /**
     * Shown together with sepLine2 through kjzdShown, set by setKJZD; the Fs2 rows keep their own
     * flags in the same way as the Fs rows.
     */
    public LinearLayout kjfs2Layout;
    public ImageView sepLine2;
    public TextView optionNameFs2Label;
    public TextView optionNameValueFs2;
    public TextView optionCodeFs2Label;
    public TextView optionCodeValueFs2;
    public TextView wtjgFs2Label;
    public TextView wtjgValueFs2;
    public TextView wtslFs2Label;
    public TextView wtslValueFs2;
    public TextView bzjFs2Label;
    public TextView bzjValueFs2;
    public TextView jylxFs2Label;
    public TextView jylxValueFs2;
    /**
     * Only recoloured in initViewColors; no method in this class changes its visibility.
     */
    public View lineCenter;
    /**
     * Holds posButton and negButton; show() makes it visible when either is set, or when neither
     * group has any button and the default confirm button is used.
     */
    public View buttonContainerHorizontal;
    /**
     * Holds button1, button2 and button3; show() makes it visible when any of the three is set.
     */
    public View buttonContainerVertical;
    public Button negButton;//消息提示确认\取消按钮
    public Button posButton;
    public ImageView imgLine;//按钮垂直分割线
    public Button button1;//操作按钮
    public Button button2;
    public Button button3;
    public ImageView imgLine2;//按钮水平分割线
    public ImageView imgLine3;//按钮水平分割线
    public LinearLayout rootLayout;
    /**
     * Display flags raised by the setters and read only by updateViewVisibility, so a setter
     * called while the dialog is open changes its text at once but its visibility only at the next
     * show().
     */
    public boolean titleShown = false;// 是否显示标题
    public boolean timeReminderShown = false;
    public boolean tzxxShown = false;
    public boolean msgShown = false;// 是否显示消息
    public boolean msg1Shown = false;
    public boolean msg2Shown = false;
    public boolean editShown = false;
    public boolean edit2Shown = false;
    public boolean optionInfoShown = false;
    public boolean wtjgXjShown = false;
    public boolean optionZdcShown = false;
    public boolean bzjShown = false;
    public boolean jylxShown = false;
    public boolean zsjcShown = false;
    public boolean zyjcShown = false;
    public boolean zsjcFsShown = false;
    public boolean zyjcFsShown = false;
    public boolean zsjcFs2Shown = false;
    public boolean zyjcFs2Shown = false;
    public boolean cancelShown = false;
    public boolean posShown = false;
    public boolean negShown = false;
    public boolean kjfsShown = false;
    public boolean kjzdShown = false;
    public boolean optionInfoFsShown = false;
    public boolean optionInfoZdShown = false;
    public boolean bzjFsShown = false;
    public boolean jylxFsShown = false;
    public boolean jylxZdShown = false;
    public boolean checkBoxShown = false;
    /**
     * Read at click time by both negative-button listeners, so setNegBtnKeepDialog may be called
     * before or after setNegativeButton with the same effect.
     */
    public boolean negKeepDialog = false;
    public boolean button1Shown = false;
    public boolean button2Shown = false;
    public boolean button3Shown = false;
    /**
     * Its width and height are reset for the current orientation each time show() runs with
     * tzxxShown set.
     */
    public ScrollView tzxxScrollView;
    public TextView tzxxMsgText;// 消息提示文本
    public TextView timeReminderText;

    /**
     * Default display from the window manager; null when the context is null or the service lookup
     * gives null, in which case builder() uses a flat 0.85 ratio and show() leaves the notice
     * area's size as inflated.
     */
    public Display display;
    public Context context;

    /**
     * Static accessors used by the anonymous click and show listeners; they read the field when
     * the listener runs, not when it is created, so they see the dialog and edit box from the
     * latest builder() call.
     */
    public static EditText getEditView(PbAlertDialog object) {
        return object.editNum;
    }

    public static Dialog getDialog(PbAlertDialog object) {
        return object.dialog;
    }

    public static boolean isNegKeepDialog(PbAlertDialog object) {
        return object.negKeepDialog;
    }

    /**
     * Only stores the context and looks up the display; no views or dialog exist until builder()
     * is called.
     */
    public PbAlertDialog(Context context) {
        this.context = context;
        if ( context != null) {
            // getSystemService can return null, so the display stays null rather than throwing
            // here.
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            if ( windowManager != null ) {
                display = windowManager.getDefaultDisplay();
            }
        }
    }

    /**
     * 检查 context 是否有效
     */
    private boolean isContextAlive() {
        if (context == null) {
            return false;
        }
        // An Activity counts as alive only while it is neither destroyed nor finishing; any other
        // non-null context is treated as alive without further checks.
        if (context instanceof android.app.Activity) {
            Activity activity = (Activity) context;
            return activity != null && !activity.isDestroyed() && !activity.isFinishing();
        }
        return true;
    }

    /**
     * 统一更新视图显示状态（在 show() 时调用）
     */
    private void updateViewVisibility() {
        // Called from show() right before the dialog opens; needs builder() to have created the
        // views, since every branch below dereferences them.
        if(context == null) {
            return;
        }

        // When neither a title nor a message was set, the title text is replaced with the default
        // 提示; the titleShown check that follows still decides whether the title row ends up
        // visible.
        if (!titleShown && !msgShown) {
            titleText.setText("提示");
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
        }
        if (titleShown) {
            titleText.setVisibility(View.VISIBLE);
        } else {
            titleText.setVisibility(View.GONE);
        }
        if (msgShown) {
            msgText.setVisibility(View.VISIBLE);
        } else {
            msgText.setVisibility(View.GONE);
        }

        if (msg1Shown) {
            msg1Text.setVisibility(View.VISIBLE);
        } else {
            msg1Text.setVisibility(View.GONE);
        }
        if (msg2Shown) {
            msg2Section.setVisibility(View.VISIBLE);
        } else {
            msg2Section.setVisibility(View.GONE);
        }
        if (checkBoxShown) {
            checkNotify.setVisibility(View.VISIBLE);
        } else {
            checkNotify.setVisibility(View.GONE);
        }
        if (editShown) {
            editNum.setVisibility(View.VISIBLE);
        } else {
            editNum.setVisibility(View.GONE);
        }
        if (edit2Shown) {
            editNum2.setVisibility(View.VISIBLE);
        } else {
            editNum2.setVisibility(View.GONE);
        }
        // With optionZdcShown the price pair is hidden while name, code, quantity and type stay;
        // for example setOptionZdc() followed by setOptionInfo(...) shows four of the five pairs.
        if (optionInfoShown) {
            optionNameLabel.setVisibility(View.VISIBLE);
            optionNameValue.setVisibility(View.VISIBLE);
            optionCodeLabel.setVisibility(View.VISIBLE);
            optionCodeValue.setVisibility(View.VISIBLE);
            if (optionZdcShown) {
                wtjgLabel.setVisibility(View.GONE);
                wtjgValue.setVisibility(View.GONE);
            } else {
                wtjgLabel.setVisibility(View.VISIBLE);
                wtjgValue.setVisibility(View.VISIBLE);
            }
            wtslLabel.setVisibility(View.VISIBLE);
            wtslValue.setVisibility(View.VISIBLE);
            jylxLabel.setVisibility(View.VISIBLE);
            jylxValue.setVisibility(View.VISIBLE);
        } else {
            optionNameLabel.setVisibility(View.GONE);
            optionNameValue.setVisibility(View.GONE);
            optionCodeLabel.setVisibility(View.GONE);
            optionCodeValue.setVisibility(View.GONE);
            wtjgLabel.setVisibility(View.GONE);
            wtjgValue.setVisibility(View.GONE);
            wtslLabel.setVisibility(View.GONE);
            wtslValue.setVisibility(View.GONE);
            jylxLabel.setVisibility(View.GONE);
            jylxValue.setVisibility(View.GONE);
        }
        // The extra price pair from setOptionInfoWithXJ has its own flag and is shown even when
        // optionInfoShown is false.
        if (wtjgXjShown) {
            wtjgXjLabel.setVisibility(View.VISIBLE);
            wtjgXjValue.setVisibility(View.VISIBLE);
        } else {
            wtjgXjLabel.setVisibility(View.GONE);
            wtjgXjValue.setVisibility(View.GONE);
        }

        if (zsjcShown) {
            zsjcLabel.setVisibility(View.VISIBLE);
            zsjcValue.setVisibility(View.VISIBLE);
        } else {
            zsjcLabel.setVisibility(View.GONE);
            zsjcValue.setVisibility(View.GONE);
        }
        if (zsjcFsShown) {
            zsjcFsLabel.setVisibility(View.VISIBLE);
            zsjcFsValue.setVisibility(View.VISIBLE);
        } else {
            zsjcFsLabel.setVisibility(View.GONE);
            zsjcFsValue.setVisibility(View.GONE);
        }
        if (zsjcFs2Shown) {
            zsjcFs2Label.setVisibility(View.VISIBLE);
            zsjcFs2Value.setVisibility(View.VISIBLE);
        } else {
            zsjcFs2Label.setVisibility(View.GONE);
            zsjcFs2Value.setVisibility(View.GONE);
        }
        if (zyjcShown) {
            zyjcLabel.setVisibility(View.VISIBLE);
            zyjcValue.setVisibility(View.VISIBLE);
        } else {
            zyjcLabel.setVisibility(View.GONE);
            zyjcValue.setVisibility(View.GONE);
        }
        if (zyjcFsShown) {
            zyjcFsLabel.setVisibility(View.VISIBLE);
            zyjcFsValue.setVisibility(View.VISIBLE);
        } else {
            zyjcFsLabel.setVisibility(View.GONE);
            zyjcFsValue.setVisibility(View.GONE);
        }
        if (zyjcFs2Shown) {
            zyjcFs2Label.setVisibility(View.VISIBLE);
            zyjcFs2Value.setVisibility(View.VISIBLE);
        } else {
            zyjcFs2Label.setVisibility(View.GONE);
            zyjcFs2Value.setVisibility(View.GONE);
        }
        if (bzjShown) {
            bzjLabel.setVisibility(View.VISIBLE);
            bzjValue.setVisibility(View.VISIBLE);
        } else {
            bzjLabel.setVisibility(View.GONE);
            bzjValue.setVisibility(View.GONE);
        }
        // This block runs after the option block and overrides it for the type pair, which ends up
        // visible when either jylxShown or optionInfoShown is set; with both false it is hidden.
        if (jylxShown) {
            jylxLabel.setVisibility(View.VISIBLE);
            jylxValue.setVisibility(View.VISIBLE);
        } else if (optionInfoShown) {
            jylxLabel.setVisibility(View.VISIBLE);
            jylxValue.setVisibility(View.VISIBLE);
        } else {
            jylxLabel.setVisibility(View.GONE);
            jylxValue.setVisibility(View.GONE);
        }
        if (cancelShown) {
            cancelText.setVisibility(View.VISIBLE);
        } else {
            cancelText.setVisibility(View.GONE);
        }
        // The separator line follows its container, so the extra section and its divider always
        // appear and disappear together.
        if (kjfsShown) {
            kjfsLayout.setVisibility(View.VISIBLE);
            sepLine.setVisibility(View.VISIBLE);
        } else {
            kjfsLayout.setVisibility(View.GONE);
            sepLine.setVisibility(View.GONE);
        }
        // Name, code, price and quantity of the Fs section are shown as one group; its type and
        // bzj pairs depend on jylxFsShown and bzjFsShown below.
        if (optionInfoFsShown) {
            optionNameFsLabel.setVisibility(View.VISIBLE);
            optionNameValueFs.setVisibility(View.VISIBLE);
            optionCodeFsLabel.setVisibility(View.VISIBLE);
            optionCodeValueFs.setVisibility(View.VISIBLE);
            wtjgFsLabel.setVisibility(View.VISIBLE);
            wtjgValueFs.setVisibility(View.VISIBLE);
            wtslFsLabel.setVisibility(View.VISIBLE);
            wtslValueFs.setVisibility(View.VISIBLE);
        } else {
            optionNameFsLabel.setVisibility(View.GONE);
            optionNameValueFs.setVisibility(View.GONE);
            optionCodeFsLabel.setVisibility(View.GONE);
            optionCodeValueFs.setVisibility(View.GONE);
            wtjgFsLabel.setVisibility(View.GONE);
            wtjgValueFs.setVisibility(View.GONE);
            wtslFsLabel.setVisibility(View.GONE);
            wtslValueFs.setVisibility(View.GONE);
        }
        if (bzjFsShown) {
            bzjFsLabel.setVisibility(View.VISIBLE);
            bzjValueFs.setVisibility(View.VISIBLE);
        } else {
            bzjFsLabel.setVisibility(View.GONE);
            bzjValueFs.setVisibility(View.GONE);
        }
        if (jylxFsShown) {
            jylxFsLabel.setVisibility(View.VISIBLE);
            jylxValueFs.setVisibility(View.VISIBLE);
        } else {
            jylxFsLabel.setVisibility(View.GONE);
            jylxValueFs.setVisibility(View.GONE);
        }
        if (kjzdShown) {
            kjfs2Layout.setVisibility(View.VISIBLE);
            sepLine2.setVisibility(View.VISIBLE);
        } else {
            kjfs2Layout.setVisibility(View.GONE);
            sepLine2.setVisibility(View.GONE);
        }
        // Same grouping for the Fs2 section, driven by optionInfoZdShown, with its type pair
        // driven by jylxZdShown.
        if (optionInfoZdShown) {
            optionNameFs2Label.setVisibility(View.VISIBLE);
            optionNameValueFs2.setVisibility(View.VISIBLE);
            optionCodeFs2Label.setVisibility(View.VISIBLE);
            optionCodeValueFs2.setVisibility(View.VISIBLE);
            wtjgFs2Label.setVisibility(View.VISIBLE);
            wtjgValueFs2.setVisibility(View.VISIBLE);
            wtslFs2Label.setVisibility(View.VISIBLE);
            wtslValueFs2.setVisibility(View.VISIBLE);
        } else {
            optionNameFs2Label.setVisibility(View.GONE);
            optionNameValueFs2.setVisibility(View.GONE);
            optionCodeFs2Label.setVisibility(View.GONE);
            optionCodeValueFs2.setVisibility(View.GONE);
            wtjgFs2Label.setVisibility(View.GONE);
            wtjgValueFs2.setVisibility(View.GONE);
            wtslFs2Label.setVisibility(View.GONE);
            wtslValueFs2.setVisibility(View.GONE);
        }
        if (jylxZdShown) {
            jylxFs2Label.setVisibility(View.VISIBLE);
            jylxValueFs2.setVisibility(View.VISIBLE);
        } else {
            jylxFs2Label.setVisibility(View.GONE);
            jylxValueFs2.setVisibility(View.GONE);
        }
        // With no button set at all, the positive button gets a default text and a
        // click that only dismisses. This replaces any listener set on it earlier.
        if (!posShown && !negShown && !button1Shown && !button2Shown && !button3Shown) {
            // 默认显示确定按钮
            posButton.setText("确定");
            posButton.setVisibility(View.VISIBLE);
            buttonContainerHorizontal.setVisibility(View.VISIBLE);
            posButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PbAlertDialog.this.getDialog(PbAlertDialog.this).dismiss();
                }
            });
        }

        // These button branches only turn views on and never set GONE, so a button made visible by
        // an earlier show() stays visible unless clear() hides it again.
        if (posShown || negShown) {
            buttonContainerHorizontal.setVisibility(View.VISIBLE);
        }
        // The vertical divider between the two horizontal buttons appears only when both buttons
        // are set.
        if (posShown && negShown) {
            posButton.setVisibility(View.VISIBLE);
            negButton.setVisibility(View.VISIBLE);
            imgLine.setVisibility(View.VISIBLE);
        }
        if (posShown && !negShown) {
            posButton.setVisibility(View.VISIBLE);
        }
        if (!posShown && negShown) {
            negButton.setVisibility(View.VISIBLE);
        }

        // The vertical group is independent of the horizontal one; both groups can be visible at
        // once if setters for each were called.
        if (button1Shown || button2Shown || button3Shown) {
            buttonContainerVertical.setVisibility(View.VISIBLE);
        }
        if (button1Shown) {
            button1.setVisibility(View.VISIBLE);
        }
        if (button2Shown) {
            button2.setVisibility(View.VISIBLE);
        }
        if (button3Shown) {
            button3.setVisibility(View.VISIBLE);
        }

        // Dividers appear only between adjacent pairs: with button1 and button3 set but not
        // button2, neither divider is shown.
        if (button1Shown && button2Shown) {
            imgLine2.setVisibility(View.VISIBLE);
        }
        if (button2Shown && button3Shown) {
            imgLine3.setVisibility(View.VISIBLE);
        }

        if (timeReminderShown) {
            timeReminderText.setVisibility(View.VISIBLE);
        } else {
            timeReminderText.setVisibility(View.GONE);
        }

        // 调整通知选项内容区域大小
        if (tzxxShown) {
            // Landscape (height smaller than width) gives the scroll view height 0 and weight 1,
            // so it takes the space its parent has left; the cast requires the parent to use
            // LinearLayout.LayoutParams. Portrait uses a fixed height from
            // PbViewTools.dip2px(300).
            if (display != null) {
                if (display.getHeight() < display.getWidth()) {
                    ViewGroup.LayoutParams layoutParams = tzxxScrollView.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = 0;
                    ((LinearLayout.LayoutParams)layoutParams).weight = 1;
                    tzxxScrollView.setLayoutParams(layoutParams);
                } else {
                    ViewGroup.LayoutParams layoutParams = tzxxScrollView.getLayoutParams();
                    layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    layoutParams.height = PbViewTools.dip2px(300);
                    tzxxScrollView.setLayoutParams(layoutParams);
                }
            }
            // With a null display the size steps above are skipped and only the visibility
            // changes.
            tzxxScrollView.setVisibility(View.VISIBLE);
        } else {
            tzxxScrollView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置内容文字的对齐方式
     * @param gravity 对齐类型
     */
    public PbAlertDialog setContentGravity(int gravity) {
        // Applies at once to msgText only and needs no show(); before builder() msgText is null
        // and the call changes nothing.
        if(context == null) {
            return  this;
        }

        if (msgText != null) {
            msgText.setGravity(gravity);
        }
        return this;
    }

    /**
     * Must run once before any setter: it inflates the layout, caches each view in its field and
     * hides it, so later visibility depends only on the flags. Calling it again replaces the
     * dialog and every view; listeners set before that stay on the old views.
     */
    public PbAlertDialog builder() {
        if(context == null) {
            return  this;
        }

        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.pb_view_alertdialog, null);

        // rootLayout takes the background colour and is the parent used when
        // setCheckBoxPositionDown moves the checkbox.
        rootLayout = (LinearLayout)view.findViewById(R.id.lLayout_bg);

        titleText = (TextView) view.findViewById(R.id.txt_title);
        titleText.setVisibility(View.GONE);

        msgText = (TextView) view.findViewById(R.id.txt_msg);
        msgText.setVisibility(View.GONE);

        msg1Text = (TextView) view.findViewById(R.id.txt_msg1);
        msg1Text.setVisibility(View.GONE);

        msg2Section = (LinearLayout) view.findViewById(R.id.txt_msg2_section);
        msg2Section.setVisibility(View.GONE);

        // msg2Text and msg2NumText are not hidden here; their container msg2Section controls them.
        msg2Text = (TextView) view.findViewById(R.id.txt_msg2);

        msg2NumText = (TextView) view.findViewById(R.id.txt_msg2_num);

        editNum = (EditText) view.findViewById(R.id.edit_num);
        editNum2 = (EditText) view.findViewById(R.id.edit_num2);

        editNum2.setVisibility(View.GONE);

        editNum.setVisibility(View.GONE);
        checkNotify = (CheckBox) view.findViewById(R.id.check_notify);

        checkNotify.setVisibility(View.GONE);

        optionNameLabel = (TextView) view.findViewById(R.id.txt_optionname);
        optionNameLabel.setVisibility(View.GONE);

        optionNameValue = (TextView) view.findViewById(R.id.txt_optionnamevalue);
        optionNameValue.setVisibility(View.GONE);

        optionCodeLabel = (TextView) view.findViewById(R.id.txt_optioncode);
        optionCodeLabel.setVisibility(View.GONE);
        optionCodeValue = (TextView) view.findViewById(R.id.txt_optioncodevalue);
        optionCodeValue.setVisibility(View.GONE);
        wtjgLabel = (TextView) view.findViewById(R.id.txt_wtjg);
        wtjgLabel.setVisibility(View.GONE);
        wtjgValue = (TextView) view.findViewById(R.id.txt_wtjgvalue);
        wtjgValue.setVisibility(View.GONE);
        wtslLabel = (TextView) view.findViewById(R.id.txt_wtsl);
        wtslLabel.setVisibility(View.GONE);
        wtslValue = (TextView) view.findViewById(R.id.txt_wtslvalue);
        wtslValue.setVisibility(View.GONE);
        wtjgXjLabel = (TextView) view.findViewById(R.id.txt_wtjgxj);
        wtjgXjLabel.setVisibility(View.GONE);
        wtjgXjValue = (TextView) view.findViewById(R.id.txt_wtjgxjvalue);
        wtjgXjValue.setVisibility(View.GONE);
        bzjLabel = (TextView) view.findViewById(R.id.txt_bzj);
        bzjLabel.setVisibility(View.GONE);
        bzjValue = (TextView) view.findViewById(R.id.txt_bzjvalue);
        bzjValue.setVisibility(View.GONE);
        jylxLabel = (TextView) view.findViewById(R.id.txt_jylx);
        jylxLabel.setVisibility(View.GONE);
        jylxValue = (TextView) view.findViewById(R.id.txt_jylxvalue);
        jylxValue.setVisibility(View.GONE);

        zsjcLabel = (TextView) view.findViewById(R.id.txt_zsjc);
        zsjcLabel.setVisibility(View.GONE);
        zsjcValue = (TextView) view.findViewById(R.id.txt_zsjcvalue);
        zsjcValue.setVisibility(View.GONE);

        zsjcFsLabel = (TextView) view.findViewById(R.id.txt_zsjc_fs);
        zsjcFsLabel.setVisibility(View.GONE);
        zsjcFsValue = (TextView) view.findViewById(R.id.txt_zsjcvalue_fs);
        zsjcFsValue.setVisibility(View.GONE);
        zsjcFs2Label = (TextView) view.findViewById(R.id.txt_zsjc_fs2);
        zsjcFs2Label.setVisibility(View.GONE);
        zsjcFs2Value = (TextView) view.findViewById(R.id.txt_zsjcvalue_fs2);
        zsjcFs2Value.setVisibility(View.GONE);

        zyjcLabel = (TextView) view.findViewById(R.id.txt_zyjc);
        zyjcLabel.setVisibility(View.GONE);
        zyjcValue = (TextView) view.findViewById(R.id.txt_zyjcvalue);
        zyjcValue.setVisibility(View.GONE);

        zyjcFsLabel = (TextView) view.findViewById(R.id.txt_zyjc_fs);
        zyjcFsLabel.setVisibility(View.GONE);
        zyjcFsValue = (TextView) view.findViewById(R.id.txt_zyjcvalue_fs);
        zyjcFsValue.setVisibility(View.GONE);

        zyjcFs2Label = (TextView) view.findViewById(R.id.txt_zyjc_fs2);
        zyjcFs2Label.setVisibility(View.GONE);
        zyjcFs2Value = (TextView) view.findViewById(R.id.txt_zyjcvalue_fs2);
        zyjcFs2Value.setVisibility(View.GONE);

        cancelText = (TextView) view.findViewById(R.id.txt_cancel);
        cancelText.setVisibility(View.GONE);

        kjfsLayout = (LinearLayout) view.findViewById(R.id.layout_kjfs);
        kjfsLayout.setVisibility(View.GONE);
        sepLine = (ImageView) view.findViewById(R.id.sep_line);
        sepLine.setVisibility(View.GONE);
        optionNameFsLabel = (TextView) view.findViewById(R.id.txt_optionname_fs);
        optionNameFsLabel.setVisibility(View.GONE);
        optionNameValueFs = (TextView) view.findViewById(R.id.txt_optionnamevalue_fs);
        optionNameValueFs.setVisibility(View.GONE);
        optionCodeFsLabel = (TextView) view.findViewById(R.id.txt_optioncode_fs);
        optionCodeFsLabel.setVisibility(View.GONE);
        optionCodeValueFs = (TextView) view.findViewById(R.id.txt_optioncodevalue_fs);
        optionCodeValueFs.setVisibility(View.GONE);
        wtjgFsLabel = (TextView) view.findViewById(R.id.txt_wtjg_fs);
        wtjgFsLabel.setVisibility(View.GONE);
        wtjgValueFs = (TextView) view.findViewById(R.id.txt_wtjgvalue_fs);
        wtjgValueFs.setVisibility(View.GONE);
        wtslFsLabel = (TextView) view.findViewById(R.id.txt_wtsl_fs);
        wtslFsLabel.setVisibility(View.GONE);
        wtslValueFs = (TextView) view.findViewById(R.id.txt_wtslvalue_fs);
        wtslValueFs.setVisibility(View.GONE);
        bzjFsLabel = (TextView) view.findViewById(R.id.txt_bzj_fs);
        bzjFsLabel.setVisibility(View.GONE);
        bzjValueFs = (TextView) view.findViewById(R.id.txt_bzjvalue_fs);
        bzjValueFs.setVisibility(View.GONE);
        jylxFsLabel = (TextView) view.findViewById(R.id.txt_jylx_fs);
        jylxFsLabel.setVisibility(View.GONE);
        jylxValueFs = (TextView) view.findViewById(R.id.txt_jylxvalue_fs);
        jylxValueFs.setVisibility(View.GONE);

        kjfs2Layout = (LinearLayout) view.findViewById(R.id.layout_kjfs2);
        kjfs2Layout.setVisibility(View.GONE);
        sepLine2 = (ImageView) view.findViewById(R.id.sep_line2);
        sepLine2.setVisibility(View.GONE);
        optionNameFs2Label = (TextView) view.findViewById(R.id.txt_optionname_fs2);
        optionNameFs2Label.setVisibility(View.GONE);
        optionNameValueFs2 = (TextView) view.findViewById(R.id.txt_optionnamevalue_fs2);
        optionNameValueFs2.setVisibility(View.GONE);
        optionCodeFs2Label = (TextView) view.findViewById(R.id.txt_optioncode_fs2);
        optionCodeFs2Label.setVisibility(View.GONE);
        optionCodeValueFs2 = (TextView) view.findViewById(R.id.txt_optioncodevalue_fs2);
        optionCodeValueFs2.setVisibility(View.GONE);
        wtjgFs2Label = (TextView) view.findViewById(R.id.txt_wtjg_fs2);
        wtjgFs2Label.setVisibility(View.GONE);
        wtjgValueFs2 = (TextView) view.findViewById(R.id.txt_wtjgvalue_fs2);
        wtjgValueFs2.setVisibility(View.GONE);
        wtslFs2Label = (TextView) view.findViewById(R.id.txt_wtsl_fs2);
        wtslFs2Label.setVisibility(View.GONE);
        wtslValueFs2 = (TextView) view.findViewById(R.id.txt_wtslvalue_fs2);
        wtslValueFs2.setVisibility(View.GONE);
        bzjFs2Label = (TextView) view.findViewById(R.id.txt_bzj_fs2);
        bzjFs2Label.setVisibility(View.GONE);
        bzjValueFs2 = (TextView) view.findViewById(R.id.txt_bzjvalue_fs2);
        bzjValueFs2.setVisibility(View.GONE);
        jylxFs2Label = (TextView) view.findViewById(R.id.txt_jylx_fs2);
        jylxFs2Label.setVisibility(View.GONE);
        jylxValueFs2 = (TextView) view.findViewById(R.id.txt_jylxvalue_fs2);
        jylxValueFs2.setVisibility(View.GONE);

        // lineCenter is cached only for recolouring; its visibility is left as inflated.
        lineCenter = view.findViewById(R.id.line_center);

        buttonContainerHorizontal = view.findViewById(R.id.button_container_horizontal);
        buttonContainerHorizontal.setVisibility(View.GONE);
        negButton = (Button) view.findViewById(R.id.btn_neg);
        negButton.setVisibility(View.GONE);
        posButton = (Button) view.findViewById(R.id.btn_pos);
        posButton.setVisibility(View.GONE);
        imgLine = (ImageView) view.findViewById(R.id.img_line);
        imgLine.setVisibility(View.GONE);

        buttonContainerVertical = view.findViewById(R.id.button_container_vertical);
        buttonContainerVertical.setVisibility(View.GONE);
        button1 = (Button) view.findViewById(R.id.btn_1);
        button1.setVisibility(View.GONE);
        button2 = (Button) view.findViewById(R.id.btn_2);
        button2.setVisibility(View.GONE);
        button3 = (Button) view.findViewById(R.id.btn_3);
        button3.setVisibility(View.GONE);
        imgLine2 = (ImageView) view.findViewById(R.id.img_line2);
        imgLine2.setVisibility(View.GONE);
        imgLine3 = (ImageView) view.findViewById(R.id.img_line3);
        imgLine3.setVisibility(View.GONE);
        timeReminderText = (TextView) view.findViewById(R.id.tv_time_reminder);
        timeReminderText.setVisibility(View.GONE);
        tzxxScrollView = (ScrollView) view.findViewById(R.id.scroll_tzxx);
        tzxxScrollView.setVisibility(View.GONE);
        tzxxMsgText = (TextView) view.findViewById(R.id.txt_msg_tzxx);

        // Colouring happens before the Dialog exists because it only touches the cached views.
        initViewColors();

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // 调整dialog背景大小
        if(display != null) {
            int dialogMaxWidth = 0;// 屏幕短的一边 * 0.85
            if (display.getHeight() >= display.getWidth()) {
                dialogMaxWidth = display.getWidth();
            } else {
                dialogMaxWidth = display.getHeight();
            }
            // The window ratio is the short side times 0.85 divided by the width. Portrait
            // 1080x1920 gives 1080*0.85/1080 = 0.85; landscape 1920x1080 gives 1080*0.85/1920 ≈
            // 0.478, and 0.478 of 1920 is about 918, the same as 0.85 of 1080.
            float percent = (dialogMaxWidth * 0.85f * 1.0f) / (display.getWidth() * 1f);
            // The last argument, -2, equals ViewGroup.LayoutParams.WRAP_CONTENT.
            PbActivityUtils.setupWindowSize(context, dialog.getWindow(), percent, -2);
        } else {
            // Without a display there is no short side to measure, so the ratio falls back to a
            // flat 0.85.
            PbActivityUtils.setupWindowSize(context, dialog.getWindow(), 0.85f, -2);
        }
        return this;
    }

    /**
     * Lowers the display flags it lists and hides both button containers, all five buttons and the
     * three dividers, so the instance can be filled again before the next show(). Texts, listeners
     * and colours already written stay on the views.
     */
    public void clear() {
        if(context == null) {
            return;
        }

        titleShown = false;
        msgShown = false;
        msg1Shown = false;
        msg2Shown = false;
        editShown = false;
        optionInfoShown = false;
        wtjgXjShown = false;
        optionZdcShown = false;
        bzjShown = false;
        jylxShown = false;
        zyjcShown = false;
        zsjcShown = false;
        zyjcFsShown = false;
        zsjcFsShown = false;
        kjfsShown = false;
        kjzdShown = false;
        optionInfoFsShown = false;
        bzjFsShown = false;
        jylxFsShown = false;
        timeReminderShown = false;
        tzxxShown = false;
        checkBoxShown = false;
        zsjcFs2Shown = false;
        zyjcFs2Shown = false;
        cancelShown = false;
        posShown = false;
        negShown = false;
        buttonContainerHorizontal.setVisibility(View.GONE);
        posButton.setVisibility(View.GONE);
        negButton.setVisibility(View.GONE);
        imgLine.setVisibility(View.GONE);
        buttonContainerVertical.setVisibility(View.GONE);
        button1.setVisibility(View.GONE);
        button2.setVisibility(View.GONE);
        button3.setVisibility(View.GONE);
        imgLine2.setVisibility(View.GONE);
        imgLine3.setVisibility(View.GONE);
    }

    /**
     * Closes only when the dialog exists, the context passes isContextAlive() and the dialog is
     * showing; otherwise nothing happens.
     */
    public void dismiss() {
        if (dialog != null && isContextAlive() && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Returns false on a null context; otherwise the checkbox state, even if the box was never
     * shown.
     */
    public boolean getCheckBoxChecked() {
        if(context == null) {
            return false;
        }
        return checkNotify.isChecked();
    }

    /**
     * Returns "" on a null context; otherwise the current text of the first input box, whether
     * visible or not.
     */
    public String getEditText() {
        if(context == null) {
            return "";
        }
        return editNum.getText().toString();
    }

    /**
     * Same for the second input box.
     */
    public String getEditText2() {
        if(context == null) {
            return "";
        }
        return editNum2.getText().toString();
    }

    /**
     * Reads each colour from PbThemeManager by id and writes it over the views, so colours set by
     * setMsg1, setMsg2, setButtonColor, setPositiveButtonColor or the colorId button setters are
     * replaced whenever this runs again, for instance from onThemeChanged.
     */
    public void initViewColors() {
        if(context == null) {
            return;
        }

        rootLayout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
        titleText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        msgText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        msg1Text.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        msg2Text.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        msg2NumText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        editNum.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        editNum2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_7"));
        checkNotify.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        optionNameLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        optionNameValue.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        optionCodeLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        optionCodeValue.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        wtjgLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        wtjgValue.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        wtslLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        wtslValue.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        wtjgXjLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        wtjgXjValue.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        bzjLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        bzjValue.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        jylxLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        jylxValue.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        zsjcLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        zsjcValue.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        zyjcLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        zyjcValue.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        zsjcFsLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        zsjcFsValue.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        zyjcFsLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        zyjcFsValue.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        zsjcFs2Label.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        zsjcFs2Value.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        zyjcFs2Label.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        zyjcFs2Value.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        cancelText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        sepLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
        optionNameFsLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        optionNameValueFs.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        optionCodeFsLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        optionCodeValueFs.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        wtjgFsLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        wtjgValueFs.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        wtslFsLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        wtslValueFs.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        bzjFsLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        bzjValueFs.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        jylxFsLabel.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        jylxValueFs.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        sepLine2.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
        optionNameFs2Label.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        optionNameValueFs2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        optionCodeFs2Label.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        optionCodeValueFs2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        wtjgFs2Label.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        wtjgValueFs2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        wtslFs2Label.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        wtslValueFs2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        bzjFs2Label.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        bzjValueFs2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        jylxFs2Label.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        jylxValueFs2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        lineCenter.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));

        // Button backgrounds use the same colour id as rootLayout's background, and the dividers
        // use the same id as the separator lines.
        negButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        posButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        negButton.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
        posButton.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
        imgLine.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
        button1.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        button2.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        button3.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        imgLine2.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
        imgLine3.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
        timeReminderText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_2"));
        tzxxMsgText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
    }

    public boolean isShowing() {
        if(context == null || dialog == null) {
            return false;
        }
        return dialog.isShowing();
    }

    /**
     * Recolours the existing views only; texts, flags and visibility are left as they are.
     */
    @Override
    public void onThemeChanged() {
        initViewColors();
    }

    /**
     * Restores the fixed texts of the six labels that setSelfDefinedTenTxt may overwrite; values
     * and flags are left untouched, so rows stay visible or hidden as before.
     */
    public void reSetSelfDefinedTenTxt() {
        if(context == null) {
            return;
        }

        jylxLabel.setText("交易类型：");
        optionNameLabel.setText("合约名称：");
        optionCodeLabel.setText("合约代码：");
        bzjLabel.setText("预估保证金：");
        wtjgLabel.setText("委托价格：");
        wtslLabel.setText("委托数量：");
    }

    /**
     * 设置按钮1
     */
    public PbAlertDialog setButton1(String text, final View.OnClickListener listener) {
        // Only "" selects the default label; any other value, null included, goes straight to
        // setText.
        if(context == null) {
            return this;
        }
        button1Shown = true;
        if ("".equals(text)) {
            button1.setText("确认");
        } else {
            button1.setText(text);
        }
        // The caller's listener runs first, while the dialog is still open, and the dialog is then
        // dismissed every time.
        button1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击之后弹窗消失
                listener.onClick(v);
                PbAlertDialog.this.getDialog(PbAlertDialog.this).dismiss();
            }
        });
        return this;
    }
    /**
     * 设置按钮2
     */
    public PbAlertDialog setButton2(String text, final View.OnClickListener listener) {
        if(context == null) {
            return this;
        }
        // Same pattern as setButton1, with its own default label for "".
        button2Shown = true;
        if ("".equals(text)) {
            button2.setText("中间");
        } else {
            button2.setText(text);
        }
        // The listener runs before the dismiss, as for button1.
        button2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击之后弹窗消失
                listener.onClick(v);
                PbAlertDialog.this.getDialog(PbAlertDialog.this).dismiss();
            }
        });
        return this;
    }


    /**
     * 设置按钮3
     */
    public PbAlertDialog setButton3(String text, final View.OnClickListener listener) {
        if(context == null) {
            return this;
        }
        // Same pattern as setButton1, with its own default label for "".
        button3Shown = true;
        if ("".equals(text)) {
            button3.setText("取消");
        } else {
            button3.setText(text);
        }
        // The listener runs before the dismiss, as for button1.
        button3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击之后弹窗消失
                listener.onClick(v);
                PbAlertDialog.this.getDialog(PbAlertDialog.this).dismiss();
            }
        });
        return this;
    }

    /*
     * 设置按钮的颜色
     */
    public PbAlertDialog setButtonColor(int color) {
        if(context == null) {
            return this;
        }

        // -1 means keep the current colour; since -1 as a colour int is opaque white, white cannot
        // be set through this method. Only the two horizontal buttons are affected.
        if (color != -1) {
            if (posButton != null) {
                posButton.setTextColor(color);
            }
            if (negButton != null) {
                negButton.setTextColor(color);
            }
        }
        return this;
    }

    /**
     * Passed straight to the Dialog, which builder() must already have created.
     */
    public PbAlertDialog setCancelable(boolean cancel) {
        if(context == null) {
            return this;
        }

        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * Passed straight to the Dialog, which builder() must already have created.
     */
    public PbAlertDialog setCanceledOnTouchOutside(boolean cancel) {
        if(context == null) {
            return this;
        }

        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * 设置是否显示checkbox
     */
    public PbAlertDialog setCheckBox(boolean checked, String msg) {
        if(context == null) {
            return this;
        }

        // A null or empty msg keeps the checkbox's current text, while the checked state is always
        // written.
        checkBoxShown = true;
        checkNotify.setChecked(checked);
        if (msg != null && !msg.isEmpty()) {
            checkNotify.setText(msg);
        }
        return this;
    }

    /**
     * 将CheckBox移除，down为true时放到输入框下方
     */
    public void setCheckBoxPositionDown(boolean down, Activity activity) {
        // Has no context guard, so rootLayout must exist and builder() must have run. The checkbox
        // is removed first in every case; with down false it stays out of the layout.
        rootLayout.removeView(checkNotify);
        if (!down) {
            return;
        }
        // The box is inserted right after editNum; if editNum is not a direct child of rootLayout,
        // indexOfChild returns -1 and the box goes to index 0.
        int index = rootLayout.indexOfChild(editNum);
        rootLayout.addView(checkNotify, index + 1);
        // The new params copy the old width and height, then add the top margin and horizontal
        // centring.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(checkNotify.getLayoutParams());
        params.topMargin = PbViewTools.dip2px(activity, 10);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        checkNotify.setLayoutParams(params);
    }

    /**
     * 设置输入框内容并显示输入框
     */
    public PbAlertDialog setEdit(String text) {
        if(context == null) {
            return this;
        }

        // A non-null text is written and the cursor placed after it, so "100" gives selection 3;
        // null clears the box. The box is shown either way.
        editShown = true;
        if (text != null) {
            editNum.setText(text);
            Editable edit = editNum.getText();
            int intLength = edit.length();
            editNum.setSelection(intLength);
        } else {
            editNum.setText("");
        }
        return this;
    }

    /**
     * 设置第二个输入框的信息
     */
    public PbAlertDialog setEdit2(String text) {
        if(context == null) {
            return this;
        }

        // Unlike setEdit, the cursor is not moved to the end of the written text.
        edit2Shown = true;
        if (text != null) {
            editNum2.setText(text);
        } else {
            editNum2.setText("");
        }
        return this;
    }

    /**
     * 设置编辑框圆角背景
     */
    public void setEditRoundCornerStyle(Context ctx) {
        // Has no context guard and takes its resources from ctx rather than the stored context;
        // builder() must have run. The cast requires the drawable resource to be a
        // GradientDrawable, the corner radius 10 is in pixels, and setTextSize(22) sets msgText to
        // 22 sp.
        Drawable drawable = ctx.getResources().getDrawable(R.drawable.pb_personal_info_edittext_cornered_border);
        GradientDrawable gradientDrawable = (GradientDrawable) drawable;
        gradientDrawable.setCornerRadius(10);
        editNum.setBackground(drawable);
        int color = PbThemeManager.getInstance().getColorById("c_1_6");
        msgText.setTextSize(22);
        editNum.setTextColor(color);
    }

    /**
     * 是否显示开仓方式
     */
    public PbAlertDialog setKJFS() {
        if(context == null) {
            return this;
        }

        // Only raises the flag; the Fs rows are filled and shown by setOptionInfo_fs,
        // setOptionBZJ_fs, setOptionJYLX_fs and setOptionZS_fs.
        kjfsShown = true;
        return this;
    }

    /**
     * 是否显示开仓追单
     */
    public PbAlertDialog setKJZD() {
        if(context == null) {
            return this;
        }

        // Only raises the flag; the Fs2 rows are filled and shown by setOptionInfo_zd,
        // setOptionJYLX_zd and setOptionZS_zd.
        kjzdShown = true;
        return this;
    }

    public PbAlertDialog setMsg(String msg) {
        if(context == null) {
            return this;
        }

        // An empty message still raises msgShown, so a blank message row is shown.
        msgShown = true;
        if ("".equals(msg)) {
            msgText.setText("");
        } else {
            msgText.setText(msg);
        }
        return this;
    }

    /**
     * 设置互斥提示
     * @param msg
     * @param color
     */
    public PbAlertDialog setMsg1(String msg, int color) {
        if(context == null) {
            return this;
        }

        // An empty string still shows the row; only a colour other than -1 replaces the themed
        // colour.
        msg1Shown = true;
        if ("".equals(msg)) {
            msg1Text.setText("");
        } else {
            msg1Text.setText(msg);
        }
        if (color != -1) {
            msg1Text.setTextColor(color);
        }
        return this;
    }

    public PbAlertDialog setMsg2(String msg2, int color, String msg2Code, int color2) {
        if(context == null) {
            return this;
        }

        // msg2 and msg2Code go to two texts in one section; each colour of -1 keeps the themed
        // colour of its own text.
        msg2Shown = true;
        if ("".equals(msg2)) {
            msg2Text.setText("");
        } else {
            msg2Text.setText(msg2);
        }
        if (color != -1) {
            msg2Text.setTextColor(color);
        }
        if ("".equals(msg2Code)) {
            this.msg2NumText.setText("");
        } else {
            this.msg2NumText.setText(msg2Code);
        }
        if ( color2 != -1) {
            this.msg2NumText.setTextColor(color2);
        }
        return this;
    }

    /**
     * 设置点击否定按钮后是否保留对话框
     */
    public PbAlertDialog setNegBtnKeepDialog(boolean set) {
        if(context == null) {
            return this;
        }

        negKeepDialog = set;
        return this;
    }

    public PbAlertDialog setNegativeButton(String text,
                                           final View.OnClickListener listener) {
        if(context == null) {
            return this;
        }

        // An empty text gives the default 取消 label; this listener replaces any earlier one on
        // negButton.
        negShown = true;
        if ("".equals(text)) {
            negButton.setText("取消");
        } else {
            negButton.setText(text);
        }
        // The listener may be null; the dialog is dismissed after it unless negKeepDialog is true
        // at click time.
        negButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击之后弹窗消失
                if (listener != null) {
                    listener.onClick(v);
                }
                if ( !PbAlertDialog.this.isNegKeepDialog(PbAlertDialog.this)) {
                    PbAlertDialog.this.getDialog(PbAlertDialog.this).dismiss();
                }
            }
        });
        return this;
    }

    /**
     * 设置对话框消失监听
     *
     * @param listener
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if(context == null) {
            return;
        }

        // Dialog keeps a single dismiss listener, so a later call replaces the earlier one; before
        // builder() the call does nothing.
        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
    }

    /**
     * 设置保证金信息
     * @param bzjInfo
     */
    public PbAlertDialog setOptionBZJ(String bzjInfo) {
        if(context == null) {
            return this;
        }

        // null leaves both the flag and the text untouched, "" shows the row with 0, any other
        // value is written as is.
        if (bzjInfo != null) {
            bzjShown = true;
            if ("".equals(bzjInfo)) {
                bzjValue.setText("0");
            } else {
                bzjValue.setText(bzjInfo);
            }
        }
        return this;
    }

    /**
     * (放手委托) 设置保证金信息
     * @param bzjInfo
     */
    public PbAlertDialog setOptionBZJ_fs(String bzjInfo) {
        if(context == null) {
            return this;
        }

        // Same rule as setOptionBZJ, applied to the Fs bzj pair.
        if (bzjInfo != null) {
            bzjFsShown = true;
            if ("".equals(bzjInfo)) {
                bzjValueFs.setText("0");
            } else {
                bzjValueFs.setText(bzjInfo);
            }
        }
        return this;
    }

    /**
     * 设置期权信息
     * @param optionName
     * @param optionCode
     * @param wtjgInfo
     * @param wtslInfo
     * @param jylxInfo
     */
    public PbAlertDialog setOptionInfo(String optionName, String optionCode, String wtjgInfo, String wtslInfo, String jylxInfo) {
        if(context == null) {
            return this;
        }

        // Values are written at once; the type label switches to 委托类型： only when setOptionZdc()
        // was called before this method, because the flag is read here rather than at show().
        optionInfoShown = true;
        optionNameValue.setText(optionName);
        optionCodeValue.setText(optionCode);
        wtjgValue.setText(wtjgInfo);
        wtslValue.setText(wtslInfo);
        jylxValue.setText(jylxInfo);

        if (optionZdcShown) {
            jylxLabel.setText("委托类型：");
        }

        return this;
    }

    /**
     * 带限价的委托信息
     * @param optionName
     * @param optionCode
     * @param wtjgInfo
     * @param wtslInfo
     * @param jylxInfo
     * @param wtjgXjInfo
     */
    public PbAlertDialog setOptionInfoWithXJ(String optionName, String optionCode, String wtjgInfo, String wtslInfo, String jylxInfo, String wtjgXjInfo) {
        if(context == null) {
            return this;
        }

        // Same as setOptionInfo plus the wtjgXj pair, which is shown through its own flag.
        optionInfoShown = true;
        wtjgXjShown = true;
        optionNameValue.setText(optionName);
        optionCodeValue.setText(optionCode);
        wtjgValue.setText(wtjgInfo);
        wtslValue.setText(wtslInfo);
        wtjgXjValue.setText(wtjgXjInfo);
        jylxValue.setText(jylxInfo);

        if (optionZdcShown) {
            jylxLabel.setText("委托类型：");
        }

        return this;
    }

    /**
     * (放手委托) 设置策略信息
     * @param strategyName
     * @param optionCode
     * @param wtjgInfo
     * @param wtslInfo
     */
    public PbAlertDialog setOptionInfo_fs(String strategyName, String optionCode, String wtjgInfo, String wtslInfo) {
        if(context == null) {
            return this;
        }

        // Fills only name, code, price and quantity of the Fs section; its type and bzj pairs come
        // from their own _fs setters.
        optionInfoFsShown = true;
        optionNameValueFs.setText(strategyName);
        optionCodeValueFs.setText(optionCode);
        wtjgValueFs.setText(wtjgInfo);
        wtslValueFs.setText(wtslInfo);
        return this;
    }

    /**
     * (追单) 设置策略信息
     * @param strategyName
     * @param optionCode
     * @param wtjgInfo
     * @param wtslInfo
     */
    public PbAlertDialog setOptionInfo_zd(String strategyName, String optionCode, String wtjgInfo, String wtslInfo) {
        if(context == null) {
            return this;
        }

        // Same pattern as setOptionInfo_fs for the Fs2 rows, shown through optionInfoZdShown.
        optionInfoZdShown = true;
        optionNameValueFs2.setText(strategyName);
        optionCodeValueFs2.setText(optionCode);
        wtjgValueFs2.setText(wtjgInfo);
        wtslValueFs2.setText(wtslInfo);
        return  this;
    }

    /**
     * 设置期权交易类型
     * @param jylxInfo
     */
    public PbAlertDialog setOptionJYLX(String jylxInfo) {
        if(context == null) {
            return this;
        }

        // null does nothing, "" shows the row with -- as its value, any other value is written as
        // is.
        if (jylxInfo != null) {
            jylxShown = true;
            if ("".equals(jylxInfo)) {
                jylxValue.setText("--");
            } else {
                jylxValue.setText(jylxInfo);
            }
        }
        return this;
    }

    /**
     * (放手委托) 设置交易类型
     * @param jylxInfo
     */
    public PbAlertDialog setOptionJYLX_fs(String jylxInfo) {
        if(context == null) {
            return this;
        }

        // Same rule as setOptionJYLX, applied to the Fs type pair.
        if (jylxInfo != null) {
            jylxFsShown = true;
            if ("".equals(jylxInfo)) {
                jylxValueFs.setText("--");
            } else {
                jylxValueFs.setText(jylxInfo);
            }
        }
        return this;
    }

    /**
     * (追单) 设置交易类型
     * @param jylxInfo
     */
    public PbAlertDialog setOptionJYLX_zd(String jylxInfo) {
        if(context == null) {
            return this;
        }

        // Same rule as setOptionJYLX, applied to the Fs2 type pair.
        if (jylxInfo != null) {
            jylxZdShown = true;
            if ("".equals(jylxInfo)) {
                jylxValueFs2.setText("--");
            } else {
                jylxValueFs2.setText(jylxInfo);
            }
        }
        return this;
    }

    /**
     * 设置止损价差
     * @param zspcInfo
     */
    public PbAlertDialog setOptionZS(String zspcInfo[]) {
        if(context == null) {
            return this;
        }
        // Needs at least two entries: [0] goes to setZSJC and [1] to setZYJC, extra entries are
        // ignored and shorter arrays change nothing. For example {"1.5", ""} shows the zsjc row
        // with 1.5 and hides the zyjc row after writing ---- into it.
        if (zspcInfo != null && zspcInfo.length >= 2) {
            setZSJC(zspcInfo[0]);
            setZYJC(zspcInfo[1]);
        }
        return this;
    }

    /**
     * (放手委托) 设置止损价差
     * @param zspcInfo
     */
    public PbAlertDialog setOptionZS_fs(String zspcInfo[]) {
        if(context == null) {
            return this;
        }

        // Same rule as setOptionZS for the Fs rows: an empty or null entry hides its row and
        // writes ----, a non-empty entry shows it.
        if (zspcInfo != null && zspcInfo.length >= 2) {
            if (TextUtils.isEmpty(zspcInfo[0])) {
                zsjcFsShown = false;
                zsjcFsValue.setText("----");
            } else {
                zsjcFsShown = true;
                zsjcFsValue.setText(zspcInfo[0]);
            }
            if (TextUtils.isEmpty(zspcInfo[1])) {
                zyjcFsShown = false;
                zyjcFsValue.setText("----");
            } else {
                zyjcFsShown = true;
                zyjcFsValue.setText(zspcInfo[1]);
            }
        }
        return this;
    }

    /**
     * (追单) 设置止损价差
     * @param zspcInfo
     */
    public PbAlertDialog setOptionZS_zd(String zspcInfo[]) {
        if(context == null) {
            return this;
        }

        // Same rule again for the Fs2 rows, driven by the Fs2 flags.
        if (zspcInfo != null && zspcInfo.length >= 2) {
            if (TextUtils.isEmpty(zspcInfo[0])) {
                zsjcFs2Shown = false;
                zsjcFs2Value.setText("----");
            } else {
                zsjcFs2Shown = true;
                zsjcFs2Value.setText(zspcInfo[0]);
            }
            if (TextUtils.isEmpty(zspcInfo[1])) {
                zyjcFs2Shown = false;
                zyjcFs2Value.setText("----");
            } else {
                zyjcFs2Shown = true;
                zyjcFs2Value.setText(zspcInfo[1]);
            }
        }
        return this;
    }

    /**
     * 设置期权追单成交信息
     */
    public PbAlertDialog setOptionZdc() {
        if(context == null) {
            return this;
        }

        // To relabel the type row this must come before setOptionInfo; hiding the price pair is
        // read at show(), so that part works in either order.
        optionZdcShown = true;
        return this;
    }


    public PbAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        if(context == null) {
            return this;
        }

        // An empty text gives the default 確定-style label 确定; setting this replaces the
        // dismiss-only default that show() installs when no button is set.
        posShown = true;
        if ("".equals(text)) {
            posButton.setText("确定");
        } else {
            posButton.setText(text);
        }
        // The listener may be null; the dialog is dismissed after it in every case.
        posButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // 点击之后弹窗消失
                PbAlertDialog.this.getDialog(PbAlertDialog.this).dismiss();
            }
        });
        return this;
    }

    public PbAlertDialog setPositiveButtonColor(int color) {
        if(context == null) {
            return this;
        }

        // -1 keeps the current colour; negButton is left alone, unlike setButtonColor.
        if (color != -1) {
            if (posButton != null) {
                posButton.setTextColor(color);
            }
        }
        return this;
    }

    /**
     * 设置自定义的标签和内容（至少12项）：合约名称、合约代码、委托价格、委托数量、预估保证金、交易类型
     */
    public PbAlertDialog setSelfDefinedTenTxt(ArrayList<String> arrays) {
        if(context == null) {
            return this;
        }

        // Items are read as label/value pairs: 0-1 name, 2-3 code, 4-5 price, 6-7 quantity, 8-9
        // bzj, 10-11 type, and items after index 11 are ignored. A list of 12 shows all six pairs
        // plus the cancel prompt.
        if (arrays != null && arrays.size() >= 12) {
            optionInfoShown = true;
            optionNameLabel.setText(arrays.get(0));
            optionNameValue.setText(arrays.get(1));
            optionCodeLabel.setText(arrays.get(2));
            optionCodeValue.setText(arrays.get(3));
            wtjgLabel.setText(arrays.get(4));
            wtjgValue.setText(arrays.get(5));
            wtslLabel.setText(arrays.get(6));
            wtslValue.setText(arrays.get(7));
            bzjShown = true;
            bzjLabel.setText(arrays.get(8));
            bzjValue.setText(arrays.get(9));
            jylxShown = true;
            jylxLabel.setText(arrays.get(10));
            jylxValue.setText(arrays.get(11));
            cancelShown = true;
            cancelText.setText("您确认撤单吗？");
        } else {
            jylxShown = true;
            jylxLabel.setText("--");
            jylxValue.setText("--");
        }
        return this;
    }

    /**
     * 设置输入框是否默认获取焦点
     * @param show
     */
    public PbAlertDialog setShowEditInput(boolean show) {
        // Needs the dialog from builder(); show false does nothing, so it does not remove a
        // listener set earlier. Dialog keeps one show listener, so this replaces any other.
        if (dialog != null && show) {
            DialogInterface.OnShowListener listener = new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    if (getEditView(PbAlertDialog.this) != null && getDialog(PbAlertDialog.this) != null) {
                        getEditView(PbAlertDialog.this).setFocusable(true);
                        getEditView(PbAlertDialog.this).setFocusableInTouchMode(true);
                        getEditView(PbAlertDialog.this).requestFocus();
                        // Once the first input box has focus, the window is asked to keep the soft
                        // keyboard visible.
                        getDialog(PbAlertDialog.this).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
                    }
                }
            };
            dialog.setOnShowListener(listener);
        }
        return this;
    }

    /**
     * 设置限价委托超时提醒
     * @param msg
     */
    public PbAlertDialog setTimeReminder(String msg) {
        if(context == null) {
            return this;
        }

        // msg is placed inside a fixed sentence by string concatenation, so a null msg becomes the
        // text null inside it.
        timeReminderShown = true;
        String str = "----- 未成交" + msg + "秒后撤单 -----";
        if ("".equals(msg)) {
            timeReminderText.setText(str);
        } else {
            timeReminderText.setText(str);
        }
        return this;
    }

    public PbAlertDialog setTitle(String title) {
        if(context == null) {
            return this;
        }

        // An empty title is replaced with the default 标题; titleShown is raised either way.
        titleShown = true;
        if ("".equals(title)) {
            titleText.setText("标题");
        } else {
            titleText.setText(title);
        }
        return this;
    }

    /**
     * 设置通知消息
     * @param msg
     */
    public PbAlertDialog setTzxxMsg(String msg) {
        if(context == null) {
            return this;
        }

        // The notice area is shown even for an empty message; its height is decided at show() from
        // the orientation.
        tzxxShown = true;
        if ("".equals(msg)) {
            tzxxMsgText.setText("");
        } else {
            tzxxMsgText.setText(msg);
        }
        return this;
    }

    public PbAlertDialog setZSJC(String zsjc) {
        if(context == null) {
            return this;
        }

        // null or "" hides the row and writes ----; any other value shows it.
        if (TextUtils.isEmpty(zsjc)) {
            zsjcShown = false;
            zsjcValue.setText("----");
        } else {
            zsjcShown = true;
            zsjcValue.setText(zsjc);
        }
        return this;
    }

    public PbAlertDialog setZYJC(String zyjc) {
        if(context == null) {
            return this;
        }

        // Same rule as setZSJC for the zyjc pair.
        if (TextUtils.isEmpty(zyjc)) {
            zyjcShown = false;
            zyjcValue.setText("----");
        } else {
            zyjcShown = true;
            zyjcValue.setText(zyjc);
        }
        return this;
    }

    public void show() {
        if(context == null) {
            return;
        }

        // For an Activity context nothing happens unless isContextAlive() passes; other contexts
        // show without that check.
        if(context instanceof Activity) {
            // 检查 Activity 是否有效
            if (isContextAlive()) {
                // 统一在 show() 前 setVisibility
                updateViewVisibility();
                // Visibility is applied right before the dialog opens, so every setter called up
                // to now is reflected.
                dialog.show();
            }
        } else {
            updateViewVisibility();
            dialog.show();
        }
    }

    /**
     * 设置输入框内容和输入类型并显示输入框
     */
    public PbAlertDialog setEdit(String text, int inputType) {
        // Has no context guard, so builder() must have run. The input type is set before the text
        // in both branches, and the cursor moves to the end as in setEdit(String).
        editShown = true;
        if (text != null) {
            editNum.setInputType(inputType);
            editNum.setText(text);
            Editable e = editNum.getText();
            int intLength = e.length();
            editNum.setSelection(intLength);
        } else {
            editNum.setInputType(inputType);
            editNum.setText("");
        }
        return this;
    }

    /**
     * Keeps any styling spans in the CharSequence; a call with a String argument resolves to
     * setMsg(String) instead, as the more specific overload.
     */
    public PbAlertDialog setMsg(CharSequence msg) {
        if(context == null) {
            return this;
        }

        msgShown = true;
        msgText.setText(msg);
        return this;
    }

    public PbAlertDialog setNegativeButton(String text, final String colorId, final View.OnClickListener listener) {
        if(context == null) {
            return this;
        }

        negShown = true;
        if ("".equals(text)) {
            negButton.setText("取消");
        } else {
            negButton.setText(text);
        }
        // The colour is looked up by the given id; it is overwritten if initViewColors runs again.
        negButton.setTextColor(PbThemeManager.getInstance().getColorById(colorId));
        negButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // 点击之后弹窗消失
                if (listener != null) {
                    listener.onClick(v);
                }
                if ( !PbAlertDialog.this.isNegKeepDialog(PbAlertDialog.this)) {
                    PbAlertDialog.this.getDialog(PbAlertDialog.this).dismiss();
                }
            }
        });
        return this;
    }

    public PbAlertDialog setPositiveButton(String text, final String colorId, final View.OnClickListener listener) {
        if(context == null) {
            return this;
        }

        posShown = true;
        if ("".equals(text)) {
            posButton.setText("确定");
        } else {
            posButton.setText(text);
        }
        // Same colour lookup as the negative variant; it lasts only until initViewColors runs
        // again.
        posButton.setTextColor(PbThemeManager.getInstance().getColorById(colorId));
        posButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 点击之后弹窗消失
                if (listener != null) {
                    listener.onClick(v);
                }
                PbAlertDialog.this.getDialog(PbAlertDialog.this).dismiss();
            }
        });
        return this;
    }

    public PbAlertDialog setEdit(String text, int inputType, TextWatcher watcher) {
        // No context guard. Each call adds another watcher, and watchers from earlier calls stay
        // attached to editNum.
        editNum.addTextChangedListener(watcher);
        return setEdit(text, inputType);
    }

    /**
     * No context guard, so builder() must have run. With dismiss false the dialog stays open after
     * the click and the listener must close it.
     */
    public PbAlertDialog setPositiveButton(String text, final View.OnClickListener listener, final boolean dismiss) {
        posShown = true;
        if ("".equals(text)) {
            posButton.setText("确定");
        } else {
            posButton.setText(text);
        }
        posButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                // 点击之后弹窗消失
                if (dismiss) {
                    PbAlertDialog.this.getDialog(PbAlertDialog.this).dismiss();
                }
            }
        });
        return this;
    }
}
