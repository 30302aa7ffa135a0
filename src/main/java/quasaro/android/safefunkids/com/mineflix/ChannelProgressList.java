/*
 * Keeps, for each channel ID, a current episode index and a running total of seconds watched,
 * loaded once from a private tab-separated file. Every update rewrites the whole file. A single
 * shared instance is handed out by get; readers get index 0 for channels never updated.
 */
package quasaro.android.safefunkids.com.mineflix;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Per channel, the index of the current episode (a position in the channel's list of episodes
 * that are on) and the seconds watched in total, stored as "ID<TAB>index<TAB>seconds" lines in a
 * private file.
 */
public class ChannelProgressList {
    private static final String TAG = "ChannelProgressList";
    private static final String FILENAME = "channel_progress.txt";

    private static ChannelProgressList sChannelProgressList;
    private Context mAppContext;
    /**
     * Channel ID to { current episode index, seconds watched }.
     */
    private Map<String, long[]> mChannelProgresses;

    private ChannelProgressList(Context appContext) {
        mAppContext = appContext;
        // LinkedHashMap keeps insertion order, so channels are written back in the order they were
        // first read or added.
        mChannelProgresses = new LinkedHashMap<String, long[]>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(mAppContext.openFileInput(FILENAME)));
            String line;
            while ((line = reader.readLine()) != null) {
                // Each line must split into exactly three tab-separated fields; other lines are
                // logged and skipped.
                String[] parts = line.split("\t");
                // A field that is not a valid long makes Long.parseLong throw
                // NumberFormatException, which this constructor does not catch.
                if (parts.length == 3)
                    mChannelProgresses.put(parts[0], new long[] { Long.parseLong(parts[1]), Long.parseLong(parts[2]) });
                else
                    Log.d(TAG, "Bad Channel Progress Line: " + line);
            }
            reader.close();
        } catch (FileNotFoundException e) {
            Log.d(TAG, "File: " + FILENAME + " NOT FOUND.");
        } catch (IOException e) {
            Log.d(TAG, "Error loading channel progress list.");
        }
    }

    public static ChannelProgressList get(Context c) {
        if (sChannelProgressList == null)
            sChannelProgressList = new ChannelProgressList(c.getApplicationContext());
        return sChannelProgressList;
    }

    public int getChannelCurrentEpisode(String channelID) {
        long[] progress = mChannelProgresses.get(channelID);
        // An unknown channel yields index 0, its first active episode; the stored long is narrowed
        // to int.
        return progress == null ? 0 : (int)progress[0];
    }

    /**
     * The index is replaced but the seconds accumulate: for a new channel, (ch, 2, 30) stores {2,
     * 30}, then (ch, 3, 45) stores {3, 75}.
     */
    public void updateChannelProgress(String channelID, int episodeIndex, long increment) {
        long[] progress = mChannelProgresses.get(channelID);
        if (progress == null) {
            // A fresh array starts at {0, 0}, so the first increment becomes the total.
            progress = new long[2];
            mChannelProgresses.put(channelID, progress);
        }
        progress[0] = episodeIndex;
        progress[1] += increment;
        // On a failed write the in-memory totals are kept but the file keeps its previous
        // contents.
        try {
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                    mAppContext.openFileOutput(FILENAME, Context.MODE_PRIVATE)));
            for (Map.Entry<String, long[]> entry : mChannelProgresses.entrySet())
                writer.write(entry.getKey() + "\t" + entry.getValue()[0] + "\t" + entry.getValue()[1] + "\n");
            writer.close();
        } catch (IOException e) {
            Log.d(TAG, "Error saving channel progress list.");
        }
    }
}
