package com.galrero.pbmobile;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.galrero.stubs.device.PbStubMediaStore;
import com.galrero.stubs.http.PbStubHttpServer;
import com.galrero.uimanager.uicontroll.PbUICommand;
import com.galrero.uimanager.uicontroll.PbUIManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.LockSupport;

/**
 * The start command (README): runs the app from the manifest's launcher under Robolectric,
 * the way a device would. It answers the privacy panel (-Dpb.privacy=agree|refuse), follows
 * every activity the app starts, prints the foreground activity and the texts on screen and
 * saves target/screens/NN-Activity.png; -Dpb.page=ID then opens that page id through the app's
 * router (PbUIManager.execUICommand), like `am start`. -Dpb.settings=zscf,waipan,umeng starts
 * the app as a build shipping other settings would (see SettingsApplication). Not a test: its name
 * keeps it out of `mvn test`; run it with -Dtest=PbStartCommand. The device is a phone of
 * 360x640 dp at xhdpi, whose 720x1280 pixels the screenshots show.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LooperMode(LooperMode.Mode.PAUSED)
@Config(application = PbStartCommand.SettingsApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class PbStartCommand {
    /**
     * The manifest's Application, on a device where the app was installed with the settings of
     * src/test/resources/pbsettings/NAME for each NAME of -Dpb.settings: their files go to the app's
     * files dir, where the app reads its settings first (a .cfg file is the shipped one with the
     * given sections appended, which override the shipped keys), before the start and again over
     * the resources the first start unpacks.
     */
    public static class SettingsApplication extends PbApplication {
        @Override
        public void onCreate() {
            installSettings();
            super.onCreate();
            installSettings();
        }

        private void installSettings() {
            for (String name : System.getProperty("pb.settings", "").split(",")) {
                File dir = new File("src/test/resources/pbsettings", name.trim());
                if (!name.trim().isEmpty()) {
                    install(dir, dir);
                }
            }
        }

        private void install(File root, File file) {
            File[] files = file.listFiles();
            if (files == null) {
                String path = root.toPath().relativize(file.toPath()).toString();
                try {
                    byte[] text = Files.readAllBytes(file.toPath());
                    if (path.endsWith(".cfg")) {
                        try (InputStream shipped = getAssets().open(path)) {
                            text = (new String(shipped.readAllBytes(), StandardCharsets.UTF_8) + "\n"
                                    + new String(text, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                        }
                    }
                    File target = new File(getFilesDir(), path);
                    target.getParentFile().mkdirs();
                    Files.write(target.toPath(), text);
                } catch (Exception e) {
                    throw new IllegalStateException("pb.settings: " + e, e);
                }
                return;
            }
            for (File f : files) {
                install(root, f);
            }
        }
    }

    /**
     * For the tests: unless the app is started already (in this process, or again after a test left
     * it killed), starts it from the launcher as above, agrees to the privacy panel and runs the
     * looper until the app's start has finished (the app marks itself normal, for at most 20 s).
     */
    @SuppressWarnings("unchecked")
    public static void startApp() {
        if (PbMobileApplication.isAppNormal()) {
            return;
        }
        PbStubHttpServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        ActivityController<? extends Activity> start;
        try {
            start = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(launch.getComponent().getClassName()), launch).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(Looper.getMainLooper()).idle();
        View ok = start.get().findViewById(R.id.btn_agree);
        for (int i = 0; i < 20 && ok.isShown() && !ok.isEnabled(); i++) {
            start.get().findViewById(R.id.next_page).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        if (ok.isShown()) {
            ok.performClick();
        }
        for (int i = 0; i < 1000 && !PbMobileApplication.isAppNormal(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(20_000_000L); // the start's threads wait on the stand-in servers
        }
        start.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(app).clearNextStartedActivities();
    }

    private int shots = 0;
    private final List<ActivityController<? extends Activity>> running = new ArrayList<>();

    @Test
    public void start() throws Exception {
        PbStubHttpServer.start();
        // the device's system sounds, and a media player that plays them
        Robolectric.buildContentProvider(PbStubMediaStore.class).create("media");
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        Application app = RuntimeEnvironment.getApplication();
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity current = launchAndFollow(launch);

        String page = System.getProperty("pb.page", "");
        if (!page.isEmpty() && current != null) {
            // the app's callers name the page in the intent too ("pageId"), for hosts with tabs
            Intent open = new Intent().putExtra("pageId", Integer.parseInt(page));
            PbUIManager.getInstance().execUICommand(new PbUICommand(Integer.parseInt(page), current, open, false));
            current = follow(current);
        }
        System.out.println("[start] done, foreground: " + (current == null ? "none" : current.getClass().getName()));
    }

    private Activity launchAndFollow(Intent intent) throws Exception {
        Activity activity = startActivity(intent);
        return follow(activity);
    }

    /**
     * Settles the looper, answers the privacy panel, and moves to each activity the app starts
     * until none is started any more.
     */
    private Activity follow(Activity activity) throws Exception {
        for (int round = 0; round < 20 && activity != null; round++) {
            settle();
            answerPrivacy(activity);
            Intent next = waitForNext(activity);
            report(activity);
            if (next == null) {
                break;
            }
            activity = startActivity(next);
        }
        return activity;
    }

    /**
     * Runs the main looper until the activity (or the application) starts another one, for at
     * most 20 s: the start waits on the stand-in servers.
     */
    private Intent waitForNext(Activity activity) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(activity).getNextStartedActivity();
            if (next == null) {
                next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            }
            if (next != null) {
                return next;
            }
            Thread.sleep(100);
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private Activity startActivity(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // a running activity of that class gets the intent as a device gives it to a singleTask one
        for (ActivityController<? extends Activity> running : this.running) {
            if (running.get().getClass() == cls && !running.get().isFinishing()) {
                running.newIntent(intent).resume();
                System.out.println("[start] new intent to " + cls.getName());
                return running.get();
            }
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
        running.add(controller);
        System.out.println("[start] started " + cls.getName());
        return controller.get();
    }

    private void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void answerPrivacy(Activity activity) {
        View panel = activity.findViewById(R.id.rlayout_privacy);
        if (panel == null || panel.getVisibility() != View.VISIBLE) {
            return;
        }
        boolean agree = !"refuse".equals(System.getProperty("pb.privacy", "agree"));
        report(activity);
        if (agree) {
            View next = activity.findViewById(R.id.next_page);
            View ok = activity.findViewById(R.id.btn_agree);
            for (int i = 0; i < 20 && !ok.isEnabled() && next.getVisibility() == View.VISIBLE; i++) {
                next.performClick();
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("[start] privacy: agree");
            ok.performClick();
        } else {
            System.out.println("[start] privacy: refuse");
            activity.findViewById(R.id.btn_refuse).performClick();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void report(Activity activity) {
        View root = activity.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 720, 1280);
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("[start] foreground: " + activity.getClass().getName());
        System.out.println("[start] texts: " + texts);
        Bitmap shot = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        new File("target/screens").mkdirs();
        String name = String.format("target/screens/%02d-%s.png", ++shots, activity.getClass().getSimpleName());
        try (FileOutputStream out = new FileOutputStream(name)) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            System.out.println("[start] screenshot failed: " + e);
        }
        System.out.println("[start] saved " + name);
    }

    private void collectTexts(View view, List<String> texts) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) {
                texts.add(text.toString().trim());
            }
        }
        if (view instanceof WebView) {
            // Robolectric's WebView runs no script and draws nothing: name the page it loaded
            texts.add("WebView: " + shadowOf((WebView) view).getLastLoadedUrl());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectTexts(group.getChildAt(i), texts);
            }
        }
    }
}
