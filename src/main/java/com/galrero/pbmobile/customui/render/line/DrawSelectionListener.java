package com.galrero.pbmobile.customui.render.line;

import com.galrero.pbmobile.customui.render.line.data.Setting;

/**
 * 画线设置面板的选择回调
 */
public interface DrawSelectionListener {
    /**
     * 选中画线的设置（分割比例、标签位置）改变
     */
    void onSettingChanged(Setting setting);

    /**
     * 画线窗口选了一种线型，之后在图上点出它的控制点
     */
    void onLineTypeSelected(int lineType);
}
