/*
 * Lets the user edit self-selected contract groups in two modes picked by a radio group: one
 * manages the contracts of a single group chosen from tabs, the other reorders, renames, deletes
 * and creates groups. Edits go to PbNewSelfDataManager or PbNewSelfUIManager. Most views are then
 * refilled from the manager through reloadContracts and reloadGroups. Contract drag moves, swipe
 * removals and move-to-top instead change the adapter list first and then save it. checkedFlags
 * runs parallel to the contract adapter's list, index for index, and checkedCount and the delete
 * button title track how many are set, so every contract move or removal must shift both lists
 * together.
 */
package com.galrero.pbmobile.selfstock;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;
import android.widget.TextView;

import com.google.android.material.tabs.TabLayout;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbkit.selfstock.PbSelfGroup;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAlertDialog;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbHandler;
import com.galrero.pbmobile.customui.PbTabLayout;
import com.galrero.pbmobile.customui.funcationguide.PbGuideConstants;
import com.galrero.pbmobile.customui.funcationguide.PbGuidePop;
import com.galrero.pbmobile.dslv.PbDragSortListView;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * 自选编辑管理界面
 */
public class PbSelfStockEditActivity extends PbBaseActivity implements OnClickListener, OnCheckedChangeListener,
		PbOnThemeChangedListener
{
	public static final String logTag = "PbSelfStockEditActivity";

	/**
	 * Handles nothing itself: a message with no data bundle is dropped, and any other is offered
	 * to preHandleMessage from the base activity. readIntentExtras registers this handler as the
	 * base handler, and the delayed guide popup is posted on it.
	 */
	public PbHandler handler = new PbHandler() 
	{

		@Override
		public void handleMessage(Message msg) 
		{
			if(msg.getData() == null)
			{
				return;
			}

			if(preHandleMessage(msg))
			{
				return;
			}

		}
	};

	/**
	 * Intent extra key for the plate id of the group to open; when it is absent, currentPlateId
	 * stays at the default self group.
	 */
	public static final String PLATEID = "plateId";
	/**
	 * Request code matched in onActivityResult; a RESULT_OK answer with this code reloads the
	 * current group's contracts.
	 */
	public static int requestCode = 100;
	public static final String GO_GROUP_CONTRACTS = "go_group_contracts"; // 直接跳到当前分组显示

	public DragAdapter contractAdapter; // 合约列表的 adapter
	public GroupsAdapter groupsAdapter; // 分组列表的 adapter

	public PbDragSortListView contractListView; // 合约列表视图
	public PbDragSortListView groupListView; // 分组列表视图

	public CheckBox selectAllCheckBox; // 全选 按钮
	public TextView selectAllText; //全选 文本
	public TextView addToGroupButton; // 加入分组 按钮
	public TextView deleteButton; // 删除 按钮

	public RadioGroup scopeRadioGroup; // 管理范围 RadioGroup
	public RadioButton currentGroupRadio; // 当前分组 按钮
	public RadioButton allGroupRadio; // 所有分组 按钮
	public FrameLayout flipper; // 切换视图
	public ViewGroup currentGroupLayout; // 管理当前分组 视图
	public ViewGroup allGroupLayout; // 管理所有分组 视图
	public ImageView backButton;
	public TextView createGroupButton; // 新建分组 按钮

	/**
	 * One flag per contract in contractAdapter, at the same index. loadGroupContracts rebuilds it,
	 * and the drop, remove and move-to-top handlers shift it in step with the adapter list, so
	 * getCheckedContracts picks the right items.
	 */
	public ArrayList<Boolean> checkedFlags; // 合约编辑时的 选中状态列表
	/**
	 * Plate id of the group whose contracts are shown. The intent may set it, setupGroupTabs
	 * replaces it with the first group's id when no group has it, and selecting a tab changes it.
	 */
	public int currentPlateId = PbSelfGroup.PLATE_ID_DEFAULT_SELF; // 当前选中分组
	/**
	 * Kept by hand rather than counted from checkedFlags. setCheckedState sets it, row check boxes
	 * raise and lower it, and swiping away a checked row lowers it. It feeds the delete button
	 * title and the select-all check.
	 */
	public int checkedCount; // 当前选中的合约个数
	/**
	 * Chooses the starting mode in initView: true opens the current-group mode, false the
	 * all-groups mode.
	 */
	public boolean openGroupContracts; // 是否直接打开当前分组的合约

	/** 删除合约确认对话框 **/
	private void showDeleteConfirm()
	{
		// Both buttons get an empty label and only the positive one acts. It removes the checked
		// contracts from the current group, then reloads, which rebuilds checkedFlags and clears
		// every check.
		new PbAlertDialog(this)
				.builder()
				.setTitle("删除合约？")
				.setMsg("从当前分组中删除合约？")
				.setNegativeButton("", new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
					}
				})
				.setPositiveButton("", new OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						PbNewSelfDataManager.getInstance()
								.removeContractInGroup(getCheckedContracts(), currentPlateId);
						reloadContracts();
					}
				})
				.show();
	}

	/** 获取所有的 自选分组信息 **/
	private ArrayList<PbSelfGroup> getAllGroups()
	{
		// Read fresh on each call, so the group adapter and tabs rebuild from the manager's
		// present state.
		return PbNewSelfDataManager.getInstance()
				.getAllSelfGroupData(); // 每次从分组管理器获取
	}

	/** 获取当前选中分组的合约信息 **/
	private ArrayList<PbCodeInfo> loadGroupContracts(int plateId)
	{
		// 合约列表的选中状态重置
		if(checkedFlags == null)
		{
			checkedFlags = new ArrayList<Boolean>();
		}

		// The flags list is kept as the same object and emptied, then refilled below with one
		// false per contract added, so it stays as long as the returned list.
		checkedFlags.clear();

		// 查询当前分组内 的合约
		PbSelfGroup group = PbNewSelfDataManager.getInstance()
				.getSelfGroupByPlateId(plateId);
		// 合约拷贝
		ArrayList<PbCodeInfo> list = new ArrayList<PbCodeInfo>();
		// Expects the manager to return a group for plateId. Null entries in its contract list are
		// skipped, so for a group holding [X, null, Y] the result is [X, Y] and checkedFlags is
		// [false, false].
		for(PbCodeInfo contract : group.mContractList)
		{
			if(contract == null)
			{
				continue;
			}
			list.add(contract);
			checkedFlags.add(false);
		}

		return list;
	}

	/** 获取选中的合约 **/
	private ArrayList<PbCodeInfo> getCheckedContracts()
	{
		// Walks checkedFlags and takes the adapter item at the same index, so both lists must
		// share length and order; with flags [true, false, true] it returns the first and third
		// contracts.
		ArrayList<PbCodeInfo> list = new ArrayList<PbCodeInfo>();
		for(int i = 0; i < checkedFlags.size(); i++)
		{
			if(checkedFlags.get(i))
			{
				list.add(contractAdapter.getItem(i));
			}
		}
		return list;
	}

	/** 从 intent 中获取传递的信息 **/
	private void readIntentExtras()
	{
		// Gives the base activity its page id and this handler as its base handler.
		mPagerId = 803001;
		mBaseHandler = handler;

		Intent data = getIntent();
		if(data != null)
		{
			// Each extra is read only when present, so a missing plate id keeps the default self
			// group and a missing flag keeps the all-groups mode.
			if(data.hasExtra(PLATEID))
			{
				currentPlateId = data.getIntExtra(PLATEID, PbSelfGroup.PLATE_ID_DEFAULT_SELF);
			}
			if(data.hasExtra(GO_GROUP_CONTRACTS))
			{
				openGroupContracts = data.getBooleanExtra(GO_GROUP_CONTRACTS, false);
			}
		}
	}

	/** 是否选中了合约 **/
	private boolean hasCheckedContracts()
	{
		// Builds the checked list only to count it. With none checked, a one-button notice is
		// shown and false tells the caller to stop.
		if(getCheckedContracts().size() == 0)
		{
			new PbAlertDialog(this).builder()
					.setTitle("提示")
					.setCancelable(true)
					.setMsg("请至少选中一个自选合约")
					.setCanceledOnTouchOutside(true)
					.setPositiveButton(getResources().getString(R.string.IDS_QueDing),
							new OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
								}
							})
					.show();
			return false;
		}
		return true;

	}

	/** 刷新合约列表 **/
	private void reloadContracts()
	{
		// 重新加载数据
		contractAdapter.setList(loadGroupContracts(currentPlateId));
		// 默认不要选中
		setCheckedState(0, false);
		// 取消全选
		selectAllCheckBox.setChecked(false);
	}

	/** 刷新分组列表 **/
	private void reloadGroups()
	{
		// Refills the group list, then rebuilds the tabs. The tab rebuild can also change
		// currentPlateId and reload the contracts, so a deleted current group falls back to the
		// first group.
		groupsAdapter.setList(getAllGroups());

		setupGroupTabs();
	}


	private void setupGroupTabs() {
		// Rebuilt from scratch on each call: old tabs and listeners are removed first, so repeated
		// calls from reloadGroups don't stack listeners or duplicate tabs.
		final PbTabLayout tabLayout = findViewById(R.id.pb_self_groups_tab_layout);
		tabLayout.removeAllTabs();

		TabLayout.OnTabSelectedListener tabChangedListener = new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Each tab carries its PbSelfGroup as its tag. Selecting one switches
				// currentPlateId to that group and reloads its contracts, which also clears all
				// checks.
				tabLayout.procTabCustomViewChange(tab.getCustomView(), true);
				PbSelfGroup group = (PbSelfGroup) tab.getTag();
				currentPlateId = group.mPlateId;

				reloadContracts();

			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
				tabLayout.procTabCustomViewChange(tab.getCustomView(), false);
			}

			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}
		};
		// The listener is attached before any tab is added, so the tab added as selected below
		// goes through onTabSelected and loads its group's contracts.
		tabLayout.clearOnTabSelectedListeners();
		tabLayout.addOnTabSelectedListener(tabChangedListener);

		ArrayList<PbSelfGroup> groups = getAllGroups();
		// Finds the tab to select: the group whose plate id equals currentPlateId, or index 0 if
		// none matches. With plate ids [1, 5, 9] and currentPlateId 5 the index is 1; with
		// currentPlateId 7 it is 0 and currentPlateId becomes 1.
		int selectedIndex = 0;
		for(int i=0; i<groups.size(); i++)
		{
			if(currentPlateId == groups.get(i).mPlateId)
			{
				selectedIndex = i;
				break;
			}
		}
		currentPlateId = groups.get(selectedIndex).mPlateId;

		for(int i=0; i<groups.size(); i++)
		{
			TabLayout.Tab newTab = tabLayout.newTab();
			newTab.setTag(groups.get(i));

			// A tab is added only when its custom view inflates. The selected one gets theme color
			// c_1_1 and the others c_1_6.
			newTab.setCustomView(R.layout.pb_self_group_tab_item);
			View customView = newTab.getCustomView();

			if (null != customView) {
				TextView textView = (TextView) customView
						.findViewById(R.id.tab_text);
				textView.setText(groups.get(i).mPlateName);
				if (i == selectedIndex)
				{
					tabLayout.addTab(newTab, true);
					textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
				} else {
					tabLayout.addTab(newTab, false);
					textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
				}
			}
		}
	}

	/** 更新选中状态 **/
	private void setCheckedState(int checkedCount, boolean checked)
	{
		// Sets every flag to the same value and writes the given count into checkedCount. The
		// count is not derived from the flags, so callers pass the adapter count when checking all
		// and 0 when clearing. The loop is bounded by the adapter count, so checkedFlags must
		// already match the adapter's list, as loadGroupContracts ensures.
		for(int i = 0; i < contractAdapter.getCount(); i++)
		{
			checkedFlags.set(i, checked);
		}
		selectAllText.setText(R.string.IDS_QuanXuan);
		this.checkedCount = checkedCount;

		// The delete button shows the delete label followed by the count in brackets, for example
		// the label plus (3) after three contracts are checked. The same format is used in
		// initView and in the row and swipe handlers.
		String title = String.format("%s(%d)",
				getResources().getString(R.string.IDS_Delete), checkedCount);
		deleteButton.setText(title);
	}

	/** 创建分组 **/
	private void showCreateGroupDialog()
	{
		// The create dialog lives in PbNewSelfUIManager. Only its group-change callback is used
		// here, to refill the group list and tabs.
		PbNewSelfUIManager.getInstance()
				.addSelfGroup(this, new PbOnSelfChangeListener()
				{
					@Override
					public void onSelfGroupChange()
					{
						reloadGroups();
					}

					@Override
					public void onSelfContractChange()
					{
					}
				});
	}

	/**
	 * 更新当前视图为当前分组管理
	 */
	private void showCurrentGroupMode()
	{
		// Each mode is shown by swapping which layout is visible; the active radio's text takes
		// color c_3_5 and the inactive one c_21_9, mirrored in showAllGroupMode.
		currentGroupLayout.setVisibility(View.VISIBLE);
		allGroupLayout.setVisibility(View.GONE);
		currentGroupRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_3_5"));
		allGroupRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_21_9"));
	}

	/**
	 * 更新当前视图为所有分组管理
	 */
	private void showAllGroupMode()
	{
		currentGroupLayout.setVisibility(View.GONE);
		allGroupLayout.setVisibility(View.VISIBLE);
		allGroupRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_3_5"));
		currentGroupRadio.setTextColor(PbThemeManager.getInstance().getColorById("c_21_9"));
	}

	/**
	 * Looks up the views, wires listeners and adapters, then applies the starting mode and tabs.
	 * It reads currentPlateId and openGroupContracts, so readIntentExtras must run first.
	 */
	@SuppressLint("UseSparseArrays")
	private void initView()
	{
		// 管理范围
		scopeRadioGroup = (RadioGroup) this.findViewById(R.id.pb_self_mag_rb);
		currentGroupRadio = (RadioButton) this.findViewById(R.id.pb_self_mag_current_group);
		allGroupRadio = (RadioButton) this.findViewById(R.id.pb_self_mag_all_group);


		// 主题切换
		flipper = (FrameLayout) this.findViewById(R.id.pb_self_mag_flipper);
		// The backgrounds are mutated before tinting so the color filter applies to this button's
		// drawable only, not to other views sharing the same drawable state. onThemeChanged
		// repeats these steps.
		Drawable drawableCurrentGroup = currentGroupRadio.getBackground().mutate();
		drawableCurrentGroup.setColorFilter(PbThemeManager.getInstance().getColorById("c_3_6"),
				PorterDuff.Mode.SRC_ATOP);
		currentGroupRadio.setBackground(drawableCurrentGroup);

		Drawable drawableAllGroup = allGroupRadio.getBackground().mutate();
		drawableAllGroup.setColorFilter(PbThemeManager.getInstance().getColorById("c_3_6"),
				PorterDuff.Mode.SRC_ATOP);
		allGroupRadio.setBackground(drawableAllGroup);

		// The scope listener is attached before the starting radio is checked at the end of
		// initView, so that check also runs onCheckedChanged.
		scopeRadioGroup.setOnCheckedChangeListener(this);

		currentGroupLayout = (ViewGroup) this.findViewById(R.id.pb_self_current_group_rl);
		allGroupLayout = (ViewGroup) this.findViewById(R.id.pb_self_all_group_rl);

		this.backButton = (ImageView) this.findViewById(R.id.img_public_head_left_back);
		this.backButton.setOnClickListener(this);

		// 本地分组管理
		{
			// 删除, 加入到 按钮
			deleteButton = (TextView) this.findViewById(R.id.btn_pb_mystock_edit_delete);
			// checkedCount is still 0 here, so the button starts with a zero count.
			String title = String.format("%s(%d)",
					getResources().getString(R.string.IDS_Delete), checkedCount);
			deleteButton.setText(title);
			deleteButton.setOnClickListener(this);

			addToGroupButton = (TextView) this.findViewById(R.id.btn_pb_mystock_edit_add_to_group);
			addToGroupButton.setOnClickListener(this);

			// 全选 按钮
			selectAllText = (TextView) this.findViewById(R.id.tv_pb_mystock_edit_checkbox_all);
			selectAllCheckBox = (CheckBox) this.findViewById(R.id.check_pb_mystock_edit_checkbox_all);

			// 初始化 DSListView
			contractListView = (PbDragSortListView) this.findViewById(
					R.id.pb_self_edit_dslvlist);
			contractListView.setDropListener(contractDropListener);
			contractListView.setRemoveListener(contractRemoveListener);

			// Loading the contracts also fills checkedFlags, which getView reads for each row, so
			// the adapter is created only after that load.
			contractAdapter = new DragAdapter(this, loadGroupContracts
					(currentPlateId));
			contractListView.setAdapter(contractAdapter);
			contractListView.setDragEnabled(true);
			contractListView.setClickable(false);

			// 设置 全选 事件
			selectAllCheckBox.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					CheckBox checkBox = (CheckBox) v;
					// The box has already toggled when onClick runs, so isChecked gives the new
					// state. Checking selects every row with the adapter count; unchecking clears
					// all with 0. The adapter is then refreshed so the row check boxes redraw.
					if(checkBox.isChecked())
					{
						setCheckedState(contractAdapter.getCount(), true);
					}
					else
					{
						setCheckedState(0, false);
					}
					contractAdapter.notifyDataSetChanged();
				}
			});
		}

		// 本地分组排序
		{
			// 初始化 DSListView
			groupListView = (PbDragSortListView) this.findViewById(
					R.id.pb_self_edit_groups_list);
			groupListView.setDropListener(groupDropListener);
			groupListView.setRemoveListener(groupRemoveListener);

			// The group list gets its own list from the manager. getView disables drag on the
			// first row, and groupDropListener refuses drops onto it.
			groupsAdapter = new GroupsAdapter(this, getAllGroups());
			groupListView.setAdapter(groupsAdapter);
			groupListView.setDragEnabled(true);
			groupListView.setClickable(true);

			// 新建分组
			createGroupButton = (TextView) this.findViewById(R.id
					.btn_pb_mystock_edit_create_group);
			createGroupButton.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// 弹出新建对话框
					showCreateGroupDialog();
				}

			});
		}

		// Checking a radio fires onCheckedChanged, which already shows the mode, so the direct
		// show call after it repeats the same view changes.
		if(openGroupContracts)
		{
			currentGroupRadio.setChecked(true);
			showCurrentGroupMode();
		}
		else
		{
			allGroupRadio.setChecked(true);
			showAllGroupMode();
		}

		// Built last, after the contract adapter exists, because selecting a tab reloads through
		// contractAdapter.
		setupGroupTabs();
	}

	/** 合约移动监听 **/
	public PbDragSortListView.DropListener contractDropListener = new PbDragSortListView.DropListener()
	{
		@Override
		public void drop(int from, int to)
		{
			// Moves both the flag and the contract from index from to index to, shifting the ones
			// between by one. With flags [T, F, F, T], from 0 and to 2, items 1 and 2 shift up and
			// the saved T lands at 2, giving [F, F, T, T]. The contract list gets the same move by
			// remove then insert, and the new order is saved to the current group.
			if(from != to)
			{
				PbCodeInfo item = contractAdapter.getItem(from);
				boolean checkedItem = checkedFlags.get(from);

				if(from > to)
				{
					for(int i = from; i > to; i--)
					{
						checkedFlags.set(i, checkedFlags.get(i - 1));
					}
				}
				else
				{
					for(int i = from; i < to; i++)
					{
						checkedFlags.set(i, checkedFlags.get(i + 1));
					}
				}
				checkedFlags.set(to, checkedItem);

				contractAdapter.remove(from);
				contractAdapter.insert(item, to);

				// 把当前分组的合约的位置改变了
				PbNewSelfDataManager.getInstance().updateGroupContractList
						(currentPlateId, contractAdapter.contracts);
			}
		}
	};

	/** 合约移除监听 **/
	public PbDragSortListView.RemoveListener contractRemoveListener = new PbDragSortListView.RemoveListener()
	{
		@Override
		public void remove(int which)
		{
			// ArrayList.remove by index returns the removed flag, so checkedCount and the delete
			// title drop only when the swiped row was checked.
			boolean wasChecked = checkedFlags.remove(which);
			if(wasChecked)
			{
				checkedCount--;
				deleteButton.setText(String.format("%s(%d)",
						getResources().getString(R.string.IDS_Delete), checkedCount));
			}
			contractAdapter.remove(which);

			// The shortened list is saved as the current group's contract order, so the removal
			// persists without a reload.
			PbNewSelfDataManager.getInstance().updateGroupContractList
					(currentPlateId, contractAdapter.contracts);
		}
	};

	/** 分组移动监听 **/
	public PbDragSortListView.DropListener groupDropListener = new PbDragSortListView.DropListener()
	{
		@Override
		public void drop(int from, int to)
		{
			// Drops to index 0 are ignored so the default group stays first. A valid move goes to
			// the manager, and the list and tabs are then rebuilt from its order.
			if(from != to && to >= 1)
			{
				PbSelfGroup group =groupsAdapter.getItem(from);
				PbNewSelfDataManager.getInstance().reOrderGroup(group, from, to);
				reloadGroups();
			}
		}
	};

	/** 分组移除监听 **/
	public PbDragSortListView.RemoveListener groupRemoveListener = new PbDragSortListView.RemoveListener()
	{
		@Override
		public void remove(int which)
		{
			groupsAdapter.remove(which);
		}
	};

	@Override
	public String getStatisticsTitle()
	{
		return getString(R.string.IDS_STATISTICS_SELF_EDIT);
	}

	@Override
	public void onActivityResult(int arg0, int arg1, Intent arg2)
	{
		super.onActivityResult(arg0, arg1, arg2);
		// Reacts only to RESULT_OK for requestCode; the reload rebuilds checkedFlags and clears
		// all checks.
		if(arg0 == requestCode && arg1 == Activity.RESULT_OK)
		{
			reloadContracts();
		}
	}

	@Override
	public void finish()
	{
		super.finish();
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId)
	{
		// Any other id leaves the view unchanged.
		if(checkedId == R.id.pb_self_mag_current_group)
		{
			// 当前分组管理
			showCurrentGroupMode();
		}
		else if(checkedId == R.id.pb_self_mag_all_group)
		{
			// 所有分组管理
			showAllGroupMode();
		}
	}

	/** 自定义的编辑自选适配器 **/
	public class DragAdapter extends BaseAdapter
	{
		public Context context;
		/**
		 * Shared with the activity: the reorder handlers and the data manager save calls read this
		 * list directly, and setList swaps the object rather than copying into it.
		 */
		public ArrayList<PbCodeInfo> contracts;

		public DragAdapter(Context context, ArrayList<PbCodeInfo> contracts)
		{
			this.context = context;
			this.contracts = contracts;
		}

		@Override
		public int getCount()
		{
			return contracts.size();
		}

		@Override
		public PbCodeInfo getItem(int position)
		{
			return contracts.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return (long) position;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent)
		{
			ViewHolder holder;
			// Rows are reused through a ViewHolder stored as the view tag, so view lookups run
			// only when a row is first inflated.
			if(view == null)
			{
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.pb_mystock_edit_listview_item_drag, null);

				holder.checkBox = (CheckBox) view
						.findViewById(R.id.check_pb_mystock_edit_checkbox);
				holder.nameText = (PbAutoScaleTextView) view
						.findViewById(R.id.headEditActivity_text);
				holder.codeText = (PbAutoScaleTextView) view
						.findViewById(R.id.pb_mystock_edit_code);
				holder.topIcon = (ImageView) view
						.findViewById(R.id.pb_mystock_edit_zhiding);
				holder.dragHandle = (ImageView) view
						.findViewById(R.id.drag_handle);
				holder.lineView = view
						.findViewById(R.id.line_item);

				view.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) view.getTag();
			}

			PbCodeInfo contract = contracts.get(position);

			// A fresh record is filled from the quote manager for the contract's market, id and
			// group flag. When the quote has no exchange contract id, the code info's own one is
			// copied in.
			PbStockRecord info = new PbStockRecord();
			PbHQDataManager.getInstance().getHQData(info, contract.MarketID,
					contract.ContractID, contract.GroupFlag);

			if(TextUtils.isEmpty(info.ExchContractID) && !TextUtils.isEmpty(contract.ExchContractID))
			{
				info.ExchContractID = contract.ExchContractID;
			}

			String contractNameText = "";
			String contractCodeText = "";
			// For option contracts the name may carry a call/put or CP marker. When
			// separateStringByGouGuorCP splits it into two parts, the first becomes the shown name
			// and the second replaces the code text taken from the record's field 10.
			if(PbDataTools.isStockGZQiQuan(contract.MarketID, contract.GroupFlag)
					|| PbDataTools.isStockQHQiQuan(contract.MarketID, contract.GroupFlag)
					|| PbDataTools.isStockQiQuan(contract.MarketID))
			{
				contractNameText = contract.ContractName;
				contractCodeText = PbViewTools.getStringByFieldID(info, 10);
				ArrayList<String> contractName = new ArrayList<String>();
				//截取看是否带有购沽标志或CP标志
				if(PbDataTools.separateStringByGouGuorCP(contractNameText,contractName))
				{
					contractNameText = contractName.get(0);
					contractCodeText = contractName.get(1);
				}

			}
			else
			{
				contractNameText = contract.ContractName;
				contractCodeText = PbViewTools.getStringByFieldID(info, 10);
			}


			holder.nameText.setText(contractNameText);
			holder.codeText.setText(contractCodeText);

			// The check box mirrors checkedFlags. A new ClickListener is bound on each getView
			// with the current position, so a recycled view acts on the row it now shows.
			holder.checkBox.setChecked(checkedFlags.get(position));

			holder.checkBox.setOnClickListener(new ClickListener(position, holder));
			holder.topIcon.setOnClickListener(new ClickListener(position, holder));

			return view;
		}

		public void insert(PbCodeInfo contract, int where)
		{
			contracts.add(where, contract);
			notifyDataSetChanged();
		}

		public void remove(int which)
		{
			contracts.remove(which);
			notifyDataSetChanged();
		}

		public void setList(ArrayList<PbCodeInfo> contractList)
		{
			this.contracts = contractList;
			notifyDataSetChanged();
		}

		public class ViewHolder
		{
			public CheckBox checkBox;
			public PbAutoScaleTextView nameText;
			public PbAutoScaleTextView codeText;
			public ImageView topIcon;
			public ImageView dragHandle;
			public View lineView;
		}

		public class ClickListener implements View.OnClickListener
		{
			public int position;
			public ViewHolder holder;

			public ClickListener(int postion, ViewHolder holder)
			{
				this.position = postion;
				this.holder = holder;
			}

			@Override
			public void onClick(View v)
			{
				// Move-to-top runs only for an existing row past the first. It saves the row's
				// flag, shifts the earlier flags down by one and puts the saved one at 0. With
				// flags [A, B, C] and position 2 the result is [C, A, B], matching the remove and
				// insert on the contract list, and the new order is then saved.
				if(v == holder.topIcon)
				{
					if(contracts != null && getCount() > position
							&& position != 0)
					{
						PbCodeInfo item = getItem(position);
						boolean checkedItem = checkedFlags.get(position);

						for(int i = position; i > 0; i--)
						{
							checkedFlags.set(i, checkedFlags.get(i - 1));
						}

						checkedFlags.set(0, checkedItem);
						contractAdapter.remove(position);
						contractAdapter.insert(item, 0);

						// 把当前分组的合约的位置改变了
						PbNewSelfDataManager.getInstance().updateGroupContractList
								(currentPlateId, contractAdapter
										.contracts);
					}
				}
				else if(v == holder.checkBox)
				{
					if(contracts == null)
					{
						return;
					}

					// The check box has toggled before onClick, so its new state decides whether
					// the count goes up or down.
					if(position < contracts.size())
					{
						CheckBox checkBox = (CheckBox) v;
						if(checkBox.isChecked())
						{
							checkedCount++;
							checkedFlags.set(position, true);
						}
						else
						{
							checkedCount--;
							checkedFlags.set(position, false);
						}
					}

					// Keeps the select-all box in step: it is checked only when every row is
					// checked, for example 3 of 3, and unchecked otherwise. The label is the same
					// either way.
					if(checkedCount == contracts.size())
					{
						// 都选中了
						selectAllCheckBox.setChecked(true);
						selectAllText.setText(R.string.IDS_QuanXuan);
					}
					else
					{
						// 未全选中
						selectAllCheckBox.setChecked(false);
						selectAllText.setText(R.string.IDS_QuanXuan);
					}

					String title = String.format("%s(%d)",
							getResources().getString(R.string.IDS_Delete), checkedCount);
					deleteButton.setText(title);
				}
			}
		}
	}

	/** 自定义分组适配器 **/
	public class GroupsAdapter extends BaseAdapter
	{
		public Context context;
		/**
		 * Rebound by setList to the list from getAllGroups on each reload.
		 */
		public ArrayList<PbSelfGroup> groups;

		public GroupsAdapter(Context context, ArrayList<PbSelfGroup> groups)
		{
			this.context = context;
			this.groups = groups;
		}

		@Override
		public int getCount()
		{
			return groups.size();
		}

		@Override
		public PbSelfGroup getItem(int position)
		{
			return groups.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return (long) position;
		}

		@Override
		public View getView(int position, final View v, ViewGroup parent)
		{
			ViewHolder holder;
			View view = v;

			if(view == null)
			{
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(
						R.layout.pb_mystock_edit_groups_item_drag, null);

				holder.deleteIcon = (ImageView) view
						.findViewById(R.id.pb_mystock_delete_group);
				holder.nameText = (PbAutoScaleTextView) view
						.findViewById(R.id.pb_myself_group_name);
				holder.renameIcon = (ImageView) view
						.findViewById(R.id.pb_mystock_rename_group);
				holder.dragHandle = (ImageView) view
						.findViewById(R.id.drag_handle);

				view.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) view.getTag();
			}

			PbSelfGroup group = groups.get(position);
			holder.nameText.setText(group.mPlateName);
			holder.deleteIcon
					.setOnClickListener(new ClickListener(position, holder));
			holder.renameIcon
					.setOnClickListener(new ClickListener(position, holder));
			holder.nameText
					.setOnClickListener(new ClickListener(position, holder));
			// The first group is the default one. Its delete and rename icons are hidden but keep
			// their space, and its drag handle is removed; other rows show all three.
			if(position == 0)
			{
				// 默认分组不能操作
				holder.deleteIcon.setVisibility(View.INVISIBLE);
				holder.renameIcon.setVisibility(View.INVISIBLE);

				holder.dragHandle.setVisibility(View.GONE);
			}
			else
			{
				holder.deleteIcon.setVisibility(View.VISIBLE);
				holder.renameIcon.setVisibility(View.VISIBLE);
				holder.dragHandle.setVisibility(View.VISIBLE);
			}

			return view;
		}

		public void insert(PbSelfGroup group, int where)
		{
			groups.add(where, group);
			notifyDataSetChanged();
		}

		public void insert(PbSelfGroup group)
		{
			groups.add(group);
			notifyDataSetChanged();
		}

		public void remove(int which)
		{
			groups.remove(which);
			notifyDataSetChanged();
		}

		public void setList(ArrayList<PbSelfGroup> groupList)
		{
			this.groups = groupList;
			notifyDataSetChanged();
		}

		public class ViewHolder
		{
			public ImageView deleteIcon;
			public PbAutoScaleTextView nameText;
			public ImageView renameIcon;
			public ImageView dragHandle;
		}

		public class ClickListener implements View.OnClickListener
		{
			public int position;
			public ViewHolder holder;

			public ClickListener(int postion, ViewHolder holder)
			{
				this.position = postion;
				this.holder = holder;
			}

			@Override
			public void onClick(View v)
			{
				if(v == holder.deleteIcon)
				{
					new PbAlertDialog(PbSelfStockEditActivity.this).builder()
							.setTitle("删除当前分组？")
							.setMsg("删除之后不能恢复")
							.setNegativeButton("", new OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
								}
							})
							.setPositiveButton("", new OnClickListener()
							{
								@Override
								public void onClick(View v)
								{
									// The group is read by position when the confirm button is
									// pressed, then removed by plate id. The reload rebuilds the
									// list and tabs, moving to the first group if the current one
									// was deleted.
									PbSelfGroup group = groups.get(position);
									PbNewSelfDataManager.getInstance()
											.removeSelfGroup(group.mPlateId);
									reloadGroups();
								}
							})
							.show();
				}
				else if(v == holder.renameIcon)
				{
					// Rename is handled by PbNewSelfUIManager; a group change reloads the list and
					// tabs so the new name shows in both.
					PbSelfGroup group = groups.get(position);
					PbNewSelfUIManager.getInstance()
							.renameSelfGroup(PbSelfStockEditActivity.this,
									group, new PbOnSelfChangeListener()
									{
										@Override
										public void onSelfGroupChange()
										{
											reloadGroups();
										}

										@Override
										public void onSelfContractChange()
										{
										}
									});
				}
			}
		}
	}

	@Override
	public void onPreCreated()
	{
		super.onPreCreated();
		// The layout is set before readIntentExtras and initView, since initView looks up its
		// views in it and uses the plate id and mode read from the intent.
		setContentView(R.layout.pb_mystock_edit_activity);

		readIntentExtras();
		initView();
		showGuideDelayed();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if(handler != null)
		{
			// Drops pending messages and the delayed guide runnable so neither runs after the
			// activity is destroyed.
			handler.removeCallbacksAndMessages(null);
		}
	}

	/** 延迟显示功能引导 **/
	private void showGuideDelayed()
	{
		if(handler == null) return;

		// Posted 300 ms later rather than shown at once, so the back button has been laid out when
		// its on-screen rectangle is read.
		handler.postDelayed(new Runnable(){
			@Override
			public void run() {
				showPopGuidePopByFunNo(16, "pb_guide_self_stock_edit_img");
			}
		}, 300);
	}

	public boolean showPopGuidePopByFunNo(int functionNo, final String imageName)
	{
		// Returns false without showing anything when the context is not usable or the guide for
		// functionNo was shown before. Only function 16 builds a popup, placed under the back
		// button using its visible rectangle with offsets of 6 dp and -6 dp. For other numbers a
		// null popup is passed to setShowed, whose result is returned.
		if(!PbGuideConstants.isValidContext(this)) return false;

		if(PbGuideConstants.hasShowed(functionNo)) return false;

		PbGuidePop guidePop = null;

		if(16 == functionNo
				&&null != backButton)
		{
			guidePop = new PbGuidePop(this,imageName);
			Rect rect = new Rect();

			backButton.getGlobalVisibleRect(rect);
			guidePop.showAtViewDownAlignLeft(
					backButton,
					rect,
					PbViewTools.dip2px(this, 6),
					-PbViewTools.dip2px(this, 6));
		}

		return PbGuideConstants.setShowed(guidePop,functionNo);
	}

	@Override
	public void onThemeChanged()
	{
		// Only the radio backgrounds are re-tinted here; the radio text colors set by the mode
		// methods and the tab colors keep their values until those methods run again.
		Drawable drawableCurrentGroup = currentGroupRadio.getBackground().mutate();
		drawableCurrentGroup.setColorFilter(PbThemeManager.getInstance().getColorById("c_3_6"),
				PorterDuff.Mode.SRC_ATOP);
		currentGroupRadio.setBackground(drawableCurrentGroup);

		Drawable drawableAllGroup = allGroupRadio.getBackground().mutate();
		drawableAllGroup.setColorFilter(PbThemeManager.getInstance().getColorById("c_3_6"),
				PorterDuff.Mode.SRC_ATOP);
		allGroupRadio.setBackground(drawableAllGroup);
	}

	@Override
	public void onClick(View view) {
		int id = view.getId();
		// Delete and add-to-group both stop with a notice when nothing is checked. Add-to-group
		// passes the checked contracts and current plate id to PbNewSelfUIManager, whose callbacks
		// reload the contracts or the groups depending on what changed.
		if (id == R.id.btn_pb_mystock_edit_delete) {
			// 确定是否选中了合约
			if (!hasCheckedContracts()) {
				return;
			}

			showDeleteConfirm();
		} else if (id == R.id.img_public_head_left_back) {
			finish();
		} else if (id == R.id.btn_pb_mystock_edit_add_to_group) {
			// 确定是否选中了合约
			if (!hasCheckedContracts()) {
				return;
			}

			PbNewSelfUIManager.getInstance()
					.editSelfGroup(this,
							new PbOnSelfChangeListener() {
								@Override
								public void onSelfContractChange() {
									reloadContracts();
								}

								@Override
								public void onSelfGroupChange() {
									reloadGroups();
								}
							},
							getCheckedContracts(), currentPlateId);
		}
	}
}
