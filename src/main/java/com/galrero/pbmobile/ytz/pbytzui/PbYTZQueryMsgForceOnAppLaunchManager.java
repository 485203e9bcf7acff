package com.galrero.pbmobile.ytz.pbytzui;

import android.app.Activity;

import com.galrero.h5browser.engine.impl.PbH5Utils;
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
    public static final int MAX_POP_COUNT = 10;
    private static PbYTZQueryMsgForceOnAppLaunchManager instance;

    public static synchronized PbYTZQueryMsgForceOnAppLaunchManager getInstance() {
        if (instance == null) {
            instance = new PbYTZQueryMsgForceOnAppLaunchManager();
        }
        return instance;
    }

    public void queryMsgOnAppStart(Activity activity, int owner, int receiver) {
        Object module = PbH5Utils.queryModule("PbModuleYunTZ");
        if (activity == null || !(module instanceof PbYunTZRequestService)) {
            return;
        }
        PbYunTZRequestService service = (PbYunTZRequestService) module;
        byte[] buffer = new byte[3000];
        int ret = service.LoadUnReadPopMsgs(buffer, buffer.length, MAX_POP_COUNT, buffer.length);
        if (ret > buffer.length) {
            buffer = new byte[ret + 1];
            service.LoadUnReadPopMsgs(buffer, buffer.length, MAX_POP_COUNT, buffer.length);
        }
        ArrayList<PbNotificationBean> beans = parseMsgs(PbH5Utils.getValidStr(buffer));
        if (beans.isEmpty()) {
            return;
        }
        JSONArray ids = new JSONArray();
        for (PbNotificationBean bean : beans) {
            ids.add(String.valueOf(bean.msgId));
        }
        JSONObject read = new JSONObject();
        read.put("msg_ids", ids);
        service.UpdateReaded(read.toJSONString());
        new PbMustReadMsgTextDialog(activity, beans).show();
    }

    /**
     * 消息列表：{"data":[...]}或数组，每条有msg_id、msg_type、msg_title、content、par、url
     */
    public static ArrayList<PbNotificationBean> parseMsgs(String json) {
        ArrayList<PbNotificationBean> beans = new ArrayList<>();
        Object root = JSONValue.parse(json);
        JSONArray array = null;
        if (root instanceof JSONArray) {
            array = (JSONArray) root;
        } else if (root instanceof JSONObject && ((JSONObject) root).get("data") instanceof JSONArray) {
            array = (JSONArray) ((JSONObject) root).get("data");
        }
        if (array == null) {
            return beans;
        }
        for (Object o : array) {
            if (!(o instanceof JSONObject)) {
                continue;
            }
            JSONObject msg = (JSONObject) o;
            int type;
            try {
                type = Integer.parseInt(String.valueOf(msg.get("msg_type")));
            } catch (NumberFormatException e) {
                type = 0;
            }
            beans.add(new PbNotificationBean(msg.getAsString("msg_id"), msg.getAsString("par"), type,
                    msg.getAsString("msg_title"), msg.getAsString("content"), 0, msg.getAsString("url")));
        }
        return beans;
    }
}
