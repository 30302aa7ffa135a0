/*
 * Keeps an in-memory list of playback progress per episode, sorted by episode ID, and mirrors it
 * to a private app file with one EpisodeProgress.toString line per entry. A single shared instance
 * is created lazily by get and loads the file once when it is built. After that, each
 * setEpisodeProgress or clearAllProgress call rewrites the whole file. Lookups scan the list
 * linearly for an exact ID match. The percentage query combines the stored value with the
 * episode's duration from EpisodeList.
 */
package quasaro.android.safefunkids.com.mineflix;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class EpisodeProgressList {

    private static final String TAG        = "EpisodeProgressList";
    private static final String FILENAME   = "episode_progress.txt";
    /**
     * The one shared instance, built on the first call to get and reused after that.
     */
    private static       EpisodeProgressList  sEpisodeProgressList;

    /**
     * Kept in ascending episode-ID order by setEpisodeProgress. The file is written in list order,
     * so reloading it keeps the order.
     */
    private ArrayList<EpisodeProgress> mEpisodeProgresses;
    private Context mAppContext;

    private EpisodeProgressList(Context appContext) {
        mAppContext = appContext;
        mEpisodeProgresses = new ArrayList<>();
        // Any load failure is only logged, so construction always succeeds, possibly with an empty
        // or partly filled list.
        try {
            loadEpisodeProgressList();
        }
        catch (Exception e) {
            Log.d(TAG, "Error loading episode progress list.");
        }
    }

    public static EpisodeProgressList get(Context context) {
        if (sEpisodeProgressList == null) {
            // The application context is stored so the long-lived instance keeps no reference to
            // the caller's short-lived context.
            sEpisodeProgressList = new EpisodeProgressList(context.getApplicationContext());
        }
        return sEpisodeProgressList;
    }

    /**
     * Appends each parsed line to the current list without clearing it first. Lines whose parsed
     * episode ID is empty are dropped. A missing file, as on first run, is logged and leaves the
     * list unchanged.
     */
    public void loadEpisodeProgressList() throws IOException {
        BufferedReader reader = null;
        try {
            InputStream in = mAppContext.openFileInput(FILENAME);
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null) {
                EpisodeProgress ep = new EpisodeProgress(line);
                if (ep.getEpisodeID().length() > 0) {
                    mEpisodeProgresses.add(ep);
                }
            }
        } catch (FileNotFoundException e) {
            Log.d(TAG, "File: " + FILENAME + " NOT FOUND.");
        } finally {
            if (reader != null)
                reader.close();
        }
    }

    /**
     * Overwrites the file, since MODE_PRIVATE does not append. Every entry is followed by a
     * newline, which is the same line form that load reads back with readLine.
     */
    public void saveEpisodeProgressList() throws IOException {
        BufferedWriter writer = null;
        try {
            OutputStream out = mAppContext
                    .openFileOutput(FILENAME, Context.MODE_PRIVATE);
            writer = new BufferedWriter(new OutputStreamWriter(out));
            for (int i = 0; i < mEpisodeProgresses.size(); i++) {
                writer.write(mEpisodeProgresses.get(i).toString() + "\n");
            }
        } catch (FileNotFoundException e) {
            Log.d(TAG, "File: " + FILENAME + " CAN NOT BE OPENED.");
        } finally {
            if (writer != null)
                writer.close();
        }
    }

    /**
     * Returns the index of the first entry whose ID compares equal to episodeID, or -1 when there
     * is none.
     */
    private int findEpisodeIndex(String episodeID) {
        for (int i = 0; i < mEpisodeProgresses.size(); i++) {
            if (mEpisodeProgresses.get(i).getEpisodeID().compareTo(episodeID) == 0) {
                return i;
            }
        }
        return (-1);
    }

    public void setEpisodeProgress(String episodeID, long episodeProgress) {
        int episodePosition = findEpisodeIndex(episodeID);

        if (episodePosition >= 0) {
            // Found episode - update
            mEpisodeProgresses.get(episodePosition).setEpisodeProgress(episodeProgress);
        }
        else {
            // Create the progress.  Add in alphabetical position.
            for (episodePosition = 0; episodePosition < mEpisodeProgresses.size(); episodePosition++) {
                // Stops at the first ID that sorts after the new one. For example, with "a" and
                // "c" stored and "b" new, the loop stops at index 1, so "b" goes between them. If
                // no stored ID is larger, the index ends at size() and the entry is appended.
                if (mEpisodeProgresses.get(episodePosition).getEpisodeID().compareTo(episodeID) > 0) {
                    break;
                }
            }
            EpisodeProgress ep = new EpisodeProgress(episodeID, episodeProgress);
            mEpisodeProgresses.add(episodePosition, ep);
        }
        // Every change is saved at once. A save failure is only logged, so memory and file can
        // differ until the next successful save.
        try {
            saveEpisodeProgressList();
        }
        catch (Exception e) {
            Log.d(TAG, "Error saving episode progress list.");
        }
    }

    /**
     * Empties the list and then writes an empty file.
     */
    public void clearAllProgress() {
        mEpisodeProgresses.clear();
        try {
            saveEpisodeProgressList();
        }
        catch (Exception e) {
            Log.d(TAG, "Error saving episode progress list.");
        }
    }

    public long getEpisodeProgress(String episodeID) {
        // An unknown episode returns 0, the same result as a stored progress of zero.
        long episodeProgress = 0;
        int episodePosition = findEpisodeIndex(episodeID);

        if (episodePosition >= 0) {
            episodeProgress = mEpisodeProgresses.get(episodePosition).getEpisodeProgress();
        }
        return episodeProgress;
    }

    public int getEpisodeProgressPercentage(String episodeID) {
        int episodeProgress = 0;
        int episodePosition = findEpisodeIndex(episodeID);

        if (episodePosition >= 0) {
            long rawProgress = mEpisodeProgresses.get(episodePosition).getEpisodeProgress();

            // Get the EpisodeList to look up the episode and calculate progress percentage
            EpisodeList episodeList = EpisodeList.get(mAppContext);
            Episode ep = episodeList.findEpisodeById(episodeID);
            long duration = ep.getDuration();
            // Multiplying before dividing keeps precision in integer arithmetic. For example, raw
            // 30 and duration 120 give 3000/120 = 25. The result is truncated, so 119 of 120 gives
            // 99.
            long percentProgress = (100*rawProgress)/duration;
            episodeProgress = (int) percentProgress;
        }
        return episodeProgress;
    }

}
