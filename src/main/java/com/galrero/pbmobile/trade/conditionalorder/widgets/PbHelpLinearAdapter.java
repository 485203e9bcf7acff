/*
 * Feeds a RecyclerView with a row of pill-shaped help-menu tabs and tracks one selected tab by its
 * id. setData copies the entries and reports the stored selection with userOption false; a tap
 * reports the tapped entry with true and then rebinds every row through setCheckedId. Tabs with
 * ids below 999 carry a down-arrow drawable on the right whose tint follows the selection, and the
 * selected tab gets a filled background with c_21_9 text. The two arrow drawables are static, so
 * all instances and all rows share the pair built by the most recent constructor.
 */
package com.galrero.pbmobile.trade.conditionalorder.widgets;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbTextView;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConHelpEntity;
import com.galrero.uimanager.data.theme.PbThemeManager;
import com.galrero.uimanager.data.tools.PbViewTools;

import java.util.ArrayList;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class PbHelpLinearAdapter extends RecyclerView.Adapter<PbHelpLinearAdapter.ViewHolder> {

    public static final String TAG = "PbHelpLinearAdapter";
    public List<PbConHelpEntity> list;
    public Context mContext;
    /**
     * Shared by every instance; each constructor replaces both, so rows bound afterwards in any
     * adapter use the newest drawables.
     */
    public static Drawable sCheckedRight;
    public static Drawable sUnCheckedRight;
    public int checkedId = -1;
    /**
     * Starts at 0 and changes only when getEntityById finds a match.
     */
    public int checkedIndex;

    public PbHelpLinearAdapter(Context context) {
        mContext = context;
        // Both arrows come from one image, tinted c_21_9 for the checked state and c_21_6 for the
        // unchecked state.
        Drawable rightDown = PbThemeManager.getInstance().getColorFilterDrawable("pb_con_click_down", "c_21_9");
        sCheckedRight = rightDown;
        // setCompoundDrawables draws a drawable within its bounds, so the bounds are set to the
        // intrinsic size here; without this the arrow would have zero size.
        sCheckedRight.setBounds(0, 0, sCheckedRight.getIntrinsicWidth(), sCheckedRight.getIntrinsicHeight());
        Drawable rightUnDown = PbThemeManager.getInstance().getColorFilterDrawable("pb_con_click_down", "c_21_6");
        sUnCheckedRight = rightUnDown;
        sUnCheckedRight.setBounds(0, 0, sUnCheckedRight.getIntrinsicWidth(), sUnCheckedRight.getIntrinsicHeight());
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public PbTextView textView;
        public GradientDrawable checkedBackground;
        public GradientDrawable uncheckedBackground;

        public ViewHolder(@NonNull @NotNull View itemView, Context mContext) {
            super(itemView);
            // The checked pill is filled with its own border color; the unchecked pill has a
            // c_22_4 fill with a c_21_6 border.
            checkedBackground = createBackgroundDrawable("c_21_6","c_21_6");
            uncheckedBackground = createBackgroundDrawable("c_22_4", "c_21_6");
            textView = itemView.findViewById(R.id.pb_menu_tv);
        }

        public static GradientDrawable createBackgroundDrawable(String fillColorId, String strokeColorId) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            drawable.setCornerRadius(PbViewTools.dip2px(30.0F));
            drawable.setSize(PbViewTools.dip2px(20.0F), PbViewTools.dip2px(24.0F));
            drawable.setColor(PbThemeManager.getInstance().getColorById(fillColorId));
            drawable.setStroke(PbViewTools.dip2px(1.0F), PbThemeManager.getInstance().getColorById(strokeColorId));
            return drawable;
        }

        public void bind(PbConHelpEntity entity, boolean isChecked) {
            if (null != entity) {
                // ids from 999 on are shown without the dropdown arrow
                if (entity.getId()< 999) {
                    if(isChecked){
                        // Padding is set only when an arrow is shown; rows without the arrow keep
                        // whatever padding the view already had.
                        textView.setCompoundDrawablePadding(PbViewTools.dip2px(6.0F));
                        textView.setCompoundDrawables(null, null, sCheckedRight, null);
                    } else {
                        textView.setCompoundDrawablePadding(PbViewTools.dip2px(6.0F));
                        textView.setCompoundDrawables(null, null, sUnCheckedRight, null);
                    }
                } else {
                    // Clears any arrow that a recycled row still carries from an earlier bind.
                    textView.setCompoundDrawables(null, null, null,null);
                }
                textView.setText(entity.title);
                if(isChecked){
                    textView.setPbTextColor("c_21_9");
                    // The background goes on the text view rather than on the row view, so the
                    // pill wraps the label.
                    textView.setBackground(checkedBackground);
                } else {
                    textView.setPbTextColor("c_21_6");
                    textView.setBackground(uncheckedBackground);
                }
            }
        }

    }

    public int getCheckedId() {
        return checkedId;
    }

    public void setCheckedId(int checkedId) {
        this.checkedId = checkedId;
        // Rebinding every row is what removes the old highlight and switches the arrow tint on
        // both the old and the new tab.
        notifyDataSetChanged();
    }

    /**
     * Returns the first entry with the id, or null, and stores its position in checkedIndex.
     */
    public PbConHelpEntity getEntityById(List<PbConHelpEntity> mList, int id) {
        for (int i = 0; i < mList.size(); i++) {
            if (mList.get(i).id == id) {
                checkedIndex = i;
                return mList.get(i);
            }
        }
        return null;
    }

    public int getInitCheckedIndex() {
        return checkedIndex;
    }

    @Override
    public int getItemCount() {
        return null == list ? 0 : list.size();
    }

    @Override
    public void onBindViewHolder(@NonNull @NotNull ViewHolder holder, int position) {
        PbConHelpEntity entity = list.get(position);
        // Matching by id means every row that shares checkedId is shown as selected.
        holder.bind(entity, entity.getId() == checkedId);
        holder.itemView.setTag(entity);
    }

    public void setData(List<PbConHelpEntity> mList, int checkedId) {
        if (null == list) {
            list = new ArrayList<>();
        } else {
            list.clear();
        }
        // mList must be non-null, since addAll here and size in getEntityById are called on it
        // directly; its entries are copied into the adapter's own list.
        list.addAll(mList);
        this.checkedId = checkedId;
        PbConHelpEntity entity = getEntityById(mList, checkedId);
        if (null != mOnCheckedListener && null != entity) {
            // false signals a selection set in code rather than by a tap.
            mOnCheckedListener.onChecked(false, entity);
        }
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pb_help_linear_menu_item, parent, false);
        view.setOnClickListener(v -> {
            PbConHelpEntity entity = (PbConHelpEntity) v.getTag();
            if (null != mOnCheckedListener) {
                // The listener sees the tap before checkedId changes, so getCheckedId still
                // returns the old id during the callback.
                mOnCheckedListener.onChecked(true, entity);
            }
            setCheckedId(entity.getId());
        });
        return new ViewHolder(view, mContext);
    }

    public OnCheckedListener mOnCheckedListener = null;

    public void setOnCheckedListener(OnCheckedListener onCheckedListener) {
        mOnCheckedListener = onCheckedListener;
    }

    public interface OnCheckedListener {
        public void onChecked(boolean userOption, PbConHelpEntity entity);
    }

}
