/*
 * Binds the right-hand, field-value half of a quote list: each row is one PbNameTableItem whose
 * quote is fetched from PbHQDataManager at bind time and written into one TextView per configured
 * field. Columns come from the futures config's DZ title settings only when type is 11; for any
 * other type the constructor leaves fieldCount at 0 and rows show no values. A row tap first
 * notifies the optional RightClickListener, then, unless the register check stops it, copies the
 * list into global data and dispatches UI command 801001 for the tapped entry.
 */
package com.galrero.pbmobile.hq.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.home.PbOnHScrollListener;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.stockdetail.PbRelatedVarietyActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;

public class VarietyRightAdapter extends PbBaseHQAdapter {
    public static class ViewHolder {
        public LinearLayout layout;
        public LinearLayout itemLayout;
        public View lineView;
        public PbObserverCHScrollView scrollView;
    }

    public interface RightClickListener {
        public void rightClicked(int position);
    }

    public Context context;
    public LayoutInflater inflater;
    public PbOnHScrollListener scrollListener = null;
    public ArrayList<PbNameTableItem> stockList = null;
    public RightClickListener rightClickListener;
    /**
     * When true, setFieldValue lets the base class's getHQDownUpPrice adjust each cell after the
     * plain text and colour are set.
     */
    public boolean downUpPriceEnabled = true;
    public ArrayList<PbMyTitleSetting> titleSettings;
    /**
     * Parsed field ids in title-setting order; index i is the field shown by the i-th child
     * TextView of a row.
     */
    public ArrayList<Integer> fieldIds;
    public int type;
    public Activity activity;
    public int fieldCount;

    public VarietyRightAdapter(Context context, PbOnHScrollListener scrollListener,
                               ArrayList<PbNameTableItem> stockList, int type, Activity activity) {
        super(context);
        this.context = context;
        this.scrollListener = scrollListener;
        this.stockList = stockList;
        this.type = type;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        // Only type 11 loads column settings; other types leave titleSettings null, so fieldIds
        // stays empty and fieldCount keeps its default 0.
        if (this.type == 11) {
            this.titleSettings = PbFuturesConfigBean.getInstance().getTitleSettingArray_DZ();
        }
        fieldIds = new ArrayList<Integer>();
        if (this.titleSettings != null && this.titleSettings.size() > 0) {
            for (PbMyTitleSetting setting : this.titleSettings) {
                // Each setting id must be a decimal integer string, otherwise Integer.parseInt
                // throws and construction fails.
                fieldIds.add(Integer.parseInt(setting.id));
            }
            fieldCount = fieldIds.size();
        }
        mScreenSize = PbViewTools.getScreenSize(context);
    }

    @Override
    public int getCount() {
        if (stockList == null)
            return 0;
        else
            return stockList.size();
    }

    @Override
    public Object getItem(int position) {
        if (stockList == null)
            return null;
        else
            return stockList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public RightClickListener getListener() {
        return rightClickListener;
    }

    @Override
    public View getView(final int index, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            synchronized (VarietyRightAdapter.this) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.item_right_layout, null);
                holder.layout = convertView.findViewById(R.id.ll_layout);
                holder.itemLayout = convertView.findViewById(R.id.ll_item);
                holder.lineView = convertView.findViewById(R.id.line_view);
                // Every field cell gets the same width from the base adapter, so the row grows by
                // one fixed-width column per field; fieldCount cells are created once per inflated
                // row.
                int width = getRightItemWidthPx();
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, LinearLayout.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                addTextViewToViewHolder(0, fieldCount, holder.itemLayout, params);
                convertView.setTag(holder);
                // Stores the font mode the cells were built with, so a recycled row can tell later
                // whether its cells need rebuilding.
                convertView.setTag(R.id.ll_right, isBigFont());
                PbLog.d("listView getItem onCreate isBigFont=" + isBigFont());
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        PbNameTableItem item = (PbNameTableItem) getItem(index);
        if (item == null) {
            return null;
        }

        // The records are filled fresh on every bind, so each redraw shows the current quote
        // rather than a cached one.
        PbStockRecord stockRecord = new PbStockRecord();
        PbStockBaseInfoRecord baseRecord = new PbStockBaseInfoRecord();
        PbHQDataManager.getInstance().getHQData(stockRecord, item.MarketID, item.ContractID, item.GroupFlag);
        // Base info is fetched only outside type 11; for type 11 an empty base record is passed on
        // to the field formatting.
        if (type != 11) {
            PbHQDataManager.getInstance().getStockBaseInfo(baseRecord, item.MarketID, item.ContractID);
        }

        // A recycled row built under a different font mode has its cells rebuilt and the stored
        // mode updated before values are written into them.
        if ((boolean)convertView.getTag(R.id.ll_right) != isBigFont()) {
            refreshTextViewToViewHolder(holder.itemLayout);
            convertView.setTag(R.id.ll_right, isBigFont());
        }
        // A new listener is attached on every bind so a recycled row reports its current index,
        // not the one it was first created for.
        clickListener listener = new clickListener(index, holder);
        holder.itemLayout.setOnClickListener(listener);
        // With no configured fields there are no cells to fill, and the theme colours below are
        // also skipped.
        if (fieldCount <= 0) {
            return  convertView;
        }

        for (int i = 0; i < holder.itemLayout.getChildCount(); i++) {
            if (holder.itemLayout.getChildAt(i) instanceof TextView) {
                // Child i is paired with fieldIds.get(i), which relies on the row holding exactly
                // one TextView per field in the same order; no original record is passed, so the
                // formatter gets null for it.
                setFieldValue((TextView) holder.itemLayout.getChildAt(i), fieldIds.get(i), stockRecord, null, baseRecord, convertView);
            }
        }
        holder.lineView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));

        return convertView;
    }

    @Override
    public void setFieldValue(TextView view, int fieldId, PbStockRecord stockRecord, PbStockRecord stockOrigRecord, PbStockBaseInfoRecord baseRecord, View contentView) {
        //行情数据
        String value = PbViewTools.getStringByFieldIDAllMarket(stockRecord, fieldId, stockOrigRecord, baseRecord);
        // Colour comes from the same record and field id as the text, so both always describe one
        // value.
        int textColor = PbViewTools.getColorByFieldID(stockRecord, fieldId);
        view.setText(value);
        view.setTextColor(textColor);
        if (downUpPriceEnabled) {
            this.getHQDownUpPrice(fieldId, view, baseRecord, stockRecord);
        }
    }

    public void setListener(RightClickListener listener) {
        this.rightClickListener = listener;
    }

    /**
     * Carries the row position and holder captured at bind time; onClick acts only for the
     * holder's own layouts, and onTouch brackets a press with handler unregister and register
     * calls.
     */
    public class clickListener implements View.OnClickListener, View.OnTouchListener {

        public int position;
        public ViewHolder holder;

        public clickListener(int position, ViewHolder holder) {
            this.position = position;
            this.holder = holder;
        }

        @Override
        public void onClick(View v) {
            // Proceeds only when PbBaseFragment.isFastClick() returns true; otherwise the tap is
            // dropped before any callback.
            if(!PbBaseFragment.isFastClick()){
                return;
            }
            if (v == holder.layout || v == holder.itemLayout) {
                // The external callback runs before the register check, so it is notified even
                // when navigation is then stopped.
                if (VarietyRightAdapter.this.getListener() != null) {

                    VarietyRightAdapter.this.getListener().rightClicked(position);
                }
                // If the register manager wants its page shown for command 801001, the detail
                // command below is not sent.
                if (PbRegisterManager.getInstance().needShowRegisterPage(801001)) {
                    return;
                }
                PbNameTableItem item = stockList.get(position);
                // 缓存当前的列表
                PbGlobalData.getInstance().mCurrentStockArray.clear();
                // The global array is replaced with this adapter's whole list, and the stockindex
                // extra below is the tapped entry's position within that same array.
                PbGlobalData.getInstance().mCurrentStockArray.addAll(stockList);

                Intent intent = new Intent();
                intent.putExtra("market", item.MarketID);
                intent.putExtra("code", item.ContractID);
                intent.putExtra("groupflag", item.GroupFlag);
                intent.putExtra("stockindex", position);
                PbUICommand cmd = new PbUICommand(801001, activity,
                        intent, false);
                PbUIManager.getInstance().execUICommand(cmd);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // On press, if the scroll listener is also an AbsListView.OnScrollListener it is cast
            // to PbRelatedVarietyActivity and its handler unregistered; release re-registers it.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (getScrollListener(VarietyRightAdapter.this) != null && getScrollListener(VarietyRightAdapter.this) instanceof AbsListView.OnScrollListener) {
                    ((PbRelatedVarietyActivity) getScrollListener(VarietyRightAdapter.this)).unRegHandler();
                }
                PbLog.d("pbQiHuoFragment", "unRegHandler");
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (getScrollListener(VarietyRightAdapter.this) != null && getScrollListener(VarietyRightAdapter.this) instanceof AbsListView.OnScrollListener) {
                    ((PbRelatedVarietyActivity) getScrollListener(VarietyRightAdapter.this)).regHandler();
                }
            }
            // Returning false leaves the touch unconsumed, so normal click handling still receives
            // it.
            return false;
        }

    }

    /**
     * Static accessors that expose an adapter's fields to code holding only the adapter reference.
     */
    public static RightClickListener getRightClickListener(VarietyRightAdapter adapter) {
        return adapter.rightClickListener;
    }

    public static ArrayList getStockList(VarietyRightAdapter adapter) {
        return adapter.stockList;
    }

    public static Activity getActivity(VarietyRightAdapter adapter) {
        return adapter.activity;
    }

    public static PbOnHScrollListener getScrollListener(VarietyRightAdapter adapter) {
        return adapter.scrollListener;
    }

}
