/*
 * Runs the app under Robolectric and records its first real screen. A BackendServer runs on port
 * 18765, serving files from stubs/server, and it is stopped in finally even when a step fails.
 * Splash's delayed start is only recorded by Robolectric, so the next activity is built by hand
 * from the recorded intent. It then polls until the banner holds a bitmap, prints the texts and
 * the banner URL, and draws the window into a fixed-size bitmap.
 */
package in.solvalor.kfamily;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import stub.server.BackendServer;

/**
 * The start: plays the phone's part and no more. It starts the backend replacement, opens the
 * manifest's MAIN/LAUNCHER activity as a launcher would, lets Splash's 2 s pass so that Launch
 * opens, prints the texts on that screen and saves it as target/start/launch.png.
 * Not part of the test suite; run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(18765, new File("stubs/server"));
        try {
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
            launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            // setup() takes the activity through create, start and resume and makes it visible.
            Activity splash = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), launcher).setup().get();
            // Advances the main looper's clock so that delayed posts due within 2 s run now.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            Intent next = shadowOf(splash).getNextStartedActivity();
            Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            NetworkImageView banner = (NetworkImageView) screen.findViewById(R.id.advertisment);
            // mUrl is private in NetworkImageView, so reflection reads the URL the banner asked
            // for, for the printout below.
            Field url = NetworkImageView.class.getDeclaredField("mUrl");
            url.setAccessible(true);
            // The banner shows its first sponsor one tick after the reply: give the network time.
            for (int i = 0; i < 100 && !(banner.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) banner.getDrawable()).getBitmap() != null); i++) {
                // The real sleep lets background network threads work, and idleFor then runs what
                // they posted to the main looper; this stops after at most 100 rounds of 100 ms
                // each.
                Thread.sleep(100);
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            }
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            printTexts(screen.getWindow().getDecorView());
            System.out.println("Banner: " + url.get(banner));
            View root = screen.getWindow().getDecorView();
            // The window gets an exact 480 by 800 size and a layout here, because draw needs views
            // that have been measured and laid out.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            Bitmap picture = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(picture));
            File out = new File("target/start/launch.png");
            out.getParentFile().mkdirs();
            try (FileOutputStream stream = new FileOutputStream(out)) {
                // PNG is lossless, so the quality value of 100 has no effect.
                picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("Picture: " + out.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        // A view that is not VISIBLE is skipped together with its whole subtree, so hidden rows
        // print nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons are TextViews too, so their labels are printed as well.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
