package com.galrero.pbmobile.customui.push;

import com.galrero.hqunit.data.PbCodeInfo;

import java.util.List;

/**
 * Rows of a pushed list: the contracts shown, in order, and the page's record for each.
 */
public interface PbPushDataInput<T> {

    List<PbCodeInfo> getContracts();

    List<T> getListDatas();
}
