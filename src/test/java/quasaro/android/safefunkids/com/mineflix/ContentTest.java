/*
 * Checks content through the app's lists: the bundled content as read at start-up, content fetched
 * from a local HTTPS host reached through the JVM's proxy settings, a host answering 204, and the
 * conversion of the raw files into packed preferences and files. The fetch tests start a
 * ContentHost, point the proxy at it and stop it in finally.
 */
package quasaro.android.safefunkids.com.mineflix;

import com.sun.net.httpserver.HttpHandler;

import org.junit.Test;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import host.ContentHost;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ContentTest extends AppCase {

    @Test
    public void bundledContentLoadsThroughTheLists() {
        // Starting the activity loads the bundled content into the lists.
        start();
        List<String> episodes = new ArrayList<String>();
        for (Episode episode : ChannelList.findChannelEpisodes("ch_build", app))
            episodes.add(episode.getTitle() + " " + episode.getDuration());
        assertEquals(Arrays.asList("First House 600", "Castle Walls 1500", "Redstone Lamp 240"), episodes);
        assertEquals("CaptainCraft", ChannelList.get(app).getChannelByID("ch_build").getYouTuber());

        Censor censor = CensorList.get(app).findCensorById("ep_sr1");
        // The ep_sr1 censor covers 58 through 66 inclusive; 57 and 67 check both edges.
        assertTrue(censor.isTimeCensored(58) && censor.isTimeCensored(66));
        assertFalse(censor.isTimeCensored(57) || censor.isTimeCensored(67));
        assertFalse(CensorList.get(app).findCensorById("ep_oc1").isTimeCensored(60));

        assertEquals("ep_bb3", NewContentList.get(app).getNewContents().get(0).getID());
        assertFalse(NewContentList.get(app).isEpisodeNew("ep_bb3"));
    }

    @Test
    public void fetchedContentIsStoredAndShownFromTheNextStart() throws Exception {
        // Serves the files under stubs/contenthost for every request that goes through the proxy.
        ContentHost host = serve(ContentHost.files(new File("stubs/contenthost")));
        try {
            start();
            // The fetch completes asynchronously, so this polls for up to 200 times 50 ms, ten
            // seconds, until the new-content version is stored.
            for (int i = 0; i < 200 && prefs.getInt("pref_new_content_version_key", 0) == 0; i++)
                Thread.sleep(50);
            assertEquals("true", prefs.getString("pref_ad_boolean", null));
            assertEquals(2, prefs.getInt("pref_content_version_key", 0));
            assertEquals(2, prefs.getInt("pref_profanity_version_key", 0));
            assertEquals(2, prefs.getInt("pref_new_content_version_key", 0));

            // Clearing the singletons before restarting makes the lists reload from the stored,
            // fetched content.
            resetSingletons();
            MineFlixTopActivity activity = start();
            assertEquals(Arrays.asList("Art Corner", "Block Builders", "Farm Pals", "Ocean Friends", "Space Rangers"),
                    rows(list(activity), R.id.channel_list_item_titleTextView));
            assertEquals("Tractor Day", EpisodeList.get(app).findEpisodeById("ep_fp2").getTitle());
            assertTrue(CensorList.get(app).findCensorById("ep_fp2").isTimeCensored(30));
            assertEquals("ep_fp2", NewContentList.get(app).getNewContents().get(3).getID());

            // A second fetch from the same host must leave this stored value as it is.
            prefs.edit().putString("pref_channel_content_key", "kept").commit();
            new FileFetcher(app).fetchFiles();
            assertEquals("kept", prefs.getString("pref_channel_content_key", null));
        } finally {
            host.stop();
        }
    }

    @Test
    public void anAnswerOtherThanOkStoresNothingAndDoesNotCrash() throws Exception {
        ContentHost host = serve(exchange -> {
            // Status 204 with length -1 sends no body.
            exchange.sendResponseHeaders(204, -1);
            exchange.close();
        });
        try {
            new FileFetcher(app).fetchFiles();
            assertFalse(prefs.contains("pref_ad_boolean"));
        } finally {
            host.stop();
        }
    }

    /** Points this JVM's HTTPS proxy at a content host stand-in and trusts its certificate. */
    private static ContentHost serve(HttpHandler handler) throws Exception {
        // Port 0 lets the host choose a free port, which the proxy properties then use.
        ContentHost host = ContentHost.start(0, handler);
        // These system properties apply to the whole JVM and stay set after the host stops.
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(host.getPort()));
        HttpsURLConnection.setDefaultSSLSocketFactory(ContentHost.context().getSocketFactory());
        return host;
    }

    @Test
    public void convertNewFilesStoresEachRawFilePacked() throws Exception {
        // Stores each raw file's content packed, both in preferences and in a private file.
        new FileFetcher(app).convertNewFiles();
        String[] keys = { "pref_channel_content_key", "pref_episode_content_key", "pref_new_content_key", "pref_profanity_key" };
        String[] files = { "mineflix_channels", "mineflix_episodes", "mineflix_new_content", "mineflix_profanity" };
        for (int i = 0; i < keys.length; i++) {
            int id = app.getResources().getIdentifier(files[i], "raw", app.getPackageName());
            // Only the first line of each raw file is compared, as that is the line the lists
            // read.
            String raw = new BufferedReader(new InputStreamReader(app.getResources().openRawResource(id))).readLine();
            String stored = prefs.getString(keys[i], null);
            assertEquals(raw, new StringXORer().decodeLongString(stored, ""));
            // readFile ends every line with a newline, so the file holds the packed string as a
            // single line.
            assertEquals(stored + "\n", readFile(files[i] + ".txt"));
        }
    }
}
