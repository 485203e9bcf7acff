package com.galrero.pbmobile.stockdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.galrero.hqunit.data.PbStockRecord;
import com.galrero.pbkit.hq.PbHQConnectManager;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbkit.hq.PbHQController;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbStartCommand;
import com.galrero.pbmobile.PbStrandHoggActivity;
import com.galrero.stubs.http.PbStubHttpServer;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * H10: the news list (801900) of a contract loads from the news server and a tapped item opens
 * its detail page on that news id.
 */
@RunWith(RobolectricTestRunner.class)
public class PbNewsListActivityTest {

    @Before
    public void setUp() throws Exception {
        // pages of earlier tests stay registered for quote pushes; this one starts alone
        PbActivityStack.getInstance().finishAllActivity();
        Field listeners = PbHQController.class.getDeclaredField("mListeners");
        listeners.setAccessible(true);
        ((List<?>) listeners.get(PbHQController.getInstance())).clear();
    }

    @Test
    public void listLoadsAndAnItemOpensItsDetail() throws Exception {
        PbStartCommand.startApp();
        // the run's proxy setting (pom.xml) brings the news hosts the page names to the stand-in
        PbStubHttpServer.start();
        PbHQConnectManager.getInstance().hqLogin(false);
        PbStockRecord record = new PbStockRecord();
        PbHQDataManager.getInstance().getHQData(record, (short) 2000, "rb2605", 0);

        Activity source = Robolectric.buildActivity(PbStrandHoggActivity.class).setup().get();
        Intent intent = new Intent();
        intent.putExtra(PbNewsListActivity.OPTION_RECORD_NAME, record);
        PbUIManager.getInstance().execUICommand(new PbUICommand(801900, source, intent, false));
        PbNewsListActivity page = (PbNewsListActivity) Robolectric.buildActivity(PbNewsListActivity.class,
                shadowOf(source).getNextStartedActivity()).setup().get();
        for (int i = 0; i < 400 && page.newsView.dataEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(page.newsView.dataEmpty());

        PbNews first = page.newsView.newsList.get(0);
        page.newsView.listView.performItemClick(null, 0, 0);
        Intent detail = shadowOf(page).getNextStartedActivity();
        assertEquals(PbNewsDetailActivity.class.getName(), detail.getComponent().getClassName());
        PbNewsDetailActivity detailPage = Robolectric.buildActivity(PbNewsDetailActivity.class, detail).setup().get();
        String url = shadowOf(detailPage.webView).getLastLoadedUrl();
        assertTrue(url, url.endsWith("newsid=" + first.NewsID));
        // what the page's web view shows from that address
        try (InputStream in = new URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains(first.Title));
        }
    }
}
