/*
 * Base of the detail-page drawer menus. The constructor stores the context and stock record, then
 * calls initView, which a subclass uses to build mRootView for the page to show. The page later
 * calls the data, theme and reminder refreshes. The click helpers act only when the context is a
 * PbMarketDetailActivity or a record is set, and do nothing otherwise.
 */
package com.galrero.pbmobile.customui.hqmenu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.pbmobile.ytz.pbytzui.PbYTZUtils;
import com.galrero.uimanager.data.tools.PbViewTools;

/**
 * The settings drawer of a quote detail page: builds its view in the constructor and hands it to
 * the page (getRootView); a chosen item closes the detail activity's drawer.
 */
public abstract class PbBaseMenuViewHolder {

    //回到详情页的请求码
    public static final int REQUEST_CODE_INDICATOR = 1001;
    public static final int REQUEST_CODE_SIGNAL = 1002;
    public static final int REQUEST_CODE_SUBVIEW_NUM = 1003;

    public Context mContext;
    public View mRootView;
    public PbStockRecord mStockRecord;

    public PbBaseMenuViewHolder(Context context, PbStockRecord record) {
        mContext = context;
        mStockRecord = record;
        // initView runs inside this constructor, before any subclass field initializers, so it may
        // rely only on mContext and mStockRecord.
        initView();
    }

    public abstract void initView();

    public abstract void updateMenuData();

    public abstract void updateNewFunRemind();

    public View getRootView() {
        return mRootView;
    }

    /**
     * This only swaps the record; nothing is redrawn here.
     */
    public void setStockRecord(PbStockRecord record) {
        mStockRecord = record;
    }

    /**
     * A root that is a single View, or null, keeps its old colors.
     */
    public void onThemeChanged() {
        if (mRootView instanceof ViewGroup) {
            PbViewTools.traversalViewTheme((ViewGroup) mRootView);
        }
    }

    public void closeDrawer() {
        if (mContext instanceof PbMarketDetailActivity) {
            ((PbMarketDetailActivity) mContext).closeSettingMenu();
        }
    }

    //条件单列表
    public void onConditionListClick() {
        if (mContext instanceof PbMarketDetailActivity) {
            ((PbMarketDetailActivity) mContext).onClickConditionList();
        }
    }

    //止损止盈列表
    public void onZSZYListClick() {
        if (mContext instanceof PbMarketDetailActivity) {
            ((PbMarketDetailActivity) mContext).onClickZSZYList();
        }
    }

    //到价预警
    public void onAlertClick() {
        if (mStockRecord != null) {
            PbYTZUtils.onAlertClick(mContext, mStockRecord.MarketID, mStockRecord.ContractID);
        }
    }
}
