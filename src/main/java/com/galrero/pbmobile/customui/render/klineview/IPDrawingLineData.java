/*
 * Supplies the drawn lines for one contract and cycle; PbFFMagnifierFrame passes it to
 * sourceView.drawLines.
 */
package com.galrero.pbmobile.customui.render.klineview;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.customui.render.line.lines.PbLineItem;

import java.util.LinkedList;

/**
 * 图表取某合约某周期要画的线
 */
public interface IPDrawingLineData {
    LinkedList<PbLineItem> getDrawingLines(PbStockRecord stockRecord, int cycle);
}
