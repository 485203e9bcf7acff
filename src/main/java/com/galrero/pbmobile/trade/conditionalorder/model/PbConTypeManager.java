/*
 * Resolves condition-order types from the conditionEntry.json resource file. The constructor reads
 * the file once into a JSON object, or into an empty object when the file is empty. Each of the
 * "kaicang", "pingcang" and "gaoji" arrays is parsed into entry objects the first time its getter
 * runs, then cached. Lookup by type id searches the kaicang list, then the pingcang list, and
 * otherwise builds a new entry whose title comes from a fixed table.
 */
package com.galrero.pbmobile.trade.conditionalorder.model;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbConTypeManager {
    public static final String viewModelTag = "PbConEntryViewModel";
    public static PbConTypeManager instance = null;
    /**
     * Parsed once in the constructor; after that, the getters only read from it.
     */
    public final JSONObject config;
    public ArrayList<PbConEntryEntity> kaicangList;
    public ArrayList<PbConEntryEntity> pingcangList;
    public ArrayList<PbConEntryEntity> gaojiList;

    public PbConTypeManager() {
        String jsonStr = readConfigFile();
        if (!TextUtils.isEmpty(jsonStr)) {
            config = (JSONObject) JSONValue.parse(jsonStr);
        } else {
            config = new JSONObject();
        }
    }

    public static PbConTypeManager getInstance() {
        if (instance == null) {
            instance = new PbConTypeManager();
        }
        return instance;
    }

    /**
     * A missing key makes parseEntryList return null, so the field stays null and the lookup
     * repeats on every call, each time returning null.
     */
    public ArrayList<PbConEntryEntity> getGaojiList() {
        if (gaojiList == null) {
            JSONArray gaoji = (JSONArray) config.get("gaoji");
            gaojiList = parseEntryList(gaoji);
        }
        return gaojiList;

    }

    public ArrayList<PbConEntryEntity> getKaicangList() {
        if (kaicangList == null) {
            JSONArray kaicang = (JSONArray) config.get("kaicang");
            kaicangList = parseEntryList(kaicang);
        }

        return kaicangList;
    }

    public ArrayList<PbConEntryEntity> getPingcangList() {
        if (pingcangList == null) {
            JSONArray pingcang = (JSONArray) config.get("pingcang");
            pingcangList = parseEntryList(pingcang);
        }
        return pingcangList;
    }

    /**
     * 根据条件单类型获取条件单信息
     */
    public PbConEntryEntity getPbConEntryEntityByType(int conType) {
        // The getter call forces the lazy parse before the field is read directly; reading
        // kaicangList first would see null before the first parse.
        if(getKaicangList()!=null) {
            PbConEntryEntity entity = findEntityById(kaicangList, conType);
            if (entity != null) {
                return entity;
            }
        }
        if(getPingcangList()!=null) {
            PbConEntryEntity entity = findEntityById(pingcangList, conType);
            if (entity != null) {
                return entity;
            }
        }


        // Reached when neither list has the id, so the result is never null: 903 gives id 903 with
        // the table title, and an id outside 901 to 904 gives an empty title.
        PbConEntryEntity entity = new PbConEntryEntity();
        entity.setId(conType);

        String name = "";
        switch (conType) {
            case 901:
                name = "画线下单";
                break;
            case 902:
                name = "保本单";
                break;
            case 903:
                name = "止损止盈";
                break;
            case 904:
                name = "止损开仓/自动止损止盈";
                break;
            default:
                break;

        }
        entity.setTitle(name);
        return entity;

    }

    /**
     * 根据条件单类型id获取条件单名称
     */
    public String getPbConTypeNameByTypeId(int conType) {
        // The lookup always returns an entity, so the name is the configured title, the table
        // title, or "" for an unknown id.
        PbConEntryEntity entity = getPbConEntryEntityByType(conType);
        if (entity != null) {
            return entity.getTitle();
        }
        return "";
    }

    /**
     * 解析entry属性
     */
    private ArrayList<PbConEntryEntity> parseEntryList(JSONArray jsonArray) {
        if (jsonArray != null) {
            ArrayList<PbConEntryEntity> tmpList = new ArrayList<>();
            for (int i = 0; i < jsonArray.size(); i++) {
                JSONObject json2 = (JSONObject) jsonArray.get(i);
                if (json2 != null) {
                    PbConEntryEntity entryEntity = new PbConEntryEntity();
                    entryEntity.setData(json2);
                    tmpList.add(entryEntity);
                }
            }
            return tmpList;
        }
        // Returns null, unlike the help manager's parser, so the getters can return null for
        // absent keys.
        return null;
    }


    /**
     * Linear scan that returns the first match; with duplicate ids, only the earlier entry is
     * found.
     */
    private PbConEntryEntity findEntityById(ArrayList<PbConEntryEntity> list, int id) {
        if (list == null) {
            return null;
        }
        for (PbConEntryEntity entryEntity : list) {
            if (entryEntity.getId() == id) {
                return entryEntity;
            }
        }
        return null;
    }

    /**
     * 读取配置文件
     */
    private String readConfigFile() {
        PbFileService fileService = new PbFileService(PbGlobalData.getInstance().getContext());
        String filePath = PbGlobalData.getInstance().getPbresConfPathWithFileName("conditionEntry.json");

        String fileContent = fileService.readFileWithPath(filePath);
        return fileContent;
    }
}
