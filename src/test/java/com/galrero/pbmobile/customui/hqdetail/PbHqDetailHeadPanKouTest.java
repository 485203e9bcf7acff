package com.galrero.pbmobile.customui.hqdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.uimanager.data.tools.PbViewTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PbHqDetailHeadPanKouTest {

    @Test
    public void futuresHeaderShowsTheQuoteAndTogglesItsMorePanel() {
        PbHqDetailQhxhHeadPanKou header = new PbHqDetailQhxhHeadPanKou(RuntimeEnvironment.getApplication());
        PbStockRecord record = new PbStockRecord();
        record.PriceDecimal = 1;
        record.PriceRate = 1000;
        record.HQRecord.nLastPrice = 3500000;
        header.setData(record, record, null);
        assertEquals(PbViewTools.getStringByFieldID(record, 5), header.nowPriceTextView.getText().toString());
        assertEquals(PbViewTools.getStringByFieldID(record, 305), header.cclTextView.getText().toString());

        ArrayList<Boolean> shown = new ArrayList<>();
        header.setMoreClickListener(shown::add);
        header.getMoreView().performClick();
        assertTrue(header.isShowMore());
        header.getMoreView().performClick();
        assertFalse(header.isShowMore());
        assertEquals(2, shown.size());
        assertTrue(shown.get(0));
    }
}
