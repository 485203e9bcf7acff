package com.galrero.pbmobile.customui.hqmenu;

import android.app.Activity;
import android.view.View;

/**
 * A detail page that owns the settings drawer of its activity: gives the drawer's content and is
 * told when the drawer opens and closes.
 */
public interface PbOnDrawerListener {

    void onDrawerOpened();

    void onDrawerClosed();

    View getDrawerMenuView(Activity activity);
}
