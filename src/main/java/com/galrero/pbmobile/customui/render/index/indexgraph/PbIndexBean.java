/*
 * Holds one indicator definition: its ids, display name, chart type and decimals, plus string
 * lists for default and user parameters, hints, outputs and horizontal lines. The public fields
 * can be used directly or through the accessors, which hand out and replace the list objects
 * themselves rather than copies. getEnglishIndexIdByChinese maps a Chinese catalog id to its
 * English id through the static CHINESE_IDS table. getHorizontalLinesArray parses the line strings
 * into doubles.
 */
package com.galrero.pbmobile.customui.render.index.indexgraph;

import com.galrero.commutils.strbuf.PbSTD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * One indicator of the catalog (PbIndexConfig.json): id, name, parameters and outputs.
 * type 0 is a main-chart indicator, type 1 a sub-chart one.
 */
public class PbIndexBean {

    /**
     * type is compared against TYPE_MAIN and TYPE_SUB; any other value makes both isMainIndicator
     * and isSubIndicator return false.
     */
    public static final int TYPE_MAIN = 0;
    public static final int TYPE_SUB = 1;

    /**
     * Filled once in the static block below. Ids without an entry pass through
     * getEnglishIndexIdByChinese unchanged.
     */
    public static final HashMap<String, String> CHINESE_IDS = new HashMap<String, String>();

    static {
        CHINESE_IDS.put("猎鹰战法", "LieYing");
        CHINESE_IDS.put("情绪顶底", "QingXuDingDi");
    }

    public String IndexId;
    public String IndexName;
    public String description;
    public int type;
    public int decimal;
    public List<String> DefaultParams = new ArrayList<String>();
    public List<String> UserParams = new ArrayList<String>();
    public List<String> PrevHint = new ArrayList<String>();
    public List<String> NextHint = new ArrayList<String>();
    public List<String> OutputId = new ArrayList<String>();
    public List<String> OutputType = new ArrayList<String>();
    public List<String> HorizontalLines = new ArrayList<String>();

    /**
     * The catalog may name an indicator in Chinese; the class name needs the English id.
     */
    public static String getEnglishIndexIdByChinese(String id) {
        if (id == null) {
            // A null id yields an empty string, not null.
            return "";
        }
        String english = CHINESE_IDS.get(id);
        // An id with no table entry, such as "MACD", comes back as it was given.
        return english != null ? english : id;
    }

    public String getIndexId() {
        return IndexId;
    }

    public void setIndexId(String indexId) {
        IndexId = indexId;
    }

    public String getIndexName() {
        return IndexName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isMainIndicator() {
        return type == TYPE_MAIN;
    }

    public boolean isSubIndicator() {
        return type == TYPE_SUB;
    }

    public List<String> getDefaultParams() {
        return DefaultParams;
    }

    public List<String> getUserParams() {
        return UserParams;
    }

    public void setUserParams(List<String> userParams) {
        UserParams = userParams;
    }

    public List<String> getOutputId() {
        return OutputId;
    }

    public void setOutputId(List<String> outputId) {
        OutputId = outputId;
    }

    public List<String> getOutputType() {
        return OutputType;
    }

    public void setOutputType(List<String> outputType) {
        OutputType = outputType;
    }

    public List<String> getHorizontalLines() {
        return HorizontalLines;
    }

    public double[] getHorizontalLinesArray() {
        // The field is public and has no setter guard, so it can be null; that case gives an empty
        // array.
        if (HorizontalLines == null) {
            return new double[0];
        }
        double[] values = new double[HorizontalLines.size()];
        for (int i = 0; i < values.length; i++) {
            // Each string is parsed by PbSTD.StringToDouble in order, so values[i] corresponds to
            // HorizontalLines.get(i).
            values[i] = PbSTD.StringToDouble(HorizontalLines.get(i));
        }
        return values;
    }

    @Override
    public String toString() {
        // Prints only the ids, name, type, user parameters and outputs; the other lists are left
        // out.
        return "PbIndexBean{IndexId=" + IndexId + ", IndexName=" + IndexName + ", type=" + type
                + ", UserParams=" + UserParams + ", OutputId=" + OutputId + "}";
    }
}
