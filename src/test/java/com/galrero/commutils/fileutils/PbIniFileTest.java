/*
 * Writes an INI-style config into the app's files and reads it back through PbIniFile by section
 * and key, checking the fallback values.
 */
package com.galrero.commutils.fileutils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PbIniFileTest {

	@Test
	public void readsSectionsFromTheFilesDirectory() {
		Context context = RuntimeEnvironment.getApplication();
		new PbFileService(context).saveFileWithPath("/pbres/native/PbTest.cfg",
				"; comment\n1=top\n[hq]\njgid = 1000\nparam1=a=b\n[waipan]\nisHK=x\n");

		PbIniFile ini = new PbIniFile();
		ini.setFilePathAndName(context, "/pbres/native/PbTest.cfg");

		// Only the first '=' separates key from value, so the value a=b stays whole.
		assertEquals("a=b", ini.ReadString("hq", "param1", ""));
		assertEquals(1000, ini.ReadInt("hq", "jgid", 0));
		// The value x is not a number, so the default 7 comes back. A key asked for in the wrong
		// section also gets its default.
		assertEquals(7, ini.ReadInt("waipan", "isHK", 7));
		assertEquals("none", ini.ReadString("waipan", "jgid", "none"));
		// The two-argument forms find keys outside any named section: both before the first header
		// and, as isHK shows, inside a section.
		assertEquals("top", ini.ReadString("1", ""));
		assertEquals("x", ini.ReadString("isHK", ""));
	}
}
