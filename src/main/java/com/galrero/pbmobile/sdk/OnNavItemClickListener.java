/*
 * A single callback the bottom navigation invokes with the chosen item's index.
 */
package com.galrero.pbmobile.sdk;

/**
 * 底部导航项被选中时的回调，position为导航项序号
 */
public interface OnNavItemClickListener {
    void onNavItemClick(int position);
}
