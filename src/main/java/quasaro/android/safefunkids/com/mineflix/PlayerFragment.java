/*
 * Plays one episode at a time in a YouTube player and resumes it from that episode's saved second.
 * While the video plays, a one-second timer adds wall-clock time to a running total watched. When
 * "pref_censor_language" is on, the timer also mutes the music stream during spans the episode's
 * Censor marks. Every 5 seconds of playback it saves episode progress, channel progress, history
 * and the total. Play events start the timer, while pause or stop events halt it and restore any
 * muted volume. init must run so that onInitializationSuccess sets player before setEpisodeID or
 * the timer use it.
 */
package quasaro.android.safefunkids.com.mineflix;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerFragment;

public class PlayerFragment extends YouTubePlayerFragment implements
        YouTubePlayer.OnInitializedListener {
    private static final String TAG = "PlayerFragment";
    public final static String EXTRA_CHANNEL_ID = "mineflix.CHANNEL_ID";
    public final static String EXTRA_EPISODE_ID = "mineflix.EPISODE_ID";
    public final static String EXTRA_EPISODE_INDEX = "mineflix.EPISODE_INDEX";
    /**
     * Playback seconds between progress saves, and also the number of seconds credited to channel
     * progress and history at each save.
     */
    private final static long PROGRESS_INCREMENT=5;
    /**
     * Timer period in milliseconds, one tick per second.
     */
    private final static long TIME_INTERVAL=1000;
    private YouTubePlayer player;
    private Censor mCensor;
    private String mEpisodeID;
    private String mChannelID;
    private int mEpisodeIndex;
    private AudioManager audio;
    private boolean censoringNow;
    /**
     * Music volume captured when a censored span begins, restored when the span ends or playback
     * pauses.
     */
    private int oldVolume;
    /**
     * Player position in whole seconds, read on each tick.
     */
    private long currentTime;
    private long elapsedTime;
    /**
     * Player position in seconds when playing last started, used as the base for elapsedTime.
     */
    private long startTime=0;
    private long mTotalTimeWatched;
    private long mPreviousTime;
    /**
     * Last elapsed value that was saved. It stops a second save when two ticks land on the same
     * elapsed second.
     */
    private long mSavedElapsedTime;
    private SharedPreferences mPreferences;
    public interface Callbacks {
        void onEpisodeProgressUpdated(String episodeID);
    }
    public PlayerFragment() {
    }
    private Callbacks mCallbacks;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement Callbacks, or this cast throws a ClassCastException.
        mCallbacks = (Callbacks)activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    public static PlayerFragment newInstance(String channelID, String episodeID, int episodeIndex) {
        Bundle args= new Bundle();
        args.putSerializable(EXTRA_CHANNEL_ID,channelID);
        args.putSerializable(EXTRA_EPISODE_ID,episodeID);
        // The index is stored as a boxed Integer, and onCreateView casts it back when reading.
        args.putSerializable(EXTRA_EPISODE_INDEX, episodeIndex);

        PlayerFragment playerFragment=new PlayerFragment();

        playerFragment.setArguments(args);
        return playerFragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        audio= (AudioManager) getActivity().getSystemService(Context.AUDIO_SERVICE);
        mPreferences=getActivity().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        // The total starts from the saved value, so time watched keeps adding up across sessions.
        mTotalTimeWatched=mPreferences.getLong("pref_total_time_watched", 0);
        mPreviousTime=System.currentTimeMillis() / 1000;
        // The fragment is retained across configuration changes, so the player, timer and counters
        // survive a rotation.
        setRetainInstance(true);
    }
    public void init()
    {
        // The outcome arrives through onInitializationSuccess or onInitializationFailure.
        initialize("YOUR_YOUTUBE_API_KEY", this);
    }
    public void setEpisodeID(String channelID, String episodeID, int episodeIndex)
    {
        mChannelID=channelID;
        mEpisodeID=episodeID;
        mEpisodeIndex = episodeIndex;
        mCensor=CensorList.get(getActivity()).findCensorById(mEpisodeID);
        // Leaving the previous episode stops its ticks and gives back the volume it muted.
        onPausePlaying();
        EpisodeProgressList episodeProgressList = EpisodeProgressList.get(getActivity());
        int progress= (int) episodeProgressList.getEpisodeProgress(mEpisodeID);
        // Saved progress is in seconds, and cueVideo takes milliseconds: 65 saved seconds become
        // 65000. Cueing loads the video at that point without starting it.
        progress=progress*1000;
        player.cueVideo(mEpisodeID, progress);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
         mChannelID= (String) getArguments().getSerializable(EXTRA_CHANNEL_ID);
        mEpisodeID= (String) getArguments().getSerializable(EXTRA_EPISODE_ID);
        mEpisodeIndex= (Integer) getArguments().getSerializable(EXTRA_EPISODE_INDEX);
        mCensor =CensorList.get(getActivity()).findCensorById(mEpisodeID);
        censoringNow=false;
        return super.onCreateView(inflater, container, savedInstanceState);

    }
    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider,
                                        YouTubeInitializationResult result) {

    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider,
                                        YouTubePlayer player, boolean wasRestored) {
        this.player = player;
        YouTubePlayer.PlaybackEventListener playbackEventListener= new YouTubePlayer.PlaybackEventListener(){
            @Override
            public void onPlaying() {
                onStartPlaying();
            }

            @Override
            public void onStopped() {
               onPausePlaying();
            }

            @Override
            public void onBuffering(boolean b) {

            }

            @Override
            public void onSeekTo(int i) {

            }

            @Override
            public void onPaused() {
                    onPausePlaying();
            }

        };
        player.setPlaybackEventListener(playbackEventListener);



        // A restored player keeps its own position, so the saved progress is cued only on a fresh
        // initialization.
        if (!wasRestored) {
            EpisodeProgressList episodeProgressList = EpisodeProgressList.get(getActivity());
            int progress= (int) episodeProgressList.getEpisodeProgress(mEpisodeID);

            progress=progress*1000;
            this.player.cueVideo(mEpisodeID, progress);
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Ticks stop and the volume comes back while the fragment is paused. The next onPlaying
        // starts them again.
        onPausePlaying();
    }
 Handler timerHandler = new Handler();
    Runnable timerRunnable = new Runnable() {

        @Override
        public void run() {
            SharedPreferences.Editor editor=mPreferences.edit();

            currentTime = player.getCurrentTimeMillis()/1000;
            // Example: play started at position 60 and the player is now at 75, so elapsedTime is
            // 15, which triggers a save below.
            elapsedTime=currentTime-startTime;
            // Wall-clock seconds since the previous tick, or since play started.
            mTotalTimeWatched+=(System.currentTimeMillis() / 1000)-mPreviousTime;
            mPreviousTime=System.currentTimeMillis() / 1000;
            checkCensoring();


            // Saves once when elapsed time reaches a positive multiple of 5, such as 5, 10 or 15.
            if (elapsedTime%PROGRESS_INCREMENT==0 && elapsedTime>0 && elapsedTime!=mSavedElapsedTime)
            {
                mSavedElapsedTime=elapsedTime;
                // update episode and channel progress
                updateProgress();
                // update total time watched
                editor.putLong("pref_total_time_watched", mTotalTimeWatched);
                editor.commit();

            }


            // The runnable reschedules itself, so it keeps ticking until removeCallbacks stops it.
            timerHandler.postDelayed(this, TIME_INTERVAL);
        }
    };

    public void onStartPlaying()
    {
        startTime= (player.getCurrentTimeMillis()/1000);
        mPreviousTime=System.currentTimeMillis() / 1000;
        mSavedElapsedTime=0;
        // Removing any pending tick first stops repeated onPlaying events from stacking two
        // timers.
        timerHandler.removeCallbacks(timerRunnable);
        timerHandler.postDelayed(timerRunnable, TIME_INTERVAL);
    }

    public void onPausePlaying()
        {
            timerHandler.removeCallbacks(timerRunnable);

            if (censoringNow)
            {
                censoringNow=false;
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, oldVolume, 0);
            }
        }
    public void checkCensoring() {

        if (mPreferences.getBoolean("pref_censor_language", true)) {

            // Censored spans are checked against the player position in whole seconds.
            if (mCensor.isTimeCensored((int)currentTime)) {
                if (!censoringNow)
                {
                // The volume is captured only when entering a span, so the 0 set while muted never
                // replaces the real value.
                oldVolume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
                }
                censoringNow = true;
                // The volume is forced to 0 on every tick inside the span, which also overrides a
                // change the user makes during it.
                audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
            }
            else
            {
                if (censoringNow)
                {
                    censoringNow=false;
                    audio.setStreamVolume(AudioManager.STREAM_MUSIC, oldVolume, 0);
                }
            }
        }
    }
    public void updateProgress()
    {
        EpisodeProgressList episodeProgressList = EpisodeProgressList.get(getActivity());
        // Stores the current position in seconds, which setEpisodeID and onInitializationSuccess
        // later cue from.
        episodeProgressList.setEpisodeProgress(mEpisodeID, currentTime);
        mCallbacks.onEpisodeProgressUpdated(mEpisodeID);
        ChannelProgressList channelProgressList= ChannelProgressList.get(getActivity());
        // Each save credits exactly PROGRESS_INCREMENT seconds to the channel and to history,
        // whatever the actual gap since the last save.
        channelProgressList.updateChannelProgress(mChannelID,mEpisodeIndex,PROGRESS_INCREMENT);
        HistoryList.get(getActivity()).addHistory(mChannelID, mEpisodeID, PROGRESS_INCREMENT);


                }

}
