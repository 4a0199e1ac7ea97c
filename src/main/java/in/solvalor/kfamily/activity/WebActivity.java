package in.solvalor.kfamily.activity;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import in.solvalor.kfamily.R;

/**
 * Shows the web page passed under "WebPage" with the title passed under "WebTitle".
 */
public class WebActivity extends ActionBarActivity {

    private Toolbar mToolbar;
    WebView webView;
    Bundle extras;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity);
        extras = getIntent().getExtras();
        mToolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle(extras.getString("WebTitle"));

        String sPage = extras.getString("WebPage");
        // Some callers pass "www.example.com" with no scheme.
        if (Uri.parse(sPage).getScheme() == null) {
            sPage = "http://" + sPage;
        }

        webView = (WebView) findViewById(R.id.webView);
        webView.getSettings().setJavaScriptEnabled(true);
        // Links open inside this screen instead of an outside browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(sPage);
    }
}
