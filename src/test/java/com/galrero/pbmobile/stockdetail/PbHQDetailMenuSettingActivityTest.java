/*
 * Tests the detail menu setting page and the "more" popup of the bottom menu panel. setUp starts
 * the app, copies the shipped menu JSON into the config folder and nulls PbHQMenuManger.instance,
 * so the next getInstance builds a manager from the copied file rather than reusing one from an
 * earlier test. The first test drags a menu in the selected grid, saves with the header button and
 * checks that a new page shows the swapped order. The second lays out the popup, checks that its
 * last row fits inside the pager, then shrinks the data and checks that the pager empties.
 */
package com.galrero.pbmobile.stockdetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galrero.pbmobile.PbStartCommand;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.draggridview.view.PbDragGridView;
import com.galrero.pbmobile.customui.hqdetail.PbHqBottomBtnData;
import com.galrero.pbmobile.customui.hqdetail.PbHqBottomMenuPanel;
import com.galrero.pbmobile.customui.render.line.PbHQMenuManger;
import com.galrero.uimanager.data.PbGlobalData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PbHQDetailMenuSettingActivityTest {

    @Before
    public void setUp() throws Exception {
        PbStartCommand.startApp();
        // the menu file as the app's start unpacks it (only into the first test's application)
        File conf = new File(RuntimeEnvironment.getApplication().getFilesDir(), PbGlobalData.getInstance().getPbresConfPathWithFileName(""));
        conf.mkdirs();
        Files.copy(new File("src/main/pbres/pbres/native/PbDetailMenus.json").toPath(), new File(conf, "PbDetailMenus.json").toPath(), StandardCopyOption.REPLACE_EXISTING);
        PbHQMenuManger.instance = null;
    }

    private static String title(PbDragGridView grid, int position) {
        // Reads the text_item label of a grid child; children exist only after the looper has
        // idled.
        return ((TextView) grid.getChildAt(position).findViewById(R.id.text_item)).getText().toString();
    }

    @Test
    public void draggedMenuOrderIsKeptAfterDone() {
        // the bottom panel's "more" pop opens the menu setting page
        PbHQDetailMenuSettingActivity page = Robolectric.buildActivity(PbHQDetailMenuSettingActivity.class).setup().get();
        // The idle lets the grid's adapter create its children.
        shadowOf(Looper.getMainLooper()).idle();
        PbDragGridView grid = page.findViewById(R.id.pb_selected_grid_view);
        // More than two items guarantees that positions 0 and 1 both exist.
        assertTrue(grid.getChildCount() > 2);
        String first = title(grid, 0);
        String second = title(grid, 1);

        // long press the first menu and drag it onto the second
        View from = grid.getChildAt(0);
        View to = grid.getChildAt(1);
        // The long-click listener is called directly to start the drag. The move and up events
        // then go straight to onTouchEvent at the middle of item 1.
        grid.getOnItemLongClickListener().onItemLongClick(grid, from, 0, 0);
        long t = SystemClock.uptimeMillis();
        grid.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, to.getLeft() + to.getWidth() / 2f, to.getTop() + to.getHeight() / 2f, 0));
        grid.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, to.getLeft() + to.getWidth() / 2f, to.getTop() + to.getHeight() / 2f, 0));
        // The header's right button saves the order and finishes the page, which isFinishing
        // confirms.
        page.findViewById(R.id.tv_public_head_right_wdhq).performClick();
        assertTrue(page.isFinishing());

        // the next visit shows the saved order
        PbHQDetailMenuSettingActivity again = Robolectric.buildActivity(PbHQDetailMenuSettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        PbDragGridView grid2 = again.findViewById(R.id.pb_selected_grid_view);
        assertEquals(second, title(grid2, 0));
        assertEquals(first, title(grid2, 1));
    }

    @Test
    public void morePopShowsEveryMenuRowWhole() {
        // the detail page's bottom bar with every menu: five on the bar, the rest in 更多's pages
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The panel sits on a plain Activity with at most 5 buttons on the bar; the menus come
        // from the manager built from the copied JSON.
        PbHqBottomMenuPanel panel = new PbHqBottomMenuPanel(activity);
        panel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        panel.setMaxBtn(5);
        ArrayList<PbHqBottomBtnData> menus = PbHQMenuManger.getInstance(activity).getSortedMenus();
        panel.setData(activity, menus);
        // The more button opens the popup as a dialog, and the idle lets it show.
        panel.getMoreBtn().performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View pop = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ViewPager pager = pop.findViewById(R.id.pb_bottom_menu_viewpager);
        RecyclerView page = (RecyclerView) pager.getChildAt(0);
        // Exact width 720 and at most 1280 in height let the popup take its own height. Layout
        // then gives the rows real bottoms, so a last row ending within the pager's height is not
        // cut off.
        pop.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.AT_MOST));
        pop.layout(0, 0, 720, pop.getMeasuredHeight());
        View lastItem = page.getChildAt(page.getChildCount() - 1);
        assertTrue(page.getChildCount() > 5);
        assertTrue(lastItem.getBottom() <= pager.getHeight());

        // the menus shrink to two while the pop is open: both sit on the bar, so the pop has no page
        panel.setData(activity, new ArrayList<>(menus.subList(0, 2)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager.getAdapter().getCount());
    }
}
