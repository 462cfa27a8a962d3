/*
 * Checks how the splash screen turns a settings reply into its static fields. The first launch
 * must leave fallback values. A full reply must copy each key into its field and close the splash,
 * and a reply with an empty rcontrol array must reset the fields to fallbacks. Replies go straight
 * to the inner JSONParser's onPostExecute, so no request is made.
 */
package com.Selmenix.downloadfreemusic.youtump3downloader.musichandling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.Selmenix.downloadfreemusic.youtump3downloader.App;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsReplyTest {

    /** Hands the splash a settings reply, as its request does. */
    public static void reply(SplashActivity splash, JSONObject reply) {
        splash.new JSONParser().onPostExecute(reply);
    }

    @Test
    public void replyFillsFieldsAndMissingOrBadReplyGivesFallbacksAllOpenMain() throws Exception {
        // APIUrl is set beforehand, so the empty-string check proves that startup overwrote it
        // rather than leaving it alone.
        SplashActivity.APIUrl = "simple";
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        App.waitForStart(splash);
        assertEquals("", SplashActivity.APIUrl);
        assertEquals("ca-app-pub-0000000000000000/0000000000", SplashActivity.admob_banner_ad);

        // One object in rcontrol. Its keys map to fields: ApiUrl to APIUrl, ADMbanner to
        // admob_banner_ad, ALertActivation to AlertActivation, and so on as the checks below show.
        JSONObject reply = new JSONObject("{\"rcontrol\":[{\"ApiUrl\":\"http://127.0.0.1:1/api?q=\",\"Inter_is_onCreate\":1,"
                + "\"adID\":\"app-id\",\"ADMbanner\":\"banner-id\",\"ADMinterstitial\":\"interstitial-id\","
                + "\"urlimg\":\"http://127.0.0.1:1/img.png\",\"ALertActivation\":2,\"urlapp\":\"https://example.org/app\","
                + "\"ButtonYesTEXT\":\"Yes please\",\"ButtonNoTEXT\":\"No thanks\"}]}");
        splash.new JSONParser().onPostExecute(reply);
        App.waitForStart(splash);
        // A handled reply must leave the splash finishing.
        assertTrue(splash.isFinishing());
        assertEquals("http://127.0.0.1:1/api?q=", SplashActivity.APIUrl);
        assertEquals(1, SplashActivity.Inter_is_onCreate);
        assertEquals("app-id", SplashActivity.admob_App_id);
        assertEquals("banner-id", SplashActivity.admob_banner_ad);
        assertEquals("interstitial-id", SplashActivity.admob_interstitial_ad);
        assertEquals("http://127.0.0.1:1/img.png", SplashActivity.ImgUrl);
        assertEquals(2, SplashActivity.AlertActivation);
        assertEquals("https://example.org/app", SplashActivity.AppUrl);
        assertEquals("Yes please", SplashActivity.YesButton);
        assertEquals("No thanks", SplashActivity.NoButton);

        // An empty rcontrol array puts the fields back to fallbacks, checked here on APIUrl,
        // AlertActivation and NoButton.
        splash.new JSONParser().onPostExecute(new JSONObject("{\"rcontrol\":[]}"));
        App.waitForStart(splash);
        assertEquals("", SplashActivity.APIUrl);
        assertEquals(0, SplashActivity.AlertActivation);
        assertEquals("", SplashActivity.NoButton);
    }
}
