/*
 * Robolectric tests that take the home screen through a user's steps: the power button, a server
 * pick, the VPN consent dialog, the disconnect confirmation and the rating prompt. A server pick
 * is simulated by sending the local broadcast the home screen listens for, carrying a country, an
 * OpenVPN config and credentials. After the main looper is idled, the screen is expected to
 * connect. Every test starts from AppRunner.launch(), which resets the shared static state, so the
 * tests do not depend on the order they run in.
 */
package com.bralabex.vpnmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bralabex.vpnmaster.Activity.MainActivity;
import com.bralabex.vpnmaster.fragment.fragment_home;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowTrafficStats;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;
import org.strongswan.android.logic.VpnStateService;

@RunWith(RobolectricTestRunner.class)
public class HomeScreenTest {

    /**
     * Sent on the home screen's own context, then idled so the receiver and the connect steps it
     * starts have run before the caller asserts.
     */
    static void pickServer(fragment_home home, String country) {
        LocalBroadcastManager.getInstance(home.requireContext()).sendBroadcast(new Intent("custom-messages_server_ovpn")
                .putExtra("ValueId_ovpn", country).putExtra("VPN_CONFIGURATION", "client\nremote vpn.example 1194\n")
                .putExtra("VPN_USERNAME", "free").putExtra("VPN_PASSWORD", "secret"));
        AppRunner.idle();
    }

    /**
     * R.id.play holds the connection status text, for example "Connected" or "Not connected".
     */
    static String status(fragment_home home) {
        return AppRunner.text(home.requireView(), R.id.play);
    }

    @Test
    public void powerWithoutServerAsksForOne() {
        fragment_home home = AppRunner.launch();
        // countryName is still empty from launch(), so the click should only ask for a server and
        // leave vpnStart false.
        AppRunner.view(home, R.id.home_fragment_icon).performClick();

        assertEquals("Please select a server first", ShadowToast.getTextOfLatestToast());
        assertFalse(MainActivity.vpnStart);
    }

    @Test
    public void pickedServerConnectsAndReportsTraffic() {
        fragment_home home = AppRunner.launch();
        // launch() set the prepare result to null, which VpnService.prepare reports as consent
        // already given, so this pick connects without a system dialog.
        pickServer(home, "Germany");

        assertEquals("Germany", AppRunner.text(home.requireView(), R.id.server_country));
        assertTrue(MainActivity.vpnStart);
        assertEquals("Connected", status(home));
        assertEquals(View.VISIBLE, AppRunner.view(home, R.id.animationView_connected).getVisibility());
        assertEquals(View.GONE, AppRunner.view(home, R.id.animationView_connect).getVisibility());
        assertEquals(R.drawable.onbutton, shadowOf(((ImageView) AppRunner.view(home, R.id.home_fragment_icon)).getDrawable()).getCreatedFromResId());

        // Advancing the clock by two seconds runs the screen's one-second updates twice, so the
        // duration reads 00:00:02.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("00:00:02", AppRunner.text(home.requireView(), R.id.DurationMain));
        // Only the unit is checked, not the figure.
        assertTrue(AppRunner.text(home.requireView(), R.id.down_speed).endsWith("kB/s"));
    }

    @Test
    public void refusedVpnConsentShowsPermissionDenied() {
        fragment_home home = AppRunner.launch();
        // A non-null prepare intent means consent is still needed, so the pick must launch that
        // intent for a result.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        pickServer(home, "France");

        Activity activity = home.requireActivity();
        Intent consent = shadowOf(activity).getNextStartedActivityForResult().intent;
        // RESULT_CANCELED plays a refused consent dialog back into the activity.
        shadowOf(activity).receiveResult(consent, Activity.RESULT_CANCELED, null);
        AppRunner.idle();

        assertEquals("Permission denied", ShadowToast.getTextOfLatestToast());
        assertFalse(MainActivity.vpnStart);
        assertEquals("Not connected", status(home));
    }

    @Test
    public void disconnectAsksToConfirmThenAsksForRatingUntilRated() {
        fragment_home home = AppRunner.launch();
        pickServer(home, "Germany");
        View power = AppRunner.view(home, R.id.home_fragment_icon);

        // First round answers No: the connection must stay up and the status unchanged.
        power.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.tv_no).performClick();
        AppRunner.idle();
        assertTrue(MainActivity.vpnStart);
        assertEquals("Connected", status(home));

        // Second round answers Yes, which disconnects. With no rating stored yet, this should show
        // RatingDialog.
        power.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        AppRunner.idle();
        assertFalse(MainActivity.vpnStart);
        assertEquals("Not connected", status(home));
        DialogFragment rating = (DialogFragment) home.getParentFragmentManager().findFragmentByTag("RatingDialog");
        // Five stars takes the store branch; setRating calls the bar's change listener just as a
        // tap would.
        AppRunner.find(rating.requireDialog().getWindow().getDecorView(), RatingBar.class).setRating(5);
        AppRunner.idle();
        assertTrue(Store.data(home.requireContext()).getBool("rating"));
        Intent store = AppRunner.nextActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertTrue(store.getDataString().endsWith("id=com.bralabex.vpnmaster"));

        // Connecting and disconnecting again: with "rating" now stored, no new rating dialog may
        // appear.
        pickServer(home, "Germany");
        power.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_yes).performClick();
        AppRunner.idle();
        assertNull(home.getParentFragmentManager().findFragmentByTag("RatingDialog"));
    }

    @Test
    public void speedsWhileIkev2ConnectedCountEachSecondOnceAcrossResumes() {
        // strongSwan's engine, not rebuilt here, reports the IKEv2 connection.
        ReflectionHelpers.setStaticField(VpnStateService.class, "state", VpnStateService.State.CONNECTED);
        try {
            // The traffic baseline is 50 KiB before launch and 52 KiB after two pause/resume
            // cycles. One second later the screen must show exactly 2048 bytes as "2" KBs. If
            // resuming stacked extra per-second readers, the same second would be counted again
            // and the figure would differ.
            ShadowTrafficStats.setTotalRxBytes(50 * 1024);
            fragment_home home = AppRunner.launch();
            AppRunner.pauseAndResume();
            AppRunner.pauseAndResume();
            ShadowTrafficStats.setTotalRxBytes(52 * 1024);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

            assertEquals("2", AppRunner.text(home.requireView(), R.id.down_speed));
            assertEquals(" KBs", AppRunner.text(home.requireView(), R.id.down_speed_type));
        } finally {
            // Restored in finally so the forced CONNECTED state cannot leak into later tests in
            // the same process.
            ReflectionHelpers.setStaticField(VpnStateService.class, "state", VpnStateService.State.DISABLED);
        }
    }
}
