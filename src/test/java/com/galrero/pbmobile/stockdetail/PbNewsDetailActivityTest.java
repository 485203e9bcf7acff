/*
 * Robolectric tests that walk the news flow from page to page, building each next activity from
 * the intent the previous page started. The app and the stub HTTP server must be started before
 * any activity is built. The first test goes from the rb2605 market detail's news button to the H5
 * news page, fetches the list as the page's script would, and then feeds a pobo: link to the web
 * view client to open the article. The second test feeds the calendar link to the home page and
 * polls the list page until it fills.
 */
package com.galrero.pbmobile.stockdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbStartCommand;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbWebViewNoNativeTitleActivity;
import com.galrero.stubs.http.PbStubHttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The detail's 新闻 opens the contract's news page, whose list the news server gives, and a
 * tapped item opens the news detail page (904002) on that news id; the home's 财经日历 link (904001)
 * lists the calendar.
 */
@RunWith(RobolectricTestRunner.class)
public class PbNewsDetailActivityTest {

    /**
     * Fetches a URL's whole body as UTF-8 text; the stream is closed even if reading throws.
     */
    private static String read(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Test
    public void newsPageListsTheContractsNewsAndAnItemOpensItsDetail() throws Exception {
        PbStartCommand.startApp();
        // the run's proxy setting (pom.xml) brings the news hosts the pages name to the stand-in
        PbStubHttpServer.start();
        PbNameTableItem rb = PbHQDataManager.getInstance().getNameTableItem((short) 2000, "rb2605");
        Intent row = new Intent();
        row.putExtra("market", rb.MarketID);
        row.putExtra("code", rb.ContractID);
        row.putExtra("groupflag", rb.GroupFlag);
        ActivityController<PbMarketDetailActivity> detail = Robolectric.buildActivity(PbMarketDetailActivity.class, row).setup();
        // Runs the tasks posted during setup, so the detail's current fragment is in place before
        // it is cast and used below.
        shadowOf(Looper.getMainLooper()).idle();

        ((PbHQDetailComFragment) detail.get().mCurrentFragment).onNewsClick();
        // onNewsClick starts an activity rather than drawing the list itself; the started intent
        // is taken from the shadow, and its "url" extra is the page address.
        Intent h5 = shadowOf(detail.get()).getNextStartedActivity();
        String page = h5.getStringExtra("url");
        assertTrue(page, page.endsWith("web1/modules/nativeIndNews/index.html#/?productId=rb"));
        // Only the part before '#' names the file; the route after it is dropped, so
        // "…index.html#/?productId=rb" becomes "…index.html", which must exist on disk.
        assertTrue(new File(URI.create(page.substring(0, page.indexOf('#')))).exists());
        // what the page's script asks for, and the link it makes of the first item
        String list = read("https://news1.example/HdNews2/Web/Hd_LatestNewsList.aspx?type=kv&key=rb&doc=json");
        assertTrue(list, list.contains("\"ID\":\"1\""));

        PbWebViewNoNativeTitleActivity web = Robolectric.buildActivity(PbWebViewNoNativeTitleActivity.class, h5).setup().get();
        // Calling shouldOverrideUrlLoading directly stands in for a tap on the page; pageId 904002
        // must route to PbNewsDetailActivity and carry news_id=1 with it.
        web.mPbWebView.getPbWebViewClient().shouldOverrideUrlLoading(web.mPbWebView, "pobo:pageId=904002&news_id=1&news_title=x");
        Intent news = shadowOf(web).getNextStartedActivity();
        assertEquals(PbNewsDetailActivity.class.getName(), news.getComponent().getClassName());
        PbNewsDetailActivity newsPage = Robolectric.buildActivity(PbNewsDetailActivity.class, news).setup().get();
        // The article URL has to end in the id taken from the link, and the stub server has to
        // serve that article's text.
        String url = shadowOf(newsPage.webView).getLastLoadedUrl();
        assertTrue(url, url.endsWith("newsid=1"));
        assertTrue(read(url).contains("螺纹钢库存连续三周下降"));
        // Only the detail controller is taken through pause, stop and destroy; the web and news
        // pages are left as built.
        detail.pause().stop().destroy();
    }

    @Test
    public void theHomesCalendarLinkListsTheCalendar() throws Exception {
        PbStartCommand.startApp();
        PbStubHttpServer.start();
        PbWebViewNoNativeTitleActivity home = Robolectric.buildActivity(PbWebViewNoNativeTitleActivity.class,
                new Intent().putExtra("url", "web1/modules/home/index.html")).setup().get();
        home.mPbWebView.getPbWebViewClient().shouldOverrideUrlLoading(home.mPbWebView, "pobo:pageId=904001");
        PbNewsListActivity list = Robolectric.buildActivity(PbNewsListActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        // Polls at most 250 times, 20 ms apart (about 5 s), idling the looper each round so posted
        // results arrive; if the list never fills, get(0) below fails.
        for (int i = 0; i < 250 && list.newsList.isEmpty(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("财经日历", ((TextView) list.findViewById(R.id.tv_public_head_middle_name)).getText().toString());
        assertTrue(list.newsList.get(0).Title.contains("非农"));
    }
}
