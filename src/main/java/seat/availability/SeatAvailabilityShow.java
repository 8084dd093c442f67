/*
 * Shows the seat-availability reply handed over from SeatAvailability: the train, the route ends,
 * the class and the quota go in header text views, and each availability entry becomes one list
 * row. onCreate first starts an interstitial ad load when SeatAvailability.seat_fb is set. It then
 * binds the views and an adapter over seatList before showList parses the JSON, so rows added
 * during parsing reach the list. Leaving through the toolbar or the back button requests a garbage
 * collection and finishes the screen.
 */
package seat.availability;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import zennerio.runningtrainstatus.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SeatAvailabilityShow extends AppCompatActivity  {
    ListView listView;
    SeatAdapter adapter;
    ArrayList<SeatList> seatList;
    TextView trainName, className,quota,source;
    String status,date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seat_availability_show);

        // The ad is shown as soon as it loads; dismissing it clears the flag, so a later screen
        // opens without an ad unless another search sets it again.
        if (SeatAvailability.seat_fb) {
                final InterstitialAd interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial1));

                interstitialAd.setAdListener(new InterstitialAdListener() {
                    @Override
                    public void onInterstitialDisplayed(Ad ad) {

                        Log.e("TAG", "Interstitial ad displayed.");
                    }

                    @Override
                    public void onInterstitialDismissed(Ad ad) {
                        SeatAvailability.seat_fb=false;
                        Log.e("TAG", "Interstitial ad dismissed.");
                    }

                    @Override
                    public void onError(Ad ad, AdError adError) {

                        Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
                    }

                    @Override
                    public void onAdLoaded(Ad ad) {
                        Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");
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



        try {
            seatList = new ArrayList<>();
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.back_button);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    System.gc();
                    SeatAvailabilityShow.this.finish();
                }
            });



            // The adapter wraps seatList itself, so adding to the list and notifying is enough to
            // show new rows.
            adapter = new SeatAdapter(seatList, SeatAvailabilityShow.this);
            trainName = (TextView) findViewById(R.id.trainName);
            className = (TextView) findViewById(R.id.classes);
            quota = (TextView) findViewById(R.id.quota);
            source = (TextView)findViewById(R.id.source);
            listView = (ListView) findViewById(R.id.listView);
            listView.setAdapter(adapter);

            Intent i = getIntent();
            Bundle extras = i.getExtras();
            // SeatAvailability stores this reply with putSerializable as a String, and getString
            // reads that same String back.
            String json = extras.getString("JSON");

            showList(json);
        } catch (Exception e){
        }
    }
    /**
     * Nested objects are read as strings and parsed again. A missing key or a wrong type raises
     * JSONException, which stops parsing, while header fields and rows set before that point stay
     * on screen.
     */
    private void showList(String json){
        try {
            JSONObject jo = new JSONObject(json);
            JSONObject trainInfo = new JSONObject(jo.getString("train"));

            trainName.setText("(" + trainInfo.getString("number") + ") " + trainInfo.getString("name"));

//            Source
            JSONObject fromStationName = new JSONObject(jo.getString("from_station"));
            // The source text becomes "From - To" by setting the first name and then appending the
            // second.
            source.setText(fromStationName.getString("name") + " - ");
//            Destination
            JSONObject toStationName = new JSONObject(jo.getString("to_station"));
            source.append(toStationName.getString("name"));

            JSONObject journeyClass = new JSONObject(jo.getString("journey_class"));
            className.setText(journeyClass.getString("name") + " - (" + journeyClass.getString("code") + ")");

            JSONObject quotaR = new JSONObject(jo.getString("quota"));
            quota.setText(quotaR.getString("name") + " - (" + quotaR.getString("code") + ")");

            JSONArray jsonArray = jo.getJSONArray("availability");
            // Each entry adds a date and status row and refreshes the list; an empty array leaves
            // the list empty.
            for (int i = 0; i < jsonArray.length(); i++) {
                 JSONObject jsonObject = jsonArray.getJSONObject(i);
                 date = jsonObject.getString("date");
                 status = jsonObject.getString("status");
                seatList.add(new SeatList(date,status));
                adapter.notifyDataSetChanged();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        System.gc();
        finish();
    }
}
