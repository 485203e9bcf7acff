/*
 * Searches a fixed entity list through Android's Filter. performFiltering runs matches over every
 * entity off the UI thread and returns a new list, and publishResults swaps that list into
 * resultList and redraws. A blank key yields no results rather than all entities. Rows reuse the
 * choose-list layout with its letter header hidden.
 */
package com.galrero.pbmobile.jgchoose;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import com.galrero.pbmobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 期货公司检索：名称包含输入，或拼音(含多音字的各种读法)以输入开头
 */
public class PbJgNameSearchAdapter extends BaseAdapter implements Filterable {
    public Context context;
    public List<PbJgChooseEntity> entities;
    /**
     * Each filter pass replaces this list rather than changing it, so a list taken from
     * getResultList is stale after the next pass.
     */
    public ArrayList<PbJgChooseEntity> resultList = new ArrayList<>();

    public PbJgNameSearchAdapter(Context context, List<PbJgChooseEntity> entities) {
        this.context = context;
        this.entities = entities;
    }

    public ArrayList<PbJgChooseEntity> getResultList() {
        return resultList;
    }

    @Override
    public int getCount() {
        return resultList.size();
    }

    @Override
    public PbJgChooseEntity getItem(int position) {
        return resultList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.pb_jg_choose_item, null);
        }
        // The shared item layout has a letter header, and search rows never show it.
        convertView.findViewById(R.id.tv_jg_letter).setVisibility(View.GONE);
        ((TextView) convertView.findViewById(R.id.tv_jg_name)).setText(getItem(position).getName());
        return convertView;
    }

    public static boolean matches(PbJgChooseEntity entity, String key) {
        String lower = key.toLowerCase();
        // The name test is case-sensitive and uses the key as given, while the pinyin tests
        // lowercase it. For example, the key "ZH" becomes "zh" and matches pinyin "zhongxin" or
        // any alternative reading that starts that way.
        if (entity.getName() != null && entity.getName().contains(key)) {
            return true;
        }
        if (entity.getPinyin().toLowerCase().startsWith(lower)) {
            return true;
        }
        // Each alternative reading is tried; a null list or null entries are skipped.
        if (entity.getPingyinList() != null) {
            for (String py : entity.getPingyinList()) {
                if (py != null && py.toLowerCase().startsWith(lower)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                ArrayList<PbJgChooseEntity> list = new ArrayList<>();
                // A null or whitespace-only constraint becomes the empty key and returns an empty
                // result.
                String key = constraint == null ? "" : constraint.toString().trim();
                if (!key.isEmpty() && entities != null) {
                    for (PbJgChooseEntity entity : entities) {
                        if (matches(entity, key)) {
                            list.add(entity);
                        }
                    }
                }
                FilterResults results = new FilterResults();
                results.values = list;
                results.count = list.size();
                return results;
            }

            @Override
            @SuppressWarnings("unchecked")
            protected void publishResults(CharSequence constraint, FilterResults results) {
                resultList = (ArrayList<PbJgChooseEntity>) results.values;
                notifyDataSetChanged();
            }
        };
    }
}
