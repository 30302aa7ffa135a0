/*
 * Launches the main screen under Robolectric, optionally with tablet qualifiers. It lets posted
 * work run, prints the text of every visible text view in the window's view tree, and renders that
 * tree into a PNG file. The JUnit runner carries the Robolectric environment, so main hands the
 * class to JUnitCore instead of calling start directly. It exits with status 0 only when that run
 * succeeds.
 */
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import quasaro.android.safefunkids.com.mineflix.MineFlixTopActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the app as its host would: launches MineFlixTopActivity under Robolectric (a tablet with
 * -Dtablet=true), lets its main looper run, prints what the screen shows and writes it to
 * target/start-screen.png. Not a test: run it with mvn -q test-compile exec:java@start
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Boolean.getBoolean reads the JVM system property, so this is true only when the property
        // is the string "true".
        if (Boolean.getBoolean("tablet")) {
            // Qualifiers must be set before the activity is built, or the activity inflates its
            // phone resources.
            RuntimeEnvironment.setQualifiers("sw600dp-w1024dp-h768dp");
        }
        // setup drives the activity through create, start and resume, so its fragments are
        // attached before the looper is drained.
        Activity activity = Robolectric.buildActivity(MineFlixTopActivity.class).setup().get();
        // Runs everything queued on the main looper, such as fragment transactions committed
        // during setup, so the tree below reflects the settled screen.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("Title: " + activity.getTitle());
        // The decor view is the window's root, so the print and the drawing include the action bar
        // as well as the content.
        View root = activity.getWindow().getDecorView();
        print(root);
        // The bitmap takes the root's laid-out size.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The target directory must already exist, since FileOutputStream does not create parent
        // directories.
        try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen written to target/start-screen.png");
    }

    /**
     * Walks the tree depth first and prints each non-empty text view in child order.
     */
    private static void print(View view) {
        // A view that is not VISIBLE is skipped together with all its descendants, even if a child
        // is itself set VISIBLE.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  [" + view.getClass().getSimpleName() + "] " + ((TextView) view).getText());
        }
        // Buttons are TextViews too, so their labels are printed as well.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        // Prints the trace of each failure before exiting.
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
