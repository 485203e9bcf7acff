package com.example.estardemo;

import com.galrero.stubs.PbSdkEntryActivity;

/*
 * Stand-in for the EStar SDK's start screen (opened by PbOpenEStarUtil by its class name), which no
 * registry here serves: it shows what the app started it with.
 */
public class StartActivity extends PbSdkEntryActivity {
    @Override
    protected String sdkName() {
        return "易星 EStar";
    }
}
