/*
 * Shows how many watchlist groups and contracts this device holds and, when the cloud watchlist is
 * supported, offers upload and download buttons that post to the server. sync builds a POST with
 * the user's uid and token, adding the groups JSON for an upload, and sends it to the configured
 * serverUrl plus "selfStock/" plus the action. Only a JSON reply whose code is "0" counts as
 * success: a download then replaces the local groups, and showState runs again so the counts
 * reflect the change. Any other reply, or a transport failure, shows a toast that uses the reply's
 * msg when there is one.
 */
package com.galrero.pbmobile.selfstock;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galrero.pbkit.network.httputils.PbAsyncHttpConnection;
import com.galrero.pbkit.network.httputils.PbAsyncHttpResponseHandler;
import com.galrero.pbkit.network.httputils.PbRequestParams;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbkit.selfstock.PbSelfGroup;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbGlobalData;

import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

import java.util.ArrayList;

/**
 * Watchlist sync: shows what the watchlist on this device holds and, for a user signed in to the
 * cloud account (PbNewSelfDataManager.isSupportCloudSelf), keeps it with the cloud-certify server
 * (config center reg.serverUrl + selfStock/): 上传 sends the groups with the user's token, 下载
 * replaces the device's watchlist with the cloud's.
 */
public class PbSelfSyncActivity extends PbBaseActivity {

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_self_sync_activity);
        ImageView back = findViewById(R.id.img_public_head_left_back);
        back.setImageResource(R.drawable.pb_my_setting_back_selector);
        back.setOnClickListener(v -> finish());
        ((TextView) findViewById(R.id.tv_public_head_middle_name)).setText("自选同步");
        boolean cloud = PbNewSelfDataManager.getInstance().isSupportCloudSelf();
        // Only the buttons container is hidden; the listeners below are still attached either way.
        findViewById(R.id.pb_self_sync_buttons).setVisibility(cloud ? View.VISIBLE : View.GONE);
        findViewById(R.id.pb_self_sync_upload).setOnClickListener(v -> sync("upload"));
        findViewById(R.id.pb_self_sync_download).setOnClickListener(v -> sync("download"));
        // showState runs once here and again after each successful sync.
        showState();
    }

    /**
     * A null group list counts as zero groups, and a group whose mContractList is null adds zero
     * contracts. Example: two groups holding 3 contracts and a null list show "2个分组，3个合约".
     */
    private void showState() {
        ArrayList<PbSelfGroup> groups = PbNewSelfDataManager.getInstance().getAllSelfGroupData();
        int contracts = 0;
        int groupCount = groups == null ? 0 : groups.size();
        for (int i = 0; i < groupCount; i++) {
            contracts += groups.get(i).mContractList == null ? 0 : groups.get(i).mContractList.size();
        }
        String state = PbNewSelfDataManager.getInstance().isSupportCloudSelf()
                ? "已登录云端账户：上传把本机自选存到云端，下载以云端自选替换本机自选。" : "当前账户不支持云端自选，自选仅保存在本机。";
        ((TextView) findViewById(R.id.pb_self_sync_state)).setText(
                String.format("本机自选：%d个分组，%d个合约\n\n%s", groupCount, contracts, state));
    }

    /**
     * what serves both as the URL suffix and as the branch selector: only "upload" adds groups,
     * and only "download" replaces local data.
     */
    private void sync(final String what) {
        PbRequestParams params = new PbRequestParams();
        params.put("uid", PbGlobalData.getInstance().getCloudCertifyUserId());
        params.put("token", PbGlobalData.getInstance().getCloudCertifyToken());
        if ("upload".equals(what)) {
            params.put("groups", PbNewSelfDataManager.getInstance().getSelfGroupsJson());
        }
        // The config value is concatenated as is, with no separator added before "selfStock/".
        String url = PbGlobalData.getInstance().readFromConfigCenter("reg", "serverUrl") + "selfStock/" + what;
        new PbAsyncHttpConnection().post(url, params, new PbAsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String responseBody) {
                // A null body gives a null reply, which fails the check below and shows "同步失败".
                Object reply = responseBody == null ? null : JSONValue.parse(responseBody);
                if (!(reply instanceof JSONObject) || !"0".equals(((JSONObject) reply).getAsString("code"))) {
                    String msg = reply instanceof JSONObject ? ((JSONObject) reply).getAsString("msg") : null;
                    Toast.makeText(PbSelfSyncActivity.this, msg == null ? "同步失败" : msg, Toast.LENGTH_SHORT).show();
                    return;
                }
                if ("download".equals(what)) {
                    // The reply's "groups" string is handed to replaceSelfGroups. An upload leaves
                    // the local watchlist untouched.
                    PbNewSelfDataManager.getInstance().replaceSelfGroups(((JSONObject) reply).getAsString("groups"));
                }
                // The counts are recomputed here so that a download shows the new totals.
                showState();
                Toast.makeText(PbSelfSyncActivity.this, "upload".equals(what) ? "已上传到云端" : "已从云端下载", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(Throwable error) {
                Toast.makeText(PbSelfSyncActivity.this, "同步失败", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
