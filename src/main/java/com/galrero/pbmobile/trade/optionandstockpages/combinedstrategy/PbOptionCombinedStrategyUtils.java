/*
 * Request, error and confirmation helpers shared by the combined-strategy and merged-exercise
 * pages. They look up the front activity through PbActivityStack instead of taking one as a
 * parameter. As a result they act on whatever page is current at the moment of the call.
 */
package com.galrero.pbmobile.trade.optionandstockpages.combinedstrategy;

import android.app.Activity;
import android.text.TextUtils;

import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.uimanager.data.PbJYDataManager;

/**
 * 组合策略与合并行权页面共用：发送交易请求、错误提示、确认内容
 */
public class PbOptionCombinedStrategyUtils {

    /**
     * 以当前页面的页号为请求方发送功能号 functionNo 的请求，json 为空时为无条件查询；返回请求号
     */
    public static int requestWT(int functionNo, String json) {
        // When the front page is not a PbBaseActivity, 0 is sent as both owner and receiver
        // instead of a page ID.
        int pagerId = 0;
        Activity activity = PbActivityStack.getInstance().currentActivity();
        if (activity instanceof PbBaseActivity) {
            pagerId = ((PbBaseActivity) activity).mPagerId;
        }
        return PbJYDataManager.getInstance().Request_ListQuery(functionNo, pagerId, pagerId, -1, json);
    }

    public static void showErrorDialog(String msg) {
        Activity activity = PbActivityStack.getInstance().currentActivity();
        // With no current activity, or one that is finishing, no dialog appears and the message is
        // dropped.
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The dialog can only be closed with its button; an empty or null message falls back to
        // "请求失败".
        new PbAlertDialog(activity).builder()
                .setTitle("提示")
                .setMsg(TextUtils.isEmpty(msg) ? "请求失败" : msg)
                .setCancelable(false)
                .setPositiveButton("确定", null)
                .show();
    }

    /**
     * 两条腿的合约名称与数量，例如 "合约一：50ETF购3月3000\n合约二：50ETF沽3月3000\n数量：2张"
     */
    public static String getConfirmDialogContent(String optionName, String combineOptionName, String count) {
        return String.format("合约一：%s\n合约二：%s\n数量：%s张", optionName, combineOptionName, count);
    }
}
