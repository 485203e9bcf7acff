package com.webank.ocr;

import android.app.Activity;
import android.os.Handler;
import com.galrero.stubs.PbUnavailableSdk;
import com.galrero.thirdsdkinterface.PbTXOcrManagerInterface;

/*
 * Stand-in for the WeBank OCR SDK adapter, which can't be had here: it implements PbTXOcrManagerInterface and answers as
 * an unavailable service would (nothing starts, results say unavailable).
 */
public class PbTXOcrManager implements PbTXOcrManagerInterface {
    public static final String NAME = "WeBank OCR";

    public static PbTXOcrManager instance;

    public static synchronized PbTXOcrManager getInstance() {
        if (instance == null) {
            instance = new PbTXOcrManager();
        }
        return instance;
    }

    @Override
    public void startCustomerOcr(Activity activity, Handler handler, String param) {
        PbUnavailableSdk.tell(activity, NAME);
    }
}
