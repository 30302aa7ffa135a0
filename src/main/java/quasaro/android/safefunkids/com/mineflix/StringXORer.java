package quasaro.android.safefunkids.com.mineflix;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * Packs the app's content onto the one line that its readers read (the lists read the first line
 * of a raw file or one preference string): Base64 of the UTF-8 text, with no line breaks, and
 * back. The key is accepted for the callers' sake and not applied: this project hides no text and
 * keeps no working decoder of hidden text, so no XOR is done here.
 */
public class StringXORer {

    public String encodeLongString(String text, String key) {
        return Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8));
    }

    public String decodeLongString(String text, String key) {
        return new String(Base64.getDecoder().decode(text), StandardCharsets.UTF_8);
    }
}
