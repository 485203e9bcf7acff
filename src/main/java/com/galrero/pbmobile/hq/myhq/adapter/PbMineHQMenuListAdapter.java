/*
 * Feeds a horizontal menu of market entries with one TextView per PbMineHQModel. Label widths are
 * measured with a Paint at the view's text size and summed with a fixed padding; if the sum fits
 * the screen width every item gets an equal share, otherwise each item is as wide as its own label
 * plus padding. The item at the stored selection gets an underline drawable sized to its label
 * width and a highlight colour, footer items hide their text, and hqType 2, 7 and 12 are labelled
 * 期权.
 */
package com.galrero.pbmobile.hq.myhq.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.hq.myhq.data.PbMineHQModel;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

// 市场菜单Adapter
public class PbMineHQMenuListAdapter extends BaseAdapter
{
    public Context context = null;
    public DisplayMetrics screenMetrics;
    public List<PbMineHQModel> mData = null;
    public LayoutInflater inflater = null;
    /**
     * Horizontal padding added to every measured label width, shared by all instances because it
     * is static.
     */
    public static int itemPadding = 72;
    public int selection = 0;
    /**
     * Cached result of computeTotalWidth and the item count it was computed for; a total of 0
     * means the cache is stale.
     */
    public int cachedTotalWidth = 0, cachedCount = 0;
    public Drawable selectedDrawable = null;

    public static class ViewHolder {
        public TextView textView;
        public ImageView arrowView;

        private ViewHolder() {}
    }

    public PbMineHQMenuListAdapter(Context context, List<PbMineHQModel> listMenuModel){
        this.mData = listMenuModel;
        this.context = context;
        screenMetrics = getScreenSize(context);
        inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        selectedDrawable = this.context.getResources().getDrawable(R.drawable.pb_hq_blue_gdt_long);
    }

    private int getColumnWidth(int columnCount) {
        // Equal split of the screen width, for example 1080 px over 4 items gives 270 px per item.
        return screenMetrics.widthPixels / (columnCount);
    }

    private int computeTotalWidth(TextView textView) {
        // The total is recomputed when the item count changes or the cache is 0; notifyDataSetChanged
        // clears the cache so renamed items are measured again. Example: labels of 100, 120 and 80 px give
        // 300 + 3 × 72 = 516.
        if (cachedCount != this.getCount() || 0 == cachedTotalWidth) {
            Paint paint = new Paint();
            paint.setTextSize(textView.getTextSize());
            cachedCount = this.getCount();
            cachedTotalWidth = 0;
            for (int i = 0; i < cachedCount; ++i) {
                PbMineHQModel element = getItem(i);
                int textWidth = (int) paint.measureText(element.shortName);
                cachedTotalWidth += textWidth + itemPadding;
            }
        }
        return cachedTotalWidth;
    }

    @Override
    public void notifyDataSetChanged() {
        cachedTotalWidth = 0;
        super.notifyDataSetChanged();
    }

    public static DisplayMetrics getScreenSize(Context context){
        DisplayMetrics displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
        return displayMetrics;
    }

    @Override
    public int getCount() {
        if(mData==null)
            return 0;
        else
            return mData.size();
    }

    @Override
    public PbMineHQModel getItem(int position) {
        // Returns null for positions at or past the end instead of throwing.
        if(mData==null || position>=this.getCount())
            return null;
        else
            return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public int getSelection(){
        return selection;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reads mData directly, so this expects a non-null list and a valid position.
        final PbMineHQModel element = mData.get(position);
        ViewHolder holder;
        if(convertView == null){
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.pb_wdhq_hlv_item, null);
            holder.textView = convertView.findViewById(R.id.hlv_tv);
            holder.arrowView = convertView.findViewById(R.id.pb_setting_right_arrow);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder)convertView.getTag();
        }
        if (element.footer) {
            holder.textView.setVisibility(View.GONE);
            holder.arrowView.setVisibility(View.GONE);
        } else {
            holder.textView.setVisibility(View.VISIBLE);
            // The arrow view is hidden in both branches; only the text view's visibility depends
            // on the footer flag.
            holder.arrowView.setVisibility(View.GONE);
        }
        Paint paint = new Paint();
        paint.setTextSize(holder.textView.getTextSize());
        // Width is measured from shortName even when the label shown below is 期权, so the item
        // width and underline follow shortName.
        int textWidth = (int) paint.measureText(element.shortName);

        // For example, a 516 px total on a 1080 px screen gives three items of 360 px each; a 1200
        // px total instead gives each item 72 px plus its own text width.
        if (computeTotalWidth(holder.textView) < screenMetrics.widthPixels) {
            int columnWidth = getColumnWidth(this.getCount());
            holder.textView.getLayoutParams().width = columnWidth;
            holder.textView.setGravity(Gravity.CENTER);
        } else {
            holder.textView.getLayoutParams().width = itemPadding + textWidth;
            holder.textView.setGravity(Gravity.CENTER);
        }
        int hqType = element.hqType;
        if (hqType == 2 || hqType == 7 || hqType == 12) {
            holder.textView.setText("期权");
        }else {
            holder.textView.setText(element.shortName);
        }
        if (position == selection && !element.footer) {
            // The underline spans only the label width measured above, at the drawable's minimum
            // height, and sits below the text.
            selectedDrawable.setBounds(0, 0, textWidth, selectedDrawable.getMinimumHeight());
            holder.textView.setCompoundDrawables(null,null,null,selectedDrawable);
            holder.textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_1"));
        } else {
            holder.textView.setCompoundDrawables(null,null,null,null);
            holder.textView.setTextColor(PbThemeManager.getInstance().getColorById("c_1_6"));
        }
        convertView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_3_1"));
        return convertView;
    }

    /**
     * Only stores the index; the underline moves once the list is redrawn, for example via
     * notifyDataSetChanged.
     */
    public void setSeclection(int position){
        selection = position;
    }
}
