/*
 * Static array routines for indicator-style series: shifts, simple, exponential and weighted
 * moving averages, rolling extremes and sums, deviation measures, cross detection and a zigzag
 * line. Each routine works on its arguments alone and keeps no state between calls. Most return a
 * fresh array of the input's length, while AVEDEV and SMA overwrite the array they are given. Many
 * routines start at the first non-zero element, treating leading zeros as missing history, and
 * leave output slots before the first complete result at 0. ZIGZAG collects turning points as
 * MaxMin entries and then draws straight lines between them.
 */
package com.galrero.uimanager.data.tools;

import java.util.ArrayList;

/**
 * 数据计算公共方法
 *
 */
public final class PbAnalyseFunc {
	/*************************************************************************************
	** FunctionName: REF
	** function: 动态引用
	** Note: X后X个数据前的值 0<=N
	**       实现：X前数组往后移N个数据
	**************************************************************************************/
	public static final double[] REF(double[] X, int N) {
		// Shifts X right by N: Y[i] = X[i - N] for i >= N and the first N slots stay 0, so X = {5,
		// 6, 7} with N = 1 gives {0, 5, 6}. An N at or beyond the length leaves Y all zero.
		int nMaxDay = X.length;
		int i = 0;

		double[] Y = new double[nMaxDay];

		for (i = N; i < nMaxDay; i++) {
			Y[i] = X[i - N];
		}

		return Y;
	}

	/**
	 * Same right shift as the double version, with each long widened to double.
	 */
	public static final double[] REF(long[] X, int N) {
		int nMaxDay = X.length;
		int i = 0;

		double[] Y = new double[nMaxDay];

		for (i = N; i < nMaxDay; i++) {
			Y[i] = X[i - N];
		}

		return Y;
	}

	/*************************************************************************************
	** FunctionName: REFX
	** function: 向后引用，取X中N个数据后的值，超出nMaxDay的位置为0
	**************************************************************************************/
	public static final double[] REFX(double[] X, int nMaxDay, int N) {
		// Shifts X left by N within the first nMaxDay slots: Y[i] = X[i + N] while i + N <
		// nMaxDay, else 0. With X = {1, 2, 3, 4}, nMaxDay 4 and N 1 the result is {2, 3, 4, 0}.
		// Slots from nMaxDay up to X.length stay 0.
		double[] Y = new double[X.length];

		// When the shift exceeds nMaxDay no source index is in range, so the all-zero array is
		// returned.
		if (nMaxDay < N) {
			return Y;
		}

		for (int i = 0; i < nMaxDay; i++) {
			// A negative N is clamped to 0, so negative values copy X unshifted.
			int k = (N < 0 ? 0 : N) + i;
			if (k < nMaxDay) {
				Y[i] = X[k];
			} else {
				Y[i] = 0.0;
			}
		}

		return Y;
	}

	/**
	 * Plain comparisons used as the crossing and turning-point tests in CROSS and ZIGZAG.
	 */
	public static final boolean D_LESS(double d1, double d2) {
		return d1 < d2;
	}

	public static final boolean D_GRATER(double d1, double d2) {
		return d1 > d2;
	}

	// MA2平均数,A=N日中X的和除以N 0<=N
	public static double[] MA2(double[] X, int N) {
		// Simple N-period moving average that starts at the first non-zero value, using a running
		// sum: the first N - 1 values are only added, then each step adds X[i], stores sum / N and
		// drops the value leaving the window. X = {0, 2, 4, 6} with N = 2 starts at index 1 and
		// gives {0, 0, 3, 5}.
		int nday = N;
		double[] Y = new double[X.length];

		// N below 1 gives no window, so the result is all zero.
		if (nday < 1) {
			return Y;
		}

		int predys = 0;
		int k;
		for (k = 0; k < X.length; k++) {
			if (X[k] != 0.0) {
				predys = k;
				break;
			}
		}

		double sum = 0.0;
		int i;
		// The break stops the warm-up when fewer than N - 1 values remain; i then equals X.length
		// and the output loop does not run.
		for (i = predys; i < predys + nday - 1; i++) {
			if (i >= X.length) {
				break;
			}
			sum += X[i];
		}

		for (; i < X.length; i++) {
			sum += X[i];
			Y[i] = sum / nday;
			// Removing X[i - nday + 1] leaves the sum of the newest N - 1 values ready for the
			// next step.
			sum -= X[i - nday + 1];
		}

		return Y;
	}

	// MA2 平均数A=N日中X的和除以N，从第一个非0数据开始计算
	public static double[] MA2(long[] X, int N) {
		// Same running-sum average over a long series, starting at the first non-zero value; the
		// sum is a double, so sum / N keeps the fraction.
		int nMaxDay = X.length;
		double[] Y = new double[nMaxDay];

		int nOffset = 0;
		int k;
		for (k = 0; k < nMaxDay; k++) {
			if (X[k] != 0) {
				nOffset = k;
				break;
			}
		}

		double sum = 0.0;
		int i;
		for (i = nOffset; i < nOffset + N - 1; i++) {
			if (i >= nMaxDay) {
				break;
			}
			sum += X[i];
		}

		for (i = nOffset + N - 1; i < nMaxDay; i++) {
			sum += X[i];
			Y[i] = sum / N;
			sum -= X[i - N + 1];
		}
		return Y;
	}

	// MA3 平均数A=N日中X的和除以N，从下标0开始计算
	public static double[] MA3(long[] X, int N) {
		// Moving average that starts at index 0 even when leading values are zero: X = {2, 4, 6}
		// with N = 2 gives {0, 3, 5}.
		int nMaxDay = X.length;
		double[] Y = new double[nMaxDay];

		double sum = 0.0;
		int i;
		for (i = 0; i < N - 1; i++) {
			if (i >= nMaxDay) {
				break;
			}
			sum += X[i];
		}

		for (i = N - 1; i < nMaxDay; i++) {
			sum += X[i];
			Y[i] = sum / N;
			sum -= X[i - N + 1];
		}
		return Y;
	}

	/****************************************************************************
	** FunctionName: AVEDEV
	** function: 平均绝对偏差=（C-MA（C,N））的绝对值的N日平均值
	****************************************************************************/
	public static final void AVEDEV(int[] X, int nMaxDay, int nPeriod) {
		// Rewrites X in place with the mean absolute deviation of each nPeriod window ending at
		// that index, using rounded integer means. An nMaxDay or nPeriod below 2 leaves X
		// unchanged.
		if (nMaxDay < 2) {
			return;
		}
		if (nPeriod < 2) {
			return;
		}

		int i, n, a;
		// Work runs from the last index backwards so each window reads only indexes at or below i,
		// which have not yet been overwritten; going forwards would feed results into later
		// windows.
		i = nMaxDay - 1;
		a = nMaxDay - nPeriod;
		// a holds the start index of the current window; the inner loops reuse it as a counter,
		// which is why it is recomputed at the bottom.
		while (a >= 0) {
			long TotalX = 0;
			long MA = 0;
			for (n = i, a = 0; a < nPeriod; a++, n--) {
				TotalX += X[n];
			}
			MA = (TotalX + nPeriod / 2) / nPeriod; // 除（四舍五入）
			TotalX = 0;
			for (n = i, a = 0; a < nPeriod; a++, n--) {
				TotalX += Math.abs(X[n] - MA);
			}
			// Example: X = {1, 3, 5}, nPeriod 2. Window {3, 5} has mean 4 and deviations 1 + 1,
			// giving (2 + 1) / 2 = 1. Window {1, 3} also gives 1, and the tail step zeroes X[0],
			// leaving {0, 1, 1}.
			X[i] = (int) ((TotalX + nPeriod / 2) / nPeriod);
			i--;
			a = i - nPeriod + 1;
		}

		// Indexes without a full window still hold raw input, so the first min(nMaxDay, nPeriod) -
		// 1 entries are cleared to 0.
		i = Math.min(nMaxDay, nPeriod);
		for (a = 0; a < i - 1; a++) {
			X[a] = 0;
		}
	}

	/**
	 * Same in-place mean absolute deviation for a long series; the result needs no narrowing cast.
	 */
	public static final void AVEDEV(long[] X, int nMaxDay, int nPeriod) {
		if (nMaxDay < 2) {
			return;
		}
		if (nPeriod < 2) {
			return;
		}

		int i, n, a;
		i = nMaxDay - 1;
		a = nMaxDay - nPeriod;
		while (a >= 0) {
			long TotalX = 0;
			long MA = 0;
			for (n = i, a = 0; a < nPeriod; a++, n--) {
				TotalX += X[n];
			}
			MA = (TotalX + nPeriod / 2) / nPeriod; // 除（四舍五入）
			TotalX = 0;
			for (n = i, a = 0; a < nPeriod; a++, n--) {
				TotalX += Math.abs(X[n] - MA);
			}
			X[i] = (TotalX + nPeriod / 2) / nPeriod;
			i--;
			a = i - nPeriod + 1;
		}

		i = Math.min(nMaxDay, nPeriod);
		for (a = 0; a < i - 1; a++) {
			X[a] = 0;
		}
	}

	/*************************************************************************************
	** FunctionName: CROSS
	** function: 判断两个数值交叉情况
	** 跳过开头为0的数据，前一日不满足而当日满足上穿条件时为1，否则为0
	**************************************************************************************/
	public static final int[] CROSS(double a, double[] b, int nMaxDays) {
		// Flags 1 where b drops from at or above the constant a to below it, meaning a crosses
		// above b. Leading zeros of b are skipped, and the first comparison uses the first
		// non-zero value as the previous day. a = 5 with b = {0, 6, 4} sets Y[2] = 1.
		int i = 0;
		int[] Y = new int[b.length];

		if (nMaxDays < 0) {
			return Y;
		}

		for (i = 0; i < nMaxDays; i++) {
			if (b[i] != 0.0) {
				break;
			}
		}

		// If no non-zero value exists before nMaxDays, i is nMaxDays here and the increment pushes
		// it past the bound, so nothing is flagged.
		for (i++; i < nMaxDays; i++) {
			if (a <= b[i - 1] && D_GRATER(a, b[i])) {
				Y[i] = 1;
			} else {
				Y[i] = 0;
			}
		}

		return Y;
	}

	/**
	 * Flags 1 where series a moves from at or below constant b to above it; a = {0, 3, 7} with b =
	 * 5 sets only Y[2] = 1.
	 */
	public static final int[] CROSS(double[] a, double b, int nMaxDays) {
		int i = 0;
		int[] Y = new int[a.length];

		if (nMaxDays < 0) {
			return Y;
		}

		for (i = 0; i < nMaxDays; i++) {
			if (a[i] != 0.0) {
				break;
			}
		}

		for (i++; i < nMaxDays; i++) {
			if (a[i - 1] <= b && D_GRATER(a[i], b)) {
				Y[i] = 1;
			} else {
				Y[i] = 0;
			}
		}

		return Y;
	}

	/**
	 * Flags 1 where a moves from at or below b to above b; scanning starts after the first index
	 * where both series are non-zero.
	 */
	public static final int[] CROSS(double[] a, double[] b, int nMaxDays) {
		int i = 0;
		int[] Y = new int[a.length];

		if (nMaxDays < 0) {
			return Y;
		}

		for (i = 0; i < nMaxDays; i++) {
			if (a[i] != 0.0 && b[i] != 0.0) {
				break;
			}
		}

		for (i++; i < nMaxDays; i++) {
			if (a[i - 1] <= b[i - 1] && D_GRATER(a[i], b[i])) {
				Y[i] = 1;
			} else {
				Y[i] = 0;
			}
		}

		return Y;
	}

	/**
	 * Exponential average with weight 2 / (N + 1), seeded with the first non-zero value. That seed
	 * slot stays 0 and output begins one index later. X = {4, 6} with N = 3 updates 4 by (6 - 4) *
	 * 2 / 4 = 1, giving {0, 5}.
	 */
	public static double[] EMA2(double[] X, int N) {
		int nMaxDay = X.length;
		double[] Y = new double[nMaxDay];
		double K = 2;

		if (N < 1) {
			return Y;
		}

		int predys = 0;
		int k;
		for (k = 0; k < nMaxDay; k++) {
			if (X[k] != 0.0) {
				predys = k;
				break;
			}
		}
		// EMA = 前一日EMA*(N-1)/(N+1) + 当日数据*2/(N+1)
		double sum = X[predys];
		int k1;
		for (k1 = predys + 1; k1 < nMaxDay; k1++) {
			// This incremental form is algebraically the weighted form given in the comment above.
			sum += (X[k1] - sum) * K / (N + 1);
			Y[k1] = sum;
		}

		return Y;

	}

	/**
	 * Same exponential average for a long series; X[k1] - sum is computed in double.
	 */
	public static double[] EMA2(long[] X, int N) {
		int nMaxDay = X.length;
		double[] Y = new double[nMaxDay];
		double K = 2;

		if (N < 1) {
			return Y;
		}

		int predys = 0;
		int k;
		for (k = 0; k < nMaxDay; k++) {
			if (X[k] != 0) {
				predys = k;
				break;
			}
		}
		// EMA = 前一日EMA*(N-1)/(N+1) + 当日数据*2/(N+1)
		double sum = X[predys];
		int k1;
		for (k1 = predys + 1; k1 < nMaxDay; k1++) {
			sum += (X[k1] - sum) * K / (N + 1);
			Y[k1] = sum;
		}

		return Y;
	}

	/*************************************************************************************
	** FunctionName: LLV
	*    LLV 最低值 函数求出最低值 实现：N小于0返回全0，N等于0求X前所有的最低值
	**    N大于0求X前N日最低值,X前n日没数据，则求n日的最低值 0<=N
	**************************************************************************************/
	public static final double[] LLV2(long[] X, int N) {
		// Rolling minimum over the last N values from the first non-zero value on; before a full
		// window exists, the minimum covers the values available so far. N below 0 returns zeros,
		// and N equal to 0 gives the running minimum since that start.
		int nMaxDay = X.length;
		int i = 0;
		int k = 0;
		double fMin = 0;
		int nPos = 0;
		double[] Y = new double[nMaxDay];

		int predys = 0;
		for (i = 0; i < nMaxDay; i++) {
			if (0 != X[i]) {
				predys = i;
				break;
			}
		}

		if (N < 0) {
			return Y;
		}

		if (0 == N) {
			for (i = predys, fMin = X[i]; i < nMaxDay; i++) {
				if (X[i] <= fMin) {
					fMin = X[i];
				}
				Y[i] = fMin;
			}
			return Y;
		}

		// Warm-up over the first N positions. nPos records where the current minimum sits, and <=
		// keeps the latest of equal values so it leaves the window as late as possible.
		for (i = predys, nPos = predys, fMin = X[i], k = i; k < predys + N
				&& k < nMaxDay; k++) {
			if (X[k] <= fMin) {
				nPos = k;
				fMin = X[k];
			}
			Y[k] = fMin;
		}

		for (k = predys + N; k < nMaxDay; k++) {
			// If the minimum is still within the window k - N + 1 .. k, only the new value needs
			// comparing; otherwise it has dropped out and the window is rescanned. X = {3, 1, 2,
			// 5} with N = 2 gives {3, 1, 1, 2}, the last step rescanning {2, 5}.
			if (nPos > k - N) {
				if (X[k] <= fMin) {
					nPos = k;
					fMin = X[k];
				}
				Y[k] = fMin;
			} else {
				nPos = k - N + 1;
				fMin = X[nPos];
				for (i = nPos + 1; i <= k; i++) {
					if (X[i] <= fMin) {
						nPos = i;
						fMin = X[i];
					}
				}
				Y[k] = fMin;
			}
		}
		return Y;
	}

	/**
	 * Same rolling minimum as LLV2, computed step for step in the same way.
	 */
	public static final double[] LV2(long[] X, int N) {
		int nMaxDay = X.length;
		int i = 0;
		double fMin = 0;
		int k = 0;
		int nPos = 0;
		double[] Y = new double[nMaxDay];
		int predys = 0;

		for (i = 0; i < nMaxDay; i++) {
			if (0 != X[i]) {
				predys = i;
				break;
			}
		}

		if (N < 0) {
			return Y;
		}

		if (0 == N) {
			for (i = predys, fMin = X[i]; i < nMaxDay; i++) {
				if (X[i] <= fMin) {
					fMin = X[i];
				}
				Y[i] = fMin;
			}
			return Y;
		}

		for (i = predys, nPos = predys, fMin = X[i], k = i; k < predys + N
				&& k < nMaxDay; k++) {
			if (X[k] <= fMin) {
				nPos = k;
				fMin = X[k];
			}
			Y[k] = fMin;
		}

		for (k = predys + N; k < nMaxDay; k++) {
			if (nPos > k - N) {
				if (X[k] <= fMin) {
					nPos = k;
					fMin = X[k];
				}
				Y[k] = fMin;
			} else {
				nPos = k - N + 1;
				fMin = X[nPos];

				for (i = nPos + 1; i <= k; i++) {
					if (X[i] <= fMin) {
						nPos = i;
						fMin = X[i];
					}
				}
				Y[k] = fMin;
			}
		}

		return Y;
	}

	/*************************************************************************************
	** FunctionName: HHV
	** function: 函数求出最高值 实现: N小于0返回全0，N等于0求X前所有的最高值 0<=N
	**************************************************************************************/

	public static final double[] HHV2(long[] X, int N) {
		// Rolling maximum, the mirror of LLV2. >= keeps the latest equal maximum so its position
		// stays in the window longest, and a rescan happens only when that position falls out. X =
		// {1, 4, 2, 3} with N = 2 gives {1, 4, 4, 3}.
		int nMaxDay = X.length;
		int i = 0;
		int k = 0;
		double fMax = 0;
		int nPos = 0;
		double[] Y = new double[nMaxDay];
		int predys = 0;

		for (i = 0; i < nMaxDay; i++) {
			if (0 != X[i]) {
				predys = i;
				break;
			}
		}

		if (N < 0) {
			return Y;
		}

		if (N == 0) {
			for (i = predys, fMax = X[i]; i < nMaxDay; i++) {
				if (X[i] >= fMax) {
					fMax = X[i];
				}
				Y[i] = fMax;
			}
			return Y;
		}

		for (i = predys, nPos = predys, fMax = X[i], k = i; k < predys + N
				&& k < nMaxDay; k++) {
			if (X[k] >= fMax) {
				nPos = k;
				fMax = X[k];
			}
			Y[k] = fMax;
		}

		for (k = predys + N; k < nMaxDay; k++) {
			if (nPos > k - N) {
				if (X[k] >= fMax) {
					nPos = k;
					fMax = X[k];
				}
				Y[k] = fMax;
			} else {
				nPos = k - N + 1;
				fMax = X[nPos];
				for (i = nPos + 1; i <= k; i++) {
					if (X[i] >= fMax) {
						nPos = i;
						fMax = X[i];
					}
				}
				Y[k] = fMax;
			}
		}
		return Y;
	}

	/**
	 * Same rolling maximum as HHV2, computed in the same way.
	 */
	public static final double[] HV2(long[] X, int N) {
		int nMaxDay = X.length;
		int i = 0;
		double fMax = 0;
		int nPos = 0;
		int k = 0;
		double[] Y = new double[nMaxDay];
		int predys = 0;

		for (i = 0; i < nMaxDay; i++) {
			if (0 != X[i]) {
				predys = i;
				break;
			}
		}

		if (N < 0) {
			return Y;
		}

		if (N == 0) {
			for (i = predys, fMax = X[i]; i < nMaxDay; i++) {
				if (X[i] >= fMax) {
					fMax = X[i];
				}
				Y[i] = fMax;
			}
			return Y;
		}

		for (i = predys, nPos = predys, fMax = X[i], k = i; k < predys + N
				&& k < nMaxDay; k++) {
			if (X[k] >= fMax) {
				nPos = k;
				fMax = X[k];
			}
			Y[k] = fMax;
		}

		for (k = predys + N; k < nMaxDay; k++) {
			if (nPos > k - N) {
				if (X[k] >= fMax) {
					nPos = k;
					fMax = X[k];
				}
				Y[k] = fMax;
			} else {
				nPos = k - N + 1;
				fMax = X[nPos];

				for (i = nPos + 1; i <= k; i++) {
					if (X[i] >= fMax) {
						nPos = i;
						fMax = X[i];
					}
				}
				Y[k] = fMax;
			}
		}

		return Y;
	}

	/****************************************************************************
	** FunctionName: SUM
	** function: 求总和 实现：X前N项数据结果：X前N日数据之和 0<=N
	****************************************************************************/

	public static final long[] SUM(int[] X, int nMaxDay, int N) {
		// Rolling N-value sum: Y[N - 1] holds the first full window, and each later slot up to
		// nMaxDay adds the entering value and subtracts the leaving one. Earlier slots stay 0. X =
		// {1, 2, 3, 4} with N = 2 gives {0, 3, 5, 7}.
		int i = 0;
		long[] Y = new long[X.length];
		if (X.length == 0) {
			return Y;
		}

		// A series shorter than N never fills a window, so it gets a cumulative sum over its whole
		// length instead, ignoring nMaxDay.
		if (X.length < N) {
			Y[0] = X[0];
			for (i = 1; i < X.length; i++) {
				Y[i] = Y[i - 1] + X[i];
			}
			return Y;
		}

		i = 0;
		int SUM = 0;

		for (; i < N; i++) {
			SUM += X[i];
		}

		Y[N - 1] = SUM;
		for (i = N; i < nMaxDay; i++) {
			Y[i] = Y[i - 1] + X[i] - X[i - N];
		}
		return Y;
	}

	/**
	 * Same rolling sum for long values, with a long accumulator.
	 */
	public static final long[] SUM(long[] X, int nMaxDay, int N) {
		int i = 0;
		long[] Y = new long[X.length];

		if (X.length < N) {
			Y[0] = X[0];
			for (i = 1; i < X.length; i++) {
				Y[i] = Y[i - 1] + X[i];
			}
			return Y;
		}

		long SUM = 0;

		for (i = 0; i < N; i++) {
			SUM += X[i];
		}

		Y[N - 1] = SUM;
		for (i = N; i < nMaxDay; i++) {
			Y[i] = Y[i - 1] + X[i] - X[i - N];
		}
		return Y;
	}

	/**
	 * Same rolling sum for double values.
	 */
	public static final double[] SUM(double[] X, int nMaxDay, int N) {
		int i = 0;
		double[] Y = new double[X.length];

		if (X.length < N) {
			Y[0] = X[0];
			for (i = 1; i < X.length; i++) {
				Y[i] = Y[i - 1] + X[i];
			}
			return Y;
		}

		double SUM = 0.0;

		for (i = 0; i < N; i++) {
			SUM += X[i];
		}

		Y[N - 1] = SUM;
		for (i = N; i < nMaxDay; i++) {
			Y[i] = Y[i - 1] + X[i] - X[i - N];
		}
		return Y;
	}

	/**
	 * Cumulative sum over the first nMaxDay values; later slots stay 0.
	 */
	public static final double[] SUM0(double[] X, int nMaxDay) {
		int i = 0;
		double[] Y = new double[X.length];
		Y[0] = X[0];
		for (i = 1; i < nMaxDay; i++) {
			Y[i] = Y[i - 1] + X[i];
		}
		return Y;
	}

	/****************************************************************************
	** FunctionName: STD
	** function: 标准差求缺省数据全为0
	*****************************************************************************/
	public static final long[] STD(long[] X, int nMaxDay, int nPeriod) {
		// Sample standard deviation of each nPeriod window ending at i, computed backwards from
		// the end as sqrt(|n * sum(x^2) - sum(x)^2| / n / (n - 1) + 0.5) and truncated to long.
		// Slots before the first full window stay 0.
		int i, n, a;
		i = nMaxDay - 1;
		a = nMaxDay - nPeriod;
		long[] Y = new long[nMaxDay];

		while (a >= 0) {
			long TotalX2 = 0;
			for (n = i, a = 0; a < nPeriod; a++, n--) {
				TotalX2 += X[n] * X[n];
			}

			long TotalX = 0;
			for (n = i, a = 0; a < nPeriod; a++, n--) {
				TotalX += X[n];
			}
			// The subtraction and both divisions are integer steps, so 0.5 is added to the
			// truncated variance before the root. For X = {2, 4} and nPeriod 2: 20 * 2 - 36 = 4,
			// then 4 / 2 / 1 = 2, sqrt(2.5) is about 1.58, and Y[1] becomes 1.
			Y[i] = (long) Math
					.sqrt(Math.abs(TotalX2 * nPeriod - TotalX * TotalX)
							/ nPeriod / (nPeriod - 1) + 0.5);
			i--;
			a = i - nPeriod + 1;
		}
		return Y;
	}

	// 累加时每一步都取整为long
	public static final double[] STD(double[] X, int nMaxDay, int nPeriod) {
		// Same window formula over doubles. The window starts at a, which stays equal to i -
		// nPeriod + 1 because both fall by one per step.
		int i, n, a;
		i = nMaxDay - 1;
		a = nMaxDay - nPeriod;
		double[] Y = new double[nMaxDay];

		while (a >= 0) {
			long TotalX2 = 0;
			long TotalX = 0;
			for (n = 0; n < nPeriod; n++) {
				TotalX2 = (long) (TotalX2 + X[a + n] * X[a + n]);
				TotalX = (long) (TotalX + X[a + n]);
			}
			// Here the root is not truncated: X = {2, 4} with nPeriod 2 gives Y[1] = sqrt(2.5),
			// about 1.58.
			Y[i] = Math.sqrt(Math.abs(TotalX2 * nPeriod - TotalX * TotalX)
					/ nPeriod / (nPeriod - 1) + 0.5);
			i--;
			a--;
		}
		return Y;
	}

	/*****************************************************************************
	** FunctionName: ABS
	** function: 求值的绝对值
	*****************************************************************************/
	public static final long[] ABS(long[] X) {
		// Element-wise absolute value into a new array.
		long[] Y = new long[X.length];
		for (int i = 0; i < X.length; i++) {
			if (X[i] >= 0) {
				Y[i] = X[i];
			} else {
				Y[i] = X[i] * -1;
			}
		}
		return Y;
	}

	public static final double[] ABS(double[] X) {
		double[] Y = new double[X.length];
		for (int i = 0; i < X.length; i++) {
			if (X[i] >= 0.0) {
				Y[i] = X[i];
			} else {
				Y[i] = X[i] * -1;
			}
		}
		return Y;
	}

	/*****************************************************************************
	** FunctionName: AVARAGE
	** function: 求X、Y、Z的平均值
	*****************************************************************************/
	public static final double[] AVARAGE(double[][] X, int nMaxDay) {
		// Element-wise mean of the rows of X over the first nMaxDay indexes. Each row needs at
		// least nMaxDay values, and an empty X gives 0 / 0, which is NaN.
		int i = 0;
		int k = 0;
		double[] Y = new double[nMaxDay];
		for (; i < nMaxDay; i++) {
			for (k = 0; k < X.length; k++) {
				Y[i] += X[k][i];
			}

			Y[i] /= X.length;
		}
		return Y;
	}

	/**
	 * Weighted moving average Y[i] = k * del[i] + (1 - k) * Y[i - 1], seeded with the first
	 * non-zero value; slots before it stay 0. del = {0, 10, 20} with k = 0.5 gives {0, 10, 15}.
	 */
	public static final double[] DMA(double[] del, double k) {
		double[] Y = new double[del.length];
		int i = 0;
		int j;
		// 从第一个非0数据开始，全为0则从0开始
		for (j = 0; j < del.length; j++) {
			if (del[j] != 0.0) {
				i = j;
				break;
			}
		}

		Y[i] = del[i];
		for (i = i + 1; i < del.length; i++) {
			Y[i] = k * del[i] + (1 - k) * Y[i - 1];
		}
		return Y;
	}

	/**
	 * Smoothed average with weight M / N per step, requiring N > M >= 1; otherwise zeros are
	 * returned. The N - 2 values after the first non-zero one only warm the state, and output
	 * starts at the last warm-up index. X = {4, 8, 12}, N = 3, M = 1: warm-up gives 16 / 3 at
	 * index 1, then (12 + 2 * 16 / 3) / 3 is about 7.56, so Y = {0, 5.33, 7.56}.
	 */
	public static double[] SMA2(double[] X, int N, int M) {
		double[] Y = new double[X.length];

		if (N <= M) {
			return Y;
		}

		if (M < 1) {
			return Y;
		}

		int predys = 0;
		int k;
		for (k = 0; k < X.length; k++) {
			if (X[k] != 0.0) {
				predys = k;
				break;
			}
		}

		double sum = X[predys];
		int nLast = predys;
		int k1;
		for (k1 = predys + 1; k1 < predys + N - 1; k1++) {
			if (k1 >= X.length) {
				break;
			}
			sum = (M * X[k1] + (N - M) * sum) / N;
			nLast = k1;
		}
		// 从预热阶段最后处理的位置开始输出
		Y[nLast] = sum;
		for (k1 = nLast + 1; k1 < X.length; k1++) {
			sum = (M * X[k1] + (N - M) * sum) / N;
			Y[k1] = sum;
		}
		return Y;

	}

	/**
	 * Smooths the first dataLen values in place: each new value mixes the current one with the
	 * previous smoothed result, adding N / 2 before the integer division to round. arr[0] is kept.
	 * arr = {10, 20} with N = 3 and M = 1 gives (20 + 20 + 1) / 3 = 13. M >= N leaves arr
	 * unchanged.
	 */
	public static void SMA(long[] arr, int dataLen, int N, int M) {
		if (M >= N) {
			return;
		}
		long LC = arr[0];
		int k;
		for (k = 1; k < dataLen; k++) {
			arr[k] = (M * arr[k] + (N - M) * LC + N / 2) / N;
			LC = arr[k];
		}
	}

	/**
	 * Same in-place recurrence on doubles; N / 2 is still added as an integer, so {10, 20} with N
	 * = 3 and M = 1 becomes {10, 13.67}.
	 */
	public static void SMA(double[] arr, int dataLen, int N, int M) {
		if (M >= N) {
			return;
		}
		double LC = arr[0];
		int k;
		for (k = 1; k < dataLen; k++) {
			arr[k] = (M * arr[k] + (N - M) * LC + N / 2) / N;
			LC = arr[k];
		}
	}

	/**
	 * One turning point for ZIGZAG; its fields are public, and ZIGZAG updates the last entry in
	 * place when closing the line.
	 */
	public static class MaxMin {
		public int index; // 索引
		public double value; // 数值

		public MaxMin(int index, double value) {
			this.index = index;
			this.value = value;
		}
	}

	/**
	 * Builds a zigzag line: it finds turning points where the series reverses by more than Value,
	 * then fills every index between consecutive points by straight-line interpolation. Mode 1
	 * treats Value as a percentage of the reference price; any other Mode treats it as an absolute
	 * difference.
	 */
	public static final double[] ZIGZAG(double[] Data, double Value, int Mode) {
		int m_Mode;
		int nTotal = Data.length;
		double[] pReturn = new double[Data.length];

		if (Data.length == 0) {
			return pReturn;
		}

		// Dividing by 100 turns a percentage such as 5 into the ratio 0.05 used by the relative
		// tests.
		if (Mode == 1) {
			Value /= 100.0;
			m_Mode = 2;
		} else {
			m_Mode = 3;
		}

		ArrayList<MaxMin> maxminArray = new ArrayList<MaxMin>();

		// 找第一个非0数据，全为0则从0开始
		int i;
		for (i = 0; i < Data.length; i++) {
			if (Data[i] != 0.0) {
				break;
			}
		}
		if (i >= Data.length) {
			i = 0;
		}

		// Scanning starts at the first non-zero value, which is also recorded as the first turning
		// point. curPos and curMax track the pending high; wMinPos and wLowPrice track the pending
		// low.
		int curPos = i; // 当前高点位置
		double curMax = Data[i]; // 当前高点值
		double wLowPrice = Data[i]; // 当前低点值

		maxminArray.add(new MaxMin(curPos, curMax));

		if (m_Mode == 2) {
			/**
			 * 百分比率类：当前价相对高点回落或相对低点上涨超过比率时，确定一个拐点
			 * wProcessLastDir: 0 尚未确定方向，1 上一个拐点是峰，2 上一个拐点是谷
			 */

			int wMinPos = curPos; // 当前低点位置
			int wProcessPos;
			int wProcessLastDir = 0;

			// The loop stops before the last index; that point is handled after the loop so the
			// line always ends there.
			for (wProcessPos = i + 1; wProcessPos < nTotal - 1; wProcessPos++) {
				double curVal = Data[wProcessPos];
				double wLowLastPrice = wLowPrice;
				// wLowPrice is set to the current value for the tests below. It is restored to
				// wLowLastPrice unless a branch confirms a turning point or, after a peak, a new
				// low.
				wLowPrice = Data[wProcessPos];

				switch (wProcessLastDir) {
				case 0: {
					// Undecided direction: a drop of more than Value below the pending high
					// confirms that high as a peak, and a rise of more than Value above the
					// previous low confirms that low as a trough. Either way the pending high and
					// low restart at the current index.
					if (D_LESS(curVal, curMax) && D_GRATER(((curMax - wLowPrice) / curMax), Value)) {
						// 回落超过比率，之前的高点是峰
						maxminArray.add(new MaxMin(curPos, curMax));
						wMinPos = wProcessPos;
						curPos = wMinPos;
						curMax = curVal;
						wProcessLastDir = 1;
					} else if (D_GRATER(wLowPrice, wLowLastPrice) && D_GRATER(((curVal - wLowLastPrice) / wLowLastPrice), Value)) {
						// 上涨超过比率，之前的低点是谷
						maxminArray.add(new MaxMin(wMinPos, wLowLastPrice));
						wMinPos = wProcessPos;
						curPos = wMinPos;
						curMax = curVal;
						wProcessLastDir = 2;
					} else {
						// 没有超过限制条件则保留原低点
						wLowPrice = wLowLastPrice;
					}
				}
					break;
				case 1: {
					// 最后点是个峰：上涨超过比率则之前的低点是谷，否则刷新低点
					if (D_GRATER(wLowPrice, wLowLastPrice) && D_GRATER(((curVal - wLowLastPrice) / wLowLastPrice), Value)) {
						maxminArray.add(new MaxMin(wMinPos, wLowLastPrice));
						wMinPos = wProcessPos;
						curPos = wMinPos;
						curMax = curVal;
						wProcessLastDir = 2;
					} else if (D_LESS(wLowPrice, wLowLastPrice)) {
						wMinPos = wProcessPos;
					} else {
						wLowPrice = wLowLastPrice;
					}
				}
					break;
				case 2: {
					// 最后点是个谷：回落超过比率则之前的高点是峰，否则刷新高点
					if (D_LESS(curVal, curMax) && D_GRATER(((curMax - wLowPrice) / curMax), Value)) {
						maxminArray.add(new MaxMin(curPos, curMax));
						wMinPos = wProcessPos;
						curPos = wMinPos;
						curMax = curVal;
						wProcessLastDir = 1;
					} else if (D_GRATER(curVal, curMax)) {
						wLowPrice = wLowLastPrice;
						curPos = wProcessPos;
						curMax = curVal;
					} else {
						wLowPrice = wLowLastPrice;
					}
				}
					break;
				}
			}

			// 下面是对最后一个点对处理
			if (nTotal > 1) {
				double wLastPrice = Data[nTotal - 1];

				// The final value settles the last open swing: below the pending high the high is
				// recorded, and above the pending low the low is recorded.
				if (((wProcessLastDir == 0) || (wProcessLastDir == 2)) && D_LESS(wLastPrice, curMax)) {
					maxminArray.add(new MaxMin(curPos, curMax));
				} else if (((wProcessLastDir == 0) || (wProcessLastDir == 1)) && D_GRATER(wLastPrice, wLowPrice)) {
					maxminArray.add(new MaxMin(wMinPos, wLowPrice));
				}
			}

			// If the last turning point lies before the final index, that same entry is moved to
			// the final index with the final value and appended again, so the last segment runs to
			// the end of the data.
			if ((maxminArray.size() - 1) >= 0) {
				MaxMin temp = maxminArray.get(maxminArray.size() - 1);
				if (temp.index < (nTotal - 1)) {
					double wLastPrice = Data[nTotal - 1];
					temp.index = nTotal - 1;
					if (wProcessLastDir == 1) {
						temp.value = wLastPrice;
					} else if (wProcessLastDir == 2) {
						temp.value = wLastPrice;
					} else {
						if (wLastPrice > curMax) {
							temp.value = wLastPrice;
						} else {
							temp.value = wLastPrice;
						}
					}

					maxminArray.add(temp);
				}
			}

			// Linear interpolation between consecutive turning points, inclusive at both ends:
			// from (2, 10) to (6, 18), index 4 gets 2 * 8 / 4 + 10 = 14. Equal indexes write the
			// single value, and slots before the first turning point stay 0.
			for (i = 1; i < maxminArray.size(); i++) {
				int curEnd = maxminArray.get(i - 1).index; // 前一个点的位置
				int nextEnd = maxminArray.get(i).index;
				if (curEnd == nextEnd) {
					pReturn[curEnd] = maxminArray.get(i).value;
				} else {
					for (int m = curEnd; m <= nextEnd; m++) {
						pReturn[m] = (m - curEnd) * (maxminArray.get(i).value - maxminArray.get(i - 1).value) / (nextEnd - curEnd) + maxminArray.get(i - 1).value;
					}
				}
			}
		} else if (m_Mode == 3) {
			/**
			 * 点位类：当前价相对高点回落或相对低点上涨的差值超过指定值时，确定一个拐点
			 * wProcessLastDir: 0 尚未确定方向，1 上一个拐点是峰，2 上一个拐点是谷
			 */

			int wMinPos = curPos; // 当前低点位置
			int wProcessPos;
			int wProcessLastDir = 0;

			// Point mode repeats the same scan, comparing raw differences with Value instead of
			// ratios.
			for (wProcessPos = i + 1; wProcessPos < nTotal - 1; wProcessPos++) {
				double curVal = Data[wProcessPos];
				double wLowLastPrice = wLowPrice;
				wLowPrice = Data[wProcessPos];

				switch (wProcessLastDir) {
				case 0: {
					if (D_LESS(curVal, curMax)
							&& D_GRATER((curMax - wLowPrice), Value)) {
						// 回落超过指定值，之前的高点是峰
						maxminArray.add(new MaxMin(curPos, curMax));
						curMax = curVal;
						wMinPos = wProcessPos;
						curPos = wMinPos;
						wProcessLastDir = 1;
					} else if (!D_GRATER(wLowPrice, wLowLastPrice)) {
						wLowPrice = wLowLastPrice;
					} else if (!D_GRATER((curVal - wLowLastPrice), Value)) {
						wLowPrice = wLowLastPrice;
					} else {
						// 上涨超过指定值，之前的低点是谷
						maxminArray.add(new MaxMin(wMinPos, wLowLastPrice));
						curMax = curVal;
						wMinPos = wProcessPos;
						curPos = wMinPos;
						wProcessLastDir = 2;
					}
				}
					break;
				case 1: {
					// 最后点是个峰：上涨超过指定值则之前的低点是谷，否则刷新低点
					if (D_GRATER(wLowPrice, wLowLastPrice)
							&& D_GRATER((curVal - wLowLastPrice), Value)) {
						maxminArray.add(new MaxMin(wMinPos, wLowLastPrice));
						curMax = curVal;
						wMinPos = wProcessPos;
						curPos = wMinPos;
						wProcessLastDir = 2;
					} else if (D_LESS(wLowPrice, wLowLastPrice)) {
						wMinPos = wProcessPos;
					} else {
						wLowPrice = wLowLastPrice;
					}
				}
					break;
				case 2: {
					// 最后点是个谷：回落超过指定值则之前的高点是峰，否则刷新高点
					if (D_LESS(curVal, curMax)
							&& D_GRATER((curMax - wLowPrice), Value)) {
						maxminArray.add(new MaxMin(curPos, curMax));
						curMax = curVal;
						wMinPos = wProcessPos;
						curPos = wMinPos;
						wProcessLastDir = 1;
					} else if (D_GRATER(curVal, curMax)) {
						wLowPrice = wLowLastPrice;
						curMax = curVal;
						curPos = wProcessPos;
					} else {
						wLowPrice = wLowLastPrice;
					}
				}
					break;
				}
			}

			// 下面是对最后一个点对处理
			if (nTotal > 1) {
				double wLastPrice = Data[nTotal - 1];

				if (((wProcessLastDir == 0) || (wProcessLastDir == 2)) && D_LESS(wLastPrice, curMax)) {
					maxminArray.add(new MaxMin(curPos, curMax));
				} else if (((wProcessLastDir == 0) || (wProcessLastDir == 1)) && D_GRATER(wLastPrice, wLowPrice)) {
					maxminArray.add(new MaxMin(wMinPos, wLowPrice));
				}
			}

			if ((maxminArray.size() - 1) >= 0) {
				MaxMin temp = maxminArray.get(maxminArray.size() - 1);
				if (temp.index < (nTotal - 1)) {
					double wLastPrice = Data[nTotal - 1];
					temp.index = nTotal - 1;
					if (wProcessLastDir == 1) {
						temp.value = wLastPrice;
					} else if (wProcessLastDir == 2) {
						temp.value = wLastPrice;
					} else {
						if (wLastPrice > curMax) {
							temp.value = wLastPrice;
						} else {
							temp.value = wLastPrice;
						}
					}

					maxminArray.add(temp);
				}
			}

			for (i = 1; i < maxminArray.size(); i++) {
				int curEnd = maxminArray.get(i - 1).index; // 前一个点的位置
				int nextEnd = maxminArray.get(i).index;
				if (curEnd == nextEnd) {
					pReturn[curEnd] = maxminArray.get(i).value;
				} else {
					for (int m = curEnd; m <= nextEnd; m++) {
						pReturn[m] = (m - curEnd)
								* (maxminArray.get(i).value - maxminArray
										.get(i - 1).value) / (nextEnd - curEnd)
								+ maxminArray.get(i - 1).value;
					}
				}
			}
		}

		return pReturn;
	}
}
