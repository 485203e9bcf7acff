/*
 * Cancelable-order list of the gold order page, which keeps the option list's behaviour but hides
 * its batch-cancel bar.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.os.Handler;

/**
 * 黄金下单页的可撤单列表：同期权可撤单列表(点击一行发 100011，arg1 为行号)，不设批量撤单栏
 */
public class PbGjsKCView extends PbQqKCView {

    public PbGjsKCView(Context context, Handler handler) {
        super(context, handler);
        drawbackLayout.setVisibility(GONE);
    }
}
