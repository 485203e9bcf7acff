/*
 * Menu item that adds a price type string and an optional hint to its parent's integer value; the
 * four- and five-argument constructors also set that value, while the three-argument one leaves it
 * at its default.
 */
package com.galrero.pbmobile.trade.conditionalorder.model;

public class PbPriceMenuItem extends PbValueMenuItem {
    public String priceType;
    public String hint;

    public PbPriceMenuItem(int id, String title, String priceType) {
        super(id, title);
        this.priceType = priceType;
    }

    public PbPriceMenuItem(int id, String title, String priceType, int value) {
        super(id, title);
        this.priceType = priceType;
        this.value = value;
    }

    public PbPriceMenuItem(int id, String title, String priceType, int value, String hint) {
        // Chains to the four-argument constructor, so id, title, price type and value are set
        // before the hint.
        this(id, title, priceType, value);
        this.hint = hint;
    }
}
