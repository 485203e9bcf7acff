package com.galrero.pbmobile.trade.login;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.galrero.pbmobile.PbStartCommand;
import com.galrero.pbmobile.R;
import com.galrero.h5browser.view.PbWebView;
import com.galrero.pbmobile.trade.PbTradeGuideFragment;
import com.galrero.pbmobile.trade.PbTradeLeiXingActivity;
import com.galrero.pbmobile.home.PbFirstMainActivity;
import com.galrero.stubs.trade.PbStubBroker;
import com.galrero.uimanager.data.PbGlobalData;
import com.galrero.uimanager.data.PbJYDataManager;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * What the trade tests do before and at a trade login, as the user and the app's start do it: the
 * login page is opened by the app's trade entry, the type is picked in the app's chooser, and only
 * the fields on screen are typed into (the password on the page's own security keyboard).
 */
public final class PbTradeLoginSteps {

    private PbTradeLoginSteps() {
    }

    /**
     * No trade connection is left from earlier tests, the stand-in broker is as in its file, the
     * app is started (PbStartCommand.startApp) and may read the phone.
     */
    public static void startWithoutConnections() {
        for (Integer cid : new ArrayList<>(PbJYDataManager.getInstance().mTradeDataMap.keySet())) {
            PbJYDataManager.getInstance().logoutAccount(cid);
        }
        PbJYDataManager.getInstance().clearCurrentCid();
        PbStubBroker.reset();
        PbStartCommand.startApp();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    /**
     * Opens the trade login page as the trade tab does (PbTradeLoginUIController.jumpTrade with no
     * type) and picks the login type ("8" futures, "0" stock, ...) in its type chooser.
     */
    public static ActivityController<PbTradeLoginActivity> open(String loginType) {
        ActivityController<Activity> host = Robolectric.buildActivity(Activity.class).setup();
        PbTradeLoginUIController.getInstance().jumpTrade(host.get(), "", 0, 1004, false, null);
        Intent started = shadowOf(host.get()).getNextStartedActivity();
        host.pause().stop();
        ActivityController<PbTradeLoginActivity> page = Robolectric.buildActivity(PbTradeLoginActivity.class, started).setup();
        host.destroy();
        shadowOf(Looper.getMainLooper()).idle();
        chooseType(page, loginType);
        return page;
    }

    /**
     * Puts the trade guide page web0/modules/MODULE/index.html in this test's files: the app unzips
     * src/main/pbres once a JVM, and H5 pages load from the files of the context it keeps.
     */
    public static void shipGuide(String module) throws IOException {
        File guide = new File(PbGlobalData.getInstance().getContext().getFilesDir(), "pbres/web0/modules/" + module + "/index.html");
        guide.getParentFile().mkdirs();
        Files.copy(Paths.get("src/main/pbres/pbres/web0/modules/" + module + "/index.html"), guide.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }

    /** Follows the link with this label on the trade tab's guide page, as its web view follows it. */
    public static void followGuideLink(PbFirstMainActivity main, String label) throws IOException {
        PbWebView web = ((PbTradeGuideFragment) main.mCurrentFragment).mPbWebView;
        String html = new String(Files.readAllBytes(Paths.get(URI.create(shadowOf(web).getLastLoadedUrl()))), StandardCharsets.UTF_8);
        Matcher link = Pattern.compile("href=\"(pobo:[^\"]*)\">" + label + "<").matcher(html);
        if (!link.find()) {
            throw new AssertionError("no link " + label + " in " + html);
        }
        web.getPbWebViewClient().shouldOverrideUrlLoading(web, link.group(1));
    }

    /** Taps the type row, taps the type's row in the chooser that opens and hands its result back. */
    public static void chooseType(ActivityController<? extends FragmentActivity> page, String loginType) {
        FragmentActivity activity = page.get();
        tap(activity.findViewById(R.id.rlayout_jiaoyileixing));
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        // the start is also listed among the plain ones, where the tests look for the next page
        shadowOf(activity).getNextStartedActivity();
        ActivityController<PbTradeLeiXingActivity> chooser = Robolectric.buildActivity(PbTradeLeiXingActivity.class, request.intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = findList(chooser.get().getWindow().getDecorView());
        int row = ((List<?>) request.intent.getSerializableExtra("LoginTypeList")).indexOf(loginType);
        list.performItemClick(list.getChildAt(row), row, list.getItemIdAtPosition(row));
        page.pause();
        shadowOf(activity).receiveResult(request.intent, shadowOf(chooser.get()).getResultCode(), shadowOf(chooser.get()).getResultIntent());
        chooser.pause().stop().destroy();
        page.resume();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Types the account into its field, the password on the security keyboard that a touch on the
     * password field opens (after deleting what it holds), and taps login.
     */
    public static void submit(FragmentActivity page, String account, String password) {
        EditText accountEdit = page.findViewById(R.id.edit_zhanghu);
        EditText passwordEdit = page.findViewById(R.id.edit_mima);
        if (!accountEdit.isShown() || !passwordEdit.isShown()) {
            throw new AssertionError("the account and password fields do not show");
        }
        accountEdit.setText(account);
        long now = SystemClock.uptimeMillis();
        passwordEdit.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        passwordEdit.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        View keyboard = PbTradeLoginFragment.getSecurityKeyboard(loginFragment(page.getSupportFragmentManager().getFragments())).getContentView();
        for (int i = passwordEdit.length(); i > 0; i--) {
            tap(findKey(keyboard, "删除"));
        }
        for (char c : password.toCharArray()) {
            tap(findKey(keyboard, String.valueOf(c)));
        }
        tap(findKey(keyboard, "完成"));
        tap(page.findViewById(R.id.btn_trade_login));
    }

    private static void tap(View view) {
        if (view == null || !view.isShown()) {
            throw new AssertionError("tapped a view that does not show");
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static PbTradeLoginFragment loginFragment(List<Fragment> fragments) {
        for (Fragment f : fragments) {
            if (f instanceof PbTradeLoginFragment && f.isVisible()) {
                return (PbTradeLoginFragment) f;
            }
            PbTradeLoginFragment child = f.isAdded() ? loginFragment(f.getChildFragmentManager().getFragments()) : null;
            if (child != null) {
                return child;
            }
        }
        return null;
    }

    private static TextView findKey(View view, String label) {
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView key = findKey(((ViewGroup) view).getChildAt(i), label);
                if (key != null) {
                    return key;
                }
            }
        }
        return null;
    }

    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView list = findList(((ViewGroup) view).getChildAt(i));
                if (list != null) {
                    return list;
                }
            }
        }
        return null;
    }
}
