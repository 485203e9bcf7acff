/*
 * Feeds a RecyclerView with help-menu entries, each shown as an icon and a title on a rounded box,
 * and tracks one selected entry by its id. setData copies the entries in, stores the selected id
 * and reports that entry to the OnCheckedListener as a non-user choice. A tap reports the tapped
 * entry as a user choice, then setCheckedId rebinds every row so that only rows whose id equals
 * checkedId look selected. Each row's entity reaches the click handler from onBindViewHolder
 * through the item view's tag.
 */
package com.galrero.pbmobile.trade.conditionalorder.widgets;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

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

public class PbHelpGridAdapter extends RecyclerView.Adapter<PbHelpGridAdapter.ViewHolder> {

    public static final String TAG = "PbHelpGridAdapter";
    public List<PbConHelpEntity> list;
    public Context mContext;
    /**
     * At -1 no row is drawn as selected unless an entry really has id -1.
     */
    public int checkedId = -1;
    /**
     * Set only as a side effect of getEntityById; it stays -1 until a lookup has matched.
     */
    public int checkedIndex = -1;

    public PbHelpGridAdapter(Context context) {
        mContext = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public ImageView iconView;
        public PbTextView textView;
        public GradientDrawable uncheckedBackground;
        public GradientDrawable checkedBackground;

        public ViewHolder(@NonNull @NotNull View itemView, Context mContext) {
            super(itemView);
            // Fill and stroke share one color here, so a visible border appears only on the
            // checked background, whose stroke is c_21_6.
            uncheckedBackground = createBackgroundDrawable("c_22_4", "c_22_4");
            checkedBackground = createBackgroundDrawable("c_22_4", "c_21_6");
            iconView = itemView.findViewById(R.id.pb_menu_iv);
            textView = itemView.findViewById(R.id.pb_menu_tv);
        }

        public static GradientDrawable createBackgroundDrawable(String fillColorId, String strokeColorId) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.RECTANGLE);
            // All sizes are dp converted to pixels: a 40x24 dp box with 10 dp corners and a 3 dp
            // stroke.
            drawable.setCornerRadius(PbViewTools.dip2px(10.0F));
            drawable.setSize(PbViewTools.dip2px(40.0F), PbViewTools.dip2px(24.0F));
            drawable.setColor(PbThemeManager.getInstance().getColorById(fillColorId));
            drawable.setStroke(PbViewTools.dip2px(3.0F), PbThemeManager.getInstance().getColorById(strokeColorId));
            return drawable;
        }

        public void bind(PbConHelpEntity entity, boolean isChecked) {
            // A null entity leaves the row as it was last bound.
            if (null != entity) {
                if (isChecked) {
                    textView.setPbTextColor("c_21_6");
                    // Each holder owns its own pair of drawables, so setting one on this row does
                    // not touch another row's background.
                    itemView.setBackground(checkedBackground);
                } else {
                    textView.setPbTextColor("c_21_1");
                    itemView.setBackground(uncheckedBackground);
                }
                textView.setText(entity.title);
                // An empty icon clears the image view, so a recycled item shows no old icon.
                if (!TextUtils.isEmpty(entity.icon)) {
                    PbThemeManager.getInstance().setImageResource(iconView, entity.icon);
                } else {
                    iconView.setImageDrawable(null);
                }
            }
        }

    }

    public int getCheckedId() {
        return checkedId;
    }

    public void setCheckedId(int checkedId) {
        this.checkedId = checkedId;
        // This rebinds all rows rather than only the old and new selection, and that full rebind
        // is what clears the previous highlight.
        notifyDataSetChanged();
    }

    /**
     * Linear scan that returns the first entry with the id, or null; with duplicate ids the later
     * ones are never returned. It also stores the match position in checkedIndex.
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
        // Selection is matched by id, not position, so every row carrying checkedId is drawn as
        // selected.
        holder.bind(entity, entity.getId() == checkedId);
        // The click handler set in onCreateViewHolder reads the entity back from this tag.
        holder.itemView.setTag(entity);
    }


    public void setData(List<PbConHelpEntity> mList, int checkedId) {
        // The adapter keeps its own list and copies the caller's entries into it, so later edits
        // to the caller's list are not seen until setData runs again.
        if (null == list) {
            list = new ArrayList<>();
        } else {
            list.clear();
        }
        // A null list leaves the adapter empty and keeps the previous checkedId.
        if (mList != null) {
            list.addAll(mList);
            this.checkedId = checkedId;
            PbConHelpEntity entity = getEntityById(mList, checkedId);
            if (null != mOnCheckedListener && null != entity) {
                // false marks a selection made in code, as opposed to the true sent on a tap.
                mOnCheckedListener.onChecked(false, entity);
            }
        }
        notifyDataSetChanged();
    }


    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pb_help_grid_menu_item, parent, false);
        view.setOnClickListener(v -> {
            PbConHelpEntity entity = (PbConHelpEntity) v.getTag();
            if (null != mOnCheckedListener) {
                // The listener runs before the selection changes, so getCheckedId inside the
                // callback still returns the previous id.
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
