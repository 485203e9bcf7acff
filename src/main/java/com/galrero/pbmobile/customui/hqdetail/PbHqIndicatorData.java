package com.galrero.pbmobile.customui.hqdetail;

import java.util.ArrayList;

/**
 * The choices of a PbHqIndicatorLayout: the common types shown as buttons with their names, and
 * the types behind its "more" button (none unless a page gives them).
 */
public abstract class PbHqIndicatorData {

    public abstract ArrayList<String> initCommonTypeNames();

    public abstract ArrayList<Integer> initCommonTypes();

    public ArrayList<String> initMoreTypeNames() {
        return new ArrayList<String>();
    }

    public ArrayList<Integer> initMoreTypes() {
        return new ArrayList<Integer>();
    }
}
