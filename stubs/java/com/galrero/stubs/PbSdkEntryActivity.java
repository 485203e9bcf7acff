package com.galrero.stubs;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Stand-in helper: the first screen of an outside SDK that can't be had here. It shows the SDK's
 * name and each extra the app started it with (key = value), so what the app hands over is seen.
 */
public abstract class PbSdkEntryActivity extends Activity {

    /** the SDK's name as its screen shows it */
    protected abstract String sdkName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        list.setPadding(pad, pad, pad, pad);
        TextView title = new TextView(this);
        title.setTextSize(20);
        title.setText(sdkName());
        list.addView(title);
        Bundle extras = getIntent().getExtras();
        TextView head = new TextView(this);
        head.setText(extras == null || extras.isEmpty() ? "启动参数：无" : "启动参数：");
        list.addView(head);
        if (extras != null) {
            for (String key : extras.keySet()) {
                TextView row = new TextView(this);
                row.setText(key + " = " + extras.get(key));
                list.addView(row);
            }
        }
        setContentView(list);
    }
}
