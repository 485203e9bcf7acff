package com.galrero.pbmobile.settings;

import com.galrero.pbmobile.home.PbWebViewWithNativeTitleActivity;

/**
 * 用户中心 (905002): an H5 page of the "mine" module, shown in the native-title web page host with the url
 * its caller hands on.
 */
public class PbUserCenterActivity extends PbWebViewWithNativeTitleActivity {
}
