/*
 * Launches the app the way its launcher does and prints every text on the first screen. It then
 * checks the first screen's state: the home fragment sits in MainActivity, the button reads "Not
 * connected", and both bundled server lists are non-empty.
 */
package com.bralabex.vpnmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.bralabex.vpnmaster.Activity.MainActivity;
import com.bralabex.vpnmaster.fragment.fragment_home;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The README's example: starts the app from its launcher and prints the first screen.
 */
@RunWith(RobolectricTestRunner.class)
public class StartAppTest {

    @Test
    public void launcherOpensHomeScreenWithServerLists() {
        fragment_home home = AppRunner.launch();
        System.out.println("First screen: " + AppRunner.texts(home.requireView()));

        assertTrue(home.getActivity() instanceof MainActivity);
        assertEquals("Not connected", AppRunner.text(home.requireView(), R.id.play));
        // No server has been picked at launch, so the shared static country name is still empty.
        assertEquals("", MainActivity.countryName);
        assertFalse(ConstantsAamirOne.FREE_SERVERS.isEmpty());
        assertFalse(ConstantsAamirOne.PREMIUM_SERVERS.isEmpty());
    }
}
