/*
 * Checks self-selected contract groups: creating named groups, adding contracts to them and to the
 * default list, reloading from preferences, and removing contracts.
 */
package com.galrero.pbkit.selfstock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.hqunit.data.PbCodeInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PbNewSelfDataManagerTest {

	@Test
	public void groupsShareTheDefaultListAndSurviveAReload() {
		// Preferences must be initialised before the manager reads or saves its lists.
		PbPreferenceEngine.getInstance().init(RuntimeEnvironment.getApplication());
		PbNewSelfDataManager manager = PbNewSelfDataManager.getInstance();
		manager.init();
		int plate = manager.addSelfGroup("能源");
		// A second group with the same name is refused with -1.
		assertEquals(-1, manager.addSelfGroup("能源"));

		PbCodeInfo rb = new PbCodeInfo((short) 2000, "rb2505");
		PbCodeInfo m = new PbCodeInfo((short) 2100, "m2505");
		manager.addToSelf(-1, -1, String.valueOf(plate), new ArrayList<>(Collections.singletonList(rb)));
		// An empty group id adds to the default list, which is why m is found in no named group
		// below.
		manager.addToSelf(-1, -1, "", new ArrayList<>(Collections.singletonList(m)));
		// H5 and the SDK add to group "3": the default list
		PbCodeInfo sr = new PbCodeInfo((short) 2200, "SR605");
		assertTrue(manager.addToSelf(-1, -1, "3", new ArrayList<>(Collections.singletonList(sr))) > 0);
		assertTrue(manager.isExistInSelf(sr));
		// isExistInSelf finds rb, even though rb was added only to the plate group.
		assertTrue(manager.isExistInSelf(rb));
		assertFalse(manager.isExistInSelfGroup(m, plate));

		// A second init reloads the lists from the saved preferences, and the plate group still
		// holds rb.
		manager.init();
		assertTrue(manager.isExistInSelfGroup(rb, plate));

		// removing from the default group removes the contract from every group
		manager.removeFromSelf(-1, -1, "", rb);
		assertFalse(manager.isExistInSelfGroup(rb, plate));
		// m and SR605 remain, so the list has 2 entries.
		assertEquals(2, manager.getAllSelfStockList().size());
	}
}
