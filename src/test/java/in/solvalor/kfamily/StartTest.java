/*
 * Checks the splash timer. The launch screen starts between 1.9 s and 2.1 s after the splash
 * opens, and never starts once back is pressed and the splash is torn down.
 */
package in.solvalor.kfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import in.solvalor.kfamily.activity.Launch;
import in.solvalor.kfamily.activity.Splash;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class StartTest extends KFamilyTestBase {

    @Test
    public void splashOpensLaunchAfterTwoSeconds() {
        Splash splash = open(Splash.class);
        // Nothing has started at 1900 ms; the next 200 ms carries the clock past two seconds.
        pass(Duration.ofMillis(1900));
        assertNull(started(splash));
        pass(Duration.ofMillis(200));
        Intent next = started(splash);
        assertEquals(Launch.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void backDuringSplashOpensNothingLater() {
        ActivityController<Splash> splash = Robolectric.buildActivity(Splash.class).setup();
        splash.get().onBackPressed();
        // The full teardown runs before the clock moves past two seconds, so a pending delayed
        // start would have to be dropped by then.
        splash.pause().stop().destroy();
        pass(Duration.ofMillis(2100));
        assertNull(started(splash.get()));
    }
}
