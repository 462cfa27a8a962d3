/*
 * Checks the splash in two states. Offline, it shows a toast, stores fallback settings and still
 * opens MainActivity and finishes. Online without a settings reply, the opened MainActivity shows
 * its toolbar and action bar and the search fragment, with the drawer closed and the panel
 * collapsed.
 */
package com.Selmenix.downloadfreemusic.youtump3downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.Gravity;

import org.robolectric.RuntimeEnvironment;

import com.Selmenix.downloadfreemusic.youtump3downloader.musichandling.MusicSearchFrag;
import com.Selmenix.downloadfreemusic.youtump3downloader.musichandling.SplashActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void offlineLaunchShowsErrorSetsFallbacksAndOpensMain() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing both the active network info and the network list leaves no connectivity
        // through either API.
        shadowOf(cm).setActiveNetworkInfo(null);
        shadowOf(cm).clearAllNetworks();
        // APIUrl is static and can keep a value from an earlier test, so it is nulled first and
        // the empty-string check proves the splash wrote it.
        SplashActivity.APIUrl = null;

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        assertEquals("Error Connection", ShadowToast.getTextOfLatestToast());
        assertEquals("", SplashActivity.APIUrl);
        assertEquals("ca-app-pub-3940256099942544/6300978111", SplashActivity.admob_banner_ad);
        assertEquals(0, SplashActivity.AlertActivation);
        // The splash still starts MainActivity offline, and it must be finishing once it has.
        App.waitForStart(splash);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void onlineLaunchWithoutSettingsReplyStillOpensMainWithSearchScreen() throws Exception {
        // No reply is fed in, so the splash takes its path for a missing settings reply before
        // MainActivity opens.
        MainActivity main = App.launch("");

        assertNotNull(main.findViewById(R.id.toolbar));
        assertNotNull(main.getSupportActionBar());
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fragmentMain) instanceof MusicSearchFrag);
        assertFalse(main.drawerLayout.isDrawerOpen(Gravity.START));
        assertEquals(SlidingUpPanelLayout.PanelState.COLLAPSED, main.slidingUpPanelLayout.getPanelState());
    }
}
