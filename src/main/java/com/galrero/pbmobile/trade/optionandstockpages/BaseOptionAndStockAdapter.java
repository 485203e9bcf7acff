/*
 * Generic base for trade list adapters whose rows are drawn from a JSON config array. Each config
 * entry names one or more comma-separated field keys in "subscriptionInfo" and an optional
 * divider. The holder's text cell for those keys is coloured and filled with the joined values.
 * Entries flagged isExtra feed a nested GridView through BaseExtraInfosAdapter.
 * mCurrentCheckedIndex is shared by every row, so at most one row is expanded, and a tap redraws
 * the whole list. Subclasses take over individual entries in onConfigTraversed and can add work
 * for an idle list in onListStopScrolling.
 */
package com.galrero.pbmobile.trade.optionandstockpages;

import android.content.Context;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.galrero.pbmobile.trade.optionandstockpages.publicviews.BaseListItemViewHolder;
import com.galrero.pbmobile.trade.tradedetailpages.adapters.BaseTradeAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.LinkedList;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;

public abstract class BaseOptionAndStockAdapter<DATA, V extends BaseListItemViewHolder<C>, C extends Context> extends BaseTradeAdapter<DATA, V, C> {

    /**
     * -1 means no row is expanded. Each holder compares this index with its own position in
     * changeDropMenuState.
     */
    public int mCurrentCheckedIndex = -1;
    public boolean hasLayoutHeightSet = false;
    /**
     * Position of the row bound most recently.
     */
    public int currentPos = -1;
    /**
     * Filled by the abstract getConfigJson during construction, before subclass fields exist.
     * Binding calls getConfigJson again rather than reading this field.
     */
    public final JSONArray configArray;

    public BaseOptionAndStockAdapter(C context) {
        super(context);
        configArray = getConfigJson();
    }

    /**
     * 对于列表元素点击事件的监听
     */
    public class onItemClickedListener implements View.OnClickListener {

        public int position;

        public onItemClickedListener(int position) {
            this.position = position;
        }

        /**
         * The tap toggles the expanded row. Example: with row 3 expanded, tapping 3 gives -1 and
         * tapping 5 gives 5.
         */
        @Override
        public void onClick(View v) {
            if (mCurrentCheckedIndex != -1 && mCurrentCheckedIndex == position) {
                mCurrentCheckedIndex = -1;
            } else
                mCurrentCheckedIndex = position;
            notifyDataSetChanged();
        }
    }

    /**
     * Holders are recycled, so a non-expandable row must clear its listener. Otherwise a holder
     * reused from an expandable row would keep toggling that row's old position.
     */
    private void setListItemExpandable(final V holder, boolean isExpandable, int pos) {
        if (isExpandable) {
            holder.getPublicContainer().setOnClickListener(new onItemClickedListener(pos));
        }
        else {
            holder.getPublicContainer().setOnClickListener(null);
            holder.getPublicContainer().setClickable(false);
        }
    }

    /**
     * 渲染故障后的显式字段
     */
    public @NonNull String getDefaultUnrenderedText(){
        // Two dash lines separated by "\r\n", followed by a trailing space.
        return "----\r\n" + "---- ";
    }

    /**
     * 列表项视图转换完成后调用，按配置填充各文本单元
     */
    @Override
    public void onGetViewFinishedConvertingView(final V holder, @NonNull final DATA data, int position
            , View convertView, ViewGroup parent) {
        // These lists collect the field key and divider of each entry in the same order and are
        // handed to onListStopScrolling. The entry whose text cell is missing is already added
        // before the loop breaks.
        final List<String> fieldDividerList = new LinkedList<String >();
        final List<String> fieldPool = new LinkedList<String>();
        currentPos = position;
        boolean isExpandable = isListItemExpandable(position);
        setListItemExpandable(holder, isExpandable, position);
        holder.changeDropMenuState(mCurrentCheckedIndex, position);

        for (final JSONObject jsonObject : (Iterable<JSONObject>) (Iterable) getConfigJson()) {
            // Returning true leaves that entry entirely to the subclass, so none of the default
            // handling below runs for it.
            if ( onConfigTraversed( holder,jsonObject,data,position)) continue;
            // The default path casts data to JSONObject, so DATA must be a JSONObject at runtime.
            // The grid adapter is created on the first bind and reused on later binds, and it must
            // be a BaseExtraInfosAdapter.
            if ( "true".equalsIgnoreCase(jsonObject.getAsString("isExtra")) && holder.getGvExtras() != null ) {
                if (holder.getGvExtras().getAdapter() == null) {
                    setupExtraInfoAdapter(holder,(JSONObject) data);
                }
                else {
                    ((BaseExtraInfosAdapter)(holder.getGvExtras().getAdapter())).setResultData((JSONObject) data);
                }
                continue;
            }
            //指示该内容使用何种方式连接，若不存在则默认使用空字符串
            String field = jsonObject.getAsString("divider");
            String showField = jsonObject.getAsString("subscriptionInfo");

            String mDivider = TextUtils.isEmpty(field)? "" : field;

            fieldDividerList.add(mDivider);

            fieldPool.add(showField);

            TextView textCell = holder.getTextCell(showField);

            // A field key with no text cell stops the loop, so later config entries are not filled
            // for this row.
            if (textCell == null) break;

            changeTextCellColor(textCell, (JSONObject) data, showField);

            textCell.setText(getStringsFromFields((JSONObject) data, showField,mDivider));
            holder.getPublicContainer().requestLayout();
        }

        // isListViewIdle is inherited. The heavier hook runs only while the list is not scrolling.
        if (!isListViewIdle) return;

        onListStopScrolling(holder,(JSONObject) data,fieldPool,fieldDividerList);
    }

    public void onListStopScrolling(@NonNull V holder, @NonNull JSONObject jsonObject, List<String> fieldPool, List<String> fieldDividerList) {
        return ;
    }

    /**
     * 第一轮分发 return true 表示本次也处理掉的事件 不需要多余轮次进行处理
     */
    public abstract boolean onConfigTraversed(V holder, JSONObject jsonObject, DATA data, int position);

    /**
     * 子类中实现该方法定义当前列表中的item是否可以点击展开额外信息
     */
    public abstract boolean isListItemExpandable(int i);

    /**
     * 改变文本框的文本颜色
     */
    public void changeTextCellColor(TextView textView, JSONObject jsonObject, String namePool) {
        // Only the first comma-separated key decides the colour. Example: "112,113" with 112 = "1"
        // gives the down colour, 112 = "0" gives the up colour, and a missing value gives the down
        // colour. A first key other than "112" gives the general text colour.
        String[] nameArray;
        if (namePool.indexOf(",") != -1) {
            nameArray = namePool.split(",");
        } else
            nameArray = new String[]{namePool};
        PbThemeManager tManage = PbThemeManager.getInstance();
        int color;
        if ("112".equalsIgnoreCase(nameArray[0])) {
            color = "0".equalsIgnoreCase(jsonObject.getAsString(nameArray[0])) ? tManage.getUpColor() : tManage.getDownColor();
        } else {
            color = tManage.getGeneralTextColor();
        }
        textView.setTextColor(color);
    }

    /**
     * 获得所需的数据
     */
    public abstract JSONArray getConfigJson();

    /**
     * 便于重写代码功能，这里返回即将渲染字符
     */
    @CallSuper
    public CharSequence getStringFromField(JSONObject jsonObject, String stringName) {//用于拼出将要显示的字符的方法
        // Keys are matched exactly, without trimming. "113" shows the raw value in the up colour.
        // "156" shows the name from PbViewTools.getWtztName, coloured up for "3", down for "4" or
        // "5", and general otherwise. "112" shows 买 for "0" and 卖 for anything else, including
        // null. "117" maps "0", "1" and "2" to 开, 平 and 平今, and any other value falls through to
        // the raw text. Any other key shows its value, or "" when it is missing.
        String data = null;
        if ("113".equalsIgnoreCase(stringName)) {
            String value = jsonObject.getAsString(stringName);
            SpannableString spannableString = new SpannableString(value != null ? value : "");
            int upColor = PbThemeManager.getInstance().getUpColor();
            spannableString.setSpan(new ForegroundColorSpan(upColor), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            return spannableString;
        }
        if ("156".equalsIgnoreCase(stringName)) {
            String wtztYS = jsonObject.getAsString(stringName);
            SpannableString spannableString = new SpannableString(PbViewTools.getWtztName(wtztYS));
            int normalColor;
            if(String.valueOf('3').equalsIgnoreCase(wtztYS)) {
                normalColor = PbThemeManager.getInstance().getUpColor();
            }else if(String.valueOf('5').equalsIgnoreCase(wtztYS) || String.valueOf('4').equalsIgnoreCase(wtztYS)) {
                normalColor = PbThemeManager.getInstance().getDownColor();
            }else {
                normalColor = PbThemeManager.getInstance().getGeneralTextColor();
            }
            spannableString.setSpan(new ForegroundColorSpan(normalColor), 0, spannableString.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);

            return spannableString;
        }


        data = jsonObject.getAsString(stringName);
        if ("112".equalsIgnoreCase(stringName)) {
            if ("0".equalsIgnoreCase(data))
                return new SpannableString("买");
            else
                return new SpannableString("卖");
        }

        if ("117".equalsIgnoreCase(stringName)) {
            if ("0".equalsIgnoreCase(data))
                return new SpannableString("开");
            else if ("1".equalsIgnoreCase(data))
                return new SpannableString("平");
            else if ("2".equalsIgnoreCase(data))
                return new SpannableString("平今");
        }
        return data != null ? new SpannableString(data) : new SpannableString("");
    }

    /**
     * 重载其他方法(自动分割)
     */
    public CharSequence getStringsFromFields(JSONObject jsonObject, String fieldPool,String divider) {
        // An empty field pool returns "----" with no trailing space, unlike the builder path.
        if (TextUtils.isEmpty(fieldPool)) return "----";
        String[] arrayFields;
        if (fieldPool.indexOf(",") != -1) {
            arrayFields = fieldPool.split(",");
        } else {
            arrayFields = new String[]{fieldPool};
        }
        return getStringsFromFields(jsonObject, arrayFields, divider);
    }

    /**
     * Example: fields ["a","b"] with divider "/" and values x and y build "x/y/". The last divider
     * is cut to give "x/y", and a space is appended to give "x/y ". With no divider the result is
     * "xy ".
     */
    public CharSequence getStringsFromFields(JSONObject jsonObject, String[] arrayFields, String divider) {
        boolean hasDivider = false;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        for (String string : arrayFields) {
            builder.append(new SpannableString(getStringFromField(jsonObject, string)));
            if (!TextUtils.isEmpty(divider)) {
                builder.append(divider);
                hasDivider = true;
            }
        }

        if (hasDivider) {
            builder.delete(builder.length() - divider.length(), builder.length());
        }
        builder.append(" ");
        return builder;
    }

    public abstract @Nullable BaseExtraInfosAdapter getExtraInfosAdapter(V holder, @NonNull JSONObject item);

    /**
     * When the subclass returns null, the grid keeps no adapter, so the next bind tries to create
     * one again.
     */
    public void setupExtraInfoAdapter(V holder, @NonNull JSONObject object) {
        BaseExtraInfosAdapter adapter = getExtraInfosAdapter(holder,object);
        if (adapter == null){
            return;
        }
        holder.getGvExtras().setAdapter(adapter);
    }


}
