/*
 * Keeps the history as a JSON array of objects with string fields market, code, name and groupFlag
 * under one preference key. Loading parses the array and appends the blank row. addToHistory
 * rebuilds the list from its argument and saves it without the blank row before adding that row
 * back, so the stored data never holds a blank entry.
 */
package com.galrero.pbmobile.search;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.uimanager.data.PbStockSearchDataItem;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.util.ArrayList;

/**
 * The search history: the contracts opened from the search page, newest first, at most
 * MAX_HISTORY, kept in the preferences. The lists handed to the search page end in a blank item,
 * the row that clears the history.
 */
public class PbSearchHistoryTool {

    public static final int MAX_HISTORY = 20;
    public static final String PREF_FILE = "pb_search_history";
    public static final String PREF_KEY = "pb_key_search_history";

    public static ArrayList<PbStockSearchDataItem> initHistorySearchResultFromFile() {
        ArrayList<PbStockSearchDataItem> items = new ArrayList<>();
        String saved = PbPreferenceEngine.getInstance().getString(PREF_FILE, PREF_KEY, "");
        // An empty or non-array value gives just the blank row, and non-object elements are
        // skipped.
        Object parsed = saved.isEmpty() ? null : JSONValue.parse(saved);
        if (parsed instanceof JSONArray) {
            for (Object one : (JSONArray) parsed) {
                if (!(one instanceof JSONObject)) {
                    continue;
                }
                JSONObject obj = (JSONObject) one;
                PbStockSearchDataItem item = new PbStockSearchDataItem();
                // Numbers are stored as strings and cast down to short.
                item.market = (short) PbSTD.StringToInt(obj.getAsString("market"));
                item.code = obj.getAsString("code");
                item.name = obj.getAsString("name");
                item.groupFlag = (short) PbSTD.StringToInt(obj.getAsString("groupFlag"));
                items.add(item);
            }
        }
        items.add(blankItem());
        return items;
    }

    /**
     * Puts item first (dropping an older entry of the same contract), keeps MAX_HISTORY entries and
     * the trailing blank row, and saves the list.
     */
    public static ArrayList<PbStockSearchDataItem> addToHistory(ArrayList<PbStockSearchDataItem> items, PbStockSearchDataItem item) {
        ArrayList<PbStockSearchDataItem> result = new ArrayList<>();
        if (item != null && !isBlank(item)) {
            result.add(item);
        }
        if (items != null) {
            for (PbStockSearchDataItem one : items) {
                // Drops nulls, blank rows (including a trailing clear row passed back in) and any
                // older copy of the new contract.
                if (one == null || isBlank(one) || (item != null && sameContract(one, item))) {
                    continue;
                }
                // The new item counts toward the cap, so 20 stored entries plus a new one keep the
                // new one and the first 19 old ones.
                if (result.size() < MAX_HISTORY) {
                    result.add(one);
                }
            }
        }
        // Saved before the blank row is appended, so that row is never persisted.
        save(result);
        result.add(blankItem());
        return result;
    }

    public static void clearHistorySearchResultFromFile() {
        // Writes an empty string, which loading treats as no history.
        PbPreferenceEngine.getInstance().saveString(PREF_FILE, PREF_KEY, "");
    }

    private static void save(ArrayList<PbStockSearchDataItem> items) {
        JSONArray array = new JSONArray();
        for (PbStockSearchDataItem item : items) {
            JSONObject obj = new JSONObject();
            obj.put("market", PbSTD.IntToString(item.market));
            obj.put("code", item.code);
            obj.put("name", item.name);
            obj.put("groupFlag", PbSTD.IntToString(item.groupFlag));
            array.add(obj);
        }
        PbPreferenceEngine.getInstance().saveString(PREF_FILE, PREF_KEY, array.toJSONString());
    }

    private static boolean sameContract(PbStockSearchDataItem a, PbStockSearchDataItem b) {
        // Compares market and code only; group flag is ignored, and a null code never matches.
        return a.market == b.market && a.code != null && a.code.equals(b.code);
    }

    public static boolean isBlank(PbStockSearchDataItem item) {
        // A null or empty code marks the clear row; such items are never stored or deduplicated.
        return item.code == null || item.code.isEmpty();
    }

    private static PbStockSearchDataItem blankItem() {
        PbStockSearchDataItem item = new PbStockSearchDataItem();
        item.market = 0;
        item.code = "";
        item.name = "";
        return item;
    }
}
