package com.galrero.pbmobile.settings;

/**
 * 均线参数: the name of one average line (MA1..), its day count as edited, and its remark.
 */
public class PbJXParam {
    public String name;
    public String editDay;
    public String remark;

    public PbJXParam(String name, String editDay, String remark) {
        this.name = name;
        this.editDay = editDay;
        this.remark = remark;
    }

    public String getJXName() {
        return name;
    }

    public String getJXEditDay() {
        return editDay;
    }

    public void setJXEditDay(String editDay) {
        this.editDay = editDay;
    }

    public String getJXR() {
        return remark;
    }
}
