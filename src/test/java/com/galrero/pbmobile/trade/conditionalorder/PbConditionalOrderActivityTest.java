package com.galrero.pbmobile.trade.conditionalorder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;

import com.galrero.pbmobile.PbMobileApplication;
import com.galrero.pbmobile.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConTypeManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

@RunWith(RobolectricTestRunner.class)
public class PbConditionalOrderActivityTest {

    @Before
    public void setUp() throws Exception {
        PbMobileApplication.APP_STATUS = PbMobileApplication.APP_STATUS_NORMAL;
        File conf = new File(PbGlobalData.getInstance().getContext().getFilesDir(), PbGlobalData.getInstance().getPbresConfPathWithFileName(""));
        conf.mkdirs();
        Files.copy(new File("src/main/pbres/pbres/native/conditionEntry.json").toPath(), new File(conf, "conditionEntry.json").toPath(), StandardCopyOption.REPLACE_EXISTING);
        PbConTypeManager.instance = null;
    }

    @Test
    public void creationPageListsTheConfiguredTypesAndOpensTheEditor() {
        Intent intent = new Intent();
        intent.putExtra("hq_market", 1);
        intent.putExtra("hq_code", "rb2605");
        intent.putExtra("pagetype", 0);
        PbConditionalOrderActivity activity = Robolectric.buildActivity(PbConditionalOrderActivity.class, intent).setup().get();

        LinearLayout kaicang = activity.findViewById(R.id.kaicang_lv);
        LinearLayout pingcang = activity.findViewById(R.id.pingcang_lv);
        assertEquals(4, kaicang.getChildCount());
        assertEquals(5, pingcang.getChildCount());

        kaicang.getChildAt(0).performClick();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(PbOrderEditActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(100, next.getIntExtra("conditiontype", 0));
    }
}
