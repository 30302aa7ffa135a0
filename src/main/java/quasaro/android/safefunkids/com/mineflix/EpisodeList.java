/*
 * Keeps one process-wide list of all episodes, read once when it is first requested. The text
 * comes from a stored preference when one exists, or else from the first line of a bundled raw
 * resource. It is decoded with a key from StringCollector and split into lines, and each line
 * becomes an Episode.
 */
package quasaro.android.safefunkids.com.mineflix;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class EpisodeList {
    private static final String TAG = "EpisodeList";

    /**
     * Created lazily by get with the application context, so the list does not hold on to an
     * activity.
     */
    private static EpisodeList sEpisodeList;
    private Context mAppContext;

    private ArrayList<Episode> mEpisodes;

    private EpisodeList(Context appContext) {
        mAppContext = appContext;
        mEpisodes = new ArrayList<Episode>();
        readEpisodes();
    }

    public static EpisodeList get(Context c) {
        if (sEpisodeList == null) {
            sEpisodeList = new EpisodeList(c.getApplicationContext());
        }
        return(sEpisodeList);
    }

    public ArrayList<Episode> getEpisodes() {
        return(mEpisodes);
    }

    public void readEpisodes() {
        InputStream inputStream;
        SharedPreferences preferences;
        String encodedText = null;
        BufferedReader bufferedReader;

        preferences = mAppContext.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        encodedText = preferences.getString("pref_episode_content_key", null);
        // Only the first line of the resource is read, so the encoded list must sit on a single
        // line.
        if (encodedText == null) {
            // Fall back to the bundled episode list
            inputStream = mAppContext.getResources().openRawResource(R.raw.mineflix_episodes);
            bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            try {
                encodedText = bufferedReader.readLine();
            } catch (IOException e) {
                e.printStackTrace();
                // A read failure leaves the list empty; the finally block still closes the reader.
                return;
            }
            finally {
                try {
                    bufferedReader.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        StringXORer stringXORer = new StringXORer();
        String key = StringCollector.get(mAppContext).getString2();
        String decoded = stringXORer.decodeLongString(encodedText, key);
        // split into lines and create episode objects
        Episode episode;
        // Each line becomes one Episode, and a malformed line still adds an empty episode; calling
        // readEpisodes again appends to the existing list rather than replacing it.
        String[] episodeList = decoded.split("\n");
        for (String episodeLine:episodeList)
        {
            episode = new Episode(episodeLine);
            mEpisodes.add(episode);
        }
    }

    public Episode findEpisodeById(String id) {
        Episode episode;
        for (int i = 0; i < mEpisodes.size(); i++) {
            episode = mEpisodes.get(i);
            if (episode.getID().compareTo(id) == 0) {
                return(episode);
            }
        }
        // If we get here, the requested episode id was not found
        Log.d(TAG, "episode " + id + " not found");
        // An unknown ID returns a new empty episode rather than null, so callers get an empty ID
        // and title and a zero duration.
        episode = new Episode();
        return(episode);
    }
}
