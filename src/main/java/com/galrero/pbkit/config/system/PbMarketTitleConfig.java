/*
 * Loads one list of market column settings from an XML file under the app's files directory. It
 * keeps the user's chosen subset in a JSON file and rewrites that file whenever the subset
 * changes. initTitleSetting sets the order: it parses the XML first, which may delete the user
 * file when the XML version rises. It then reads the user file and, if that read fails, falls back
 * to the XML items marked checked and saves them. titleSettings and allDZTitleSettings hold the
 * same parsed objects, while dzTitleSettings holds the user's subset; the updating, clearing,
 * reading and saving methods are synchronized on the instance.
 */
package com.galrero.pbkit.config.system;

import android.content.Context;
import android.util.Xml;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbkit.utils.PbEncodingUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Iterator;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import org.xmlpull.v1.XmlPullParser;

public class PbMarketTitleConfig implements IPbMarketTitleConfig {
    public static final String LOG_TAG = "PbMarketTitleConfig";

    public Context context;

    public ArrayList<PbMyTitleSetting> titleSettings;// XML中配置的所有列表设置

    /**
     * Filled with the same parsed objects as titleSettings, so both lists hold identical instances
     * and a change to one item shows in both.
     */
    public ArrayList<PbMyTitleSetting> allDZTitleSettings;// 包括固定的和用户自定义的

    public ArrayList<PbMyTitleSetting> dzTitleSettings;// 用户自定义的

    public String xmlFilename;//XML配置文件名称

    public String datFilename;//DZ标题列表配置文件名称

    public String prefKey;//保存配置版本号的偏好键

    /**
     * Replaced by the version attribute of the pbitems element during parsing, and then stored
     * under prefKey when it is new or higher.
     */
    public String mTitleSettingVersion = "1.0";

    /**
     * Leaves context, the file names and prefKey null, so they must be assigned before
     * initTitleSetting or any read or save.
     */
    public PbMarketTitleConfig() {

    }

    public PbMarketTitleConfig(Context context, String xmlFilename, String datFilename, String prefKey) {
        this.context = context;
        this.xmlFilename = xmlFilename;
        this.datFilename = datFilename;
        this.prefKey = prefKey;
    }

    /**
     * The path is the app files directory plus the relative path PbGlobalData gives for xmlName.
     * START_DOCUMENT clears both lists, so a second parse replaces their contents rather than
     * appending. The attributes of each item element become one PbMyTitleSetting, which is added
     * to both lists at its closing tag. Any exception is printed and parsing stops, keeping the
     * items added until then.
     */
    private void parseTitleSettingXml(String xmlName) {
        InputStream inputStream = null;
        try {
            String markXMLPath = context.getFilesDir().getAbsolutePath() + "/" + PbGlobalData.getInstance().getPbresConfPathWithFileName(xmlName);

            File file = new File(markXMLPath);
            inputStream = new FileInputStream(file);

        } catch (Exception e) {
            e.printStackTrace();
        }

        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(inputStream, "UTF-8");

            int event = parser.getEventType();
            PbMyTitleSetting titleSetting = null;
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        titleSettings.clear();
                        allDZTitleSettings.clear();
                        break;
                    case XmlPullParser.START_TAG:
                        String temp = parser.getName();
                        if (temp.equalsIgnoreCase("pbitems")) {
                            mTitleSettingVersion = parser.getAttributeValue(null, "version");
                            // 检查版本号
                            String strLastVersion = PbPreferenceEngine.getInstance().getString("com.galrero.preference.application", prefKey, "");
                            // An empty stored value, which is the default passed above when
                            // nothing is saved, is treated as the first run: the XML version is
                            // stored and the user file is kept.
                            if (strLastVersion.isEmpty()) {
                                PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application", prefKey, mTitleSettingVersion);
                            } else {
                                // When StringToValue of the XML version exceeds that of the stored
                                // one, the user file is deleted here. This happens before
                                // initTitleSetting reads it, so the read fails and the checked
                                // defaults from this newer XML are rebuilt and saved.
                                if (PbSTD.StringToValue(mTitleSettingVersion) > PbSTD.StringToValue(strLastVersion)) {
                                    // 删除用户数据文件
                                    new PbFileService(context).deleteFile(datFilename);
                                    PbPreferenceEngine.getInstance().saveString("com.galrero.preference.application", prefKey, mTitleSettingVersion);
                                }
                            }
                            break;
                        }
                        if (temp.equalsIgnoreCase("item")) {
                            titleSetting = new PbMyTitleSetting();
                            String name = parser.getAttributeValue(null, "name");
                            titleSetting.name = name;
                            String fieldNo = parser.getAttributeValue(null, "fieldNO");
                            titleSetting.id = fieldNo;
                            String sortType = parser.getAttributeValue(null, "sortType");
                            titleSetting.sortType = sortType;
                            String market = parser.getAttributeValue(null, "market");
                            titleSetting.market = market;
                            String subID = parser.getAttributeValue(null, "subID");
                            // subID is only assigned when the attribute is present; otherwise the
                            // value PbMyTitleSetting starts with stays.
                            if (subID != null) {
                                titleSetting.subID = subID;
                            }

                            // A fixed value that parses to 0 gives FALSE and any other number
                            // gives TRUE. checked below follows the same rule, e.g. checked="1"
                            // makes the item one of the default selections.
                            int isFixNum = PbSTD.StringToInt(parser.getAttributeValue(null, "fixed"));
                            if (isFixNum == 0) {
                                titleSetting.isFixed = Boolean.FALSE;
                            } else {
                                titleSetting.isFixed = Boolean.TRUE;
                            }

                            int isCheckNum = PbSTD.StringToInt(parser.getAttributeValue(null, "checked"));
                            if (isCheckNum == 0) {
                                titleSetting.isChecked = Boolean.FALSE;
                            } else {
                                titleSetting.isChecked = Boolean.TRUE;
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (parser.getName().equalsIgnoreCase("item")) {

                            // The null check skips a closing item tag with no open item, and
                            // resetting titleSetting afterwards keeps one object from being added
                            // twice.
                            if (titleSetting != null) {
                                if (allDZTitleSettings == null) {
                                    allDZTitleSettings = new ArrayList<>();
                                }
                                allDZTitleSettings.add(titleSetting);

                                // 所有列表设置，不管是不是显示的，都要配置上
                                if (titleSettings == null) {
                                    titleSettings = new ArrayList<PbMyTitleSetting>();
                                }
                                titleSettings.add(titleSetting);

                                titleSetting = null;
                            }
                        }
                        break;
                    default:
                        break;
                }
                event = parser.next();
            }

            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (Exception ignored) {
            }
        }
    }

    /// 将用户自定义的列表配置信息保存到私有文件
    public synchronized void SaveDZMyTitleSetting_Ex(String defaultFilename, long lVersion) {
        // Writes only name, id, isFixed, isChecked and sortType, each turned into a string, under
        // the key AllTitle, e.g. {"AllTitle":[{"name":"X","isFixed":"true",...}]}; market and
        // subID are not written. The target is always datFilename, and a write failure is only
        // logged.
        JSONArray jsonArray = new JSONArray();
        Iterator<PbMyTitleSetting> it = dzTitleSettings.iterator();
        while (it.hasNext()) {
            PbMyTitleSetting dzTitle = it.next();
            JSONObject titleItem = new JSONObject();

            titleItem.put("name", dzTitle.name + "");
            titleItem.put("id", dzTitle.id + "");
            titleItem.put("isFixed", dzTitle.isFixed + "");
            titleItem.put("isChecked", dzTitle.isChecked + "");
            titleItem.put("sortType", dzTitle.sortType + "");

            jsonArray.add(titleItem);
        }

        JSONObject allTitleRoot = new JSONObject();
        allTitleRoot.put("AllTitle", jsonArray);

        PbLog.d(LOG_TAG, "Start writeToFile");
        String jsonStringData = allTitleRoot.toJSONString();
        byte[] data = jsonStringData.getBytes();
        PbFileService fileService = new PbFileService(context);
        try {
            fileService.saveToFile(datFilename, data, data.length);
            PbLog.i("SaveDZMyTitleSetting_Ex Success!");

        } catch (Exception e) {
            PbLog.e("SaveDZMyTitleSetting_Ex Error!");
        }

    }

    /// 清空用户自定义的列表配置信息
    public synchronized void clearDZMyTitleSettings() {
        // Only empties the in-memory list; nothing reaches the user file until a save runs.
        dzTitleSettings.clear();
    }

    /// 返回首页所有的（包括固定的和不固定的）移动列表配置信息
    ///
    /// - Returns: 所有的（包括固定的和不固定的）移动列表配置信息
    @Override
    public ArrayList<PbMyTitleSetting> getTitleSettingArray() {
        // Returns the live list, not a copy, and it is null until initTitleSetting runs.
        return this.titleSettings;
    }

    /// 返回用户自定义的移动列表配置信息
    ///
    /// - Returns: 用户自定义的移动列表配置信息的副本
    @Override
    public ArrayList<PbMyTitleSetting> getTitleSettingArray_DZ() {
        // The list is new but its elements are the same objects as in dzTitleSettings, so editing
        // an element changes the in-memory selection.
        ArrayList<PbMyTitleSetting> ret = new ArrayList<>();
        for (int i = 0; i < dzTitleSettings.size(); i++) {
            ret.add(dzTitleSettings.get(i));
        }
        return ret;
    }

    /// 返回自选所有的（包括固定的和不固定的）移动列表配置信息
    ///
    /// - Returns: 所有的（包括固定的和不固定的）移动列表配置信息
    @Override
    public ArrayList<PbMyTitleSetting> getTitleSettingArray_DZ_ALL() {
        // Live list like getTitleSettingArray, holding the same element objects.
        return allDZTitleSettings;
    }

    /// 初始化，并读取用户设置信息
    @Override
    public void initTitleSetting() {

        // The lists must exist before parsing because the START_DOCUMENT handler calls clear on
        // them.
        if (titleSettings == null) {
            titleSettings = new ArrayList<>();
        }

        if (allDZTitleSettings == null) {
            allDZTitleSettings = new ArrayList<>();
        }

        parseTitleSettingXml(xmlFilename);

        // A fresh list is made before reading so defaults are never appended to a list left from
        // an earlier init.
        dzTitleSettings = new ArrayList<PbMyTitleSetting>();
        int nRet = readMytitleSetting_Ex(xmlFilename);
        // Any failure from the read, including a missing user file, falls back to the XML items
        // marked checked. Example: items A (checked=1), B (checked=0) and C (checked=1) with no
        // user file give [A, C], which are then saved.
        if (nRet < 0) {
            for (int i = 0; i < allDZTitleSettings.size(); i++) {
                PbMyTitleSetting titleSetting = allDZTitleSettings.get(i);
                if (titleSetting.isChecked) {
                    dzTitleSettings.add(titleSetting);
                }
            }

            startSaveDZMyTitleSettingImmediately(xmlFilename);
        }
    }

    /// 读取用户自定义的列表配置信息
    ///
    /// - Returns: 成功返回0，失败返回-1
    public synchronized int readMytitleSetting_Ex(String defaultFilename) {
        PbLog.d(LOG_TAG, "Start writeToFile");
        PbFileService fileService = new PbFileService(context);
        // A negative size is taken as no user file and ends the read with -1.
        int len = fileService.getFileSize(datFilename);
        if (len < 0) {
            return -1;
        }

        byte[] data = new byte[len + 1];
        int ret = fileService.readFile(datFilename, data);
        if (ret == -1) {
            return -1;
        }

        String jsonString = PbEncodingUtils.getString(data, "UTF-8");
        try {
            JSONObject topItem = (JSONObject) JSONValue.parse(jsonString);
            if (topItem != null) {
                // If AllTitle is absent, iterating it below throws and the method returns -1,
                // after dzTitleSettings has already been cleared.
                JSONArray jsonArray = (JSONArray) topItem.get("AllTitle");

                if (dzTitleSettings == null) {
                    dzTitleSettings = new ArrayList<>();
                }

                else {
                    dzTitleSettings.clear();
                }

                Iterator it = jsonArray.iterator();
                while (it.hasNext()) {
                    JSONObject titleItem = (JSONObject) it.next();
                    PbMyTitleSetting curDZTitle = new PbMyTitleSetting();
                    curDZTitle.name = (String)titleItem.get("name");
                    curDZTitle.id = (String)titleItem.get("id");
                    // Boolean.valueOf gives true only for the text true in any letter case, so a
                    // missing or different value becomes false.
                    curDZTitle.isFixed = Boolean.valueOf((String) titleItem.get("isFixed"));
                    curDZTitle.isChecked =Boolean.valueOf((String) titleItem.get("isChecked"));
                    curDZTitle.sortType = (String)titleItem.get("sortType");

                    dzTitleSettings.add(curDZTitle);

                }
            } else {
                return -1;
            }
        } catch (Exception e) {
            return -1;
        }

        // Returns 0 once every entry is read. market and subID are not filled from the file
        // because the save does not write them.
        return 0;
    }

    /// 立即保存用户自定义的列表配置信息
    public int startSaveDZMyTitleSettingImmediately(String defaultFilename) {
        // The save runs on the calling thread and is followed by a 10 ms pause. The method always
        // returns 0, since a failed write is only logged inside SaveDZMyTitleSetting_Ex.
        SaveDZMyTitleSetting_Ex(defaultFilename, PbSTD.getCurDataTime());

        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return 0;
    }

    /// 更新用户设置的 列表 配置信息
    ///
    /// - Parameter titleSettings: 列表 配置信息
    @Override
    public synchronized void updateDZMyTitleSettings(ArrayList<PbMyTitleSetting> titleSettings) {

        // The caller's items are copied field by field into new objects, so later edits to the
        // passed list do not touch the stored selection; market and subID are not copied. The copy
        // is then written to the user file at once.
        clearDZMyTitleSettings();

        for (int i = 0; i < titleSettings.size(); i++) {
            PbMyTitleSetting titleItem = new PbMyTitleSetting();
            titleItem.name = titleSettings.get(i).name;
            titleItem.id = titleSettings.get(i).id;
            titleItem.isFixed = titleSettings.get(i).isFixed;
            titleItem.isChecked = titleSettings.get(i).isChecked;
            titleItem.sortType = titleSettings.get(i).sortType;

            dzTitleSettings.add(titleItem);

        }
        startSaveDZMyTitleSettingImmediately( xmlFilename);
    }
}
