/*
 * Holds one episode's censored time intervals, parsed from a line made of an episode ID, a tab,
 * then space-separated start,end pairs. isTimeCensored scans the pairs in list order and widens
 * each by CENSORPAD on both sides to tell whether a given time falls inside any of them. The start
 * and end getters re-parse a pair on every call.
 */
package quasaro.android.safefunkids.com.mineflix;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class Censor {
    private final static String TAG = "Censor";
    //Padding in seconds added before the start and after the end of each censored interval
    private final static int CENSORPAD = 2;
    private String mEpisodeID;
    private List<String> mCensors;

    public Censor() {
        mEpisodeID = "";
        mCensors = new ArrayList<String>();
    }

    public Censor(String line) {
        String [] censorParts = line.split("\t");

        if (censorParts.length == 2) {
            mEpisodeID = censorParts[0];
            // Arrays.asList gives a fixed-size list, so entries cannot be added or removed
            // afterwards.
            mCensors = Arrays.asList(censorParts[1].split(" "));
        } else {
            Log.d(TAG, "Bad Censor Line: " + line);
            mEpisodeID = "";
            mCensors = new ArrayList<String>();
        }
    }

    public String toString() {
        String out;

        out = mEpisodeID + " ";

        for (int i = 0; i < mCensors.size(); i++) {
            out +=  mCensors.get(i) + " ";
        }

        //Strip off blank at end
        out = out.substring(0, out.length()-1);

        return out;
    }

    public String getEpisodeID() { return mEpisodeID; };
    public void setEpisodeID(String ID) { mEpisodeID = ID; };

    public int getCensorStart(int index) {
        int censorStart = 0;

        // A bad index or a pair without exactly one comma yields 0 instead of an exception. A
        // non-numeric value still throws NumberFormatException, and a negative index throws from
        // get.
        if (index < mCensors.size()) {
            String [] censorTime = mCensors.get(index).split(",");

            if (censorTime.length == 2) {
                censorStart = Integer.valueOf(censorTime[0]).intValue();
            } else {
                Log.d(TAG, "getCensorStart bad censor data at index: " + index);
            }
        } else {
            Log.d(TAG, "getCensorStart bad index: " + index);
        }

        return(censorStart);
    }

    public int getCensorEnd(int index) {
        int censorEnd = 0;

        if (index < mCensors.size()) {
            String [] censorTime = mCensors.get(index).split(",");

            if (censorTime.length == 2) {
                censorEnd = Integer.valueOf(censorTime[1]).intValue();
            } else {
                Log.d(TAG, "getCensorEnd bad censor data at index: " + index);
            }
        } else {
            Log.d(TAG, "getCensorEnd bad index: " + index);
        }

        return(censorEnd);
    }

    public boolean isTimeCensored(int codeTime) {
        boolean censored = false;
        int i;
        int endTime, startTime;

        // Relies on pairs being sorted by start, because the scan stops at the first padded start
        // after codeTime. Example: with "30,35", times 28 through 37 are censored, and 27 stops
        // the loop at once.
        for (i = 0; i < mCensors.size(); i++) {
            startTime = getCensorStart(i)-CENSORPAD;
            if (startTime > codeTime) {
                //The time has not gotten to codeTime, break out of loop since we are done
                break;
            } else {
                endTime = getCensorEnd(i)+CENSORPAD;
                if ((startTime <= codeTime) && (endTime >= codeTime)) {
                    censored= true;
                    break;
                }
            }
        }

        return(censored);
    }
}
