/*
 * Shows a news list with a hint for when it is empty. updateData copies the given items into one
 * list that the PbNewsReportAdapter already holds and toggles between the hint and the ListView.
 * It binds a default row click that opens PbNewsDetailActivity with the row's id, type and title,
 * then refreshes the adapter. Colours come from PbThemeManager and can be reapplied through
 * initViewColors.
 */
package com.galrero.pbmobile.customui;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.stockdetail.PbNews;
import com.galrero.pbmobile.stockdetail.PbNewsDetailActivity;
import com.galrero.pbmobile.stockdetail.PbNewsReportAdapter;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.util.ArrayList;

public class PbQhDetailNewsView extends LinearLayout {

    public Context mContext;
    public View contentView;
    public TextView hintView;

    public ListView listView;
    /**
     * The same instance is given to the adapter, so it must be changed in place and never
     * reassigned, or the adapter would keep showing the old items.
     */
    public ArrayList<PbNews> newsList;
    public PbNewsReportAdapter newsAdapter;

    public PbQhDetailNewsView(Context context) {
        super(context);
        mContext = context;
        initView(context);
    }

    /**
     * Clears first, so a null argument leaves the list empty rather than keeping stale news.
     */
    private void replaceNews(ArrayList<PbNews> newsList) {
        this.newsList.clear();
        if (newsList != null) {
            this.newsList.addAll(newsList);
        }
    }

    private void initView(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without a parent, so it gets explicit MATCH_PARENT params before being added to
        // this layout.
        contentView = inflater.inflate(R.layout.pb_hq_detail_qh_news_listview, null);
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        hintView = contentView.findViewById(R.id.tv_hint);
        contentView.setLayoutParams(contentParams);
        setFocusable(true);
        setFocusableInTouchMode(true);

        // True on the only call from the constructor, so the list and adapter are created exactly
        // once.
        if (listView == null) {
            listView = contentView.findViewById(R.id.pb_detail_news_listview);
            newsList = new ArrayList<PbNews>();
            newsAdapter = new PbNewsReportAdapter(mContext, newsList);
            listView.setAdapter(newsAdapter);
        }
        // Must come after hintView and contentView are assigned, because initViewColors
        // dereferences both.
        initViewColors();

        addView(contentView);
        LinearLayout.LayoutParams contentParams2 = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(contentParams2);
    }

    private void refreshNews(ArrayList<PbNews> newsList) {
        // INVISIBLE keeps the list's space in the layout while the hint is shown, and GONE removes
        // the hint entirely.
        if (newsList == null || newsList.isEmpty()) {
            hintView.setVisibility(VISIBLE);
            listView.setVisibility(INVISIBLE);
        } else {
            hintView.setVisibility(GONE);
            listView.setVisibility(VISIBLE);
        }
        replaceNews(newsList);
        // The default listener is registered only when none is set, so one set through
        // setOnClick is kept.
        if (listView.getOnItemClickListener() == null) {
            bindItemClick();
        }
        newsAdapter.notifyDataSetChanged();
    }

    private void bindItemClick() {
        // Reads the list when a row is clicked, not when the listener is bound, so it sees items
        // added later.
        listView.setOnItemClickListener((parent, view, position, id) -> {

            String news_id = "";
            String newsTitle = "";
            int typeid = 0;
            // An out-of-range position still starts the detail activity, with an empty id and
            // title and type 0.
            if (newsList != null && newsList.size() > position) {
                news_id = newsList.get(position).NewsID;
                typeid = newsList.get(position).Type;
                newsTitle = newsList.get(position).Title;
            }

            Intent newsdetails = new Intent();
            newsdetails.putExtra("news_id", news_id);
            newsdetails.putExtra("typeid", typeid);
            newsdetails.putExtra("news_title", newsTitle);
            newsdetails.setClass(mContext, PbNewsDetailActivity.class);
            mContext.startActivity(newsdetails);
        });
    }

    //判断列表中是否有数据
    public boolean dataEmpty() {
        // After construction newsList is never null, so only the size test matters in practice.
        return newsList == null || newsList.size() == 0;
    }

    public void initViewColors() {
        contentView.setBackgroundColor(PbThemeManager.getInstance().getColorById("c_4_1"));

        hintView.setTextColor(PbThemeManager.getInstance().getNoDataColor());
    }

    public void notifyDataSetChanged() {
        if (newsAdapter != null) {
            newsAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces whatever listener is set, the default one included; it needs listView, which exists
     * once the constructor has run.
     */
    public void setOnClick(AdapterView.OnItemClickListener listener) {
        listView.setOnItemClickListener(listener);
    }

    /**
     * The only public way in for data; the visibility, listener and adapter refresh all happen in
     * refreshNews.
     */
    public void updateData(ArrayList<PbNews> data) {

        refreshNews(data);
    }
}
