/*
 * Builds the settings screen from one layout. It wires the censor switch to a stored preference,
 * the password buttons to a host callback, the two clear buttons to the history and progress
 * stores, and the remove-ads button to the purchase helper. The passcode state is read once when
 * the view is created, so the button label, the disable button's visibility and the state sent on
 * click all reflect that moment.
 */
package quasaro.android.safefunkids.com.mineflix;

import android.app.Fragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;

/**
 * Censoring, the parental password, clearing history and progress, and the remove-ads purchase.
 */
public class SettingsFragment extends Fragment {
	/**
	 * Must be set by the host before either password button is clicked; this fragment never
	 * assigns it.
	 */
	public settingsCallBack mSettingsCallBack;
	private SharedPreferences mPreferences;

	public interface settingsCallBack {
		void presentPassCodeWithState(PassCodeFragment.PassCodeState state);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.fragment_settings, parent, false);
		// Same preference file the other classes and tests read as "MyPreferences".
		mPreferences = getActivity().getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);

		CompoundButton censorSwitch = (CompoundButton)v.findViewById(R.id.settings_censorLanguageSwitch);
		// Censoring defaults to on when the preference has never been written.
		censorSwitch.setChecked(mPreferences.getBoolean(MineFlixConfigConstants.PREF_CENSOR_LANGUAGE, true));
		censorSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			public void onCheckedChanged(CompoundButton button, boolean isChecked) {
				// commit writes synchronously, so the new value is on disk before the listener
				// returns.
				mPreferences.edit().putBoolean(MineFlixConfigConstants.PREF_CENSOR_LANGUAGE, isChecked).commit();
			}
		});

		// Captured once as final; enabling or disabling the passcode does not update this screen
		// until its view is created again.
		final boolean passCodeOn = mPreferences.getBoolean("pref_passcode_on", false);
		Button passwordButton = (Button)v.findViewById(R.id.settings_passwordButton);
		passwordButton.setText(passCodeOn ? "Change Password" : "Create Password");
		passwordButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// With a passcode the flow starts at CHANGE, and without one at CREATE1.
				mSettingsCallBack.presentPassCodeWithState(passCodeOn ?
						PassCodeFragment.PassCodeState.CHANGE : PassCodeFragment.PassCodeState.CREATE1);
			}
		});
		Button disableButton = (Button)v.findViewById(R.id.settings_disablePasswordButton);
		// GONE drops the disable button from the layout when no passcode exists.
		disableButton.setVisibility(passCodeOn ? View.VISIBLE : View.GONE);
		disableButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				mSettingsCallBack.presentPassCodeWithState(PassCodeFragment.PassCodeState.DISABLE);
			}
		});

		v.findViewById(R.id.settings_clearHistoryButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				HistoryList.get(getActivity()).clearHistory();
			}
		});
		v.findViewById(R.id.settings_clearProgressButton).setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				EpisodeProgressList.get(getActivity()).clearAllProgress();
			}
		});

		final MFIabHelper iabHelper = MFIabHelper.get(getActivity());
		Button removeAdsButton = (Button)v.findViewById(R.id.settings_removeAdsButton);
		// The price is read once, at view creation; with a price of "$0.99" the label reads
		// "Remove Ads $0.99".
		removeAdsButton.setText("Remove Ads " + iabHelper.getPriceOfRemoveAds());
		removeAdsButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				// Points the helper at this fragment's current activity just before each purchase,
				// instead of relying on the activity it was created with.
				iabHelper.mActivity = getActivity();
				iabHelper.purchaseProduct();
			}
		});
		return v;
	}
}
