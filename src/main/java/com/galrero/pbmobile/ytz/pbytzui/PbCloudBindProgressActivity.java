/*
 * Starts the account binding through PbBindAccountManager as soon as the page is created. It
 * passes a BindingProgress whose callbacks drive this page: showProgress opens a progress dialog,
 * and dismissProgress closes it and finishes the activity.
 */
package com.galrero.pbmobile.ytz.pbytzui;

import android.widget.TextView;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.cloudtrade.BindingProgress;
import com.galrero.uimanager.data.cloudtrade.PbBindAccountManager;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * 绑定已有交易账号到云端的进度页(802341)：进入即开始绑定，绑定流程结束后关闭
 */
public class PbCloudBindProgressActivity extends PbBaseActivity {

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_BIND_YJY_PROGRESS;
        setContentView(R.layout.pb_cloud_bind_progress_activity);
        ((TextView) findViewById(R.id.tv_public_head_middle_name)).setText("云端绑定");
        // The callback object is an anonymous inner class, so it holds this activity until the
        // manager releases it.
        PbBindAccountManager.getInstance().startBindingAccount(new BindingProgress() {
            @Override
            public void showProgress() {
                showProgressDialog("交易账号绑定中...");
            }

            @Override
            public void dismissProgress() {
                closeProgressDialog();
                // Finishing here ties the page's lifetime to the binding progress, so it closes as
                // soon as the manager dismisses the progress.
                finish();
            }
        });
    }
}
