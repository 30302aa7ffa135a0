/*
 * Shows every channel as a row with its title and an on/off toggle backed by ChannelOffList.
 * Tapping a toggle stores the new state for the channel ID held in the button's tag. Tapping a row
 * passes the Channel to the host activity through the Callbacks interface, which the host must
 * implement. The fragment is kept across configuration changes.
 */
package quasaro.android.safefunkids.com.mineflix;

import android.app.Activity;
import android.app.ListFragment;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;

public class ChannelListEditorFragment extends ListFragment {
    private final static String TAG = "ChannelListEditorFragment";
    private ChannelList mChannelList;
    private ChannelOffList mChannelOffList;
    private Callbacks mCallbacks;

    /**
     * Required interface for hosting activities.
     */
    public interface Callbacks {
        void onChannelEditorSelected(Channel chan);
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
        // Cleared so the retained fragment holds no reference to an activity that has gone.
        mCallbacks = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getActivity().setTitle(R.string.channels_title);
        mChannelList = ChannelList.get(getActivity());
        mChannelOffList = ChannelOffList.get(getActivity());

        ChannelEditorAdapter adapter = new ChannelEditorAdapter(mChannelList.getChannels());
        setListAdapter(adapter);

        if (!getResources().getBoolean(R.bool.tablet_device)) {
            //On phones hide the Up button and the options menu of this fragment
            getActivity().getActionBar().setDisplayHomeAsUpEnabled(false);
            setHasOptionsMenu(false);
        }
        // Keeps this instance, with its adapter and list references, across configuration changes
        // instead of recreating it.
        setRetainInstance(true);
    }

    public void onListItemClick(ListView l, View v, int position, long id) {
        Channel channel = ((ChannelEditorAdapter) getListAdapter()).getItem(position);
        mCallbacks.onChannelEditorSelected(channel);
    }

    private class ChannelEditorAdapter extends ArrayAdapter<Channel> {
        public ChannelEditorAdapter(ArrayList<Channel> channels) {
            super(getActivity(), android.R.layout.simple_list_item_1, channels);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Channel channel = getItem(position);

            // Rows are recycled, so the text, tag, checked state and listener below are reset for
            // the current channel each time.
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater()
                        .inflate(R.layout.list_item_channel_editor, null);
            }

            //Set up the channel title
            TextView titleTextView = (TextView)convertView.findViewById(R.id.channel_editor_list_item_titleTextView);
            titleTextView.setText(channel.getTitle());

            //Set up the state of the channel editor ToggleButton
            ToggleButton toggleButton = (ToggleButton)convertView.findViewById(R.id.channel_editor_item_onToggleButton);
            // The listener reads the ID from this tag when clicked, so a recycled button reports
            // the channel it was last bound to.
            toggleButton.setTag(channel.getID());

            toggleButton.setChecked(mChannelOffList.isChannelOn(channel.getID()));

            toggleButton.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String channelID = (String) v.getTag();
                    // By the time onClick runs the toggle has already flipped, so isChecked gives
                    // the new state to store.
                    mChannelOffList.setChannelStatus(channelID, toggleButton.isChecked());
                }
            });

            //The ToggleButton must not take focus away from the list row
            toggleButton.setFocusable(false);

            //Tag the row with the channel ID
            convertView.setTag(channel.getID());

            return convertView;
        }
    }
}
