/*
 * Loads every Censor entry once into a shared singleton list. readCensors takes the encoded text
 * from the pref_profanity_key preference, or else from the first line of a raw resource. It passes
 * that text through StringXORer.decodeLongString with a key from StringCollector and turns each
 * newline-separated line into a Censor. findCensorById then searches that list.
 */
package quasaro.android.safefunkids.com.mineflix;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class CensorList {
    private final static String TAG = "CensorList";
    private static CensorList sCensorList;
    private Context mAppContext;

    private ArrayList<Censor> mCensors;

    private CensorList(Context appContext) {
        mAppContext = appContext;
        mCensors = new ArrayList<Censor>();
        // readCensors appends without clearing, so calling it again on the same instance adds
        // duplicate entries.
        readCensors();
    }

    public static CensorList get(Context c) {
        if (sCensorList == null) {
            sCensorList = new CensorList(c.getApplicationContext());
        }
        return sCensorList;
    }

    public ArrayList<Censor> getCensors() {
        return mCensors;
    }

    public void readCensors() {
        SharedPreferences prefs = mAppContext.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        String line = prefs.getString("pref_profanity_key",null);

        if (line == null) {
            InputStream inputStream = mAppContext.getResources()
                    .openRawResource(R.raw.mineflix_profanity);

            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));

            try {
                    // Only the first line of the resource is read, so the whole encoded content
                    // must sit on that line.
                    line = reader.readLine();
            }
            catch (IOException e) {
                e.printStackTrace();
                // On a read failure the list stays empty and nothing is decoded.
                return;
            }
            finally {
                try {
                    reader.close();
                }
                catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        //Read the profanity resource and parse and decrypt the file
        StringXORer xoRer = new StringXORer();
        String profanity = xoRer.decodeLongString(line, StringCollector.get(mAppContext).getString2());
        String[] profanityLines = profanity.split("\n");

        for (String s : profanityLines) {
            Censor newCensor = new Censor(s);
            // Malformed lines still add an entry, with an empty episode ID and no intervals.
            mCensors.add(newCensor);
        }
    }

    public Censor findCensorById(String id) {
        Censor censor;
        int i;

        for (i = 0; i < mCensors.size(); i++) {
            censor = mCensors.get(i);

            if (censor.getEpisodeID().compareTo(id) == 0) {
                return(censor);
            }
        }

        Log.d(TAG, "censor " + id + " not found");
        // Never returns null; an unknown ID gets an empty Censor, for which isTimeCensored is
        // false.
        return(new Censor());
    }
}
