/*
 * Lets the user reorder the quote-detail indicator menu in a draggable grid and keep the new
 * order. onPreCreated runs initView before initData because initData attaches the adapter to
 * dragGridView, which initView looks up. The adapter is built on the same items list this activity
 * later saves, so the list handed to the menu manager on 完成 is the one the grid works on. 完成 saves
 * the list, sends the "pb_hq_menu_setting_action" broadcast and closes the page; 取消 closes it
 * without saving.
 */
package com.galrero.pbmobile.stockdetail;

import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.draggridview.view.PbDragGridView;
import com.galrero.pbmobile.customui.hqdetail.PbHqBottomBtnData;
import com.galrero.pbmobile.customui.render.line.PbHQMenuManger;
import com.galrero.pbmobile.settings.broadcast.PbBroadcast;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * 行情详情指标自选设置页
 */

public class PbHQDetailMenuSettingActivity extends PbBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    public PbDragGridView dragGridView;
    /**
     * Filled once in initData and passed to the adapter by reference, so no copy has to be synced
     * back before saving.
     */
    public ArrayList<PbHqBottomBtnData> items = new ArrayList<>();
    public PbHQMenuManger menuManager;

    public TextView headLeftView;
    public TextView headMiddleView;
    public TextView headRightView;
    public TextView selectedTitleView;
    public TextView extraTitleView;

    public PbHQDetailMenuDragAdapter adapter;


    /**
     * 初始化数据
     */
    private void initData() {

        menuManager = PbHQMenuManger.getInstance(this);
        // Takes the manager's sorted menus as the starting order shown in the grid.
        items.addAll(menuManager.getSortedMenus());
        adapter = new PbHQDetailMenuDragAdapter(this, items);
        dragGridView.setAdapter(adapter);
    }

    /**
     * 初始化view
     */
    private void initView() {

        LinearLayout llSelectedLayout = (LinearLayout) findViewById(R.id.pb_ll_selected);
        // Rounded-rectangle background whose corner radius is 10 dp converted to pixels, with fill
        // and border from theme color ids.
        llSelectedLayout.setBackground(
                PbThemeManager.getInstance().createBackgroundRectShape(PbViewTools.dip2px(10.0F), "c_22_4", "c_22_4"));

        headLeftView = (TextView) findViewById(R.id.tv_public_head_left);
        headMiddleView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        headRightView = (TextView) findViewById(R.id.tv_public_head_right_wdhq);

        headMiddleView.setVisibility(View.VISIBLE);
        headLeftView.setVisibility(View.VISIBLE);
        headRightView.setVisibility(View.VISIBLE);

        headMiddleView.setText("设置");
        headLeftView.setText("取消");
        headRightView.setText("完成");

        headLeftView.setOnClickListener(this);
        headRightView.setOnClickListener(this);

        dragGridView = (PbDragGridView) findViewById(R.id.pb_selected_grid_view);

        selectedTitleView = (TextView) findViewById(R.id.pb_tv_selected);
        // Color comes from the theme manager at runtime, not from the layout.
        selectedTitleView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_1"));
    }

    private void initViewColors() {
        PbThemeManager.getInstance().setBackgroundColorByResIdWithPbColorId(this,
                R.id.ind_pb_mystock_head, "c_2_1");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,
                R.id.tv_public_head_left, "c_1_4");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,
                R.id.tv_public_head_middle_name, "c_1_4");

        PbThemeManager.getInstance().setTextColorByResIdWithPbColorId(this,
                R.id.tv_public_head_right_wdhq, "c_1_4");
    }

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // The layout must be set first, because findViewById in initView finds nothing before it,
        // and initData needs the dragGridView found by initView.
        setContentView(R.layout.activity_pb_hq_detail_menu_setting);
        initView();
        initViewColors();
        initData();
    }

    @Override
    public void onClick(View e) {
        int id = e.getId();
        // The save comes before the broadcast, so the stored list is already updated when the
        // action is sent, and finish follows last.
        if (id == R.id.tv_public_head_right_wdhq) {
            menuManager.saveCustomerMenuList(items);
            PbLog.d("PB_HQ_MENU_SETTING_ACTION", "saveCustomerMenuList and send ");
            PbBroadcast.getInstance().send(this, "pb_hq_menu_setting_action");
            finish();
        } else if (id == R.id.tv_public_head_left) {
            finish();
        }

    }

    /**
     * No handling is attached to taps on grid items.
     */
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
    }

}
