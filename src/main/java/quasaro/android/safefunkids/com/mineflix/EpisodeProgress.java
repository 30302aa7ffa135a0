/*
 * Holds an episode ID and a progress number, and converts them to and from a single tab-separated
 * line. Example: "abc\t120" parses to ID "abc" and progress 120, and toString gives that same line
 * back.
 */
package quasaro.android.safefunkids.com.mineflix;

import android.util.Log;

public class EpisodeProgress
{
    private static final String TAG = "EpisodeProgress";

    private String mEpisodeID;
    private long mEpisodeProgress;

    public EpisodeProgress()
    {
        mEpisodeID = "";
        mEpisodeProgress = 0;
    }

    public EpisodeProgress(String episodeProgressLine)
    {
        String[] strings = episodeProgressLine.split("\t");

        // Any line that does not split into exactly two fields gives an empty ID and zero
        // progress. A second field that is not a number makes Long.valueOf throw
        // NumberFormatException.
        if (strings.length == 2)
        {
            mEpisodeID = strings[0];
            mEpisodeProgress = Long.valueOf(strings[1]);
        }
        else
        {
            Log.d(TAG, "Bad Episode Progress Line: " + episodeProgressLine);
            mEpisodeID = "";
            mEpisodeProgress = 0;
        }
    }

    public EpisodeProgress(String episodeID, long episodeProgress)
    {
        mEpisodeID = episodeID;
        mEpisodeProgress = episodeProgress;
    }

    public String getEpisodeID()
    {
        return mEpisodeID;
    }

    public void setEpisodeID(String episodeID)
    {
        mEpisodeID = episodeID;
    }

    public long getEpisodeProgress()
    {
        return mEpisodeProgress;
    }

    public void setEpisodeProgress(long episodeProgress)
    {
        mEpisodeProgress = episodeProgress;
    }

    @Override
    public String toString()
    {
        String outString = mEpisodeID + "\t" + Long.toString(mEpisodeProgress);
        return outString;
    }
}
