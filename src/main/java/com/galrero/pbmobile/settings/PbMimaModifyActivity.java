package com.galrero.pbmobile.settings;

import com.galrero.pbmobile.trade.PbTradePwdChangeActivity;

/**
 * 修改密码 (905010): the current trade account's password change, answered by the broker (the same
 * form and request as 802004).
 */
public class PbMimaModifyActivity extends PbTradePwdChangeActivity {
}
