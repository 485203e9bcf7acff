/*
 * Hosts a fragment chosen by the intent's "pageId" extra and keeps registered horizontal scroll
 * views scrolling in step with the one the user touches.
 */
package com.galrero.pbmobile;

import android.os.Bundle;

import com.galrero.pbmobile.customui.PbCHScrollView;
import com.galrero.pbmobile.selfstock.PbSelfBackFragment;

import java.util.ArrayList;
import java.util.List;

public class PbPublicNoTitleActivity extends PbBaseActivity {
    /**
     * Stays 0 unless the intent asks for page 803002.
     */
    public int pageId;


    public List<PbCHScrollView> mSelfHScollViews =  new ArrayList<PbCHScrollView>();

    @Override
    public void onPreCreated()
    {
        super.onPreCreated();
        // The layout must be set before turnToFragment places the fragment into
        // frame_public_notitle_activity.
        setContentView(R.layout.pb_public_notitle_activity);
        initPageFromIntent();
    }

    private void initPageFromIntent(){

        Bundle bundle = getIntent().getExtras();
        if(bundle == null) {
            return;
        }
        int id =  bundle.getInt("pageId") ;
        // Only 803002 loads a fragment; any other id, or no extras at all, leaves the frame empty.
        if(id == 803002){
            pageId = 803002 ;
            turnToFragment(null, new PbSelfBackFragment(), R.id.frame_public_notitle_activity, null);
        }
    }

    @Override
    public void onHScrollChanged(int paramInt1, int paramInt2, int paramInt3, int paramInt4)
    {
        if (pageId == 803000 || pageId == 803002){
            for (PbCHScrollView HScoll:mSelfHScollViews) {
                // The touched view is skipped while every other registered view is scrolled to the
                // first two arguments as its x and y.
                if (mTouchView != HScoll){
                    HScoll.smoothScrollTo(paramInt1, paramInt2);
                }
            }
        }
    }
}
