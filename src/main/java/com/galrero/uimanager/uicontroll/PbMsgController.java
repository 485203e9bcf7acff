/*
 * Adapts the data loop's callback interface to PbUIManager: each callback parses its JSON text
 * into a JSONObject and forwards it with the other arguments unchanged. Null or empty text, or a
 * parse that throws (including a top-level value that is not an object and fails the cast), leaves
 * jData null instead of reaching the caller. Every callback returns true whatever the manager
 * does.
 */
package com.galrero.uimanager.uicontroll;

import com.galrero.pbkit.dataloop.PbUICallbackInterface;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbMsgController implements PbUICallbackInterface {
    public PbUIManager uiManager;

    public PbMsgController(PbUIManager uiManager) {
        this.uiManager = uiManager;
    }

    @Override
    public boolean DataAllReturn(int moduleId, int reservId, int owner, int recver, int requestNo, int functionNo, long errcode, int isLastpack, int jsonDataSize, String jsonData) {
        JSONObject jData = null;
        if (jsonData != null && !jsonData.isEmpty()) {
            try {
                // The cast throws ClassCastException for a non-object value such as an array,
                // which the catch below turns into a null jData.
                jData = (JSONObject) JSONValue.parse(jsonData);
            } catch (Exception e) {
                e.printStackTrace();
                jData = null;
            }
        }
        uiManager.notifyDataAllReturn(moduleId, reservId, owner, recver, requestNo, functionNo, errcode, isLastpack, jsonDataSize, jData);
        return true;
    }

    @Override
    public boolean DataPush(int moduleId, int reservId, int functionNo, int jsonDataSize, String jsonData) {
        JSONObject jData = null;
        if (jsonData != null && !jsonData.isEmpty()) {
            try {
                jData = (JSONObject) JSONValue.parse(jsonData);
            } catch (Exception e) {
                e.printStackTrace();
                jData = null;
            }
        }
        uiManager.notifyDataPush(moduleId, reservId, functionNo, jsonDataSize, jData);
        return true;
    }

    @Override
    public boolean DataRepReturn(int moduleId, int reservId, int owner, int recver, int requestNo, int functionNo, int zbSize, int pkgSize, int jsonDataSize, String jsonData) {
        JSONObject jData = null;
        if (jsonData != null && !jsonData.isEmpty()) {
            try {
                jData = (JSONObject) JSONValue.parse(jsonData);
            } catch (Exception e) {
                e.printStackTrace();
                jData = null;
            }
        }
        uiManager.notifyDataRepReturn(moduleId, reservId, owner, recver, requestNo, functionNo, zbSize, pkgSize, jsonDataSize, jData);
        return true;
    }

    @Override
    public boolean DataTimeOut(int moduleId, int reservId, int owner, int recver, int requestNo, int functionNo) {
        uiManager.notifyDataTimeOut(moduleId, reservId, owner, recver, requestNo, functionNo);
        return true;
    }

    @Override
    public boolean ModulCurStatus(int moduleId, int reservId, int status, int jsonDataSize, String jsonData) {
        JSONObject jData = null;
        if (jsonData != null && !jsonData.isEmpty()) {
            try {
                jData = (JSONObject) JSONValue.parse(jsonData);
            } catch (Exception e) {
                e.printStackTrace();
                jData = null;
            }
        }
        uiManager.notifyModulCurStatus(moduleId, reservId, status, jsonDataSize, jData);
        return true;
    }
}
