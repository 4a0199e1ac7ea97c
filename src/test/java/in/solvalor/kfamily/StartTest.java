package in.solvalor.kfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;

import in.solvalor.kfamily.activity.Launch;
import in.solvalor.kfamily.activity.Splash;

import java.time.Duration;

import org.junit.Test;

public class StartTest extends KFamilyTestBase {

    @Test
    public void splashOpensLaunchAfterTwoSeconds() {
        Splash splash = open(Splash.class);
        pass(Duration.ofMillis(1900));
        assertNull(started(splash));
        pass(Duration.ofMillis(200));
        Intent next = started(splash);
        assertEquals(Launch.class.getName(), next.getComponent().getClassName());
    }
}
