/*
 * Single no-argument method; implementers react to the removal in onRemove.
 */
package com.galrero.pbmobile.customui.render.line.view;

/**
 * 区间统计线被关闭时的回调
 */
public interface RemoveCallback {
    void onRemove();
}
