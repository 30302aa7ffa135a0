/*
 * Hosts the main screen: a fragment container switched by the Channels, edit-content and settings
 * buttons, and on tablets also an episode grid and a built-in player. The fragment callbacks it
 * implements drive navigation, and every swap in the main container goes through replaceFragment.
 * The editor and settings screens pass through checkPassCode, which can show a pass-code screen
 * first while mFragment holds the real target for passCodeValidated to show afterwards. On phones
 * an episode opens PlayerActivity, and its return refreshes the list's progress; on tablets
 * episodes play in the player pane.
 */
package quasaro.android.safefunkids.com.mineflix;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;

public class MineFlixTopActivity extends SingleFragmentActivity implements 
ChannelListFragment.Callbacks,
EpisodeListFragment.Callbacks,
EpisodeGridFragment.Callbacks,
ChannelListEditorFragment.Callbacks,
EpisodeListEditorFragment.Callbacks,
PlayerFragment.Callbacks, 
PassCodeFragment.passCodeCallBack,
SettingsFragment.settingsCallBack
{

	private static final String TAG = "MineFlixTopActivity";
	private Button mChannelButton;
	private Button mEditContentButton;
	private Button mSettingsButton;
	private SharedPreferences mPreferences;
	private MineFlixTopActivity mContext;
	/**
	 * The screen to show after a pass code is accepted; each navigation path sets it before
	 * calling replaceFragment or checkPassCode.
	 */
	private Fragment mFragment;
	private AdView mAdView;
	/**
	 * Kept across the PlayerActivity round trip so onActivityResult knows which episode's progress
	 * to refresh.
	 */
	private String mEpisodeIDPlayed;
	/**
	 * Set only on the phone path of onChannelSelected and sent to PlayerActivity with the chosen
	 * episode.
	 */
	private String mChannelID;
	
	protected Fragment createFragment() {
		return new ChannelListFragment();
	}

	protected int getLayoutResId() {
		return R.layout.activity_masterdetail;
	}

	public void onChannelSelected(Channel channel) {
		// The resource flag picks the layout: phones replace the main container with an episode
		// list, while tablets fill the grid and player panes beside it.
		if (getResources().getBoolean(R.bool.tablet_device) == false) {

			mChannelID = channel.getID();
			mFragment = EpisodeListFragment.newInstance(channel.getID());
			replaceFragment(mFragment);
			
		} else {

	    	FragmentManager fm = getFragmentManager();
	    	FragmentTransaction ftGrid = fm.beginTransaction();
	    	Fragment oldGrid = fm.findFragmentById(R.id.episodeGridFragmentContainer);
			Fragment newGrid = EpisodeGridFragment.newInstance(
					channel.getID());
	    	if (oldGrid != null)
	    		ftGrid.remove(oldGrid);
			ftGrid.add(R.id.episodeGridFragmentContainer, newGrid);
			ftGrid.commit();

			EpisodeOffList episodeOffList = EpisodeOffList.get(this);
			// The saved index is a position in the list of episodes that are on, as the grid shows
			// it; with at least one on, the tablet layout auto-plays the channel's current episode.
			ArrayList<Episode> episodesOn = episodeOffList.getEpisodesOn(ChannelList.findChannelEpisodes(channel.getID(), this));
			if (!episodesOn.isEmpty()) {
				ChannelProgressList channelProgressList = ChannelProgressList.get(this);
				int currentEpisode = channelProgressList.getChannelCurrentEpisode(channel.getID());
				// A saved index past the end falls back to the first episode; for example, index 5
				// with only 3 episodes on plays index 0.
				if (currentEpisode >= episodesOn.size())
					currentEpisode = 0;
				Episode episode = episodesOn.get(currentEpisode);
				this.onEpisodeGridSelected(channel.getID(), episode, currentEpisode);
			}
			
		}
	}

	public void onChannelEditorSelected(Channel channel) {
		mFragment = EpisodeListEditorFragment.newInstance(channel.getID());
		replaceFragment(mFragment);
	}
	
	public void passCodeValidated() {
		replaceFragment(mFragment);
	}
	
	public void cancelPassCode() {
		mFragment = new ChannelListFragment();
		replaceFragment(mFragment);
	}
	
	/**
	 * Expects a fragment already in the main container; it removes that fragment, pops the back
	 * stack, then adds the new one in a separate transaction.
	 */
	private void replaceFragment(Fragment newFragment) {
		FragmentManager manager = getFragmentManager();
		Fragment fragment = manager.findFragmentById(R.id.fragmentContainer);
		FragmentTransaction trans = manager.beginTransaction();
		trans.remove(fragment);
		trans.commit();
		manager.popBackStack();
		manager.beginTransaction().add(R.id.fragmentContainer, newFragment).commit();
	}
	
	
	/**
	 * Times are in seconds, and the last access defaults to 0, so with no stored access the window
	 * counts as closed. With a last access of 1000, a time of 1060 is still open and 1061 is
	 * closed.
	 */
	private boolean isPassCodeWindowClosed() {
		boolean isWindowClosed = false;
		long lastAccess = mPreferences.getLong("prefs_parental_controls_last_access", 0);
		long currentTime = (System.currentTimeMillis()/1000);
		if ((currentTime - lastAccess) > 60) 
			isWindowClosed = true;
		return isWindowClosed;
	}
	
	private boolean isPassCodeOn() {
		return mPreferences.getBoolean("pref_passcode_on", false);
	}

	public void onEpisodeGridSelected(String channelID, Episode episode, int episodeIndex) {
		FragmentManager fm = getFragmentManager();
    	FragmentTransaction ftPlayer = fm.beginTransaction();
		Fragment playerFragment = fm.findFragmentById(R.id.playerFragmentContainer);
		// The player is created once and then reused; later picks only switch its episode, so
		// playback stays in one fragment.
		if (playerFragment == null) {
			playerFragment = PlayerFragment.newInstance(
					channelID, episode.getID(), episodeIndex);
			((PlayerFragment)playerFragment).init();
			ftPlayer.add(R.id.playerFragmentContainer, playerFragment);
			ftPlayer.commit();
		} else {
			((PlayerFragment)playerFragment).setEpisodeID(channelID, episode.getID(), episodeIndex);
		}
	}
	
    public void onEpisodeProgressUpdated(String episodeID) {
    	FragmentManager fm = getFragmentManager();
    	fm.beginTransaction();
    	Fragment gridFragment = fm.findFragmentById(R.id.episodeGridFragmentContainer);
    	if (gridFragment != null) 
    		((EpisodeGridFragment)gridFragment).updateEpisodeProgress(episodeID);
    }
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		mContext = this;
		
		mPreferences = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);

		AdColonyHelper.get(this).configureAdColony(this);
		MFIabHelper.get(this);
		// Newer content is fetched in the background; the lists read it from the next start.
		if (savedInstanceState == null) {
			// The fetch runs only on a fresh start, so recreating the activity with saved state
			// does not fetch again.
			new AsyncTask<Void, Void, Void>() {
				protected Void doInBackground(Void... params) {
					new FileFetcher(getApplicationContext()).fetchFiles();
					return null;
				}
			}.execute();
		}

		// Only show banner ads when the advertisement manager allows it
		if (AdvertisementManager.get(this).shouldShowBannerAds()) {
			
			// Create Ad View here

			mAdView = new AdView(this);
			mAdView.setAdSize(AdSize.SMART_BANNER);
			mAdView.setAdUnitId(MineFlixConfigConstants.AD_MOB_UNIT_ID);

			// Tablet and phone layouts hold the banner in different containers, chosen by the same
			// resource flag as channel selection.
			if (getResources().getBoolean(R.bool.tablet_device) == true) {
				FrameLayout frameLayout = (FrameLayout)findViewById(R.id.tabletBannerAdLayout);
				frameLayout.addView(mAdView);
			} else {
				FrameLayout frameLayout = (FrameLayout)findViewById(R.id.bannerContainer);
				frameLayout.addView(mAdView);
			}
			
			AdRequest adRequest = new AdRequest.Builder()
				.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)		// This is for the Emulator
				.addTestDevice("3FAF07422BC62A8A421081DB95FE812F")
				.addTestDevice("3EA118CF9A324EE0B5EDC20AD6B311EC")
				.addTestDevice("AD88BD961F3EA58F188841115C34A4FC")
				.addTestDevice("B63D17B6CF27A32146B50C4EF371D4E2")
				.build();
			mAdView.loadAd(adRequest);

		}
		
		mChannelButton = (Button)findViewById(R.id.channel_button);
		mChannelButton.setText("Channels");
		mChannelButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mFragment = new ChannelListFragment();
				replaceFragment(mFragment);
			}
		});

		mEditContentButton = (Button)findViewById(R.id.edit_content_button);
		mEditContentButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				mFragment = new ChannelListEditorFragment();
				checkPassCode(mFragment);
			}
		});

		mSettingsButton = (Button)findViewById(R.id.settings_button);
		mSettingsButton.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SettingsFragment newFragment = new SettingsFragment();
				// The settings fragment reports back through this activity, so the callback is set
				// before the fragment can be shown.
				newFragment.mSettingsCallBack = mContext;
				mFragment = newFragment;
				checkPassCode(mFragment);
			}
		});

	}

	
	private void checkPassCode(Fragment fragment) {
		
		// With the pass code off, the target shows directly.
		if (isPassCodeOn()) {
			// When the window has lapsed, the pass-code screen is shown instead, and the target
			// stays in mFragment for passCodeValidated to show once the code is accepted.
			if (isPassCodeWindowClosed()) {
				// Post Pass Code Fragment
				fragment = createPassCodeFragmentWithState(PassCodeFragment.PassCodeState.UNLOCK);
    		} else {
    			// Lengthen Window Time...
    			long currentTime = (System.currentTimeMillis()/1000);
    			// Each use inside the window restarts it, so the 60 seconds count from the last
    			// access, not the first.
    			SharedPreferences.Editor editor = mPreferences.edit();
    			editor.putLong("prefs_parental_controls_last_access", currentTime);
    			editor.commit();
    		}
		}
		replaceFragment(fragment);

	}
	
	public Fragment createPassCodeFragmentWithState(PassCodeFragment.PassCodeState state) {
		PassCodeFragment newFragment = new PassCodeFragment();
		Bundle bundle = new Bundle();
		// The state is passed as its ordinal under this key, so it depends on the enum's
		// declaration order.
		bundle.putInt("bundle_pass_code_state_key", state.ordinal());
		newFragment.setArguments(bundle);
		newFragment.mPassCodeCallBack = this; 
		return newFragment;
	}

	@Override
	public void presentPassCodeWithState(PassCodeFragment.PassCodeState state) {
		replaceFragment(createPassCodeFragmentWithState(state));
	}


	@Override
	public void onEpisodeListSelected(Episode episode, int index) {
		//Start PlayerActivity for Episode
		Intent i = new Intent(this, PlayerActivity.class);
		mEpisodeIDPlayed = episode.getID();
		i.putExtra("mineflix.CHANNEL_ID", mChannelID);
		i.putExtra("mineflix.EPISODE_ID", mEpisodeIDPlayed);
		i.putExtra("mineflix.EPISODE_INDEX", index);
		// Request code 1 is the value onActivityResult checks before refreshing episode progress.
		startActivityForResult(i, 1);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		Fragment fragment = getFragmentManager().findFragmentById(R.id.fragmentContainer);
		// The refresh is skipped if the main container no longer shows an episode list, whatever
		// the result code.
		if (requestCode == 1 && fragment instanceof EpisodeListFragment)
			((EpisodeListFragment)fragment).updateProgress(mEpisodeIDPlayed);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pause and resume are passed on so that AdColonyHelper follows the activity lifecycle.
		AdColonyHelper.get(this).onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		AdColonyHelper.get(this).onResume(this);
	}

	@Override
	public void onEpisodeListBackSelected() {
		mFragment = new ChannelListFragment();
		replaceFragment(mFragment);
	}

	@Override
	public void onEpisodeListEditorBackSelected() {
		mFragment = new ChannelListEditorFragment();
		// Going back to the channel editor passes through the pass-code check again, so a lapsed
		// window asks for the code.
		checkPassCode(mFragment);
	}

}
