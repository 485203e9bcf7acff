package com.galrero.pbmobile.customui.render;

import android.os.Bundle;

import java.io.Serializable;

/**
 * A part of the detail page that keeps its state when the page switches between portrait and
 * landscape: its state goes into the bundle under its key and is read back on the other side.
 */
public interface PbSwitchStateInterface {

    String getBundleKey();

    Serializable getSwitchState();

    Serializable onSwitchOver(Bundle bundle);
}
