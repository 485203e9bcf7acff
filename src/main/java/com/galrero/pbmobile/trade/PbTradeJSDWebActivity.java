package com.galrero.pbmobile.trade;

/**
 * 期货结算单(Web，802309)：与交易更多页相同，加载 Intent 的 "url" 并以 "pbE" 接入 JS 桥。
 */
public class PbTradeJSDWebActivity extends PbTradeMoreActivity {
}
