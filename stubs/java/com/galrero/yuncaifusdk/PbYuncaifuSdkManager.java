package com.galrero.yuncaifusdk;

import com.galrero.thirdsdkinterface.PbYuncaifuManagerInterface;

/*
 * Stand-in for the Yuncaifu score SDK adapter, which can't be had here: it implements PbYuncaifuManagerInterface and answers as
 * an unavailable service would (nothing starts, results say unavailable).
 */
public class PbYuncaifuSdkManager implements PbYuncaifuManagerInterface {
    public static PbYuncaifuSdkManager instance;

    public static synchronized PbYuncaifuSdkManager getInstance() {
        if (instance == null) {
            instance = new PbYuncaifuSdkManager();
        }
        return instance;
    }

    @Override
    public void addScore(String taskCode, String taskName) {
    }
}
