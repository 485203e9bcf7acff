/*
 * Extends PbHQListener with empty default bodies for five quote callbacks. An implementer
 * overrides only the callbacks it handles, and data sent to the others is ignored.
 */
package com.galrero.pbmobile.sdk.minihq;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.hq.PbHQListener;

import java.util.ArrayList;

import net.minidev.json.JSONObject;

public interface OnDataRespond extends PbHQListener {

    /**
     * Each default ignores its arguments, including errorCode and isLastPack, so an implementer
     * that needs full replies must override this method.
     */
    @Override
    default void onHQDataAllReturn(int moduleId, int reservId, int owner, int recver, int requestNo, int functionNo, long errorCode, int isLastPack, int size, JSONObject jData) {

    }

    @Override
    default void onHQDataPush(int moduleId, int reservId, int Flag, int size, JSONObject jData) {

    }

    @Override
    default void onHQDetailDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {

    }

    @Override
    default void onHQReChaoDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {

    }

    @Override
    default void onHQTrendDataResult(ArrayList<PbCodeInfo> codeList, int requestNo) {

    }
}
