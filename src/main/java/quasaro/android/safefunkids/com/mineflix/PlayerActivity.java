package quasaro.android.safefunkids.com.mineflix;

import android.app.Fragment;
import android.content.Intent;

/**
 * Plays one episode on phones. Its result tells the caller that the episode's progress changed.
 */
public class PlayerActivity extends SingleFragmentActivity implements PlayerFragment.Callbacks {

	protected Fragment createFragment() {
		Intent intent = getIntent();
		PlayerFragment fragment = PlayerFragment.newInstance(
				intent.getStringExtra(PlayerFragment.EXTRA_CHANNEL_ID),
				intent.getStringExtra(PlayerFragment.EXTRA_EPISODE_ID),
				intent.getIntExtra(PlayerFragment.EXTRA_EPISODE_INDEX, 0));
		fragment.init();
		return fragment;
	}

	public void onEpisodeProgressUpdated(String episodeID) {
		setResult(RESULT_OK);
	}
}
