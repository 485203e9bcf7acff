package com.wellebex.ctzq;

import android.app.Activity;
import android.content.Context;
import com.galrero.stubs.PbUnavailableSdk;
import com.galrero.thirdsdkinterface.PbHengShengLiCaiCallback;
import com.galrero.thirdsdkinterface.PbHengShengLiCaiManagerInterface;

/*
 * Stand-in for the HengSheng wealth GMU SDK adapter, which can't be had here: it implements PbHengShengLiCaiManagerInterface and answers as
 * an unavailable service would (nothing starts, results say unavailable).
 */
public class PbHengShengLiCaiManager implements PbHengShengLiCaiManagerInterface {
    public static final String NAME = "HengSheng wealth GMU";


    @Override
    public void init(Context context) {
    }

    /** The GMU can't start here: init reports failure, and the caller goes on without it. */
    @Override
    public void GmuManagerInit(PbHengShengLiCaiCallback callback) {
        if (callback != null) {
            callback.initResult(false);
        }
    }

    @Override
    public void pushPager(Activity activity, boolean animated) {
    }

    @Override
    public void GMUOpen(Activity activity, String url, String token, String param, String extra) {
        PbUnavailableSdk.tell(activity, NAME);
    }
}
