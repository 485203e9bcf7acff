/*
 * Shows a list of PbMineHQModel entries, keeping one placeholder model in the list whenever it
 * would otherwise be empty and showing a separate empty-state text for it. Removal is two-step:
 * setRemove marks a position whose label is then drawn blank, and remove deletes that entry and
 * restores the placeholder if the list became empty. addItem drops the placeholder first and
 * ignores entries already present per contains. The first two rows can be disabled, and with
 * visible false the last row is drawn blank.
 */
package com.galrero.pbmobile.hq.myhq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.myhq.data.PbMineHQModel;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbOtherAdapter extends BaseAdapter {
	public ArrayList<PbMineHQModel> channelList;
	public boolean visible = true;
	public TextView itemText;
	public TextView itemNullText;
	public Context context;
	/**
	 * Position marked for removal; -1 means none is marked.
	 */
	public int remove_position = -1;
	public boolean disableFirstTwo = false;// 禁用前两个菜单项
	/**
	 * True while the list holds a model added only to fill an empty list.
	 */
	public boolean placeholderAdded = false;

	public PbOtherAdapter(Context context, ArrayList<PbMineHQModel> channelList, boolean disableFirstTwo) {
		this.context = context;
		this.channelList = channelList;
		this.disableFirstTwo = disableFirstTwo;
		updatePlaceholder(false);
	}

	private void updatePlaceholder(boolean removing) {
		if (removing) {
			// The first entry is taken out only if it was added as a placeholder and still has an
			// empty shortName.
			if (placeholderAdded && !channelList.isEmpty() && channelList.get(0).shortName.equalsIgnoreCase("")) {
				channelList.remove(0);
				placeholderAdded = false;
			}
		} else {
			if (channelList.isEmpty()) {
				channelList.add(new PbMineHQModel());
				placeholderAdded = true;
			}
		}
	}

	public void addItem(PbMineHQModel newItem) {
		updatePlaceholder(true);
		// Duplicates are found with contains, that is, by PbMineHQModel equality.
		if (channelList.contains(newItem)) {
			return;
		}
		channelList.add(newItem);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return (channelList == null) ? 0 : channelList.size();
	}

	@Override
	public PbMineHQModel getItem(int position) {
		return (channelList == null || channelList.size() == 0) ? null : channelList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new view is inflated for every call without reusing convertView, so itemText and
		// itemNullText hold the most recently bound row's views.
		convertView = LayoutInflater.from(context).inflate(R.layout.pb_adapter_other_item, null);
		View layoutSubscribe = convertView.findViewById(R.id.rl_subscribe);
		itemText = (TextView) convertView.findViewById(R.id.text_item);
		itemNullText = (TextView) convertView.findViewById(R.id.text_item_null);
		String shortName = getItem(position).shortName;
		int hqType = getItem(position).hqType;
		if (hqType == 2 || hqType == 7 || hqType == 12) {
			shortName = "期权";
		} 
		itemText.setText(shortName);
		itemText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
		// The disabled state is applied to positions 0 and 1 only; other rows keep the layout's
		// default.
		if (disableFirstTwo && (position == 0 || position == 1)) {
			itemText.setEnabled(false);
		}
		// When hidden, the last row is drawn blank, selected and enabled, which overrides the
		// disabling of the first two rows.
		if (!visible && position == channelList.size() - 1) {
			itemText.setText("");
			itemText.setSelected(true);
			itemText.setEnabled(true);
		}

		if (remove_position == position) {
			itemText.setText("");
		}

		// The empty-state view is shown only for an empty shortName while the placeholder flag is
		// set; a row blanked by setRemove keeps its real shortName and stays visible.
		if (placeholderAdded && shortName.equalsIgnoreCase("")) {
			itemText.setVisibility(View.GONE);
			itemNullText.setVisibility(View.VISIBLE);
		} else {
			itemText.setVisibility(View.VISIBLE);
			itemNullText.setVisibility(View.GONE);
			layoutSubscribe.setBackground(PbThemeManager.getInstance().createBackgroundRectShape(3, "c_8_3", "c_8_3"));
		}

		return convertView;
	}

	/**
	 * 是否可见
	 */
	public boolean isVisible() {
		return visible;
	}

	/**
	 * 删除待删除位置的项
	 */
	public void remove() {
		// Any out-of-range mark leaves the list and mark unchanged.
		if (remove_position < 0) {
			return;
		}
		if (channelList.size() == 0) {
			return;
		}
		if (remove_position >= channelList.size()) {
			return;
		}
		channelList.remove(remove_position);
		remove_position = -1;
		// Deleting the last real entry leaves an empty list, so a placeholder is added back before
		// the refresh.
		updatePlaceholder(false);
		notifyDataSetChanged();
	}
	
	public void setRemove(int position)
	{
		remove_position = position;
		// The refresh redraws the marked row with blank text until remove() deletes it.
		notifyDataSetChanged();
	}
	
	public void setVisible(boolean visible) {
		this.visible = visible;
	}
}
