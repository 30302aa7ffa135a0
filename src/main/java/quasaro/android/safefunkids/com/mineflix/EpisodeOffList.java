/*
 * Keeps, as a process-wide singleton, the episode IDs the user has switched off, stored one per
 * line in a private app file. The list loads on the first get; a missing file gives an empty list.
 * setEpisodeStatus keeps the IDs in ascending order, inserts or removes one, and rewrites the file
 * only when the list changes. The other methods read that list to filter episode lists or count a
 * channel's episodes that are on.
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
import java.util.List;

public class EpisodeOffList
{
    private static final String TAG = "EpisodeOffList";
    private static final String FILENAME = "episode_off.txt";

    private ArrayList<String> mEpisodeOffIDs;
    private Context mAppContext;

    private static EpisodeOffList sEpisodeOffList;

    private EpisodeOffList(Context appContext)
    {
        mAppContext = appContext;
        mEpisodeOffIDs = new ArrayList<String>();
        try
        {
            loadEpisodeOffList();
        }
        catch (Exception e)
        {
            Log.d(TAG, "Error loading episode off list.");
        }
    }

    public static EpisodeOffList get(Context c)
    {
        if (sEpisodeOffList == null)
            sEpisodeOffList = new EpisodeOffList(c.getApplicationContext());
        return sEpisodeOffList;
    }

    void loadEpisodeOffList() throws IOException
    {
        BufferedReader reader = null;
        try
        {
            InputStream in = mAppContext.openFileInput(FILENAME);
            reader = new BufferedReader(new InputStreamReader(in));
            String line;
            while ((line = reader.readLine()) != null)
            {
                // Blank lines are skipped, so the trailing newline the save writes adds no empty
                // ID.
                if (line.length() > 0)
                    mEpisodeOffIDs.add(line);
            }
        }
        catch (FileNotFoundException e)
        {
            Log.d(TAG, "File: " + FILENAME + " NOT FOUND.");
        }
        finally
        {
            if (reader != null)
                reader.close();
        }
    }

    public void saveEpisodeOffList() throws IOException
    {
        BufferedWriter writer = null;
        try
        {
            // MODE_PRIVATE overwrites the file, so each save replaces the whole list.
            OutputStream out = mAppContext.openFileOutput(FILENAME, Context.MODE_PRIVATE);
            writer = new BufferedWriter(new OutputStreamWriter(out));

            for (int i = 0; i < mEpisodeOffIDs.size(); ++i)
            {
                String s = mEpisodeOffIDs.get(i) + "\n";
                writer.write(s);
            }
        }
        catch (FileNotFoundException e)
        {
            Log.d(TAG, "File: " + FILENAME + " CAN NOT BE OPENED.");
        }
        finally
        {
            if (writer != null)
                writer.close();
        }
    }

    /**
     * An episode counts as on unless its ID is in the off list. A linear scan is used here.
     */
    public boolean isEpisodeOn(String episodeID)
    {
        for (int i = 0; i < mEpisodeOffIDs.size(); ++i)
        {
            int compareVal = mEpisodeOffIDs.get(i).compareTo(episodeID);
            if (compareVal == 0)
                return false;
        }
        return true;
    }

    public void setEpisodeStatus(String episodeID, boolean isEpisodeOn)
    {
        boolean didListChange = false;
        boolean elementFound = false;

        int i = 0;
        // The scan relies on ascending order. It stops at the first greater ID, and that index is
        // where a new ID goes. Example: with ["a","c"], turning "b" off stops at index 1 and gives
        // ["a","b","c"].
        for (i = 0; i < mEpisodeOffIDs.size(); ++i)
        {
            int compareVal = mEpisodeOffIDs.get(i).compareTo(episodeID);
            if (compareVal == 0)
            {
                elementFound = true;

                if (isEpisodeOn == true)
                {
                    mEpisodeOffIDs.remove(i);
                    didListChange = true;
                }
                break;
            }
            // Additional error checking/performance improvement
            else if (compareVal > 0)
                break;
        }

        // Turning on an absent ID, or turning off one already present, changes nothing and skips
        // the save.
        if (elementFound == false && isEpisodeOn == false)
        {
            mEpisodeOffIDs.add(i, episodeID);
            didListChange = true;
        }

        if (didListChange == true)
        {
            // Save changed list
            try
            {
                saveEpisodeOffList();
            }
            catch (Exception e)
            {
                Log.d(TAG, "Error saving episode off list.");
            }
        }
    }

    public ArrayList<Episode> getEpisodesOn(ArrayList<Episode> episodeList)
    {
        ArrayList<Episode> episodeOnList = new ArrayList<Episode>();

        int i = 0;
        // The caller's list is copied first and the copy is filtered, so the argument stays
        // unchanged.
        for (i = 0; i < episodeList.size(); ++i)
        {
            episodeOnList.add(episodeList.get(i));
        }

        i = 0;
        while (i < episodeOnList.size())
        {
            if (isEpisodeOn(episodeOnList.get(i).getID()) == false)
            {
                // After a removal, i does not advance, because the next element has shifted into
                // slot i.
                episodeOnList.remove(i);
            }
            else
                ++i;
        }

        return episodeOnList;
    }

    public int activeChannelEpisodeCount(String channelID)
    {
        ChannelList channelList = ChannelList.get(mAppContext);
        Channel channel = channelList.getChannelByID(channelID);
        return activeChannelEpisodeCount(channel);
    }

    public int activeChannelEpisodeCount(Channel channel)
    {
        int count = 0;
        List<String> episodeIDs = channel.getEpisodes();
        for (int i = 0; i < episodeIDs.size(); ++i)
        {
            if (isEpisodeOn(episodeIDs.get(i)))
                ++count;
        }
        return count;
    }
}
