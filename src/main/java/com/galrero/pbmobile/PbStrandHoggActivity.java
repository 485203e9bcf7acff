/*
 * An activity that only runs the platform onCreate and adds no behavior.
 */
package com.galrero.pbmobile;

import android.app.Activity;
import android.os.Bundle;

public class PbStrandHoggActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
