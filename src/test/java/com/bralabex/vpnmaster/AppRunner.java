package com.bralabex.vpnmaster;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bralabex.vpnmaster.Activity.MainActivity;
import com.bralabex.vpnmaster.Activity.SplashScreen;
import com.bralabex.vpnmaster.billing.PlayBilling;
import com.bralabex.vpnmaster.fragment.fragment_home;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowVpnService;
import org.robolectric.util.ReflectionHelpers;
import org.strongswan.android.logic.VpnStateService;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app as Android would, and reads what a screen shows.
 */
public final class AppRunner {

    private static ActivityController<MainActivity> main;

    private AppRunner() {
    }

    /**
     * Launches SplashScreen, follows it to MainActivity and returns the home screen.
     */
    public static fragment_home launch() {
        MainActivity.countryName = "";
        MainActivity.vpnStart = false;
        fragment_home.pay_done = false;
        PlayBilling.setPaidForTest(false);
        ShadowVpnService.setPrepareResult(null);
        // Earlier tests' screens are never destroyed and keep their receivers; each test starts
        // with a new manager.
        ReflectionHelpers.setStaticField(LocalBroadcastManager.class, "mInstance", null);
        Application app = RuntimeEnvironment.getApplication();
        // Android hands the bound service's binder to the connection; Robolectric needs it given.
        VpnStateService strongswan = Robolectric.setupService(VpnStateService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, VpnStateService.class), strongswan.onBind(null));
        Robolectric.buildActivity(SplashScreen.class).setup();
        main = Robolectric.buildActivity(MainActivity.class, nextActivity()).setup();
        idle();
        shadowOf(app).clearStartedServices();
        return home();
    }

    /**
     * The home screen that MainActivity shows now, after any recreate().
     */
    public static fragment_home home() {
        return (fragment_home) main.get().getSupportFragmentManager().getFragments().get(0);
    }

    /**
     * Leaves MainActivity and comes back to it.
     */
    public static void pauseAndResume() {
        main.pause().resume();
    }

    public static Intent nextActivity() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static View view(Fragment fragment, int id) {
        return fragment.requireView().findViewById(id);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * The first view of the type under the view, or null.
     */
    public static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Every text shown under the view, in layout order.
     */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() == View.VISIBLE) {
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                texts.add(((TextView) view).getText().toString());
            }
            if (view instanceof ViewGroup) {
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                    texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
                }
            }
        }
        return texts;
    }
}
