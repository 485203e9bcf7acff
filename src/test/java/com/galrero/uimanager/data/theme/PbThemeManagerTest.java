/*
 * Checks that the theme and elder mode chosen in system settings repaint the tabs left open in the
 * main page. Setup copies two config files from the source tree into the app's config folder,
 * starts the app and resets the singleton theme manager to white and younger. The test reads a
 * quotes row height, moves to the mine tab and finds the settings item by its jump URL, then opens
 * settings. There it picks the black theme and checks the item, the title and the bottom panel
 * colors, and it toggles elder mode on its own page. Back on the quotes tab, the same row must
 * take the elder height. The @After reset matters because the theme choice lives in a singleton
 * that outlives the test.
 */
package com.galrero.uimanager.data.theme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;

import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbStartCommand;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.pbmobile.hq.PbQiHuoFragment;
import com.galrero.pbmobile.search.PbOpenToTheElderlyActivity;
import com.galrero.pbmobile.settings.PbNewUserFragment;
import com.galrero.pbmobile.settings.PbSystemSettingActivity;
import com.galrero.stubs.http.PbStubHttpServer;
import com.galrero.uimanager.data.PbGlobalData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/** The theme and elder mode chosen in system settings repaint the main tabs left open. */
@RunWith(RobolectricTestRunner.class)
public class PbThemeManagerTest {

    @Before
    public void setUp() throws Exception {
        // The config folder is the files dir plus the relative path PbGlobalData gives for an
        // empty file name. The source paths below are relative to the working directory, so the
        // test must run from the module folder.
        File conf = new File(RuntimeEnvironment.getApplication().getFilesDir(), PbGlobalData.getInstance().getPbresConfPathWithFileName(""));
        conf.mkdirs();
        for (String name : new String[]{"PbMine.json", "PbThemeConfig.json"}) {
            // REPLACE_EXISTING lets a rerun overwrite the copies from an earlier run instead of
            // throwing FileAlreadyExistsException.
            Files.copy(new File("src/main/pbres/pbres/native/" + name).toPath(), new File(conf, name).toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        PbStubHttpServer.start();
        PbStartCommand.startApp();
        PbActivityStack.getInstance().finishAllActivity();
        // Loads themes only when the map is empty, so the singleton filled by an earlier test in
        // the same JVM is not loaded twice.
        if (PbThemeManager.getInstance().themeMap.isEmpty()) {
            PbThemeManager.getInstance().init(RuntimeEnvironment.getApplication());
        }
        PbThemeManager.getInstance().changeSystemThemeMenu(false);
        PbThemeManager.getInstance().changeTheme("Theme_White");
        PbThemeManager.getInstance().changeElderStyle("Style_Younger");
    }

    @After
    public void backToDefaults() {
        PbThemeManager.getInstance().changeTheme("Theme_White");
        PbThemeManager.getInstance().changeElderStyle("Style_Younger");
    }

    private static void idle() {
        // idleFor also advances the main looper clock by 100 ms, so tasks posted with a delay up
        // to that long run, which a plain idle would leave pending.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Takes the next intent the activity started, checks it targets the expected class, and builds
     * that page with it. getNextStartedActivity consumes the intent, so each start is followed
     * once. If nothing was started, next is null and the call throws.
     */
    private static <T extends Activity> T follow(Activity from, Class<T> page) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(page.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(page, next).setup().get();
    }

    @Test
    public void themeAndElderModeFromSettingsReachTheOpenTabs() {
        // the main tabs on the quotes tab, then the mine tab
        PbFirstMainActivity main = Robolectric.buildActivity(PbFirstMainActivity.class, new Intent().putExtra("pageId", 801000)).setup().get();
        idle();
        PbQiHuoFragment quotes = (PbQiHuoFragment) main.mCurrentFragment;
        // The first row's height on the quotes tab, taken before elder mode, is the baseline for
        // the last check.
        int normalRow = quotes.listView.getChildAt(0).findViewById(R.id.nameLayout).getLayoutParams().height;
        // Index 4 of the bottom buttons is taken as the mine tab and index 2 below as the quotes
        // tab, so reordering the buttons breaks the casts of mCurrentFragment.
        main.mPbBottomMenuPanel.mButtons.get(4).performClick();
        idle();
        PbNewUserFragment mine = (PbNewUserFragment) main.mCurrentFragment;
        PbNewUserFragment.MenuItem settingsItem = null;
        for (PbNewUserFragment.MenuGroup group : mine.menuGroups) {
            for (PbNewUserFragment.MenuItem item : group.items) {
                // There is no break, so the last item whose URL holds the settings page id wins.
                // If none matches, settingsItem stays null and the color check throws.
                if (item.jumpUrl.contains("pageId=805007")) {
                    settingsItem = item;
                }
            }
        }
        PbTheme white = PbThemeManager.getInstance().themeMap.get("Theme_White");
        PbTheme black = PbThemeManager.getInstance().themeMap.get("Theme_Black");
        // Proves the two themes differ on c_24_1; otherwise the later equality could not show that
        // the item was repainted.
        assertNotEquals(white.getColorById("c_24_1"), black.getColorById("c_24_1"));
        assertEquals(white.getColorById("c_24_1"), ((ColorDrawable) settingsItem.itemView.getBackground()).getColor());

        // system settings from the mine tab: the black theme repaints the tabs left open
        settingsItem.itemView.performClick();
        idle();
        PbSystemSettingActivity settings = follow(main, PbSystemSettingActivity.class);
        settings.findViewById(R.id.rb_black_theme).performClick();
        idle();
        assertEquals(black.getColorById("c_24_1"), ((ColorDrawable) settingsItem.itemView.getBackground()).getColor());
        assertEquals(black.getColorById("c_1_4"), mine.titleView.getCurrentTextColor());
        assertEquals(black.getColorById("c_24_1"), ((ColorDrawable) main.mPbBottomMenuPanel.getBackground()).getColor());

        // elder mode from its entry in system settings: back on the quotes tab the rows take the elder height
        settings.findViewById(R.id.rlayout_elderly_setting).performClick();
        PbOpenToTheElderlyActivity elder = follow(settings, PbOpenToTheElderlyActivity.class);
        elder.switchButton.performClick();
        elder.finish();
        settings.finish();
        main.mPbBottomMenuPanel.mButtons.get(2).performClick();
        idle();
        // getDimension gives pixels as a float and the cast truncates, for example 52.5 to 52. The
        // check below then compares it with the int layout height.
        int elderRow = (int) main.getResources().getDimension(R.dimen.pb_hq_list_elder_height);
        // Guards the last assertion: if both heights were equal, it would pass with no repaint at
        // all.
        assertNotEquals(normalRow, elderRow);
        assertEquals(elderRow, quotes.listView.getChildAt(0).findViewById(R.id.nameLayout).getLayoutParams().height);
    }
}
