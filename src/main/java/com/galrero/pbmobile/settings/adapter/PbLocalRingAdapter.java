/*
 * A RecyclerView adapter that lists PackagePbSound.Arr entries by getIphoneFileName and remembers
 * the chosen one by that name in selected. Clicks act only while mListSelectable is true: they
 * notify the RingItemClick listener, store the clicked name and redraw every row, so the chosen
 * row takes the highlight color. When selection is off, all titles are drawn in c_1_9.
 * getSelectedENFileName maps the selected name back to the entry's getIphoneFileEName.
 */
package com.galrero.pbmobile.settings.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.utils.PackagePbSound;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

public class PbLocalRingAdapter extends RecyclerView.Adapter<PbLocalRingAdapter.RingToneHolder>{
    public Context mContext;
    public List<PackagePbSound.Arr> ringtones;
    public RingItemClick mItemClick;

    /**
     * Selection is kept by name, not position; null or a name not in the list highlights no row.
     */
    public String selected;

    /**
     * When false, clicks do nothing and every title uses the same color.
     */
    public boolean mListSelectable;


    public PackagePbSound.Arr getItem(int position) {
        // A null list gives null; an out-of-range position still throws from List.get.
        if(ringtones == null){
            return null;
        }
        return ringtones.get(position);
    }

    /**
     * Returns "" when nothing is selected, the list is null or empty, or no name matches.
     * Otherwise it returns getIphoneFileEName of the first entry whose getIphoneFileName equals
     * selected, so with duplicate names the first one wins.
     */
    public String getSelectedENFileName(){
        if(TextUtils.isEmpty(selected)){
            return "";
        }
        if(ringtones == null || ringtones.size() == 0){
            return "";
        }
        for(PackagePbSound.Arr origin : ringtones) {
            if(origin.getIphoneFileName().equals(selected)) {
                return origin.getIphoneFileEName();
            }
        }
        return "";
    }


    public interface RingItemClick{
         void onItemClick(PackagePbSound.Arr ringtone, int position);
    }

    public void setItemClickListern(RingItemClick itemClick){
        this.mItemClick = itemClick;
    }

    public PbLocalRingAdapter(Context context, List<PackagePbSound.Arr> ringtones){
        this.mContext = context;
        this.ringtones = ringtones;
    }

    /**
     * Both setters call notifyDataSetChanged so every row is rebound with the new colors.
     */
    public void setListSelectable(boolean selectable){
        this.mListSelectable = selectable;
        notifyDataSetChanged();
    }

    public void setSelectionRingName(String name){
        this.selected = name;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        if(ringtones == null){
            return 0;
        }
        return ringtones.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RingToneHolder holder, int position) {
        String name = ringtones.get(position).getIphoneFileName();
        holder.titleView.setText(name);
        // The listener runs before selected is updated, so it still sees the previous choice
        // through the adapter. The captured position stays current because each change here
        // rebinds all rows.
        holder.itemView.setOnClickListener(v -> {
            if(!mListSelectable){
                return;
            }
            if(mItemClick != null){
                mItemClick.onItemClick(ringtones.get(position), position);
            }
            selected = name;

            notifyDataSetChanged();
        });

        // Selectable and chosen uses c_1_1, selectable otherwise uses c_1_6, and not selectable
        // uses c_1_9.
        if(mListSelectable){
            if(selected != null && selected.equals(name)){
                PbThemeManager.getInstance().setTextColor(holder.titleView,"c_1_1");
            }else{
                PbThemeManager.getInstance().setTextColor(holder.titleView,"c_1_6");
            }
        }else{
            PbThemeManager.getInstance().setTextColor(holder.titleView,"c_1_9");
        }
        PbThemeManager.getInstance().setBackgroundColor(holder.dividerView,"c_4_14");
    }

    @NonNull
    @Override
    public RingToneHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attach=false applies the parent's layout params without
        // attaching the view; RecyclerView attaches it itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.alert_ring_tone_holder, parent, false);
        return new RingToneHolder(view);
    }

    public class RingToneHolder extends RecyclerView.ViewHolder{
        public TextView titleView;
        public View dividerView;

        public RingToneHolder(@NonNull View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.alert_ring_tone_name);
            dividerView = itemView.findViewById(R.id.alert_ring_item_divider);
        }
    }
}
