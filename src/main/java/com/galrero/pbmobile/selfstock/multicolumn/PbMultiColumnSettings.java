/*
 * Static accessors for the multi-column watchlist settings, all kept in the "pb_multi_column"
 * preference file. The cycle types are stored as one comma-joined string, the radio index as an
 * int (default 0) and the index-row flag as a boolean (default true). getCycles and saveCycles
 * round-trip the cycle list through that string.
 */
package com.galrero.pbmobile.selfstock.multicolumn;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.stockdetail.PbCycleBean;

import java.util.ArrayList;

/**
 * Settings of the multi-column watchlist: the five cycles of its buttons (minute trend, day,
 * 1, 5 and 15 minutes unless changed), the chosen button and whether the index row shows.
 */
public class PbMultiColumnSettings {

    public static final String PREF_FILE = "pb_multi_column";
    public static final String KEY_CYCLES = "cycles";
    public static final String KEY_RADIO = "radio_index";
    public static final String KEY_SHOW_INDEX = "show_index";
    /**
     * Its length, five, is the exact count getCycles accepts from storage.
     */
    public static final int[] DEFAULT_CYCLES = {PbCycleBean.TYPE_TREND, 0, 3, 5, 6};

    /**
     * The stored string is parsed, and any count other than DEFAULT_CYCLES.length falls back to
     * the defaults. Example: a saved "0,3" yields two entries, so all five defaults are returned.
     * An empty or missing value also gives the defaults.
     */
    public static ArrayList<PbCycleBean> getCycles() {
        ArrayList<PbCycleBean> cycles = new ArrayList<>();
        String saved = PbPreferenceEngine.getInstance().getString(PREF_FILE, KEY_CYCLES, "");
        if (!TextUtils.isEmpty(saved)) {
            for (String type : saved.split(",")) {
                cycles.add(new PbCycleBean(PbSTD.StringToInt(type)));
            }
        }
        if (cycles.size() != DEFAULT_CYCLES.length) {
            cycles.clear();
            for (int type : DEFAULT_CYCLES) {
                cycles.add(new PbCycleBean(type));
            }
        }
        return cycles;
    }

    /**
     * The viewType of each cycle is joined with commas, so types 0, 3 and 5 are stored as "0,3,5".
     * A list whose length is not five is stored as given, but the next getCycles returns the
     * defaults.
     */
    public static void saveCycles(ArrayList<PbCycleBean> cycles) {
        StringBuilder sb = new StringBuilder();
        for (PbCycleBean cycle : cycles) {
            if (sb.length() > 0) {
                sb.append(',');
            }
            sb.append(cycle.viewType);
        }
        PbPreferenceEngine.getInstance().saveString(PREF_FILE, KEY_CYCLES, sb.toString());
    }

    public static int getRadioCheckIndex() {
        return PbPreferenceEngine.getInstance().getInt(PREF_FILE, KEY_RADIO, 0);
    }

    public static void saveRadioCheckIndex(int index) {
        PbPreferenceEngine.getInstance().saveInt(PREF_FILE, KEY_RADIO, index);
    }

    public static boolean getShowIndexFlag() {
        return PbPreferenceEngine.getInstance().getBoolean(PREF_FILE, KEY_SHOW_INDEX, true);
    }

    public static void saveShowIndexFlag(boolean show) {
        PbPreferenceEngine.getInstance().saveBoolean(PREF_FILE, KEY_SHOW_INDEX, show);
    }
}
