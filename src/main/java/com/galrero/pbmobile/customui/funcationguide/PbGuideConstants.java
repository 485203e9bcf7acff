package com.galrero.pbmobile.customui.funcationguide;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.galrero.commutils.fileutils.PbPreferenceEngine;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The one-time guides: which guide (number) a screen offers, in order, with its picture; whether a
 * guide was shown already (preference file hq_detail_guide, key = its number).
 */
public class PbGuideConstants {

    public static final String PREF_FILE = "hq_detail_guide";

    public static String imageOf(int funNo) {
        return "pb_guide_" + funNo + "_img";
    }

    public static Map<Integer, String> mapOf(int... funNos) {
        LinkedHashMap<Integer, String> map = new LinkedHashMap<>();
        for (int funNo : funNos) {
            map.put(funNo, imageOf(funNo));
        }
        return map;
    }

    /**
     * Guides of the quote detail page.
     */
    public static Map<Integer, String> getHqDetailGuideSparseArray() {
        return mapOf(1, 2, 3, 4, 5, 6, 7, 8, 14, 15, 22, 23);
    }

    /**
     * Guides of the futures detail drawer and bottom menu.
     */
    public static Map<Integer, String> getHQMenuMap() {
        return mapOf(9, 11, 20, 21);
    }

    /**
     * Guides of the watchlist and quote list.
     */
    public static Map<Integer, String> getSelfOrHQGuideSparseArray() {
        return mapOf(29, 28);
    }

    public static boolean hasShowed(int funNo) {
        return PbPreferenceEngine.getInstance().getBoolean(PREF_FILE, String.valueOf(funNo), false);
    }

    /**
     * Records the guide as shown when its popup is on screen; false when it is not.
     */
    public static boolean setShowed(PbGuidePop pop, int funNo) {
        if (pop == null || !pop.isShowed()) {
            return false;
        }
        PbPreferenceEngine.getInstance().saveBoolean(PREF_FILE, String.valueOf(funNo), true);
        return true;
    }

    public static boolean isValidContext(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isValidContext(Fragment fragment) {
        return fragment != null && fragment.isAdded() && isValidContext(fragment.getActivity());
    }
}
