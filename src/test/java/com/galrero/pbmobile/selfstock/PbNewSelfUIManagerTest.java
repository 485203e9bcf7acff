/*
 * Tests the watchlist editing entry point. With only the default group, editSelfGroup adds or
 * removes the contract at once. addSelfGroup asks for a name in a dialog and refuses an empty one.
 * Once a second group exists, editSelfGroup opens a chooser whose ticked item decides the group.
 * The listener's counters record how many contract and group changes were reported. Each test
 * initialises the preference engine, then the data manager, then builds a bare activity to host
 * the dialogs.
 */
package com.galrero.pbmobile.selfstock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.hqunit.data.PbCodeInfo;
import com.galrero.pbkit.selfstock.PbNewSelfDataManager;
import com.galrero.pbkit.selfstock.PbSelfGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class PbNewSelfUIManagerTest {

    private Activity activity;
    /**
     * Counts of onSelfContractChange and onSelfGroupChange calls, checked against the expected
     * number of edits.
     */
    private final int[] contractChanges = {0};
    private final int[] groupChanges = {0};
    private final PbOnSelfChangeListener listener = new PbOnSelfChangeListener() {
        @Override
        public void onSelfContractChange() {
            contractChanges[0]++;
        }

        @Override
        public void onSelfGroupChange() {
            groupChanges[0]++;
        }
    };

    @Before
    public void setUp() {
        PbPreferenceEngine.getInstance().init(RuntimeEnvironment.getApplication());
        // Runs after the preference engine is bound, since the data manager loads its groups from
        // that store.
        PbNewSelfDataManager.getInstance().init();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    /**
     * Idles the main looper first, so a dialog whose showing was posted there is up before
     * Robolectric's latest dialog is read.
     */
    private static AlertDialog latestDialog() {
        shadowOf(Looper.getMainLooper()).idle();
        return (AlertDialog) ShadowAlertDialog.getLatestDialog();
    }

    private static void confirm(AlertDialog dialog) {
        // Presses the positive button, then idles the looper so any work the handler posted runs
        // before the asserts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void oneGroupTogglesAndGroupChooserAddsAndRemoves() {
        PbNewSelfDataManager data = PbNewSelfDataManager.getInstance();
        PbCodeInfo rb = new PbCodeInfo((short) 2000, "rb2505");

        // one group: the contract goes in, then out
        PbNewSelfUIManager.getInstance().editSelfGroup(activity, listener, rb, PbSelfGroup.PLATE_ID_DEFAULT_SELF);
        assertTrue(data.isExistInSelf(rb));
        PbNewSelfUIManager.getInstance().editSelfGroup(activity, listener, rb, PbSelfGroup.PLATE_ID_DEFAULT_SELF);
        assertFalse(data.isExistInSelf(rb));
        // Two toggles give two contract-change callbacks.
        assertEquals(2, contractChanges[0]);

        // a new group through the name dialog; an empty name is refused
        PbNewSelfUIManager.getInstance().addSelfGroup(activity, listener);
        AlertDialog nameDialog = latestDialog();
        // Confirming the empty name must add no group and report no group change.
        confirm(nameDialog);
        assertEquals(0, groupChanges[0]);
        PbNewSelfUIManager.getInstance().addSelfGroup(activity, listener);
        nameDialog = latestDialog();
        ((EditText) shadowOf(nameDialog).getView()).setText("黑色");
        confirm(nameDialog);
        assertEquals(1, groupChanges[0]);
        ArrayList<PbSelfGroup> groups = data.getAllSelfGroupData();
        // The default group plus the new one.
        assertEquals(2, groups.size());
        // The new group is expected second in the list, after the default group.
        int black = groups.get(1).mPlateId;

        // two groups: the chooser puts it into the new group (and so into the watchlist) ...
        PbNewSelfUIManager.getInstance().editSelfGroup(activity, listener, rb, PbSelfGroup.PLATE_ID_DEFAULT_SELF);
        AlertDialog chooser = latestDialog();
        // Item 1 of the chooser is expected to be the new group, matching the group order above.
        shadowOf(chooser).clickOnItem(1);
        confirm(chooser);
        assertTrue(data.isExistInSelfGroup(rb, black));
        assertTrue(data.isExistInSelf(rb));

        // ... and out of it again, staying in the watchlist
        PbNewSelfUIManager.getInstance().editSelfGroup(activity, listener, rb, PbSelfGroup.PLATE_ID_DEFAULT_SELF);
        chooser = latestDialog();
        shadowOf(chooser).clickOnItem(1);
        confirm(chooser);
        assertFalse(data.isExistInSelfGroup(rb, black));
        assertTrue(data.isExistInSelf(rb));
        // The two toggles plus the two chooser confirmations give four contract changes in all.
        assertEquals(4, contractChanges[0]);
    }
}
