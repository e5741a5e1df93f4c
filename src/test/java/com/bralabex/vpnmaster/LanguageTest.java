package com.bralabex.vpnmaster;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;

import android.app.Dialog;

import androidx.fragment.app.DialogFragment;

import com.bralabex.vpnmaster.fragment.fragment_home;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LanguageTest {

    @After
    public void english() {
        LocaleHelper.setLocale(RuntimeEnvironment.getApplication(), "en");
    }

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
        assertNotSame(home, rebuilt);
        assertEquals("No conectado", AppRunner.text(rebuilt.requireView(), R.id.play));
    }

    @Test
    public void closeKeepsLanguage() {
        fragment_home home = AppRunner.launch();
        openLanguages(home).findViewById(R.id.close).performClick();
        AppRunner.idle();
        assertEquals("Not connected", AppRunner.text(home.requireView(), R.id.play));
    }
}
