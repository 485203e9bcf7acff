/*
 * Lists news headlines either for one contract or, with no contract, the latest general list or
 * the financial calendar. onPreCreated reads mPagerId from the intent before initView, which picks
 * the header title from it; initData then reads type and the stock record, and loadNewsList builds
 * the request URL from them and fetches JSON asynchronously. Success, an empty body, a parse error
 * and a network failure all end in refreshUi, so the view is updated even when the list stays
 * empty. loadAllNews fills the same newsList from the XML feed on a background thread, with the
 * loading flag blocking overlapping runs.
 */
package com.galrero.pbmobile.stockdetail;

import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.galrero.hqunit.data.PbHQRecord;
import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.network.httputils.PbAsyncHttpConnection;
import com.galrero.pbkit.network.httputils.PbAsyncHttpResponseHandler;
import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.PbQhDetailNewsView;
import com.galrero.uimanager.data.tools.PbPublicExecutorServices;
import com.galrero.uimanager.uidefine.PbUIPageDef;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.minidev.json.JSONArray;
import net.minidev.json.JSONObject;
import net.minidev.json.JSONValue;

/**
 * 新闻列表界面(904000 资讯新闻、904001 财经日历：按 Intent 的 "pageId")
 */
public class PbNewsListActivity extends PbBaseActivity {

    /**
     * The %s takes the key built in loadNewsList.
     */
    public static final String NEWS_LIST_URL =
            "https://news1.example/HdNews2/Web/Hd_LatestNewsList.aspx?type=kv&key=%s&doc=json";
    public static final String NEWS_LIST_URL_BACKUP =
            "http://news2.example/HdNews2/Web/Hd_LatestNewsList.aspx?type=kv&key=%s&doc=json";

    public static final String TYPE_NAME = "type";
    public static final String OPTION_RECORD_NAME = "PbOptionRecord";
    public static final String TAG10 = "PbNewsListActivity";

    /**
     * Values of the "type" extra that choose which of the two URL templates is used.
     */
    public static final int QIHUO_TYPE = 0;
    public static final int QHQIQUAN_TYPE = 1;
    public int type;
    public PbQhDetailNewsView newsView;
    /**
     * The list shown by refreshUi; both loaders write into it.
     */
    public ArrayList<PbNews> newsList; // 新闻数据
    public PbStockRecord stockRecord;
    /**
     * Working list that loadAllNews fills from the XML feed before copying into newsList.
     */
    public List<PbNews> mAllNewsList; // 新闻数据
    public boolean loading = false;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        // Read before initView, which uses it for the header title.
        mPagerId = getIntent().getIntExtra("pageId", 0);
        setContentView(R.layout.activity_pb_news_list);
        initView();
        initData();
        loadNewsList();
    }

    private void initData() {
        if (getIntent() != null) {
            // Defaults to QIHUO_TYPE, the first URL template, when the extra is missing.
            type = getIntent().getIntExtra(TYPE_NAME, QIHUO_TYPE);
            stockRecord = (PbStockRecord) getIntent().getSerializableExtra(OPTION_RECORD_NAME);
        }
        mAllNewsList = new ArrayList<>();
        newsList = new ArrayList<>();
    }

    private void initView() {
        FrameLayout layout = (FrameLayout) findViewById(R.id.pb_news_layout);
        newsView = new PbQhDetailNewsView(PbNewsListActivity.this);
        layout.addView(newsView);

        ImageView backView = (ImageView) findViewById(R.id.img_public_head_left_back);
        backView.setOnClickListener(v -> finish());
        backView.setVisibility(View.VISIBLE);

        TextView textView = (TextView) findViewById(R.id.tv_public_head_middle_name);
        // Only the calendar page id gets the 财经日历 title; every other id shows the news string.
        textView.setText(mPagerId == PbUIPageDef.PBPAGE_ID_NEWS_CJRL ? "财经日历" : getResources().getString(R.string.hq_detail_news));
        textView.setVisibility(View.VISIBLE);
    }

    /**
     * 根据合约来列出相关新闻
     */
    private void loadNewsList() {
        String url = null;
        if (type == QIHUO_TYPE) {
            url = NEWS_LIST_URL;
        } else if (type == QHQIQUAN_TYPE) {
            url = NEWS_LIST_URL_BACKUP;
        }

        String contractID = null;
        if (null != stockRecord && stockRecord.HQRecord != null) {
            contractID = stockRecord.HQRecord.ContractID;
        }
        // Without a contract ID (the news list 904000 opened from a link) the key is empty: the
        // server's latest news of every kind; the calendar 904001 asks for the key 财经日历.
        if (TextUtils.isEmpty(contractID)) {
            contractID = mPagerId == PbUIPageDef.PBPAGE_ID_NEWS_CJRL ? "财经日历" : "";
        }
        // Keys of four or more characters are cut to their first four and URL-encoded as UTF-8:
        // "rb2501" becomes "rb25", and 财经日历, exactly four characters, becomes percent escapes.
        // Shorter keys, including the empty one, are inserted unencoded.
        if (contractID.length() >= 4) {
            try {
                url = String
                        .format(url, URLEncoder.encode(contractID.substring(0, 4), "UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
                // Clearing url makes the empty-URL check below skip the request.
                url = null;
            }
        } else {
            url = String.format(url, contractID);
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }
        // Cleared before the request, so the callback's items replace, rather than extend, the
        // earlier list.
        newsList.clear();
        new PbAsyncHttpConnection().get(url, new PbAsyncHttpResponseHandler() {
            @Override
            public void onFailure(Throwable error) {
                refreshUi();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                if (content != null && !content.isEmpty()) {
                    String data = content;
                    try {
                        JSONObject jsonObject = (JSONObject) JSONValue.parse(data);
                        // Expects a top-level object with an "Indexes" array; String.valueOf turns
                        // a missing Pubtime, Title or ID into the text "null".
                        JSONArray jsonArray = (JSONArray) jsonObject.get("Indexes");
                        Iterator it = jsonArray.iterator();
                        while (it.hasNext()) {
                            JSONObject item = (JSONObject) it.next();
                            PbNews newsItem = new PbNews();
                            newsItem.setPubTime(String.valueOf(item.get("Pubtime")));
                            newsItem.setTitle(String.valueOf(item.get("Title")));
                            newsItem.setNewsID(String.valueOf(item.get("ID")));
                            newsList.add(newsItem);
                        }
                        refreshUi();
                    } catch (Exception e) {
                        // If parsing fails partway, the items added so far are still shown.
                        refreshUi();
                    }
                } else {
                    refreshUi();
                }
            }
        });
    }

    /**
     * 加载所有新闻
     */
    private void loadAllNews(final PbStockRecord stockRecord) {
        // loading stops a second run from starting while one is in progress. It is reset when a
        // run ends.
        if (loading) {
            return;
        }
        loading = true;
        PbPublicExecutorServices.getPubService().execute(new Runnable() {
            @Override
            public void run() {
                mAllNewsList.clear();
                PbHQRecord hqRecord = stockRecord.HQRecord;
                // Without quote data the flag is reset and the shown list is left unchanged.
                if (hqRecord == null) {
                    loading = false;
                    return;
                }
                // Blocking HTTP call on the executor thread; it clears and fills mAllNewsList and
                // returns the count.
                PbHttpUtil.getQQNews(hqRecord.ContractID, hqRecord.MarketID, mAllNewsList);
                // The shown list is cleared before copying, but refreshUi runs only when items
                // were found.
                getNewsList(PbNewsListActivity.this).clear();
                if (mAllNewsList.size() > 0) {
                    for (int i = 0; i < mAllNewsList.size(); i++) {
                        getNewsList(PbNewsListActivity.this).add(mAllNewsList.get(i));
                    }
                    refreshUi();
                }
                loading = false;
            }
        });
    }

    /**
     * Returns the activity's own list object, not a copy.
     */
    public static ArrayList getNewsList(PbNewsListActivity activity) {
        return activity.newsList;
    }

    @Override
    public String getStatisticsTitle() {
        return getString(R.string.IDS_STATISTICS_NEWS);
    }

    /**
     * 刷新界面数据
     */
    public void refreshUi() {
        // Hands the view the live list object.
        newsView.updateData(newsList);
    }

}
