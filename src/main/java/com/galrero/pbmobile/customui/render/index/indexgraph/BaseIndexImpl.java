package com.galrero.pbmobile.customui.render.index.indexgraph;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Pair;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbKLineRecord;
import com.galrero.hqunit.data.PbStockRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Common part of the indicators. The catalog entry is looked up by id in PbIndexManager, so an
 * indicator created by name finds its parameters and outputs. Values are fixed point: a series
 * value divided by the rate is the value shown, with the entry's decimals.
 */
public abstract class BaseIndexImpl implements IndexDrawInterface {

    public PbIndexBean indexBean;
    public long rate = 1;

    @Override
    public PbIndexBean getBean() {
        if (indexBean == null) {
            indexBean = PbIndexManager.getInstance().getIndexByID(getIndicatorId());
        }
        return indexBean;
    }

    public void setBean(PbIndexBean bean) {
        indexBean = bean;
    }

    /**
     * Class name less "Index", e.g. "MACD" for MACDIndex.
     */
    public String getIndexName() {
        String name = getClass().getSimpleName();
        return name.endsWith("Index") ? name.substring(0, name.length() - 5) : name;
    }

    public String getIndicatorId() {
        return getIndexName();
    }

    public long getRate() {
        return rate;
    }

    public void setRate(long rate) {
        this.rate = rate;
    }

    public int getDecimal() {
        PbIndexBean bean = getBean();
        return bean != null ? bean.decimal : 0;
    }

    /**
     * The user's parameters as numbers, or the defaults when the user gave none; null without a
     * catalog entry.
     */
    public int[] getUserParams() {
        PbIndexBean bean = getBean();
        if (bean == null) {
            return null;
        }
        List<String> params = bean.UserParams;
        if (params == null || params.isEmpty()) {
            params = bean.DefaultParams;
        }
        if (params == null) {
            return null;
        }
        int[] values = new int[params.size()];
        for (int i = 0; i < values.length; i++) {
            values[i] = PbSTD.StringToInt(params.get(i));
        }
        return values;
    }

    /**
     * The user's parameter n, or def when it is missing or not positive.
     */
    public int getParam(int n, int def) {
        int[] params = getUserParams();
        if (params == null || n >= params.length || params[n] <= 0) {
            return def;
        }
        return params[n];
    }

    public String[] getOutPutIds() {
        PbIndexBean bean = getBean();
        if (bean == null || bean.OutputId == null) {
            return new String[0];
        }
        return bean.OutputId.toArray(new String[0]);
    }

    /**
     * Output ids for the titles; "" for an output whose id starts with "_" (drawn, not titled).
     */
    public List<String> getFormattedOutputs() {
        List<String> result = new ArrayList<String>();
        for (String id : getOutPutIds()) {
            result.add(id == null || id.startsWith("_") ? "" : id);
        }
        return result;
    }

    public String getTitleDigest() {
        PbIndexBean bean = getBean();
        return bean != null && bean.IndexName != null ? bean.IndexName : getIndexName();
    }

    /**
     * "(12,26,9)" from the parameters, "" without any.
     */
    @Override
    public String getTitleDigestParams() {
        int[] params = getUserParams();
        if (params == null || params.length == 0) {
            return "";
        }
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < params.length; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(params[i]);
        }
        return sb.append(")").toString();
    }

    /**
     * The value as shown: divided by rate (or by this indicator's rate when rate is 0), with
     * decimal digits.
     */
    public String formatValue(double value, int decimal, long rate) {
        long divisor = rate != 0 ? rate : getRate();
        if (divisor == 0) {
            divisor = 1;
        }
        return String.format(Locale.US, "%." + Math.max(decimal, 0) + "f", value / divisor);
    }

    public List<String> getFormatTitleStrings(double[][] outValues, int i, int decimal, int rate) {
        List<String> result = new ArrayList<String>();
        List<String> outIds = getFormattedOutputs();
        int n = Math.min(outIds.size(), outValues == null ? 0 : outValues.length);
        for (int k = 0; k < n; k++) {
            if (i < 0 || i >= outValues[k].length) {
                continue;
            }
            String value = formatValue(outValues[k][i], decimal, rate);
            result.add(outIds.get(k).isEmpty() ? value : outIds.get(k) + ": " + value);
        }
        return result;
    }

    public List<String> getTitles(double[][] outValues, int i, int decimal, int rate) {
        List<String> result = new ArrayList<String>();
        result.add(getTitleDigest());
        result.add(getTitleDigestParams());
        result.addAll(getFormatTitleStrings(outValues, i, decimal, rate));
        return result;
    }

    public String[] getYCoordinates(double maxValue, double minValue, int decimal, int rate) {
        return new String[]{formatValue(maxValue, decimal, rate), formatValue(minValue, decimal, rate)};
    }

    @Override
    public List<String> getFormatTitleStrings(double[][] outValues, int i, PbStockRecord record) {
        return getFormatTitleStrings(outValues, i, getDecimal(), (int) getRate());
    }

    @Override
    public List<String> getTitles(double[][] outValues, int i, PbStockRecord record) {
        return getTitles(outValues, i, getDecimal(), (int) getRate());
    }

    @Override
    public String[] getYCoordinates(double maxValue, double minValue, PbStockRecord record) {
        return getYCoordinates(maxValue, minValue, getDecimal(), (int) getRate());
    }

    /**
     * Output n has no value before its first full period: params[n] - 1 bars.
     */
    @Override
    public int[] getPeriodParams(int len) {
        int[] result = new int[len];
        int[] params = getUserParams();
        if (params == null) {
            return result;
        }
        for (int i = 0; i < len && i < params.length; i++) {
            result[i] = Math.max(params[i] - 1, 0);
        }
        return result;
    }

    @Override
    public Pair<Pair<Double, Double>, Double> getRangeValue() {
        return null;
    }

    @Override
    public Object getExtraInfo() {
        return null;
    }

    @Override
    public ArrayList<IndexDrawInterface> getOverlayIndex() {
        return null;
    }

    @Override
    public boolean drawZeroLine() {
        return false;
    }

    @Override
    public void onDrawIndex(Canvas canvas, Paint paint, DrawStep step) {
    }

    /**
     * Titles of series in price units: a price is the stored value divided by PriceRate.
     */
    public List<String> getPriceFormatTitleStrings(double[][] outValues, int i, PbStockRecord record) {
        if (record == null) {
            return getFormatTitleStrings(outValues, i, getDecimal(), (int) getRate());
        }
        return getFormatTitleStrings(outValues, i, record.PriceDecimal, Math.max(record.PriceRate, 1));
    }

    public String[] getPriceYCoordinates(double maxValue, double minValue, PbStockRecord record) {
        if (record == null) {
            return getYCoordinates(maxValue, minValue, getDecimal(), (int) getRate());
        }
        return getYCoordinates(maxValue, minValue, record.PriceDecimal, Math.max(record.PriceRate, 1));
    }

    /**
     * Field of each record as a series.
     */
    public static double[] toDoubles(long[] values) {
        double[] result = new double[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = values[i];
        }
        return result;
    }

    public static int safeCount(int len, ArrayList<PbKLineRecord> list) {
        return list == null ? 0 : Math.max(0, Math.min(len, list.size()));
    }
}
