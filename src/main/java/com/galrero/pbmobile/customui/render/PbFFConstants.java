/*
 * Gathers chart drawing settings for the stock detail views. These are theme colors looked up by
 * ID through the theme manager, font sizes from dimension resources, dp sizes turned into pixels,
 * and fixed numbers for layout, night sessions, sub-view counts and touch modes. The theme getters
 * read the theme manager again on every call, so their results follow the active theme. A few
 * static fields are not final and can be reassigned at run time.
 */
package com.galrero.pbmobile.customui.render;

import android.content.Context;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.settings.PbSubViewSettingActivity;
import com.galrero.pbmobile.stockdetail.util.PbContractDetailUtil;
import com.galrero.pbmobile.utils.PbDisplayUtils;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

public class PbFFConstants {

    /**
     * True only for the cycle values 0, 5, 6, 14 and 15; every other value returns false.
     */
    public static boolean isDayCycle(int cycle)
    {
        return cycle == 0
                || cycle == 5
                || cycle == 6
                || cycle == 14
                || cycle == 15;
    }

    /**
     * Given in dp, not pixels.
     */
    public static final float PB_LOUPE_FRAME_ELEVATION_DP = 8;
    /**
     * Not final, so any class can change it at run time.
     */
    public static int LINE_TRADE_DISTANCE = 100;

    public static int getBaseLineColor()
    {
        return PbThemeManager.getInstance().getColorById("c_24_10");
    }

    /**
     * 中轴线颜色
     */
    public static int getBaseCenterLineColor()
    {
        return PbThemeManager.getInstance().getColorById("c_24_8");
    }

    /**
     * 背景边框颜色
     */
    public static int getBackgroundBorderColor()
    {
        return PbThemeManager.getInstance().getColorById("c_24_9");
    }

    /**
     * 分时多日分割线颜色
     */
    public static int getDaySeparateLineColor()
    {
        // Returns the border color, so changing c_24_9 in the theme changes both.
        return getBackgroundBorderColor();
    }

    /**
     * 分割线价格颜色
     */
    public static int getDividerPriceColor()
    {
        return PbThemeManager.getInstance().getColorById("c_21_2");
    }

    public static int getBaseKlineColor()
    {
        return PbThemeManager.getInstance().getColorById("c_25_10");
    }

    public static int getDayNightTextColor()
    {
        return PbThemeManager.getInstance().getColorById("c_21_2");
    }

    public static int getDayNightLineColor()
    {
        return PbThemeManager.getInstance().getColorById("c_24_10");
    }

    public static int getDayNightCoverColor()
    {
        return PbThemeManager.getInstance().getColorById("c_24_14");
    }

    public static float getSmallFont(Context context)
    {
        // getDimension returns pixels already scaled for the device's density.
        return context.getResources().getDimension(R.dimen.pb_font_17);
    }

    public static float getFont(Context context)
    {
        return context.getResources().getDimension(R.dimen.pb_font_15);
    }

    public static float getLandFont(Context context)
    {
        return context.getResources().getDimension(R.dimen.pb_font_18);
    }

    /**
     * Builds a new nine-entry array on each call, indexed 0 to 8 as marked, so a caller can change
     * its copy without affecting others.
     */
    public static int[] getCurveColors()
    {
        return new int[]{
                PbThemeManager.getInstance().getColorById("c_25_10"),//0

                PbThemeManager.getInstance().getColorById("c_25_11"),//1
                PbThemeManager.getInstance().getColorById("c_25_12"),//2
                PbThemeManager.getInstance().getColorById("c_25_13"),//3

                PbThemeManager.getInstance().getColorById("c_25_14"),//4
                PbThemeManager.getInstance().getColorById("c_25_15"),//5
                PbThemeManager.getInstance().getColorById("c_25_16"),//6

                PbThemeManager.getInstance().getColorById("c_25_17"),//7
                PbThemeManager.getInstance().getColorById("c_25_36") //8
        };
    }

    public static int getYangCandleColor()
    {
        return PbThemeManager.getInstance().getColorById("c_25_8");
    }

    public static int getYinCandleColor()
    {
        return PbThemeManager.getInstance().getColorById("c_25_9");
    }

    public static int getCrossStarColor()
    {
        return PbThemeManager.getInstance().getColorById("c_5_23");
    }

    public static int getStockTrendCurveColor()
    {
        return PbThemeManager.getInstance().getColorById("c_25_18");
    }

    public static int getTrendCurveColor()
    {
        return PbThemeManager.getInstance().getColorById("c_25_1");
    }

    public static int getTrendAverageCurveColor()
    {
        return PbThemeManager.getInstance().getColorById("c_25_2");
    }

    public static int getTrendFillColor()
    {
        return PbThemeManager.getInstance().getColorById("c_25_3");
    }

    public static int getTrendVolumeColor1()
    {
        return PbThemeManager.getInstance().getColorById("c_25_4");
    }

    public static int getTrendVolumeColor2()
    {
        return PbThemeManager.getInstance().getColorById("c_25_5");
    }

    public static int getTrendVolumeColor3()
    {
        return PbThemeManager.getInstance().getColorById("c_25_6");
    }

    public static int getTrendCCLColor()
    {
        return PbThemeManager.getInstance().getColorById("c_25_7");
    }

    public static int getTitleDigestColor()
    {
        return PbThemeManager.getInstance().getColorById("c_21_1");
    }

    public static int getZDTextColor()
    {
        return PbThemeManager.getInstance().getColorById("c_21_2");
    }

    public static int getZDCenterTextColor()
    {
        return PbThemeManager.getInstance().getColorById("c_21_1");
    }

    public static float getDefaultKlineWidth(Context context)
    {
        // Default candle width of 6 dp as float pixels; the multi-chart default just below is 5
        // dp.
        return PbViewTools.dip2pxF(context,6.0f);
    }

    public static float getDefaultMultiKlineWidth(Context context)
    {
        return PbViewTools.dip2pxF(context,5.0f);
    }

    public static int getVerticalMargin(Context context)
    {
        // Returns 0 for every context.
        return 0;
    }

    public static int getHorizontalMargin(Context context)
    {
        // The pixel dimension is cut to an int, e.g. 12.7 px gives 12.
        return (int)context.getResources().getDimension(R.dimen.pb_detail_landscape_trend_kline_padding);
    }

    public static int getLoupeBorderColor()
    {
        return PbThemeManager.getInstance().getColorById("c_24_10");
    }

    public static int getRuleRectBGColor()
    {
        return PbThemeManager.getInstance().getColorById("c_24_17");
    }

    public static int getRuleLineColor()
    {
        return PbThemeManager.getInstance().getColorById("c_24_15");
    }

    public static int getRuleTextColor()
    {
        return PbThemeManager.getInstance().getColorById("c_21_9");
    }

    public static int getLoupePriceBGColor()
    {
        return PbThemeManager.getInstance().getColorById("c_24_21");
    }

    public static int getTitleParamsColor()
    {
        return getTitleDigestColor();
    }

    public static int[] getTitleColors()
    {
        // The title color fills the first two slots and the nine curve colors follow, giving
        // eleven entries; curve color i sits at index i + 2.
        int titleColor = getTitleDigestColor();
        int[] curveColors = getCurveColors();
        int[] result = new int[curveColors.length + 2];
        result[0] = titleColor;
        result[1] = titleColor;
        System.arraycopy(curveColors, 0, result, 2, curveColors.length);
        return result;
    }

    public static int getIndexTitleColor()
    {
        return PbThemeManager.getInstance().getColorById("c_21_1");
    }

    public static int getTJDCircleColor()
    {
        return PbThemeManager.getInstance().getColorById("c_24_17");
    }

    public static int getTJDFontSize(Context context)
    {
        // Pixel size truncated to an int, as in getHorizontalMargin.
        return (int)context.getResources().getDimension(R.dimen.pb_font_17);
    }

    public static int getLoupeTouchPointPadding(Context context)
    {
        return PbViewTools.dip2px(context, 50.0f);
    }

    /**
     * 止盈止损背景颜色
     */
    public static int getTJDBuyRectColor()
    {
        return PbThemeManager.getInstance().getColorById("c_24_19");
    }

    public static int getTJDOffsetRectColor()
    {
        return PbThemeManager.getInstance().getColorById("c_24_18");
    }

    public static int getTJDSellRectColor()
    {
        return PbThemeManager.getInstance().getColorById("c_24_20");
    }

    /**
     * 获取指数选择框文字排列数
     *
     * @return 5
     */
    public static int getTitleNumInIndexSelectionRect()
    {
        return 5;
    }

    /**
     * 主图副图高度比例
     */
    public static float getMainSubViewHeightRatio()
    {
        return 3.1f;
    }

    public static float getLandMainSubHeightRation()
    {
        return 0.22f;
    }

    public static float getMagnifierKLineItemWidth(Context context)
    {
        // Magnifier item widths: 15 dp per candle here and 2 dp per trend point below, both as
        // float pixels.
        return PbViewTools.dip2pxF(context, 15.0f);
    }

    public static float getMagnifierTrendItemWidth(Context context)
    {
        return PbViewTools.dip2pxF(context, 2.f);
    }

    /**
     * K线图左右的空出区域宽度
     *
     * @return 56dp
     */
    public static int getIconWidthDP()
    {
        return 56;
    }

    public static int getMaxKlineWidth()
    {
        // Uses the dip2px overload that takes no context, unlike the other size getters here.
        return PbViewTools.dip2px(15.0f);
    }

    public static int getMinKlineWidth()
    {
        return 1;
    }

    public static int getDefaultMultiKlineGear() {
        return 2;
    }

    public static int getTitleAreaPadding(Context context)
    {
        return PbDisplayUtils.dp2px(context, 10f);
    }

    public static int getPinDistance(Context context)
    {
        return PbDisplayUtils.dp2px(context, 20f);
    }

    public static int getMinMoveDistanceY(Context context)
    {
        return PbViewTools.dip2px(context, 10f);
    }

    public static float min_valid_value = (float) 1e-6;
    //键盘调整 K线宽度变化 百分比
    public static int index_kline_scale_rate = 100;

    //首次进入时一屏显示的K线数量
    public static int getDefaultKNumInAScreen(){
        // Reads the app-wide context, so it can be called without a view.
        Context context = PbGlobalData.getInstance().getContext();
        float width = PbContractDetailUtil.getKLineWidthAfterScale(context);
        // Rounds the number of candles that fit the screen up to the next hundred. E.g. a 1080 px
        // screen with 6 px candles fits 180, giving (180 / 100 + 1) * 100 = 200; exactly 200 gives
        // 300.
        return ((int)(PbDisplayUtils.getScreenWidth(context) / width) / 100 + 1)*100;
    }

    public static int getIndexTitlePadding(Context context){
        return PbViewTools.dip2px(context,5.0f);
    }

    public static float getCountFont(Context context){
        return context.getResources().getDimension(R.dimen.pb_font_15);
    }

    public static float getSmallCountFont(Context context){
        return context.getResources().getDimension(R.dimen.pb_font_14);
    }

    public static float getLineTradeTouchDistance(Context context){
        return PbViewTools.dip2pxF(context,36.0f);
    }

    /**
     * Night-session modes; getDefaultNightMode returns NIGHT_AND_DAY.
     */
    public static final int NIGHT_ONLY = 2;
    public static final int DAY_ONLY = 1;
    public static final int NIGHT_AND_DAY = 0;

    public static int getNightMarketStartTime()
    {
        // Returns the hour 19; the end hour of 7 is smaller than this start.
        return 19;
    }

    public static int getNightMarketEndTime()
    {
        return 7;
    }

    public static int getDefaultNightMode(){
        return NIGHT_AND_DAY;
    }

    /**
     * 副图所选指数列表 最多/小副图数
     */
    public static int getMaxSubViewNum()
    {
        // Bounds that getSubViewNum clamps to; the default of 2 lies between them.
        return 3;
    }

    public static int getMinSubViewNum()
    {
        return 0;
    }

    public static int getDefaultSubViewNum(){
        return 2;
    }

    public static final int MAX_PORTRAIT_TITLE_NUM = 12;

    public static int getSubViewNum()
    {
        int i = PbSTD.StringToInt(PbSubViewSettingActivity.getSubViewNum());
        // Clamps the saved count to the 0 to 3 range, e.g. 5 gives 3 and -1 gives 0.
        i = Math.max(Math.min(i, PbFFConstants.getMaxSubViewNum()), PbFFConstants.getMinSubViewNum());
        return i;
    }

    /**
     * Interface fields are implicitly public static final; these are stroke widths as plain
     * floats, with no dp conversion here.
     */
    public interface STROKE_WIDTH
    {
        float BACKGROUND_BORDER = 0.7f;
        float CURVE = 0.7f;
        float VOLUME = 0.5f;
        float VOLUME_LAND = 1f;
        float TREND_CURVE = 0.7f;
        float LOUPE_BORDER = 1f;
        float RULE = 0.8f;
        float COLOR_DOT = 1.f;


        float K_CANDLE = 1f;

        float TEXT = 0.3f;

        float MAGNIFIER_CURVE = 2.f;
        float DASH_LINE = 0.5f;
        float INDEX = 0.7f;
    }

    /**
     * Touch states; INIT is -1, so it differs from every active mode.
     */
    public static final int TOUCH_MODE_INIT = -1;
    public static final int TOUCH_MODE_ZOOM = 1;
    public static final int TOUCH_MODE_LONG_PRESS = 2;
    public static final int TOUCH_MODE_SCROLL = 3;

    public static final int STATE_UP_RANGE = 54;
    public static final int STATE_DOWN_RANGE = 55;
    public static final int STATE_INIT_RANGE = 0;
}
