/*
 * Keeps the quote-detail bottom menu: definitions are read once from the PbDetailMenus.json
 * config, reordered by an id order saved in preferences, and given a "new" badge until clicked.
 * The constructor must fill originalMenus before initSortedMenus runs, because findMenuById
 * searches that list. The newMenuIds initializer has already run by then, so loadMenusFromFile can
 * strip clicked ids from it. Later calls change the same menu objects and the sortedMenus list in
 * place and write the changes back to preferences.
 */
package com.galrero.pbmobile.customui.render.line;

import android.app.Activity;
import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbFileService;
import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.customui.hqdetail.PbHqBottomBtnData;
import com.galrero.pbmobile.customui.hqdetail.PbThirdMenusData;
import com.galrero.uimanager.data.PbGlobalData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

public class PbHQMenuManger {

    public static PbHQMenuManger instance;

    /**
     * Creates the shared instance on first use; the activity matters only on that first call, and
     * later calls return the existing instance.
     */
    public static synchronized PbHQMenuManger getInstance(Activity activity) {
        if (instance==null) {
            instance = new PbHQMenuManger(activity);
        }
        return instance;
    }

    public static final String TAG = "PbHQMenuManger";
    /**
     * Menus in the user's order; saveCustomerMenuList empties and refills this same list object,
     * so references from getSortedMenus stay current.
     */
    public ArrayList<PbHqBottomBtnData> sortedMenus;
    /**
     * Titled menus in config file order; the objects findMenuById returns.
     */
    public ArrayList<PbHqBottomBtnData> originalMenus;
    /**
     * Clicked ids as stored in preferences, each followed by a comma.
     */
    public String clickedNewIds;
    public boolean moreClicked;//更多是否点击过
    public static final String FUNC_TIAOJD = "FUNC_TIAOJD";           //条件单
    public static final String FUNC_MINGX = "FUNC_MINGX";             //明细
    public static final String FUNC_QUJTJ = "FUNC_QUJTJ";             //区间统计
    public static final String FUNC_F10 = "FUNC_F10";                 //F10
    public static final String FUNC_BIANJFZ = "FUNC_BIANJFZ";         //编辑分组
    public static final String FUNC_XINW = "FUNC_XINW";               //新闻
    public static final String FUNC_LONGHB = "FUNC_LONGHB";           //龙虎榜
    public static final String FUNC_KUCCD = "FUNC_KUCCD";
    public static final String FUNC_ZIJLX = "FUNC_ZIJLX";             //资金流向
    public static final String FUNC_SHANDXD = "FUNC_SHANDXD";         //闪电下单
    public static final String FUNC_GUANLPZ = "FUNC_GUANLPZ";         //关联品种
    public static final String FUNC_FENX = "FUNC_FENX";
    public static final String FUNC_HUAX = "FUNC_HUAX";
    public static final String FUNC_HUAXXD = "FUNC_HUAXXD";
    public static final String FUNC_JIAOYI = "FUNC_JIAOYI";           //交易
    public static final String FUNC_YUJ = "FUNC_YUJ";                 //预警


    //新功能标记
    public List<String> newMenuIds = new CopyOnWriteArrayList<String>(new ArrayList<String>(){
        {
            add(FUNC_QUJTJ);
        }
    });

    public ArrayList<PbHqBottomBtnData> getFilteredMenus(List<String> filteredMenusList) {
        return getFilteredMenus(filteredMenusList,false);
    }
    /**
     * 获取有效的底部Menus(已经顺序排序)
     * @param filteredMenusList
     * @return
     */
    public ArrayList<PbHqBottomBtnData> getFilteredMenus(List<String> filteredMenusList,boolean isMiDu) {
        ArrayList<PbHqBottomBtnData> menus = new ArrayList<PbHqBottomBtnData>();
        List<PbHqBottomBtnData> menusMiDu = getSortedMenus();
        for (int i = 0; i < menusMiDu.size(); i++) {
            PbHqBottomBtnData menusDataMiDu = menusMiDu.get(i);
            if (menusDataMiDu != null) {
                if (isMiDu && menusDataMiDu instanceof PbThirdMenusData){
                    menus.add(menusDataMiDu);
                }else if (filteredMenusList.contains(menusDataMiDu.id)){
                    menus.add(menusDataMiDu);
                    // Because the id is removed, a later sorted entry with the same id is added
                    // only if the id occurs twice in the list.
                    filteredMenusList.remove(menusDataMiDu.id);
                }
            }
        }
        return menus;
    }

    public boolean getMoreClicked() {
        return moreClicked;
    }

    public ArrayList<PbHqBottomBtnData> getSortedMenus() {
        return sortedMenus;
    }

    /**
     * Example: saved order "B,A" with file menus A, B and C gives B, A, C: saved ids come first,
     * unknown ids are dropped, then unplaced file menus follow in file order. With no saved order
     * the result is empty.
     */
    public ArrayList<PbHqBottomBtnData> initSortedMenus() {
        String menuOrder = PbPreferenceEngine.getInstance().getString(
                "pref_name_hq_menu_setting",
                "pref_key_hq_menu_order", "");
        ArrayList<PbHqBottomBtnData> resultMenus = new ArrayList<PbHqBottomBtnData>();
        if (!TextUtils.isEmpty(menuOrder)) {
            String[] menuArray = menuOrder.split(",");
            for (String menuID : menuArray) {
                if (findMenuById(menuID) != null) {
                    resultMenus.add(findMenuById(menuID));
                }
            }
            if (originalMenus != null) {
                for (int i = 0; i < originalMenus.size(); i++) {
                    PbHqBottomBtnData menuData = originalMenus.get(i);
                    if (menuData != null && !resultMenus.contains(menuData)) {
                        resultMenus.add(menuData);
                    }
                }
            }
        }
        return resultMenus;
    }

    public PbHQMenuManger(Activity activity) {
        originalMenus = loadMenusFromFile(activity);
        sortedMenus = initSortedMenus();//得到一个未经过滤的列表
        //如果中途有设置过底部菜单的话，就要用设置过的当做 sorted menus
        if (sortedMenus.isEmpty()){
            sortedMenus.addAll(originalMenus);
        }
    }

    /**
     * Each titled item becomes a PbThirdMenusData when it has an eventId, otherwise a plain
     * PbHqBottomBtnData with a selected icon. Preferences then supply the clicked ids and the more
     * flag, and menus whose ids remain in newMenuIds get bNew set.
     */
    private ArrayList<PbHqBottomBtnData> loadMenusFromFile(Activity activity) {
        ArrayList<PbHqBottomBtnData> resultData = new ArrayList<>();

        String fileName = "PbDetailMenus.json";
        fileName = PbGlobalData.getInstance().getPbresConfPathWithFileName(fileName);
        PbFileService fileService = new PbFileService(activity);
        String jsonString = fileService.readFileWithPath(fileName);
        // Returning here skips the preference reads below, leaving clickedNewIds null and
        // moreClicked false.
        if (TextUtils.isEmpty(jsonString)) {
            return resultData;
        }
        JSONObject json = (JSONObject) JSONValue.parse(jsonString);
        if (json != null) {
            PbLog.d(TAG, "initOriginalFromFile: read and parse");
            String version = json.getAsString("version");
            String versionDate = json.getAsString("versionDate");
            JSONArray menusJson = (JSONArray) json.get("items");
            if (menusJson != null && menusJson.size() > 0) {
                for (Object menuItem : menusJson) {
                    JSONObject menuJson = (JSONObject) menuItem;
                    String menuTitle = menuJson.getAsString("title");
                    String imageURL = menuJson.getAsString("icon");
                    String menuID = menuJson.getAsString("id");
                    String eventId = menuJson.getAsString("eventId");
                    if (!TextUtils.isEmpty(menuTitle)) {
                        if (!TextUtils.isEmpty(eventId)) {
                            PbThirdMenusData thirdMenusData = new PbThirdMenusData();
                            thirdMenusData.id = menuID;
                            thirdMenusData.textStr = menuTitle;
                            thirdMenusData.imageRes = imageURL;
                            thirdMenusData.eventId = eventId;
                            resultData.add(thirdMenusData);
                        }else {
                            PbHqBottomBtnData pbHqBottomBtnData = new PbHqBottomBtnData();
                            pbHqBottomBtnData.id = menuID;
                            pbHqBottomBtnData.textStr = menuTitle;
                            pbHqBottomBtnData.imageRes = imageURL;
                            pbHqBottomBtnData.imageResChecked = menuJson.getAsString("icon_selected");
                            resultData.add(pbHqBottomBtnData);
                        }
                    }

                }
            }
        }


        clickedNewIds = PbPreferenceEngine.getInstance().getString("hq_detail_guide", "pb_trade_hq_menu_new", "");
        moreClicked = PbPreferenceEngine.getInstance().getBoolean("hq_detail_guide", "pb_trade_hq_menu_more", false);
        PbLog.d(TAG,"initOriginalFromFile:clickedNew= "+clickedNewIds);
        //将已点击过的菜单id从newMenuIds移除
        if (!TextUtils.isEmpty(clickedNewIds)){
            // split discards the trailing empty string left by the stored trailing comma.
            String strings[] = clickedNewIds.split(",");
            for (String menuItemId : strings) {
                if (newMenuIds.contains(menuItemId)){
                    newMenuIds.remove(menuItemId);
                }
            }
        }
        if (!resultData.isEmpty()) {
            for (PbHqBottomBtnData pbHqBottomBtnData : resultData) {
                for (String newMenuId : newMenuIds) {
                    if (newMenuId.equals(pbHqBottomBtnData.id)){
                        pbHqBottomBtnData.bNew = true;
                    }
                }
            }
        }
        return resultData;
    }

    /**
     * Linear search returning the first menu with an equal id, or null for an empty id.
     */
    private PbHqBottomBtnData findMenuById(String menuID) {
        if (TextUtils.isEmpty(menuID) || originalMenus == null) {
            return null;
        }
        for (PbHqBottomBtnData menuData : originalMenus) {
            if (menuID.equals(menuData.id)) {
                return menuData;
            }
        }
        return null;
    }

    /**
     * Persists the order as comma-joined ids, then copies menus into the existing sortedMenus
     * list.
     */
    public void saveCustomerMenuList(ArrayList<PbHqBottomBtnData> menus) {
        String menuOrder = buildMenuOrderString(menus);
        PbPreferenceEngine.getInstance().saveString(
                "pref_name_hq_menu_setting",
                "pref_key_hq_menu_order", menuOrder);

        if (sortedMenus == null) {
            sortedMenus = new ArrayList<>();
        }else {
            sortedMenus.clear();
        }
        sortedMenus.addAll(menus);
    }

    /**
     * Example: ids A and B build "A,B,", and the final comma is deleted to give "A,B"; null or
     * empty input gives null.
     */
    private String buildMenuOrderString(List<PbHqBottomBtnData> sortedMenus) {
        if (sortedMenus == null)
            return null;
        if (sortedMenus.isEmpty())
            return null;
        StringBuilder resultBuilder = new StringBuilder();
        for (int i = 0; i < sortedMenus.size(); i++) {
            resultBuilder.append(sortedMenus.get(i).id);
            resultBuilder.append(",");
        }
        if (resultBuilder.length() > 0) {
            resultBuilder.deleteCharAt(resultBuilder.length() - 1);
        }
        return resultBuilder.toString();
    }

    /**
     * Acts only for ids still marked new: it drops the id from newMenuIds, clears bNew on matching
     * entries in both lists, and appends "id," to the stored clicked ids, so the badge stays off
     * after a restart.
     */
    public void saveMenuClicked(PbHqBottomBtnData menu) {
        String menuId = menu.id;
        if (TextUtils.isEmpty(menuId)){
            return;
        }
        if (!newMenuIds.contains(menuId)){
            return;
        }
        newMenuIds.remove(menuId);
        for (PbHqBottomBtnData data : originalMenus) {
            if (menuId.equals(data.id)){
                data.bNew = false;
            }
        }
        for (PbHqBottomBtnData data : sortedMenus) {
            if (menuId.equals(data.id)){
                data.bNew = false;
            }
        }
        // clickedNewIds is null when the config file was empty, so it starts as an empty string
        // before the append.
        if(TextUtils.isEmpty(clickedNewIds)) {
            clickedNewIds = new String();
        }
        StringBuffer str = new StringBuffer(clickedNewIds);
        str.append(menuId).append(",");
        PbLog.d(TAG,"onMenuClick:saveStr= "+str.toString());
        clickedNewIds = str.toString();
        PbPreferenceEngine.getInstance().saveString("hq_detail_guide", "pb_trade_hq_menu_new", clickedNewIds);
    }

    public void saveMoreClicked(){
        // The flag is written only on its first change to true.
        if (!moreClicked){
            moreClicked = true;
            PbPreferenceEngine.getInstance().saveBoolean("hq_detail_guide", "pb_trade_hq_menu_more", moreClicked);
        }
    }

}
