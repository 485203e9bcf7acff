/*
 * Checks that the condition-order help page, opened on a question id, shows that question's
 * answers from PbConditionInstructions.json as rows of its RecyclerView. The test starts the app,
 * copies the JSON from the source tree into the app's config directory and resets
 * PbConHelpManager.instance, so a manager left by an earlier test is not reused. It then builds
 * the activity and drains the main looper before laying out the list by hand.
 */
package com.galrero.pbmobile.trade.conditionalorder;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.galrero.commutils.fileutils.PbPreferenceEngine;
import com.galrero.pbmobile.PbStartCommand;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.trade.conditionalorder.model.PbConHelpManager;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.theme.PbThemeManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * A help icon opens the help page on its question, which lists that question's answers from
 * PbConditionInstructions.json.
 */
@RunWith(RobolectricTestRunner.class)
public class PbConditionHelpPageActivityTest {

    @Test
    public void aQuestionOpensWithItsAnswers() throws Exception {
        PbStartCommand.startApp();
        // An empty file name gives the config directory itself; mkdirs creates it, and its result
        // is ignored, so an existing directory is fine.
        File conf = new File(PbGlobalData.getInstance().getContext().getFilesDir(), PbGlobalData.getInstance().getPbresConfPathWithFileName(""));
        conf.mkdirs();
        // REPLACE_EXISTING keeps a copy left by an earlier run from causing an exception; the
        // source path is relative, so the test must run from the module directory.
        Files.copy(new File("src/main/pbres/pbres/native/PbConditionInstructions.json").toPath(),
                new File(conf, "PbConditionInstructions.json").toPath(), StandardCopyOption.REPLACE_EXISTING);
        PbConHelpManager.instance = null;

        Intent intent = new Intent();
        // 1001 selects the question whose two answers and first title are asserted below.
        intent.putExtra(PbConditionHelpPageActivity.INTENT_KEY_QUESTION, 1001);
        PbConditionHelpPageActivity page = Robolectric.buildActivity(PbConditionHelpPageActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView answers = page.findViewById(R.id.pb_help_content_rv);
        // Without a measure and layout pass the RecyclerView creates no child views, and
        // getChildAt(0) below would return null.
        answers.measure(0, 0);
        answers.layout(0, 0, 1080, 1920);
        assertEquals(2, answers.getAdapter().getItemCount());
        TextView first = answers.getChildAt(0).findViewById(R.id.pb_title_tv);
        assertEquals("条件单由谁监控", first.getText().toString());
    }
}
