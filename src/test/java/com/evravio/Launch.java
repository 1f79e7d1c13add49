package com.evravio;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evravio.api.RetrofitClientInstance;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.data.Repository;
import stub.StubBackend;

/**
 * Starts the app: the stand-in backend, then MainActivity under Robolectric with evravio.backend
 * pointing at it; lets the first sync and poll run, prints what the screen shows and writes a PNG
 * of it. Not a test (surefire does not pick it up by name); run it with
 * {@code mvn -B -q test -Dtest=Launch [-Devravio.tab=Passou]}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class Launch {

    @Test
    public void launch() throws Exception {
        StubBackend backend = StubBackend.start(0);
        // Set before the activity is built, so the first sync already goes to the stub.
        System.setProperty(RetrofitClientInstance.BACKEND_PROPERTY, backend.url());
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(activity);

        String tab = System.getProperty("evravio.tab", "");
        BottomNavigationView nav = activity.findViewById(R.id.nav_view);
        for (int i = 0; i < nav.getMenu().size(); i++) {
            MenuItem item = nav.getMenu().getItem(i);
            // Compared without spaces or case, so -Devravio.tab=Passou matches its tab's title.
            if (item.getTitle().toString().replace(" ", "").equalsIgnoreCase(tab.replace(" ", ""))) {
                activity.selectTab(item.getItemId(), shown -> { });
                settle(activity);
            }
        }

        View root = activity.getWindow().getDecorView();
        System.out.println("\n== Evravio (backend " + backend.url() + ") ==");
        System.out.println("tab: " + activity.getNavController().getCurrentDestination().getLabel());
        for (String text : texts(root, new ArrayList<>())) {
            System.out.println("  " + text);
        }
        // The config's w360dp-h640dp at xhdpi makes a 720 × 1280 px screen.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The screenshot.dir property overrides the output folder.
        File png = new File(System.getProperty("screenshot.dir", "target/screenshots"), "evravio.png");
        png.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png.getAbsolutePath());
        backend.stop();
    }

    /** Runs the app until now playing is in and what it shows has not changed for five seconds (at most a minute). */
    private static void settle(MainActivity activity) throws InterruptedException {
        List<String> last = null;
        // Each round moves the looper on 50 ms. 100 unchanged rounds is 5 s of app time, and 1200
        // rounds caps it at 60 s.
        for (int i = 0, same = 0; i < 1200 && same < 100; i++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
            List<String> now = texts(activity.getWindow().getDecorView(), new ArrayList<>());
            // The count restarts whenever the texts change or now playing is still null.
            same = now.equals(last) && Repository.getInstance().getNowPlaying().getValue() != null ? same + 1 : 0;
            last = now;
        }
    }

    /** The texts of the visible text views, in layout order. */
    private static List<String> texts(View view, List<String> out) {
        // isShown also checks the ancestors, so a hidden group skips its whole subtree.
        if (!view.isShown()) {
            return out;
        }
        // Empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
        return out;
    }
}
