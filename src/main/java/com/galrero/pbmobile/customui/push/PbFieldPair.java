package com.galrero.pbmobile.customui.push;

/**
 * One cell of a quote row: the text view (viewId) shows quote field fieldId; colored takes the
 * field's up/down colour.
 */
public class PbFieldPair {

    public int viewId;
    public int fieldId;
    public boolean colored;

    public PbFieldPair(int viewId, int fieldId) {
        this(viewId, fieldId, true);
    }

    public PbFieldPair(int viewId, int fieldId, boolean colored) {
        this.viewId = viewId;
        this.fieldId = fieldId;
        this.colored = colored;
    }
}
