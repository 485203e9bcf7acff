/*
 * Forwards its own onResume and onStop to an optional PbInterfaceActivityLifeChanged listener,
 * passing the host activity, so other code can follow the lifecycle through a fragment attached to
 * that activity. With no listener set, the callbacks do nothing beyond the framework calls.
 */
package com.galrero.pbmobile.utils;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

public class PbLifecycleFragment extends Fragment
{
    public PbInterfaceActivityLifeChanged lifeChangedListener;
    public View rootView;

    public PbLifecycleFragment()
    {
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

    }

    @Override
    public void onResume()
    {
        super.onResume();

        if (lifeChangedListener != null)
        {
            lifeChangedListener.onActivityResume(getActivity());
        }
    }


    @Override
    public void onStop()
    {
        super.onStop();

        if (lifeChangedListener != null)
        {
            lifeChangedListener.onActivityStop(getActivity());
        }
    }

    /**
     * Replaces any earlier listener; passing null stops the forwarding.
     */
    public void setActivityLifeChangedListener(PbInterfaceActivityLifeChanged listener)
    {
        this.lifeChangedListener = listener;
    }
}
