/*
 * Checks indicator calculations built through the index manager's factory against values worked
 * out by hand on three bars. It also checks that empty, single-bar and flat input raises no
 * exception and gives fixed default values. The @Before method rebuilds the manager singleton's
 * main and sub lists, so a lookup by id sees just four registered indicators. compute() then
 * fetches a bean by id, asks for its implementation and returns rows read as [output][bar].
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import static org.junit.Assert.assertEquals;

import com.galrero.hqunit.data.PbKLineRecord;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PbIndexComputeTest {

    /**
     * Tolerance for the hand-worked fractions; for example DIF = 4/13 - 4/27 ≈ 0.1595 must match
     * to within 0.001.
     */
    static final double EPS = 1e-3;

    @Before
    public void catalog() {
        PbIndexManager manager = PbIndexManager.getInstance();
        // Fresh lists replace whatever the shared singleton held from earlier tests, so each test
        // starts from the same catalog.
        manager.mainIndex = manager.new IndexLists();
        manager.subIndex = manager.new IndexLists();
        manager.subIndex.addChecked(bean("MACD", "12", "26", "9"));
        manager.subIndex.addChecked(bean("KDJ", "9", "3", "3"));
        manager.subIndex.addChecked(bean("RSI", "6"));
        PbIndexBean wr = bean("WR", "10");
        // WR alone is given an explicit output id list, with the single entry WR1.
        wr.OutputId = new ArrayList<>(Arrays.asList("WR1"));
        manager.subIndex.addChecked(wr);
    }

    static PbIndexBean bean(String id, String... params) {
        PbIndexBean bean = new PbIndexBean();
        bean.IndexId = id;
        bean.DefaultParams = new ArrayList<>(Arrays.asList(params));
        // User params start equal to the defaults, so each indicator runs with the periods passed
        // to bean().
        bean.UserParams = new ArrayList<>(Arrays.asList(params));
        return bean;
    }

    /** Bars closing at each value, with high = close + 1 and low = close - 1. */
    static ArrayList<PbKLineRecord> bars(int... closes) {
        ArrayList<PbKLineRecord> list = new ArrayList<>();
        for (int c : closes) {
            PbKLineRecord r = new PbKLineRecord();
            r.open = c;
            r.close = c;
            r.high = c + 1;
            r.low = c - 1;
            r.volume = 100;
            list.add(r);
        }
        return list;
    }

    static double[][] compute(String id, ArrayList<PbKLineRecord> list) {
        // Looks the bean up in the catalog built by catalog(), so only the four registered ids
        // resolve; the list size is passed as the bar count.
        IndexDrawInterface impl = PbIndexManager.getInstance().createIndexImpl(PbIndexManager.getInstance().getIndexByID(id));
        return impl.getIndexData(list.size(), list);
    }

    @Test
    public void indicatorsCreatedByNameMatchHandWorkedValues() {
        ArrayList<PbKLineRecord> list = bars(10, 12, 11);
        // MACD(12,26,9) at bar 1: EMA12 = 10 + 2*2/13, EMA26 = 10 + 2*2/27, DEA = DIF*2/10
        double[][] macd = compute("MACD", list);
        double dif = 4.0 / 13 - 4.0 / 27;
        // Hand values here: DIF ≈ 0.1595, DEA ≈ 0.0319 and the MACD bar 2 * (DIF - DEA) ≈ 0.2553.
        assertEquals(dif, macd[0][1], EPS);
        assertEquals(dif / 5, macd[1][1], EPS);
        assertEquals(2 * (dif - dif / 5), macd[2][1], EPS);
        // KDJ(9,3,3) at bar 1: RSV = (12-9)/(13-9)*100 = 75, K = (75+2*50)/3, D = (K+2*50)/3
        double[][] kdj = compute("KDJ", list);
        double k = 175.0 / 3;
        double d = (k + 100) / 3;
        // With K ≈ 58.33 and D ≈ 52.78, J = 3K - 2D ≈ 69.44.
        assertEquals(k, kdj[0][1], EPS);
        assertEquals(d, kdj[1][1], EPS);
        assertEquals(3 * k - 2 * d, kdj[2][1], EPS);
        // RSI(6) at bar 2: up = (0+5*2)/6, all = (1+5*2)/6
        assertEquals(100.0 * 10 / 11, compute("RSI", list)[0][2], EPS);
    }

    @Test
    public void emptyOneBarAndFlatSeriesGiveNoFaultAndNoDivisionByZero() {
        for (String id : new String[]{"MACD", "KDJ", "RSI"}) {
            for (double[] row : compute(id, new ArrayList<>())) {
                // Every output row must be empty for zero bars, and the indicator id is the
                // failure message.
                assertEquals(id, 0, row.length);
            }
        }
        // With one bar, K at bar 0 must be 50, the same value the hand-worked K above uses as its
        // previous K.
        assertEquals(50.0, compute("KDJ", bars(10))[0][0], EPS);
        // a flat series: no move for RSI, no range for KDJ and WR
        ArrayList<PbKLineRecord> flat = bars(10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10, 10);
        for (PbKLineRecord r : flat) {
            r.high = 10;
            r.low = 10;
        }
        // With no up or down moves, RSI must be exactly 0 (delta 0) at the last bar, index 11,
        // while K stays at 50 and WR is exactly 0.
        assertEquals(0.0, compute("RSI", flat)[0][11], 0);
        assertEquals(50.0, compute("KDJ", flat)[0][11], EPS);
        assertEquals(0.0, compute("WR", flat)[0][11], 0);
    }
}
