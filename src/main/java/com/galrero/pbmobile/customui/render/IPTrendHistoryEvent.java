package com.galrero.pbmobile.customui.render;

import java.util.ArrayList;

/**
 * A trend chart of an earlier day, opened from a K-line: the days it can show, moving between
 * them and leaving.
 */
public interface IPTrendHistoryEvent {

    void gotoHistoryMode(ArrayList<Integer> historyDays, int index, IPTrendHistoryEvent followHandler);

    void moveToIndex(int index);

    void quitHistoryMode();

    int getTrendLastBase(int index);
}
