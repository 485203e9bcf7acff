/*
 * Plain holder for one entry of a line-shape list: its type code, display name and resource name.
 */
package com.galrero.pbmobile.customui.render.line.view;

/**
 * 画线形状列表里的一项：线型、显示名与图标名（见 PbLineType）
 */
public class PbLineShapeEntity {
    public int type;
    public String name;
    public String resName;

    public PbLineShapeEntity(int type, String name, String resName) {
        this.type = type;
        this.name = name;
        this.resName = resName;
    }
}
