package com.galrero.pbmobile.hq.slidingmenu;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

/**
 * The holder of the quote home's market pages: which market page is shown, the ids and names of
 * all of them, and the switch to another one or to the watchlist.
 */
public interface IPHQID {
    int getCurrentHQID();

    ArrayList<Integer> getHQIDs();

    ArrayList<String> getHQItems();

    void switchHQFragment(FragmentManager fm, int hqId, boolean isNotify);

    void switchSelfStockFragment(FragmentManager fm);
}
