/*
 * Builds and shows an upgrade prompt dialog. The constructor keeps the screen Display. builder()
 * inflates the layout, binds and themes its widgets, and wraps them in a Dialog sized to 80% of
 * the display width. The chained setters fill in version, content, checkbox and buttons; they and
 * show() dereference views and the dialog that only builder() creates, so builder() must run
 * first. Button clicks run the caller's listener before dismissing, and keepShowAfterClick can
 * keep the dialog open after the positive button. show() does nothing while the owning Activity is
 * finishing.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.lang.ref.WeakReference;

public class PbUpgradeAlertDialog {
    public Context context;
    public Dialog dialog;

    public ImageView cancelButton;
    public TextView contentText;
    public CheckBox checkBox;
    public TextView versionText;
    public TextView positiveButton;
    public View titleView;
    public View contentView;
    public View bottomMask;
    public LinearLayout contentLayout;

    public Display display;
    /**
     * When true, the positive button runs its listener but leaves the dialog open. The flag is
     * read at click time, so it may be set before or after setPositiveButton.
     */
    public boolean keepShowAfterClick = false;

    public PbUpgradeAlertDialog(Activity context) {
        WeakReference<Activity> reference = new WeakReference<>(context);
        this.context = (Context) reference.get();
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.display = windowManager.getDefaultDisplay();
    }

    /**
     * Caches the widgets found in contentView. It must follow inflation in builder() and run
     * before applyTheme(), which uses checkBox, contentLayout and bottomMask.
     */
    private void bindViews(){
        this.positiveButton = (TextView) this.contentView.findViewById(R.id.tv_sure);
        this.cancelButton = (ImageView) this.contentView.findViewById(R.id.iv_cancel);
        this.versionText = (TextView) this.contentView.findViewById(R.id.tv_version);
        this.titleView = this.contentView.findViewById(R.id.tv_title);
        this.contentText = (TextView) this.contentView.findViewById(R.id.tv_content);
        this.checkBox = (CheckBox) this.contentView.findViewById(R.id.checkbox_notify);
        contentLayout = (LinearLayout)contentView.findViewById(R.id.content_layout);
        bottomMask = contentView.findViewById(R.id.content_bottom_mask);

    }

    private void applyTheme(){
        checkBox.setTextColor(PbThemeManager.getInstance().getColorById("c_9_4"));

        // 仅下方两个角为圆角
        float[] arrRound = new float[]{0,0,0,0,15,15,15,15};
        // The eight radii are x/y pairs in the order top-left, top-right, bottom-right,
        // bottom-left. The four leading zeros keep the top square, and the 15s give the bottom
        // corners a 15-pixel radius.
        RoundRectShape roundRectShape=new RoundRectShape(arrRound,null,null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        // Uses the same theme color as the end of the mask gradient below, so the mask blends into
        // the content background.
        shapeDrawable.getPaint().setColor(PbThemeManager.getInstance().getColorById("c_9_1"));
        shapeDrawable.getPaint().setStyle(Paint.Style.FILL);
        contentLayout.setBackground(shapeDrawable);


        // Runs from transparent at the top to the content background color at the bottom, so
        // bottomMask fades into that background.
        int[] colors = new int[]{Color.TRANSPARENT, PbThemeManager.getInstance().getColorById("c_9_1")};
        GradientDrawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        bottomMask.setBackground(drawable);

    }

    public PbUpgradeAlertDialog builder() {
        // Inflated with a null parent; the layout params are supplied afterwards through
        // setContentView.
        contentView = LayoutInflater.from(this.context).inflate(R.layout.pb_upgrade_alert_dialog, null);
        bindViews();
        applyTheme();

        this.dialog = new Dialog(this.context, R.style.AlertDialogStyle);

        // Width is 80% of the display width in pixels: a 1080-pixel display gives (int) 864.0 =
        // 864. Height wraps the content.
        int width = (int) ((double)this.display.getWidth() * 0.8D);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width,LinearLayout.LayoutParams.WRAP_CONTENT);
        this.dialog.setContentView(this.contentView,params);
        return this;
    }

    /**
     * Does nothing when builder() has not run or the dialog is already hidden.
     */
    public void dismiss() {
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }

    }

    /**
     * Reports the checkbox state at the moment of the call, for example from inside the positive
     * button's listener; builder() must have run.
     */
    public boolean getCheckBoxChecked() {
        return this.checkBox.isChecked();
    }

    public boolean isShowing() {
        return this.dialog != null && this.dialog.isShowing();
    }

    public PbUpgradeAlertDialog keepDialogShowAfterClick(boolean keep){
        keepShowAfterClick = keep;
        return this;
    }

    /**
     * The caller's listener runs first, then the dialog is dismissed whatever keepShowAfterClick
     * says.
     */
    public PbUpgradeAlertDialog setCancelButton(final View.OnClickListener listener) {
        this.cancelButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onClick(v);
                PbUpgradeAlertDialog.this.dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * A null or empty content keeps the checkbox text that the layout supplies.
     */
    public PbUpgradeAlertDialog setCheckBox(boolean checked, String content){
        this.checkBox.setChecked(checked);
        if (!TextUtils.isEmpty(content)) {
            this.checkBox.setText(content);
        }
        return this;
    }

    public PbUpgradeAlertDialog setCheckBox(boolean checked, String content, final CompoundButton.OnCheckedChangeListener listener){
        this.checkBox.setChecked(checked);
        if (!TextUtils.isEmpty(content)) {
            this.checkBox.setText(content);
        }
        // setChecked above runs before this listener is attached, so setting the initial state
        // does not fire it.
        this.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                listener.onCheckedChanged(buttonView,isChecked);
            }
        });
        return this;
    }


    /**
     * Takes a View visibility constant such as View.GONE.
     */
    public PbUpgradeAlertDialog setCheckBoxVisibale(int visibale){
        this.checkBox.setVisibility(visibale);
        return this;
    }


    public PbUpgradeAlertDialog setCancelVisible(int visibility){
        this.cancelButton.setVisibility(visibility);
        return this;
    }

    /**
     * Acts on the Dialog directly, so builder() must run first.
     */
    public PbUpgradeAlertDialog setCancelable(boolean cancelable) {
        this.dialog.setCancelable(cancelable);
        return this;
    }

    public PbUpgradeAlertDialog setCanceledOnTouchOutside(boolean cancel) {
        this.dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Null or empty content keeps the layout's default text.
     */
    public PbUpgradeAlertDialog setContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            this.contentText.setText(content);
        }
        return this;
    }

    public PbUpgradeAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        // Only the exact empty string gets the default label 好的; null is passed to setText
        // unchanged.
        if ("".equals(text)) {
            this.positiveButton.setText("好的");
        } else {
            this.positiveButton.setText(text);
        }
        this.positiveButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                listener.onClick(v);
                if (!keepShowAfterClick){
                    PbUpgradeAlertDialog.this.dialog.dismiss();
                }
            }
        });
        return this;
    }


    public PbUpgradeAlertDialog setVersion(String version) {
        if (!TextUtils.isEmpty(version)) {
            this.versionText.setText(version);
        }
        return this;
    }



    public void show() {
        // An Activity context shows the dialog only while it is not finishing; any other context
        // shows it directly.
        if (this.context instanceof Activity){
            if (!((Activity)context).isFinishing()){
                this.dialog.show();
            }
        }
        else {
            dialog.show();
        }

    }


}
