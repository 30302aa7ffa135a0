package quasaro.android.safefunkids.com.mineflix;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One channel parsed from a tab-separated line. Defaults are used when the line is malformed.
 */
public class Channel {
    private final static String TAG = "Channel";

    private String mID;
    private int mAge;
    private String mLanguage;
    private String mTitle;
    private int mType;
    private String mYouTuber;
    private List<String> mEpisodes;

    public Channel() {
        mID = "";
        mAge = 8;
        mLanguage = "English";
        mTitle = "";
        mType = 0;
        mYouTuber = "";
        mEpisodes = new ArrayList<String>();
    }

    /**
     * Age and type go through parseInt, so non-numeric text there throws NumberFormatException
     * instead of falling back to the defaults.
     */
    public Channel(String line) {
        String [] channelBits = line.split("\t");

        //Channel Line String is tab separated with 6 or 7 fields:
        // 1) iD - string with the ID
        // 2) age - string with the age as an int
        // 3) language - string with the language for the channel
        // 4) title - string with the title of the channel
        // 5) type  - string with the type of the channel as an int
        // 6) youTuber - optional, only present when the line has 7 or more fields
        // 7) episodes - space separated list of episode IDs
        //
        if (channelBits.length >= 6) {
            mID = channelBits[0];
            mAge = Integer.parseInt(channelBits[1]);
            mLanguage = channelBits[2];
            mTitle = channelBits[3];
            mType = Integer.parseInt(channelBits[4]);

            if (channelBits.length >= 7) {
                mYouTuber = channelBits[5];
            } else {
                mYouTuber = "";
            }

            //The list of episodes is the last field of the line
            mEpisodes = Arrays.asList(channelBits[channelBits.length-1].split(" "));

        } else {
            Log.d(TAG, "Bad Channel Line: " + line);
            mID = "";
            mAge = 8;
            mLanguage = "English";
            mTitle = "";
            mType = 0;
            mYouTuber = "";
            mEpisodes = new ArrayList<String>();
        }
    }

    /**
     * The YouTuber field is written only when non-empty, so the field count matches what the
     * constructor expects. With no episodes, the final tab is stripped instead of a space.
     */
    public String toString() {
        String out;

        out = mID + "\t" + Integer.toString(mAge) +
                    "\t" + mLanguage +
                    "\t" + mTitle +
                    "\t" + Integer.toString(mType) + "\t";

        if (mYouTuber.length() > 0) {
            out +=  mYouTuber + "\t";
        }

        for (String ep : mEpisodes) {
            out +=  ep + " ";
        }

        //Strip off final character
        out = out.substring(0, out.length()-1);

        return out;
    }

    //Field Access
    public String getID() { return mID; };
    public void setID(String ID) { mID = ID; };
    
    public int getAge() { return mAge; };
    public void setAge(int Age) { mAge = Age; };

    public String getLanguage() { return mLanguage; };
    public void setLanguage(String Language) { mLanguage = Language; };

    public String getTitle() { return mTitle;  };
    public void setTitle(String Title) { mTitle = Title; };

    public int getType() { return mType; };
    public void setType(int Type) { mType = Type; };

    public String getYouTuber() { return mYouTuber;};
    public void setYouTuber(String YouTuber) { mYouTuber = YouTuber; };

    /**
     * After parsing, this list is fixed-size (Arrays.asList), so add and remove throw.
     */
    public List<String> getEpisodes() { return mEpisodes; };
    public void setEpisodes(List<String> Episodes) { mEpisodes = Episodes; };
}
