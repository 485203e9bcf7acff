package com.galrero.pbmobile.hq;

import android.os.Bundle;
import android.os.Message;

import com.galrero.pbmobile.customui.PbHandler;

import net.minidev.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * A page's handler that hands the messages of the UI listener to the page through
 * ReferenceHandlerInterface, holding the page weakly so that a queued message does not keep a
 * closed page alive. Replies (1000) and pushes (1002) arrive as (moduleId, requestNO, functionNO,
 * errorCode, reservId, jData); a module status (1004) as (moduleId, requestNO, functionNO,
 * errorCode, status, jData); every other message goes to onOtherMessage.
 */
public class ReferencePbHandler extends PbHandler {

    private final WeakReference<ReferenceHandlerInterface> mReference;

    public ReferencePbHandler(ReferenceHandlerInterface handlerInterface) {
        mReference = new WeakReference<>(handlerInterface);
    }

    @Override
    public void handleMessage(Message msg) {
        ReferenceHandlerInterface target = mReference.get();
        if (target == null) {
            return;
        }
        target.onOriginalMsg(msg);
        Bundle bundle = msg.getData();
        if (bundle == null || (msg.what != 1000 && msg.what != 1002 && msg.what != 1004)) {
            target.onOtherMessage(msg.what, bundle);
            return;
        }
        int moduleId = bundle.getInt("moduleId");
        int reqNo = bundle.getInt("requestNO");
        int functionNo = bundle.getInt("functionNO");
        long errorCode = bundle.getLong("errorCode");
        JSONObject jData = (JSONObject) bundle.getSerializable("jData");
        switch (msg.what) {
            case 1000:
                target.onDataAllReturn(moduleId, reqNo, functionNo, errorCode, bundle.getInt("reservId"), jData);
                break;
            case 1002:
                target.onDataPush(moduleId, reqNo, functionNo, errorCode, bundle.getInt("reservId"), jData);
                break;
            default:
                target.onDataCurStatus(moduleId, reqNo, functionNo, errorCode, bundle.getInt("status"), jData);
                break;
        }
    }
}
