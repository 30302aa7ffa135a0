/*
 * Shows one channel's episodes as a list, leaves out switched-off episodes, and opens the chosen
 * episode through the host activity's Callbacks. onCreate builds the list from the channel's
 * episodes, filtered by EpisodeOffList, and sets the highlighted row from the saved channel
 * progress. EpisodeAdapter then draws each row with a YouTube thumbnail, a progress bar and a
 * new-content badge. Tapping a row recolors the visible rows, then either opens the episode or
 * starts an AdColony ad. That ad's finish callback can pass on to a Vungle ad before the episode
 * opens. mCurrentEpisode and mCurrentIndex carry the tapped row across those ad callbacks.
 */
package quasaro.android.safefunkids.com.mineflix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ListFragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubeThumbnailLoader;
import com.google.android.youtube.player.YouTubeThumbnailView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class EpisodeListFragment extends ListFragment implements YouTubeThumbnailView.OnInitializedListener, AdColonyHelper.AdColonyAdCallBack,
VungleHelper.vunggleAdCallBack, View.OnKeyListener
{
    public static final String EXTRA_CHANNEL_ID = "mineflix.CHANNEL_ID";

    /**
     * Maps each thumbnail view to its loader once initialization succeeds. A view that is missing
     * here is still initializing, which getView relies on. onDetach releases every loader and
     * empties the map.
     */
    private Map<View, YouTubeThumbnailLoader> loaders;
	
	private static final int SELECTED_COLOR = 0xff87cefa;
	private static final int UNSELECTED_COLOR = 0xffffffff; //WHITE
	private static final int ALT_UNSELECTED_COLOR = 0x00000001;
	
	private static final String TAG = "EpisodeListFragment";
	
	private ArrayList<Episode> mChannelEpisodeList;
	private String mChannelID;
	private Callbacks mCallbacks;
    /**
     * Set by onListItemClick and read later by the ad finish callbacks, so the episode opened
     * after an ad is the one that was tapped.
     */
    private Episode mCurrentEpisode;
    /**
     * Row to highlight. It starts as the saved channel progress and becomes the tapped position.
     */
    private int mCurrentIndex;
    private NewContentList mNewContentList;
    private EpisodeOffList mEpisodeOffList;
    private VungleHelper mVungleHelper;
    private AdColonyHelper mAdColonyHelper;
    private SharedPreferences mPreferences;
	
	public interface Callbacks
	{
        public void onEpisodeListSelected(Episode episode, int currentIndex);
        public void onEpisodeListBackSelected();
    }
	
	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);
		// The host activity must implement Callbacks, or this cast throws ClassCastException.
		mCallbacks = (Callbacks)activity;
	}
	
	@Override
	public void onDetach()
	{
		super.onDetach();
		mCallbacks = null;
        // Each loader is released and its entry removed through the iterator, so the map is empty
        // once the fragment detaches.
        Iterator<Map.Entry<View, YouTubeThumbnailLoader>> it = loaders.entrySet().iterator();
        while (it.hasNext())
        {
            Map.Entry<View, YouTubeThumbnailLoader> pairs = it.next();
            YouTubeThumbnailLoader loader = pairs.getValue();
            loader.release();
            it.remove();
        }

	}
	
	public static EpisodeListFragment newInstance(String channelID)
	{
		Bundle bundle = new Bundle();
		// The channel ID travels in the arguments Bundle, and onCreate reads it back under the
		// same key.
		bundle.putSerializable(EXTRA_CHANNEL_ID, channelID);

		EpisodeListFragment fragment = new EpisodeListFragment();
		fragment.setArguments(bundle);
		
		return fragment;
	}
	
	@Override
    public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

        loaders = new HashMap<View, YouTubeThumbnailLoader>();
		
		mChannelID = (String)getArguments().getSerializable(EXTRA_CHANNEL_ID);
        
        Channel channel = ChannelList.get(getActivity()).getChannelByID(mChannelID);
        getActivity().setTitle(channel.getTitle());
        
		mChannelEpisodeList = ChannelList.findChannelEpisodes(mChannelID, getActivity());

        mEpisodeOffList = EpisodeOffList.get(getActivity());
        // Replaces the full channel list with a copy that keeps only the episodes not switched
        // off. Adapter positions therefore index this filtered list.
        mChannelEpisodeList = mEpisodeOffList.getEpisodesOn(mChannelEpisodeList);

        mNewContentList = NewContentList.get(getActivity());

        ChannelProgressList channelProgressList = ChannelProgressList.get(getActivity());
        mCurrentIndex = channelProgressList.getChannelCurrentEpisode(mChannelID);
        // The saved index can point past the filtered list, for example a saved 12 with 10
        // episodes on. In that case the highlight falls back to the first row.
        if(mCurrentIndex >= mChannelEpisodeList.size())
            mCurrentIndex = 0;

		EpisodeAdapter adapter = new EpisodeAdapter(mChannelEpisodeList);
		setListAdapter(adapter);

        mVungleHelper = VungleHelper.get(getActivity());
        // The helpers are shared objects, so this fragment registers itself as their single
        // callback target and replaces any earlier one.
        mVungleHelper.mVungleAdCallBack = this;

        mAdColonyHelper = AdColonyHelper.get(getActivity());
        mAdColonyHelper.mAdColonyCallBack = this;

        mPreferences = getActivity().getSharedPreferences("MyPreferences", Activity.MODE_PRIVATE);


		
		getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);

		setHasOptionsMenu(true);
	}

    @SuppressLint("NewApi")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // Scrolls so the highlighted row shows. The key listener and focus below let BACK presses
        // reach onKey.
        getListView().setSelection(mCurrentIndex);

        getListView().setOnKeyListener(EpisodeListFragment.this);
        getListView().setFocusableInTouchMode(true);
        getListView().requestFocus();
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch(item.getItemId())
        {
            case android.R.id.home:
                // The action bar's up button takes the same path as a BACK key release.
                mCallbacks.onEpisodeListBackSelected();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event)
    {
        // BACK is consumed here and handed to the host, once, on its release, instead of taking
        // the default back handling.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            if (event.getAction() == KeyEvent.ACTION_UP)
                mCallbacks.onEpisodeListBackSelected();
            return true;
        }
        return false;
    }
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		// The tapped position is stored before any ad plays, so the ad callbacks can open the
		// right episode.
		mCurrentEpisode = ((EpisodeListFragment.EpisodeAdapter)getListAdapter()).getItem(position);
        mCurrentIndex = position;

        // Find the starting point of the data
        int offSet = 0;
        // Finds the list index of the first visible row by matching its ID tag. This lets the
        // striping below use absolute positions, the same as getView. Example: if the first
        // visible row is index 5, visible child 2 is position 7, which is odd and gets the
        // alternate color.
        for(int i = 0; i < mChannelEpisodeList.size(); ++i)
        {
            if (mChannelEpisodeList.get(i).getID().compareTo((String)getListView().getChildAt(0).getTag()) == 0)
            {
                offSet = i;
                break;
            }
        }

        int size = getListView().getChildCount();
        for (int i = 0; i < size; i++)
        {
            final View listChild = getListView().getChildAt(i);
            if (mCurrentEpisode.getID().compareTo((String)listChild.getTag()) == 0)
                listChild.setBackgroundColor(SELECTED_COLOR);
            else
            {
                if ((i+offSet)%2 == 0)
                    listChild.setBackgroundColor(UNSELECTED_COLOR);
                else
                    listChild.setBackgroundColor(ALT_UNSELECTED_COLOR);
            }
        }

        // When ads are due, the episode opens only from an ad finish callback. Otherwise it opens
        // at once.
        if (AdvertisementManager.get(getActivity()).shouldShowVideoAds())
        {
            mAdColonyHelper.playVideoAd();
        }
        else
        {
            mCallbacks.onEpisodeListSelected(mCurrentEpisode, mCurrentIndex);
        }

	}

    @Override
    public void adColonyAdFinished(Boolean playVideoContent)
    {
        // True means the ad allows the episode to play. The watch time is then stored in whole
        // seconds under the same key as vungleAdFinished. False passes on to a Vungle ad.
        if (playVideoContent)
        {
            mCallbacks.onEpisodeListSelected(mCurrentEpisode, mCurrentIndex);

            long currentTimeStamp = System.currentTimeMillis() / 1000L;
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putLong("last_video_watched_time_stamp", currentTimeStamp);
            editor.commit();
        }
        else
        {
            mVungleHelper.playAd();
        }
    }

    @Override
    public void vungleAdFinished(Boolean playVideoContent)
    {
        // Final step of the ad chain. When playVideoContent is false nothing opens and no
        // timestamp is saved.
        if (playVideoContent)
        {
            mCallbacks.onEpisodeListSelected(mCurrentEpisode, mCurrentIndex);

            long currentTimeStamp = System.currentTimeMillis() / 1000L;
            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putLong("last_video_watched_time_stamp", currentTimeStamp);
            editor.commit();
        }
    }

	
	private class EpisodeAdapter extends ArrayAdapter<Episode>
	{
		public EpisodeAdapter(ArrayList<Episode> episodes)
		{
			super(getActivity(), android.R.layout.simple_list_item_1, episodes);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
            Episode e = getItem(position);
            final String videoId = e.getID();

            if (convertView == null)
            {
                // A new row starts its thumbnail with a placeholder image and the video ID in its
                // tag. Initialization runs asynchronously, and onInitializationSuccess reads the
                // tag to load the video.
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_episode, null);

                YouTubeThumbnailView thumbnail = (YouTubeThumbnailView)convertView.findViewById(R.id.episode_list_item_thumbImageView);
                thumbnail.setImageResource(R.drawable.blank_thumbnail);
                thumbnail.setTag(videoId);
                thumbnail.initialize("YOUR_YOUTUBE_API_KEY", EpisodeListFragment.this);
            }
            else
            {
                YouTubeThumbnailView thumbnail = (YouTubeThumbnailView)convertView.findViewById(R.id.episode_list_item_thumbImageView);
                thumbnail.setImageResource(R.drawable.blank_thumbnail);
                // A recycled row may still be initializing. In that case only the tag is updated,
                // so the success callback picks up the latest video ID, not the one the row was
                // first built for.
                YouTubeThumbnailLoader loader = loaders.get(thumbnail);
                if (loader == null) {
                    // The view is already created, and is currently being initialized. We store the
                    // current videoId in the tag.
                    thumbnail.setTag(videoId);
                } else {
                    // The view is already created and already initialized. Simply set the right videoId
                    // on the loader.
                    loader.setVideo(videoId);
                }
            }
			
			// Adapter positions give even rows one color and odd rows the other, with the current
			// index highlighted. onListItemClick reproduces this pattern.
			if (position == mCurrentIndex)
				convertView.setBackgroundColor(SELECTED_COLOR);
			else
			{
				if (position%2 == 0)
					convertView.setBackgroundColor(UNSELECTED_COLOR);
				else
					convertView.setBackgroundColor(ALT_UNSELECTED_COLOR);
			}

			TextView indexTextView = (TextView)convertView.findViewById(R.id.episode_list_item_indexTextView);
			indexTextView.setGravity(Gravity.CENTER);
			// Shows a 1-based number, so position 0 displays as 1.
			indexTextView.setText(Integer.toString(position + 1));
			
			TextView titleTextView = (TextView)convertView.findViewById(R.id.episode_list_item_titleTextView);
			titleTextView.setText(e.getTitle());
			
			TextView durationTextView = (TextView)convertView.findViewById(R.id.episode_list_item_durationTextView);
			durationTextView.setText(e.getDurationMinsString());

            ProgressBar progressBar = (ProgressBar)convertView.findViewById(R.id.episode_list_item_progressBar);
            int progressPct = EpisodeProgressList.get(getActivity()).getEpisodeProgressPercentage(e.getID());
            progressBar.setProgress(progressPct);
            // A row with no progress hides its bar but keeps its space in the layout.
            if (progressPct == 0)
                progressBar.setVisibility(View.INVISIBLE);
            else
                progressBar.setVisibility(View.VISIBLE);
			
			// The row's tag is its episode ID. onListItemClick and updateProgress match rows by
			// this tag.
			convertView.setTag(e.getID());

			boolean newContent = mNewContentList.isEpisodeNew(e.getID());
			ImageView newImageView = (ImageView)convertView.findViewById(R.id.episode_list_item_newImageView);
			
			if (newContent)
                newImageView.setVisibility(View.VISIBLE);
            else
            	newImageView.setVisibility(View.INVISIBLE);

			return convertView;
		}
	}

    @Override
    public void onInitializationFailure(YouTubeThumbnailView view, YouTubeInitializationResult loader) {
    }

    @Override
    public void onInitializationSuccess(YouTubeThumbnailView view, YouTubeThumbnailLoader loader) {
        // Uses the tag set in getView. For recycled rows this is the most recent video ID given to
        // the view.
        String videoId = (String) view.getTag();

        loaders.put(view, loader);

        loader.setVideo(videoId);
    }

    public void updateProgress(String episodeID)
    {
        // Only the visible rows are checked. Rows off screen pick up the new percentage when
        // getView rebinds them.
        int size = getListView().getChildCount();
        for (int i = 0; i < size; i++)
        {
            final View listChild = getListView().getChildAt(i);
            String tag = (String)listChild.getTag();
            if (tag.compareTo(episodeID) == 0)
            {
                ProgressBar progressBar = (ProgressBar)listChild.findViewById(R.id.episode_list_item_progressBar);
                int progressPct = EpisodeProgressList.get(getActivity()).getEpisodeProgressPercentage(episodeID);
                progressBar.setProgress(progressPct);
                if (progressPct == 0)
                    progressBar.setVisibility(View.INVISIBLE);
                else
                    progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    public String getChannelID()
    {
        return mChannelID;
    }
}
