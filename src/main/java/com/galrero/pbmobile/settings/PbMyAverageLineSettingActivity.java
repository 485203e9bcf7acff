/*
 * Reads the MA indicator from PbIndexManager and uses its UserParams, or DefaultParams when the
 * user values are null or empty. It builds one PbJXParam per day count, named MA1, MA2 and so on.
 * The rows come from adapter.getView and are added straight to a LinearLayout. finish() writes the
 * edited values back through setUserParams and writeUserIndicatorsToLocal, so every exit that goes
 * through finish saves.
 */
package com.galrero.pbmobile.settings;

import android.widget.LinearLayout;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.customui.render.index.indexgraph.PbIndexBean;
import com.galrero.pbmobile.customui.render.index.indexgraph.PbIndexManager;
import com.galrero.pbmobile.settings.adapter.PbJXParamAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 均线设置: the day counts of the MA indicator's lines. They are saved into the MA indicator's
 * user params when the page is left ("0" turns a line off).
 */
public class PbMyAverageLineSettingActivity extends PbBaseActivity {

    public static final String MA_INDEX_ID = "MA";

    public ArrayList<PbJXParam> items = new ArrayList<>();
    public PbJXParamAdapter adapter;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_setting_list_activity);
        processTitle(v -> finish(), "均线设置");
        PbIndexBean maBean = PbIndexManager.getInstance().getIndexByID(MA_INDEX_ID);
        // Without an MA indicator, days is null and no rows are built.
        List<String> days = maBean == null ? null : (maBean.UserParams != null && !maBean.UserParams.isEmpty() ? maBean.UserParams : maBean.DefaultParams);
        if (days != null) {
            for (int i = 0; i < days.size(); i++) {
                // The name uses i + 1, so the first line is MA1.
                items.add(new PbJXParam(MA_INDEX_ID + (i + 1), days.get(i), "日"));
            }
        }
        adapter = new PbJXParamAdapter(this, items);
        LinearLayout listLayout = findViewById(R.id.ll_setting_list);
        for (int i = 0; i < items.size(); i++) {
            // saveAverageLines reads getJXEditDay from this same items list given to the adapter,
            // so edits reach the save only through that list.
            listLayout.addView(adapter.getView(i, null, listLayout));
        }
    }

    public void saveAverageLines() {
        PbIndexBean maBean = PbIndexManager.getInstance().getIndexByID(MA_INDEX_ID);
        // Nothing is written when there is no indicator or no row, so the params are never
        // replaced by an empty list.
        if (maBean == null || items.isEmpty()) {
            return;
        }
        List<String> days = new ArrayList<>();
        for (PbJXParam item : items) {
            days.add(item.getJXEditDay());
        }
        maBean.setUserParams(days);
        PbIndexManager.getInstance().writeUserIndicatorsToLocal(getApplicationContext());
    }

    @Override
    public void finish() {
        // The save runs before super.finish, while the activity and its context are still live.
        saveAverageLines();
        super.finish();
    }
}
