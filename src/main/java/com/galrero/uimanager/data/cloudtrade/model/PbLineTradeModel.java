/*
 * Extends the condition order model with three plain boolean flags, empty, isDragged and
 * isChecked, all false by default. The parent's isChanged and isButtonChanged compare against this
 * type.
 */
package com.galrero.uimanager.data.cloudtrade.model;

public class PbLineTradeModel extends PbConditionTradeModel  {
    public boolean empty = false;
    public boolean isDragged = false;
    public boolean isChecked = false;

    public boolean getIsChecked() {
        return isChecked;
    }

    /**
     * isEmpty and setEmpty read and write empty directly, with no inversion.
     */
    public boolean isEmpty() {
        return empty;
    }

    public void setEmpty(boolean empty) {
        this.empty = empty;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
