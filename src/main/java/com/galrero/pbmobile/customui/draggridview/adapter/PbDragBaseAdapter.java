package com.galrero.pbmobile.customui.draggridview.adapter;

import android.content.Context;

import java.util.ArrayList;

/**
 * The draggable grid adapter the pages extend: PbOtherBaseAdapter (which logs as
 * "PbDragBaseAdapter") under the name the pages use.
 */
public abstract class PbDragBaseAdapter<T> extends PbOtherBaseAdapter<T> {

    public PbDragBaseAdapter(Context context, ArrayList<T> channelList) {
        super(context, channelList);
    }
}
