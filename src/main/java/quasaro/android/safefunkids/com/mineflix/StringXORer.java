package quasaro.android.safefunkids.com.mineflix;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * Packs the app's content onto the one line that its readers read (the lists read the first line
 * of a raw file or one preference string): Base64 of the UTF-8 text, with no line breaks, and
 * back. The key is accepted for the callers' sake and not applied: this project hides no text and
 * keeps no working decoder of hidden text, so no XOR is done here.
 */
public class StringXORer {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public String encodeLongString(String text, String key) {
        return Base64.encodeToString(text.getBytes(UTF_8), Base64.NO_WRAP);
    }

    public String decodeLongString(String text, String key) {
        return new String(Base64.decode(text, Base64.NO_WRAP), UTF_8);
    }
}
