package com.galrero.pbmobile.home;

/**
 * 底部导航中定制的H5交易首页(790100)，与通用H5页相同，页面id由主界面设定
 */
public class PbH5TradeHomeCustomerFragment extends PbH5ComNoNativeTitleFragment {
}
