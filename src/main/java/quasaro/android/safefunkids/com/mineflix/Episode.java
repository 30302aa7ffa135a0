/*
 * Holds one episode's YouTube ID, title and length in seconds, parses them from a tab-separated
 * line or writes them back to one, and formats the length for display as clock time or whole
 * minutes.
 */
package quasaro.android.safefunkids.com.mineflix;

import android.util.Log;

public class Episode {
    private static final String TAG = "Episode";
    private String mID;
    private String mTitle;
    private int mDuration;

    public Episode() {
        mID = "";
        mTitle = "";
        mDuration = 0;
    }

    /**
     * A line with other than exactly three tab-separated fields is logged and yields the same
     * empty episode as the no-argument constructor; a non-numeric third field makes parseInt
     * throw, and nothing here catches it.
     */
    public Episode(String source) {
        // format of a source line: <youtubeID>\t<title>\t<durationSec>
        // Parse the line to retrieve the three parts
        String[] parts;

        parts = source.split("\t");
        if (parts.length == 3) {
            mID = parts[0];
            mTitle = parts[1];
            mDuration = Integer.parseInt(parts[2]);
        }
        else {
            Log.d(TAG, "Bad Episode Line: " + source);
            mID = "";
            mTitle = "";
            mDuration = 0;
        }
    }

    @Override
    public String toString() {
        String temp;

        // Rebuilds the same three-field layout that the parsing constructor reads.
        temp = mID + "\t" + mTitle + "\t" + Integer.toString(mDuration);
        return(temp);
    }

    public String getID() {
        return(mID);
    }

    public void setID(String id) {
        mID = id;
    }

    public String getTitle() {
        return(mTitle);
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public int getDuration() {
        return(mDuration);
    }

    /**
     * Hours appear only when nonzero, and minutes and seconds are padded to two digits after a
     * larger unit. For example, 3725 seconds gives 62 minutes, then 1 hour, 5 seconds and 2
     * leftover minutes, so the result is 1:02:05; 125 seconds gives 2:05.
     */
    public String getDurationString() {
        String durString;
        int durHour;
        int durMin;
        int durSec;

        durMin = mDuration / 60;
        durHour = durMin / 60;
        durSec = mDuration % 60;
        durString = "";
        if (durHour > 0) {
            durMin = durMin % 60;
            durString = Integer.toString(durHour) + ":";
            if (durMin < 10) {
                durString = durString + "0";
            }
        }
        durString = durString + Integer.toString(durMin) + ":";
        if (durSec < 10) {
            durString = durString + "0";
        }
        durString = durString + Integer.toString(durSec);
        return(durString);
    }

    public int getDurationMins() {
        int durMin;

        // Integer division truncates, so 119 seconds reports 1 min.
        durMin = mDuration / 60;
        return(durMin);
    }

    public String getDurationMinsString() {
        String durString;
        int durMins;

        durMins = getDurationMins();
        durString = Integer.toString(durMins) + " min";
        return(durString);
    }

    public void setDuration(int duration) {
        mDuration = duration;
    }
}
