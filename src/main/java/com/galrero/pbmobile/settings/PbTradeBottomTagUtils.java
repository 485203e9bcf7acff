/*
 * Decides which bottom tabs a futures trade screen shows and in what order. The configured tag
 * list comes from the trade config, or from DEFAULT_TAG_STRING when that is empty, and the user's
 * saved order comes from preferences. getBottomStrings keeps the saved order only when it matches
 * the configured set, and getTradeBottoms then maps each name to a view constant. saveRelocated
 * writes a new order back as a "|"-joined string.
 */
package com.galrero.pbmobile.settings;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbkit.config.system.PbTradeConfigJson;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class PbTradeBottomTagUtils {
    public static final int VIEW_POSITION = 0;//持仓
    public static final int VIEW_CANCELLABLE = 1;//可撤委托
    public static final int VIEW_ENTRUST = 2;//委托
    public static final int VIEW_DEALINGS = 3;//成交
    public static final int VIEW_SELF = 4;//自选
    public static final int VIEW_DETAIL = 5;//明细
    public static final int VIEW_TREND = 6;//走势

    public static final String SEPARATOR = "|";
    /**
     * Names that have no entry in this map are dropped by getTradeBottoms.
     */
    public static HashMap<String, Integer> tagIndexes = new HashMap<>();

    static {
        tagIndexes.put("持仓", VIEW_POSITION);
        tagIndexes.put("可撤", VIEW_CANCELLABLE);
        tagIndexes.put("成交", VIEW_DEALINGS);
        tagIndexes.put("走势", VIEW_TREND);
        tagIndexes.put("自选", VIEW_SELF);
        tagIndexes.put("委托", VIEW_ENTRUST);
        tagIndexes.put("明细", VIEW_DETAIL);
    }

    public static final String DEFAULT_TAG_STRING = "持仓|可撤|成交|走势|自选|委托|明细";

    public static String[] getSavedBottomTags(){
        String str = PbPreferenceEngine.getInstance().getString("MySettingConfig",
                "trade_future_bottoms","");
        return splitTags(str);
    }

    public static String[] getConfiguredBottomTags(){
        String str = PbTradeConfigJson.getInstance().getFutureTradeOrderTag();
        if(TextUtils.isEmpty(str)){
            str = DEFAULT_TAG_STRING;
        }
        return splitTags(str);
    }

    public static String[] splitTags(String str){
        // String.split takes a regex, where "|" means alternation, so it is escaped. "A|B" gives
        // ["A","B"], and an empty string gives [""], a one-element array.
        String[] strings = str.split("\\"+SEPARATOR);
        return strings;
    }

    public static ArrayList<String> getBottomStrings(){
        ArrayList<String> tags = new ArrayList<>();
        List<String> configTags = Arrays.asList(getConfiguredBottomTags());
        List<String> prefTags = Arrays.asList(getSavedBottomTags());
        // When nothing has been saved, this logs an empty string, because the split still returns
        // one element.
        PbLog.d("PbQuickTrade", " PbTradeBottomTagUtils get pref bottoms:"+prefTags.get(0));
        // With nothing saved, the saved list has size 1 against the 7 default tags, so the
        // configured order is used. The same 7 tags saved in a different order pass both checks,
        // and the saved order is kept.
        if(prefTags.size() != configTags.size()){
            tags.addAll(configTags);
        }else{
            if(configTags.containsAll(prefTags)){
                tags.addAll(prefTags);
            }else{
                tags.addAll(configTags);
            }
        }

        return tags;
    }

    public static ArrayList<BottomTag> getTradeBottoms(){
        List<String> bottoms = getBottomStrings();
        ArrayList<BottomTag> tags = new ArrayList<>();
        if(bottoms == null || bottoms.size() == 0){
            return tags;
        }
        for(String b:bottoms){
            // Unknown names are skipped, so the result can be shorter than the string list.
            if(tagIndexes.get(b)!=null){
                tags.add(new BottomTag(b,tagIndexes.get(b)));
            }
        }
        return tags;
    }

    public static void saveRelocated(List<String> relocated){
        // A null or empty list writes nothing, which leaves the previously saved order in place.
        if(relocated != null && relocated.size()!=0){
            StringBuilder sb = new StringBuilder();
            for(int i=0; i<relocated.size(); i++){
                sb.append(relocated.get(i));
                // The separator goes only between items, so ["A","B","C"] is saved as "A|B|C" with
                // no trailing "|".
                if(i!=relocated.size()-1){
                    sb.append(SEPARATOR);
                }
            }
            PbLog.d("PbQuickTrade"," save bottom tag pref:"+sb.toString());
            PbPreferenceEngine.getInstance().saveString("MySettingConfig",
                    "trade_future_bottoms",sb.toString());
        }
    }


    /**
     * Pairs a tab's display name with its VIEW_* constant from tagIndexes.
     */
    public static class BottomTag{
        public String name;
        public int tag;

        public BottomTag(String n, int t){
            name = n;
            tag = t;
        }
    }
}
