package com.galrero.mlrecord;

import android.app.Activity;
import com.galrero.thirdsdkinterface.PbMLRecordInterface;

/*
 * Stand-in for the voice order SDK adapter, which can't be had here: it implements PbMLRecordInterface and answers as
 * an unavailable service would (nothing starts, results say unavailable).
 */
public class PbMLRecordManager implements PbMLRecordInterface {

    @Override
    public void init() {
    }

    @Override
    public String mlSmartRecord(String recordContent) {
        return "";
    }

    @Override
    public String startRecordSingle(String recordContent) {
        return "";
    }

    @Override
    public String startRecordDouble(String recordContent) {
        return "";
    }

    @Override
    public void setActivity(Activity activity) {
    }
}
