/*
 * Shows trade notification items in a paged dialog, one item at a time, with previous and next
 * buttons and an index such as 2/5. setTradeXXTZData copies the incoming JSON items, drops those
 * whose send id is already recorded for the current trade date, and resets paging. builder() must
 * run before show() and the setters, because those use the inflated views and the Dialog. show()
 * renders the current item and opens the dialog only when there is at least one item; each
 * rendered item's id is recorded per trade date, both in memory and in a file, so later data sets
 * skip it.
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
import android.webkit.WebSettings;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * Implements the theme listener only to re-apply the base colors through initViewColors.
 */
public class PbTradeXXTZAlertDialog implements PbOnThemeChangedListener {
    public Context context;
    public Dialog dialog;
    public LinearLayout layout;
    public TextView titleView;
    public PbWebView webView;
    public ScrollView scrollView;
    public TextView contentView;
    public TextView indexView;
    public ImageView separatorView;
    public ImageView lineView;
    public ImageView closeButton;
    public Button prevButton;
    public Button nextButton;

    public Display display;

    /**
     * Filtered copy of the items passed to setTradeXXTZData; null until data is set or when null
     * was passed.
     */
    public JSONArray data = null;
    /**
     * Item count, or -1 when no data has been set; 0 means the input was empty or every item was
     * filtered out.
     */
    public int total = -1;
    /**
     * Zero-based index of the shown item, -1 when there are no items; showNext and showPrevious
     * keep it within 0..total-1.
     */
    public int position = -1;
    public boolean atEnd = false;
    /**
     * Send ids whose list query call returned a non-negative value in this instance, so each id is
     * requested at most once.
     */
    public ArrayList<String> shownIds;
    /**
     * For each trade date key, the send ids already recorded, loaded lazily from the report files.
     */
    public HashMap<String, ArrayList<String>> reportCache;

    /**
     * Only keeps the context and its default display; builder() creates the views and Dialog
     * later. With a null context every public method returns early or does nothing.
     */
    public PbTradeXXTZAlertDialog(Context context) {
        this.context = context;
        if (context != null) {
            WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            display = windowManager.getDefaultDisplay();
        }
        data = null;
        total = -1;
        position = -1;
        atEnd = false;
        shownIds = new ArrayList<>();
    }

    private void updateIndexText() {
        String index = getPageIndexText();
        indexView.setText(index);
    }

    /**
     * Formats a one-based index, so position 1 of total 5 gives 2/5; a position outside 0..total-1
     * or a total of 0 or less gives --/--.
     */
    private String getPageIndexText() {
        int page = position;
        int size = total;
        String index = "--/--";
        if (page >= 0 && size > 0) {
            if (page >= 0 && page < size) {
                index = String.format("%d/%d", page+1, total);
            }
        }
        return index;
    }

    private void refreshContent() {
        if (context == null) {
            return;
        }
        showCurrentItem();
        updateButtons();
    }

    /**
     * Enables a button only when there is an item in its direction and colors it to match. With
     * total 3, position 0 disables only previous, position 1 enables both, and position 2 disables
     * only next; with no items both are disabled.
     */
    private void updateButtons() {
        if (context == null) {
            return;
        }

        int size = total;
        if (size <= 0) {
            prevButton.setEnabled(false);
            nextButton.setEnabled(false);
            prevButton.setTextColor(PbThemeManager.getInstance().getColorById("c_21_3"));
            nextButton.setTextColor(PbThemeManager.getInstance().getColorById("c_21_3"));
        } else {
            if (position > 0 && position < (size - 1)) {
                prevButton.setEnabled(true);
                nextButton.setEnabled(true);
                prevButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                nextButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
            } else {
                if (position <= 0) {
                    prevButton.setEnabled(false);
                    prevButton.setTextColor(PbThemeManager.getInstance().getColorById("c_21_3"));
                } else {
                    prevButton.setEnabled(true);
                    prevButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                }

                if (position >= (total - 1)) {
                    nextButton.setEnabled(false);
                    nextButton.setTextColor(PbThemeManager.getInstance().getColorById("c_21_3"));
                } else {
                    nextButton.setEnabled(true);
                    nextButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
                }
            }
        }
    }

    /**
     * Moves forward only when not already on the last item; the buttons are refreshed either way.
     */
    private void showNext() {
        if (context == null) {
            return;
        }

        if (position < (total - 1)) {
            position++;
            showCurrentItem();
        }
        updateButtons();
    }

    private void showPrevious() {
        if (context == null) {
            return;
        }

        if (position > 0) {
            position--;
            showCurrentItem();
        }
        updateButtons();
    }

    /**
     * HTML goes to the web view and plain text to the scrolling text view, and the other view is
     * hidden; null HTML hides both.
     */
    private void setContent(boolean isHtml, String content) {
        if (context == null) {
            return;
        }

        if (isHtml) {
            if (content != null) {
                webView.setVisibility(View.VISIBLE);
                webView.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
            } else {
                webView.setVisibility(View.GONE);
            }
            scrollView.setVisibility(View.GONE);
        } else {
            webView.setVisibility(View.GONE);
            scrollView.setVisibility(View.VISIBLE);
            if (TextUtils.isEmpty(content)) {
                content = "";
            }
            contentView.setText(content);
        }
    }

    private void setTitleText(String title) {
        if (context == null) {
            return;
        }

        if (TextUtils.isEmpty(title)) {
            titleView.setText("通知");
        } else {
            titleView.setText(title);
        }
    }

    /**
     * Renders the item at position: its title, its body, a one-time list query when the item's
     * show flag is 1, and a record of its send id under the current trade date. An invalid
     * position, an empty count or missing data shows an empty plain body instead.
     */
    private void showCurrentItem() {
        updateIndexText();
        if (position < 0 || total <= 0) {
            setContent(false, "");
            return;
        }

        if (position < 0 || position >= total) {
            setContent(false, "");
            return;
        }

        if (data == null) {
            setContent(false, "");
            return;
        }

        // setTradeXXTZData stores only cloned JSONObject items, so this cast matches what it
        // built.
        JSONObject item = (JSONObject) data.get(position);
        if (item != null) {
            String titleString = item.getAsString("7110");
            String msgString = item.getAsString("190");
            String sendID = item.getAsString("7162");
            String isTimeShow = item.getAsString("7165");
            setTitleText(titleString);

            if (TextUtils.isEmpty(msgString)) {
                msgString = "";
            }
            boolean isHtml = false;
            // Any closing-tag marker makes the body HTML: <b>x</b> goes to the web view, while a
            // plain x goes to the text view.
            if (msgString.contains("</")) {
                isHtml = true;
            }
            setContent(isHtml, msgString);

            // The query is sent only when the flag is 1 and the id is present. The id is
            // remembered only when the call returns a non-negative value, so a refused request is
            // sent again the next time the item is shown.
            if (!TextUtils.isEmpty(isTimeShow) && isTimeShow.equalsIgnoreCase("1")
                    && !TextUtils.isEmpty(sendID)) {
                if (shownIds == null) {
                    shownIds = new ArrayList<>();
                }
                if (!shownIds.contains(sendID)) {
                    JSONObject content = new JSONObject();
                    content.put("7162", sendID);
                    String tempStr = content.toJSONString();
                    int reqsucess = PbJYDataManager.getInstance().Request_ListQuery(6033, -1, -1, -1, tempStr);
                    if (reqsucess >= 0) {
                        shownIds.add(sendID);
                    }
                }
            }

            String trade_date = "";
            PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
            if (tradeData != null) {
                trade_date = tradeData.trade_date;
            }
            // Recording happens for every rendered item regardless of the show flag; with an empty
            // trade date or send id, markReported does nothing, so such items come back in later
            // data sets.
            markReported(trade_date, sendID);
        }

        if (position == (total - 1)) {
            this.atEnd = true;
        }
    }

    /**
     * Returns the files directory plus TradeMsgId and creates that directory on first use; if
     * mkdir fails, it falls back to the files directory itself.
     */
    private String getCacheDir() {
        String path = PbGlobalData.getInstance().getContext().getFilesDir().getAbsolutePath()
                + File.separator + "TradeMsgId";
        File file = new File(path);
        if (!file.exists()) {
            if (file.mkdir()) {
                return path;
            } else {
                return PbGlobalData.getInstance().getContext().getFilesDir().getAbsolutePath();
            }
        }
        return path;
    }

    /**
     * The key is the trade date, so each date has its own file; on an exception the method logs
     * and returns an empty string.
     */
    private String readReportFile(String key) {
        String content = "";
        try {
            String fileName = getCacheDir() + "/" + key;
            PbFileService fileService = new PbFileService(PbGlobalData.getInstance().getContext());
            content = fileService.readFileFromPath(fileName);
        } catch (Exception ex) {
            PbLog.e("an error occured while read report file...Exception");
        }
        return content;
    }

    private void writeReportFile(String key, String content) {
        if (context == null) {
            return;
        }
        File file = null;
        try {
            String path = getCacheDir();
            file = new File(path + "/" + key);
            PbFileService.saveDataToFile(file, content);
        } catch (Exception ex) {
            PbLog.e("an error occured while writing report file...Exception");
        }
    }

    /**
     * Checks the in-memory list for the key first and reads the file only on a miss. An empty or
     * absent file makes the method clear the files in the cache directory, so records for other
     * trade dates are dropped when a date without records is checked. Parse errors and other
     * exceptions return false, so the item is kept.
     */
    private boolean isReported(String key, String id) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(key) || context == null) {
            return false;
        }

        try {
            if (reportCache == null) {
                reportCache = new HashMap<>();
            }

            ArrayList<String> reported = reportCache.get(key);
            if (reported == null) {
                String content = readReportFile(key);

                if (TextUtils.isEmpty(content)) {
                    String path = getCacheDir();
                    File file = new File(path);
                    deleteDirectory(file);
                    return false;
                }

                JSONArray reportedItems = (JSONArray) JSONValue.parse(content);
                if (reportedItems != null) {
                    reported = new ArrayList(reportedItems);
                    reportCache.put(key, reported);
                    if (reported.contains(id)){
                        return true;
                    }
                }
            } else {
                if (reported.contains(id)) {
                    return true;
                }
            }
        } catch (Exception ex) {

        }

        return false;
    }

    /**
     * Adds the id to the key's list and rewrites the whole list as a JSON array into the key's
     * file. For example, ids A then B under one date write ["A"] and then ["A","B"]. Exceptions
     * are swallowed.
     */
    private void markReported(String key, String id) {
        if (TextUtils.isEmpty(id) || TextUtils.isEmpty(key) || context == null) {
            return;
        }

        try {
            JSONArray jsonArray = new JSONArray();
            if (reportCache == null) {
                reportCache = new HashMap<>();
            }
            ArrayList<String> reported = reportCache.get(key);
            if (reported == null) {
                reported = new ArrayList<>();
            }
            if (!reported.contains(id)) {
                reported.add(id);
            }
            reportCache.put(key, reported);
            jsonArray.addAll(reported);
            writeReportFile(key, jsonArray.toJSONString());
        } catch (Exception ex) {

        }
    }

    /**
     * A finishing or destroyed Activity counts as dead, so show and dismiss skip it; any other
     * non-null context counts as alive.
     */
    private boolean isContextAlive() {
        if (context == null) {
            return false;
        }

        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return (activity != null && !activity.isDestroyed() && !activity.isFinishing());
        }
        return true;
    }

    /**
     * Inflates the layout and wires close, previous and next to dismiss, showPrevious and
     * showNext. It then applies colors, wraps the view in a Dialog and returns this for chaining.
     */
    public PbTradeXXTZAlertDialog builder() {
        if (context == null) {
            return this;
        }

        // 获取Dialog布局
        View view = LayoutInflater.from(context).inflate(R.layout.pb_view_tradexxtz_dialog, null);

        // 获取自定义Dialog布局中的控件
        layout = (LinearLayout)view.findViewById(R.id.lLayout_bg);
        titleView = (TextView)view.findViewById(R.id.txt_title);
        closeButton = (ImageView)view.findViewById(R.id.iv_close);
        closeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dialog.dismiss();
            }
        });

        // Zoom controls are enabled for HTML bodies shown in the web view.
        webView = (PbWebView) view.findViewById(R.id.wv_content);
        webView.setVisibility(View.GONE);
        if (webView != null) {
            WebSettings webSettings = webView.getSettings();
            if (null != webSettings) {
                webSettings.setSupportZoom(true);
                webSettings.setBuiltInZoomControls(true);// 显示放大缩小
            }
        }

        scrollView = (ScrollView)view.findViewById(R.id.scroll_tzxx);
        scrollView.setVisibility(View.GONE);
        contentView = (TextView)view.findViewById(R.id.txt_msg_tzxx);
        indexView = (TextView)view.findViewById(R.id.txt_index);
        separatorView = (ImageView)view.findViewById(R.id.line_sep);
        lineView = (ImageView)view.findViewById(R.id.img_line);
        prevButton = (Button)view.findViewById(R.id.btn_left);
        prevButton.setText("上一条");
        prevButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showPrevious();
            }
        });

        nextButton = (Button)view.findViewById(R.id.btn_right);
        nextButton.setText("下一条");
        nextButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                showNext();
            }
        });

        initViewColors();

        // 定义Dialog布局和参数
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        // Next, the background layout is sized to 85% of the display width and 50% of its height;
        // for example, 1080x1920 gives 918x960.
        dialog.setContentView(view);

        // 调整dialog背景大小
        layout.setLayoutParams(new FrameLayout.LayoutParams((int)(display.getWidth() * 0.85), (int)(display.getHeight() * 0.5)));

        return this;
    }

    /**
     * Both button text colors are set to the enabled color here; updateButtons sets the disabled
     * color again the next time it runs.
     */
    public void initViewColors() {
        if (context == null) {
            return;
        }

        layout.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
        titleView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        prevButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        prevButton.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
        nextButton.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        nextButton.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_1"));
        contentView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        indexView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        separatorView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
        lineView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_7_2"));
    }

    // 设置Dialog消失监听
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        if (context == null) {
            return;
        }

        if (dialog != null) {
            dialog.setOnDismissListener(listener);
        }
    }

    // 设置Dialog是否可以按返回键
    public PbTradeXXTZAlertDialog setCancelable(boolean cancelable) {
        if (context == null) {
            return this;
        }

        // Relies on builder() having created the dialog.
        dialog.setCancelable(cancelable);
        return this;
    }

    // 设置点击Dialog外部空白处是否关闭Dialog
    public PbTradeXXTZAlertDialog setCanceledOnTouchOutside(boolean cancel) {
        if (context == null) {
            return this;
        }

        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Does nothing once the Activity is finishing or destroyed, or when the dialog is already
     * hidden.
     */
    public void dismiss() {
        if (dialog != null && isContextAlive()) {
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    public boolean isShowing() {
        if (context == null || dialog == null) {
            return false;
        }

        return dialog.isShowing();
    }

    /**
     * Deletes files at every depth below the given directory, but leaves the directories
     * themselves in place, including the given one.
     */
    private void deleteDirectory(File file) {
        if (file == null || context == null) {
            return;
        }

        File[] listFiles = file.listFiles();
        if (listFiles != null) {
            for (File file2 : listFiles) {
                if (file2.isDirectory()) {
                    deleteDirectory(file2);
                } else if (file2.exists()) {
                    try {
                        file2.delete();
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    /**
     * Refreshes the index, body and buttons before showing. When there are no items, for example
     * because all of them were already recorded, the views are still refreshed but the dialog
     * stays hidden. With an Activity context nothing happens once it is finishing or destroyed.
     */
    public void show() {
        if (context== null) {
            return;
        }

        if (context instanceof Activity) {
            if (isContextAlive()) {
                refreshContent();

                if (position < 0 || total <= 0) {
                    return;
                }

                dialog.show();
            }
        } else {
            refreshContent();

            if (position < 0 || total <= 0) {
                return;
            }

            dialog.show();
        }
    }

    @Override
    public void onThemeChanged() {
        initViewColors();
    }

    /**
     * Builds a new list from the input: it skips null items and items whose send id is recorded
     * under the current trade date, and clones the rest. It then resets paging to the first item,
     * so three items with one already recorded give total 2 and position 0. A null input leaves
     * data null and total -1, so show() displays nothing.
     */
    public PbTradeXXTZAlertDialog setTradeXXTZData(JSONArray data) {
        if (context == null) {
            return this;
        }

        String paramDate = "";

        PbTradeData tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        if (tradeData != null) {
            paramDate= tradeData.trade_date;
        }

        if (data != null) {
            int k = data.size();
            this.data = new JSONArray();
            for (int i = 0; i < k; i++) {
                JSONObject item = (JSONObject) data.get(i);
                if (item == null) {
                    continue;
                }

                String sendID = item.getAsString("7162");

                if (isReported(paramDate, sendID)) {
                    continue;
                }

                JSONObject newItem = new JSONObject();
                newItem = (JSONObject)item.clone();
                this.data.add(newItem);
            }
        } else {
            this.data = data;
        }

        this.total = -1;
        this.position = -1;
        this.atEnd = false;
        if (this.data != null) {
            this.total = this.data.size();
            if (this.total > 0) {
                this.position = 0;
            }
        }
        return this;
    }
}
