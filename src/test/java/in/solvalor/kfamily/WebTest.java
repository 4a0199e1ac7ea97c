/*
 * Checks screens that open WebActivity. Each caller's intent is fed to WebActivity, and its
 * toolbar title and last loaded URL are compared. The launch footer's disclaimer text is checked
 * too.
 */
package in.solvalor.kfamily;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import in.solvalor.kfamily.activity.AllContent;
import in.solvalor.kfamily.activity.Disclaimer;
import in.solvalor.kfamily.activity.Launch;
import in.solvalor.kfamily.activity.ReachUs;
import in.solvalor.kfamily.activity.WebActivity;

import org.junit.Test;

public class WebTest extends KFamilyTestBase {

    /**
     * Opens WebActivity with the exact intent the caller started, so the title and page under test
     * are the caller's own extras.
     */
    private static void assertPage(Intent caller, String title, String url) {
        WebActivity web = open(WebActivity.class, caller);
        assertEquals(title, web.getSupportActionBar().getTitle());
        assertEquals(url, shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void galleryOpensTheGalleryPage() {
        AllContent home = open(AllContent.class);
        home.findViewById(R.id.btnGallery).performClick();
        // The gallery page is on the backend replacement's host and port.
        assertPage(started(home), "Gallery", "http://127.0.0.1:18765/gallery_event.php");
    }

    @Test
    public void addressWithoutSchemeLoadsOverHttp() {
        ReachUs reach = open(ReachUs.class);
        reach.findViewById(R.id.tvWebsite).performClick();
        assertPage(started(reach), "Example Org", "http://www.org.example");
    }

    @Test
    public void launchFooterOpensTheDisclaimer() {
        Launch launch = open(Launch.class);
        launch.findViewById(R.id.footer).performClick();
        Disclaimer disclaimer = open(Disclaimer.class, started(launch));
        String text = text(disclaimer, R.id.tvDisclaimer);
        // Only the opening and one later phrase are checked, not the whole disclaimer.
        assertTrue(text.startsWith("K Family SmartBuy is a platform only for display of offers"));
        assertTrue(text.contains("addressed by the respective Merchant only."));
    }
}
