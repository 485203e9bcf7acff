package com.galrero.pbmobile.selfstock;

/**
 * Told when a watchlist edit changed the contracts of a group or the groups themselves.
 */
public interface PbOnSelfChangeListener {
    void onSelfContractChange();

    void onSelfGroupChange();
}
