/*
 * Drives MainActivity's screen furniture. Drawer items open the store page or a share chooser.
 * Back presses close the panel, then the drawer, then bring up exit and rate dialogs, with a
 * counter read through loadData. A settings reply shows a notice dialog chosen by its
 * ALertActivation value. Denied storage permission leads to a settings prompt or finishes the
 * activity.
 */
package com.Selmenix.downloadfreemusic.youtump3downloader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.navigation.NavigationView;
import com.karumi.dexter.DexterActivity;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {
    static final String STORE = "https://play.google.com/store/apps/details?id=com.Selmenix.downloadfreemusic.youtump3downloader";

    /**
     * Idling first lets queued starts happen; the shadow then hands over and removes the next
     * started intent.
     */
    static Intent next(MainActivity main) {
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void drawerItemsOpenStorePageAndShareChooser() throws Exception {
        MainActivity main = App.launch("");
        ViewGroup toolbar = main.findViewById(R.id.toolbar);
        // The toolbar's navigation button is an ImageButton child with no id of its own, so every
        // ImageButton is clicked to open the drawer.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        App.settle(main, () -> main.drawerLayout.isDrawerOpen(Gravity.START));
        NavigationView navigation = main.findViewById(R.id.Navigatiom);

        // performIdentifierAction runs the item's handler as a tap would.
        navigation.getMenu().performIdentifierAction(R.id.more_apps, 0);
        assertEquals(Uri.parse(STORE), next(main).getData());
        navigation.getMenu().performIdentifierAction(R.id.rate_us, 0);
        assertEquals(Uri.parse(STORE), next(main).getData());
        navigation.getMenu().performIdentifierAction(R.id.share, 0);
        Intent chooser = next(main);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(STORE, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getStringExtra(Intent.EXTRA_TEXT));
    }

    static Dialog back(MainActivity main) {
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    static boolean isRateDialog(Dialog dialog) {
        // The two dialogs are told apart by a view that only one of them contains.
        return dialog.isShowing() && dialog.findViewById(R.id.btn_rating) != null;
    }

    static boolean isExitDialog(Dialog dialog) {
        return dialog.isShowing() && dialog.findViewById(R.id.native_ads) != null;
    }

    @Test
    public void backClosesPanelThenDrawerThenAlternatesExitAndRateDialogs() throws Exception {
        MainActivity main = App.launch("");
        // With the panel expanded and the drawer open, the first back must collapse only the panel
        // and the second must close the drawer.
        main.slidingUpPanelLayout.setPanelState(PanelState.EXPANDED);
        App.settlePanel(main, PanelState.EXPANDED);
        main.drawerLayout.openDrawer(Gravity.START);
        App.settle(main, () -> main.drawerLayout.isDrawerOpen(Gravity.START));
        back(main);
        App.settlePanel(main, PanelState.COLLAPSED);
        assertTrue(main.drawerLayout.isDrawerOpen(Gravity.START));
        back(main);
        App.settle(main, () -> !main.drawerLayout.isDrawerOpen(Gravity.START));

        Dialog exit = back(main);
        assertTrue(isExitDialog(exit));
        // The activity's banner AdView is expected inside the exit dialog's native_ads container.
        assertEquals(main.mAdView.getParent(), exit.findViewById(R.id.native_ads));
        exit.findViewById(R.id.tv_no).performClick();
        assertFalse(exit.isShowing());
        // loadData(0) is expected to read 2 after the first exit dialog, 4 after two more dialog
        // back presses, and 5 in the next launch, so the value carries over between launches.
        assertEquals(2, main.loadData(0));

        Dialog rate = back(main);
        assertTrue(isRateDialog(rate));
        rate.findViewById(R.id.btn_cancel).performClick();
        assertFalse(rate.isShowing());
        // Cancelling the rate dialog leaves the exit dialog showing, which is dismissed before the
        // next back press.
        assertTrue(isExitDialog(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().dismiss();
        Dialog exitAgain = back(main);
        assertTrue(isExitDialog(exitAgain));
        assertEquals(4, main.loadData(0));
        exitAgain.findViewById(R.id.tv_yes).performClick();
        assertTrue(main.isFinishing());

        MainActivity again = App.launch("");
        back(again).findViewById(R.id.btn_rating).performClick();
        // Rating opens the market page for the package, sets loadData(1) to 1 and finishes the
        // activity.
        assertEquals(Uri.parse("market://details?id=" + main.getPackageName()), next(again).getData());
        assertEquals(1, again.loadData(1));
        assertTrue(again.isFinishing());
        assertTrue(isExitDialog(back(again)));
        assertEquals(5, again.loadData(0));
    }

    /**
     * Builds a settings reply with one rcontrol entry in which only ALertActivation varies; the
     * image address is served by the VideoSite server.
     */
    static MainActivity notice(int activation) throws Exception {
        return App.launch("", new JSONObject("{\"rcontrol\":[{\"ApiUrl\":\"\",\"Inter_is_onCreate\":0,\"adID\":\"\","
                + "\"ADMbanner\":\"\",\"ADMinterstitial\":\"\",\"urlimg\":\"" + App.site().url() + "/vi/vRock00001/mqdefault.jpg\","
                + "\"ALertActivation\":" + activation + ",\"urlapp\":\"https://example.org/new-app\","
                + "\"ButtonYesTEXT\":\"Get it\",\"ButtonNoTEXT\":\"Later\"}]}"));
    }

    @Test
    public void remoteNoticeShowsTitleAndButtonsAndOpensPage() throws Exception {
        // Activation 1 gives a cancelable dialog whose "Later" button closes it. Activation 2
        // gives one that cannot be cancelled, whose "Get it" button opens urlapp. Activation 0
        // shows nothing, which the reset makes checkable as a null latest dialog.
        notice(1);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertTrue(shadowOf(dialog).isCancelable());
        assertEquals("IMPORTANT MESSAGE!", ((TextView) dialog.findViewById(R.id.title)).getText().toString());
        assertEquals("Later", dialog.getButton(DialogInterface.BUTTON_NEGATIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());

        MainActivity main = notice(2);
        dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertFalse(shadowOf(dialog).isCancelable());
        assertEquals("Get it", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(Uri.parse("https://example.org/new-app"), next(main).getData());

        ShadowDialog.reset();
        notice(0);
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void deniedStorageAsksToAllowInSettingsOrFinishes() throws Exception {
        // The whole flow runs once for each button, with a fresh launch each time.
        for (int button : new int[] {DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE}) {
            // Storage is not granted, so MainActivity asks through Dexter, which starts
            // DexterActivity.
            MainActivity main = App.launchAsIs("", null);
            Intent request = next(main);
            assertEquals(DexterActivity.class.getName(), request.getComponent().getClassName());
            DexterActivity dexter = Robolectric.buildActivity(DexterActivity.class, request).setup().get();
            String[] permissions = {android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE};
            // The permission result is fed in by hand with both permissions denied, under the
            // request code DexterActivity asked with.
            dexter.onRequestPermissionsResult(shadowOf(dexter).getLastRequestedPermission().requestCode, permissions,
                    new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
            shadowOf(Looper.getMainLooper()).idle();

            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals("Storage Permissions Required",
                    ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
            dialog.getButton(button).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The positive button opens the app's details page in system settings; the negative
            // one finishes the activity.
            if (button == DialogInterface.BUTTON_POSITIVE) {
                Intent settings = next(main);
                assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
                assertEquals(Uri.fromParts("package", main.getPackageName(), null), settings.getData());
            } else {
                assertTrue(main.isFinishing());
            }
        }
    }
}
