package com.galrero.pbmobile.hq.myhq.data;

/**
 * One tab of "my quotes": a market of a quote type. hqType: 0 stock, 1 futures, 2/7/12 option,
 * 3 overseas, 14 overseas (delayed), 4 spot, 5 precious metals, 11 bank. The footer entry is the
 * tab that opens the settings. Two models are the same tab when their ids are.
 */
public class PbMineHQModel {
    public int id;
    public int hqType;
    public String shortName = "";
    public boolean footer;

    public PbMineHQModel() {
    }

    public PbMineHQModel(int id, int hqType, String shortName) {
        this.id = id;
        this.hqType = hqType;
        this.shortName = shortName == null ? "" : shortName;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PbMineHQModel && ((PbMineHQModel) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }
}
