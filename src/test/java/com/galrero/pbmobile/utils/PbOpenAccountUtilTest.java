/*
 * Checks two ways of opening an account. doWithThirdApp first runs with the package absent, so its
 * dialog's positive button starts a view intent for the download URL. After the shadow package
 * manager installs the package and resolves its launcher intent, the same call starts the app
 * itself. The second test boots the app and loads the home web page. It feeds the page's web
 * client a pobo link, polls for the activity that link starts, and checks its class name and
 * broker extra.
 */
package com.galrero.pbmobile.utils;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.galrero.pbmobile.PbStartCommand;
import com.galrero.pbmobile.R;
import com.galrero.pbmobile.home.PbWebViewNoNativeTitleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Opening the stock app's account: without the app the user is offered its download page;
 * with the app installed it is launched. The futures account link reaches the account-opening SDK
 * with the broker the config center names.
 */
@RunWith(RobolectricTestRunner.class)
public class PbOpenAccountUtilTest {

    @Test
    public void missingAppOffersDownloadInstalledAppOpens() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No package of this name is installed yet, so the call shows a dialog; confirming it is
        // what starts the download intent read on the next line.
        PbOpenAccountUtil.doWithThirdApp(activity, "com.example.stockapp", "请先下载", "http://127.0.0.1/app.apk");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        Intent download = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("http://127.0.0.1/app.apk", download.getDataString());

        PackageInfo app = new PackageInfo();
        app.packageName = "com.example.stockapp";
        // Besides installing the package, the test registers an activity for its launcher intent,
        // so a lookup of that intent finds something to start.
        shadowOf(activity.getPackageManager()).installPackage(app);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName);
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(launch, new android.content.pm.ResolveInfo() {{
            activityInfo = new android.content.pm.ActivityInfo();
            activityInfo.packageName = app.packageName;
            activityInfo.name = "Main";
        }});
        PbOpenAccountUtil.doWithThirdApp(activity, "com.example.stockapp", "请先下载", "http://127.0.0.1/app.apk");
        // This time the started intent targets the installed package instead of the download URL.
        assertEquals("com.example.stockapp", shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void futuresAccountLinkOpensTheSdkForTheConfiguredBroker() throws Exception {
        PbStartCommand.startApp();
        PbWebViewNoNativeTitleActivity home = Robolectric.buildActivity(PbWebViewNoNativeTitleActivity.class,
                new Intent().putExtra("url", "web1/modules/home/index.html")).setup().get();
        // Hands the link straight to the web client, as the page would when the user follows it.
        home.mPbWebView.getPbWebViewClient().shouldOverrideUrlLoading(home.mPbWebView, "pobo:pageId=800006");
        // Polls at most 250 times, 20 ms apart, running the main looper each time, because the
        // activity may start only after posted work has run.
        for (int i = 0; i < 250 && shadowOf(home).peekNextStartedActivity() == null; i++) {
            Thread.sleep(20);
            shadowOf(android.os.Looper.getMainLooper()).idle();
        }
        Intent sdk = shadowOf(home).getNextStartedActivity();
        assertEquals("com.cfmmc.app.cfmmckh.activity.CfmmcMainActivity", sdk.getComponent().getClassName());
        // 0188 is the broker id the test expects from the configuration read during the start.
        assertEquals("0188", sdk.getStringExtra("brokerId"));
    }
}
