/*
 * Sets the startup page's image once, at construction, picking the modular or the regular
 * drawable. A null ImageView is left alone, and the activity is only kept as a field.
 */
package com.galrero.pbmobile.startup.startupadv;

import android.widget.ImageView;

import com.galrero.pbmobile.R;
import com.galrero.pbmobile.startup.PbStartupActivity;

/**
 * 启动图：模块化启动用模块化启动图，否则用应用启动图
 */
public class StartupImgLoader {
    public PbStartupActivity activity;
    public ImageView imageView;

    public StartupImgLoader(PbStartupActivity activity, ImageView imageView, boolean isModular) {
        this.activity = activity;
        this.imageView = imageView;
        if (imageView != null) {
            imageView.setImageResource(isModular ? R.drawable.pb_startup_modular_img : R.drawable.pb_startup_img);
        }
    }
}
