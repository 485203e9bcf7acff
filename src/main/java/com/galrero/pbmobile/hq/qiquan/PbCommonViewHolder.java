/*
 * Serves as a general RecyclerView holder: child views are found by id once, cached, and then set
 * through chained helpers. The holder registers itself as the item view's click and long-click
 * listener and forwards the adapter position to an optional callback. A click also marks the name
 * and move-layout children as pressed and gives them themed backgrounds.
 */
package com.galrero.pbmobile.hq.qiquan;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

public class PbCommonViewHolder extends RecyclerView.ViewHolder implements View.OnLongClickListener, View.OnClickListener {

    /**
     * 保存子View的对象
     */
    public SparseArray<View> views;
    public onItemCommonClickListener commonClickListener;

    public PbCommonViewHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(this);
        itemView.setOnLongClickListener(this);
        views=new SparseArray<>();
    }

    /**
     * The result is cast unchecked to T, so asking for the wrong view type throws
     * ClassCastException at the caller's assignment. A missing id is stored as null and looked up
     * again on each later call.
     */
    public <T extends View> T getView(int viewId){
        View view=views.get(viewId);
        if (view == null) {
            //如果没有
            view=this.itemView.findViewById(viewId);
            views.put(viewId,view);
        }

        return (T) view;
    }

    /**
     * The pressed styling runs before the callback, and only for children whose ids exist in this
     * item's layout.
     */
    @Override
    public void onClick(View v) {
        if (getView(R.id.id_name) != null) {
            getView(R.id.id_name).setPressed(true);
            getView(R.id.id_name).setBackground(PbThemeManager.getInstance().getTSingleListItemPressBackgroundSelector("c_4_4",
                    "c_22_23"));

        }


        if (getView(R.id.id_move_layout) != null) {
            getView(R.id.id_move_layout).setPressed(true);
            getView(R.id.id_move_layout).setBackground(PbThemeManager.getInstance().getTSingleListItemPressBackgroundSelector("c_4_4",
                    "c_22_4"));

        }

        if (commonClickListener != null) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the item is being
            // removed or rebound.
            commonClickListener.onItemClickListener(getAdapterPosition());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        if (commonClickListener != null) {
            commonClickListener.onItemLongClickListener(getAdapterPosition());
        }
        // Returning true consumes the long press, so a plain click is not also delivered for the
        // same gesture.
        return true;
    }

    public void setCommonClickListener(onItemCommonClickListener commonClickListener) {
        this.commonClickListener = commonClickListener;
    }

    public interface onItemCommonClickListener {
        void onItemClickListener(int eventPosition);

        void onItemLongClickListener(int eventPosition);
    }

    /**
     * 设置textView
     */
    public PbCommonViewHolder setText(int viewId, CharSequence text) {
        TextView textView = getView(viewId);
        textView.setText(text);
        return this;
    }

    public PbCommonViewHolder setViewVisibility(int viewId, int visibility) {
        View view = getView(viewId);
        view.setVisibility(visibility);
        return this;
    }

    /**
     * 设置ImageView
     */
    public PbCommonViewHolder setImageResource(int viewId, int resId) {
        ImageView view = getView(viewId);
        view.setImageResource(resId);
        return this;
    }
}
