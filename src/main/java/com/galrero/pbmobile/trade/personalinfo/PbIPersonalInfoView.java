/*
 * Callbacks the page implements to redraw each part after the edit state changes.
 */
package com.galrero.pbmobile.trade.personalinfo;

/**
 * 个人信息页面:presenter 改变编辑状态后通知界面刷新
 */
public interface PbIPersonalInfoView {

    void updateEditMode();

    void updateEditable();

    void updateModifyBtn();

    void updateSaveBtn();
}
