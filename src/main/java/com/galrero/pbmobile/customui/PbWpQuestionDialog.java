package com.galrero.pbmobile.customui;

import android.app.Dialog;
import android.content.Context;

/**
 * The security-question dialog of the foreign-market (WP) trade login.
 */
public class PbWpQuestionDialog extends Dialog {

    public PbWpQuestionDialog(Context context) {
        super(context);
    }
}
