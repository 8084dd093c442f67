/*
 * Shows one fare result that `FareEnquiry` passes in as the "JSON" string extra after a "200"
 * response. When `FareEnquiry.fare_fb` is true, it first starts loading an interstitial ad that
 * shows itself as soon as it loads. Dismissing the ad clears the flag until the next search sets
 * it again. `prepareList` then fills the class, station, fare and quota views and builds
 * `trainName`, which becomes the toolbar title.
 */
package fare.enquiry;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import zennerio.runningtrainstatus.R;

import org.json.JSONException;
import org.json.JSONObject;

public class FareEnquiryShow extends AppCompatActivity {

    TextView classes, quota, fare, from, to;

    /**
     * Stays empty, giving an empty title, if parsing stops before the "train" key.
     */
    String trainName="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fare_enquiry_show);

        // The flag is static on `FareEnquiry` and set true by each search click there.
        if(FareEnquiry.fare_fb) {
            final InterstitialAd interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial1));
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                    Log.e("TAG", "Interstitial ad displayed.");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {

                    // Cleared only on dismissal. A failed load leaves it true.
                    FareEnquiry.fare_fb=false;

                    // Interstitial dismissed callback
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
            // Loads asynchronously. The rest of `onCreate` runs without waiting for the ad.
            interstitialAd.loadAd();

        }

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_button);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Runs the same steps as `onBackPressed`: request collection, then close this
                // screen.
                System.gc();
                finish();
            }
        });

        classes = (TextView) findViewById(R.id.classes);
        quota = (TextView) findViewById(R.id.quota);
        from = (TextView) findViewById(R.id.from);
        to = (TextView) findViewById(R.id.to);
        fare = (TextView) findViewById(R.id.fare);

        Bundle bundle = this.getIntent().getExtras();

        // Without extras the views keep their layout text and the title is not changed.
        if (bundle != null) {
            String json = bundle.getString("JSON");
            prepareList(json);
            getSupportActionBar().setTitle(""+trainName);
        }
    }

    /**
     * Each nested object is read as a string and parsed again. Fields are filled in the order
     * class, to, from, train, fare, quota. A missing key throws, leaves every later field unset
     * and is told in a toast.
     */
    private void prepareList(String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);


            String class_code=jsonObject.getString("journey_class");
            JSONObject jsonObject1=new JSONObject(class_code);
            // Class is written as "(" + code + " )" + name. For code X and name Y that gives "(X
            // )Y", unlike the "(X) Y" form used for stations.
            classes.setText("("+jsonObject1.getString("code") + " )" + jsonObject1.getString("name"));

            String to_station=jsonObject.getString("to_station");
            jsonObject1=new JSONObject(to_station);
            to.setText("("+jsonObject1.getString("code") + ") " + jsonObject1.getString("name"));

            String from_station=jsonObject.getString("from_station");
            jsonObject1=new JSONObject(from_station);
            from.setText("("+jsonObject1.getString("code") + ") " + jsonObject1.getString("name"));

            String train=jsonObject.getString("train");
            jsonObject1=new JSONObject(train);
            // Held in a field, not a view, because `onCreate` reads it for the title after this
            // method returns.
            trainName="("+jsonObject1.getString("number") + ") " + jsonObject1.getString("name");

            // The fare value is shown as returned, followed by "/-".
            fare.setText(jsonObject.getString("fare") + "/-");


            String quota_code=jsonObject.getString("quota");
            jsonObject1=new JSONObject(quota_code);
            quota.setText("("+jsonObject1.getString("code")+")" + jsonObject1.getString("name"));


            } catch (JSONException e) {
            // Any `JSONException`, including a malformed nested string, lands here. Views filled
            // before the failure keep their values.
            e.printStackTrace();
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        System.gc();
        finish();
    }
}
