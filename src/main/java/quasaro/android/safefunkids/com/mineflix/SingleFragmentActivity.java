/*
 * Puts the content view in place and adds the fragment from createFragment into
 * R.id.fragmentContainer, unless the container already holds one.
 */
package quasaro.android.safefunkids.com.mineflix;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;

/**
 * An activity that shows one fragment in R.id.fragmentContainer.
 */
public abstract class SingleFragmentActivity extends Activity {

	protected abstract Fragment createFragment();

	/**
	 * Subclasses may return another layout, but it must contain R.id.fragmentContainer.
	 */
	protected int getLayoutResId() {
		return R.layout.activity_fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutResId());

		FragmentManager fm = getFragmentManager();
		// After recreation the FragmentManager restores the previous fragment, so this check stops
		// a second one being added on top.
		if (fm.findFragmentById(R.id.fragmentContainer) == null) {
			fm.beginTransaction().add(R.id.fragmentContainer, createFragment()).commit();
		}
	}
}
