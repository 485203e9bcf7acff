/*
 * Checks that opening a push notice whose extras carry a pobo: url starts an Activity for that
 * url, and that the manifest resolves it to the startup screen.
 */
package com.galrero.jiguang.jpush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import cn.jpush.android.api.NotificationMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A tapped push notice opens its link; a pobo: link starts this app's launcher, which hands
 * the link to the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PbJPushMessageReceiverTest {

    @Test
    public void tappedNoticeOpensItsPoboLinkInTheApp() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationMessage message = new NotificationMessage();
        // The notice's extras are JSON text, with the link stored under url.
        message.notificationExtras = "{\"url\":\"pobo:hq/detail.html?pageId=801001\"}";
        new PbJPushMessageReceiver().onNotifyMessageOpened(app, message);

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("pobo:hq/detail.html?pageId=801001", started.getDataString());
        // Resolving the intent against the app's manifest shows which Activity it reaches, not
        // just that some intent was started.
        ResolveInfo target = app.getPackageManager().resolveActivity(started, 0);
        assertEquals("com.galrero.pbmobile.startup.PbStartupActivity", target.activityInfo.name);
    }
}
