/*
 * Robolectric tests of the connected, disconnected, speed, no-internet and about screens, and of
 * the helpers formatFileSize, getPositionByRate and the session timer. Before each test an
 * in-process HTTP server starts on a free port and Setting.speedTestUrl is pointed at it, so speed
 * tests measure real local transfers; the server stops after each test. The screens read the
 * chosen server from shared_prefrence, which storeBestServer fills with a record built by Gson.
 * Time-dependent checks advance the main looper instead of sleeping, except where the speed test's
 * network threads must finish.
 */
package com.bralabex.vpnmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.bralabex.vpnmaster.Activity.AboutFragment;
import com.bralabex.vpnmaster.Activity.ConnectActvity;
import com.bralabex.vpnmaster.Activity.Disconnect_Actvity;
import com.bralabex.vpnmaster.Activity.SpeedActivity;
import com.bralabex.vpnmaster.SharedPref.Setting;
import com.bralabex.vpnmaster.cache.shared_prefrence;
import com.bralabex.vpnmaster.fragment.fragment_home;
import com.bralabex.vpnmaster.pojo.api_response_pojo;
import com.bralabex.vpnmaster.utility.connection_time_vpn;
import com.google.gson.Gson;
import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTrafficStats;

@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private HttpServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    // A speed test file on this machine: GET sends 256 KiB, POST reads what is sent.
    @Before
    public void speedTestServer() throws Exception {
        // Port 0 lets the system pick a free port; the port actually bound is read back below to
        // build the URL.
        server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/file", exchange -> {
            // The request body is drained first, so an upload is fully received before the reply
            // goes out.
            try (InputStream in = exchange.getRequestBody()) {
                in.readAllBytes();
            }
            // GET is answered with 256 KiB of zeros for the download; any other method, such as
            // the upload POST, gets an empty body.
            byte[] body = exchange.getRequestMethod().equals("GET") ? new byte[256 * 1024] : new byte[0];
            // For HttpServer, -1 means no body and 0 would mean chunked encoding, so empty replies
            // must pass -1.
            exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        Setting.speedTestUrl = "http://localhost:" + server.getAddress().getPort() + "/file";
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Built from JSON shaped like an API record, for example country "Germany" with server_ip
     * vpn.example and an empty city.
     */
    private static void storeBestServer(String country) {
        shared_prefrence.storeValueToPreference(shared_prefrence.bestServer_after_calculation,
                new Gson().fromJson("{\"server_ip\":\"vpn.example\",\"country\":\"" + country + "\",\"city\":\"\"}", api_response_pojo.class));
    }

    /**
     * Polls up to 200 times at 20 ms, about 4 s, idling the looper each time so posted UI updates
     * land. It gives up quietly after that and leaves the check to the caller.
     */
    private static void waitForText(TextView view) throws InterruptedException {
        for (int i = 0; i < 200 && view.getText().length() == 0; i++) {
            Thread.sleep(20);
            AppRunner.idle();
        }
    }

    @Test
    public void connectedScreenShowsServerDurationAndTraffic() {
        AppRunner.launch();
        storeBestServer("Germany");
        // Starting counters: 1536 bytes received and 500 sent.
        ShadowTrafficStats.setTotalRxBytes(1536);
        ShadowTrafficStats.setTotalTxBytes(500);
        ConnectActvity screen = AppRunner.open(ConnectActvity.class, new Intent());
        View root = screen.getWindow().getDecorView();
        // Robolectric reports the window GONE, where Android shows it: the chronometer runs only
        // in a visible window.
        root.dispatchWindowVisibilityChanged(View.VISIBLE);

        assertEquals("Germany", AppRunner.text(root, R.id.connection_county_name));
        // The flag follows the stored country: Germany maps to flag_de.
        assertEquals(R.drawable.flag_de, shadowOf(((ImageView) screen.findViewById(R.id.image_connected)).getDrawable()).getCreatedFromResId());
        // Opening the screen is expected to start the session timer service.
        assertEquals(connection_time_vpn.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        // 3724.5 s is 1 h 2 min 4.5 s; the extra second below brings it to 3725.5 s, which the
        // screen shows as 01h:02m:05s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3724_500));
        // Adds 3 MiB received in the next second, which shows as "3 MBs". Sent bytes stay at 500,
        // so upload shows "0 bytes" for that second.
        ShadowTrafficStats.setTotalRxBytes(1536 + 3 * 1024 * 1024);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("01h:02m:05s", AppRunner.text(root, R.id.Duration));
        assertEquals("3 MBs", AppRunner.text(root, R.id.connection_download_speed_KB));
        assertEquals("0 bytes", AppRunner.text(root, R.id.connection_upload_speed_KB));

        // The toolbar back button must finish the screen.
        screen.findViewById(R.id.toolbar_back_button).performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void connectedScreenStopsCountingTrafficOnceDestroyed() {
        AppRunner.launch();
        ShadowTrafficStats.setTotalRxBytes(1024);
        ActivityController<ConnectActvity> screen = Robolectric.buildActivity(ConnectActvity.class, new Intent()).setup();
        TextView download = screen.get().findViewById(R.id.connection_download_speed_KB);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        String shown = download.getText().toString();

        // After destroy no update may reach the view: raising received bytes to 8192 and idling
        // one second must leave the text as it was.
        screen.pause().stop().destroy();
        ShadowTrafficStats.setTotalRxBytes(8192);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(shown, download.getText().toString());
    }

    @Test
    public void disconnectedScreenShowsSessionServerAndMeasuredSpeeds() throws Exception {
        AppRunner.launch();
        storeBestServer("Japan");
        AppRunner.open(ConnectActvity.class, new Intent());
        // The timer service is built from the intent the screen actually started, and its
        // lifecycle is then driven by hand.
        ServiceController<connection_time_vpn> timer = Robolectric.buildService(connection_time_vpn.class, shadowOf(app).getNextStartedService());
        timer.create().startCommand(0, 1);
        // 65.5 s pass, but the per-second tick last stored ending_time at 65 s. The disconnected
        // screen is opened before timer.destroy() below, so it sees 65 s and shows 00h:01m:05s,
        // not the 66 s that 65.5 would round to.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(65_500));

        Disconnect_Actvity screen = AppRunner.open(Disconnect_Actvity.class, new Intent());
        // Opening the disconnected screen is expected to stop the timer service.
        assertEquals(connection_time_vpn.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        timer.destroy();
        View root = screen.getWindow().getDecorView();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.dis_linear_value).getVisibility());
        assertEquals("00h:01m:05s", AppRunner.text(root, R.id.Duration));
        assertEquals("Japan", AppRunner.text(root, R.id.disconnected_county_name));

        waitForText(screen.findViewById(R.id.disconnected_upload_speed));
        // Speeds follow formatFileSize: two decimals, with a kb/s or mb/s unit once the value
        // passes 1024.
        assertTrue(AppRunner.text(root, R.id.disconnected_download_speed).matches("\\d+\\.\\d\\d( kb/s| mb/s)?"));
        assertTrue(AppRunner.text(root, R.id.disconnected_upload_speed).matches("\\d+\\.\\d\\d( kb/s| mb/s)?"));

        RatingBar rating = screen.findViewById(R.id.ratingbar);
        // Two stars takes the email branch. The started intent carries the email intent in
        // EXTRA_INTENT, as a chooser does, addressed to Setting.email.
        rating.setRating(2);
        Intent email = shadowOf(screen).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Setting.email, email.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        rating.setRating(5);
        assertTrue(shadowOf(screen).getNextStartedActivity().getDataString().contains("details?id=com.bralabex.vpnmaster"));
    }

    @Test
    public void sessionTimerIsEmptyBeforeASession() {
        // Both ends are cleared, as in a fresh process, so getTimer_value must return null.
        connection_time_vpn.starting_time = null;
        connection_time_vpn.ending_time = null;
        assertNull(connection_time_vpn.getTimer_value());
    }

    @Test
    public void speedMeterOpensSpeedTest() throws Exception {
        fragment_home home = AppRunner.launch();
        // The meter click should start SpeedActivity; the screen is then built from that started
        // intent.
        AppRunner.view(home, R.id.metermain).performClick();
        SpeedActivity speed = AppRunner.open(SpeedActivity.class, AppRunner.nextActivity());

        waitForText(speed.findViewById(R.id.speed_upload));
        View root = speed.getWindow().getDecorView();
        assertTrue(AppRunner.text(root, R.id.speed_download).matches("\\d+\\.\\d\\d( kb/s| mb/s)?"));
        assertTrue(AppRunner.text(root, R.id.speed_upload).matches("\\d+\\.\\d\\d( kb/s| mb/s)?"));
    }

    @Test
    public void noInternetAndAboutShowTheirLayouts() {
        AppRunner.launch();
        View noInternet = AppRunner.open(NoInternetActivity.class, new Intent()).getWindow().getDecorView();
        assertTrue(AppRunner.texts(noInternet).contains("No internet connection"));

        AboutFragment about = new AboutFragment();
        // commitNow runs the replace at once, so the fragment's view exists for the check.
        AppRunner.home().getParentFragmentManager().beginTransaction().replace(android.R.id.content, about).commitNow();
        assertEquals("A free VPN: pick a server and connect.", ((TextView) about.requireView()).getText().toString());
    }

    @Test
    public void fileSizesStepUpBy1024() {
        Disconnect_Actvity format = new Disconnect_Actvity();
        // Values up to 1024 show without a unit, so 1024 gives "1024.00". Above that the value is
        // divided by 1024: 1536 gives "1.50 kb/s", and 2 MiB is divided twice to give "2.00 mb/s".
        assertEquals("512.00", format.formatFileSize(512));
        assertEquals("1024.00", format.formatFileSize(1024));
        assertEquals("1.50 kb/s", format.formatFileSize(1536));
        assertEquals("2.00 mb/s", format.formatFileSize(2 * 1024 * 1024));
    }

    @Test
    public void rateMapsOntoDialSegments() {
        Disconnect_Actvity dial = new Disconnect_Actvity();
        // Rates map piecewise onto dial positions: 0.5 gives 15 and 1 gives 30, then 5 gives 60,
        // 20 gives 120, 40 gives 165, 75 gives 210 and 100 gives 240. Anything above 100, such as
        // 150, gives 0.
        assertEquals(15, dial.getPositionByRate(0.5f));
        assertEquals(30, dial.getPositionByRate(1));
        assertEquals(60, dial.getPositionByRate(5));
        assertEquals(120, dial.getPositionByRate(20));
        assertEquals(165, dial.getPositionByRate(40));
        assertEquals(210, dial.getPositionByRate(75));
        assertEquals(240, dial.getPositionByRate(100));
        assertEquals(0, dial.getPositionByRate(150));
    }
}
