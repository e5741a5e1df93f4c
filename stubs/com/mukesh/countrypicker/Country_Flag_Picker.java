package com.mukesh.countrypicker;

import android.content.Context;

import com.mukesh.countrypicker.listeners.Country_Picker_Listener_Interface;

import java.util.Locale;

/**
 * Replacement for the country picker library: finds a country by its English name among the ISO
 * countries; its flag is the app's drawable flag_&lt;code&gt; (0 where the app ships none).
 */
public class Country_Flag_Picker {

    private final Context context;

    private Country_Flag_Picker(Context context) {
        this.context = context;
    }

    /**
     * Null for a name that is no country's.
     */
    public Country_Names getCountryByName(String name) {
        for (String code : Locale.getISOCountries()) {
            if (new Locale("", code).getDisplayCountry(Locale.ENGLISH).equalsIgnoreCase(name)) {
                return new Country_Names(context.getResources().getIdentifier(
                        "flag_" + code.toLowerCase(Locale.ROOT), "drawable", context.getPackageName()));
            }
        }
        return null;
    }

    public static class Builder {
        private Context context;

        public Builder with(Context context) {
            this.context = context;
            return this;
        }

        // The picker shows no list here, so no selection ever reaches the listener.
        public Builder listener(Country_Picker_Listener_Interface listener) {
            return this;
        }

        public Country_Flag_Picker build() {
            return new Country_Flag_Picker(context);
        }
    }
}
