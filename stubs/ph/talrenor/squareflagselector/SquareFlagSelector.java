package ph.talrenor.squareflagselector;

import java.util.Locale;

/**
 * Replacement for the square flag library: the drawable that its R names for a country code.
 */
public class SquareFlagSelector {

    /**
     * The code's drawable, in any case; R names a code that is a Java keyword with "ic_" before
     * it, and gives ic_default to a code that it does not name.
     */
    public int getFlagDrawable(String code) {
        String name = code.toLowerCase(Locale.ROOT);
        for (String field : new String[]{name, "ic_" + name, "ic_default"}) {
            try {
                return R.drawable.class.getField(field).getInt(null);
            } catch (NoSuchFieldException | IllegalAccessException e) {
                // try the next name
            }
        }
        return 0;
    }
}
