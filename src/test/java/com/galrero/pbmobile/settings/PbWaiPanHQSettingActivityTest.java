/*
 * Tests the overseas quote account settings page against PbGlobalData. setUp puts the data into a
 * logged-in state with account "hq001" and both flags off. tearDown turns the flags off and
 * restores the account and login state read when the test instance was created. The test turns
 * auto-login on and checks that the login page fills from it, then forgets the account and checks
 * that both flags and the field are cleared.
 */
package com.galrero.pbmobile.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galrero.pbmobile.PbActivityStack;
import com.galrero.pbmobile.PbStartCommand;
import com.galrero.pbmobile.hq.PbHQLoginActivity;
import com.galrero.pbmobile.hq.PbHQLoginFragment;
import com.galrero.uimanager.data.PbGlobalData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * With the overseas quote account logged in, its settings page keeps "remember" and
 * "auto-login", and the login page fills the account from them; forgetting it clears both.
 */
@RunWith(RobolectricTestRunner.class)
public class PbWaiPanHQSettingActivityTest {
    /**
     * These fields are read when the instance is built, before setUp changes the globals, so
     * tearDown can put the values back.
     */
    private final PbGlobalData global = PbGlobalData.getInstance();
    private final String account = global.getJGAccount();
    private final boolean loggedIn = global.isHQAccLogin();

    @Before
    public void setUp() {
        PbStartCommand.startApp();
        PbActivityStack.getInstance().finishAllActivity();
        global.setIsSaveLoginHQInfo(false);
        global.setIsAutoLoginHQ(false);
        global.setJGAccount("hq001");
        global.setHQAccLogin(true);
    }

    @After
    public void tearDown() {
        global.setIsSaveLoginHQInfo(false);
        global.setIsAutoLoginHQ(false);
        global.setJGAccount(account);
        global.setHQAccLogin(loggedIn);
    }

    @Test
    public void rememberedAccountFillsTheLoginPage() {
        PbWaiPanHQSettingActivity page = Robolectric.buildActivity(PbWaiPanHQSettingActivity.class).setup().get();
        assertFalse(page.saveAccountToggle.isChecked());
        // Turning auto-login on is expected to check "remember" as well.
        page.autoLoginToggle.performClick();
        assertTrue(page.saveAccountToggle.isChecked());

        PbHQLoginFragment login = Robolectric.buildActivity(PbHQLoginActivity.class).setup().get().loginFragment;
        assertEquals("hq001", login.accountEdit.getText().toString());
        assertTrue(login.saveAccountCheck.isChecked());
        assertTrue(login.autoLoginCheck.isChecked());

        PbWaiPanHQSettingActivity again = Robolectric.buildActivity(PbWaiPanHQSettingActivity.class).setup().get();
        assertTrue(again.autoLoginToggle.isChecked());
        // Unchecking "remember" is expected to turn auto-login off too, and the login page then
        // shows an empty account.
        again.saveAccountToggle.performClick();
        assertFalse(again.autoLoginToggle.isChecked());
        PbHQLoginFragment after = Robolectric.buildActivity(PbHQLoginActivity.class).setup().get().loginFragment;
        assertEquals("", after.accountEdit.getText().toString());
        assertFalse(after.autoLoginCheck.isChecked());
    }
}
