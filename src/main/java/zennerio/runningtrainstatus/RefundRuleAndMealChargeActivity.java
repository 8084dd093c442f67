/*
 * Opens one of two web pages in a WebView with JavaScript enabled. It picks the title and the
 * address string resources from the static Glob.fromPosition, which the caller must set before
 * starting this screen.
 */
package zennerio.runningtrainstatus;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import zennerio.runningtrainstatus.Splash.TokenData.Glob;

/**
 * Shows a web page chosen by Glob.fromPosition: 7 the diverted trains, 6 the meal charges.
 */
public class RefundRuleAndMealChargeActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_page);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_button);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes directly, so nothing is set for the previous screen on the way back.
                finish();
            }
        });

        WebView webView = (WebView) findViewById(R.id.webView);
        // Links open in this view rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.getSettings().setJavaScriptEnabled(true);
        // Only 7 selects the diverted-trains page. Any other value, including an unset 0, falls
        // through to meal charges.
        if (Glob.fromPosition == 7) {
            getSupportActionBar().setTitle(R.string.diverted_train);
            webView.loadUrl(getString(R.string.diverted_train_url));
        } else {
            getSupportActionBar().setTitle(R.string.meal_charges);
            webView.loadUrl(getString(R.string.meal_charges_url));
        }
    }
}
