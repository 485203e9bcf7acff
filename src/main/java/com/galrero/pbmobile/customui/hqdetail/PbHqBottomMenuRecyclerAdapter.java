/*
 * Fills a RecyclerView with the bottom menu buttons of the quote detail page, each row showing a
 * themed icon on an oval background, a label and an optional new badge. The constructor and
 * setData copy the caller's list into an internal CopyOnWriteArrayList, rebuild the static oval
 * from the current theme, and then have RecyclerView rebind the rows. Binding stores each row's
 * data as the item view's tag, so the click listener attached in onCreateViewHolder reports the
 * item the row currently shows. onThemeChange replays the list captured at construction so the
 * rows pick up the new theme colors.
 */
package com.galrero.pbmobile.customui.hqdetail;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.jetbrains.annotations.NotNull;

/**
 * 行情页面详情页底部弹出列表的adapter
 */
public class PbHqBottomMenuRecyclerAdapter extends RecyclerView.Adapter<PbHqBottomMenuRecyclerAdapter.PopButtonViewHolder> {
    public static final String TAG = "PbHqBottomPopAdapter";
    /**
     * Internal copy that rows are bound from; the caller's list is copied in rather than kept, so
     * later changes to it only reach the adapter through setData.
     */
    public List<PbHqBottomBtnData> list;
    public Context mContext;
    public OnItemClickListener mOnItemClickListener = null;
    /**
     * Snapshot taken by the constructor; setData does not update it, so onThemeChange restores the
     * items given at construction.
     */
    public List<PbHqBottomBtnData> backList;
    /**
     * Static, so one drawable is shared by every adapter instance and every icon; each constructor
     * or setData call replaces it, and holders use whichever instance exists when they bind.
     */
    public static GradientDrawable backgroundOval;

    // 主题背景填充圆圈
    public static GradientDrawable createBackgroundOval() {
        GradientDrawable gradientDrawable = new GradientDrawable();
        gradientDrawable.setShape(GradientDrawable.OVAL);
        gradientDrawable.setSize(PbViewTools.dip2px(44), PbViewTools.dip2px(44));
        gradientDrawable.setColor(PbThemeManager.getInstance().getColorById("c_22_23"));
        gradientDrawable.setStroke(PbViewTools.dip2px(1), PbThemeManager.getInstance().getColorById("c_22_21"));
        return gradientDrawable;
    }

    public PbHqBottomMenuRecyclerAdapter(Context context, List<PbHqBottomBtnData> list) {
        mContext = context;

        if (null == this.list) {
            this.list = new CopyOnWriteArrayList<PbHqBottomBtnData>();
        } else {
            this.list.clear();
        }

        // Both copies are built from the caller's list, so it must not be null.
        backList = new CopyOnWriteArrayList<PbHqBottomBtnData>(list);
        this.list.addAll(list);

        backgroundOval = createBackgroundOval();
    }

    @Override
    public int getItemCount() {
        return null == list ? 0 : list.size();
    }

    public void onThemeChange() {
        // Going through setData recreates backgroundOval with the new theme colors and calls
        // notifyDataSetChanged, so every visible row rebinds and takes both the new oval and a
        // freshly themed icon.
        setData(backList);
    }

    public void setData(List<PbHqBottomBtnData> list) {
        if (null == this.list) {
            this.list = new CopyOnWriteArrayList<PbHqBottomBtnData>();
        } else {
            this.list.clear();
        }
        this.list.addAll(list);
        // Recreated before the notify so the rows rebound by this call read the new oval.
        backgroundOval = createBackgroundOval();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull PbHqBottomMenuRecyclerAdapter.PopButtonViewHolder holder, int position) {
        PbHqBottomBtnData btnData = list.get(position);
        holder.bindData(btnData);
        // The click listener reads this tag; without it the click would report null.
        holder.itemView.setTag(btnData);
    }

    @NonNull
    @NotNull
    @Override
    public PbHqBottomMenuRecyclerAdapter.PopButtonViewHolder onCreateViewHolder(@NonNull @NotNull ViewGroup parent, int viewType) {
        View tradeItem = LayoutInflater.from(parent.getContext()).inflate(R.layout.pb_hq_pop_more_menu_item, parent, false);
        // One listener is attached per created view, not per bind; it depends on the tag set in
        // onBindViewHolder and does nothing while no item listener is registered.
        tradeItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(v, (PbHqBottomBtnData) v.getTag());
                }
            }
        });
        return new PopButtonViewHolder(tradeItem, mContext);
    }

    public static class PopButtonViewHolder extends RecyclerView.ViewHolder {
        public PbTextView labelView;
        public ImageView iconView;
        public ImageView newBadgeView;
        public PbHqBottomBtnData boundData;
        public Context context;

        public PopButtonViewHolder(@NonNull @NotNull View itemView, Context context) {
            super(itemView);
            this.context = context;
            iconView = itemView.findViewById(R.id.pb_menu_iv);
            labelView = itemView.findViewById(R.id.pb_menu_tv);
            newBadgeView = itemView.findViewById(R.id.pb_menu_new);
        }

        public void bindData(PbHqBottomBtnData btnData) {
            boundData = btnData;
            // A null item leaves the row's views as they were after any earlier bind.
            if (boundData != null) {

                // The icon comes from the theme manager for the item's image resource, so it
                // follows the active theme each time the row is rebound.
                Drawable drawable = PbThemeManager.getInstance().getHQDetailMenusDrawable(context, btnData.imageRes);
                iconView.setImageDrawable(drawable);
                iconView.setBackground(backgroundOval);
                labelView.setText(btnData.textStr);
                if (btnData.bNew)
                    newBadgeView.setVisibility(View.VISIBLE);
                else
                    newBadgeView.setVisibility(View.GONE);
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(View view, PbHqBottomBtnData btnData);
    }
}
