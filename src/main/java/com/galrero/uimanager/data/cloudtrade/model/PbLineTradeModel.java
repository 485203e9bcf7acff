package com.galrero.uimanager.data.cloudtrade.model;

public class PbLineTradeModel extends PbConditionTradeModel  {
    public boolean isCreated = false;
    public boolean isDragged = false;
    public boolean isChecked = false;

    public boolean getIsChecked() {
        return isChecked;
    }

    /**
     * isEmpty and setEmpty read and write isCreated directly, with no inversion.
     */
    public boolean isEmpty() {
        return isCreated;
    }

    public void setEmpty(boolean empty) {
        isCreated = empty;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
    }
}
