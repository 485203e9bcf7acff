package com.cfmmc.app.sjkh;

import com.galrero.stubs.PbSdkEntryActivity;

/*
 * Stand-in for the futures account-opening SDK's mobile opening screen (flag "4" of its server's
 * answer, started by PbOpenAccountUtil by its class name), which no registry here serves: it shows
 * what the app handed it.
 */
public class SjkhMainActivity extends PbSdkEntryActivity {
    @Override
    protected String sdkName() {
        return "期货手机开户";
    }
}
