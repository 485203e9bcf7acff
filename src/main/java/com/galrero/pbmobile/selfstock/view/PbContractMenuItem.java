package com.galrero.pbmobile.selfstock.view;

/**
 * One row of a contract menu: an id the click is matched by and the text it shows.
 */
public class PbContractMenuItem {
    public int menuId;
    public String menuText;

    public PbContractMenuItem(int menuId, String menuText) {
        this.menuId = menuId;
        this.menuText = menuText;
    }
}
