package com.galrero.pbmobile.customui.hqdetail;

/**
 * One entry of the detail page's bottom menu (PbDetailMenus.json): id, title, icon names and
 * whether it shows the "new" badge.
 */
public class PbHqBottomBtnData {

    public String id;
    public String textStr;
    public String imageRes;
    public String imageResChecked;
    public boolean bNew;
}
