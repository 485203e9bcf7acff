/*
 * Loads condition-order help content once from the PbConditionInstructions.json resource file and
 * keeps it in a process-wide instance. The constructor reads and parses the file. It splits the
 * "conditionHelp" object into a grid list of condition types and a linear list that starts with a
 * copy of the first condition type, followed by the "other" entries. It also reads four
 * instruction strings from the top level of the file. Getters then hand out the cached lists and
 * strings, and the list getters replace a null list with an empty one.
 */
package com.galrero.pbmobile.trade.conditionalorder.model;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbConHelpManager {
    /**
     * Created on the first getInstance call and never reset here, so the file is parsed once per
     * process.
     */
    public static PbConHelpManager instance = null;

    public ArrayList<PbConHelpEntity> linearList;
    public ArrayList<PbConHelpEntity> gridList;
    public String conditionSettingIns; //设置条件单说明
    public String conditionConfirmIns; //确认条件单下单说明
    public String stopProfitSettingIns;//设置止损止盈单说明
    public String stopProfitConfirmIns;    //确认止损止盈单下单说明
    public String reserved1;
    public String reserved2;
    public PbConHelpManager() {
        loadConfig();
    }

    public static PbConHelpManager getInstance() {
        if (instance == null) {
            instance = new PbConHelpManager();
        }
        return instance;
    }

    /**
     * 加载条件单帮助数据
     */
    private void loadConfig() {
        // An empty or missing file leaves both lists and all instruction strings null; the list
        // getters then return empty lists.
        String jsonContent = readConfigFile();
        if (TextUtils.isEmpty(jsonContent)) {
            return;
        }
        JSONObject json = (JSONObject) JSONValue.parse(jsonContent);
        JSONObject json2 = (JSONObject) json.get("conditionHelp");
        parseConditionHelp(json2);
        // Instructions come from the top-level object, not from "conditionHelp", so they load even
        // when "conditionHelp" is absent.
        parseInstructions(json);
    }

    /**
     * 解析条件单帮助json
     */
    private void parseConditionHelp(JSONObject json) {
        if (json != null) {
            ArrayList<PbConHelpEntity> girldList = parseEntityList((JSONArray) json.get("conditionType"));
            gridList = new ArrayList<>();
            gridList.addAll(girldList);
            // Summary entry that stands for the whole grid in the linear list; it takes the first
            // grid entry's id, title, icon and help list, or stays blank when the grid is empty.
            PbConHelpEntity gridManager = new PbConHelpEntity();
            if (!gridList.isEmpty()) {
                gridManager.setData(gridList.get(0));
            }

            ArrayList<PbConHelpEntity> linearList2 = parseEntityList((JSONArray) json.get("other"));

            // The linear list always begins with the summary entry: with 3 "conditionType" items
            // and 2 "other" items, gridList has 3 entries and linearList has 1 + 2 = 3.
            linearList = new ArrayList<>();
            linearList.add(gridManager);
            linearList.addAll(linearList2);
        }
    }

    private void parseInstructions(JSONObject json) {
        if (json != null) {
            conditionSettingIns = json.getAsString("conditionSettingIns");
            conditionConfirmIns = json.getAsString("conditionConfirmIns");
            stopProfitSettingIns = json.getAsString("stopProfitSettingIns");
            stopProfitConfirmIns = json.getAsString("stopProfitConfirmIns");
        }
    }



    /**
     * Returns an empty list rather than null for a missing array, so callers can add the result
     * without a check; null elements are skipped.
     */
    private ArrayList<PbConHelpEntity> parseEntityList(JSONArray jSONArray) {
        if (jSONArray != null) {
            ArrayList<PbConHelpEntity> tmpList = new ArrayList<>();
            for (int i = 0; i < jSONArray.size(); i++) {
                JSONObject json2 = (JSONObject) jSONArray.get(i);
                if (json2 != null) {
                    PbConHelpEntity conditionHelpManager = new PbConHelpEntity();
                    conditionHelpManager.setData(json2);
                    tmpList.add(conditionHelpManager);
                }

            }
            return tmpList;
        }
        return new ArrayList<>();
    }

    /**
     * 读取配置文件
     */
    private String readConfigFile() {
        PbFileService fileService = new PbFileService(PbGlobalData.getInstance().getContext());
        String filePath = PbGlobalData.getInstance().getPbresConfPathWithFileName("PbConditionInstructions.json");

        String fileContent = fileService.readFileWithPath(filePath);
        return fileContent;
    }

    public ArrayList<PbConHelpEntity> getGridList() {
        if (gridList == null) {
            gridList = new ArrayList<>();
        }
        return gridList;
    }

    public ArrayList<PbConHelpEntity> getLinearList() {
        if (linearList == null) {
            linearList = new ArrayList<>();
        }
        return linearList;
    }

    /**
     * Returns the first entry whose id matches, or null if none matches; the list must not be
     * null.
     */
    public PbConHelpEntity getEntityById(List<PbConHelpEntity> list, int type) {
        for (PbConHelpEntity entity : list) {
            if (entity.id == type) {
                return entity;
            }
        }
        return null;
    }

    public String getConditionConfirmIns() {
        return conditionConfirmIns;
    }

    public String getConditionSettingIns() {
        return conditionSettingIns;
    }

    public String getStopProfitConfirmIns() {
        return stopProfitConfirmIns;
    }

    public String getStopProfitSettingIns() {
        return stopProfitSettingIns;
    }
}
