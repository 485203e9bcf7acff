package com.galrero.pbmobile.customui.push;

import com.galrero.hqunit.data.PbCodeInfo;

import java.util.ArrayList;

/**
 * A view of quotes that redraws the contracts the quote server pushed.
 */
public interface PbPushUpdate {

    void onContractsPush(ArrayList<PbCodeInfo> obj);
}
