/*
 * Contract menu item that carries an integer value. The (title, value) constructor also uses the
 * value as the item id, while the (id, title) constructor leaves the value at 0.
 */
package com.galrero.pbmobile.trade.conditionalorder.model;

import com.galrero.pbmobile.selfstock.view.PbContractMenuItem;

public class PbValueMenuItem extends PbContractMenuItem {
    public int value;

    public PbValueMenuItem(int id, String title) {
        super(id, title);
    }

    public PbValueMenuItem(String title, int value) {
        super(value, title);
        this.value = value;
    }
}
