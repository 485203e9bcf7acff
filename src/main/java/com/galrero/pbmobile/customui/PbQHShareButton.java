/*
 * Builds a share button that, at construction, reads the wx, QQ and weibo app IDs or keys from
 * PbGlobalData and enables each channel whose value is non-empty. With none enabled the view hides
 * itself. Inside a PbMarketDetailActivity it builds one data bean per enabled channel, hands all
 * of them to a PbShareManager and listens for its own clicks. A click sets each bean's title to
 * the activity's current record name, shows the share panel and then notifies an optional action
 * listener. Detaching clears the manager's share models.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.publicaction.PbActionInterface;
import com.galrero.pbmobile.sharemanager.PbShareDataInterface;
import com.galrero.pbmobile.sharemanager.PbShareManager;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;

/**
 * 分享按钮
 */
public class PbQHShareButton extends PbThemeView implements View.OnClickListener, PbOnThemeChangedListener {

    /**
     * Set only when the constructor's context is a PbMarketDetailActivity; while it is null,
     * onClick does nothing.
     */
    public PbMarketDetailActivity detailActivity;

    /**
     * Created in the same branch as detailActivity, so within this class a non-null detailActivity
     * implies a manager; null for a hidden view or a foreign context.
     */
    public PbShareManager shareManager;

    /**
     * Each bean stays null when its channel is disabled.
     */
    public PbShareDataInterface.WxDataBean wxFriendData;
    public PbShareDataInterface.WxDataBean wxCircleData;
    public PbShareDataInterface.QQDataBean qqData;
    public PbShareDataInterface.WeiboDataBean weiboData;

    /**
     * Each flag is true when its ID or key is non-empty; for example, an empty QQ ID leaves
     * qqEnabled false and qqData null.
     */
    public boolean wxEnabled;
    public boolean qqEnabled;
    public boolean weiboEnabled;

    public PbQHShareButton(Context context) {
        this(context, null);
    }

    public PbQHShareButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PbQHShareButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);


        String wxAppID = PbGlobalData.getInstance().getWXAppID();
        wxEnabled = !TextUtils.isEmpty(wxAppID);

        String qqAppID = PbGlobalData.getInstance().getQQAppID();
        qqEnabled = !TextUtils.isEmpty(qqAppID);

        String wbAppKey = PbGlobalData.getInstance().getWBAppKey();
        weiboEnabled = !TextUtils.isEmpty(wbAppKey);

        // With no channel configured the view is GONE and no click listener is registered.
        if (!wxEnabled && !qqEnabled && !weiboEnabled) {

            setVisibility(GONE);

        } else {

            // In any other context the view stays visible but has no listener, no beans and no
            // manager.
            if (context instanceof PbMarketDetailActivity) {

                detailActivity = (PbMarketDetailActivity) context;

                if (wxEnabled) {
                    // The two wx beans share the app ID and activity and differ only in desType
                    // ("0" or "1"), typeName and icon.
                    wxFriendData = new PbShareDataInterface.WxDataBean();
                    wxFriendData.desType = "0";
                    wxFriendData.contentType = "1";

                    wxFriendData.appid = wxAppID;
                    wxFriendData.typeName = "微信";
                    wxFriendData.iconRes = R.drawable.pb_share_icon_wx_tofriend;
                    wxFriendData.activity = detailActivity;

                    wxCircleData = new PbShareDataInterface.WxDataBean();
                    wxCircleData.desType = "1";
                    wxCircleData.contentType = "1";

                    wxCircleData.appid = wxAppID;
                    wxCircleData.typeName = "朋友圈";
                    wxCircleData.iconRes = R.drawable.pb_share_icon_wx_friends;
                    wxCircleData.activity = detailActivity;
                }

                if (qqEnabled) {
                    qqData = new PbShareDataInterface.QQDataBean();
                    qqData.activity = detailActivity;
                    qqData.appid = qqAppID;
                    qqData.typeName = "QQ";
                    qqData.iconRes = R.drawable.pb_share_icon_qq;
                    qqData.contentType = "1";
                }


                if (weiboEnabled) {

                    weiboData = new PbShareDataInterface.WeiboDataBean();
                    weiboData.activity = detailActivity;
                    weiboData.appid = wbAppKey;
                    weiboData.typeName = "微博";
                    weiboData.iconRes = R.drawable.pb_share_icon_wb;
                    weiboData.contentType = "1";
                }


                shareManager = new PbShareManager();
                // Null beans for disabled channels are passed as they are, in the order friend,
                // circle, qq, weibo.
                shareManager.setDatas(wxFriendData, wxCircleData, qqData, weiboData);

                //注册监听
                setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {


        // The flag recheck is redundant once detailActivity is set, because it is only assigned
        // when at least one channel is enabled.
        if (detailActivity != null && (wxEnabled || qqEnabled || weiboEnabled)) {

            if (wxEnabled) {

                if (wxFriendData != null) {
                    // The title is read at click time, so it follows whichever record the activity
                    // shows at that moment, not the one at construction.
                    wxFriendData.title = detailActivity.getCurrentRecordName();
                }

                if (wxCircleData != null) {
                    wxCircleData.title = detailActivity.getCurrentRecordName();
                }
            }

            if (qqEnabled) {
                if (qqData != null) {
                    qqData.title = detailActivity.getCurrentRecordName();
                }
            }

            if (weiboEnabled) {
                if (weiboData != null) {
                    weiboData.title = detailActivity.getCurrentRecordName();
                }
            }

            // The panel is anchored to the activity's decor view.
            shareManager.show(detailActivity.getWindow().getDecorView(), detailActivity);

            // The listener receives true only after the panel has been shown.
            if (onActionListener != null) {
                onActionListener.onAction(true);
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // Null in the hidden or foreign-context cases, where no manager was created.
        if (shareManager != null) {
            shareManager.clearShareModels();
        }
    }

    /**
     * Optional and set through setOnClickNotify; it stays null until then.
     */
    public PbActionInterface onActionListener;

    public void setOnClickNotify(PbActionInterface onActionListener) {
        this.onActionListener = onActionListener;
    }
}
