/*
 * Produces app content in two ways. convertNewFiles reads bundled raw resources, passes each
 * through StringXORer.encodeLongString with a key from StringCollector, then stores the result
 * both in shared preferences and in a private file and logs it in chunks. fetchFiles downloads
 * remote version files and, when a remote version number exceeds the one stored in preferences,
 * downloads the matching content into those same preference keys for channels, episodes, new
 * content and profanity. getUrlBytes and getUrl perform the HTTP reads. parseXMLVersion pulls the
 * first integer element out of a version file.
 */
package quasaro.android.safefunkids.com.mineflix;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class FileFetcher {

    public static final String              TAG                         = "FileFetcher";
    /**
     * These preference keys hold the last downloaded version numbers, which fetchFiles compares
     * with the remote versions.
     */
    private static final String PREF_CONTENT_VERSION_KEY    = "pref_content_version_key";
    private static final String PREF_PROFANITY_VERSION_KEY  = "pref_profanity_version_key";
    private static final String PREF_NEW_CONTENT_VERSION_KEY = "pref_new_content_version_key";
    private static final String CHANNEL_FILE              = "mineflix_channels.txt";
    private static final String EPISODE_FILE              = "mineflix_episodes.txt";
    private static final String PROFANITY_FILE            = "mineflix_profanity.txt";
    private static final String NEW_FILE                  = "mineflix_new_content.txt";

    private static final String             XML_INTEGER             = "integer";

    /**
     * These are false constants, so the && tests in fetchFiles short-circuit and only the
     * version-comparison branches run.
     */
    public static final Boolean             TESTING_CONTENT_DOWNLOAD     = false;
    public static final Boolean             TESTING_NEW_CONTENT_DOWNLOAD = false;
    public static final Boolean             TESTING_PROFANITY_DOWNLOAD   = false;

    private Context mContext;
    private SharedPreferences mPreferences;

    public FileFetcher(Context context) {
        mContext = context;
        // All reads and writes go through the "MyPreferences" file, so these keys are shared with
        // any other code reading that file.
        mPreferences = mContext.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
    }

    /**
     * Reads the whole response body into memory in 1024-byte chunks and returns it. A status other
     * than 200 becomes an IOException carrying the response message and the URL. The connection is
     * disconnected in finally whether the read succeeds or throws.
     */
    private byte[] getUrlBytes(String urlSpec) throws IOException {
        URL url = new URL(urlSpec);
        HttpURLConnection connection = (HttpURLConnection)url.openConnection();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            InputStream in = connection.getInputStream();

            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException(connection.getResponseMessage() + ": " + urlSpec);
            }

            int bytesRead = 0;
            byte[] buffer = new byte[1024];
            while ((bytesRead = in.read(buffer)) > 0) {
                out.write(buffer, 0, bytesRead);
            }
            out.close();

            return(out.toByteArray());
        }
        finally {
            connection.disconnect();
        }
    }

    public String getUrl(String urlSpec) throws IOException {
        // The bytes are decoded with the platform default charset.
        return(new String(getUrlBytes(urlSpec)));
    }

    /**
     * Handles four resources the same way and in the same order: convert, put under its preference
     * key, commit, write the file, then log between markers. Committing right after each put means
     * each entry is persisted before the next resource is processed.
     */
    public void convertNewFiles() {
        SharedPreferences.Editor editor = mPreferences.edit();

        String string = "";

        string = convertFileToString(R.raw.mineflix_channels);
        editor.putString("pref_channel_content_key", string);
        editor.commit();
        saveEncodedFile(CHANNEL_FILE, string);
        Log.d(TAG, "***** CHANNELS FILE START *****");
        logEncodedString(string);
        Log.d(TAG, "***** CHANNELS FILE END   *****");

        string = convertFileToString(R.raw.mineflix_episodes);
        editor.putString("pref_episode_content_key", string);
        editor.commit();
        saveEncodedFile(EPISODE_FILE, string);
        Log.d(TAG, "***** EPISODES FILE START *****");
        logEncodedString(string);
        Log.d(TAG, "***** EPISODES FILE END   *****");

        string = convertFileToString(R.raw.mineflix_new_content);
        editor.putString("pref_new_content_key", string);
        editor.commit();
        saveEncodedFile(NEW_FILE, string);
        Log.d(TAG, "***** NEW CONTENT FILE START *****");
        logEncodedString(string);
        Log.d(TAG, "***** NEW CONTENT FILE END   *****");

        string = convertFileToString(R.raw.mineflix_profanity);
        editor.putString("pref_profanity_key", string);
        editor.commit();
        saveEncodedFile(PROFANITY_FILE, string);
        Log.d(TAG, "***** PROFANITY FILE START *****");
        logEncodedString(string);
        Log.d(TAG, "***** PROFANITY FILE END   *****");

    }

    /**
     * Joins the lines with "\n" and then strips the newline added after the last line. A read
     * error returns "" without encoding. Otherwise the result is whatever encodeLongString
     * produces with the key from StringCollector.get(context).getString2().
     */
    public String convertFileToString(int rawFileID) {
        String fileString = "";
        InputStream inputStream = mContext.getResources().openRawResource(rawFileID);
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        try {
            String line;
            while ((line = reader.readLine()) != null) {
                fileString += line + "\n";
            }
            fileString = fileString.substring(0, fileString.length()-1);
        } catch (IOException e) {
            e.printStackTrace();
            return("");
        } finally {
            try {
                reader.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        StringXORer xoRer = new StringXORer();
        return (xoRer.encodeLongString(fileString, StringCollector.get(mContext).getString2()));
    }

    /**
     * Overwrites the named private file. Open and write failures are logged, not thrown, so
     * callers cannot tell whether the save happened.
     */
    public void saveEncodedFile(String fileName, String fileString) {
        BufferedWriter writer = null;
        try {
            OutputStream out = mContext
                    .openFileOutput(fileName, Context.MODE_PRIVATE);
            writer = new BufferedWriter(new OutputStreamWriter(out));
            writer.write(fileString);
        } catch (FileNotFoundException e) {
            Log.d(TAG, "File: " + fileName + " CAN NOT BE OPENED.");
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Logs the string in 4000-character pieces until a pass yields an empty piece. For example,
     * with length 9000 it logs 0–4000, then 4000–8000, then substring(8000, 8999). On the next
     * pass both tests fail, the piece is empty and the loop stops. A string of length 0 or 1 logs
     * nothing.
     */
    public void logEncodedString(String string) {
        int i = 0;
        String partString;
        do {
            partString = "";
            if (string.length() > ((i+1)*4000)) {
                partString = string.substring(i*4000, (i + 1) * 4000);
            }
            else {
                if ((string.length() - 1) > (i*4000)) {
                    partString = string.substring(i * 4000, string.length() - 1);
                }
            }
            if (partString.length() > 0) {
                Log.d(TAG, partString);
            }
            i += 1;
        }
        while (partString.length() > 0);
    }

    /**
     * Runs three checks in order: content (channels and episodes), profanity, then new content,
     * and also stores an ad flag. These are blocking network calls, which Android does not allow
     * on the main thread. Any IOException or parse exception ends the whole method and skips the
     * later checks, but anything already committed stays.
     */
    public void fetchFiles() {
        String url = "";
        String xmlString = "";
        XmlPullParserFactory factory = null;
        XmlPullParser parser = null;
        int newVersion  = 0;
        int oldVersion  = 0;
        SharedPreferences.Editor editor = mPreferences.edit();

        try {

            // Check content versions
            // Check Episode Content

            // Get Version
            url = "https://www.contenthost.example/downloads/mineflix_content_version.plist";
            xmlString = getUrl(url);
            // The parser is created once, and setInput resets it for each later version file.
            factory = XmlPullParserFactory.newInstance();
            parser = factory.newPullParser();
            parser.setInput(new StringReader(xmlString));
            // A version file with no parseable integer yields 0. That never exceeds a stored
            // version, whose default is also 0, so no download follows.
            newVersion = parseXMLVersion(null, parser);

            // Get Ad Boolean
            url = "https://www.contenthost.example/downloads/android_ads_boolean.txt";
            String adBoolean = getUrl(url);
            // The raw downloaded text is stored and committed at once, whatever the version check
            // decides.
            editor.putString("pref_ad_boolean", adBoolean);
            editor.commit();

            oldVersion = mPreferences.getInt(PREF_CONTENT_VERSION_KEY, 0);

            // The test branch stores test content and the remote version without comparing it to
            // the stored version.
            if (TESTING_CONTENT_DOWNLOAD && GeneralUtilities.isDebuggable(mContext)) {
                // Fetch Channels
                url = "https://www.contenthost.example/downloads/test_mineflix_channels_black.txt";
                String channelsString = getUrl(url);
                editor.putString("pref_channel_content_key", channelsString);

                // Fetch Episodes
                url = "https://www.contenthost.example/downloads/test_mineflix_episodes_black.txt";
                String episodesString = getUrl(url);
                editor.putString("pref_episode_content_key", episodesString);

                // Save new version number
                editor.putInt(PREF_CONTENT_VERSION_KEY, newVersion);

                editor.commit();
            }
            else {
                // For example, stored 3 and remote 4 downloads both files and stores 4, while a
                // remote 3 or lower changes nothing.
                if (newVersion > oldVersion) {

                    // Fetch Channels
                    url = "https://www.contenthost.example/downloads/mineflix_channels_black.txt";
                    String channelsString = getUrl(url);
                    editor.putString("pref_channel_content_key", channelsString);

                    // Fetch Episodes
                    url = "https://www.contenthost.example/downloads/mineflix_episodes_black.txt";
                    String episodesString = getUrl(url);
                    editor.putString("pref_episode_content_key", episodesString);

                    // Save new version number
                    editor.putInt(PREF_CONTENT_VERSION_KEY, newVersion);

                    // Both puts and the version are staged in the editor and saved together here.
                    // If either download throws first, nothing from this block is committed and
                    // the old version stays, so the next run retries.
                    editor.commit();
                }
            }

            // Check Profanity

            oldVersion = mPreferences.getInt(PREF_PROFANITY_VERSION_KEY, 0);

            // Get Version
            url = "https://www.contenthost.example/downloads/profanity/mineflix_profanity.plist";
            xmlString = getUrl(url);
            parser.setInput(new StringReader(xmlString));
            newVersion = parseXMLVersion(null, parser);

            if (TESTING_PROFANITY_DOWNLOAD && GeneralUtilities.isDebuggable(mContext)) {
                Log.d(TAG, "Downloading Profanity");
                url = "https://www.contenthost.example/downloads/profanity/test_mineflix_profanity_black.txt";
                String profanityString = getUrl(url);
                editor.putString("pref_profanity_key", profanityString);

                // Save new version number
                editor.putInt(PREF_PROFANITY_VERSION_KEY, newVersion);

                editor.commit();
            }
            else {
                // Same rule as the content check, but with the profanity file and its own version
                // key.
                if (newVersion > oldVersion) {

                    // Fetch Profanity
                    url = "https://www.contenthost.example/downloads/profanity/mineflix_profanity_black.txt";
                    String profanityString = getUrl(url);
                    editor.putString("pref_profanity_key", profanityString);

                    // Save new version number
                    editor.putInt(PREF_PROFANITY_VERSION_KEY, newVersion);

                    editor.commit();
                }
            }

            // Check New Content

            oldVersion = mPreferences.getInt(PREF_NEW_CONTENT_VERSION_KEY, 0);

            // Get Version
            url = "https://www.contenthost.example/downloads/mineFlix_new_content_ver.plist";
            xmlString = getUrl(url);
            parser.setInput(new StringReader(xmlString));
            newVersion = parseXMLVersion(null, parser);

            if (TESTING_NEW_CONTENT_DOWNLOAD && GeneralUtilities.isDebuggable(mContext)) {
                url = "https://www.contenthost.example/downloads/testing_mineFlix_new_content_black.txt";
                String newContentString = getUrl(url);
                editor.putString("pref_new_content_key", newContentString);

                // Save new version number
                editor.putInt(PREF_NEW_CONTENT_VERSION_KEY, newVersion);

                editor.commit();
            }
            else {
                // Same rule again, for new content under its own version key.
                if (newVersion > oldVersion) {

                    // Fetch New Content
                    url = "https://www.contenthost.example/downloads/mineFlix_new_content_black.txt";
                    String newContentString = getUrl(url);
                    editor.putString("pref_new_content_key", newContentString);

                    // Save new version number
                    editor.putInt(PREF_NEW_CONTENT_VERSION_KEY, newVersion);

                    editor.commit();
                }
            }

        } catch (IOException ioe) {
            Log.e(TAG, "Failed to fetch items", ioe);
        } catch (XmlPullParserException xppe) {
            Log.e(TAG, "Failed to parse items", xppe);
        }

    }

    /**
     * Advances through parser events until the first element named "integer", reads the following
     * event's text as the version, and stops. The result is 0 if the document ends without such an
     * element or the text is not a number. For example, "<dict><integer>5</integer></dict>"
     * returns 5.
     */
    int parseXMLVersion(ArrayList<String> items, XmlPullParser parser)
            throws XmlPullParserException,IOException {
        int version = 0;

        int eventType = parser.next();
        boolean done = false;
        while (!done) {

            switch (eventType) {

                case XmlPullParser.END_DOCUMENT:
                    done = true;
                    break;

                case XmlPullParser.START_TAG:
                    // A start tag with any other name falls through to default, and the loop moves
                    // on.
                    if (XML_INTEGER.equals(parser.getName()) ) {
                        // Moves to the text event inside the element. Surrounding whitespace such
                        // as " 5 " makes parseInt fail, so the version stays 0.
                        parser.next();
                        String text = parser.getText();
                        try {
                            version = Integer.parseInt(text);
                        }
                        catch (NumberFormatException nfe) {
                            System.out.println("Could not parse " + nfe);
                        }
                        done = true;
                        break;
                    }
                default:
                    break;
            }

            // Once done is set, the parser is not advanced again and the loop exits.
            if (!done) {
                eventType = parser.next();
            }
        }
        return (version);
    }

}
