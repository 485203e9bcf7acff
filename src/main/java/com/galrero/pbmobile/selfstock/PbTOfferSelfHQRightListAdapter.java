/*
 * Adapter for the right-hand quote list of the self-selected stock screen: each row has a name and
 * code block plus a horizontally scrolling strip of field cells. getView loads fresh quote records
 * from PbHQDataManager for every bind and splits option and some stock names into a name part and
 * a code part. It adds icon spans for alarms and main-contract flags, then fills each cell through
 * setFieldValue using the ids that updateNewTitle builds. fieldIds, titleCount and alarmMap are
 * shared state read on every bind; updateNewTitle must run before rows are inflated, because the
 * number of cells is fixed when a row is created. A click copies the whole list into the global
 * stock array and runs UI command 801001 with market, code, group flag and row index.
 */
package com.galrero.pbmobile.selfstock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbStockOptionConfigBean;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.hq.adapter.PbBaseHQAdapter;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*******************************************************************************
 * <p>
 * Description: 自选右侧实时行情listview的Adapter
 *******************************************************************************/
public class PbTOfferSelfHQRightListAdapter extends PbBaseHQAdapter {
    public Context context;
    public Activity activity;
    public LayoutInflater inflater;
    /**
     * Backing list for getCount, getItem and the click handler; setDatas swaps the reference
     * without notifying.
     */
    public ArrayList<PbNameTableItem> dataList;
    /**
     * Checked by isDzType to decide whether column settings load and whether row scroll views are
     * handed to the fragment.
     */
    public int pageType;
    public PbSelfStockFragment fragment;
    /*
     * 显示预警图标
     */
    public Drawable alarmIcon;
    /**
     * Drawn after the code when getStockZhlyFlag returns 1; zlhyCiIcon is used for flag 2.
     */
    public Drawable zhlyIcon;
    public Drawable zlhyCiIcon;
    public int displayMode = 5;
    /**
     * Equals fieldIds.size() after updateNewTitle and sets how many cells a newly inflated row
     * gets; at 0, getView returns before names, codes and colors are set.
     */
    public int titleCount;
    /**
     * 用于存储预警股票
     */
    public HashMap<String, String> alarmMap = new HashMap<>();
    public int selectedIndex;

    public PbStockRecord stockRecord;
    /**
     * 字段数据管理
     */
    public ArrayList<PbMyTitleSetting> titleSettings;
    /**
     * Index i holds the field id shown by the i-th child cell of hvItem.
     */
    public ArrayList<Integer> fieldIds;

    /**
     * updateNewTitle runs before any row is inflated so titleCount is ready; each icon gets bounds
     * equal to its intrinsic size because ImageSpan draws with the drawable's bounds.
     */
    public PbTOfferSelfHQRightListAdapter(Context context, PbSelfStockFragment fragment, ArrayList<PbNameTableItem> datas,
                                          boolean isShowPositionItem, int displayMode,int type,Activity activity) {
        super(context);
        this.context = context;
        this.activity = activity;
        this.dataList = datas;
        this.pageType = type;
        this.displayMode = displayMode;
        this.fragment = fragment;
        inflater = LayoutInflater.from(activity);
        updateNewTitle();
        alarmIcon = context.getResources().getDrawable(R.drawable.alarm_iocn);
        alarmIcon.setBounds(0, 0, alarmIcon.getIntrinsicWidth(),
                alarmIcon.getIntrinsicHeight());
        zhlyIcon = context.getResources().getDrawable(R.drawable.pb_icon_zhly);
        zhlyIcon.setBounds(0, 0, zhlyIcon.getIntrinsicWidth(),
                zhlyIcon.getIntrinsicHeight());
        zlhyCiIcon = context.getResources().getDrawable(R.drawable.pb_icon_zlhy_ci);
        zlhyCiIcon.setBounds(0, 0, zlhyCiIcon.getIntrinsicWidth(),
                zlhyCiIcon.getIntrinsicHeight());
    }

    @Override
    public int getCount() {
        // A null list gives zero rows rather than an exception.
        if (dataList == null) {
            return 0;
        }
        else {
            return dataList.size();
        }
    }

    @Override
    public Object getItem(int position) {
        if (dataList == null) {
            return null;
        }
        else {
            // List.get throws for a position outside the list.
            return dataList.get(position);
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public class ViewHolder {
        public LinearLayout nameLayout;
        public LinearLayout hvItem;
        public PbObserverCHScrollView itemScroll;
        public LinearLayout llRight;
        public PbAutoScaleTextView item1Text;
        public PbAutoScaleTextView item1CodeText;
        public View lineView;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        View view = convertView;
        // New row: inflate, look up the views and add titleCount cells; a recycled row keeps the
        // cells it was created with.
        if (view == null) {
            synchronized (this) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.pb_hq_stock_right_listview_item,
                        null);

                viewHolder.hvItem = (LinearLayout) view
                        .findViewById(R.id.hv_item);
                viewHolder.nameLayout = (LinearLayout) view.findViewById(R.id.nameLayout);
                viewHolder.llRight = (LinearLayout) view.findViewById(R.id.ll_right);
                viewHolder.lineView = view.findViewById(R.id.line_item);
                viewHolder.item1Text = (PbAutoScaleTextView) view
                        .findViewById(R.id.item1);
                viewHolder.item1CodeText = (PbAutoScaleTextView) view
                        .findViewById(R.id.item1_code);
                viewHolder.itemScroll = (PbObserverCHScrollView) view.findViewById(R.id.item_scroll);
                // On the page types accepted by isDzType, the row's scroll view is registered with
                // the fragment, which also becomes its scroll listener.
                if (fragment != null){
                    if (isDzType()){
                        fragment.addHViews(viewHolder.itemScroll);
                        viewHolder.itemScroll
                                .setHScrollListener(fragment);
                    }
                }

                // Every cell gets the width from getRightItemWidthPx and is centred in the strip.
                LinearLayout.LayoutParams lineparam = new LinearLayout.LayoutParams(
                        getRightItemWidthPx(),
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                lineparam.gravity = Gravity.CENTER;
                addTextViewToViewHolder(0, titleCount, viewHolder.hvItem, lineparam);

                view.setTag(viewHolder);
            }
        }
        else {
            viewHolder = (ViewHolder) view.getTag();
        }

        PbNameTableItem item = (PbNameTableItem) getItem(position);
        if (item == null) {  // 行是无效值
            return null;
        }

        // Records are new on every bind. For options, the second record is filled from
        // OptionRecord's StockMarket and StockCode with group flag 0, or set to null when
        // OptionRecord is absent; other items load base info instead and leave the second record
        // null.
        PbStockRecord stockRecord = new PbStockRecord();
        PbStockRecord stockRecordOption = new PbStockRecord();
        PbStockBaseInfoRecord stockBaseInfoRecord = new PbStockBaseInfoRecord();
        if ((PbDataTools.isStockQiQuan(
                item.MarketID) || PbDataTools.isStockQHQiQuan(
                item.MarketID, item.GroupFlag) || PbDataTools.isStockGZQiQuan(item.MarketID, item.GroupFlag))) {
            PbHQDataManager.getInstance().getHQData(
                    stockRecord, item.MarketID, item.ContractID, item.GroupFlag);
            //加载对应的标的数据
            if (stockRecord.OptionRecord != null) {
                PbHQDataManager.getInstance().getHQData(stockRecordOption,
                        stockRecord.OptionRecord.StockMarket, stockRecord.OptionRecord.StockCode, 0);
            } else {
                stockRecordOption = null;
            }
        }
        else {
            PbHQDataManager.getInstance().getHQData(
                    stockRecord, item.MarketID, item.ContractID,item.GroupFlag);
            PbHQDataManager.getInstance().getStockBaseInfo(stockBaseInfoRecord, item.MarketID, item.ContractID);
            stockRecordOption = null;
        }

        String stockName = item.ContractName;
        // The code defaults to field 10 of the quote record and may be replaced below.
        String stockCode = PbViewTools.getStringByFieldID(stockRecord, 10);
        String tlCode = "";

        // When the quote lacks an exchange contract id, the name-table value is copied in so later
        // field formatting can use it.
        if (TextUtils.isEmpty(stockRecord.ExchContractID) && !TextUtils.isEmpty(item.ExchContractID)){
            stockRecord.ExchContractID = item.ExchContractID;
        }

        // 将名称与代码分隔显示
        boolean needShowCP = (PbDataTools.isStockGZQiQuan(item.MarketID, item.GroupFlag) || PbDataTools.isStockQHQiQuan(
                item.MarketID, item.GroupFlag) || PbDataTools.isStockQiQuan(item.MarketID));
        // For option items the contract name may hold both parts; only when
        // separateStringByGouGuorCP returns true are entries 0 and 1 taken as name and code.
        if (needShowCP) {
            stockName = item.ContractName;
            stockCode = PbViewTools.getStringByFieldID(stockRecord, 10);
            ArrayList<String> list = new ArrayList<>();
            if (PbDataTools.separateStringByGouGuorCP(stockName, list)){
                stockName = list.get(0);
                stockCode = list.get(1);
            }
        }else{
            // 通联股票的名称与代码分隔显示
            boolean canSpecial =  PbHQDefine.STOCK_ATTR.STOCK_TL == PbDataTools.getStockAttr(PbSTD.IntToString(item.MarketID), item.ContractID);
            // Stocks whose attribute is STOCK_TL are split only when tlStockSeparateString
            // succeeds and yields exactly two parts; the second part goes to tlCode.
            if (canSpecial){
                ArrayList<String> list = new ArrayList<>();
                if (PbDataTools.tlStockSeparateString(item.ContractName,list) 
                        && list.size() == 2) {
                    stockName = list.get(0);
                    tlCode = list.get(1);
                }
            }
        }


        // 设置LinearLayout的宽度
        setHeadLayoutFromWidth(view, viewHolder);

        // 名称与代码分别添加点击事件
        viewHolder.nameLayout.setOnClickListener(new clickListener(position, viewHolder));
        viewHolder.hvItem.setOnClickListener(new clickListener(position,viewHolder));

        if (titleCount <= 0) {
            // 无需处理
            return view;
        }

        // The " [yj]" placeholder is replaced by the alarm icon: for name "ABC" (length 3) the
        // text is "ABC [yj]" and the span covers indexes 4 to 8, i.e. "[yj]", leaving the space
        // before the icon.
        if (hasAlarm(item)){
            String stockNameStr = stockName + " [yj]";
            SpannableString alarmSpan = new SpannableString(stockNameStr);
            ImageSpan imgSpan = new ImageSpan(alarmIcon,ImageSpan.ALIGN_BASELINE);
            alarmSpan.setSpan(imgSpan,stockName.length()+1,stockName.length()+5,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            viewHolder.item1Text.setText(alarmSpan);
        } else {
            viewHolder.item1Text.setText(stockName);
        }

        // A split-off code is shown plainly; otherwise the main-contract flag decides whether an
        // icon follows the code.
        if (!TextUtils.isEmpty(tlCode)) {
            viewHolder.item1CodeText.setText(tlCode);
        }else{
            int zhlyFlag = PbDataTools.getStockZhlyFlag(item.MarketID, item.ContractID, item.GroupFlag);
            if (zhlyFlag == 1){
                // The span covers the six characters "[main]": for code "rb" the text is "rb
                // [main]" and the span runs from 3 to 9.
                String stockCodeStr = stockCode + " [main]";
                SpannableString zhlyCode = new SpannableString(stockCodeStr);
                ImageSpan imgSpan = new ImageSpan(zhlyIcon,ImageSpan.ALIGN_BASELINE);
                zhlyCode.setSpan(imgSpan,stockCode.length()+1,stockCode.length()+7,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                viewHolder.item1CodeText.setText(zhlyCode);
            }else if (zhlyFlag == 2){
                String stockCodeStr = stockCode + " [main]";
                SpannableString zhlyCode = new SpannableString(stockCodeStr);
                ImageSpan imgSpan = new ImageSpan(zlhyCiIcon,ImageSpan.ALIGN_BASELINE);
                zhlyCode.setSpan(imgSpan,stockCode.length()+1,stockCode.length()+7,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                viewHolder.item1CodeText.setText(zhlyCode);
            }else {
                viewHolder.item1CodeText.setText(stockCode);
            }
        }


        // Cell i shows fieldIds.get(i), so the number of children in hvItem must not exceed
        // fieldIds.size().
        for(int i = 0; i < viewHolder.hvItem.getChildCount(); i++){
            if (viewHolder.hvItem.getChildAt(i) instanceof TextView){
                setFieldValue((TextView) viewHolder.hvItem.getChildAt(i),fieldIds.get(i),
                        stockRecord,stockRecordOption,stockBaseInfoRecord, view);
            }
        }
        // While the fragment's isZXUPDOWN flag is false, every bind asks the fragment to request
        // sorting.
        if (!fragment.isZXUPDOWN){
            fragment.requestOptionalSorting();
        }

        // The background selector is chosen by position.
        view.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelectorWithPos(position));
        // 设置代码和名称字体颜色
        viewHolder.item1Text
                .setTextColor(PbThemeManager.getInstance()
                        .getColorById("c_1_18"));

        // Option rows and split-off codes use color c_1_18 for the code, the same as the name;
        // plain codes use c_1_19.
        if (needShowCP) {
            // 期权是两行显示
            viewHolder.item1CodeText
                    .setTextColor(PbThemeManager.getInstance()
                            .getColorById("c_1_18"));
        } else {
            if (TextUtils.isEmpty(tlCode)){
                viewHolder.item1CodeText
                        .setTextColor(PbThemeManager.getInstance()
                                .getColorById("c_1_19"));
            } else{
                viewHolder.item1CodeText
                        .setTextColor(PbThemeManager.getInstance()
                                .getColorById("c_1_18"));
            }
        }

        return view;
    }

    /**
     * Only replaces the reference; callers must call notifyDataSetChanged to redraw.
     */
    public void setDatas(ArrayList<PbNameTableItem> datas) {
        this.dataList = datas;
    }

    public ArrayList<PbNameTableItem> getDatas(){
        return this.dataList;
    }

    /**
     * 预警相关
     * @return
     */
    private boolean hasAlarm(PbNameTableItem item) {
        // Builds the key in the same way as findAlarm, so a match depends on market and contract
        // id only, not on group flag.
        String code = (int)item.MarketID +item.ContractID;
        return alarmMap.containsKey(code);
    }

    /**
     * Rebuilds alarmMap from scratch; null entries and objects that are not PbCodeInfo are
     * skipped, then all rows are redrawn so alarm icons appear or disappear.
     */
    public void findAlarm(List<Object> selectedList) {
        alarmMap.clear();
        for (Object item : selectedList){
            if (item != null && item instanceof PbCodeInfo){
                String code = (int)((PbCodeInfo) item).MarketID + ((PbCodeInfo) item).ContractID;
                alarmMap.put(code,((PbCodeInfo) item).ContractID);
            }
        }
        notifyDataSetChanged();
    }

    /**
     *  更新字段数据
     */
    public void updateNewTitle() {
        // titleSettings is loaded only for those page types. fieldIds is always rebuilt, and
        // titleCount follows it: empty settings give no columns.
        if (isDzType()){
            titleSettings = PbNewSelfDataManager.getInstance().getTitleSettingArray_DZ();
        }
        // fieldIds is always rebuilt, but titleSettings keeps its previous value on other page
        // types.
        fieldIds = new ArrayList<>();
        if(titleSettings != null && titleSettings.size() > 0){
            for(PbMyTitleSetting setting : titleSettings){
                // Integer.parseInt throws NumberFormatException when a setting id is not numeric.
                fieldIds.add(Integer.parseInt(setting.id));
            }
        }
        titleCount = fieldIds.size();
    }

    /**
     * 当前页面类型是否使用自选字段设置
     * @return
     */
    private boolean isDzType() {
        // Only page types 803000 and 803002 use the column settings and the shared scroll views.
        if (pageType == 803000 || pageType == 803002){
            return true;
        }
        return false;
    }

    /**
     * 设置名称区域与字段区域的尺寸
     */
    private void setHeadLayoutFromWidth(View view, ViewHolder viewHolder) {
        // Sets text sizes, then the name block width and height and the strip height from the base
        // adapter's sizes, then refreshes the existing cells.
        setNameSize(viewHolder.item1Text);
        setCodeSize(viewHolder.item1CodeText);
        ViewGroup.LayoutParams nameParams = viewHolder.nameLayout.getLayoutParams();
        nameParams.width = getHeadItemWidthPx();
        nameParams.height = getHeadItemHeightPx();
        viewHolder.nameLayout.setLayoutParams(nameParams);
        ViewGroup.LayoutParams itemParams = viewHolder.hvItem.getLayoutParams();
        itemParams.height = getHeadItemHeightPx();
        viewHolder.hvItem.setLayoutParams(itemParams);
        refreshTextViewToViewHolder(viewHolder.hvItem);
    }

    /**
     * Handles clicks on the name block and on the field strip; both open the quote screen for the
     * item at the stored position.
     */
    public class clickListener implements View.OnClickListener, View.OnTouchListener {
        public int position;
        public ViewHolder holder;

        public clickListener(int position, ViewHolder viewHolder) {
            this.position = position;
            this.holder = viewHolder;
        }

        @Override
        public void onClick(View v) {
            // When isFastClick returns false, the click is dropped.
            if (!PbBaseFragment.isFastClick()) {
                return;
            }
            // Any of the three row areas shows the pressed state on llRight before the checks
            // below.
            if (v == holder.llRight || v == holder.hvItem || v == holder.nameLayout){
                holder.llRight.setPressed(true);
                holder.llRight.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelectorWithPos(position));

                // 权限相关
                if (PbRegisterManager.getInstance().needShowRegisterPage(801001)) {
                    return;
                }

                PbNameTableItem item = dataList.get(
                        position);

                boolean isstockqiquan = (PbDataTools.isStockQiQuan(item.MarketID));
                // 根据配置决定是否切换到行情页面
                if (isstockqiquan) {
                    // Stock option items only navigate when the option config reports support.
                    if (!PbStockOptionConfigBean.getInstance().isHQSupportGPQQ()) {
                        return;
                    }
                }

                // Market id 0 marks an invalid row, which gets the pressed state but no
                // navigation.
                if (item.MarketID == 0) {
                    // 无效数据点击,不跳转行情
                    return;
                }

                // 保存 stock array
                PbGlobalData.getInstance().mCurrentStockArray.clear();
                PbGlobalData.getInstance().mCurrentStockArray
                        .addAll(dataList);

                Intent intent = new Intent();
                intent.putExtra("market", item.MarketID);
                intent.putExtra("code", item.ContractID);
                intent.putExtra("groupflag", item.GroupFlag);
                intent.putExtra("stockindex", position);
                // Command 801001 is run on the adapter's activity with the market, code, group
                // flag and index extras.
                PbUICommand uiCommand = new PbUICommand(
                        801001, activity, intent, false);

                PbUIManager.getInstance().execUICommand(uiCommand);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            if (event.getAction() == MotionEvent.ACTION_DOWN ) {
                PbLog.d("pbQiHuoFragment", "unRegHandler");
            }

            event.getAction();
            return false;
        }
    }

}
