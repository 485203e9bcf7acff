/*
 * Wraps a Dialog that slides from the bottom edge, with an optional title above a list. The caller
 * fills the list with setContent and registers a callback. A tap on a row reports its position and
 * then closes the dialog. Colours come from the theme once, when the dialog is built.
 */
package com.galrero.pbmobile.customui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

/**
 * A list at the bottom of the screen to pick one item from (an account, an underlying); a tap
 * reports the position and closes it.
 */
public class PbBottomTargetListDialog {

    /**
     * Receives the list position of the tapped row.
     */
    public interface DialogcallbackTarget {
        void dialogdo(int position);
    }

    public Context mContext;
    public Dialog mDialog;
    public TextView mTitle;
    public ListView mListView;
    public DialogcallbackTarget mCallback;

    public PbBottomTargetListDialog(Context context) {
        mContext = context;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_24_1"));
        mTitle = new TextView(context);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        mTitle.setPadding(pad, pad, pad, pad);
        mTitle.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
        // Hidden until setTitle gives it text.
        mTitle.setVisibility(TextView.GONE);
        root.addView(mTitle);
        mListView = new ListView(context);
        // The callback runs before the dialog closes; without a callback the tap only closes it.
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            if (mCallback != null) {
                mCallback.dialogdo(position);
            }
            mDialog.dismiss();
        });
        root.addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Built here once, so the same dialog is shown again on every call to show.
        mDialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        mDialog.setContentView(root);
        mDialog.setCanceledOnTouchOutside(true);
        Window window = mDialog.getWindow();
        if (window != null) {
            // Sits at the bottom edge at full width, with a transparent window so only the themed
            // layout shows.
            window.setGravity(Gravity.BOTTOM);
            window.setBackgroundDrawable(new ColorDrawable(0));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    public void setTitle(String title) {
        mTitle.setText(title);
        mTitle.setVisibility(TextView.VISIBLE);
    }

    public void setContent(BaseAdapter adapter) {
        mListView.setAdapter(adapter);
    }

    public void setDialogCallback(DialogcallbackTarget callback) {
        mCallback = callback;
    }

    public void show() {
        mDialog.show();
    }

    public void dismiss() {
        mDialog.dismiss();
    }
}
