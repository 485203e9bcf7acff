/*
 * Shows a modal list dialog with a title, an optional subtitle, a list filled by a caller-supplied
 * adapter, and a confirm button. The constructor builds the whole dialog: it inflates the layout,
 * wires the list, sizes the window from the display and an estimated content height, then
 * registers a theme receiver. Tapping a row passes the row's adapter position to the
 * DialogCallback, and the dialog stays open. The receiver stays registered until dismiss() runs or
 * the dialog is canceled; on a theme change, every themed view is recolored and the list is
 * redrawn. The nested adapter renders string rows, marks the row equal to a selected string, and
 * hides the separator under the last row.
 */
package com.galrero.pbmobile.customui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PbActivityUtils;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeChangeReceiver;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * Description:弹出菜单选择封装
 */
public class PbActionSheetDialog implements PbOnThemeChangedListener{
    private Context context;
    private Dialog dialog;
    private PbThemeChangeReceiver themeChangeReceiver;
    private PbLinearlayout rootLayout;
    private PbTextView titleView, subtitleView, confirmButton;
    private PbThemeView topLine, bottomLine;
    private DialogCallback callback;
    private final Display display;
    private int maxHeight;
    private ListView listView;
    private BaseAdapter adapter;
    private float widthRatio;

    public interface DialogCallback {
        void dialogdo(int which);
    }

    public PbActionSheetDialog(Context context, String title, String subtitle, DialogCallback callBack, BaseAdapter adapter) {
        display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        // Leaves a 100dp margin above and below the dialog. For example, if dip2px(100) returns
        // 300, a 1920-pixel-tall display gives a maximum height of 1920 - 600 = 1320 pixels.
        maxHeight = display.getHeight() - PbViewTools.dip2px(context, 100.0F) * 2;
        // Width is expressed as a fraction of the display, leaving 28dp on each side. If 28dp is
        // 84 pixels on a 1080-pixel-wide display, the ratio is (1080 - 168) / 1080, about 0.844.
        widthRatio = (display.getWidth() - PbViewTools.dip2px(context, 28.0F) * 2) * 1.0f / display.getWidth();
        this.context = context;
        this.callback = callBack;
        this.adapter = adapter;
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The dialog starts non-cancelable; callers can relax this later with setCancelable and
        // setCanceledOnTouchOutside.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        // A cancel closes the dialog without going through dismiss(), so the theme receiver has to
        // be released here as well.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                unregisterThemeReceiver();
            }
        });

        // The root of pb_view_actionsheet must be a PbLinearlayout, both for this cast and for
        // onThemeChanged.
        rootLayout = (PbLinearlayout) View.inflate(context, R.layout.pb_view_actionsheet, null);
        rootLayout.setBackground(PbThemeManager.getInstance().createBackgroundRoundRectShape("c_22_4","c_22_4"));
        titleView = rootLayout.findViewById(R.id.txt_mydialog_title);
        // The title view is shown only for non-empty text. Its visibility also decides whether
        // getTotalHeight counts a title row.
        if (!TextUtils.isEmpty(title)) {
            titleView.setVisibility(View.VISIBLE);
            titleView.setText(title);
        }
        subtitleView = rootLayout.findViewById(R.id.txt_mydialog_subtitle);
        if (!TextUtils.isEmpty(subtitle)) {
            subtitleView.setVisibility(View.VISIBLE);
            subtitleView.setText(subtitle);
        }
        confirmButton = (PbTextView) rootLayout.findViewById(R.id.btn_confirm);
        // By default the confirm button only closes the dialog; setBtnOnClickListener replaces
        // this listener, and the dismiss goes with it.
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        topLine = (PbThemeView) rootLayout.findViewById(R.id.line_sep);
        bottomLine = (PbThemeView) rootLayout.findViewById(R.id.line_sep_down);
        listView = (ListView)rootLayout.findViewById(R.id.device_list);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int which, long id) {
                // which is the adapter position. Nothing here closes the dialog, so the callback
                // must call dismiss() if the sheet should close.
                callback.dialogdo(which);
            }
        });
        dialog.setContentView(rootLayout);

        // A result of 0 means the estimate could not be made; it falls back to the maximum, just
        // as an oversized list does. For example, a title plus 30 rows at 50dp each exceeds 1320
        // pixels and is clamped to it.
        float h = getTotalHeight();
        if (h > maxHeight || h <= 0) {
            h = maxHeight;
        }
        // Height is also passed as a fraction of the display, matching widthRatio.
        float heightRatio = 1.0f * h / display.getHeight();
        PbActivityUtils.setupWindowSize(context, dialog.getWindow(), widthRatio, heightRatio);
        // Registration happens once, at construction. After dismiss() the instance no longer
        // follows theme changes, even if show() is called again.
        registerThemeReceiver();
    }

    private void registerThemeReceiver()
    {
        themeChangeReceiver = new PbThemeChangeReceiver(this);
        // Registered on the application context. It stays registered until dismiss() runs or the dialog is canceled.
        LocalBroadcastManager.getInstance(this.context.getApplicationContext()).registerReceiver(themeChangeReceiver, PbThemeManager.getInstance().getThemeFilter());
    }

    private void unregisterThemeReceiver()
    {
        LocalBroadcastManager.getInstance(this.context.getApplicationContext()).unregisterReceiver(themeChangeReceiver);
        themeChangeReceiver = null;
    }

    public void dismiss()
    {
        // Unregisters before closing, so a theme broadcast arriving during the dismiss does not
        // reach a closed dialog.
        unregisterThemeReceiver();
        dialog.dismiss();
    }

    /**
     * Estimates content height at 50dp per part: one for a visible title, one for the confirm
     * button, and one per adapter row. The subtitle and separators are not counted. Returns 0 if
     * the context, list or adapter is null.
     */
    public int getTotalHeight() {
        if (context == null || listView == null || adapter == null) {
            return 0;
        }

        int totalHeight = 0;
        // 设置对话框标题的高度
        if (titleView.getVisibility() == View.VISIBLE) {
            totalHeight += PbViewTools.dip2px(context, 50.0F);
        }
        totalHeight += PbViewTools.dip2px(context, 50.0F); // 确定按钮

        if (adapter != null) {
            totalHeight += PbViewTools.dip2px(context, 50.0F) * adapter.getCount();
        }
        return totalHeight;
    }

    /**
     * Unlike dismiss(), this keeps the theme receiver registered.
     */
    public void hide() {
        dialog.hide();
    }

    @Override
    public void onThemeChanged() {
        rootLayout.onThemeChanged();
        titleView.onThemeChanged();
        subtitleView.onThemeChanged();
        confirmButton.onThemeChanged();
        topLine.onThemeChanged();
        bottomLine.onThemeChanged();
        // Makes the list rebuild its rows, which picks up the new theme colors.
        adapter.notifyDataSetChanged();
    }


    /**
     * A null listener keeps the current one. Any listener passed here replaces the default
     * dismiss.
     */
    public PbActionSheetDialog setBtnOnClickListener(View.OnClickListener clickListener) {
        if (clickListener != null) {
            confirmButton.setOnClickListener(clickListener);
        }
        return this;
    }

    public PbActionSheetDialog setBtnText(String msg) {
        confirmButton.setText(msg);
        return this;
    }

    public PbActionSheetDialog setCancelable(boolean cancelable) {
        dialog.setCancelable(cancelable);
        return this;
    }

    public PbActionSheetDialog setCanceledOnTouchOutside(boolean isOutside) {
        dialog.setCanceledOnTouchOutside(isOutside);
        return this;
    }

    /**
     * Swaps the list's adapter only; the window size computed in the constructor is not
     * recalculated.
     */
    public PbActionSheetDialog setContent(BaseAdapter adapter) {
        this.adapter = adapter;
        this.listView.setAdapter(adapter);
        return this;
    }

    public PbActionSheetDialog setDialogCallback(DialogCallback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Forces the subtitle visible even for empty text, and the window height is not recomputed.
     */
    public PbActionSheetDialog setSubTitle(String title) {
        subtitleView.setVisibility(View.VISIBLE);
        subtitleView.setText(title);
        return this;
    }

    /**
     * Makes the title visible after construction, but the window keeps the height estimated
     * without a title row.
     */
    public PbActionSheetDialog setTitle(String title) {
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
        return this;
    }

    public void show() {
        dialog.show();
    }


    /**
     * Renders a list of strings and shows a check mark on the row whose text equals
     * selectedString.
     */
    public static class SheetDialogSelectAdapter extends BaseAdapter
	{
		private Context context;
		private ArrayList<String> datas;
        private CharSequence selectedString;

		public SheetDialogSelectAdapter(Context context, ArrayList<String> datas, CharSequence selectedString)
		{
			this.context = context;
			this.datas = datas;
            this.selectedString = selectedString;
		}

		@Override
		public int getCount()
		{
			return datas.size();
		}

		@Override
		public Object getItem(int position)
		{
			return datas.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
				// Inflates a fresh row on every call; convertView is never reused.
				LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				convertView = inflater.inflate(R.layout.pb_view_actionsheet_dialog_item, null);
            TextView itemText = (TextView) convertView.findViewById(R.id.tv_sheetdialog);
			View checkView = convertView.findViewById(R.id.pb_hq_search_is_check);
			String data = datas.get(position);

            // The check is shown only when selectedString is non-empty and
            // selectedString.equals(data) holds, so a String selection matches by content.
            if (!TextUtils.isEmpty(selectedString) && selectedString.equals(data)) {
				checkView.setVisibility(View.VISIBLE);
            } else {
				checkView.setVisibility(View.GONE);
			}
			
			itemText.setText(data);

            PbThemeView lineView= (PbThemeView) convertView.findViewById(R.id.line_sep_down);
            // Hides the bottom separator on the last row only. With 4 items, only position 3 loses
            // its line.
            if (position == getCount()-1) {
                lineView.setVisibility(View.GONE);
            } else {
                lineView.setVisibility(View.VISIBLE);
            }

            return convertView;
		}

		/**
		 * Does not notify the list; callers must call notifyDataSetChanged for the new rows to
		 * appear.
		 */
		public void setDatas(ArrayList<String> datas) 
		{
			this.datas = datas;
		}

        /**
         * The value is compared against row texts in getView, and it takes effect only when the
         * rows are redrawn.
         */
        public void setSelectedString(String itemIndex) {
            this.selectedString = itemIndex;
        }

		public ArrayList<String> getDatas()
		{
			return datas;
		}

	}
}
