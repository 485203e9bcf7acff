/*
 * Binds one quote-list row per PbNameTableItem: a fixed name/code column on the left and a
 * horizontally scrolling row of field cells on the right. The table type chosen at construction
 * picks which config bean supplies the column titles, and their numeric ids become fieldIds, which
 * drive both how many cells a new row gets and which value each cell shows. getView pulls live
 * quote and static base-info records from PbHQDataManager for each bind and formats every cell
 * through setFieldValue. Each row's scroll view is handed to the shared hScrollListener. Clicks
 * copy the whole list into PbGlobalData and open the detail command with the tapped index.
 */
package com.galrero.pbmobile.hq.adapter;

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
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.hqunit.data.PbStockBaseInfoRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.config.system.PbBankConfigBean;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.config.system.PbGoldConfigBean;
import com.galrero.pbkit.config.system.PbOutsideConfigBean;
import com.galrero.pbkit.config.system.PbSpotConfigBean;
import com.galrero.pbkit.config.system.PbStockConfigBean;
import com.galrero.pbkit.config.system.PbStockIndexConfigBean;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.customui.PbObserverCHScrollView;
import com.galrero.pbmobile.home.PbOnHScrollListener;
import com.galrero.pbmobile.hq.PbHQBaseFragment;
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

/**
 * 行情页面右侧 listview
 */
public class PbTOfferHQRightListAdapter extends PbBaseHQAdapter {
    /**
     * The constructor sets context; the same activity is also stored separately because it
     * inflates rows and starts the detail command.
     */
    public Context context;
    public Activity activity;
    /**
     * Backing rows; getCount, getItem and the click handler all read this same list, so setDatas
     * swaps what every one of them sees.
     */
    public ArrayList<PbNameTableItem> dataList;
    public ArrayList<PbMyTitleSetting> titleSettings;
    /**
     * Parsed from titleSettings in the same order, so cell i of a row shows field fieldIds.get(i).
     */
    public ArrayList<Integer> fieldIds;
    /**
     * Number of cells built for a newly inflated row; the constructor sets it only when titles
     * exist, so it can stay 0.
     */
    public int fieldCount;
    public int tableType;
    //是否展示升跌停价
    public boolean enableDownUpPrice = true;
    //控制Item初始化字段数量
    public int displayCount = 5;
    /**
     * Receives each inflated row's scroll view, and onTouch casts it to a fragment when it is one.
     */
    public PbOnHScrollListener hScrollListener;
    public LayoutInflater inflater;
    /**
     * Badge drawables drawn into the code line by ImageSpan for flag values 1 and 2.
     */
    public Drawable zhlyIcon, zlhyCiIcon;

    /**
     * The constructor overwrites displayCount with RCTabCount, so the default of 5 is not used
     * here.
     */
    public PbTOfferHQRightListAdapter(Context context, PbOnHScrollListener hViewsListener, ArrayList<PbNameTableItem> dataList,
                                      boolean isRCTab, int RCTabCount, int tableType, Activity activity) {
        super(context);
        this.context = context;
        this.activity = activity;
        this.dataList = dataList;
        this.tableType = tableType;
        this.displayCount = RCTabCount;
        this.hScrollListener = hViewsListener;
        inflater = LayoutInflater.from(activity);
        // Types 10 and 801107 also turn off limit-up/down prices; every other type keeps them on,
        // and an unlisted type leaves titleSettings null, so no field columns exist.
        switch (this.tableType) {
            case 10:
                enableDownUpPrice = false;
                // 股票字段
                this.titleSettings = PbStockConfigBean.getInstance().getTitleSettingArray_DZ();
                break;
            case 801107:
                // 股票或股指字段
                if (displayCount == PbStockConfigBean.getInstance().getTitleSettingArray_DZ().size()) {
                    this.titleSettings = PbStockConfigBean.getInstance().getTitleSettingArray_DZ();
                } else {
                    this.titleSettings = PbStockIndexConfigBean.getInstance().getTitleSettingArray_DZ();
                }
                enableDownUpPrice = false;
                break;
            default:
                switch (tableType) {
                    case 13:
                        // 现货字段
                        this.titleSettings = PbSpotConfigBean.getInstance().getTitleSettingArray_DZ();
                        break;
                    case 11:
                        // 期货字段
                        this.titleSettings = PbFuturesConfigBean.getInstance().getTitleSettingArray_DZ();
                        break;
                    case 14:
                        // 贵金属字段
                        this.titleSettings = PbGoldConfigBean.getInstance().getTitleSettingArray_DZ();
                        break;
                    case 18:
                        // 外盘字段
                        this.titleSettings = PbOutsideConfigBean.getInstance().getTitleSettingArray_DZ();
                        break;
                    case 21:
                        // 银行字段
                        this.titleSettings = PbBankConfigBean.getInstance().getTitleSettingArray_DZ();
                        break;
                    case 23:
                        // 外盘字段
                        this.titleSettings = PbOutsideConfigBean.getInstance().getTitleSettingArray_DZ();
                        break;
                    default:
                        break;
                }
        }

        fieldIds = new ArrayList<>();
        // 获取当前字段集合
        if (titleSettings != null && titleSettings.size() > 0) {
            for (PbMyTitleSetting setting : titleSettings) {
                // Each title id must be a decimal integer string, or Integer.parseInt throws
                // NumberFormatException and construction fails.
                fieldIds.add(Integer.parseInt(setting.id));
            }
            fieldCount = fieldIds.size();
        }

        mScreenSize = PbViewTools.getScreenSize(this.context);
        zhlyIcon = this.context.getResources().getDrawable(R.drawable.pb_icon_zhly);
        // ImageSpan draws a drawable within its bounds, so each icon is given its intrinsic size
        // here once; without it the badge would take no space.
        zhlyIcon.setBounds(0, 0, zhlyIcon.getIntrinsicWidth(), zhlyIcon.getIntrinsicHeight()); //设置边界
        zlhyCiIcon = this.context.getResources().getDrawable(R.drawable.pb_icon_zlhy_ci);
        zlhyCiIcon.setBounds(0, 0, zlhyCiIcon.getIntrinsicWidth(), zlhyCiIcon.getIntrinsicHeight()); //设置边界
    }

    // 按宽度换行，非单字节字符计为2
    private String wrapTextByWidth(String text, int width) {
        // Chars below 255 add 1 to the width and others add 2, and a newline is appended once the
        // running width reaches width, so a wide char can overshoot: width 4 and "ABC中" count
        // 1,2,3,5, giving "ABC中\n". Text that ends exactly at the limit also gets a trailing
        // newline; null text throws.
        char[] charArray = text.toCharArray();
        StringBuffer sb = new StringBuffer();
        int currentWidth = 0;
        int i;
        for (i = 0; i < charArray.length; i++) {
            currentWidth += charArray[i] < 255 ? 1 : 2;
            sb.append(charArray[i]);
            if (currentWidth >= width) {
                sb.append("\n");
                currentWidth = 0;
            }
        }
        return sb.toString();
    }

    // 适老化处理
    public void adaptationForElder(View convertView, ViewHolder holder)
    {
        // Runs on every bind rather than only at inflation, so a recycled row takes the name, code
        // and head sizes the base class reports at bind time.
        setNameSize(holder.nameView);
        setCodeSize(holder.codeView);
        ViewGroup.LayoutParams params1 = holder.nameLayout.getLayoutParams();
        params1.width = getHeadItemWidthPx();
        params1.height = getHeadItemHeightPx();
        holder.nameLayout.setLayoutParams(params1);
        ViewGroup.LayoutParams params2 = holder.fieldLayout.getLayoutParams();
        params2.height = getHeadItemHeightPx();
        holder.fieldLayout.setLayoutParams(params2);
        refreshTextViewToViewHolder(holder.fieldLayout);
    }


    @Override
    public int getCount() {
        return this.dataList == null ? 0 : this.dataList.size();
    }

    public ArrayList<PbNameTableItem> getDatas() {
        return dataList;
    }

    @Override
    public Object getItem(int position) {
        // Null only when no list is set; a position outside the list throws
        // IndexOutOfBoundsException.
        return (this.dataList == null ? null : this.dataList.get(position));
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View rowView = convertView;
        // A new row is built only when nothing is recycled; cells are created once here with the
        // fieldCount of that moment and reused for later binds.
        if(convertView == null)
        {
            synchronized (this)
            {
                // 获取控件对象
                holder = new ViewHolder();
                rowView = inflater.inflate(R.layout.pb_hq_qq_right_listview_item, null);
                holder.fieldLayout = (LinearLayout) rowView.findViewById(R.id.hv_item); // 带滑动的布局
                holder.nameLayout = (LinearLayout) rowView.findViewById(R.id.nameLayout); // 左侧名字
                holder.rightLayout = (LinearLayout) rowView.findViewById(R.id.ll_right);
                holder.lineView = rowView.findViewById(R.id.line_item);
                holder.nameView = (PbAutoScaleTextView) rowView.findViewById(R.id.item1);
                holder.codeView = (PbAutoScaleTextView) rowView.findViewById(R.id.item1_code);

                PbObserverCHScrollView mHScrollViewObserver = (PbObserverCHScrollView) rowView.findViewById(R.id.item_scroll);
                if(null!=hScrollListener)
                {
                    // Every inflated row's scroll view is registered with the listener, and the
                    // listener is attached back to it.
                    hScrollListener.addHViews(mHScrollViewObserver);
                    mHScrollViewObserver.setHScrollListener(hScrollListener);
                }
                holder.scrollView = mHScrollViewObserver;
                // 生成Item内容部分数据，根据字段集合
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(getRightItemWidthPx(), ViewGroup.LayoutParams.WRAP_CONTENT);
                params.gravity = Gravity.CENTER;
                // Children of fieldLayout are the value cells, each sized by getRightItemWidthPx
                // and centered.
                addTextViewToViewHolder(0, fieldCount, holder.fieldLayout, params);
                rowView.setTag(holder);
                PbLog.d("listView getItem onCreate isBigFont=" + isBigFont());
            }
        }
        else
        {
            holder = (ViewHolder) rowView.getTag();
        }

        PbNameTableItem dataItem = (PbNameTableItem) getItem(position);
        if (dataItem == null) {
            // A null item yields a null row view; only a null list element reaches here, since
            // getItem throws on bad positions.
            return null;
        }
        // Fresh records per bind are filled by the manager calls below, so no quote data carries
        // over from the row's previous position.
        PbStockRecord newItem = new PbStockRecord();
        PbStockBaseInfoRecord basicInformation = new PbStockBaseInfoRecord();
        // 获取行情数据
        PbHQDataManager.getInstance().getHQData(newItem, dataItem.MarketID, dataItem.ContractID
                , dataItem.GroupFlag
        );
        //向服务器请求静态字段
        if (tableType != 11 || tableType != 18 || tableType != 14 || tableType != 13)
        {
            // Fills basicInformation, which setFieldValue passes to both formatting and the
            // limit-price lookup.
            PbHQDataManager.getInstance().getStockBaseInfo(basicInformation, dataItem.MarketID, dataItem.ContractID);
        }
        // 股票代码和名称
        String stockName = dataItem.ContractName;
        String stockCode = dataItem.ContractID;
        // The exchange-side contract id, when present, is shown instead of the internal
        // ContractID.
        if (!TextUtils.isEmpty(dataItem.ExchContractID)) {
            stockCode = dataItem.ExchContractID;
        }
        String stockSubName = "";
        if (PbDataTools.getStockAttr(PbSTD.IntToString(dataItem.MarketID), dataItem.ContractID) == PbHQDefine.STOCK_ATTR.STOCK_TL) {
            ArrayList<String> names = new ArrayList<>();
            // 通联股票名称拆分为两行
            if (PbDataTools.tlStockSeparateString(dataItem.ContractName, names) && names.size() == 2) {
                stockName = names.get(0);
                stockSubName = names.get(1);
            }
        }

        adaptationForElder(rowView, holder);
        // 给上层控件添加点击事件
        holder.nameLayout.setOnClickListener(new clickListener(position, holder));
        holder.fieldLayout.setOnClickListener(new clickListener(position, holder));
        // With no field columns the row keeps its listeners and sizes but skips setting name,
        // code, cells and colours.
        if (fieldCount <= 0) {
            return rowView;
        }
        //向listItem填充数据
        // 填充股票名称
        holder.nameView.setText(stockName);
        // 填充股票代码
        if (!TextUtils.isEmpty(stockSubName)) {
            holder.codeView.setText(stockSubName);
        } else {
            int zhlyFlag = PbDataTools.getStockZhlyFlag(dataItem.MarketID, dataItem.ContractID, dataItem.GroupFlag);
            if (zhlyFlag == 1) {
                // " [main]" is 7 chars; the span runs from after the space to the end, covering
                // the 6 chars of "[main]", e.g. code "rb2405" (length 6) gives a 13-char string
                // spanned 7 to 13, which the icon replaces.
                SpannableString ss = new SpannableString(stockCode + " [main]");
                int start = stockCode.length() + 1;
                int end = stockCode.length() + 7;
                ImageSpan span = new ImageSpan(zhlyIcon, ImageSpan.ALIGN_BASELINE);
                ss.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.codeView.setText(ss);
            } else if (zhlyFlag == 2) {
                SpannableString ss = new SpannableString(stockCode + " [main]");
                int start = stockCode.length() + 1;
                int end = stockCode.length() + 7;
                ImageSpan span = new ImageSpan(zlhyCiIcon, ImageSpan.ALIGN_BASELINE);
                ss.setSpan(span, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                holder.codeView.setText(ss);
            } else {
                holder.codeView.setText(stockCode);
            }
        }
        // 填充Item内容部分数据
        for (int i = 0; i < holder.fieldLayout.getChildCount() && i < fieldIds.size(); i++) {
            if (holder.fieldLayout.getChildAt(i) instanceof TextView) {
                TextView textView = (TextView) holder.fieldLayout.getChildAt(i);
                // No previous record is passed, so values are formatted from the current snapshot
                // alone.
                setFieldValue(textView, fieldIds.get(i), newItem, null, basicInformation, rowView);
            }
        }

        // Membership in the self-selected list picks the name colour and, for two-line names, the
        // sub-name colour; a plain code line always uses c_1_19.
        boolean exist = PbNewSelfDataManager.getInstance().isExistInSelf(dataItem.ContractID,dataItem.MarketID);
        if(exist){
            holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_13"));
        }else {
            holder.nameView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_18"));
        }
        if (!TextUtils.isEmpty(stockSubName)) {
            if(exist){
                holder.codeView.setTextColor(PbThemeManager.getInstance().getColorById("c_21_13"));
            }else {
                holder.codeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_18"));
            }
        } else {
            holder.codeView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_19"));
        }
        // Selector chosen per position, so recycled rows get the background for their new
        // position.
        rowView.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelectorWithPos(position));
        return rowView;
    }

    public void setDatas(ArrayList<PbNameTableItem> datas) {
        this.dataList = datas;
    }


    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
    }


    @Override
    public void setFieldValue(TextView textView, int fieldID, PbStockRecord newItem, PbStockRecord oldItem, PbStockBaseInfoRecord basicInformation, View rowView) {
        // Text and colour both come from PbViewTools using the same field id and record.
        String fieldValue = PbViewTools.getStringByFieldIDAllMarket(newItem, fieldID, oldItem, basicInformation);
        int color = PbViewTools.getColorByFieldID(newItem, fieldID);
        textView.setText(fieldValue);
        textView.setTextColor(color);
        // Off for table types 10 and 801107, set in the constructor.
        if (enableDownUpPrice) {
            getHQDownUpPrice(fieldID, textView, basicInformation, newItem);
        }
    }

    /**
     * Reloads titles for the current table type; unlike the constructor, 801107 always takes the
     * stock titles here, and enableDownUpPrice is left unchanged.
     */
    public void updateNewTitle() {
        switch (this.tableType) {
            case 13:
                // 现货字段
                this.titleSettings = PbSpotConfigBean.getInstance().getTitleSettingArray_DZ();
                break;
            case 11:
                // 期货字段
                this.titleSettings = PbFuturesConfigBean.getInstance().getTitleSettingArray_DZ();
                break;
            case 14:
                // 贵金属字段
                this.titleSettings = PbGoldConfigBean.getInstance().getTitleSettingArray_DZ();
                break;
            case 18:
                // 外盘字段
                this.titleSettings = PbOutsideConfigBean.getInstance().getTitleSettingArray_DZ();
                break;
            case 21:
                // 银行字段
                this.titleSettings = PbBankConfigBean.getInstance().getTitleSettingArray_DZ();
                break;
            case 23:
                // 外盘字段
                this.titleSettings = PbOutsideConfigBean.getInstance().getTitleSettingArray_DZ();
                break;
            case 10:
                // 股票字段
                this.titleSettings = PbStockConfigBean.getInstance().getTitleSettingArray_DZ();
                break;
            case 801107:
                // 股票字段
                this.titleSettings = PbStockConfigBean.getInstance().getTitleSettingArray_DZ();
                break;
            default:
                break;
        }

        fieldIds = new ArrayList<>();
        // 获取当前字段集合
        if (titleSettings != null && titleSettings.size() > 0) {
            // Same parsing rule as the constructor: a non-numeric id throws NumberFormatException.
            for (PbMyTitleSetting setting : titleSettings) {
                fieldIds.add(Integer.parseInt(setting.id));
            }
        }
        // fieldCount follows fieldIds, so empty titles give no columns.
        fieldCount = fieldIds.size();
    }

    /**
     * Cached per inflated row via setTag, so getView avoids repeated findViewById on recycled
     * rows.
     */
    public class ViewHolder {
        public PbObserverCHScrollView scrollView;
        public LinearLayout rightLayout;
        public LinearLayout nameLayout;// 左侧名字
        public LinearLayout fieldLayout;
        public PbAutoScaleTextView nameView;
        public PbAutoScaleTextView codeView;
        public View lineView;
    }



    /**
     * One instance per bound view holding the position and holder of that bind.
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
            // Proceeds only when isFastClick returns true; otherwise the click is dropped.
            if(!PbBaseFragment.isFastClick())
            {
                return;
            }
            if (v == holder.rightLayout || v == holder.fieldLayout ||v == holder.nameLayout) {
                holder.rightLayout.setPressed(true);
                holder.rightLayout.setBackground(PbThemeManager.getInstance().getHQListItemPressBackgroundSelectorWithPos(position));

                // Stops here when the register manager asks to show its page for command 801001,
                // after the row has already been marked pressed.
                if (PbRegisterManager.getInstance().needShowRegisterPage(801001)) {
                    return;
                }
                PbNameTableItem item = dataList.get(position);
                // The whole current list is copied in order into the global array, so "stockindex"
                // below indexes that same array.
                PbGlobalData.getInstance().mCurrentStockArray.clear();
                PbGlobalData.getInstance().mCurrentStockArray.addAll(dataList);
                Intent intent = new Intent();
                intent.putExtra("market", item.MarketID);
                intent.putExtra("code", item.ContractID);
                intent.putExtra("groupflag", item.GroupFlag);
                intent.putExtra("stockindex", position);

                // Hands the market, code, group flag and index to the UI manager as command 801001
                // for the activity.
                PbUICommand cmd = new PbUICommand(801001, activity, intent, false);
                PbUIManager.getInstance().execUICommand(cmd);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // On press, a listener that is a PbHQBaseFragment has its handler unregistered, and on
            // release it is registered again.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (hScrollListener != null && hScrollListener instanceof PbHQBaseFragment) {
                    ((PbHQBaseFragment)hScrollListener).unRegHandler();
                }
                PbLog.d("pbQiHuoFragment", "unRegHandler");
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                if (hScrollListener != null && hScrollListener instanceof PbHQBaseFragment) {
                    ((PbHQBaseFragment)hScrollListener).regHandler();
                }
            }
            // Returning false leaves the touch unconsumed, so click and scroll handling still
            // receive it.
            return false;
        }
    }

}
