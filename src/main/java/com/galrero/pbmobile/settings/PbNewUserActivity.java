/*
 * Hosts one PbNewUserFragment in the content frame under the PBPAGE_ID_MINE_BACK page id.
 */
package com.galrero.pbmobile.settings;

import com.galrero.pbmobile.PbBaseActivity;
import com.galrero.pbmobile.R;
import com.galrero.uimanager.uidefine.PbUIPageDef;

/**
 * “我的” with a back button (805013): hosts PbNewUserFragment under that page id.
 */
public class PbNewUserActivity extends PbBaseActivity {

    public PbNewUserFragment userFragment;

    @Override
    public void onPreCreated() {
        super.onPreCreated();
        setContentView(R.layout.pb_fragment_host_activity);
        userFragment = new PbNewUserFragment();
        // The page id is set before turnToFragment, so the fragment already has it when it is
        // added.
        userFragment.setPagerID(PbUIPageDef.PBPAGE_ID_MINE_BACK);
        turnToFragment(null, userFragment, R.id.flayout_content_main, null);
    }
}
