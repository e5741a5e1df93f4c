/*
 * Robolectric tests of the language chooser on the home screen. A choice is expected to rebuild
 * the activity, so the tests fetch the new home fragment through AppRunner.home() and check its
 * texts and its broadcast receiver. Closing the chooser must leave the screen unchanged. After
 * each test the app is switched back to English so that Locale.getDefault() does not carry Spanish
 * into later tests.
 */
package com.bralabex.vpnmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import androidx.fragment.app.DialogFragment;

import com.bralabex.vpnmaster.fragment.fragment_home;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowVpnService;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @After
    public void english() {
        LocaleHelper.setLocale(RuntimeEnvironment.getApplication(), "en");
    }

    /**
     * The chooser is a DialogFragment in the home fragment's child manager under the tag
     * "LanguageDialog". Idling first lets the show transaction run before the lookup.
     */
    private static Dialog openLanguages(fragment_home home) {
        AppRunner.view(home, R.id.lang).performClick();
        AppRunner.idle();
        return ((DialogFragment) home.getChildFragmentManager().findFragmentByTag("LanguageDialog")).requireDialog();
    }

    @Test
    public void choosingSpanishRebuildsHomeScreenInSpanish() {
        fragment_home home = AppRunner.launch();
        openLanguages(home).findViewById(R.id.es).performClick();
        AppRunner.idle();

        fragment_home rebuilt = AppRunner.home();
        // A different instance shows the activity was recreated rather than relabelled in place.
        assertNotSame(home, rebuilt);
        assertEquals("No conectado", AppRunner.text(rebuilt.requireView(), R.id.play));
    }

    @Test
    public void rebuiltHomeScreenAloneTakesServerPicks() {
        fragment_home home = AppRunner.launch();
        HomeScreenTest.pickServer(home, "Germany");
        openLanguages(home).findViewById(R.id.es).performClick();
        AppRunner.idle();

        // Consent is made pending only now, so any PREPARE intent that starts must come from the
        // rebuilt screen handling the new pick.
        ShadowVpnService.setPrepareResult(new Intent("android.net.vpn.PREPARE"));
        fragment_home rebuilt = AppRunner.home();
        HomeScreenTest.pickServer(rebuilt, "France");
        Activity activity = rebuilt.requireActivity();
        assertEquals("android.net.vpn.PREPARE", shadowOf(activity).getNextStartedActivityForResult().intent.getAction());
        assertEquals("France", AppRunner.text(rebuilt.requireView(), R.id.server_country));
        // Exactly one receiver for the server broadcast: the old home screen's must be gone, or a
        // pick would be handled twice.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(new Intent(fragment_home.BROADCAST_ACTION)).size());
    }

    @Test
    public void closeKeepsLanguage() {
        fragment_home home = AppRunner.launch();
        openLanguages(home).findViewById(R.id.close).performClick();
        AppRunner.idle();
        assertEquals("Not connected", AppRunner.text(home.requireView(), R.id.play));
    }
}
