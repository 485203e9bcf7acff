package com.galrero.kingstarzt;

import android.content.Context;
import com.galrero.stubs.PbUnavailableSdk;
import com.galrero.thirdsdkinterface.PbKingstarZTInterface;

/*
 * Stand-in for the Kingstar business hall SDK adapter, which can't be had here: it implements PbKingstarZTInterface and answers as
 * an unavailable service would (nothing starts, results say unavailable).
 */
public class PbKingstarZTManager implements PbKingstarZTInterface {
    public static final String NAME = "Kingstar business hall";


    @Override
    public void openZT(Context context, String serviceUrl, String webUrl, String doubleVideoUrl) {
        PbUnavailableSdk.tell(context, NAME);
    }
}
