/*
 * For one market number, collects the hour offsets needed to shift times between that market's
 * time zone and offset 8. It also collects the current daylight-saving bias, read from the
 * day-light ini file under the market's code.
 */
package com.galrero.uimanager.data.tools;

import com.galrero.commutils.fileutils.PbIniFile;
import com.galrero.hqunit.data.PbMarketInfoRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.uimanager.data.PbGlobalData;

public class PbTimeAdjust {

    public int market;
    public PbMarketInfoRecord marketInfo;
    public int timeZoneOffset;
    public int dstBias;
    public int displayOffset;

    public PbTimeAdjust(int market, boolean hasRawData) {

        this.market = market;

        PbIniFile _iniFile = PbGlobalData.getInstance().getm_fileDayLightIni();
        marketInfo = PbHQDataManager.getInstance().getMarketInfoByMarket(market);

        // With no market record, every offset stays 0. Otherwise times are converted from the
        // market's zone to offset 8. With hasRawData the two are swapped: source times are taken
        // as offset 8 and shown in the market's zone.
        if (marketInfo != null) {
            dstBias = PbTimeZone.getDaylightBias(String.valueOf(marketInfo.Code), _iniFile);
            timeZoneOffset = marketInfo.TimeZone;
            // local time zone offset
            displayOffset = 8;
            if (hasRawData) {
                timeZoneOffset = 8;
                displayOffset = marketInfo.TimeZone;
            }
        }
    }
}
