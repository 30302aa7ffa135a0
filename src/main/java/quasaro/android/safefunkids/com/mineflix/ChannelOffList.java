/*
 * Holds in memory the IDs of switched-off channels, loaded once from a private file when the
 * shared instance is first built. The file is rewritten in full on each real change. It is shared
 * through get, so every caller sees the same list.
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
import java.util.ArrayList;

/**
 * A persisted set of channel IDs that are switched off, stored one ID per line in a private file.
 * Any ID not listed counts as on.
 */
public class ChannelOffList {
    private static final String TAG = "ChannelOffList";
    private static final String FILENAME = "channel_off.txt";

    /**
     * Built lazily on the first get; later calls return the same instance whatever context they
     * pass.
     */
    private static ChannelOffList sChannelOffList;
    private Context mAppContext;
    /**
     * setChannelStatus adds an ID only when it is not already listed, so it never adds a
     * duplicate.
     */
    private ArrayList<String> mChannelOffIDs;

    private ChannelOffList(Context appContext) {
        mAppContext = appContext;
        mChannelOffIDs = new ArrayList<String>();
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(mAppContext.openFileInput(FILENAME)));
            String line;
            while ((line = reader.readLine()) != null) {
                // Blank lines are skipped, so a trailing newline adds no empty ID.
                if (line.length() > 0)
                    mChannelOffIDs.add(line);
            }
            reader.close();
        } catch (FileNotFoundException e) {
            Log.d(TAG, "File: " + FILENAME + " NOT FOUND.");
        } catch (IOException e) {
            Log.d(TAG, "Error loading channel off list.");
        }
    }

    public static ChannelOffList get(Context c) {
        if (sChannelOffList == null)
            sChannelOffList = new ChannelOffList(c.getApplicationContext());
        return sChannelOffList;
    }

    public boolean isChannelOn(String channelID) {
        return !mChannelOffIDs.contains(channelID);
    }

    public void setChannelStatus(String channelID, boolean isChannelOn) {
        // Asking for the state a channel already has changes nothing and writes nothing.
        if (isChannelOn == isChannelOn(channelID))
            return;
        if (isChannelOn)
            mChannelOffIDs.remove(channelID);
        else
            mChannelOffIDs.add(channelID);
        // The list is updated before the write, so if saving fails the change holds in memory but
        // not in the file.
        try {
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(
                    mAppContext.openFileOutput(FILENAME, Context.MODE_PRIVATE)));
            for (String id : mChannelOffIDs)
                writer.write(id + "\n");
            writer.close();
        } catch (IOException e) {
            Log.d(TAG, "Error saving channel off list.");
        }
    }
}
