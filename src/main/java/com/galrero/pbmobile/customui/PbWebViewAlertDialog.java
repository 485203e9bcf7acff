/*
 * Shows an HTML string in a WebView inside a dialog, with an optional title and one dismiss
 * button. builder() inflates the layout with all three parts hidden and sizes the background to
 * 85% by 50% of the display. The setters only record content and visibility flags, and show()
 * applies those flags just before showing. Each public entry point returns early on a null
 * context, and show() and dismiss() also skip an Activity that is finishing or destroyed.
 * builder() must run before the other setters, which use its views.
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
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.pbmobile.R;

public class PbWebViewAlertDialog {
    public Context context;
    public Dialog dialog;
    public LinearLayout backgroundLayout;
    public TextView titleText;
    public WebView webView;
    public Button negativeButton;
    public Display display;
    /**
     * Visibility is recorded in flags so setters can run in any order; applyVisibility() turns
     * them into view states during show().
     */
    public boolean titleVisible = false;
    public boolean webViewVisible = false;
    public boolean negativeButtonVisible = false;

    public PbWebViewAlertDialog(Context context) {
        this.context = context;
        // With a null context, display stays null, and the null-context checks elsewhere stop
        // builder() from reading it.
        if (context != null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            this.display = windowManager.getDefaultDisplay();
        }
    }

    /**
     * A null context is invalid and a non-Activity context is always valid. An Activity is valid
     * only while it is neither destroyed nor finishing; show() and dismiss() both rely on this.
     */
    private boolean isContextValid() {
        if (this.context == null) {
            return false;
        } else if (this.context instanceof Activity) {
            Activity activity = (Activity) context;
            if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                return false;
            }
        }
        return true;
    }

    public PbWebViewAlertDialog builder() {
        if (this.context == null) {
            return this;
        }
        View view = LayoutInflater.from(context).inflate(R.layout.pb_view_webivewdialog, null);
        this.backgroundLayout = (LinearLayout) view.findViewById(R.id.lLayout_bg);
        this.titleText = (TextView) view.findViewById(R.id.txt_title);
        // The title, web view and button all start hidden; applyVisibility() reveals each one only
        // if its setter has set the flag.
        this.titleText.setVisibility(View.GONE);
        this.webView = (WebView) view.findViewById(R.id.wv_content);
        this.webView.setVisibility(View.GONE);
        this.negativeButton = (Button) view.findViewById(R.id.btn_neg);
        this.negativeButton.setVisibility(View.GONE);

        initViewColors();

        this.dialog = new Dialog(this.context, R.style.AlertDialogStyle);
        this.dialog.setContentView(view);
        // The size goes on backgroundLayout rather than on the Dialog. A 1080x1920 display gives
        // 918 by 960 pixels.
        int width = (int) ((double) this.display.getWidth() * 0.85D);
        int height = (int) ((double) this.display.getHeight() * 0.5D);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, height);
        this.backgroundLayout.setLayoutParams(params);
        return this;
    }

    public void initViewColors() {
    }

    /**
     * Resets all three flags but hides only the button directly; the title and web view are
     * re-hidden by applyVisibility() on the next show(). The loaded HTML and the title text stay
     * in place.
     */
    public void clear() {
        if (context == null) {
            return;
        }
        titleVisible = false;
        webViewVisible = false;
        negativeButtonVisible = false;
        this.negativeButton.setVisibility(View.GONE);
    }

    public void dismiss() {
        // The isContextValid() check leaves alone a dialog whose Activity is finishing or
        // destroyed.
        if (this.dialog != null && isContextValid() && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
    }

    public boolean isShowing() {
        if (this.context != null && this.dialog != null) {
            return this.dialog.isShowing();
        }
        return false;
    }

    public PbWebViewAlertDialog setButtonColor(int color) {
        if (this.context == null) {
            return this;
        }
        // A color of -1 is skipped, leaving the button's current text color.
        if (!(color == -1) && this.negativeButton != null) {
            this.negativeButton.setTextColor(color);
        }
        return this;
    }

    public PbWebViewAlertDialog setCancelable(boolean cancelable) {
        if (this.context == null) {
            return this;
        }
        this.dialog.setCancelable(cancelable);
        return this;
    }

    public PbWebViewAlertDialog setCanceledOnTouchOutside(boolean cancel) {
        if (this.context == null) {
            return this;
        }
        this.dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public PbWebViewAlertDialog setNegativeButton(String text, final View.OnClickListener clickListener) {
        if (this.context == null) {
            return this;
        }
        negativeButtonVisible = true;
        // Only the exact empty string gets the default label 确定; null is passed to setText
        // unchanged.
        if ("".equals(text)) {
            this.negativeButton.setText("确定");
        } else {
            this.negativeButton.setText(text);
        }
        this.negativeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
                // Dismisses after the optional listener, whether or not a listener was given.
                PbWebViewAlertDialog.this.dialog.dismiss();
            }
        });
        return this;
    }

    public void setOnDismissListener(DialogInterface.OnDismissListener dismissListener) {
        if (this.context == null) {
            return;
        }
        if (this.dialog != null) {
            this.dialog.setOnDismissListener(dismissListener);
        }
    }

    public PbWebViewAlertDialog setTitle(String title) {
        if (this.context == null) {
            return this;
        }
        // A null or empty title clears the text and marks the title to stay hidden.
        if (TextUtils.isEmpty(title)) {
            titleVisible = false;
            this.titleText.setText("");
        } else {
            titleVisible = true;
            this.titleText.setText(title);
        }
        return this;
    }

    public PbWebViewAlertDialog setWebview(String url) {
        if (this.context == null) {
            return this;
        }
        // The string is loaded as HTML content with a null base URL, not fetched as an address.
        // Null leaves both the previous content and the flag unchanged.
        if (url != null) {
            webViewVisible = true;
            this.webView.loadDataWithBaseURL(null, url, "text/html", "utf-8", null);
        }
        return this;
    }

    public PbWebViewAlertDialog setWebview(CharSequence text) {
        if (this.context == null) {
            return this;
        }
        if (text != null) {
            webViewVisible = true;
            // toString() drops any span styling, so only the plain characters are loaded as HTML.
            String msgString = text.toString();
            this.webView.loadDataWithBaseURL(null, msgString, "text/html", "utf-8", null);
        }
        return this;
    }

    private void applyVisibility() {
        if (this.context == null) {
            return;
        }
        if (titleVisible) {
            this.titleText.setVisibility(View.VISIBLE);
        } else {
            this.titleText.setVisibility(View.GONE);
        }

        if (webViewVisible) {
            this.webView.setVisibility(View.VISIBLE);
        } else {
            this.webView.setVisibility(View.GONE);
        }

        // The button is never hidden here; only clear() hides it again.
        if (negativeButtonVisible) {
            this.negativeButton.setVisibility(View.VISIBLE);
        }
    }

    public void show() {
        if (this.context == null) {
            return;
        }

        // An Activity context must still pass isContextValid(); other contexts show without that
        // check.
        if (this.context instanceof Activity) {
            if (isContextValid()) {
                applyVisibility();
                this.dialog.show();
            }
        } else {
            applyVisibility();
            this.dialog.show();
        }

    }
}
