/*
 * Displays a live running-status response from the "JSON" extra, split across two fragments.
 * LeftActivity gets the "position" text read here, the selected station's name and code, and the
 * whole JSON; RightActivity gets only the JSON. Before that, an interstitial may load, depending
 * on two static flags owned by RunningStatus and TabActivity. The toolbar title reads Train's
 * static fields, so Train.prepareList must already have parsed this train.
 */
package running.status;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import zennerio.runningtrainstatus.R;
import zennerio.runningtrainstatus.Train;

import org.json.JSONException;
import org.json.JSONObject;

import tab.TabActivity;

/**
 * Shows a live status response passed as the "JSON" extra: the current position and the chosen
 * station's times in LeftActivity, every stop in RightActivity.
 */
public class RunningStatusShow extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.running_status_show);

        // Like the other result screens, an ad loads only after a search set one of the flags,
        // and dismissing it clears them.
        if (RunningStatus.running_fb || TabActivity.searches_fb) {
            // The ad unit id comes from a string resource. The listener refers back to this final
            // instance so that onAdLoaded can show it.
            final InterstitialAd interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial1));
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    Log.e("TAG", "Interstitial ad displayed.");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    RunningStatus.running_fb = false;
                    TabActivity.searches_fb = false;
                    Log.e("TAG", "Interstitial ad dismissed.");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // A failed load is only logged, so both flags stay set.
                    Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // The ad is shown only once loading has finished.
                    interstitialAd.show();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    Log.d("TAG", "Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    Log.d("TAG", "Interstitial ad impression logged!");
                }
            });
            interstitialAd.loadAd();
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_button);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves without setting any flag, unlike RailwayHelplineActivity, whose back path
                // raises one.
                finish();
            }
        });
        // The title looks like "12951-Mumbai Rajdhani", taken from the last route
        // Train.prepareList parsed; if nothing was parsed it reads just "-".
        getSupportActionBar().setTitle(Train.trainNumber + "-" + Train.trainName);

        Bundle extras = getIntent().getExtras();
        String json = extras.getString("JSON");
        // Stays "" when the JSON does not parse or has no "position" string, and the left fragment
        // then gets that empty text. The exception is only printed.
        String position = "";
        try {
            position = new JSONObject(json).getString("position");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Added once; a screen recreated by the system gets its fragments back by itself.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.left, LeftActivity.newInstance(position, extras.getString("selected_station"), extras.getString("selected_code"), json))
                    .add(R.id.right, RightActivity.newInstance(json))
                    .commit();
        }
    }
}
