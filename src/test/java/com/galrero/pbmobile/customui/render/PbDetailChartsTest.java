/*
 * Robolectric tests with native graphics that start the app, load the indicator definitions and
 * open the detail activity for rb2605 as the quote list does. Work the page posts is run by
 * settle, which alternates idling the main looper with short sleeps. draw measures, lays out and
 * draws a view on a 1080 by 1200 bitmap so that chart areas have bounds before the tests read
 * them. find, tap and tapSubChart search the view tree and send touches. Each test starts from
 * openDayKLines and then acts on the returned fragment; the drawing test also checks the shared
 * PbLineDataManager.
 */
package com.galrero.pbmobile.customui.render;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.galrero.hqunit.data.PbNameTableItem;
import com.galrero.pbkit.hq.PbHQDataManager;
import com.galrero.pbmobile.PbStartCommand;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.render.index.indexgraph.PbIndexManager;
import com.galrero.pbmobile.customui.render.klineview.PbFFKLineView;
import com.galrero.pbmobile.customui.render.line.PbLineDataManager;
import com.galrero.pbmobile.customui.render.line.view.PbDrawingView;
import com.galrero.pbmobile.stockdetail.PbDrawLineManagerActivity;
import com.galrero.pbmobile.stockdetail.PbHQDetailComFragment;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.uimanager.data.PbGlobalData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

/**
 * The charts of the contract detail page (801001) on the quote stand-in: minute trend and K-lines
 * drawn with data, indicators switched by a tap as the setting allows and kept over a reload, a line drawn, listed and deleted in the drawings manager, and interval statistics.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbDetailChartsTest {

    /**
     * Ten rounds of idling followed by a 50 ms sleep, about half a second in all. The sleeps give
     * work that finishes off the main thread time to post its results, and the final idle runs
     * them.
     */
    static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens rb2605 as the quote list does, then shows its day K-lines. */
    public static PbHQDetailComFragment openDayKLines() throws Exception {
        PbStartCommand.startApp();
        Application app = RuntimeEnvironment.getApplication();
        // The indicator definitions and the user's saved indicators are loaded before the page
        // opens, because the charts bind their indicators when they are built.
        PbIndexManager.getInstance().initIndexFromFile(app);
        PbIndexManager.getInstance().readUserIndicatorsFromLocal(app);
        PbNameTableItem rb = PbHQDataManager.getInstance().getNameTableItem((short) 2000, "rb2605");
        // The intent's stockindex 0 points into mCurrentStockArray, so the array is reset to hold
        // only rb2605.
        PbGlobalData.getInstance().mCurrentStockArray.clear();
        PbGlobalData.getInstance().mCurrentStockArray.add(rb);
        Intent intent = new Intent();
        intent.putExtra("market", rb.MarketID);
        intent.putExtra("code", rb.ContractID);
        intent.putExtra("groupflag", rb.GroupFlag);
        intent.putExtra("stockindex", 0);
        PbMarketDetailActivity activity = Robolectric.buildActivity(PbMarketDetailActivity.class, intent).setup().get();
        settle();
        PbHQDetailComFragment page = (PbHQDetailComFragment) activity.mCurrentFragment;
        // The trend view is drawn first so that it has a size. onChangeView(0) then switches to
        // the K-lines, and settle lets their data arrive before they are drawn.
        draw(page.mTrendLineView);
        page.onChangeView(0);
        settle();
        draw(page.mKLineView);
        return page;
    }

    /**
     * A fixed 1080 by 1200 size: drawAR0 and subViews get their bounds from this layout, and the
     * taps in the tests are computed from those bounds.
     */
    public static void draw(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 1200);
        v.draw(new Canvas(Bitmap.createBitmap(1080, 1200, Bitmap.Config.ARGB_8888)));
    }

    /**
     * Depth-first search that returns the first view of the given type. When text is given, the
     * view must also show that text, and the view is then read as a TextView.
     */
    static <T extends View> T find(View root, Class<T> type, String text) {
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A down and then an up at the same point, 10 ms apart, so the view receives both ends of one
     * touch at that spot.
     */
    static void tap(View v, float x, float y) {
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
    }

    @Test
    public void trendAndKLinesDrawWithTheirIndicators() throws Exception {
        PbHQDetailComFragment page = openDayKLines();
        assertFalse(page.mTrendLineView.trendView.drawRecords.isEmpty());
        PbFFKLineView kline = page.mKLineView.klineView;
        // m_iShowNum above zero shows that bars were laid out; the main area is bound to MA, and
        // two sub charts exist.
        assertTrue(kline.m_iShowNum > 0);
        assertEquals("MA", kline.drawAR0.getBindIndex().getIndexImpls().getBean().getIndexId());
        assertEquals(2, kline.subViews.size());
    }

    // the second sub chart: each sub chart keeps its own choice
    static String subIndicator(PbHQDetailComFragment page) {
        return page.mKLineView.klineView.subViews.get(1).getBindIndex().getIndexImpls().getBean().getIndexId();
    }

    static void tapSubChart(PbHQDetailComFragment page) {
        PbRenderView.PbDrawLimit sub = page.mKLineView.klineView.subViews.get(1);
        // The event goes straight to onTapped at x 100 and the vertical middle of the second sub
        // chart, so it lands inside that chart. The redraw then shows the indicator it switched
        // to.
        page.mKLineView.onTapped(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, (sub.top + sub.bottom) / 2f, 0));
        draw(page.mKLineView);
    }

    @Test
    public void tapOnASubChartSwitchesItsIndicatorWhichStaysUnlessTheSettingIsOff() throws Exception {
        PbHQDetailComFragment page = openDayKLines();
        String before = subIndicator(page);
        tapSubChart(page);
        String chosen = subIndicator(page);
        assertNotEquals(before, chosen);
        // the K-lines reload on a cycle change: the sub chart keeps the choice
        page.onChangeView(2);
        settle();
        draw(page.mKLineView);
        assertEquals(chosen, subIndicator(page));

        // K线单击切换指标 turned off in the detail drawer: a tap switches nothing
        PbMarketDetailActivity activity = (PbMarketDetailActivity) page.getActivity();
        activity.openSettingMenu();
        settle();
        // Looking for the toggle inside this drawer row's own view picks that row's switch rather
        // than another row's.
        View toggle = activity.findViewById(R.id.menu_singletap_switch_indicator).findViewById(R.id.toggle);
        toggle.performClick();
        settle();
        tapSubChart(page);
        assertEquals(chosen, subIndicator(page));
    }

    @Test
    public void lineDrawnOnKLinesIsSavedAndIntervalIsCounted() throws Exception {
        PbHQDetailComFragment page = openDayKLines();
        // Opening drawing mode shows drawLineWindow. After choosing 线段, two taps on the drawing
        // view fix the two ends of the line.
        page.onDrawLineClick(true);
        find(page.drawLineWindow, TextView.class, "线段").performClick();
        PbDrawingView drawing = find(page.mKLineView, PbDrawingView.class, null);
        PbRenderView.PbDrawLimit main = page.mKLineView.klineView.drawAR0;
        // Both points are offset from the main area's edges by 20 to 120 pixels, so they fall
        // inside its bounds.
        tap(drawing, main.left + 20, main.top + 40);
        tap(drawing, main.left + 120, main.bottom - 40);
        page.onDrawLineClick(false);
        // Closing drawing mode stores the line, and exactly one line is then kept for the page's
        // record.
        assertEquals(1, PbLineDataManager.getInstance().getContractLinesFromMap(page.mDataManager.getPbOptionRecord(), 0).size());

        // The statistics view fills in after a redraw and settle; a non-empty zqText shows that a
        // period was computed.
        page.onIntervalStaClick(true);
        draw(page.mKLineView);
        settle();
        assertEquals(View.VISIBLE, page.statisticInfoView.getVisibility());
        assertFalse(page.statisticInfoView.zqText.getText().toString().isEmpty());

        // 划线管理 lists the saved drawing; edit, check its row and delete it
        PbDrawLineManagerActivity manager = Robolectric.buildActivity(PbDrawLineManagerActivity.class).setup().get();
        ListView list = manager.findViewById(R.id.pb_drawline_edit_dslvlist);
        // Allows up to 100 settles, about 50 seconds at most, for the manager's list to fill
        // before the count is asserted.
        for (int i = 0; i < 100 && list.getAdapter().getCount() == 0; i++) {
            settle();
        }
        assertEquals(1, list.getAdapter().getCount());
        // The header's right button switches the list to edit mode. Drawing the decor view lays
        // out the rows, so getChildAt(0) exists before its checkbox is clicked.
        manager.findViewById(R.id.tv_public_head_right_name).performClick();
        draw(manager.getWindow().getDecorView());
        list.getChildAt(0).findViewById(R.id.check_pb_drawline_edit_checkbox).performClick();
        manager.findViewById(R.id.btn_pb_drawline_edit_delete).performClick();
        // the only row checked is all of them: the page asks first
        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), TextView.class, "删除").performClick();
        // Waits the same way until the row disappears; both the list and PbLineDataManager must
        // then be empty.
        for (int i = 0; i < 100 && list.getAdapter().getCount() == 1; i++) {
            settle();
        }
        assertEquals(0, list.getAdapter().getCount());
        assertTrue(PbLineDataManager.getInstance().getContractLinesFromMap(page.mDataManager.getPbOptionRecord(), 0).isEmpty());
    }
}
