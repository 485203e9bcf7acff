package com.galrero.pbmobile.stockdetail;

import android.text.TextUtils;

import com.galrero.commutils.fileutils.PbPreferenceEngine;

import java.util.ArrayList;

/**
 * The cycles a chart's cycle selector offers for one kind of contract ("QH", "WP", "GP", "ZS",
 * "GJS", "QQ"): the common ones shown as buttons and the others under "more". The cycle settings
 * page keeps a user's choice with saveCycles; without one the defaults apply.
 */
public class PbCycleManager {

    public static final String PREF_FILE = "pb_cycle_setting";

    public static final int[] DEFAULT_COMMON = {PbCycleBean.TYPE_TREND, 0, 2, 9, 3};
    public static final int[] DEFAULT_MORE = {1, 7, 8, 10, 11, 13, 5, 6, 14, 15};

    public String type;

    public PbCycleManager(String type) {
        this.type = type == null ? "" : type;
    }

    public ArrayList<Integer> getCommonCycleTypes() {
        return load("_common", DEFAULT_COMMON);
    }

    public ArrayList<Integer> getMoreCycleTypes() {
        return load("_more", DEFAULT_MORE);
    }

    public ArrayList<String> getCommonCycleStrings() {
        return names(getCommonCycleTypes());
    }

    public ArrayList<String> getMoreCycleStrings() {
        return names(getMoreCycleTypes());
    }

    /**
     * The common cycles with the trend button showing viewTypePyq (an option's own trend view,
     * such as 1001) in place of the plain minute trend.
     */
    public ArrayList<Integer> getCommonCycleTypes(int viewTypePyq) {
        ArrayList<Integer> types = getCommonCycleTypes();
        int index = types.indexOf(PbCycleBean.TYPE_TREND);
        if (index >= 0) {
            types.set(index, viewTypePyq);
        }
        return types;
    }

    public ArrayList<String> getCommonCycleStrings(int viewTypePyq) {
        return getCommonCycleStrings();
    }

    public ArrayList<Integer> getMoreCycleTypes(int viewTypePyq) {
        return getMoreCycleTypes();
    }

    public ArrayList<String> getMoreCycleStrings(int viewTypePyq) {
        return getMoreCycleStrings();
    }

    public void saveCycles(ArrayList<Integer> common, ArrayList<Integer> more) {
        PbPreferenceEngine.getInstance().saveString(PREF_FILE, type + "_common", join(common));
        PbPreferenceEngine.getInstance().saveString(PREF_FILE, type + "_more", join(more));
    }

    /**
     * The cycles whose technical signals can be switched on: every K-line cycle.
     */
    public static ArrayList<PbCycleBean> getTechSignalCycles() {
        ArrayList<PbCycleBean> cycles = new ArrayList<>();
        for (int t : DEFAULT_COMMON) {
            if (t != PbCycleBean.TYPE_TREND) {
                cycles.add(new PbCycleBean(t));
            }
        }
        for (int t : DEFAULT_MORE) {
            cycles.add(new PbCycleBean(t));
        }
        return cycles;
    }

    private ArrayList<Integer> load(String suffix, int[] defaults) {
        ArrayList<Integer> types = new ArrayList<>();
        String saved = PbPreferenceEngine.getInstance().getString(PREF_FILE, type + suffix, "");
        if (!TextUtils.isEmpty(saved)) {
            for (String s : saved.split(",")) {
                try {
                    types.add(Integer.parseInt(s.trim()));
                } catch (NumberFormatException e) {
                    // a damaged entry is skipped
                }
            }
        }
        if (types.isEmpty() && TextUtils.isEmpty(saved)) {
            for (int t : defaults) {
                types.add(t);
            }
        }
        return types;
    }

    private static ArrayList<String> names(ArrayList<Integer> types) {
        ArrayList<String> names = new ArrayList<>();
        for (Integer t : types) {
            names.add(PbCycleBean.getCycleName(t));
        }
        return names;
    }

    private static String join(ArrayList<Integer> types) {
        StringBuilder sb = new StringBuilder();
        if (types != null) {
            for (Integer t : types) {
                if (sb.length() > 0) {
                    sb.append(',');
                }
                sb.append(t);
            }
        }
        return sb.toString();
    }
}
