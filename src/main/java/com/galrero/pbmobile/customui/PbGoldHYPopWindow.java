/*
 * Pop-up list of the contracts that the gold order page can trade. setSelection reloads the names
 * from the fragment's codeInfoList, so row i stays paired with codeInfoList[i], and then checks
 * the current row. A tap closes the window and sends MSG_ADAPTER_GOLDHY_BUTTON_CLICK to the
 * handler, with the row index under "pos". changeBackground(true) dims the activity window, and
 * the dismiss listener undoes it.
 */
package com.galrero.pbmobile.customui;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.trade.PbGJSTradeOrderFragment;
import com.galrero.pbmobile.utils.PbLocalHandleMsg;

import java.util.ArrayList;

/**
 * 黄金下单页的合约选择弹窗：列出下单页的可交易合约，选中一行发 100032(数据 "pos" 为行号)
 */
public class PbGoldHYPopWindow extends PopupWindow {
    public Activity mActivity;
    public PbGJSTradeOrderFragment mFragment;
    public Handler mHandler;
    public ListView listView;
    /**
     * This list is the adapter's backing list, so loadNames edits it in place and then notifies
     * the adapter instead of creating a new one.
     */
    public ArrayList<String> names = new ArrayList<>();
    public ArrayAdapter<String> adapter;

    public PbGoldHYPopWindow(Activity activity, PbGJSTradeOrderFragment fragment, Handler handler) {
        super(activity);
        mActivity = activity;
        mFragment = fragment;
        mHandler = handler;
        listView = new ListView(activity);
        listView.setBackgroundColor(Color.WHITE);
        adapter = new ArrayAdapter<>(activity, android.R.layout.simple_list_item_single_choice, names);
        listView.setAdapter(adapter);
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        // The window is dismissed first, which runs the dismiss listener and restores the window
        // alpha, and then the message is sent.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            dismiss();
            Message msg = mHandler.obtainMessage(PbLocalHandleMsg.MSG_ADAPTER_GOLDHY_BUTTON_CLICK);
            msg.getData().putInt("pos", position);
            mHandler.sendMessage(msg);
        });
        setContentView(listView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        setOutsideTouchable(true);
        // The transparent background, together with setOutsideTouchable, lets a tap outside the
        // list close the window.
        setBackgroundDrawable(new ColorDrawable(0));
        setOnDismissListener(() -> changeBackground(false));
    }

    private void loadNames() {
        names.clear();
        if (mFragment.codeInfoList != null) {
            for (PbCodeInfo info : mFragment.codeInfoList) {
                PbNameTableItem item = PbHQDataManager.getInstance().getNameTableItem(info.MarketID, info.ContractID);
                // Falls back to the contract id when the name table has no entry or the entry has
                // no name.
                names.add(item == null || item.ContractName == null ? info.ContractID : item.ContractName);
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 重新列出合约并标出当前合约，index 越界时不标
     */
    public void setSelection(int index) {
        loadNames();
        // Choices are cleared first, so an index out of range leaves no row checked instead of
        // keeping the old check.
        listView.clearChoices();
        if (index >= 0 && index < names.size()) {
            listView.setItemChecked(index, true);
            listView.setSelection(index);
        }
    }

    /**
     * 弹出时压暗页面，收起时恢复
     */
    public PbGoldHYPopWindow changeBackground(boolean dim) {
        // The alpha is applied to the whole activity window: 0.6 dims the page behind the pop-up
        // and 1 restores it.
        WindowManager.LayoutParams lp = mActivity.getWindow().getAttributes();
        lp.alpha = dim ? 0.6f : 1f;
        mActivity.getWindow().setAttributes(lp);
        return this;
    }
}
