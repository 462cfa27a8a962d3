/*
 * Shared setup for the Robolectric tests. site() starts one VideoSite server per JVM and publishes
 * its address in a system property. The launch methods run SplashActivity until it starts
 * MainActivity, then build MainActivity from the captured intent. waitUntil polls the main looper
 * in real time for background work. settle steps simulated frames so slides can finish. site()
 * runs before the splash so the property is already set when the app reads it.
 */
package com.Selmenix.downloadfreemusic.youtump3downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import com.Selmenix.downloadfreemusic.youtump3downloader.musichandling.SettingsReplyTest;
import com.Selmenix.downloadfreemusic.youtump3downloader.musichandling.SplashActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.PicassoProvider;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import videosite.VideoSite;

/** Starts the app as a user does, against the video-site stand-in on this machine. */
public final class App {
    public static VideoSite site;

    private App() {
    }

    /** The stand-in site, once per JVM; "videosite.url" points the app at it. */
    public static VideoSite site() throws IOException {
        // The field is static, so every test in the JVM reuses the same server; the property is
        // set on every call, not only the first.
        if (site == null) {
            site = VideoSite.start();
        }
        System.setProperty("videosite.url", site.url());
        return site;
    }

    /** Launches SplashActivity with storage granted and returns the MainActivity it opens. */
    public static MainActivity launch(String apiUrl) throws IOException {
        return launch(apiUrl, null);
    }

    /** The same, with the settings reply (if any) that the splash receives. */
    public static MainActivity launch(String apiUrl, JSONObject reply) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return launchAsIs(apiUrl, reply);
    }

    /** Launches SplashActivity with the permissions as they are and returns the MainActivity it opens. */
    public static MainActivity launchAsIs(String apiUrl, JSONObject reply) throws IOException {
        site();
        // Registers Picasso's provider so Picasso.get() has a context when the adapters load
        // thumbnails.
        Robolectric.setupContentProvider(PicassoProvider.class);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The splash starts MainActivity without a reply. When a reply is given, it is fed in and
        // the second start is the one that is used.
        Intent next = waitForStart(splash);
        if (reply != null) {
            SettingsReplyTest.reply(splash, reply);
            next = waitForStart(splash);
        }
        // Written after the splash has run, so the given value overrides whatever the splash
        // stored, such as the empty fallback.
        SplashActivity.APIUrl = apiUrl;
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    public static Intent waitForStart(android.app.Activity activity) {
        Intent[] started = new Intent[1];
        // The lambda cannot assign a local variable, so the one-element array carries the result
        // out. Each poll takes the next started intent off the shadow's queue.
        waitUntil(() -> (started[0] = shadowOf(activity).getNextStartedActivity()) != null);
        // Fails unless the first activity started is MainActivity.
        assertEquals(MainActivity.class.getName(), started[0].getComponent().getClassName());
        return started[0];
    }

    /** Where the app looks for downloaded files. */
    public static File downloads() {
        File folder = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS);
        // Created up front so tests can place files before the app has made the folder; an
        // existing folder is returned unchanged.
        folder.mkdirs();
        return folder;
    }

    /** A field that the app keeps to itself, such as its hidden WebView. */
    public static Object field(Object owner, String name) throws ReflectiveOperationException {
        // getDeclaredField looks only at the runtime class, so a field declared in a superclass
        // throws NoSuchFieldException.
        Field field = owner.getClass().getDeclaredField(name);
        field.setAccessible(true);
        return field.get(owner);
    }

    /** Lets the panel slide to the state. */
    public static void settlePanel(MainActivity main, SlidingUpPanelLayout.PanelState state) {
        settle(main, () -> main.slidingUpPanelLayout.getPanelState() == state);
    }

    /** Lets slides (panel, drawer) run until the condition holds: Robolectric draws no frames, so they are drawn here. */
    public static void settle(MainActivity main, BooleanSupplier condition) {
        View root = main.getWindow().getDecorView();
        // Bitmap.createBitmap rejects a zero width or height, so the activity must already be laid
        // out, as setup() leaves it.
        Canvas canvas = new Canvas(Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888));
        // At most 100 frames of 16 ms each, about 1.6 s of simulated time. For example, a 400 ms
        // slide settles in about 25 frames. Each frame advances the clock and then draws, so
        // animations that step on draw can move.
        for (int frame = 0; frame < 100 && !condition.getAsBoolean(); frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
            root.draw(canvas);
        }
        assertTrue("did not settle", condition.getAsBoolean());
    }

    /** Runs the main looper until the condition holds, as background tasks and replies arrive. */
    public static void waitUntil(BooleanSupplier condition) {
        // A real-time limit of 10 s, because server replies and inspection threads run on real
        // threads that simulated time does not speed up.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // The short sleep lets the background threads make progress between looper passes.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One more pass runs the tasks posted by the work that made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
