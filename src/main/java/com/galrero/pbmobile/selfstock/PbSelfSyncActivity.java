package com.galrero.pbmobile.selfstock;

import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbkit.selfstock.PbSelfGroup;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;

import java.util.ArrayList;

/**
 * Watchlist sync: shows what the watchlist on this device holds and whether it is kept with the
 * cloud account (PbNewSelfDataManager.isSupportCloudSelf); the data manager syncs it on login.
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
        ArrayList<PbSelfGroup> groups = PbNewSelfDataManager.getInstance().getAllSelfGroupData();
        int contracts = 0;
        int groupCount = groups == null ? 0 : groups.size();
        for (int i = 0; i < groupCount; i++) {
            contracts += groups.get(i).mContractList == null ? 0 : groups.get(i).mContractList.size();
        }
        String state = PbNewSelfDataManager.getInstance().isSupportCloudSelf()
                ? "自选已与云端账户同步，登录后自动合并。" : "当前账户不支持云端自选，自选仅保存在本机。";
        ((TextView) findViewById(R.id.pb_self_sync_state)).setText(
                String.format("本机自选：%d个分组，%d个合约\n\n%s", groupCount, contracts, state));
    }
}
