/*
 * Lists the given users one per row, showing the login type name and the masked account, and marks
 * the row whose index equals selection.
 */
package com.galrero.pbmobile.trade.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbkit.utils.PbSecurityUtils;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.PbUser;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.List;

/**
 * 已登录账户列表(交易登录页)：每行为登录类型名与遮掩后的账号，选中(当前)账户打勾。
 */
public class PbAlreadyLoginAccountAdapter extends BaseAdapter {

	public List<PbUser> mUsers;
	public Context mContext;
	public Handler mHandler;
	/**
	 * -1 marks no row. setSelection only assigns, so callers must call notifyDataSetChanged for
	 * the mark to move.
	 */
	public int selection = -1;

	public PbAlreadyLoginAccountAdapter(List<PbUser> users, Context context, Handler handler) {
		this.mUsers = users;
		this.mContext = context;
		this.mHandler = handler;
	}

	public void setSelection(int position) {
		selection = position;
	}

	@Override
	public int getCount() {
		return mUsers == null ? 0 : mUsers.size();
	}

	@Override
	public PbUser getItem(int position) {
		// Not null-safe; the list only asks for positions below getCount, which is 0 when the list
		// is null.
		return mUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.pb_trade_name_check_item, parent, false);
		}
		PbUser user = getItem(position);
		((TextView) convertView.findViewById(R.id.tv_item_name)).setText(
				PbDataTools.getLoginTypeName(user.getLoginType()) + "  " + PbSecurityUtils.secrityAccount(user.getAccount()));
		// Visibility is set on every bind so a recycled row does not keep an old check mark.
		convertView.findViewById(R.id.tv_item_check).setVisibility(position == selection ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
