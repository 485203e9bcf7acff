/*
 * Holds a button's text resource id and the function id it reports.
 */
package com.galrero.pbmobile.startup;

public class PbIntroBtnBean {

    public int textResId;
    public int funcId;

    public PbIntroBtnBean(int textResId, int funcId)
    {
        this.textResId = textResId;
        this.funcId = funcId;
    }
}
