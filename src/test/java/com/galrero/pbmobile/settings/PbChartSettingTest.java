/*
 * Opens a futures detail page on day K-lines and changes chart settings through its side drawer,
 * then checks the rebuilt chart, cycle bar, rise/fall base and average-line titles. chooseInDrawer
 * opens the drawer, taps a menu row, builds whatever page that row started for a result, taps the
 * wanted choice there, and passes the page's result back to the detail page as the system would.
 * row and rowOf locate views by their text, and collect gathers edit fields in layout order.
 * Fields capture each setting before it changes, and tearDown writes back only the ones a test
 * actually captured, because the settings persist across tests.
 */
package com.galrero.pbmobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.render.PbDetailChartsTest;
import com.galrero.pbmobile.customui.render.index.indexgraph.PbIndexManager;
import com.galrero.pbmobile.customui.render.klineview.PbFFKLineView;
import com.galrero.pbmobile.stockdetail.PbHQDetailComFragment;
import com.galrero.pbmobile.stockdetail.PbMarketDetailActivity;
import com.galrero.uimanager.data.tools.PbViewTools;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * The detail drawer's 副图个数 and 图表周期设置 rows change the K-line's sub charts and the cycle bar;
 * its 涨跌计算方式 row sets the rise/fall base; 均线设置's day counts title the average lines.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PbChartSettingTest {

    /**
     * Saved sub-chart count, set only by the sub-view test; null means nothing has to be restored.
     */
    private String subViewsBefore;
    /**
     * Set when chooseInDrawer opens the cycle page; its cycle manager is also used to write the
     * saved lists back.
     */
    private PbQhCycleSettingActivity cyclePage;
    /**
     * Copies of the common and more cycle lists made before any tap on the cycle page.
     */
    private ArrayList<Integer> commonBefore, moreBefore;
    /**
     * JUnit creates a new instance for each test, so this holds the static value as it was before
     * the current test.
     */
    private final int checkedViewBefore = PbViewTools.CHECKED_VIEW_TYPE;
    /**
     * The MA day counts before the average-line test, taken from user params or else the defaults.
     */
    private List<String> maDaysBefore;

    /** The app keeps its settings and the checked cycle across tests: they go back to what they were. */
    @After
    public void tearDown() {
        // The checked chart type is a static field, so it would leak into later tests without this
        // reset.
        PbViewTools.CHECKED_VIEW_TYPE = checkedViewBefore;
        if (subViewsBefore != null) {
            PbPreferenceEngine.getInstance().saveString("MySettingConfig", "portrait_sub_view_num", subViewsBefore);
        }
        if (cyclePage != null) {
            cyclePage.cycleManager.saveCycles(commonBefore, moreBefore);
        }
        if (maDaysBefore != null) {
            // The params are set in memory and then written to local storage, so the next
            // indicator load also sees the old days.
            PbIndexManager.getInstance().getIndexByID("MA").setUserParams(maDaysBefore);
            PbIndexManager.getInstance().writeUserIndicatorsToLocal(RuntimeEnvironment.getApplication());
        }
    }

    /** Taps a drawer row of the detail page and hands back what the page it opens gives when the user taps its row. */
    private android.app.Activity chooseInDrawer(PbMarketDetailActivity detail, int menuRow, String choice) {
        // The right head icon opens the drawer, and its rows only become clickable after that.
        detail.findViewById(R.id.img_public_head_right_menu).performClick();
        detail.findViewById(menuRow).performClick();
        // Each drawer row tested here starts its page for a result, so the request code and intent
        // come from the for-result queue.
        ShadowActivity.IntentForResult request = shadowOf(detail).getNextStartedActivityForResult();
        android.app.Activity page = Robolectric.buildActivity(classOf(request.intent), request.intent).setup().get();
        View root = page.getWindow().getDecorView();
        // The cycle lists are copied before the choice is tapped, otherwise tearDown would restore
        // the changed lists.
        if (page instanceof PbQhCycleSettingActivity) {
            cyclePage = (PbQhCycleSettingActivity) page;
            commonBefore = new ArrayList<>(cyclePage.commonCycles);
            moreBefore = new ArrayList<>(cyclePage.moreCycles);
        }
        // The sub-view page is a list, so the choice is clicked by its index in subViewOptions;
        // other pages are searched for a text view with that text, which is clicked before the
        // page is finished.
        if (page instanceof PbSubViewSettingActivity) {
            ((PbSubViewSettingActivity) page).listView.performItemClick(null, ((PbSubViewSettingActivity) page).subViewOptions.indexOf(choice), 0);
        } else {
            row(root, choice).performClick();
            page.finish();
        }
        // The detail page gets the same request code it used, with the result code and intent that
        // the page set.
        detail.onActivityResult(request.requestCode, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        return page;
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends android.app.Activity> classOf(Intent intent) {
        try {
            // The started intents name their target class explicitly, so the component's class
            // name can be loaded back as an activity class.
            return (Class<? extends android.app.Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A missing class becomes an AssertionError, which fails the test without a checked
            // exception in the caller's signature.
            throw new AssertionError(e);
        }
    }

    /**
     * Depth-first search that returns the first TextView, in child order, whose text has exactly
     * the given characters; it returns null when none matches, and a caller's click then fails.
     */
    private static TextView row(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = row(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void subViewCountAndCyclesFromTheDrawerChangeTheChart() throws Exception {
        PbHQDetailComFragment page = PbDetailChartsTest.openDayKLines();
        PbMarketDetailActivity detail = (PbMarketDetailActivity) page.getActivity();
        // The day K-line chart starts with two sub charts.
        assertEquals(2, page.mKLineView.klineView.subViews.size());
        subViewsBefore = PbSubViewSettingActivity.getSubViewNum();

        chooseInDrawer(detail, R.id.menu_portrait_subview_setting, "1");
        // The chart rebuilds its sub views only when drawn, so the count is checked after drawing.
        PbDetailChartsTest.draw(page.mKLineView);
        assertEquals(1, page.mKLineView.klineView.subViews.size());
        assertEquals("1", PbSubViewSettingActivity.getSubViewNum());

        // Checking 日K first gives the cycle bar a known checked tab to look for once the bar is
        // rebuilt.
        row(page.mTrendKLineRGLayout, "日K").performClick();
        chooseInDrawer(detail, R.id.menu_figure_tab_setting, "30分");
        ArrayList<String> bar = new ArrayList<>();
        String checked = null;
        // Collects each tab's text and keeps the text of the last checked one, so checked stays
        // null if no tab is checked.
        for (int i = 0; i < page.mTrendKLineRGLayout.radioGroup.getChildCount(); i++) {
            RadioButton tab = (RadioButton) page.mTrendKLineRGLayout.radioGroup.getChildAt(i);
            bar.add(tab.getText().toString());
            checked = tab.isChecked() ? tab.getText().toString() : checked;
        }
        // The failure message prints the whole bar.
        assertTrue(bar.toString(), bar.contains("30分"));
        // the rebuilt bar still shows the chart's cycle as the checked one
        assertEquals("日K", checked);
    }

    @Test
    public void openPriceChosenAsRiseFallBaseIsWhatTheChangeIsMeasuredFrom() throws Exception {
        PbMarketDetailActivity detail = (PbMarketDetailActivity) PbDetailChartsTest.openDayKLines().getActivity();
        detail.findViewById(R.id.img_public_head_right_menu).performClick();
        detail.findViewById(R.id.menu_zd_calc_setting).performClick();
        // This drawer row uses a plain start, not one for a result, so the page is built from the
        // next started intent.
        android.app.Activity page = Robolectric.buildActivity(PbZhangdieChangeSettingActivity.class, shadowOf(detail).getNextStartedActivity()).setup().get();
        View root = page.getWindow().getDecorView();
        // The text sits inside a row, and only the clickable row reacts to the tap.
        rowOf(row(root, "开盘价")).performClick();
        // the change on the page is measured from today's open
        assertEquals(detail.currentStock.HQRecord.nOpenPrice, PbViewTools.getCustomZDPrice(detail.currentStock));
        // back to 昨结价, the futures default
        rowOf(row(root, "昨结价")).performClick();
    }

    @Test
    public void averageLinesSetTo7And15AreTitledMA7AndMA15() throws Exception {
        PbHQDetailComFragment page = PbDetailChartsTest.openDayKLines();
        // UserParams is null until the user has set days, and the defaults are then what has to be
        // restored.
        maDaysBefore = new ArrayList<>(PbIndexManager.getInstance().getIndexByID("MA").UserParams != null
                ? PbIndexManager.getInstance().getIndexByID("MA").UserParams : PbIndexManager.getInstance().getIndexByID("MA").DefaultParams);
        ActivityController<PbMyAverageLineSettingActivity> settings = Robolectric.buildActivity(PbMyAverageLineSettingActivity.class).setup();
        List<EditText> days = new ArrayList<>();
        collect(settings.get().getWindow().getDecorView(), days);
        // The first two edit fields in layout order hold the first two averages, so 7 and 15
        // become MA7 and MA15.
        days.get(0).setText("7");
        days.get(1).setText("15");
        settings.get().finish();
        // The titles are read after a new draw, so they come from the newly set days.
        PbDetailChartsTest.draw(page.mKLineView);
        PbFFKLineView k = page.mKLineView.klineView;
        List<String> titles = k.getMainIndex().getFormatTitleStrings(k.getMainIndexData(), k.m_iIndex, k.getStockRecord());
        // Each title starts with the line name, a colon and a space before its value, so only the
        // prefix is compared.
        assertTrue(titles.toString(), titles.get(0).startsWith("MA7: ") && titles.get(1).startsWith("MA15: "));
    }

    /** The tappable row a text sits on. */
    private static View rowOf(View text) {
        // Walks up the parents until a clickable view is found; a clickable text view is returned
        // as it is.
        View v = text;
        while (!v.isClickable()) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static void collect(View view, List<EditText> out) {
        // Pre-order traversal: a parent is visited before its children and children in index
        // order, so the list follows the layout's order.
        if (view instanceof EditText) {
            out.add((EditText) view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            collect(((ViewGroup) view).getChildAt(i), out);
        }
    }
}
