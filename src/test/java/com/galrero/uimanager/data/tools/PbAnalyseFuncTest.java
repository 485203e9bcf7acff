/*
 * Checks three PbAnalyseFunc series functions on short arrays against hand-worked results within
 * 1e-9.
 */
package com.galrero.uimanager.data.tools;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

public class PbAnalyseFuncTest {

	@Test
	public void movingAverageStartsAtFirstNonZeroValue() {
		double[] closes = {0, 2, 4, 6, 8};
		// Period 2 skipping the leading 0: index 1 has one value and stays 0, index 2 is
		// (2+4)/2=3, index 3 is 5 and index 4 is 7.
		assertArrayEquals(new double[] {0, 0, 3, 5, 7}, PbAnalyseFunc.MA2(closes, 2), 1e-9);
	}

	@Test
	public void smoothedAverageTakesEachValueOnce() {
		// SMA(X, 3, 1): each step is (X + 2 * previous) / 3, seeded with the first value
		assertArrayEquals(new double[] {0, 4, 17.0 / 3, 70.0 / 9}, PbAnalyseFunc.SMA2(new double[] {3, 6, 9, 12}, 3, 1), 1e-9);
	}

	@Test
	public void refShiftsSeriesBackByN() {
		assertArrayEquals(new double[] {0, 5, 6}, PbAnalyseFunc.REF(new double[] {5, 6, 7}, 1), 1e-9);
	}
}
