/*
 * Drives the stock search page under Robolectric by typing into its title edit box and reading
 * fastSearchItems. The first test matches by code and by initials, records a clicked result in the
 * search history and empties the list for text that matches nothing. The second test logs a
 * futures account in and opens the quick search page with pageId 802313, which starts the search
 * page for a result. It then builds that search page from the captured intent, picks a contract
 * and hands the result back by hand, and expects the quick search page to open the futures order
 * page on that contract.
 */
package com.galrero.pbmobile.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.galrero.pbmobile.PbStartCommand;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.login.PbTradeLoginActivity;
import com.galrero.pbmobile.trade.login.PbTradeLoginSteps;
import com.galrero.pbmobile.trade.tradedetailpages.PbTradeDetailActivity;
import com.galrero.pbmobile.trade.yun.PbCloudBindDialogActivity;
import com.galrero.uimanager.data.PbStockSearchDataItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class PbStockSearchActivityTest {

    /**
     * Sets the text, then sleeps and idles the main looper twenty times, about a second in all, so
     * results posted back to the main thread are applied before the caller reads fastSearchItems.
     */
    private static void type(PbStockSearchActivity activity, String text) throws InterruptedException {
        ((EditText) activity.findViewById(R.id.edit_public_head_middle)).setText(text);
        for (int i = 0; i < 20; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /**
     * Scans the current results for an exact code match.
     */
    private static boolean hasCode(PbStockSearchActivity activity, String code) {
        for (PbStockSearchDataItem item : activity.fastSearchItems) {
            if (code.equals(item.code)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void searchByCodeAndInitialsOpensAResultAndShowsNothingForNoMatch() throws Exception {
        // Starts the app's data first so the search has contracts to match against.
        PbStartCommand.startApp();
        Application app = RuntimeEnvironment.getApplication();

        ActivityController<PbStockSearchActivity> controller = Robolectric.buildActivity(PbStockSearchActivity.class, new Intent()).setup();
        PbStockSearchActivity activity = controller.get();
        type(activity, "rb");
        assertTrue(hasCode(activity, "rb2605"));
        // Four letters that are not a code; the test expects them to find 600519 by name initials.
        type(activity, "gzmt");
        assertTrue(hasCode(activity, "600519"));

        // Clicks row 0, the first match of the last search; the history load right after must
        // report that contract first.
        activity.fastSearchListView.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("600519", PbSearchHistoryTool.initHistorySearchResultFromFile().get(0).code);

        type(activity, "zzzqqq");
        // Text with no match must empty the list rather than leave the earlier results showing.
        assertEquals(0, activity.fastSearchItems.size());
        controller.pause().stop().destroy();
    }

    /** 802313 快速搜索 of the futures trade home offers no stock; no page waits for the choice, which opens the futures order page on it. */
    @Test
    public void aQuickSearchChoiceThatNoPageWaitsForOpensTheFuturesOrderPage() throws Exception {
        // Resets the login steps so the futures login runs on a fresh state without live
        // connections.
        PbTradeLoginSteps.startWithoutConnections();
        ActivityController<PbTradeLoginActivity> login = PbTradeLoginSteps.open("8");
        PbTradeLoginSteps.submit(login.get(), "80001001", "111111");
        // the login is done when its page closes, having opened the order page of its type
        for (int i = 0; i < 500 && !login.get().isFinishing(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // The empty body is intended: each call removes one queued start, so the loop ends with
        // the queue empty and later reads see only pages started after the login.
        while (shadowOf(login.get()).getNextStartedActivity() != null) {
            // pages started so far (one list for all activities)
        }
        ActivityController<PbQuickSearchActivity> quick = Robolectric.buildActivity(PbQuickSearchActivity.class,
                new Intent().putExtra("pageId", 802313)).setup();
        // The quick search page starts the search page for a result while it is set up, so that
        // request is read straight after setup.
        ShadowActivity.IntentForResult request = shadowOf(quick.get()).getNextStartedActivityForResult();
        while (!PbStockSearchActivity.class.getName().equals(request.intent.getComponent().getClassName())) {
            // on a slow machine the futures login's later pages (the cloud's binding question) are started first
            request = shadowOf(quick.get()).getNextStartedActivityForResult();
        }
        // A start for result is also queued as a plain start; removing it here keeps the later
        // read of started pages to the ones the choice opens.
        shadowOf(quick.get()).getNextStartedActivity();
        // Builds the search page from the captured intent so it carries whatever extras the quick
        // search page passed.
        ActivityController<PbStockSearchActivity> search = Robolectric.buildActivity(PbStockSearchActivity.class, request.intent).setup();
        type(search.get(), "600036");
        // With the futures account logged in, a stock code must find nothing.
        assertEquals("a stock is offered on the futures login", 0, search.get().fastSearchItems.size());
        type(search.get(), "rb2605");
        search.get().fastSearchListView.performItemClick(null, 0, 0);
        // Robolectric does not route results between activities, so the search page's result code
        // and intent are delivered to the quick search page here.
        shadowOf(quick.get()).receiveResult(request.intent, shadowOf(search.get()).getResultCode(), shadowOf(search.get()).getResultIntent());

        // after a futures login the cloud's binding question may open over the page in front first
        Intent next = shadowOf(quick.get()).getNextStartedActivity();
        // Skips any cloud binding questions queued ahead of the order page.
        while (next != null && PbCloudBindDialogActivity.class.getName().equals(next.getComponent().getClassName())) {
            next = shadowOf(quick.get()).getNextStartedActivity();
        }
        assertNotNull("the choice opened no page", next);
        assertEquals(PbTradeDetailActivity.class.getName(), next.getComponent().getClassName());
        // The page opened must be the futures order page, pageId 802301, with the chosen contract
        // as ContractID.
        assertEquals(802301, next.getIntExtra("pageId", 0));
        assertEquals("rb2605", next.getStringExtra("ContractID"));
        // Destroys the pages from the innermost one outward, then resets the login steps again for
        // the tests that follow.
        search.pause().stop().destroy();
        quick.pause().stop().destroy();
        login.pause().stop().destroy();
        PbTradeLoginSteps.startWithoutConnections();
    }
}
