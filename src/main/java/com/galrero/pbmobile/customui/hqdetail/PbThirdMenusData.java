package com.galrero.pbmobile.customui.hqdetail;

/**
 * A bottom-menu entry that a third party handles: a click sends its eventId.
 */
public class PbThirdMenusData extends PbHqBottomBtnData {

    public String eventId;
}
