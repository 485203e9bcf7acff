/*
 * Parses a market-menu XML file from the app's files directory into PbCUserMarket objects. Each
 * market holds menus, and each menu holds rules. initHqMarket then flattens that tree into a rule
 * list, a map from market ID to server type, and a set of market IDs on each market. The getters
 * only expose what initHqMarket last built, so before it runs they give null or, for
 * getMarketList, an empty list. Parsing also fills ruleTypes under "marketID_code" keys, and
 * getRuleType reads it.
 */
package com.galrero.pbkit.config.system;

import android.content.Context;
import android.text.TextUtils;
import android.util.Xml;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbCUserMarket;
import com.galrero.uimanager.data.PbCUserMarketMenu;
import com.galrero.uimanager.data.PbCUserMarketMenuRule;
import com.galrero.uimanager.data.PbGlobalData;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.xmlpull.v1.XmlPullParser;

/**
 * @Desc 从XML文件中解析出市场配置以及市场具体菜单和商品信息
 */
public class PbMarketHqConfig implements IPbMarketHqConfig {

    public final static String TAG = "PbMarketHqConfig";

    public String xmlVersion = "1.0";       //市场和菜单配置文件的版本号
    public String configFilename = null;           //自定义市场列表和菜单列表配置文件名
    public String hqMarketFilename = null;          //行情市场列表配置文件名
    public ArrayList<PbCUserMarket> settingList;             //市场列表和菜单列表
    public ArrayList<PbCUserMarketMenuRule> ruleList;               //市场商品配置列表
    /**
     * Rule types are added during parsing and are never cleared, so a later parse overwrites
     * matching keys but keeps entries whose keys no longer appear.
     */
    public HashMap<String, String> ruleTypes; //市场商品配置的类型 key为market_code，value为type
    public HashMap<String, String> marketServerTypes;  //市场商品配置的服务器类型，key为marketid，value为服务器类型

    public Context context;

    public PbMarketHqConfig() {
    }

    public PbMarketHqConfig(Context context, String configFilename, String hqMarketFilename) {
        this.context = context;
        this.configFilename = configFilename;
        this.hqMarketFilename = hqMarketFilename;
    }

    /**
     * 从自定义市场列表和菜单列表配置文件中读取数据
     */
    private ArrayList<PbCUserMarket> parseMarketXml(String fileName) {
        InputStream inputStream = null;
        try {
            // Without a context the file path cannot be built, so it returns null and initHqMarket
            // ends up with no markets.
            if (context == null) {
                return null;
            }
            // The path is the app's files directory joined with the resource-config path that
            // PbGlobalData builds for the file name.
            String strMarketSettingFilePath = context.getFilesDir().getAbsolutePath()
                    + "/" + PbGlobalData.getInstance().getPbresConfPathWithFileName(fileName);
            File file = new File(strMarketSettingFilePath);
            if (!file.exists()) {
                throw new RuntimeException("file missing: \r\n" + strMarketSettingFilePath);
            }
            inputStream = new FileInputStream(file);
            // 使用解析Android自带的pull解析
        } catch (Exception e) {
            e.printStackTrace();
        }

        XmlPullParser parser = Xml.newPullParser();
        ArrayList<PbCUserMarket> pbcUserMarketArray = null;
        PbCUserMarket pbcUserMarket = null;
        PbCUserMarketMenu pbcUserMarketMenu = null;
        ArrayList<PbCUserMarketMenuRule> menuRules = null;
        try {
            parser.setInput(inputStream, "UTF-8");
            int eventType = parser.getEventType();
            // The pull parser is advanced one event at a time. Each tag is handled when it starts
            // or ends, and parser.next() at the bottom of the loop moves on.
            while (eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_DOCUMENT:
                        if (pbcUserMarketArray == null) {
                            pbcUserMarketArray = new ArrayList<>();
                        }
                        // The result list is created and emptied only at the document start event.
                        pbcUserMarketArray.clear();
                        break;
                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if (name.equalsIgnoreCase("pbmarkets")) {
                            xmlVersion = parser.getAttributeValue(null, "version");
                        } else if (name.equalsIgnoreCase("pbmarket")) {
                            String objName = parser.getAttributeValue(null, "name");
                            String marketID = parser.getAttributeValue(null, "id");
                            String marketID1 = parser.getAttributeValue(null, "id1");
                            String marketID2 = parser.getAttributeValue(null, "id2");
                            String marketID3 = parser.getAttributeValue(null, "id3");
                            String carCode = parser.getAttributeValue(null, "cd");
                            String serverType = parser.getAttributeValue(null, "serverType");

                            pbcUserMarket = new PbCUserMarket(objName, marketID, marketID1, marketID2, marketID3, carCode, new ArrayList<PbCUserMarketMenu>());
                            pbcUserMarket.mServerType = serverType;
                        } else if (pbcUserMarket != null) {
                            if (name.equalsIgnoreCase("image")) {
                                // 图标名去掉4个字符的扩展名
                                pbcUserMarket.NormalIcon = parser.getAttributeValue(null, "normal");
                                // For example, "quote.png" becomes "quote", while a value of four
                                // or fewer characters is kept unchanged.
                                if (pbcUserMarket.NormalIcon.length() > 4) {
                                    pbcUserMarket.NormalIcon = pbcUserMarket.NormalIcon.substring(0, pbcUserMarket.NormalIcon.length() - 4);
                                }

                                pbcUserMarket.PressIcon = parser.getAttributeValue(null, "focus");
                                if (pbcUserMarket.PressIcon.length() > 4) {
                                    pbcUserMarket.PressIcon = pbcUserMarket.PressIcon.substring(0, pbcUserMarket.PressIcon.length() - 4);
                                }
                            } else if (name.equalsIgnoreCase("MenuName")) {
                                String name1 = parser.getAttributeValue(null, "title");
                                String groupCode1 = parser.getAttributeValue(null, "zsGroupCode");
                                String breedCode = parser.getAttributeValue(null, "breedCode");
                                pbcUserMarketMenu = new PbCUserMarketMenu(name1, groupCode1, breedCode, null);
                                // Each menu gets a fresh rule list, and the Rule tags inside it
                                // add to that list.
                                menuRules = new ArrayList<>();
                            } else if (name.equalsIgnoreCase("Rule")) {
                                String category = parser.getAttributeValue(null, "Category");
                                String groupCode = parser.getAttributeValue(null, "GroupCode");
                                String marketID = parser.getAttributeValue(null, "MarketID");
                                String code = parser.getAttributeValue(null, "Code");
                                String type = parser.getAttributeValue(null, "Type");
                                String serType = parser.getAttributeValue(null, "serverType");
                                // Only the exact attribute value "1" marks the rule as using the
                                // local code table.
                                boolean localCodeTable = "1".equals(parser.getAttributeValue(null, "LocalCodeTable"));
                                if (!TextUtils.isEmpty(type)) {
                                    if (ruleTypes == null) {
                                        ruleTypes = new HashMap<>();
                                    }
                                    // For example, MarketID "1000" and Code "ABC" give the key
                                    // "1000_ABC". A later rule with the same key and a non-empty
                                    // type replaces the earlier type.
                                    String key = marketID + "_" + code;
                                    ruleTypes.put(key, type);
                                }
                                PbCUserMarketMenuRule pbcUserMarketMenuRule = new PbCUserMarketMenuRule(category, groupCode, marketID, code, type);
                                pbcUserMarketMenuRule.isLocalCodeTable = localCodeTable;
                                pbcUserMarketMenuRule.mServerType = serType;
                                menuRules.add(pbcUserMarketMenuRule);
                            }
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        // The menu receives its collected rules when the Rules element closes. The
                        // menu is added to its market when MenuName closes, and the contains check
                        // drops a menu equal to one already listed.
                        if (parser.getName().equalsIgnoreCase("Rules")) {
                            pbcUserMarketMenu.setUserMarketMenuRules(menuRules);
                        } else if (parser.getName().equalsIgnoreCase("MenuName")) {
                            if (!pbcUserMarket.getMarketMenuList().contains(pbcUserMarketMenu)) {
                                pbcUserMarket.getMarketMenuList().add(pbcUserMarketMenu);
                            }
                        } else if (parser.getName().equalsIgnoreCase("pbmarket")) {
                            // A market enters the result only when its closing tag is reached.
                            pbcUserMarketArray.add(pbcUserMarket);
                        }
                        break;
                    default:
                        break;
                }
                eventType = parser.next();
            }
            inputStream.close();

            return pbcUserMarketArray;

        } catch (Exception e) {
            e.printStackTrace();
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception closeException) {
                    closeException.printStackTrace();
                }
            }
            // If parsing fails part-way, it returns whatever markets were completed before the
            // error.
            return pbcUserMarketArray;
        }
    }

    @Override
    public ArrayList<PbCUserMarketMenuRule> getRuleList() {
        return ruleList;
    }

    @Override
    public ArrayList<String> getMarketList() {
        if (marketServerTypes != null) {
            Set<String> set = marketServerTypes.keySet();
            if (set != null) {
                // The keys are the market IDs registered by initHqMarket, in HashMap iteration
                // order rather than file order.
                ArrayList<String> arrayList = new ArrayList<>(set);
                return arrayList;
            }
        }
        return new ArrayList<>();
    }

    @Override
    public HashMap<String, String> getMarketListWithServerType() {
        return marketServerTypes;
    }

    @Override
    public ArrayList<PbCUserMarket> getSettingList() {
        return settingList;
    }

    @Override
    public int getRuleType(int marketID, String code) {
        // A non-positive market ID or an empty code returns 0 without a lookup.
        if (marketID <= 0 || TextUtils.isEmpty(code)) {
            return 0;
        }
        // The key has to match the "marketID_code" form written during parsing, with the integer
        // ID turned back into text.
        String key = PbSTD.IntToString(marketID) + "_" + code;
        if (ruleTypes != null) {
            return PbSTD.StringToInt(ruleTypes.get(key));
        }
        return 0;
    }

    public void initHqMarket() {
        // This only ensures ruleTypes exists; it is not cleared before parsing.
        if (ruleTypes == null) {
            ruleTypes = new HashMap<>();
        }
        // The file is parsed again on every call.
        settingList = parseMarketXml(hqMarketFilename);

        if (marketServerTypes == null) {
            marketServerTypes = new HashMap<>();
        }
        // The map and the rule list are emptied so that a repeated call rebuilds them rather than
        // accumulating results.
        marketServerTypes.clear();

        if (ruleList == null) {
            ruleList = new ArrayList<>();
        } else {
            ruleList.clear();
        }

        if (settingList != null) {
            for (PbCUserMarket pbCUserMarket : settingList) {
                // Each market's ID set is rebuilt from its own rules.
                if (pbCUserMarket.mMarketIdList == null) {
                    pbCUserMarket.mMarketIdList = new HashSet<>();
                } else {
                    pbCUserMarket.mMarketIdList.clear();
                }
                String serverType = pbCUserMarket.mServerType;
                for (PbCUserMarketMenu userMarketMenu : pbCUserMarket.getMarketMenuList()) {
                    for (PbCUserMarketMenuRule pbCUserMarketMenuRule : userMarketMenu.mRules) {
                        // The contains check skips a rule equal to one already collected, even
                        // across different markets.
                        if (!ruleList.contains(pbCUserMarketMenuRule)) {
                            ruleList.add(pbCUserMarketMenuRule);
                        }

                        // 市场配置的服务器类型优先于规则配置的
                        String serverType_Rule = serverType;
                        // The rule's own server type is used only when its market has none.
                        if (TextUtils.isEmpty(serverType)){
                            serverType_Rule = pbCUserMarketMenuRule.mServerType;
                        }

                        // The first qualifying rule for a market ID decides its server type. Rules
                        // marked for the local code table never register, so a market ID that only
                        // appears in such rules is missing from getMarketList.
                        if (!marketServerTypes.containsKey(pbCUserMarketMenuRule.mMarketID)
                                && !pbCUserMarketMenuRule.isLocalCodeTable) {
                            marketServerTypes.put(pbCUserMarketMenuRule.mMarketID, serverType_Rule);
                        }

                        // The set gets every rule's market ID, including local-code-table rules
                        // that were left out of marketServerTypes.
                        pbCUserMarket.mMarketIdList.add(String.valueOf(pbCUserMarketMenuRule.mMarketID));
                    }
                }
            }
        }
    }

}
