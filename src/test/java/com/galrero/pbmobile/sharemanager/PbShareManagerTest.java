/*
 * Drives the share flow from three entry points and reads what reached the QQ and Weibo SDK
 * classes through their static lastShare fields. setUp sets the app ids the share code takes from
 * PbGlobalData and installs the QQ and Weibo packages through the shadow package manager. tearDown
 * nulls the ids. choose finds the newest popup window, clicks the grid entry with the given type
 * name and idles 300 ms so the panel can close and share. Each share overwrites lastShare, so
 * every assertion has to follow its own share before the next one starts.
 */
package com.galrero.pbmobile.sharemanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.widget.GridView;
import android.widget.PopupWindow;

import com.galrero.h5browser.engine.impl.PbSYSImpl;
import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbStartCommand;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.hqdetail.PbHqBottomBtnData;
import com.galrero.pbmobile.customui.render.line.PbHQMenuManger;
import com.galrero.pbmobile.home.PbWebViewNoNativeTitleActivity;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.pbmobile.stockdetail.PbNewsDetailActivity;
import com.galrero.pbmobile.stockdetail.PbQiHuoPortDetailFragment;
import com.galrero.uimanager.data.PbGlobalData;
import com.sina.weibo.sdk.openapi.WBAPIFactory;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * A news page shares its link to QQ, a contract's detail page shares its screenshot to
 * Weibo (the share panel opens where the page offers it), an H5 page shares a text to Weibo: the
 * chosen app gets the content.
 */
@RunWith(RobolectricTestRunner.class)
public class PbShareManagerTest {

    @Before
    public void setUp() {
        // The stack is cleared before startApp so that no page from an earlier test sits on top.
        PbActivityStack.getInstance().finishAllActivity();
        PbStartCommand.startApp();
        // the share ids the config center gives; QQ and Weibo are on the device
        PbGlobalData.getInstance().mWXAppID = "wx0000000000000000";
        PbGlobalData.getInstance().mQQAppID = "1100000000";
        PbGlobalData.getInstance().mWBAppKey = "1000000000";
        for (String pkg : new String[]{"com.tencent.mobileqq", "com.sina.weibo"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        // Both are reset so an assertion cannot pass on a share left over from an earlier test.
        Tencent.lastShare = null;
        WBAPIFactory.lastShare = null;
    }

    @After
    public void tearDown() {
        PbGlobalData.getInstance().mWXAppID = null;
        PbGlobalData.getInstance().mQQAppID = null;
        PbGlobalData.getInstance().mWBAppKey = null;
    }

    // picks the panel's entry named typeName and lets the panel close and share
    private static void choose(String typeName) {
        Application app = RuntimeEnvironment.getApplication();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView grid = popup.getContentView().findViewById(R.id.gridview);
        // Every entry is scanned, and each one whose type name matches is clicked, with its
        // position also passed as the id.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (typeName.equals(((PbShareDataInterface) grid.getAdapter().getItem(i)).getTypeName())) {
                grid.performItemClick(null, i, i);
            }
        }
        // The 300 ms idle lets the panel's delayed close and share run before the caller asserts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
    }

    @Test
    public void linkScreenshotAndTextReachTheirApps() throws Exception {
        // With news id "1", the expected target URL is NEWS_DETAIL_URL followed by "newsid=1", and
        // the title passes through unchanged.
        Intent news = new Intent();
        news.putExtra("news_id", "1");
        news.putExtra("news_title", "螺纹钢库存连续三周下降");
        PbNewsDetailActivity newsPage = Robolectric.buildActivity(PbNewsDetailActivity.class, news).setup().get();
        newsPage.findViewById(R.id.img_public_head_right_share).performClick();
        choose("QQ");
        assertEquals(PbNewsDetailActivity.NEWS_DETAIL_URL + "newsid=1", Tencent.lastShare.getString("targetUrl"));
        assertEquals("螺纹钢库存连续三周下降", Tencent.lastShare.getString("title"));

        // rb2605 of market 2000 becomes the only row of the current stock list, and stockindex 0
        // in the extras points at it.
        PbNameTableItem rb = PbHQDataManager.getInstance().getNameTableItem((short) 2000, "rb2605");
        PbGlobalData.getInstance().mCurrentStockArray.clear();
        PbGlobalData.getInstance().mCurrentStockArray.add(rb);
        Intent detail = new Intent();
        detail.putExtra("market", rb.MarketID);
        detail.putExtra("code", rb.ContractID);
        detail.putExtra("groupflag", rb.GroupFlag);
        detail.putExtra("stockindex", 0);
        PbMarketDetailActivity detailPage = Robolectric.buildActivity(PbMarketDetailActivity.class, detail).setup().get();
        // The 500 ms idle lets the detail fragment be created before mCurrentFragment is cast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        PbQiHuoPortDetailFragment page = (PbQiHuoPortDetailFragment) detailPage.mCurrentFragment;
        // the bottom menu's 分享 button
        PbHqBottomBtnData share = new PbHqBottomBtnData();
        share.id = PbHQMenuManger.FUNC_FENX;
        share.textStr = "分享";
        page.onBottomMenuClick(page.mBottomMenuPanel, share);
        choose("微博");
        // The image carries the record's name as its title, and image data that is not empty shows
        // a screenshot was taken.
        assertEquals(detailPage.getCurrentRecordName(), WBAPIFactory.lastShare.imageObject.title);
        assertTrue(WBAPIFactory.lastShare.imageObject.imageData.length > 0);

        // an H5 page shares a text to Weibo through the SYS bridge
        Intent h5 = new Intent();
        h5.putExtra("url", "web1/modules/info/index.html");
        PbWebViewNoNativeTitleActivity h5Page = Robolectric.buildActivity(PbWebViewNoNativeTitleActivity.class, h5).setup().get();
        ((PbSYSImpl) shadowOf(h5Page.mPbWebView).getJavascriptInterface("pbESYS")).callShareFunction(
                "{\"desType\":\"3\",\"contentType\":\"3\",\"title\":\"开户\",\"content\":\"三分钟开户\"}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("三分钟开户", WBAPIFactory.lastShare.textObject.text);
    }
}
