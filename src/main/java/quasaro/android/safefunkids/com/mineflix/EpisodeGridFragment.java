/*
 * Shows one channel's enabled episodes in a grid with YouTube thumbnails, titles, durations, watch
 * progress and a new-content marker, and hands a tapped episode to the hosting activity. The
 * channel ID comes in through the arguments, the list comes from ChannelList filtered by
 * EpisodeOffList, and the starting position comes from ChannelProgressList. A tap highlights the
 * item and scrolls to it. It then either opens the episode at once or first runs an AdColony ad,
 * falling back to a Vungle ad, and the ad callbacks finish the open. Thumbnail loaders are kept
 * per thumbnail view so recycled cells reuse them, and they are released on detach.
 */
package quasaro.android.safefunkids.com.mineflix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EpisodeGridFragment extends Fragment implements YouTubeThumbnailView.OnInitializedListener,
        AdColonyHelper.AdColonyAdCallBack, VungleHelper.vunggleAdCallBack {
    private static final String TAG = "EpisodeGridFragment";

    public static final String EXTRA_CHANNEL_ID = "mineflix.CHANNEL_ID";

    private ArrayList<Episode> mChannelEpisodeList;
    private EpisodeOffList mEpisodeOffList;
    private String mChannelID;
    /**
     * Position of the highlighted episode in the filtered list; it is the position passed to the
     * callback and the one the adapter draws a border around.
     */
    private int mCurrentIndex;
    private GridView mGridView;
    private Callbacks mCallbacks;
    /**
     * Maps each thumbnail view to the loader it received on initialization, so a recycled view can
     * switch videos without initializing again; onDetach releases and empties it.
     */
    private Map<View, YouTubeThumbnailLoader> loaders;
    private NewContentList mNewContentList;
    private AdColonyHelper mAdColonyHelper;
    private VungleHelper mVungleHelper;
    /**
     * Episode chosen by the last tap, kept so the ad callbacks, which arrive later, can open it.
     */
    private Episode mCurrentEpisode;
    private SharedPreferences mPreferences;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement Callbacks, or this cast throws ClassCastException on
        // attach.
        mCallbacks = (Callbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
        // Each loader is released and then removed through the iterator, so the map ends empty.
        Iterator<Map.Entry<View, YouTubeThumbnailLoader>> it = loaders.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<View, YouTubeThumbnailLoader> pairs = it.next();
            YouTubeThumbnailLoader loader = pairs.getValue();
            loader.release();
            it.remove();
        }
    }

    public interface Callbacks {
        void onEpisodeGridSelected(String channelID, Episode episode, int index);
    }

    // Stores the channel ID in the fragment arguments.
    public static EpisodeGridFragment newInstance(String channelID) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_CHANNEL_ID, channelID);

        EpisodeGridFragment fragment = new EpisodeGridFragment();
        fragment.setArguments(args);
        return(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        loaders = new HashMap<View, YouTubeThumbnailLoader>();
        // Both ad helpers have their callback field pointed at this fragment so their finish
        // events come back to adColonyAdFinished and vungleAdFinished.
        mVungleHelper = VungleHelper.get(getActivity());
        mVungleHelper.mVungleAdCallBack = this;
        mAdColonyHelper = AdColonyHelper.get(getActivity());
        mAdColonyHelper.mAdColonyCallBack = this;
        mPreferences = getActivity().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        // The fragment is retained across configuration changes, so fields such as loaders and
        // mCurrentEpisode survive while the view is rebuilt.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v;

        // Get the passed channel ID
        mChannelID = (String) getArguments().getSerializable(EXTRA_CHANNEL_ID);
        // Note that the mCurrentIndex only works the first time the grid is shown
        // on the first launch of the app.  After clicking in the grid, the position of
        // the cursor is stored in mCurrentIndex so that when you hit back on the video player
        // the cursor will be on the same episode as the one just viewed.
        ChannelProgressList channelProgressList = ChannelProgressList.get(getActivity());
        mCurrentIndex = channelProgressList.getChannelCurrentEpisode(mChannelID);
        mChannelEpisodeList = ChannelList.findChannelEpisodes(mChannelID, getActivity());
        mEpisodeOffList = EpisodeOffList.get(getActivity());
        // Episodes switched off in the editor are dropped here, so grid positions index this
        // filtered list rather than the channel's full list.
        mChannelEpisodeList = mEpisodeOffList.getEpisodesOn(mChannelEpisodeList);
        mNewContentList = NewContentList.get(getActivity());
        // A saved index past the end of the filtered list, for example after episodes were
        // switched off, resets to the first episode.
        if (mCurrentIndex >= mChannelEpisodeList.size()) {
            mCurrentIndex = 0;
        }
        // Inflate the view
        v = inflater.inflate(R.layout.fragment_episode_grid, container, false);
        v.setBackgroundColor(Color.BLACK);
        mGridView = (GridView) v.findViewById(R.id.player_episode_fragment_gridViewEpisodes);
        mGridView.setBackgroundColor(Color.BLACK);
        mGridView.setAdapter(new EpisodeGridAdapter());
        mGridView.setSelection(mCurrentIndex);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SuppressLint("NewApi")
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                mCurrentEpisode = mChannelEpisodeList.get(position);
                mCurrentIndex = position;
                // First, highlight current episode and unhighlight the others
                View gridChild;
                // Only the children currently laid out are checked, matched by the video ID tag
                // that getView sets; off-screen items get their border from getView when they
                // scroll in.
                int size = mGridView.getChildCount();
                for (int i = 0; i < size; i++) {
                    gridChild = mGridView.getChildAt(i);
                    if (mCurrentEpisode.getID().compareTo((String)gridChild.getTag()) == 0) {
                        // Highlight choice
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            gridChild.setBackground(getResources().getDrawable(R.drawable.customborder));
                        } else {
                            gridChild.setBackgroundDrawable(getResources().getDrawable(R.drawable.customborder));
                        }
                    }
                    else {
                        // Unhighlight
                        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                            gridChild.setBackground(null);
                        } else {
                            gridChild.setBackgroundDrawable(null);
                        }
                    }
                }
                // Scroll the selected episode near the top of the grid.
                mGridView.smoothScrollToPositionFromTop(mCurrentIndex, 5, 500);

                // Show a video ad first when due; the episode is opened once the ad finishes.
                if (AdvertisementManager.get(getActivity()).shouldShowVideoAds()) {
                    // The episode is opened later from adColonyAdFinished or vungleAdFinished,
                    // which read mCurrentEpisode and mCurrentIndex saved above.
                    mAdColonyHelper.playVideoAd();
                }
                else {
                    mCallbacks.onEpisodeGridSelected(mChannelID, mCurrentEpisode, mCurrentIndex);
                }
            }
        });

        return(v);
    }

    @Override
    public void adColonyAdFinished(Boolean playVideoContent) {
        // On success the watch time is stored in seconds since the epoch under
        // last_video_watched_time_stamp before the episode opens; otherwise a Vungle ad is tried
        // instead.
        if (playVideoContent) {
            long currentSystemTime = System.currentTimeMillis() / 1000;
            SharedPreferences.Editor prefEditor = mPreferences.edit();
            prefEditor.putLong("last_video_watched_time_stamp", currentSystemTime);
            // commit writes synchronously, so the timestamp is saved before the episode is handed
            // to the host.
            prefEditor.commit();

            mCallbacks.onEpisodeGridSelected(mChannelID, mCurrentEpisode, mCurrentIndex);
        }
        else {
            mVungleHelper.playAd();
        }
    }

    @Override
    public void vungleAdFinished(Boolean playVideoContent) {
        // Unlike the AdColony path there is no further fallback: when playVideoContent is false,
        // the episode is not opened.
        if (playVideoContent) {
            long currentSystemTime = System.currentTimeMillis() / 1000;
            SharedPreferences.Editor prefEditor = mPreferences.edit();
            prefEditor.putLong("last_video_watched_time_stamp", currentSystemTime);
            prefEditor.commit();

            mCallbacks.onEpisodeGridSelected(mChannelID, mCurrentEpisode, mCurrentIndex);
        }
    }

    @Override
    public void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult errorReason) {

    }

    /**
     * Adapter over mChannelEpisodeList; getItem and getItemId return placeholders, and the click
     * listener reads the list directly by position.
     */
    private class EpisodeGridAdapter extends BaseAdapter
    {
        @Override
        public int getCount() {
            return mChannelEpisodeList.size();
        }

        @Override
        public Object getItem(int i)
        {
            return null;
        }

        @Override
        public long getItemId(int i)
        {
            return 0;
        }

        @Override
        @SuppressLint("NewApi")
        public View getView(int position, View convertView, ViewGroup parent)
        {
            String videoId = mChannelEpisodeList.get(position).getID();
            View v = convertView;

            // A fresh cell starts its thumbnail's initialization; the video ID goes into the
            // thumbnail's tag because onInitializationSuccess reads it from there to load the
            // first image.
            if(v == null) {
                v = getActivity().getLayoutInflater().inflate(R.layout.grid_item_episode, null);
                YouTubeThumbnailView thumbView;
                thumbView = (YouTubeThumbnailView) v.findViewById(R.id.episode_grid_item_thumbImageView);
                thumbView.setImageResource(R.drawable.blank_thumbnail);
                thumbView.setTag(videoId);
                thumbView.initialize(DeveloperKey.DEVELOPER_KEY, EpisodeGridFragment.this);
            }
            else {
                YouTubeThumbnailView thumbView;
                thumbView = (YouTubeThumbnailView) v.findViewById(R.id.episode_grid_item_thumbImageView);
                thumbView.setImageResource(R.drawable.blank_thumbnail);
                // A recycled cell either already has its loader and switches it to the new video,
                // or is still initializing, in which case replacing the tag makes the pending
                // initialization load this position's video.
                YouTubeThumbnailLoader loader = loaders.get(thumbView);
                if (loader == null) {
                    thumbView.setTag(videoId);
                }
                else {
                    loader.setVideo(videoId);
                }
            }

            TextView indexTextView = (TextView) v.findViewById(R.id.episode_grid_item_indexTextView);
            indexTextView.setGravity(Gravity.LEFT);
            // Numbering is one-based for display: position 0 shows 1.
            indexTextView.setText(Integer.toString(position + 1));

            TextView titleTextView = (TextView) v.findViewById(R.id.episode_grid_item_titleTextView);
            titleTextView.setText(mChannelEpisodeList.get(position).getTitle());

            TextView durationTextView = (TextView) v.findViewById(R.id.episode_grid_item_durationTextView);
            durationTextView.setText(mChannelEpisodeList.get(position).getDurationString());

            ProgressBar progressBar = (ProgressBar) v.findViewById(R.id.episode_grid_item_progressBar);
            int episodeProgressPercentage = EpisodeProgressList.get(getActivity()).getEpisodeProgressPercentage(mChannelEpisodeList.get(position).getID());
            progressBar.setProgress(episodeProgressPercentage);
            // A zero percentage hides the bar but keeps its space, since INVISIBLE still takes
            // part in layout.
            if (episodeProgressPercentage == 0) {
                progressBar.setVisibility(View.INVISIBLE);
            }
            else {
                progressBar.setVisibility(View.VISIBLE);
            }
            // Tag each grid item with its video ID so it can be matched when
            // highlighting the selection or updating progress.
            v.setTag(videoId);
            // Recycled cells must have their border cleared as well as set, or an old highlight
            // would stay on another episode.
            if (position == mCurrentIndex) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    v.setBackground(getResources().getDrawable(R.drawable.customborder));
                } else {
                    v.setBackgroundDrawable(getResources().getDrawable(R.drawable.customborder));
                }
            }
            else {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                    v.setBackground(null);
                } else {
                    v.setBackgroundDrawable(null);
                }
            }
            boolean isNew = mNewContentList.isEpisodeNew(mChannelEpisodeList.get(position).getID());
            ImageView newImageView = (ImageView) v.findViewById(R.id.episode_grid_item_newImageView);
            if (isNew) {
                newImageView.setVisibility(View.VISIBLE);
            }
            else {
                newImageView.setVisibility(View.INVISIBLE);
            }

            return v;
        }
    }

    @Override
    public void onInitializationSuccess(YouTubeThumbnailView thumbnailView, YouTubeThumbnailLoader videoLoader) {
        // The tag holds the video ID that getView set, possibly replaced while initialization was
        // pending, so the cell's latest video is the one loaded.
        String videoId = (String) thumbnailView.getTag();

        loaders.put(thumbnailView, videoLoader);
        videoLoader.setVideo(videoId);
    }

    /**
     * Refreshes the progress bar of a visible cell showing episodeID; if that cell is scrolled
     * off, nothing changes here and getView reads the current percentage when the cell is next
     * bound.
     */
    public void updateEpisodeProgress(String episodeID) {
        int size;
        int position;
        int episodeProgressPercentage;
        String viewEpisodeID;
        View gridChild;
        ProgressBar progressBar;

        size = mGridView.getChildCount();
        for (position = 0; position < size; position++) {
            gridChild = mGridView.getChildAt(position);
            viewEpisodeID = (String)gridChild.getTag();
            if (viewEpisodeID.compareTo(episodeID) == 0) {
                progressBar = (ProgressBar) gridChild.findViewById(R.id.episode_grid_item_progressBar);
                episodeProgressPercentage = EpisodeProgressList.get(getActivity()).getEpisodeProgressPercentage(viewEpisodeID);
                progressBar.setProgress(episodeProgressPercentage);
                if (episodeProgressPercentage == 0) {
                    progressBar.setVisibility(View.INVISIBLE);
                }
                else {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }
        }
    }
}
