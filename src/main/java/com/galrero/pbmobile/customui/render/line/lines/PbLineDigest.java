/*
 * One row of a saved-lines list: a contract and cycle, the line types stored for it, and a checked
 * flag.
 */
package com.galrero.pbmobile.customui.render.line.lines;

import java.util.ArrayList;

/**
 * 画线管理列表中的一项：某合约某周期下保存的画线类型
 */
public class PbLineDigest {
    public int marketId;
    public String contractId;
    public String name;
    public int cycle;
    public ArrayList<Integer> lineTypes = new ArrayList<>();
    public boolean isChecked;
}
