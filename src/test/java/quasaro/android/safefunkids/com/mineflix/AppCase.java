/*
 * Base class that gives each Robolectric test a fresh app state. Before every test it clears the
 * static fields of the app's singletons and of the ad and billing classes, then looks up the
 * application and its "MyPreferences" file. It also supplies helpers that start the top activity,
 * drain or advance the main looper, find the list on screen, click rows and views, and read files
 * and times the way the app stores them.
 */
package quasaro.android.safefunkids.com.mineflix;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.app.ListFragment;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jirbo.adcolony.AdColony;
import com.vungle.publisher.VunglePub;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import quasaro.android.safefunkids.com.mineflix.utils.IabHelper;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as a user would, on a fresh set of singletons for each test.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppCase {
    /**
     * Both fields are set in resetSingletons, so they are ready before any test body runs.
     */
    protected Application app;
    protected SharedPreferences prefs;

    @Before
    public void resetSingletons() throws Exception {
        // Only these classes are cleared; a singleton missing from the list keeps its state across
        // tests.
        Class<?>[] singletons = { ChannelList.class, EpisodeList.class, CensorList.class, NewContentList.class,
                ChannelOffList.class, EpisodeOffList.class, EpisodeProgressList.class, ChannelProgressList.class,
                HistoryList.class, AdvertisementManager.class, AdColonyHelper.class, VungleHelper.class,
                MFIabHelper.class, AdColony.class, VunglePub.class, IabHelper.class };
        for (Class<?> c : singletons) {
            for (Field f : c.getDeclaredFields()) {
                // Instance fields are ignored, and static finals are skipped because Field.set
                // cannot assign them.
                if (!Modifier.isStatic(f.getModifiers()) || Modifier.isFinal(f.getModifiers()))
                    continue;
                f.setAccessible(true);
                // Static collections are emptied in place instead of being replaced.
                if (f.get(null) instanceof Collection)
                    ((Collection<?>) f.get(null)).clear();
                else
                    f.set(null, f.getType() == boolean.class ? (Object) false : null);
            }
        }
        app = RuntimeEnvironment.getApplication();
        prefs = app.getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
    }

    protected MineFlixTopActivity start() {
        // setup runs create, start and resume; the idle afterwards runs the work those steps post.
        MineFlixTopActivity activity = Robolectric.buildActivity(MineFlixTopActivity.class).setup().get();
        idle();
        return activity;
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static void idleFor(long millis) {
        // Unlike idle, this advances the looper's clock, so delayed messages due within the given
        // time also run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    protected static Fragment fragmentIn(Activity activity, int containerId) {
        return activity.getFragmentManager().findFragmentById(containerId);
    }

    protected static ListView list(Activity activity) {
        // Throws ClassCastException if the container's current fragment is not a ListFragment.
        return ((ListFragment) fragmentIn(activity, R.id.fragmentContainer)).getListView();
    }

    /** The text of the view with this ID in each visible row. */
    protected static List<String> rows(ViewGroup list, int textViewId) {
        List<String> texts = new ArrayList<String>();
        // Only rows the list has laid out are children, so off-screen items are not included.
        for (int i = 0; i < list.getChildCount(); i++)
            texts.add(((TextView) list.getChildAt(i).findViewById(textViewId)).getText().toString());
        return texts;
    }

    protected static void clickRow(ListView list, int position) {
        // Child index is position minus the first visible position: with row 3 first on screen,
        // position 5 is child 2. The position also serves as the row ID.
        list.performItemClick(list.getChildAt(position - list.getFirstVisiblePosition()), position, position);
        idle();
    }

    /** Presses and releases BACK on the list, as fast as both reach it, and checks that the
     * container then holds one screen. */
    protected static void pressBack(ListView list) {
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        list.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Idling lets the back-stack pop run before the container's children are counted.
        idle();
        assertEquals(1, ((ViewGroup) ((Activity) list.getContext()).findViewById(R.id.fragmentContainer)).getChildCount());
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    protected static String pack(String... lines) {
        // Joins the lines with newlines and packs them with an empty key into the single Base64
        // line that the content readers expect.
        return new StringXORer().encodeLongString(String.join("\n", lines), "");
    }

    protected String readFile(String name) throws Exception {
        StringBuilder text = new StringBuilder();
        // Throws FileNotFoundException when the app has not written the file; every line read
        // comes back ending in a newline.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(app.openFileInput(name)))) {
            String line;
            while ((line = reader.readLine()) != null)
                text.append(line).append('\n');
        }
        return text.toString();
    }

    protected static long now() {
        // Whole seconds, the unit the ad timestamps in preferences use.
        return System.currentTimeMillis() / 1000;
    }
}
