/*
 * Turns share data beans into share modules and presents them. setDatas maps each bean by runtime
 * type to a system, WeChat, QQ or Weibo module, skipping nulls and beans with an empty app id.
 * setCallback and onWxCallBack hand a listener or the WeChat response intent to the matching
 * modules, so they only take effect after setDatas. show builds the grid popup over the module
 * list on first use, and shareImmediately shares through the first module without any popup.
 * clearShareModels releases WeChat data and drops both the modules and the popup.
 */
package com.galrero.pbmobile.sharemanager;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.galrero.pbmobile.sharemanager.sharedestination.PbSystemShare;
import com.galrero.pbmobile.sharemanager.sharedestination.PbTencentQQShare;
import com.galrero.pbmobile.sharemanager.sharedestination.PbTencentWXShare;
import com.galrero.pbmobile.sharemanager.sharedestination.PbWeiBoShare;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 外部传入数据信息，构建可同时支持各种分享类型的管理器，
 * 通过该管理器，自动完成每种分享的初始化、数据填充、分享调用
 * <p>
 * 各接口初始化的返回参数获取方法：
 * 1. 微信： onWxCallBack(Intent intent) ，（只支持传递微信分享的响应意图）
 */
public class PbShareManager {
    /**
     * Shared by reference with the popup and its adapter, so setDatas changes what an existing
     * popup shows.
     */
    public List<PbShareInterface> mShareModules = new ArrayList<>();
    public PbShareGridViewPopupWindow popupWindow;

    public PbShareManager() {
    }

    public void clearShareModels() {
        for (PbShareInterface shareInterface : mShareModules) {
            // Only WeChat modules get clearData before the list is emptied.
            if (shareInterface instanceof PbTencentWXShare) {
                ((PbTencentWXShare) shareInterface).clearData();
            }
        }
        mShareModules.clear();
        // Dropping the popup makes the next show build a fresh one.
        popupWindow = null;
    }

    /**
     * 获取微信分享回调函数
     *
     * @param data
     */
    public PbShareManager onWxCallBack(Intent data) {
        if (mShareModules != null && mShareModules.size() > 0) {
            for (PbShareInterface childClass : mShareModules) {
                if (childClass instanceof PbTencentWXShare) {
                    PbTencentWXShare wxShare = ((PbTencentWXShare) childClass);
                    // Passes the response intent together with a handler whose onReq and onResp do
                    // nothing.
                    wxShare.setCallBack(new IWXAPIEventHandler() {
                        @Override
                        public void onReq(BaseReq baseReq) {
                        }

                        @Override
                        public void onResp(BaseResp baseResp) {
                        }
                    }, data);
                }
            }
        }
        return this;
    }

    public PbShareManager setCallback(PbShareCallBackInterface callBackInterface) {
        if (mShareModules != null && mShareModules.size() > 0) {
            for (PbShareInterface childClass : mShareModules) {
                // QQ modules receive the callback through setCallBack and WeChat modules through
                // their mListener field; system and Weibo modules receive none.
                if (childClass instanceof PbTencentQQShare) {
                    ((PbTencentQQShare) childClass).setCallBack(callBackInterface);
                } else if (childClass instanceof PbTencentWXShare) {
                    ((PbTencentWXShare) childClass).mListener = callBackInterface;
                }
            }
        }
        return this;
    }

    public PbShareManager setDatas(PbShareDataInterface... dataInterfaces) {
        // Replaces any earlier modules; an existing popup is kept and shows the new list after its
        // next refresh.
        mShareModules.clear();
        PbShareInterface shareInterface = null;
        for (PbShareDataInterface dataInterface : dataInterfaces) {
            shareInterface = null;
            if (dataInterface == null || TextUtils.isEmpty(dataInterface.getAppId())) {
                continue;
            }
            // A bean of any other BaseShareDataBean subclass leaves shareInterface null and is
            // skipped.
            if (dataInterface instanceof PbShareDataInterface.SystemDataBean) {
                shareInterface =
                        new PbSystemShare((PbShareDataInterface.SystemDataBean) dataInterface);
            } else if (dataInterface instanceof PbShareDataInterface.WxDataBean) {
                shareInterface =
                        new PbTencentWXShare((PbShareDataInterface.WxDataBean) dataInterface);
            } else if (dataInterface instanceof PbShareDataInterface.QQDataBean) {
                shareInterface =
                        new PbTencentQQShare((PbShareDataInterface.QQDataBean) dataInterface);
            } else if (dataInterface instanceof PbShareDataInterface.WeiboDataBean) {
                shareInterface =
                        new PbWeiBoShare((PbShareDataInterface.WeiboDataBean) dataInterface);
            }
            if (shareInterface != null) {
                mShareModules.add(shareInterface);
            }
        }
        return this;
    }

    public void shareImmediately() {
        // Needs at least one module, because get(0) on an empty list throws; setDatas must first
        // receive at least one usable bean.
        PbShareInterface pbShareInterface = mShareModules.get(0);
        if (pbShareInterface != null) {
            pbShareInterface.doShare();
        }
    }

    /**
     * 调用方法，指定展示的View的位置
     */
    public void show(View parent, Context context) {
        // With no modules, nothing is shown.
        if (mShareModules.size() == 0) {
            return;
        }
        // The first call builds the popup, and later calls only refresh its grid from the current
        // list.
        if (popupWindow == null) {
            popupWindow = new PbShareGridViewPopupWindow(mShareModules, context);
        } else {
            popupWindow.notifyDatasetChanged();
        }
        // Centers the popup in the window that holds parent, with no offset.
        popupWindow.showAtLocation(parent,
                Gravity.CENTER, 0, 0);
    }
}
