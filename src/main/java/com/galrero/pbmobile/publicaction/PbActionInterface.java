/*
 * A single callback reporting whether a control's action succeeded.
 */
package com.galrero.pbmobile.publicaction;

/**
 * 控件动作完成的通知
 */
public interface PbActionInterface {
    void onAction(boolean success);
}
