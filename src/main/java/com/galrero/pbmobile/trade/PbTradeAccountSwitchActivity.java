/*
 * Shows logged-in accounts in a single-choice list, rebuilds that list on every resume, and
 * switches accounts when a different one is tapped. users and the adapter rows are filled in the
 * same loop, so a tapped position indexes users directly. The right title text opens the trade
 * login page. Because the list is rebuilt on resume, an account added there appears when the user
 * returns.
 */
package com.galrero.pbmobile.trade;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galrero.pbkit.utils.PbSecurityUtils;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.login.PbTradeLoginActivity;
import com.galrero.pbmobile.trade.reconnect.PbTradeReconnectManager;
import com.galrero.uimanager.data.PbJYDataManager;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.util.ArrayList;

/**
 * 账户(802011)：列出已登录的账户，当前账户打勾；点选一个即切换为当前账户并返回，"添加账户"打开交易登录。
 */
public class PbTradeAccountSwitchActivity extends PbBaseActivity {

    public ArrayList<PbUser> users = new ArrayList<>();
    public ArrayAdapter<String> adapter;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        mPagerId = PbUIPageDef.PBPAGE_ID_TRADE_ACC;
        setContentView(R.layout.pb_trade_choose_list_activity);
        processTitle(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        }, "账户");
        processRightText(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current account's login type is passed under LOGINTYPE only when an account
                // is current; WITHBACK is always set.
                PbUser current = PbJYDataManager.getInstance().getCurrentUser();
                Intent intent = new Intent(PbTradeAccountSwitchActivity.this, PbTradeLoginActivity.class);
                if (current != null) {
                    intent.putExtra("LOGINTYPE", current.getLoginType());
                }
                intent.putExtra("WITHBACK", true);
                startActivity(intent);
            }
        }, "添加账户");
        ListView listView = (ListView) findViewById(R.id.lv_trade_choose);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A null cid or the cid that is already current closes the page without switching.
                Integer cid = users.get(position).getCid();
                if (cid != null && cid != PbJYDataManager.getInstance().getCurrentCid()) {
                    PbTradeReconnectManager.getInstance().jyChangeAccount(cid);
                }
                finish();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloaded here rather than once in onPreCreated, so accounts added on the login page show
        // when this page comes back.
        users = PbJYDataManager.getInstance().getAlreadyLoginUserArray();
        int currentCid = PbJYDataManager.getInstance().getCurrentCid();
        adapter.clear();
        ListView listView = (ListView) findViewById(R.id.lv_trade_choose);
        for (int i = 0; i < users.size(); i++) {
            PbUser user = users.get(i);
            // Each row shows the login type name and the account as returned by secrityAccount.
            adapter.add(PbDataTools.getLoginTypeName(user.getLoginType()) + "  " + PbSecurityUtils.secrityAccount(user.getAccount()));
            Integer cid = user.getCid();
            // Checks the row whose cid equals the current cid; rows with a null cid stay
            // unchecked.
            listView.setItemChecked(i, cid != null && cid == currentCid);
        }
    }
}
