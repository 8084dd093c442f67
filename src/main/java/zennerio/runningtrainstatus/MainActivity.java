/*
 * Home screen that shows eleven feature tiles and starts the matching activity when one is tapped,
 * passing a mode extra for the four tiles that share SearchTrain and setting the static
 * Glob.fromPosition for the two that share RefundRuleAndMealChargeActivity. An AdMob interstitial
 * is created and loaded in onCreate, shown after a tile click if ready, and reloaded after each
 * close. Facebook interstitials are requested in onCreate and onResume while static flags owned by
 * other classes are true; those flags are cleared only when the ad is dismissed.
 */
package zennerio.runningtrainstatus;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.Toast;

import cancelled.CancelledTrain;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import zennerio.runningtrainstatus.Splash.TokenData.Glob;

import rescheduled.train.RescheduledTrain;

import search.train.SearchTrain;

import station.status.TrainsArrival;

import train.between.SearchTrainBetween;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * One tile per feature, each bound and given this activity as click listener in bindview.
     */
    LinearLayout runningStatus, liveStation, trainSchedule, seatAvailability, fareEnquiry,
            betweenStation,cancelledTrain,divertedTrain
            ,mealcharges,railwayshelplines, rescheduledTrain;
    /**
     * A single AdMob ad object reused for the activity's lifetime.
     */
    private InterstitialAd mInterstitialAdMob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // The field must be assigned before loadAdmobAd, which calls loadAd on it.
        mInterstitialAdMob = createAdmobFullAd();
        loadAdmobAd();

        // While this static flag stays true, every onCreate requests a Facebook interstitial. It
        // is cleared only on dismissal, so a failed load leaves it true and the next onCreate
        // tries again.
        if (zennerio.runningtrainstatus.Splash.MainActivity.firstfb){
            final com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.fb_interstitial));
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                    Log.e("TAG", "Interstitial ad displayed.");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    zennerio.runningtrainstatus.Splash.MainActivity.firstfb = false;
                    Log.e("TAG", "Interstitial ad dismissed.");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");
                    // Show the ad
                    interstitialAd.show();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                    Log.d("TAG", "Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                    Log.d("TAG", "Interstitial ad impression logged!");
                }
            });
            // Loading is asynchronous; the ad is shown from onAdLoaded, possibly after the layout
            // is already visible.
            interstitialAd.loadAd();
        }

        // Fullscreen is applied after setContentView, hiding the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Must follow setContentView, since bindview looks views up in the inflated layout.
        bindview();

    }

    /**
     * Every id must exist in activity_main, otherwise findViewById returns null and
     * setOnClickListener throws NullPointerException.
     */
    private void bindview() {
        betweenStation = (LinearLayout)findViewById(R.id.betweenStation);
        betweenStation.setOnClickListener(this);
        cancelledTrain = (LinearLayout)findViewById(R.id.cancelledTrain);
        cancelledTrain.setOnClickListener(this);
        divertedTrain = (LinearLayout)findViewById(R.id.divertedTrain);
        divertedTrain.setOnClickListener(this);
        fareEnquiry = (LinearLayout)findViewById(R.id.fareEnquiry);
        fareEnquiry.setOnClickListener(this);
        liveStation = (LinearLayout)findViewById(R.id.liveStation);
        liveStation.setOnClickListener(this);
        rescheduledTrain = (LinearLayout)findViewById(R.id.rescheduledTrain);
        rescheduledTrain.setOnClickListener(this);
        runningStatus = (LinearLayout)findViewById(R.id.runningStatus);
        runningStatus.setOnClickListener(this);
        seatAvailability = (LinearLayout)findViewById(R.id.seatAvailability);
        seatAvailability.setOnClickListener(this);
        trainSchedule = (LinearLayout)findViewById(R.id.trainSchedule);
        trainSchedule.setOnClickListener(this);
        mealcharges = (LinearLayout)findViewById(R.id.mealcharges);
        mealcharges.setOnClickListener(this);
        railwayshelplines = (LinearLayout)findViewById(R.id.railwayshelplines);
        railwayshelplines.setOnClickListener(this);
    }

    /**
     * Dispatches on the tapped view's id. Each branch requests the target activity first and then
     * calls showAdmobInterstitial, so an ad appears only right after a launch.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        // Created on every click but filled only in the branches that start SearchTrain.
        Bundle bundle = new Bundle();
        switch (view.getId()) {
            case R.id.betweenStation:
                intent = new Intent(this, SearchTrainBetween.class);
                startActivity(intent);
                showAdmobInterstitial();
                break;
            case R.id.cancelledTrain:
                intent = new Intent(this, CancelledTrain.class);
                startActivity(intent);
                showAdmobInterstitial();
                break;
            case R.id.divertedTrain:
                // Only this tile and mealcharges check connectivity first; a failed check shows a
                // toast and starts nothing.
                if (isNetworkAvailable()){
                    // Both this branch and mealcharges start RefundRuleAndMealChargeActivity with
                    // identical intents, so this static value, 7 here and 6 there, is the only
                    // thing that differs between them.
                    Glob.fromPosition = 7;
                    intent = new Intent(getApplicationContext(), RefundRuleAndMealChargeActivity.class);
                    startActivity(intent);
                    showAdmobInterstitial();
                }else {
                    Toast.makeText(this, getResources().getString(R.string.enable_internet), Toast.LENGTH_SHORT).show();
                }

                break;
            case R.id.fareEnquiry:
                intent = new Intent(this, SearchTrain.class);
                // Four tiles open SearchTrain; this extra carries the mode, here FARE_ENQUIRY, and
                // runningStatus, seatAvailability and trainSchedule pass their own constants.
                bundle.putString(AppConstant.ACTIVITY_NAME, AppConstant.FARE_ENQUIRY);
                intent.putExtras(bundle);
                startActivity(intent);
                showAdmobInterstitial();
                break;
            case R.id.liveStation:
                intent = new Intent(this, TrainsArrival.class);
                startActivity(intent);
                showAdmobInterstitial();
                break;
            case R.id.mealcharges:
                if (isNetworkAvailable()){
                    Glob.fromPosition = 6;
                    intent = new Intent(getApplicationContext(), RefundRuleAndMealChargeActivity.class);
                    startActivity(intent);
                    showAdmobInterstitial();
                }else{
                    Toast.makeText(this, getResources().getString(R.string.enable_internet), Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.railwayshelplines:
                // Started from the application context, like the refund and meal branches, while
                // the other branches use this activity.
                intent = new Intent(getApplicationContext(), RailwayHelplineActivity.class);
                startActivity(intent);
                showAdmobInterstitial();
                break;
            case R.id.rescheduledTrain:
                intent = new Intent(this, RescheduledTrain.class);
                startActivity(intent);
                showAdmobInterstitial();
                break;
            case R.id.runningStatus:
                intent = new Intent(this, SearchTrain.class);
                bundle.putString(AppConstant.ACTIVITY_NAME, AppConstant.RUNNING_STATUS);
                intent.putExtras(bundle);
                startActivity(intent);
                showAdmobInterstitial();
                break;
            case R.id.seatAvailability:
                intent = new Intent(this, SearchTrain.class);
                bundle.putString(AppConstant.ACTIVITY_NAME, AppConstant.SEAT_AVAILABILITY);
                intent.putExtras(bundle);
                startActivity(intent);
                showAdmobInterstitial();
                break;
            case R.id.trainSchedule:
                intent = new Intent(this, SearchTrain.class);
                bundle.putString(AppConstant.ACTIVITY_NAME, AppConstant.TRAIN_ROUTE);
                intent.putExtras(bundle);
                startActivity(intent);
                showAdmobInterstitial();
                break;
            // Only the eleven bound tiles use this listener, so this case is reached only if
            // another view is given it.
            default:
                break;
        }
    }

    /**
     * Looks only at the active network and counts "connecting" as available; no active network
     * gives false. It shows no toast, unlike CheckConnection.checkConnection.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * Builds the AdMob interstitial with the unit id from resources. Its close callback reloads
     * it, so the next tile click can show a new ad; the other callbacks do nothing.
     */
    private InterstitialAd createAdmobFullAd() {
        InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                loadAdmobAd();
            }

            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }
        });

        return interstitialAd;
    }

    private void loadAdmobAd() {

        // Asynchronous; isLoaded stays false until the request completes.
        mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
    }

    private void showAdmobInterstitial() {
        // When no ad has finished loading, the click simply navigates with no ad.
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }

    /**
     * Runs after onCreate and again each time the screen returns. While
     * RailwayHelplineActivity.help_back_fb is true, a Facebook interstitial with a second unit id
     * is requested and shown on load. The flag is cleared only on dismissal, so a failed load is
     * retried on the next resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (RailwayHelplineActivity.help_back_fb){
            // A new ad object is made on each qualifying resume rather than reused.
            final com.facebook.ads.InterstitialAd interstitialAd = new com.facebook.ads.InterstitialAd(this, getResources().getString(R.string.fb_interstitial1));
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                    Log.e("TAG", "Interstitial ad displayed.");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    RailwayHelplineActivity.help_back_fb = false;
                    Log.e("TAG", "Interstitial ad dismissed.");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");
                    // Show the ad
                    interstitialAd.show();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                    Log.d("TAG", "Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Ad impression logged callback
                    Log.d("TAG", "Interstitial ad impression logged!");
                }
            });
            interstitialAd.loadAd();
        }
    }
}
