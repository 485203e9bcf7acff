package com.galrero.pbmobile.customui.render.line;

import com.galrero.pbmobile.customui.render.line.lines.PbLineItem;

/**
 * 画线页面中选中（获得焦点）的画线改变时的回调
 */
public interface PbLineFocusChangeListener {
    /**
     * @param lineItem 新选中的画线，没有选中时为 null
     */
    void onLineFocusChanged(PbLineItem lineItem);
}
