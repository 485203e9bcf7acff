/*
 * Feeds the fixed left column of a quote list. Each row shows a contract's name and code from a
 * list of PbNameTableItem, coloured by whether the contract is in the self-selected list, and
 * tapping the name opens the detail page through UI command 801001. The constructor loads title
 * settings only for listType 11, and getView stops right after attaching the click listener when
 * no titles are loaded, leaving name and code text unset. Most list types show the exchange code,
 * a split-off name part or a flag icon on the code line; listType 13 hides that line and wraps
 * long names. clickListener also offers a touch handler that pauses and resumes a
 * PbRelatedVarietyActivity's handler around a press.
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
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.galrero.commutils.fileutils.PbLog;
import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.config.system.PbFuturesConfigBean;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbmobile.PbBaseFragment;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbAutoScaleTextView;
import com.galrero.pbmobile.home.PbOnHScrollListener;
import com.galrero.pbmobile.register.PbRegisterManager;
import com.galrero.pbmobile.stockdetail.PbRelatedVarietyActivity;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbMyTitleSetting;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbDataTools;
import com.galrero.uimanager.data.tools.PbHQDefine;
import com.galrero.uimanager.data.tools.PbViewTools;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import java.util.ArrayList;

public class VarietyLeftAdapter extends PbBaseHQAdapter{
    public Context listContext;
    public Activity activity;
    public ArrayList<PbNameTableItem> nameItems;

    public ArrayList<PbMyTitleSetting> titleSettings;
    public ArrayList<Integer> fieldIds;//和标题List对应的FieldID
    public int titleCount;


    public LeftClickListener leftClickListener;
    public PbOnHScrollListener scrollListener;
    public LayoutInflater inflater;

    /**
     * 11 loads the futures title settings in the constructor, and 13 switches getView to the
     * wrapped-name layout; other values get neither.
     */
    public int listType;

    /**
     * Icons drawn after the code for flag values 1 and 2 from PbDataTools.getStockZhlyFlag. Their
     * bounds are set in the constructor because an ImageSpan draws its drawable within those
     * bounds.
     */
    public Drawable zhlyDrawable;
    public Drawable zlhyCiDrawable;

    //左侧viewholder
    public static class ViewHolder{
        public LinearLayout nameLayout;
        public PbAutoScaleTextView nameText;

        public PbAutoScaleTextView codeText;

        public View lineView;
    }

    public VarietyLeftAdapter(Context context, PbOnHScrollListener scrollListener, ArrayList<PbNameTableItem> list, int listType, Activity activity) {
        super(context);
        this.listContext = context;
        this.scrollListener = scrollListener;
        nameItems = list;
        this.listType = listType;
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        if (listType == 11) {
            titleSettings = PbFuturesConfigBean.getInstance().getTitleSettingArray_DZ();
        }

        // fieldIds stays empty and titleCount stays 0 unless title settings were loaded; each
        // setting id must parse as an int.
        fieldIds = new ArrayList<Integer>();
        if(titleSettings != null && titleSettings.size() > 0){
            for(PbMyTitleSetting titleSetting : titleSettings){
                String strKey = titleSetting.id;
                fieldIds.add(Integer.parseInt(strKey));
            }
            titleCount = fieldIds.size();
        }
        mScreenSize = PbViewTools.getScreenSize(context);

        zhlyDrawable = context.getResources().getDrawable(R.drawable.pb_icon_zhly);
        zhlyDrawable.setBounds(0, 0, zhlyDrawable.getIntrinsicWidth(), zhlyDrawable.getIntrinsicHeight());
        zlhyCiDrawable = context.getResources().getDrawable(R.drawable.pb_icon_zlhy_ci);
        zlhyCiDrawable.setBounds(0, 0, zlhyCiDrawable.getIntrinsicWidth(), zlhyCiDrawable.getIntrinsicHeight());
    }

    //名称太长，按宽度自动换行
    private String splitTextByWidth(String text, int width)
    {
        // Counts characters below 0xff as width 1 and all others as 2, and adds a newline as soon
        // as the running width reaches the limit. Example with width 12: seven CJK characters
        // reach 12 after the sixth, so the seventh starts line two. Eleven ASCII characters
        // followed by one CJK character reach 13, one past the limit. Text that ends exactly on
        // the limit also gets a trailing newline.
        char[] words = text.toCharArray();

        StringBuffer buffer = new StringBuffer();
        int tempWmOrLen = 0;
        for (int i = 0; i < words.length; i++)
        {
            char c = words[i];
            int size = c < 0xff ? 1 : 2;
            tempWmOrLen = tempWmOrLen + size;
            buffer.append(c);
            if (tempWmOrLen >= width)
            {
                buffer.append('\n');
                tempWmOrLen = 0;
            }
        }
        String str = buffer.toString();
        return str;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // New rows are inflated once, with the name area sized to the header item width and the
        // fonts set. The current big-font setting is stored under the R.id.nameLayout tag for
        // later comparison.
        if(convertView == null){
            synchronized (this){
                holder = new ViewHolder();

                convertView = inflater.inflate(R.layout.item_left_layout,null);
                holder.nameLayout = (LinearLayout)convertView.findViewById(R.id.nameLayout);
                holder.nameText = (PbAutoScaleTextView) convertView.findViewById(R.id.item1);
                holder.codeText = (PbAutoScaleTextView) convertView.findViewById(R.id.item1_code);
                holder.lineView = convertView.findViewById(R.id.line_item);
                int nHeadItemWidth = getHeadItemWidthPx();
                ViewGroup.LayoutParams p = holder.nameLayout.getLayoutParams();
                p.width = nHeadItemWidth;
                holder.nameLayout.setLayoutParams(p);
                setNameSize(holder.nameText);
                setCodeSize(holder.codeText);


                convertView.setTag(holder);
                convertView.setTag(R.id.nameLayout, Boolean.valueOf(isBigFont()));
            }
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // getItem returns null only when nameItems is null, and getView then returns null instead
        // of a view.
        PbNameTableItem item = (PbNameTableItem) getItem(position);
        if (item ==  null)
            return null;

        String nameStr = item.ContractName;
        // The code line prefers ExchContractID and falls back to ContractID when it is empty.
        String codeStr = item.ContractID;;
        if(!TextUtils.isEmpty(item.ExchContractID))
            codeStr = item.ExchContractID;

        String nameTlCode = "";
        // For STOCK_TL contracts, tlStockSeparateString splits the name. Only a split into exactly
        // two parts is used: the first becomes the name and the second is shown on the code line.
        if (PbHQDefine.STOCK_ATTR.STOCK_TL == PbDataTools.getStockAttr(PbSTD.IntToString(item.MarketID), item.ContractID)) {
            ArrayList<String> listNames = new ArrayList<String>();
            if (PbDataTools.tlStockSeparateString(item.ContractName, listNames)) {
                if (listNames.size() == 2) {
                    nameStr = listNames.get(0);
                    nameTlCode = listNames.get(1);
                }
            }
        }

        //字体大小切换后，复用的Item需要重新设置字体
        Boolean isBigFontTag = (Boolean) convertView.getTag(R.id.nameLayout);
        // Sizes are reapplied only when the stored flag differs from isBigFont(), and the tag is
        // updated, so each row does this once per switch. A split-off name part on the code line
        // gets the name size, not the code size.
        if (isBigFontTag.booleanValue() != isBigFont()) {
            PbLog.d("listView getItem refresh isBigFont=" + isBigFont() + ",isBigFontTag=" + isBigFontTag);
            setNameSize(holder.nameText);
            if (!TextUtils.isEmpty(nameTlCode)) {
                setNameSize(holder.codeText);
            } else {
                setCodeSize(holder.codeText);
            }
            convertView.setTag(R.id.nameLayout, Boolean.valueOf(isBigFont()));
        }
        //添加点击监听
        clickListener listener = new clickListener(
                position,holder);
        // A new listener is attached on every bind because a recycled row's position changes; it
        // carries this position and holder.
        holder.nameLayout.setOnClickListener(listener);
        
        // With no title columns, the row is returned before any text or colour is set.
        if(titleCount <= 0) {
            return convertView;
        }
        // Wraps the raw ContractName at width 12. Names of 7 to 11 characters keep their default
        // size, and names over 12 also drop to text size 12 sp.
        if(listType == 13) {
            holder.codeText.setVisibility(View.GONE);
            //名称太长，尝试自动换行
            if (item.ContractName.length() > 6 && item.ContractName.length() < 12) {
                holder.nameText.setSingleLine(false);
                String temp = splitTextByWidth(item.ContractName, 12);
                holder.nameText.setText(temp);
            }

            if (item.ContractName.length() > 12) {
                holder.nameText.setSingleLine(false);
                String temp = splitTextByWidth(item.ContractName, 12);
                holder.nameText.setText(temp);
                holder.nameText.setTextSize(12);
            }
        } else {
            holder.nameText.setText(nameStr);
            if (!TextUtils.isEmpty(nameTlCode)) {
                holder.codeText.setText(nameTlCode);
                setNameSize(holder.codeText);
            } else {
                setCodeSize(holder.codeText);
                //根据标记在代码后添加图标
                int nZhlyFlag = PbDataTools.getStockZhlyFlag(item.MarketID, item.ContractID, item.GroupFlag);
                if (nZhlyFlag == 1) {
                    // " [main]" is seven characters, and the span covers the six after the space.
                    // With a code of length 6, the span runs from 7 to 13, so the bracketed text
                    // is drawn as the icon and the space stays as a gap.
                    SpannableString spanString = new SpannableString(codeStr + " [main]");
                    ImageSpan span = new ImageSpan(zhlyDrawable, ImageSpan.ALIGN_BASELINE);
                    spanString.setSpan(span, codeStr.length() + 1, codeStr.length() + 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.codeText.setText(spanString);
                } else if (nZhlyFlag == 2) {
                    SpannableString spanString = new SpannableString(codeStr + " [main]");
                    ImageSpan span = new ImageSpan(zlhyCiDrawable, ImageSpan.ALIGN_BASELINE);
                    spanString.setSpan(span, codeStr.length() + 1, codeStr.length() + 7, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    holder.codeText.setText(spanString);
                } else {
                    holder.codeText.setText(codeStr);
                }
            }
        }

        //添加至自选的股票显示不同的颜色
        Boolean isExist = PbNewSelfDataManager.getInstance().isExistInSelf(item.ContractID, item.MarketID);
        // Names of self-selected contracts use c_21_13 and others use c_1_18. The code line
        // follows the same rule only when it shows a split-off name part; otherwise it uses
        // c_1_19.
        if(isExist)
            holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_21_13"));
        else
            holder.nameText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_18"));
        if(!TextUtils.isEmpty(nameTlCode)) {
            if(isExist)
                holder.codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_21_13"));
            else
                holder.codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_18"));
        }
        else
            holder.codeText.setTextColor(PbThemeManager.getInstance().getColorById("c_1_19"));

        // Line and row backgrounds are set on every bind, so recycled rows take the current theme
        // colours.
        holder.lineView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_12"));

        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_22_4"));

        return convertView;
    }
    /*
     * 点击或触摸监听器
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
            // Returns early unless PbBaseFragment.isFastClick() returns true.
            if(!PbBaseFragment.isFastClick())
                return;
            if (v == holder.nameLayout) {
                // The left-click callback fires before the registration check, so it runs even
                // when needShowRegisterPage stops command 801001.
                if (leftClickListener != null)
                    leftClickListener.leftClicked(position);
                if(PbRegisterManager.getInstance().needShowRegisterPage(801001))
                    return;
                PbNameTableItem item = nameItems.get(position);

                //根据跳转前列表绑定详情当前股票列表
                PbGlobalData.getInstance().mCurrentStockArray.clear();
                // The global current-stock array is replaced by the whole list, and stockindex
                // gives this row's place in it, so the two must stay in the same order.
                PbGlobalData.getInstance().mCurrentStockArray.addAll(nameItems);
                Intent intent = new Intent();
                intent.putExtra("market", item.MarketID);
                intent.putExtra("code", item.ContractID);
                intent.putExtra("groupflag", item.GroupFlag);
                intent.putExtra("stockindex", position);

                // Command 801001 carries market, code, group flag and list index to PbUIManager,
                // which runs it with this adapter's activity.
                PbUICommand command = new PbUICommand(801001, activity, intent, false);
                PbUIManager.getInstance().execUICommand(command);
            }
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // On press, a scroll listener that is an AbsListView.OnScrollListener is cast to
            // PbRelatedVarietyActivity and its handler is unregistered; on release it is
            // registered again. In that case the listener must be a PbRelatedVarietyActivity for
            // the cast to succeed.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (scrollListener != null) {
                    if (scrollListener instanceof AbsListView.OnScrollListener) {
                        ((PbRelatedVarietyActivity)scrollListener).unRegHandler();
                    }
                }
                PbLog.d("pbQiHuoFragment", "unRegHandler");
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                if (scrollListener != null) {
                    if (scrollListener instanceof AbsListView.OnScrollListener) {
                        ((PbRelatedVarietyActivity)scrollListener).regHandler();
                    }
                }
            }
            // Returns false so the touch is not consumed and the click still reaches onClick.
            return false;
        }
    }


    @Override
    public Object getItem(int i) {
        // A null list gives null here and a count of 0; an index past the end throws from
        // ArrayList.get.
        if(null == nameItems) {
            return null;
        } else {
            return nameItems.get(i);
        }
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    public void setmListener(LeftClickListener l) {
        this.leftClickListener = l;
    }

    @Override
    public int getCount() {
        if(null == nameItems) {
            return 0;
        } else {
            return nameItems.size();
        }
    }

    /**
     * Callback for a tap on a row's name area, given the adapter position.
     */
    public interface LeftClickListener {
        public void leftClicked(int position);
    }
}
