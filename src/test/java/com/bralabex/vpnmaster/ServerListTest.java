/*
 * Robolectric tests that drive the server picker from the home screen's location panel through to
 * a connection, with the billing, country-picker and flag stubs standing in for their libraries.
 * Most tests start from openServers, which leaves the home fragment in the home field so the home
 * screen can be read after a pick. Tests share static state: ConstantsAamirOne.FREE_SERVERS,
 * MainActivity.countryName, fragment_home.pay_done and the stub's paid flag. Tests that blank or
 * replace the free list put the saved value back afterwards.
 */
package com.bralabex.vpnmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralabex.vpnmaster.Activity.Change_Server;
import com.bralabex.vpnmaster.Activity.MainActivity;
import com.bralabex.vpnmaster.Activity.Premium_Activity;
import com.bralabex.vpnmaster.billing.PlayBilling;
import com.bralabex.vpnmaster.fragment.fragment_home;
import com.bralabex.vpnmaster.pojo.api_response_pojo;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import ph.talrenor.squareflagselector.SquareFlagSelector;

@RunWith(RobolectricTestRunner.class)
public class ServerListTest {

    /**
     * Set by openServers and by the first test; tests read the home screen's country and connect
     * button through it after picking a server.
     */
    private fragment_home home;

    /**
     * Order matters: launch, click the location panel, open the Change_Server activity from the
     * intent that the click started, then call AppRunner.idle() before any rows are read.
     */
    private Change_Server openServers() {
        home = AppRunner.launch();
        AppRunner.view(home, R.id.location_address_layout).performClick();
        Change_Server servers = AppRunner.open(Change_Server.class, AppRunner.nextActivity());
        AppRunner.idle();
        return servers;
    }

    /**
     * Reads the children the RecyclerView has laid out, not its adapter's items. The list argument
     * is the id of the block holding one recyclerView: free_servers or premium_servers.
     */
    private static List<View> rows(Change_Server servers, int list) {
        RecyclerView recycler = servers.findViewById(list).findViewById(R.id.recyclerView);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < recycler.getChildCount(); i++) {
            rows.add(recycler.getChildAt(i));
        }
        return rows;
    }

    @Test
    public void locationPanelWaitsForServerListsThenShowsFreeAndPremium() {
        home = AppRunner.launch();
        String free = ConstantsAamirOne.FREE_SERVERS;
        // With an empty free list the click shows a toast and starts no activity. The saved value
        // goes back before openServers launches again.
        ConstantsAamirOne.FREE_SERVERS = "";
        AppRunner.view(home, R.id.location_address_layout).performClick();
        assertEquals("Loading servers, please wait", ShadowToast.getTextOfLatestToast());
        assertNull(AppRunner.nextActivity());
        ConstantsAamirOne.FREE_SERVERS = free;

        Change_Server servers = openServers();
        List<View> freeRows = rows(servers, R.id.free_servers);
        List<View> premiumRows = rows(servers, R.id.premium_servers);
        // Each bundled list lays out 4 rows. Free rows hide the vip badge; premium rows show it
        // and their latency.
        assertEquals(4, freeRows.size());
        assertEquals(4, premiumRows.size());
        assertEquals("United States", AppRunner.text(freeRows.get(0), R.id.countryName));
        assertEquals(View.GONE, freeRows.get(0).findViewById(R.id.vip).getVisibility());
        assertEquals("United Kingdom", AppRunner.text(premiumRows.get(0), R.id.countryName));
        assertEquals(View.VISIBLE, premiumRows.get(0).findViewById(R.id.vip).getVisibility());
        assertEquals(View.VISIBLE, premiumRows.get(0).findViewById(R.id.latency).getVisibility());
        assertTrue(((ImageView) freeRows.get(1).findViewById(R.id.countryImage)).getDrawable() != null);
    }

    @Test
    public void pickingFreeServerClosesListAndConnects() {
        Change_Server servers = openServers();
        // Row 1 of the free list is Germany; the click goes to the row's parent_items view, not to
        // its radio button.
        rows(servers, R.id.free_servers).get(1).findViewById(R.id.parent_items).performClick();
        AppRunner.idle();

        assertTrue(servers.isFinishing());
        assertEquals("Germany", MainActivity.countryName);
        assertEquals("Germany", AppRunner.text(home.requireView(), R.id.server_country));
        // The chosen entry's OpenVPN configuration is stored in MainActivity.config and carries
        // that server's remote line.
        assertTrue(MainActivity.config.contains("remote de1.vpn.example 1194"));
        assertEquals("Connected", AppRunner.text(home.requireView(), R.id.play));
    }

    @Test
    public void premiumServerConnectsOnlyAfterPaidPurchase() {
        Change_Server servers = openServers();
        // Premium row 1 is Japan. Without a purchase, the click keeps the list open and starts
        // Premium_Activity.
        View premium = rows(servers, R.id.premium_servers).get(1).findViewById(R.id.radioBtn);
        premium.performClick();
        assertFalse(servers.isFinishing());
        Intent offer = AppRunner.nextActivity();
        assertEquals(Premium_Activity.class.getName(), offer.getComponent().getClassName());

        Premium_Activity shop = AppRunner.open(Premium_Activity.class, offer);
        shop.findViewById(R.id.buy).performClick();
        // The billing stub answers with its static flag, which is false until set, so the first
        // buy fails and pay_done stays false.
        assertEquals("Purchase not completed", ShadowToast.getTextOfLatestToast());
        assertFalse(fragment_home.pay_done);

        // The paid flag is not set back in this class. A second buy then closes the shop, sets
        // pay_done and stores payment_status in the DATA preferences.
        PlayBilling.setPaidForTest(true);
        shop.findViewById(R.id.buy).performClick();
        assertTrue(shop.isFinishing());
        assertTrue(fragment_home.pay_done);
        assertTrue(shop.getSharedPreferences("DATA", Context.MODE_PRIVATE).getBoolean("payment_status", false));

        // The same radio button, clicked now that pay_done is true, closes the list and connects
        // to Japan.
        premium.performClick();
        AppRunner.idle();
        assertTrue(servers.isFinishing());
        assertEquals("Japan", AppRunner.text(home.requireView(), R.id.server_country));
        assertEquals("Connected", AppRunner.text(home.requireView(), R.id.play));
    }

    @Test
    public void freeServersBroadcastRebuildsBothLists() {
        Change_Server servers = openServers();
        RecyclerView.Adapter<?> free = ((RecyclerView) servers.findViewById(R.id.free_servers).findViewById(R.id.recyclerView)).getAdapter();
        RecyclerView.Adapter<?> premium = ((RecyclerView) servers.findViewById(R.id.premium_servers).findViewById(R.id.recyclerView)).getAdapter();

        // The "free_servers" broadcast carries an empty api_response_pojo. Both lists get new
        // adapter objects but keep their 4 rows each.
        LocalBroadcastManager.getInstance(servers).sendBroadcast(new Intent("free_servers").putExtra("bestServer", new api_response_pojo()));
        AppRunner.idle();

        assertNotEquals(free, ((RecyclerView) servers.findViewById(R.id.free_servers).findViewById(R.id.recyclerView)).getAdapter());
        assertNotEquals(premium, ((RecyclerView) servers.findViewById(R.id.premium_servers).findViewById(R.id.recyclerView)).getAdapter());
        assertEquals(4, rows(servers, R.id.free_servers).size());
        assertEquals(4, rows(servers, R.id.premium_servers).size());
    }

    @Test
    public void serverEntryMissingAKeyKeepsTheEntriesBeforeIt() {
        AppRunner.launch();
        String free = ConstantsAamirOne.FREE_SERVERS;
        // The France entry lacks ovpnConfiguration, vpnUserName and vpnPassword. Only Germany is
        // listed, so Japan after it is dropped as well.
        ConstantsAamirOne.FREE_SERVERS = "[{\"serverName\":\"Germany\",\"flag_url\":\"\",\"ovpnConfiguration\":\"c\",\"vpnUserName\":\"u\",\"vpnPassword\":\"p\"},"
                + "{\"serverName\":\"France\",\"flag_url\":\"\"},"
                + "{\"serverName\":\"Japan\",\"flag_url\":\"\",\"ovpnConfiguration\":\"c\",\"vpnUserName\":\"u\",\"vpnPassword\":\"p\"}]";
        try {
            // The activity is opened with an empty Intent, without the home screen's click.
            Change_Server servers = AppRunner.open(Change_Server.class, new Intent());
            AppRunner.idle();
            List<View> rows = rows(servers, R.id.free_servers);
            assertEquals(1, rows.size());
            assertEquals("Germany", AppRunner.text(rows.get(0), R.id.countryName));
        } finally {
            ConstantsAamirOne.FREE_SERVERS = free;
        }
    }

    @Test
    public void premiumListLoadsWhileFreeListIsEmpty() {
        AppRunner.launch();
        String free = ConstantsAamirOne.FREE_SERVERS;
        // An empty free list gives 0 free rows but leaves the premium list at 4.
        ConstantsAamirOne.FREE_SERVERS = "";
        try {
            Change_Server servers = AppRunner.open(Change_Server.class, new Intent());
            AppRunner.idle();
            assertEquals(0, rows(servers, R.id.free_servers).size());
            assertEquals(4, rows(servers, R.id.premium_servers).size());
        } finally {
            ConstantsAamirOne.FREE_SERVERS = free;
        }
    }

    @Test
    public void highlightedRowIsCheckedAndRecoloured() {
        Change_Server servers = openServers();
        RecyclerView recycler = servers.findViewById(R.id.free_servers).findViewById(R.id.recyclerView);
        RecyclerView.ViewHolder row = recycler.findViewHolderForAdapterPosition(0);
        // highlightSelectedItem is called on the adapter by reflection with the holder at position
        // 0. ClassParameter takes the holder's runtime class as the parameter type.
        ReflectionHelpers.callInstanceMethod(recycler.getAdapter(), "highlightSelectedItem", ClassParameter.from(row.getClass(), row));

        int textColor = servers.getColor(R.color.text_color);
        assertTrue(((RadioButton) row.itemView.findViewById(R.id.radioBtn)).isChecked());
        assertEquals(textColor, ((TextView) row.itemView.findViewById(R.id.latency)).getCurrentTextColor());
    }

    @Test
    public void unknownCountryNameFallsBackToUsFlag() {
        openServers();
        LocalBroadcastManager manager = LocalBroadcastManager.getInstance(home.requireContext());
        // The picker stub returns null for a name that is no country's. Home then shows "USA_1"
        // and an error toast.
        manager.sendBroadcast(new Intent("custom-message").putExtra("ValueId", "Atlantis"));
        AppRunner.idle();
        assertEquals("USA_1", AppRunner.text(home.requireView(), R.id.server_country));
        assertEquals("Can't connect, please try again", ShadowToast.getTextOfLatestToast());

        manager.sendBroadcast(new Intent("custom-message").putExtra("ValueId", "Netherlands"));
        AppRunner.idle();
        assertEquals("Netherlands", AppRunner.text(home.requireView(), R.id.server_country));
        // The picker stub compares names ignoring case, so "netherlands" finds the app's flag_nl
        // drawable.
        assertEquals(R.drawable.flag_nl, Change_Server.countryFlagPickerScreen.getCountryByName("netherlands").getFlag());
    }

    @Test
    public void squareFlagCodeResolvesToShippedDrawable() {
        Context context = AppRunner.launch().requireContext();
        SquareFlagSelector selector = new SquareFlagSelector();
        // The selector stub tries the lowercased code, then "ic_" plus it, then ic_default. For
        // example, "In" becomes ic_in and "Zz" becomes ic_default.
        assertEquals("ge", context.getResources().getResourceEntryName(selector.getFlagDrawable("Ge")));
        assertEquals("ic_in", context.getResources().getResourceEntryName(selector.getFlagDrawable("In")));
        assertEquals("ic_default", context.getResources().getResourceEntryName(selector.getFlagDrawable("Zz")));
        assertTrue(context.getDrawable(selector.getFlagDrawable("Ge")) != null);
    }
}
