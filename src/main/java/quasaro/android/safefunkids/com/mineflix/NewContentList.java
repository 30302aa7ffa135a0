/*
 * Keeps one process-wide list of NewContent entries and answers whether an episode or a channel
 * counts as new. The list is filled once, when the single instance is built. It uses the text
 * saved under "pref_new_content_key" in shared preferences, or the first line of a raw resource if
 * nothing is saved. That text is decoded with StringXORer and split into entries. isEpisodeNew
 * compares one entry's date with the current time, and isChannelNew asks that same question for
 * each episode of a channel taken from ChannelList.
 */
package quasaro.android.safefunkids.com.mineflix;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class NewContentList {
    private static final String TAG="NewContentList";
    private ArrayList<NewContent> mNewContents;
    private Context mAppContext;
    /**
     * Whole days of age below which an entry counts as new: an entry 29 days old is new, and one
     * 30 days old is not.
     */
    private static final long NEW_DAYS_LIMIT=30;
    private static NewContentList sNewContentList;
    private NewContentList(Context appContext)
    {
        mAppContext = appContext;
        mNewContents= new ArrayList<NewContent>();
        readNewContents();
    }
    /**
     * The first call builds the instance with the application context. Later calls return that
     * same list, whatever Context they pass.
     */
    public static NewContentList get(Context c)
    {
        if (sNewContentList==null)
        {
            sNewContentList= new NewContentList(c.getApplicationContext());
        }
        return sNewContentList;
    }
    public ArrayList<NewContent> getNewContents()
    {
        return mNewContents;
    }

    /**
     * Adds to mNewContents without clearing it first, so each extra call appends another copy of
     * every entry.
     */
    public void readNewContents()
        {
           String line;
            SharedPreferences prefs = mAppContext.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
            line=prefs.getString("pref_new_content_key",null);
            if (line==null) {
                // Only the first line of the resource is read, so all entries must sit on that one
                // line until decoding gives them their separating newlines.
                InputStream inputStream = mAppContext.getResources().openRawResource(R.raw.mineflix_new_content);
                BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
                try {
                    line = reader.readLine();


                } catch (IOException e) {
                    e.printStackTrace();
                    // If the read fails, nothing is decoded and the list stays empty.
                    return;
                } finally {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

                StringXORer xoRer=new StringXORer();

                // The decoded text is the second argument's pairing with line through
                // StringXORer.decodeLongString, and the second argument comes from
                // StringCollector.getString2().
                String newLine= xoRer.decodeLongString(line, StringCollector.get(mAppContext).getString2());
                String[] newContents=newLine.split("\n");
                for (String s: newContents)
                    {
                        // Each decoded line becomes one entry, and NewContent parses that line
                        // itself.
                        NewContent newContent = new NewContent(s);
                        mNewContents.add(newContent);

                    }

            }
    /**
     * Searches in order and returns the index of the first entry whose ID equals episodeID
     * exactly, or -1 if none matches.
     */
    private int getIndexOfEpisode(String episodeID)
    {
        for (int i=0;i<mNewContents.size();i++)
        {
            if (mNewContents.get(i).getID().compareTo(episodeID)==0)
            {
                return i;
            }
        }
        return -1;
    }
    public boolean isEpisodeNew(String episodeID)
    {
        int index=getIndexOfEpisode(episodeID);
        if (index>=0)
        {
            Date now = new Date();
            Date whenAdded=mNewContents.get(index).getDate();
            long nowMilli=now.getTime();
            long whenAddedMilli= whenAdded.getTime();
            // Integer division drops the fraction of a day, so an entry added 29.9 days ago counts
            // as 29 days apart and is still new. A date in the future gives a negative count,
            // which is also below the limit.
            long daysApart = (nowMilli - whenAddedMilli) / 1000 / 60 / 60 / 24;
            if (daysApart < NEW_DAYS_LIMIT)
            {
                return true;
            }
        }

        return false;
    }
    public boolean isChannelNew(String channelID)
        {
            boolean result=false;
            ChannelList channelList=ChannelList.get(mAppContext);
            Channel channel=channelList.getChannelByID(channelID);
            List<String> episodeIDs=channel.getEpisodes();
            // Returns true at the first new episode. A channel with no episodes is never new.
            for (int i=0;i<episodeIDs.size();i++)
            {
                if (isEpisodeNew(episodeIDs.get(i)))
                {
                    return true;
                }
            }
            return result;

        }


}
