/*
 * Shows, in ChannelList order, each channel that ChannelOffList reports as on and that has at
 * least one episode EpisodeOffList counts as active. A click is passed to the host activity
 * through Callbacks. The filtered list is built once, in onCreate, so later switches take effect
 * only when the fragment is created again. Each row shows the title, plus a marker when
 * NewContentList flags the channel as new.
 */
package quasaro.android.safefunkids.com.mineflix;

import android.app.Activity;
import android.app.ListFragment;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Lists the channels that are switched on and have at least one episode on.
 */
public class ChannelListFragment extends ListFragment {
	/**
	 * Holds the host activity between onAttach and onDetach, and is null outside that window.
	 */
	private Callbacks mCallbacks;

	public interface Callbacks {
		void onChannelSelected(Channel channel);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// Throws ClassCastException if the host activity does not implement Callbacks.
		mCallbacks = (Callbacks)activity;
	}

	@Override
	public void onDetach() {
		super.onDetach();
		mCallbacks = null;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getActivity().setTitle(R.string.channels_title);
		// The channel list is the top screen here, so the up arrow is hidden.
		getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);

		ChannelOffList channelOffList = ChannelOffList.get(getActivity());
		EpisodeOffList episodeOffList = EpisodeOffList.get(getActivity());
		ArrayList<Channel> channels = new ArrayList<Channel>();
		for (Channel channel : ChannelList.get(getActivity()).getChannels()) {
			// Both conditions must hold; for example, a channel that is on but has zero active
			// episodes is left out.
			if (channelOffList.isChannelOn(channel.getID())
					&& episodeOffList.activeChannelEpisodeCount(channel) > 0)
				channels.add(channel);
		}
		// The adapter wraps this filtered list, so a row position indexes the filtered list and
		// not ChannelList's full list.
		setListAdapter(new ChannelAdapter(channels));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// getItem resolves the position against the filtered list built in onCreate.
		mCallbacks.onChannelSelected(((ChannelAdapter)getListAdapter()).getItem(position));
	}

	private class ChannelAdapter extends ArrayAdapter<Channel> {
		public ChannelAdapter(ArrayList<Channel> channels) {
			super(getActivity(), android.R.layout.simple_list_item_1, channels);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are recycled; a new row is inflated only when the list offers no view to reuse.
			if (convertView == null)
				convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_channel, null);
			Channel channel = getItem(position);

			TextView titleTextView = (TextView)convertView.findViewById(R.id.channel_list_item_titleTextView);
			titleTextView.setText(channel.getTitle());

			ImageView newImageView = (ImageView)convertView.findViewById(R.id.channel_list_item_newImageView);
			// The new flag is read on every bind, so it follows NewContentList even though the
			// channel list itself is fixed.
			boolean isNew = NewContentList.get(getActivity()).isChannelNew(channel.getID());
			// INVISIBLE rather than GONE keeps the marker's space, so the row layout is the same
			// with or without it.
			newImageView.setVisibility(isNew ? View.VISIBLE : View.INVISIBLE);
			return convertView;
		}
	}
}
