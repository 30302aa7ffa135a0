/*
 * Builds a shared list of Channel entries sorted by title from encoded text. The text comes from
 * the pref_channel_content_key preference or else the first line of a raw resource, and is decoded
 * the same way as the censor data. The constructor reads first and sorts second, so every holder
 * of the singleton sees the sorted order. findChannelEpisodes joins a channel's episode IDs with
 * EpisodeList to return the episodes in channel order.
 */
package quasaro.android.safefunkids.com.mineflix;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ChannelList {

    private static ChannelList sChannelList;
    private Context mAppContext;

    private ArrayList<Channel> mChannels;

    private ChannelList(Context appContext) {
        mAppContext = appContext;
        mChannels = new ArrayList<Channel>();
        readChannels();
        sortChannels();
    }

    public static ChannelList get(Context c) {
        if (sChannelList == null) {
            sChannelList = new ChannelList(c.getApplicationContext());
        }
        return sChannelList;
    }

    /**
     * Returns the live list rather than a copy, so callers such as the editor adapter work on it
     * directly.
     */
    public ArrayList<Channel> getChannels() {
        return mChannels;
    }

    public void readChannels() {
        SharedPreferences prefs = mAppContext.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        String line = prefs.getString("pref_channel_content_key",null);

        if (line == null) {
            InputStream inputStream = mAppContext.getResources()
                    .openRawResource(R.raw.mineflix_channels);

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

            try {
                line = reader.readLine();
            }
            catch (IOException e) {
                e.printStackTrace();
                // A read failure leaves the list empty; sortChannels then has nothing to do.
                return;
            }
            finally {
                try {
                    reader.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        //Read the channels file resource and parse and decrypt the file
        StringXORer xoRer = new StringXORer();
        String channels = xoRer.decodeLongString(line, StringCollector.get(mAppContext).getString2());
        String[] channelLines = channels.split("\n");

        for (String s : channelLines) {
            Channel newChannel = new Channel(s);
            // Lines that fail to parse get an empty episode list and are dropped here, so only
            // channels with episodes are kept.
            if (newChannel.getEpisodes().size() > 0) {
                mChannels.add(newChannel);
            }
        }
    }

    public void sortChannels() {
        int i, j;
        //Sort the list Alphabetically By Title
        for (i = mChannels.size()-1 ; i > 0; i--) {
            for (j = 0; j < i; j++) {
                Channel ch1 = mChannels.get(j);
                Channel ch2 = mChannels.get(j + 1);
                if (ch1.getTitle().compareTo(ch2.getTitle()) > 0) {
                    Channel ch = mChannels.get(j);
                    mChannels.set(j, mChannels.get(j+1));
                    mChannels.set(j + 1, ch);
                }
            }
        }
    }

    public Channel getChannelByID(String chan) {
        Channel channel;
        int i;

        for (i = 0; i < mChannels.size(); i++) {
            channel = mChannels.get(i);

            if (channel.getID().compareTo(chan) == 0) {
                return(channel);
            }
        }

        // No match returns a fresh empty Channel rather than null, so callers get an empty episode
        // list.
        return(new Channel());
    }

    /**
     * An unknown channel ID gives an empty result. Otherwise IDs are looked up in the order the
     * channel lists them, and the result keeps that order.
     */
    public static ArrayList<Episode> findChannelEpisodes(String channelID, Context c) {
        ArrayList<Episode> channelEpisodeList = new ArrayList<Episode>();
        ChannelList channelList = ChannelList.get(c);
        EpisodeList episodeList = EpisodeList.get(c);

        //Get the channel associated with playing the episode
        Channel channel = channelList.getChannelByID(channelID);

        //Get the list of episode Ids
        List<String> episodeIDs = channel.getEpisodes();

        //Look up each episode of the channel
        for (int i = 0; i < episodeIDs.size(); i++) {
            String id = episodeIDs.get(i);

            Episode episode = episodeList.findEpisodeById(id);

                channelEpisodeList.add(episode);
        }

        return(channelEpisodeList);
    }
}
