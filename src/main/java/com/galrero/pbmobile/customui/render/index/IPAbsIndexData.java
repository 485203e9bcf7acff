package com.galrero.pbmobile.customui.render.index;

import com.galrero.pbmobile.customui.render.index.indexgraph.IndexDrawInterface;
import com.galrero.pbmobile.customui.render.index.indexgraph.PbIndexBean;

import java.util.ArrayList;

/**
 * One chart area's indicator: the one drawn now, its place among the indicators the area can
 * switch to, and the switch.
 */
public interface IPAbsIndexData {

    IndexDrawInterface getIndexImpls();

    int getIndexPosition();

    ArrayList<PbIndexBean> getIndexBeans();

    void switchIndex(int position);

    /**
     * Switches to the next indicator of its kind (a tap on the area), after the last the first.
     */
    void setNext();
}
