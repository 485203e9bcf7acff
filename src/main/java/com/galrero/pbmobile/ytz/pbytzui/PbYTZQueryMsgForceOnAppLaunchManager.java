/*
 * At app start, loads the unread messages that must pop up from the cloud notification module,
 * marks them all read in one UpdateReaded call, then shows them. Messages with a pic field are
 * downloaded over HTTP and each shown in its own picture dialog once the download succeeds; the
 * rest share one dialog, a text dialog for a single message and a list dialog for several.
 * parseMsgs and parseArray turn the module's JSON text into beans and are also used by the offline
 * launch query.
 */
package com.galrero.pbmobile.ytz.pbytzui;

import android.app.Activity;
import android.graphics.BitmapFactory;

import com.galrero.h5browser.engine.impl.PbH5Utils;
import com.galrero.pbkit.network.httputils.PbAsyncHttpConnection;
import com.galrero.pbkit.network.httputils.PbBinaryHttpResponseHandler;
import com.galrero.pbmobile.ytz.pbytzui.pbdialogmanagement.PbMustReadMsgDialog;
import com.galrero.pbmobile.ytz.pbytzui.pbdialogmanagement.PbMustReadMsgPicDialog;
import com.galrero.pbmobile.ytz.pbytzui.pbdialogmanagement.PbMustReadMsgTextDialog;
import com.galrero.yuntzmodule.PbYunTZRequestService;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.util.ArrayList;

/**
 * 应用启动后查询需强制弹出的未读云通知，以必读对话框显示并标记为已读
 */
public class PbYTZQueryMsgForceOnAppLaunchManager {
    /**
     * Upper bound on the number of messages asked for in one load.
     */
    public static final int MAX_POP_COUNT = 10;
    private static PbYTZQueryMsgForceOnAppLaunchManager instance;

    /**
     * Lazy singleton; synchronized so concurrent first calls share one instance.
     */
    public static synchronized PbYTZQueryMsgForceOnAppLaunchManager getInstance() {
        if (instance == null) {
            instance = new PbYTZQueryMsgForceOnAppLaunchManager();
        }
        return instance;
    }

    public void queryMsgOnAppStart(Activity activity, int owner, int receiver) {
        // Returns without doing anything when there is no activity or the module is missing or of
        // another type.
        Object module = PbH5Utils.queryModule("PbModuleYunTZ");
        if (activity == null || !(module instanceof PbYunTZRequestService)) {
            return;
        }
        PbYunTZRequestService service = (PbYunTZRequestService) module;
        // A return above the buffer size is taken as the size needed: e.g. 5000 leads to a
        // 5001-byte buffer and a second load.
        byte[] buffer = new byte[3000];
        int ret = service.LoadUnReadPopMsgs(buffer, buffer.length, MAX_POP_COUNT, buffer.length);
        if (ret > buffer.length) {
            buffer = new byte[ret + 1];
            service.LoadUnReadPopMsgs(buffer, buffer.length, MAX_POP_COUNT, buffer.length);
        }
        String json = PbH5Utils.getValidStr(buffer);
        ArrayList<PbNotificationBean> beans = parseMsgs(json);
        // Nothing parsed means no read update and no dialog.
        if (beans.isEmpty()) {
            return;
        }
        // Ids are sent as strings, e.g. {"msg_ids":["101","102"]}.
        JSONArray ids = new JSONArray();
        for (PbNotificationBean bean : beans) {
            ids.add(String.valueOf(bean.msgId));
        }
        JSONObject read = new JSONObject();
        read.put("msg_ids", ids);
        // All parsed messages are marked read before any dialog shows, picture messages included,
        // whose images are fetched only afterwards.
        service.UpdateReaded(read.toJSONString());
        // 图片消息(pic为图片地址)以图片对话框显示；其余一条以文字对话框、多条以列表对话框显示
        ArrayList<PbNotificationBean> texts = new ArrayList<>();
        // Parsed again to read pic, which the bean does not keep; index i matches beans because
        // both lists come from parseArray on the same text in the same order.
        JSONArray msgs = parseArray(json);
        for (int i = 0; i < beans.size(); i++) {
            String pic = ((JSONObject) msgs.get(i)).getAsString("pic");
            if (pic == null || pic.isEmpty()) {
                texts.add(beans.get(i));
            } else {
                // Each picture message gets its own asynchronous dialog, separate from the text
                // dialog.
                showPicDialog(activity, pic, beans.get(i).url);
            }
        }
        // E.g. three messages with one pic leave two texts, so the list dialog is used; no texts
        // means no further dialog.
        if (texts.size() == 1) {
            new PbMustReadMsgTextDialog(activity, texts).show();
        } else if (texts.size() > 1) {
            new PbMustReadMsgDialog(activity, texts).show();
        }
    }

    private static void showPicDialog(Activity activity, String pic, String url) {
        new PbAsyncHttpConnection().get(pic, new PbBinaryHttpResponseHandler() {
            @Override
            public void onSuccess(byte[] binaryData) {
                // The response comes later, so the activity must still be alive; only onSuccess is
                // handled, so a failed download shows nothing.
                if (binaryData != null && !activity.isFinishing() && !activity.isDestroyed()) {
                    new PbMustReadMsgPicDialog(activity, BitmapFactory.decodeByteArray(binaryData, 0, binaryData.length), url).show();
                }
            }
        });
    }

    /**
     * 消息列表：{"data":[...]}或数组，每条有msg_id、msg_type、msg_title、content、par、url，图片消息另有pic
     */
    public static ArrayList<PbNotificationBean> parseMsgs(String json) {
        ArrayList<PbNotificationBean> beans = new ArrayList<>();
        for (Object o : parseArray(json)) {
            JSONObject msg = (JSONObject) o;
            int type;
            try {
                // String.valueOf accepts a number or a string; a missing value becomes "null" and,
                // like "3.0" or other non-integer text, falls back to 0.
                type = Integer.parseInt(String.valueOf(msg.get("msg_type")));
            } catch (NumberFormatException e) {
                type = 0;
            }
            // Platform is passed as 0 and isRead keeps its default 0.
            beans.add(new PbNotificationBean(msg.getAsString("msg_id"), msg.getAsString("par"), type,
                    msg.getAsString("msg_title"), msg.getAsString("content"), 0, msg.getAsString("url")));
        }
        return beans;
    }

    /**
     * 消息数组中的各条消息(对象)
     */
    private static JSONArray parseArray(String json) {
        // Accepts {"data":[...]} or a bare array; any other root gives an empty array.
        Object root = JSONValue.parse(json);
        JSONArray array = new JSONArray();
        if (root instanceof JSONObject && ((JSONObject) root).get("data") instanceof JSONArray) {
            root = ((JSONObject) root).get("data");
        }
        if (root instanceof JSONArray) {
            for (Object o : (JSONArray) root) {
                // Non-object elements are dropped so callers can cast every entry to JSONObject.
                if (o instanceof JSONObject) {
                    array.add(o);
                }
            }
        }
        return array;
    }
}
