/*
 * Drives the app's home screen once and reports what it shows: main runs this class through JUnit
 * so that Robolectric hosts show, and turns the outcome into the exit status. show starts the
 * store server and brings HomeActivity up to visible. It then polls until the home list stops
 * growing, prints the visible texts through print and saves the drawn window. The finally block
 * stops the server even when any of these steps throws.
 */
package start;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;
import com.qualaro.robin.activity.HomeActivity;
import com.theranchypeachnew.R;
import java.io.File;
import java.io.FileOutputStream;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import storeserver.StoreServer;

/**
 * The start (`mvn -q test-compile exec:java`), not a test: starts the store stand-in, launches the app
 * under Robolectric, lets the home feed load, prints the texts on screen and writes target/screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {
    public static void main(String[] args) {
        // JUnitCore picks up the RunWith annotation, so show runs inside Robolectric's Android
        // environment rather than as plain Java.
        Result result = new JUnitCore().run(Launch.class);
        for (Failure f : result.getFailures()) System.err.println(f.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void show() throws Exception {
        StoreServer store = StoreServer.start();
        try (ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup().visible()) {
            RecyclerView list = controller.get().findViewById(R.id.homeList);
            int shown = -1;
            // The loop ends after 20 polls in a row that repeat a nonzero count, or after 400
            // polls: counts 0, 4, 4 give quiet 0, 0, 1, so 21 polls must read 4 before it stops.
            for (int quiet = 0, i = 0; quiet < 20 && i < 400; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                // The pause lets work off the main thread progress before the next idle; 400 polls
                // cap the total sleep at 10 seconds.
                Thread.sleep(25);
                int count = list.getAdapter().getItemCount();
                quiet = count > 0 && count == shown ? quiet + 1 : 0;
                shown = count;
            }
            System.out.println("home feed: " + shown + " widgets loaded from " + store.url);
            View root = controller.get().getWindow().getDecorView();
            print(root);
            // createBitmap needs both sizes above zero, which relies on visible() having laid out
            // the window; at xhdpi a 360dp width is 720 px.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            // The NATIVE graphics mode set on the class is what makes this draw real pixels into
            // the bitmap.
            root.draw(new Canvas(bitmap));
            File out = new File("target/screen.png");
            try (FileOutputStream stream = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("screen written to " + out.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
        } finally {
            store.stop();
        }
    }

    private static void print(View view) {
        // A hidden or gone view is skipped together with its whole subtree, so the output is a
        // depth-first list of the texts actually on screen.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
