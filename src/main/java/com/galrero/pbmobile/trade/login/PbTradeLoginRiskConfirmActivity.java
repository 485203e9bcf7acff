/*
 * Shows the risk disclosure after trade login and makes the user either agree or refuse before
 * leaving. The text comes from the current trade data or, failing that, a config resource file.
 * The agree/refuse row stays hidden, with a next-page button in its place, until the text fits the
 * scroll view, the user scrolls to its end, or next page is pressed five times. Agreeing reports
 * the read status and returns result 53, while refusing logs the current account out. Both finish
 * the activity.
 */
package com.galrero.pbmobile.trade.login;

import android.content.Intent;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.pbkit.config.system.PbTradeConfigJson;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbLinearlayout;
import com.galrero.pbmobile.customui.PbRelativeLayout;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.trade.ProfitCheckManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbTradeData;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbTradeLoginRiskConfirmActivity extends PbBaseActivity {

    public PbRelativeLayout riskRootLayout;
    public PbLinearlayout confirmLayout;
    public View nextPageButton;
    public PbTradeData tradeData;
    /**
     * Counts next-page presses; reaching 5 reveals the buttons even if the end was never reached.
     */
    public int clickCount = 0;
    /**
     * Mirrors the last value passed to updateConfirmLayout. Once true it stays true, since only
     * setupViews passes false.
     */
    public boolean scrolledToEnd = false;
    /**
     * Visible height of the scroll view, updated on layout; it is 0 until the first layout pass.
     */
    public int contentHeight = 0;
    /**
     * Natural height of the content text, measured once at setup.
     */
    public int textHeight = 0;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_trade_login_risk_confirm_activity);
        tradeData = PbJYDataManager.getInstance().getCurrentTradeData();
        setupViews();
    }

    private void setupViews() {
        riskRootLayout = (PbRelativeLayout) findViewById(R.id.rlayout_mzsm);
        // Focus lets the root receive key events, so the listener below consumes back presses
        // while it holds focus and the page can't be left that way.
        riskRootLayout.setFocusableInTouchMode(true);
        riskRootLayout.requestFocus();
        riskRootLayout.setOnKeyListener(new View.OnKeyListener() {

            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_DOWN)) {
                    return true;
                }
                return false;
            }

        });

        String tradeRiskBookTitle = PbTradeConfigJson.getInstance().getTradeRiskBookTitle();
        PbTextView ptvTitle = (PbTextView) findViewById(R.id.ptv_mzsm_title);
        ptvTitle.setText(tradeRiskBookTitle);
        SpannableStringBuilder riskContent = new SpannableStringBuilder();
        riskContent.append(loadRiskContent());
        PbTextView ptvContent = (PbTextView) findViewById(R.id.ptv_mzsm_content);
        ptvContent.setMovementMethod(LinkMovementMethod.getInstance());
        ptvContent.setText(riskContent.toString());
        nextPageButton = findViewById(R.id.next_page);
        confirmLayout = (PbLinearlayout) findViewById(R.id.layout_confirm);
        View refuseButton = findViewById(R.id.btn_refuse);
        View confirmButton = findViewById(R.id.btn_agree);
        refuseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                logoutAndFinish();
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                confirmAndFinish();
            }
        });
        // Measured before the first layout, so it uses the screen width rather than the view's
        // laid-out width.
        textHeight = measureTextHeight(ptvContent);
        // Starts with the buttons hidden, and the listeners below decide when to reveal them.
        updateConfirmLayout(false);
        NestedScrollView scrollView = (NestedScrollView) findViewById(R.id.nsv_content);

        scrollView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {

            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int measuredHeight = scrollView.getMeasuredHeight();
                // Skips repeated layouts at an unchanged height. A first or changed height is
                // recorded, and text no taller than the viewport reveals the buttons at once, for
                // example 800 px of text in a 1200 px view.
                if (contentHeight > 0 && contentHeight == measuredHeight) {
                    return;
                }
                contentHeight = scrollView.getMeasuredHeight();
                if (contentHeight >= textHeight) {
                    updateConfirmLayout(true);
                }
            }
        });
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {

            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // This checks whether the bottom of the viewport has reached the end of the text,
                // for example scrollY 1800 plus a 1200 px view against 3000 px of text.
                if (scrollY + contentHeight >= textHeight) {
                    updateConfirmLayout(true);
                }
            }
        });
        nextPageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Pages by one viewport while a full page remains, and otherwise jumps to the end.
                // With 3000 px of text and a 1200 px view, clicks scroll to 1200, then 2400, then
                // the end.
                if (scrollView.getScrollY() + contentHeight < textHeight) {
                    scrollView.scrollBy(0, contentHeight);
                } else {
                    scrollView.scrollTo(0, textHeight);
                }
                clickCount++;
                if (clickCount >= 5 && !scrolledToEnd) {
                    updateConfirmLayout(true);
                }
            }
        });
    }

    private void confirmAndFinish() {
        Intent intentTemp = new Intent();
        // The result is set before finish so the caller receives code 53 with an empty Intent.
        this.setResult(53, intentTemp);
        // The read status is reported only when trade data was found at creation.
        if (tradeData != null) {
            PbJYDataManager.getInstance().Request_ComfirmRiskBookReadStatus(tradeData.cid, -1, -1, "");
        }
        finish();
    }

    /**
     * Prefers the risk text carried in the trade data; an empty result means neither source had
     * text.
     */
    private String loadRiskContent() {
        String result = "";
        if (tradeData != null && !TextUtils.isEmpty(tradeData.riskContent)) {
            result = tradeData.riskContent;
        }
        if (TextUtils.isEmpty(result)) {
            PbFileService fileService = new PbFileService(this);
            String filePath = "PbTradeRiskBook.txt";
            String tempPath = PbGlobalData.getInstance().getPbresConfPathWithFileName(filePath);
            String fileText = fileService.readFileWithPath(tempPath);
            if (!TextUtils.isEmpty(fileText)) {
                result = fileText;
            }
        }
        return result;
    }

    private int measureTextHeight(TextView textView) {
        int result = 0;
        if (textView == null) {
            return result;
        }
        // 获取布局的宽度与指定的宽度相同
        int measuredWidth = getResources().getDisplayMetrics().widthPixels - PbViewTools.dip2px(this, 0);
        // 宽度的测量规格
        int widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(measuredWidth, View.MeasureSpec.AT_MOST);
        // 高度的测量规格
        int heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        // 进行 测量
        textView.measure(widthMeasureSpec, heightMeasureSpec);
        result += textView.getMeasuredHeight();
        return result;
    }

    private void updateConfirmLayout(final boolean visible) {
        // Posted to the UI thread so the flag update and the visibility change both happen there.
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                scrolledToEnd = visible;
                if (visible) {
                    if (nextPageButton != null) {
                        nextPageButton.setVisibility(View.GONE);
                    }
                    if (confirmLayout != null) {
                        confirmLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (nextPageButton != null) {
                        nextPageButton.setVisibility(View.VISIBLE);
                    }
                    if (confirmLayout != null) {
                        confirmLayout.setVisibility(View.GONE);
                    }
                }
            }
        });
    }

    /**
     * 拒绝并退出登录
     */
    private void logoutAndFinish() {
        // Logs out the manager's current cid rather than tradeData's, and clears that cid only
        // after logout has used it.
        int cid = PbJYDataManager.getInstance().getCurrentCid();
        PbJYDataManager.getInstance().logoutAccount(cid);
        PbJYDataManager.getInstance().mIsNeedLoginRefresh = false;
        PbJYDataManager.getInstance().clearCurrentCid();
        ProfitCheckManager.getInstance().clearContractMap();

        finish();
    }

}
