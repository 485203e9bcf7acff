/*
 * Names the engine's modules, each constant carrying its identifier string, which getName returns.
 */
package com.galrero.h5browser.engine.impl;

public enum PbMODULE_NAME {

    HQ("HQ"),
    SYS("SYS"),
    WS("WS"),
    WT("WT"),
    ZX("ZX"),
    YTZ("YTZ");

    public final String name;

    private PbMODULE_NAME(String s) {

        name = s;
    }

    public String getName() {

        return name;
    }
}
