/*
 * Shows a list of account strings in a full-width bottom popup and reports the tapped row's index
 * to a caller-supplied listener. The constructor inflates the layout, applies the themed rounded
 * background and binds an inner adapter to the account list it was given. Showing the popup dims
 * the host activity's window to half opacity, and dismissing it restores full opacity. Row and
 * checkbox clicks look up the listener at click time, so a listener set with setmListener after
 * construction still applies, and clicks do nothing while it is null.
 */
package com.galrero.pbmobile.settings;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbLinearlayout;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

/**
 * 交易账户弹窗
 */
public class PbTradeAccountWindow extends PopupWindow implements View.OnClickListener, PbOnThemeChangedListener {

    public View contentView;
    public Context context;
    /**
     * The adapter keeps this same list reference, so edits to it appear in the list only after
     * adapter.notifyDataSetChanged().
     */
    public ArrayList<String> accounts;
    public ListView accountListView;
    public PbTradeLogAdapter adapter;
    public AccountClickListener accountClickListener;
    public PbLinearlayout rootLayout;

    public interface AccountClickListener {
        void accountClicked(int index);
    }

    public PbTradeAccountWindow(Context context, ArrayList<String> accounts) {
        super(context);
        this.context = context;
        this.accounts = accounts;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pb_trade_account_dialog, null);
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A focusable popup takes key and touch focus, so the back key goes to the popup rather
        // than the activity beneath.
        this.setFocusable(true);
        this.setAnimationStyle(R.style.ActionSheetDialogAnimation);
        // A non-null background lets the popup handle outside touches and the back key, and
        // transparency keeps the rounded root background as the only visible shape.
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // 软键盘不会挡着popupwindow
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        rootLayout = (PbLinearlayout) contentView.findViewById(R.id.ll_root_view);

        // The rounded corners have a radius of 20, and both color arguments use the theme key
        // "c_22_4".
        rootLayout.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape(20f,0,"c_22_4","c_22_4"));
        accountListView = (ListView) contentView.findViewById(R.id.ll_account_list);
        adapter = new PbTradeLogAdapter(this.context, accounts);
        accountListView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * 设置窗口外底层视图的透明度
     */
    private void setBackgroundAlpha(float alpha) {
        // With no context there is no window to dim, so the method returns without changing
        // anything.
        if(context == null){
            return;
        }
        // The context is cast to Activity, so the popup must be built with an Activity for the
        // dimming to work; alpha applies to the whole activity window.
        WindowManager.LayoutParams lp = ((Activity) context)
                .getWindow().getAttributes();
        lp.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Returning early on a second call avoids showing the popup twice while it is already
        // visible.
        if (isShowing())
            return;
        super.showAtLocation(parent, gravity, x, y);
        setBackgroundAlpha(0.5f);
    }

    @Override
    public void dismiss() {
        // Opacity is restored before the popup closes, so the host window never stays at 0.5 after
        // a dismissal through this method.
        setBackgroundAlpha(1.0f);
        super.dismiss();
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onThemeChanged() {
    }

    public static class ViewHolder {
        public TextView textView;
        public CheckBox checkBox;
        public PbLinearlayout layout;
    }

    /**
     * The adapter's click handlers read the listener through this accessor at click time rather
     * than capturing it when the row is bound.
     */
    public static AccountClickListener getAccountClickListener(PbTradeAccountWindow dialog) {
        return dialog.accountClickListener;
    }

    public void setmListener(AccountClickListener accountClickListener) {
        this.accountClickListener = accountClickListener;
    }

    /**
     * This is an inner, non-static class so its click handlers can reach the enclosing window's
     * listener.
     */
    public class PbTradeLogAdapter extends BaseAdapter {
        public ArrayList<String> accounts;
        public Context context;

        public PbTradeLogAdapter(Context context, ArrayList<String> pTradeLogs) {
            super();
            this.context = context;
            this.accounts = pTradeLogs;
        }

        @Override
        public int getCount() {
            return accounts.size();
        }

        @Override
        public Object getItem(int position) {
            return accounts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // A recycled row reuses the ViewHolder stored in its tag, so findViewById runs only
            // when a row is first inflated.
            if (convertView == null) {
                synchronized (this) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(this.context).inflate(R.layout.pb_trade_account_listview_item, null);
                    holder.layout = (PbLinearlayout) convertView.findViewById(R.id.ll_account);
                    holder.checkBox = (CheckBox) convertView.findViewById(R.id.account_checkbox);
                    holder.textView = (TextView) convertView.findViewById(R.id.tv_account);
                    convertView.setTag(holder);
                }
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            String text = accounts.get(position);
            // A null or empty account string shows as blank text.
            if (null != text && text.length() != 0) {
                holder.textView.setText(text);
            } else {
                holder.textView.setText("");
            }
            // The checkbox is cleared on every bind because a recycled row can still be checked
            // from an earlier tap.
            holder.checkBox.setChecked(false);

            // A tap on the row checks the box and then reports the index, so tapping the third row
            // calls accountClicked(2); a tap on the checkbox itself only reports the index,
            // because the box toggles on its own.
            holder.layout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PbTradeAccountWindow.getAccountClickListener(PbTradeAccountWindow.this) != null) {
                        holder.checkBox.setChecked(true);
                        PbTradeAccountWindow.getAccountClickListener(PbTradeAccountWindow.this).accountClicked(position);
                    }
                }
            });
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (PbTradeAccountWindow.getAccountClickListener(PbTradeAccountWindow.this) != null) {
                        PbTradeAccountWindow.getAccountClickListener(PbTradeAccountWindow.this).accountClicked(position);
                    }
                }
            });
            // The theme color "c_4_15" is reapplied on every bind, so recycled rows always carry
            // the current background.
            convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_15"));

            return convertView;
        }
    }
}
