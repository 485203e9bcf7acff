/*
 * A vertical panel that holds one horizontal strip of selected menu entries, plus a bottom dialog
 * with a grid of all entries. The grid and dialog are built once, the first time setData receives
 * a non-empty menu list. A strip tap on an entry with id below 999 opens the dialog, but only if
 * the previous strip event was also such an entry. A grid pick writes into the first element of
 * the selected list, moves the strip's check there, reports the pick and closes the dialog. Both
 * the strip and the grid report the chosen entity through BottomPanelCallback.
 */
package com.galrero.pbmobile.trade.conditionalorder.widgets;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbLinearlayout;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConHelpEntity;
import com.galrero.uimanager.data.theme.PbOnThemeChangedListener;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * 菜单选择界面
 */
public class PbHelpBottomMenuPanel extends PbLinearlayout implements PbOnThemeChangedListener {
    public static final String TAG = "PbHelpBottomMenuPanel";

    public Context context;
    public RecyclerView mainRecyclerView;
    /**
     * Optional; both selection listeners check it before reporting.
     */
    public BottomPanelCallback callback = null;
    /**
     * Guards grid and dialog creation so they are built only once. Later setData calls only hand
     * new data to the existing adapters.
     */
    public boolean initialized = false;
    /**
     * Read only when the grid is created, so changing it after the first non-empty setData does
     * not alter the grid.
     */
    public int spanCount = 4;

    //侧边多选视图
    public RecyclerView linearRecyclerView;
    public PbHelpLinearAdapter linearAdapter;
    /**
     * Kept by reference from the caller. Grid picks overwrite the data of its first element in
     * place.
     */
    public ArrayList<PbConHelpEntity> selectedList;

    //宫格多选视图
    public RecyclerView gridRecyclerView;
    public PbHelpGridAdapter gridAdapter;
    public ArrayList<PbConHelpEntity> dataList;
    /**
     * Records whether the last strip event was for an id below 999. It starts false, so the first
     * such tap never opens the dialog.
     */
    public boolean isLinearSelected;

    //包含gridView的弹窗
    public Dialog dialog;
    public FrameLayout container;

    public PbHelpBottomMenuPanel(Context context) {
        this(context, null);
    }

    public PbHelpBottomMenuPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    private void dismissDialog() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Must run after initGridView, because it places gridRecyclerView into the container. In the
     * other order, adding the still-null grid would fail.
     */
    private void initDialog() {
        container = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        container.setLayoutParams(params);
        container.addView(gridRecyclerView);

        dialog = new Dialog(context, R.style.ActionSheetDialogStyle);
        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        Window window = dialog.getWindow();
        final WindowManager.LayoutParams wl = window.getAttributes();
        // Bottom gravity plus a 100 dp offset, converted to pixels, positions the sheet. The width
        // is then forced to the full screen width, and the height wraps the grid.
        wl.y = PbViewTools.dip2px(100.0f);
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(container);
        window.setLayout(PbViewTools.getScreenSize(context).widthPixels, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    private RecyclerView initGridView() {
        gridRecyclerView = new RecyclerView(context);
        gridRecyclerView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        gridRecyclerView.setLayoutManager(layoutManager);
        gridAdapter = new PbHelpGridAdapter(context);
        // With a null or empty selectedList, a grid pick only reports and closes. Otherwise the
        // strip's first slot takes the picked data and becomes the checked item.
        gridAdapter.setOnCheckedListener((isChecked, helpEntity) -> {
            if (null != selectedList && !selectedList.isEmpty()) {
                selectedList.get(0).setData(helpEntity);
                linearAdapter.setCheckedId(helpEntity.getId());
            }

            if (null != callback) {
                callback.onBottomPanelChecked(helpEntity);
            }

            dismissDialog();
        });
        gridRecyclerView.setAdapter(gridAdapter);

        return gridRecyclerView;
    }

    private RecyclerView initLinearView() {
        linearRecyclerView = new RecyclerView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        linearRecyclerView.setLayoutParams(lp);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, RecyclerView.HORIZONTAL, false);
        linearRecyclerView.setLayoutManager(layoutManager);
        linearAdapter = new PbHelpLinearAdapter(context);
        // The dialog decision reads isLinearSelected before this event updates it. Example: id 5,
        // then id 7, opens the dialog on the second tap. Id 1000, then id 7, does not, because the
        // tap on 1000 cleared the flag.
        linearAdapter.setOnCheckedListener((isChecked, helpEntity) -> {
            if (isChecked) {
                if (helpEntity.id < 999 && isLinearSelected) {
                    showDialog();
                }
            }

            if (helpEntity.getId() < 999) {
                isLinearSelected = true;
            } else {
                isLinearSelected = false;
            }

            if (null != callback) {
                callback.onBottomPanelChecked(helpEntity);
            }
        });
        linearRecyclerView.setAdapter(linearAdapter);

        return linearRecyclerView;
    }

    /**
     * Only the strip is added to this panel; the grid lives in the dialog.
     */
    private void initView() {
        this.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setOrientation(LinearLayout.VERTICAL);

        mainRecyclerView = initLinearView();
        addView(mainRecyclerView);
    }

    private void showDialog() {
        // The dialog stays null until setData first gets a non-empty menu list, so strip taps
        // before that open nothing.
        if (null != dialog) {
            dialog.show();
        }
    }

    public void setBottomCallback(BottomPanelCallback callback) {
        this.callback = callback;
    }

    public void setData(ArrayList<PbConHelpEntity> menuList,
                        ArrayList<PbConHelpEntity> selectedMenuList,
                        int checkedId) {
        //侧边导航栏数据
        this.selectedList = selectedMenuList;
        //宫格多选数据
        this.dataList = menuList;

        // A null or empty menu list skips the grid update, and on a first call it leaves the
        // dialog unbuilt.
        if (null != this.dataList && !this.dataList.isEmpty()) {
            if (!initialized) {
                initGridView();
                initDialog();
                initialized = true;
            }

            gridAdapter.setData(this.dataList, checkedId);
        }
        // linearAdapter is created in the constructor, so in practice only selectedList gates
        // this. After new data, the strip scrolls to the adapter's initially checked index.
        if (null != linearAdapter && null != this.selectedList) {
            linearAdapter.setData(this.selectedList, checkedId);
            linearRecyclerView.smoothScrollToPosition(linearAdapter.getInitCheckedIndex());
        }
    }

    @Override
    public void onThemeChanged() {
        // Walks this panel's view tree to reapply theme attributes.
        PbViewTools.traversalViewTheme(this);
    }

    public interface BottomPanelCallback {
        void onBottomPanelChecked(PbConHelpEntity helpEntity);
    }
}
