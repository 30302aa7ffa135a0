package quasaro.android.safefunkids.com.mineflix;

import android.content.Context;

/**
 * Singleton that would hand out the app's hidden strings: the billing key (getString1) and the
 * content key (getString2). This project keeps no hidden strings, so both are empty.
 */
public class StringCollector {
    private static StringCollector sStringCollector;

    private StringCollector() {
    }

    public static StringCollector get(Context c) {
        if (sStringCollector == null) {
            sStringCollector = new StringCollector();
        }
        return sStringCollector;
    }

    public String getString1() {
        return "";
    }

    public String getString2() {
        return "";
    }
}
