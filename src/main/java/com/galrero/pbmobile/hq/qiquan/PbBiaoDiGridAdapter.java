/*
 * Shows a grid of entries taken from one group of a PbBiaoDiData list, where setData picks the
 * group by index and that group's mBiaoDiCodeInfoList becomes the rows. getView labels each entry
 * according to its option market: some markets show only the date number, and another shows name
 * plus date with an inline icon chosen from the name-table flag. The two icons are loaded and
 * given bounds once, in the constructor, and reused for every row.
 */
package com.galrero.pbmobile.hq.qiquan;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.style.ImageSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.commutils.strbuf.PbSTD;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.uimanager.data.tools.PbDataTools;

import java.util.ArrayList;

public class PbBiaoDiGridAdapter extends BaseAdapter {
    public Context context;
    /**
     * Rows actually displayed; this is a reference to the chosen group's list, not a copy.
     */
    public ArrayList<PbBiaoDiCodeInfo> codeInfoList;
    public ArrayList<PbBiaoDiData> mOriginDatas;
    /**
     * Icon for flag value 1; zlhyIcon below is the icon for flag value 2.
     */
    public Drawable zhlyIcon;
    /**
     * Index into mOriginDatas of the group whose entries are shown.
     */
    public int groupIndex = 0;
    public TextView textView;
    public Drawable zlhyIcon;

    public class ViewHolder {
        public PbTextView textItem;

        public ViewHolder() {
        }
    }

    public PbBiaoDiGridAdapter(Context context, ArrayList<PbBiaoDiData> arrayList) {
        this.context = context;
        this.mOriginDatas = arrayList;
        this.codeInfoList = new ArrayList<>();
        // ImageSpan draws a drawable using its bounds, so each icon is given its intrinsic size
        // here before any span uses it.
        Drawable drawable = this.context.getResources().getDrawable(R.drawable.pb_icon_zhly);
        this.zhlyIcon = drawable;
        this.zhlyIcon.setBounds(0, 0, drawable.getIntrinsicWidth(), this.zhlyIcon.getIntrinsicHeight());
        Drawable drawable2 = this.context.getResources().getDrawable(R.drawable.pb_icon_zlhy_ci);
        this.zlhyIcon = drawable2;
        this.zlhyIcon.setBounds(0, 0, drawable2.getIntrinsicWidth(), this.zlhyIcon.getIntrinsicHeight());
    }

    @Override // android.widget.Adapter
    public int getCount() {
        ArrayList<PbBiaoDiCodeInfo> arrayList = this.codeInfoList;
        if (arrayList == null) {
            return 0;
        }
        return arrayList.size();
    }

    @Override // android.widget.Adapter
    public PbBiaoDiCodeInfo getItem(int i) {
        ArrayList<PbBiaoDiCodeInfo> arrayList = this.codeInfoList;
        // An empty list returns null instead of throwing; a non-empty list with an out-of-range
        // index still throws from ArrayList.get.
        if (arrayList == null || arrayList.size() <= 0) {
            return null;
        }
        return this.codeInfoList.get(i);
    }

    @Override // android.widget.Adapter
    public long getItemId(int i) {
        return i;
    }

    @Override // android.widget.Adapter
    public View getView(int i, View view, ViewGroup viewGroup) {
        String IntToString;
        int stockZhlyFlag;
        ViewHolder viewHolder;
        // A recycled view is reused only for positions other than 0, so position 0 always inflates
        // a fresh item.
        if (view != null && i != 0) {
            viewHolder = (ViewHolder) view.getTag();
        } else {
            ViewHolder viewHolder2 = new ViewHolder();
            view = View.inflate(this.context, R.layout.pb_biaodi_select_grid_item, null);
            viewHolder2.textItem = (PbTextView) view.findViewById(R.id.text_item);
            view.setTag(viewHolder2);
            viewHolder = viewHolder2;
        }
        PbBiaoDiCodeInfo pbBiaoDiCodeInfo = this.codeInfoList.get(i);
        // The label depends on the market: these markets show the date number only, and the next
        // branch shows name plus date.
        if (PbDataTools.isStockQiQuan(pbBiaoDiCodeInfo.optionmarketId) || PbDataTools.isStockGZQiQuan(pbBiaoDiCodeInfo.optionmarketId, 0)) {
            IntToString = PbSTD.IntToString(pbBiaoDiCodeInfo.date);
        } else if (PbDataTools.isStockQHQiQuan(pbBiaoDiCodeInfo.optionmarketId, 0)) {
            String str = pbBiaoDiCodeInfo.name + pbBiaoDiCodeInfo.date;
            PbNameTableItem nameTableItem = PbHQDataManager.getInstance().getNameTableItem(pbBiaoDiCodeInfo.marketId, pbBiaoDiCodeInfo.pbCode);
            // A null name-table item or a flag of 0 falls through to plain text; flag 1 or 2 adds
            // the matching icon.
            if (nameTableItem != null && (stockZhlyFlag = PbDataTools.getStockZhlyFlag(nameTableItem.MarketID, nameTableItem.ContractID, nameTableItem.GroupFlag)) != 0) {
                if (stockZhlyFlag == 1) {
                    // The span covers "[main]" after the space: with str "ab2306" (length 6) it
                    // runs from 7 to 13, so the icon replaces that text.
                    SpannableString spannableString = new SpannableString(str + " [main]");
                    spannableString.setSpan(new ImageSpan(this.zhlyIcon, 1), str.length() + 1, str.length() + 7, 17);
                    viewHolder.textItem.setText(spannableString);
                    return view;
                } else if (stockZhlyFlag == 2) {
                    SpannableString spannableString2 = new SpannableString(str + " [main]");
                    spannableString2.setSpan(new ImageSpan(this.zlhyIcon, 1), str.length() + 1, str.length() + 7, 17);
                    viewHolder.textItem.setText(spannableString2);
                    return view;
                }
            }
            IntToString = str;
        } else {
            // Entries from any other market keep whatever text the view already had.
            return view;
        }
        viewHolder.textItem.setText(IntToString);
        return view;
    }

    public int getCurrentGroupIndex() {
        return this.groupIndex;
    }

    /**
     * A null list clears the rows. An index outside the list updates groupIndex and mOriginDatas
     * but leaves codeInfoList as it was.
     */
    public void setData(int i, ArrayList<PbBiaoDiData> arrayList) {
        this.groupIndex = i;
        this.mOriginDatas = arrayList;
        if (arrayList == null) {
            this.codeInfoList = new ArrayList<>();
        } else if (i >= 0 && i < arrayList.size()) {
            this.codeInfoList = this.mOriginDatas.get(this.groupIndex).mBiaoDiCodeInfoList;
        }
        notifyDataSetChanged();
    }
}
