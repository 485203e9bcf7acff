/*
 * Declares what a host object supplies to the views in this package: the hosting Activity, the
 * current PbStockRecord, the up and down record lists, a sort direction per type, a hot-option
 * list and title settings. It also declares callbacks for list scrolling, reordering and
 * long-press menus, and inherits the header-attribute and horizontal-scroll listener methods.
 */
package com.galrero.pbmobile.hq.qiquan;

import android.app.Activity;
import android.content.DialogInterface;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.home.PbHQHeadAttrListener;
import com.galrero.pbmobile.home.PbOnHScrollListener;
import com.galrero.uimanager.data.PbMyTitleSetting;

import java.util.ArrayList;

public interface IPQiQuanData extends PbHQHeadAttrListener, PbOnHScrollListener {
    ArrayList<String> getXQJDataList();

    void initHotOptionList();

    Activity getActivityContext();

    PbStockRecord getCurrentBiaoDiData();

    ArrayList<PbStockRecord> getQiQuanUpData();

    ArrayList<PbStockRecord> getQiQuanDownData();

    boolean getQiQuanAscendOrder(int type);

    void setQiQuanAscendOrder(boolean ascend, int commitType);

    int getPZPosition();

    ArrayList<PbStockRecord> getCurrentHotOptionList();

    ArrayList<PbMyTitleSetting> getTitleSetting();

    void onListScrollChanged(int id, int offset);

    /**
     * Takes the same (ascend, commitType) pair as setQiQuanAscendOrder; how the two differ is left
     * to the implementation.
     */
    void changeDataViaAscendOrder(boolean ascend, int commitType);

    void qiquanViewItemLongClickMenu(PbCodeInfo codeInfo, DialogInterface.OnDismissListener dismissListener);
}
