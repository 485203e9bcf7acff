package com.galrero.pbmobile.customui.render;

/**
 * A part of the detail page that reloads when the page shows another contract.
 */
public interface PbOnStockChange {

    void onStockChange();
}
