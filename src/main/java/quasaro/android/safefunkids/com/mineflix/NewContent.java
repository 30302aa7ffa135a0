/*
 * Holds one content ID and the date that content was added.
 */
package quasaro.android.safefunkids.com.mineflix;

import java.util.Date;

public class NewContent {

	private static final String TAG = "NewContent";
	private String mID;
	private Date mDateAdded;
	
	public NewContent() {
		mID = "";
		mDateAdded = new Date();
	}
	
	/**
	 * Expects an ID and seconds since the epoch, separated by a tab; any other field count gives
	 * an empty ID dated now.
	 */
	public NewContent(String line) {
		String[] pieces = line.split("\t");
		if (pieces.length == 2) {
			mID = pieces[0];
			// Converts seconds to milliseconds: 1500 becomes 1500000.
			long millis = Long.parseLong(pieces[1]) * 1000;
			mDateAdded = new Date(millis);
		} else {
			mID = "";
			mDateAdded = new Date();
		}
	}
	
	public String getID() {
		return mID;
	}
	
	public Date getDate() {
		return mDateAdded;
	}
	
}
