/*
 * Popup for choosing an underlying: a list of groups on one side and a grid of entries for the
 * selected group. build() must run before setBiaoDiData or showing, because it inflates the
 * content and creates both adapters. Tapping a group refills the grid from the stored list.
 * Tapping an entry passes its code info, group index and position to the listener, then dismisses.
 * Showing dims the host Activity window to half alpha, and dismissing restores it.
 */
package com.galrero.pbmobile.hq.qiquan;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbImageView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

/**
 * 选择标的类
 */
public class PbQiQuanBiaoDiSelectWindow extends PopupWindow implements View.OnClickListener, PopupWindow.OnDismissListener {

    private Context context;
    /**
     * A positive value is used as a fixed popup height; zero or less lets the content set it.
     */
    private int maxHeight;

    private View rootView;

    private PbImageView closeButton;
    private ListView pzListView;
    private GridView biaoDiGridView;

    private PbBiaoDiPZListAdapter pzListAdapter;
    private PbBiaoDiGridAdapter biaoDiGridAdapter;
    private IOnSelectedListener selectedListener;
    private ArrayList<PbBiaoDiData> biaoDiDataList;

    /**
     * Only stores its arguments; views and adapters are created in build().
     */
    public PbQiQuanBiaoDiSelectWindow(Context context, int maxHeight) {
        super(context);
        this.context = context;
        this.maxHeight = maxHeight;
    }

    private void initViews() {
        closeButton = rootView.findViewById(R.id.img_close_btn);
        closeButton.setOnClickListener(this);

        pzListView = rootView.findViewById(R.id.lv_biaodi_pz);
        pzListAdapter = new PbBiaoDiPZListAdapter(context, new ArrayList<>());
        pzListView.setAdapter(pzListAdapter);
        pzListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                pzListAdapter.setSelectPosition(position);
                // The grid is refilled from the list last given to setBiaoDiData, using the tapped
                // row as the group index.
                biaoDiGridAdapter.setData(position, biaoDiDataList);
            }
        });

        biaoDiGridView = rootView.findViewById(R.id.gv_biaodi);
        biaoDiGridAdapter = new PbBiaoDiGridAdapter(context, new ArrayList<>());
        biaoDiGridView.setAdapter(biaoDiGridAdapter);
        biaoDiGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (selectedListener != null) {
                    PbBiaoDiCodeInfo selectedCodeInfo = biaoDiGridAdapter.getItem(position);
                    // The group index comes from the grid adapter's current group.
                    selectedListener.onSelected(selectedCodeInfo, biaoDiGridAdapter.getCurrentGroupIndex(), position);
                }
                // The popup dismisses even when no listener is set.
                dismiss();
            }
        });
    }

    private void applyThemeColors() {
        pzListView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));
        biaoDiGridView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_3"));
    }

    public PbQiQuanBiaoDiSelectWindow build() {
        rootView = LayoutInflater.from(context).inflate(R.layout.pb_hq_qiquan_biaodi_select, null);
        setContentView(rootView);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        if (maxHeight > 0) {
            setHeight(maxHeight);
        } else {
            setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        setFocusable(true);
        setAnimationStyle(R.style.ActionSheetDialogAnimation);
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        setBackgroundDrawable(dw);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setOutsideTouchable(true);

        initViews();
        applyThemeColors();

        setOnDismissListener(this);
        return this;
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == closeButton.getId()) {
            dismiss();
        }
    }

    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Returning early keeps a second show from dimming the window again.
        if (isShowing()) {
            return;
        }
        super.showAtLocation(parent, gravity, x, y);
        setBackgroundAlpha(0.5f);
    }

    @Override
    public void onDismiss() {
        setBackgroundAlpha(1f);
    }

    public void onThemeChanged() {
        PbViewTools.traversalViewTheme((ViewGroup) rootView);
        applyThemeColors();
    }

    public void setBackgroundAlpha(float bgAlpha) {
        if (context == null) {
            return;
        }
        // context must be an Activity; the alpha applies to its whole window.
        WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
        lp.alpha = bgAlpha;
        ((Activity) context).getWindow().setAttributes(lp);
    }

    public void setBiaoDiData(int selectedPosition, ArrayList<PbBiaoDiData> biaoDiDataList) {
        this.biaoDiDataList = biaoDiDataList;
        pzListAdapter.setData(selectedPosition, biaoDiDataList);
        // The scroll is posted so it runs after the list lays out the new data. An out-of-range
        // index skips the scroll but is still passed to both adapters.
        if (selectedPosition >= 0 && selectedPosition < pzListAdapter.getCount()) {
            if (pzListView != null) {
                pzListView.post(new Runnable() {
                    @Override
                    public void run() {
                        pzListView.setSelection(selectedPosition);
                    }
                });
            }
        }
        biaoDiGridAdapter.setData(selectedPosition, biaoDiDataList);
    }

    public PbQiQuanBiaoDiSelectWindow setOnSelectedListener(IOnSelectedListener selectedListener) {
        this.selectedListener = selectedListener;
        return this;
    }

    public interface IOnSelectedListener {
        void onSelected(PbBiaoDiCodeInfo codeInfo, int group, int position);
    }
}
