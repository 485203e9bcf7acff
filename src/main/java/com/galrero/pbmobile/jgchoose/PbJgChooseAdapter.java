/*
 * Adapts a list of PbJgChooseEntity whose sections are the char code of each entry's upper-cased
 * first letter. getView shows the letter header only on the first entry of its section, found by
 * scanning from the top. Entries must therefore be grouped by letter for each header to appear
 * once. Taps on a name go to the optional listener.
 */
package com.galrero.pbmobile.jgchoose;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galrero.pbmobile.R;

import java.util.List;

/**
 * 按首字母分组的期货公司列表：每组第一项显示组字母
 */
public class PbJgChooseAdapter extends BaseAdapter {
    public Context context;
    public List<PbJgChooseEntity> entities;
    public OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position, PbJgChooseEntity entity);
    }

    public PbJgChooseAdapter(Context context, List<PbJgChooseEntity> entities) {
        this.context = context;
        this.entities = entities;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    @Override
    public int getCount() {
        return entities == null ? 0 : entities.size();
    }

    @Override
    public PbJgChooseEntity getItem(int position) {
        return entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * 组(首字母的字符码)的第一项位置，没有该组时为-1
     */
    public int getPositionForSection(int section) {
        // This is a linear scan, so each getView call costs O(n) in the list size.
        for (int i = 0; i < getCount(); i++) {
            String letter = entities.get(i).getFirstLetter();
            // Empty letters are skipped; a null letter reads as "#" from the entity getter and
            // forms its own section.
            if (!letter.isEmpty() && letter.toUpperCase().charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 某位置所在组：首字母的字符码
     */
    public int getSectionForPosition(int position) {
        if (position < 0 || position >= getCount()) {
            return -1;
        }
        String letter = entities.get(position).getFirstLetter();
        // For example, "b" gives 'B', code 66.
        return letter.isEmpty() ? -1 : letter.toUpperCase().charAt(0);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.pb_jg_choose_item, null);
        }
        final PbJgChooseEntity entity = getItem(position);
        TextView letterView = convertView.findViewById(R.id.tv_jg_letter);
        TextView nameView = convertView.findViewById(R.id.tv_jg_name);
        // For example, with letters A, A, B, positions 0 and 2 show headers and 1 does not. An
        // empty letter gives -1, which no position equals, so its header stays hidden.
        boolean first = position == getPositionForSection(getSectionForPosition(position));
        // Visibility is set both ways because convertView is reused.
        letterView.setVisibility(first ? View.VISIBLE : View.GONE);
        letterView.setText(entity.getFirstLetter());
        nameView.setText(entity.getName());
        nameView.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(position, entity);
            }
        });
        return convertView;
    }
}
