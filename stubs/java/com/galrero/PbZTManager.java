package com.galrero;

import android.app.Activity;
import com.galrero.stubs.PbUnavailableSdk;
import com.galrero.thirdsdkinterface.PbZTManagerInterface;

/*
 * Stand-in for the ZT OCR SDK adapter, which can't be had here: it implements PbZTManagerInterface and answers as
 * an unavailable service would (nothing starts, results say unavailable).
 */
public class PbZTManager implements PbZTManagerInterface {
    public static final String NAME = "ZT OCR";


    @Override
    public String startOcr(Activity activity) {
        PbUnavailableSdk.tell(activity, NAME);
        return "";
    }
}
