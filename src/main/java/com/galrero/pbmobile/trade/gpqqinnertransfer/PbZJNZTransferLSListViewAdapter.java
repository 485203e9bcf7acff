/*
 * Turns the caller's list of PbTradeZJNZLSItem records into rows of
 * pb_trade_gpqq_zjnz_liushui_item. Each row view keeps a ViewHolder in its tag, so its subviews
 * are looked up only once. Empty or null text values show as "----", and the direction field maps
 * only "1" and "0" to labels. The list is read live, so callers change it and then call
 * notifyDataSetChanged.
 */
package com.galrero.pbmobile.trade.gpqqinnertransfer;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.galrero.pbkit.trade.PbTradeZJNZLSItem;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.customui.PbThemeView;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;

public class PbZJNZTransferLSListViewAdapter extends BaseAdapter{
    public Context mContext;
    /**
     * This is the reference passed to the constructor, so changes the caller makes show up on the
     * next notifyDataSetChanged.
     */
    public ArrayList<PbTradeZJNZLSItem> items;

    /**
     * One holder per inflated row, stored as the view's tag. lineView is looked up but is not
     * changed in getView.
     */
    public class ViewHolder{
        public PbTextView lshText;
        public PbTextView hzfxText;
        public PbTextView hzjeText;
        public PbTextView hzsjText;
        public PbTextView qhzhText;
        public PbTextView qqztText;
        public PbTextView qhztText;
        public PbTextView qqbzText;
        public PbTextView qhbzText;
        public PbThemeView lineView;
    }

    public PbZJNZTransferLSListViewAdapter(Context mContext, ArrayList<PbTradeZJNZLSItem> items){
        this.mContext = mContext;
        this.items = items;
    }

    @Override
    public int getCount() {
        // A null list gives zero rows.
        if(items != null) {
            return items.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // An out-of-range position returns null, and getView renders a null item as a row of
        // dashes.
        if(position >= 0 && position < getCount()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * For example, null or "" becomes "----", while "100.00" is returned unchanged.
     */
    private String valueOrDash(String src) {
        return TextUtils.isEmpty(src) ? "----" : src;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null){
            holder = new ViewHolder();
            // Inflating with a null parent means the root's layout params from the XML are not
            // applied to the row.
            convertView = LayoutInflater.from(mContext).inflate(R.layout.pb_trade_gpqq_zjnz_liushui_item, null);

            holder.lshText = convertView.findViewById(R.id.tv_lsh_value);
            holder.hzfxText = convertView.findViewById(R.id.tv_hzfx_value);
            holder.hzjeText = convertView.findViewById(R.id.tv_hzje_value);
            holder.hzsjText = convertView.findViewById(R.id.tv_hzsj_value);
            holder.qhzhText = convertView.findViewById(R.id.tv_qhzh_value);
            holder.qqztText = convertView.findViewById(R.id.tv_qqzt_value);
            holder.qhztText = convertView.findViewById(R.id.tv_qhzt_value);
            holder.qqbzText = convertView.findViewById(R.id.tv_qqbeizhu_value);
            holder.qhbzText = convertView.findViewById(R.id.tv_qhbeizhu_value);
            holder.lineView = convertView.findViewById(R.id.line_item);

            convertView.setTag(holder);
        }else{
            // The tag always holds a ViewHolder, because only this method sets tags, and only on
            // rows it inflated itself.
            holder = (ViewHolder) convertView.getTag();
        }

        PbTradeZJNZLSItem item = (PbTradeZJNZLSItem) getItem(position);
        if (item != null) {
            // 流水号
            holder.lshText.setText(valueOrDash(item.mLSH));
            // 划转方向
            if(!TextUtils.isEmpty(item.mHZFX) && item.mHZFX.equalsIgnoreCase("1")) {
                holder.hzfxText.setText("\u671f\u8d27\u8f6c\u671f\u6743");
            } else if(!TextUtils.isEmpty(item.mHZFX) && item.mHZFX.equalsIgnoreCase("0")) {
                holder.hzfxText.setText("\u671f\u6743\u8f6c\u671f\u8d27");
            } else {
                holder.hzfxText.setText("----");
            }
            // 划转金额
            holder.hzjeText.setText(valueOrDash(item.mHZJE));
            // 划转时间
            holder.hzsjText.setText(valueOrDash(item.mHZRQ) + " " + valueOrDash(item.mHZSJ));
            // 期货资金帐号
            holder.qhzhText.setText(valueOrDash(item.mQHZH));
            // 期权内外转账状态
            String qqRecord = PbViewTools.getNTZTName(item.mQQZT);
            holder.qqztText.setText(valueOrDash(qqRecord));
            // 期货内外转账状态
            String qhRecord = PbViewTools.getNTZTName(item.mQHZT);
            holder.qhztText.setText(valueOrDash(qhRecord));
            // 期权备注
            holder.qqbzText.setText(valueOrDash(item.mQQBZ));
            // 期货备注
            holder.qhbzText.setText(valueOrDash(item.mQHBZ));
        } else {
            // Every field is reset here, so a reused row does not keep text from the record it
            // showed before.
            holder.lshText.setText("----");
            holder.hzfxText.setText("----");
            holder.hzjeText.setText("----");
            holder.hzsjText.setText("----");
            holder.qhzhText.setText("----");
            holder.qqztText.setText("----");// 期权内外转账状态
            holder.qhztText.setText("----");// 期货内外转账状态
            holder.qqbzText.setText("----");
            holder.qhbzText.setText("----");
        }

        return convertView;
    }
}
