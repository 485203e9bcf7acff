package com.cfmmc.app.cfmmckh.activity;

import com.galrero.stubs.PbSdkEntryActivity;

/*
 * Stand-in for the futures account-opening SDK's opening screen (flag "5" of its server's answer,
 * started by PbOpenAccountUtil by its class name), which no registry here serves: it shows what the
 * app handed it (brokerId, cfmmcUrl, channel, mobile, ...).
 */
public class CfmmcMainActivity extends PbSdkEntryActivity {
    @Override
    protected String sdkName() {
        return "期货开户";
    }
}
