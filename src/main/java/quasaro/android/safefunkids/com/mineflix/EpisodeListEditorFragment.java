/*
 * Lists every episode of one channel, each with a toggle that switches it on or off in
 * EpisodeOffList, which the grid uses to filter what it shows. The channel ID arrives in the
 * fragment arguments, and onCreate sets the activity title from the channel and builds the adapter
 * over the unfiltered episode list. Leaving is reported to the host through Callbacks, either from
 * the action bar's home button on non-tablet devices or from the back key while the list has
 * focus.
 */
package quasaro.android.safefunkids.com.mineflix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ListFragment;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

public class EpisodeListEditorFragment extends ListFragment implements View.OnKeyListener {
    private static final String TAG = "EpisodeListEditorFragment";
    public static final String EXTRA_CHANNEL_ID = "mineflix.CHANNEL_ID";
    private final static int ALT_UNSELECTED_COLOR = 0x00000001;
    private final static int UNSELECTED_COLOR = 0xffffffff;
    private Callbacks mCallbacks;
    private ArrayList<Episode> mChannelEpisodeList;
    private EpisodeOffList mEpisodeOffList;
    private String mChannelID;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host activity must implement Callbacks, or this cast throws ClassCastException.
        mCallbacks = (Callbacks) activity;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mCallbacks = null;
    }

    public interface Callbacks {
        void onEpisodeListEditorBackSelected();
    }

    public static EpisodeListEditorFragment newInstance(String channelID) {
        Bundle args = new Bundle();
        args.putSerializable(EXTRA_CHANNEL_ID, channelID);

        EpisodeListEditorFragment fragment = new EpisodeListEditorFragment();
        fragment.setArguments(args);
        return(fragment);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mChannelID = (String) getArguments().getSerializable(EXTRA_CHANNEL_ID);
        Channel channel = ChannelList.get(getActivity()).getChannelByID(mChannelID);
        getActivity().setTitle(channel.getTitle());
        // The full list is used, not the filtered one, so switched-off episodes stay visible here
        // and can be turned back on.
        mChannelEpisodeList = ChannelList.findChannelEpisodes(mChannelID, getActivity());
        mEpisodeOffList = EpisodeOffList.get(getActivity());

        EpisodeEditorAdapter adapter;
        adapter = new EpisodeEditorAdapter(mChannelEpisodeList);
        setListAdapter(adapter);

        // On tablets no up button or options menu is set, so the home case in
        // onOptionsItemSelected applies only on other devices.
        if (!getResources().getBoolean(R.bool.tablet_device)) {
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(true);
            setHasOptionsMenu(true);
        }
    }

    @Override
    @SuppressLint("NewApi")
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The list takes focus, even in touch mode, so onKey receives the back key.
        getListView().setOnKeyListener(this);
        getListView().setFocusableInTouchMode(true);
        getListView().requestFocus();
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {}

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean handled;

        switch (item.getItemId()) {
            case android.R.id.home:
                mCallbacks.onEpisodeListEditorBackSelected();
                handled = true;
                break;
            default:
                handled = super.onOptionsItemSelected(item);
                break;
        }
        return(handled);
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        boolean retValue;

        retValue = false;
        // Both the down and up back events are consumed so the activity's own back handling does
        // not run; only the release notifies the host, so one press triggers one callback.
        if(event.getKeyCode() == KeyEvent.KEYCODE_BACK)
        {
            // back button released
            if (event.getAction() == KeyEvent.ACTION_UP)
                mCallbacks.onEpisodeListEditorBackSelected();
            retValue = true;
        }
        return(retValue);
    }

    private class EpisodeEditorAdapter extends ArrayAdapter<Episode> {
        public EpisodeEditorAdapter(ArrayList<Episode> episodes) {
            super(getActivity(), android.R.layout.simple_list_item_1, episodes);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // If we weren't given a view, inflate one
            Episode episode = getItem(position);
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item_episode_editor, null);
            }
            TextView titleTextView = (TextView)convertView.findViewById(R.id.episode_editor_list_item_titleTextView);
            titleTextView.setText(Integer.toString(position + 1) + ". " + episode.getTitle());

            // Row backgrounds alternate by whether the position is even or odd, and both branches
            // set a color so a recycled row never keeps the other one.
            if (position % 2 == 0) {
                convertView.setBackgroundColor(UNSELECTED_COLOR);
            }
            else {
                convertView.setBackgroundColor(ALT_UNSELECTED_COLOR);
            }
            // Set the toggle button to the episode's on/off status
            final ToggleButton toggleButton = (ToggleButton) convertView.findViewById(R.id.episode_editor_item_onToggleButton);
            // The ID is read back from the tag in the click listener because the row may be
            // recycled for another episode; setChecked does not fire the click listener, so
            // binding a row writes nothing to EpisodeOffList.
            toggleButton.setTag(episode.getID());
            toggleButton.setChecked(mEpisodeOffList.isEpisodeOn(episode.getID()));
            toggleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String episodeID = (String) v.getTag();
                    // By the time onClick runs the button has already toggled, so isChecked is the
                    // new state to store.
                    mEpisodeOffList.setEpisodeStatus(episodeID, toggleButton.isChecked());
                }
            });
            convertView.setTag(episode.getID());
            return(convertView);
        }
    }
}
