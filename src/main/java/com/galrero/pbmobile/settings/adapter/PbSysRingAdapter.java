/*
 * Lists system Ringtone objects by the title each returns for mContext, and lets the user choose
 * one while mListSelectable is true. The choice is the title string in selected, so two ringtones
 * with the same title are highlighted together. A click calls the RingItemClick listener first,
 * then records the title and redraws every row. setSelectionRingName and setListSelectable also
 * redraw all rows.
 */
package com.galrero.pbmobile.settings.adapter;

import android.content.Context;
import android.media.Ringtone;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.galrero.pbmobile.R;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.List;

public class PbSysRingAdapter extends RecyclerView.Adapter<PbSysRingAdapter.RingToneHolder>{
    /**
     * Needed by Ringtone.getTitle on every bind.
     */
    public Context mContext;
    public List<Ringtone> ringtones;
    public RingItemClick mItemClick;

    public String selected;

    public boolean mListSelectable;


    /**
     * Returns null when no list was given; otherwise the position must be in range.
     */
    public Ringtone getItem(int position) {
        if(ringtones == null){
            return null;
        }
        return ringtones.get(position);
    }



    public interface RingItemClick{
         void onItemClick(Ringtone ringtone, int position);
    }

    public void setItemClickListern(RingItemClick itemClick){
        this.mItemClick = itemClick;
    }

    public PbSysRingAdapter(Context context, List<Ringtone> ringtones){
        this.mContext = context;
        this.ringtones = ringtones;
    }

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
        // getTitle runs on each bind, and the same string is both the shown text and the key
        // compared with selected.
        String name = ringtones.get(position).getTitle(mContext);
        holder.titleView.setText(name);
        // Ignored while selection is off. Otherwise the listener is told first, then selected
        // changes and all rows rebind with the new highlight.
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

        // Chosen rows use c_1_1, other selectable rows c_1_6, and every row uses c_1_9 when
        // selection is off.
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
