/*
 * Holds one viewing record: channel ID, episode ID, when it was watched, and seconds watched. The
 * record converts to and from a tab-separated line. toString writes the four fields in the order
 * the String constructor reads them, with the date in the shared pattern, so a written line reads
 * back to the same values to the second.
 */
package quasaro.android.safefunkids.com.mineflix;

import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class History {

    private static final String TAG = "History";
    /**
     * The same pattern is used for parsing and for formatting. It has second precision, so
     * milliseconds are dropped on a round trip.
     */
    private static final SimpleDateFormat sDateFormat = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
    private String mChannelID;
    private String mEpisodeID;
    private Date mDateWatched;
    private long mTimeWatchedSeconds;

    public History() {
    	mChannelID = "";
    	mEpisodeID = "";
        mDateWatched = new Date();
    	mTimeWatchedSeconds = 0L;
    }

	/**
	 * Fewer than four tab-separated fields gives the same defaults as the no-argument constructor,
	 * and fields after the fourth are ignored. A date that does not match the pattern is logged.
	 */
	public History(String string) {
		String[] string_values = string.split("\t");
        if (string_values.length >= 4) {
            mChannelID = string_values[0];
            mEpisodeID = string_values[1];
            try {
                mDateWatched = sDateFormat.parse(string_values[2]);
            }
            catch (ParseException e) {
                Log.d(TAG, "Bad Last Watched String: " + string_values[2]);
                e.printStackTrace();
            }
            mTimeWatchedSeconds = Long.parseLong(string_values[3]);
        }
        else {
            mChannelID = "";
            mEpisodeID = "";
            mDateWatched = new Date();
            mTimeWatchedSeconds = 0L;
        }
	}

    public String getChannelID() {
        return mChannelID;
    }

    public void setChannelID(String channelID) {
        mChannelID = channelID;
    }

    public String getEpisodeID() {
        return mEpisodeID;
    }

    public void setEpisodeID(String episodeID) {
        mEpisodeID = episodeID;
    }

    public Date getDateWatched() {
        return mDateWatched;
    }

    public void setDateWatched(Date dateWatched) {
        mDateWatched = dateWatched;
    }

    public long getTimeWatchedSeconds() {
        return mTimeWatchedSeconds;
    }

    public void setTimeWatchedSeconds(long timeWatchedSeconds) {
        mTimeWatchedSeconds = timeWatchedSeconds;
    }

    @Override
    public String toString() {
        // IDs must not contain tab characters, or the line will not split back into the same four
        // fields.
        String out = mChannelID + "\t" +
                     mEpisodeID + "\t" +
                     sDateFormat.format(mDateWatched) + "\t" +
                     Long.toString(mTimeWatchedSeconds);
        return (out);
    }

}
