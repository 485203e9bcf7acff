/*
 * Fills BaseConfig for the futures order page. Four trade buttons are disabled while expanded, the
 * tab layout expands, and the title bar height is counted. The content's anchor moves from below
 * line_sep_down_tab to below view_sep.
 */
package com.galrero.pbmobile.trade.tradedetailpages.expandlayout;

import com.galrero.pbmobile.R;

/**
 * 期货下单页(pb_newtrade_drawerlayout)底部列表区域的展开配置
 */
public class FutureConfig extends BaseConfig {

    public FutureConfig() {
        ViewsNeedToBeDisabled = new int[]{R.id.rl_btn_buy, R.id.rl_btn_sell, R.id.rl_btn_close, R.id.rl_btn_close_ext};
        expandingContentId = R.id.rl_tab_layout;
        btnExpanding = R.id.iv_expanding_list;
        heightCounting = new int[]{R.id.rl_pb_trade_titlebar};
        beforeExpandBelow = R.id.line_sep_down_tab;
        afterExpandBelow = R.id.view_sep;
        btnBackgroundBeforeExpanding = R.drawable.pb_trade_expand_up;
        btnBackgroundAfterExpanding = R.drawable.pb_trade_expand_down;
    }
}
