/*
 * Keeps one process-wide, most-recent-first list of watched channel episodes, saved as one line
 * per entry in a private app file. The first call to get builds the single instance with the
 * application context and loads the file into memory. addHistory and clearHistory change the list
 * and then rewrite the whole file through saveHistoryList. Load and save failures are logged and
 * swallowed, so callers always get a usable list, which may be empty.
 */
package quasaro.android.safefunkids.com.mineflix;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.Date;

public class HistoryList {
	private static final String TAG = "HistoryList";
	private static final String FILENAME = "history.txt";
	/**
	 * Upper bound on kept entries; addHistory drops the oldest ones beyond it.
	 */
	private static final int MAX_ENTRIES = 1000;
	
	private static HistoryList sHistoryList;
	private Context mAppContext;

	private ArrayList<History> mHistories;
	
	private HistoryList(Context appContext) {
		mAppContext = appContext;
		mHistories = new ArrayList<History>();
		try {
			loadHistoryList();
		} catch (Exception e) {
			Log.d(TAG, "Error loading history list.");
		}
	}
	
	public static HistoryList get(Context c) {
		if (sHistoryList == null)
			sHistoryList = new HistoryList(c.getApplicationContext());
		return sHistoryList;
	}
	
	/**
	 * Appends the parsed lines to the in-memory list, so it expects to run on an empty list, as it
	 * does from the constructor. A missing file is logged and leaves the list empty.
	 */
	public void loadHistoryList() throws IOException {
		BufferedReader reader = null;
		try {
			InputStream in = mAppContext.openFileInput(FILENAME);
			reader = new BufferedReader(new InputStreamReader(in));
			String line = null;
			while ((line = reader.readLine()) != null) {
				History history = new History(line);
				// Ignore entries whose channelID is empty
				if (history.getChannelID().length() > 0)
					mHistories.add(history);
			}
		} catch (FileNotFoundException e) {
			Log.d(TAG, "File: " + FILENAME + " NOT FOUND.");
		} finally {
			if (reader != null)
				reader.close();
		}
	}
	
	/**
	 * Rewrites the file from scratch, since openFileOutput with MODE_PRIVATE truncates it, writing
	 * each entry's toString on its own line in list order.
	 */
	public void saveHistoryList() throws IOException {
		BufferedWriter writer = null;
		try {
			OutputStream out = mAppContext.openFileOutput(FILENAME, Context.MODE_PRIVATE);
			writer = new BufferedWriter(new OutputStreamWriter(out));
			for (int i = 0; i < mHistories.size(); i++) {
				Log.d(TAG, mHistories.get(i).toString());
				writer.write(mHistories.get(i).toString() + "\n");
			}
		} catch (FileNotFoundException e) {
			Log.d(TAG, "File: " + FILENAME + " CAN NOT BE OPENED.");
		} finally {
			if (writer != null)
				writer.close();
		}
	}

	public void addHistory(String channelID, String episodeID, long timeWatchedSeconds) {
		History currentHistory;
		if (mHistories.size() > 0)
			currentHistory = mHistories.get(0);
		else
			currentHistory = new History();
			
		// Only the newest entry is compared, so replaying an episode after a different one starts
		// a new entry instead of adding to the old one.
		if ((currentHistory.getChannelID().compareTo(channelID) == 0) && (currentHistory.getEpisodeID().compareTo(episodeID) == 0)) {
			currentHistory.setTimeWatchedSeconds(currentHistory.getTimeWatchedSeconds() + timeWatchedSeconds);
		} else {
			History newHistory = new History();
			newHistory.setChannelID(channelID);
			newHistory.setEpisodeID(episodeID);
			newHistory.setDateWatched(new Date());
			newHistory.setTimeWatchedSeconds(timeWatchedSeconds);
			mHistories.add(0, newHistory);
		}
		// New entries go in at index 0, so the tail holds the oldest; with 1000 entries, adding
		// one gives 1001 and the last is removed.
		while (mHistories.size() > MAX_ENTRIES)
			mHistories.remove(mHistories.size() - 1);
		try {
			saveHistoryList();
		} catch (Exception e) {
			Log.d(TAG, "Error saving history list.");
		}
	}
	
	public void clearHistory() {
		mHistories.clear();
		try {
			saveHistoryList();
		} catch (Exception e) {
			Log.d(TAG, "Error saving history progress list.");
		}
	}

}
