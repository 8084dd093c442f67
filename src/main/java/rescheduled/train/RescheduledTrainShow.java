/*
 * Lists the rescheduled trains carried in the JSON extra and lets the user open a train's route.
 * onCreate may load an interstitial ad, parses the extra into rescheduledList through prepareList,
 * and binds that list to the ListView through RescheduledAdapter. The options menu sorts the same
 * list in place by name or by number and asks the adapter to redraw. Tapping a row sends a route
 * request for that train's number through VolleyService under TAG; response code 200 starts
 * TabActivity with the raw JSON, and other outcomes show the error dialog.
 */
package rescheduled.train;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.android.volley.VolleyError;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;

import zennerio.runningtrainstatus.CheckConnection;
import zennerio.runningtrainstatus.ErrorDialog;
import zennerio.runningtrainstatus.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import soltetra.volley.IResult;
import soltetra.volley.VolleyService;

import tab.TabActivity;

public class RescheduledTrainShow extends AppCompatActivity implements AdapterView.OnItemClickListener {

    ListView listView;
    RescheduledAdapter adapter;
    IResult mResultCallback;
    VolleyService mVolleyService;
    AlertDialog dialog;
    String response_code;
    private ProgressDialog progressDialog;
    /**
     * Shared by prepareList, the adapter, both sort comparators and onItemClick, so a row's
     * position in the ListView is also its index here.
     */
    ArrayList<RescheduledList> rescheduledList = new ArrayList<>();

    private static final String TAG = "GET_ROUTE";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rescheduled_train_show);

        // The ad loads only when the search screen set the flag; the flag is cleared only on
        // dismissal, so a load error leaves it set for the next visit.
        if (RescheduledTrain.reschedule_search_fb){
            final InterstitialAd interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial1));
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                    Log.e("TAG", "Interstitial ad displayed.");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    RescheduledTrain.reschedule_search_fb = false;
                    Log.e("TAG", "Interstitial ad dismissed.");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");
                    // Shown as soon as it loads, which may be after the list is already visible.
                    interstitialAd.show();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Interstitial ad clicked callback
                    Log.d("TAG", "Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Interstitial ad impression logged callback
                    Log.d("TAG", "Interstitial ad impression logged!");
                }
            });
            // Loading runs in the background; the list setup below does not wait for it.
            interstitialAd.loadAd();
        }

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_button);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listView = (ListView) findViewById(R.id.listView);
        // Lets the ListView take part in nested scrolling with its parent where the platform
        // supports it.
        ViewCompat.setNestedScrollingEnabled(listView, true);

        listView.setOnItemClickListener(this);
        dialog = ErrorDialog.createErrorDialog(RescheduledTrainShow.this);
        // Must be parsed before the adapter is built; the adapter keeps this same list, so the
        // rows prepareList adds are the ones shown.
        String json = getIntent().getExtras().getString("JSON");
        prepareList(json);
        adapter = new RescheduledAdapter(rescheduledList, RescheduledTrainShow.this);
        listView.setAdapter(adapter);

        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                if (response != null) {
                    try {
                        response_code = response.getString("response_code");
                        if (response_code.equals("200")) {
                            // Only response_code 200 opens the route screen, with the raw JSON
                            // string under the key JSON.
                            Intent intent = new Intent(RescheduledTrainShow.this, TabActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("JSON", response.toString());
                            intent.putExtras(bundle);
                            startActivity(intent);
                            progressDialog.dismiss();
                        } else {
                            dialog = ErrorDialog.createErrorDialog(RescheduledTrainShow.this, response_code);
                            dialog.show();
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
                        // Covers a missing response_code, for which getString throws.
                        progressDialog.dismiss();
                        dialog.setMessage(getResources().getString(R.string.responseDefault));
                        dialog.show();
                    }
                } else {
                    progressDialog.dismiss();
                    dialog.setMessage(getResources().getString(R.string.no_response));
                    dialog.show();
                }
            }

            @Override
            public void notifyError(String requestType, VolleyError error) {
                progressDialog.dismiss();
                dialog.setMessage(getResources().getString(R.string.no_response));
                dialog.show();
            }
        };

        mVolleyService = new VolleyService(mResultCallback, this);

    }

    /**
     * Expects a trains array whose items carry name, number, rescheduled_date, rescheduled_time,
     * time_diff and the two station objects. The stations are read with getString and parsed
     * again, which works for nested objects because getString returns their JSON text. A
     * JSONException stops the loop but keeps the rows already added, so one bad item hides itself
     * and every item after it.
     */
    private void prepareList(String json) {

        JSONObject object;
        try {
            object = new JSONObject(json);
            JSONArray jsonArray = object.getJSONArray("trains");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject arrayObject = jsonArray.getJSONObject(i);
                JSONObject to = new JSONObject(arrayObject.getString("to_station"));
                JSONObject from = new JSONObject(arrayObject.getString("from_station"));

                // Stations become name-code: a from_station with name X and code Y shows as X-Y.
                rescheduledList.add(new RescheduledList(arrayObject.getString("name"),
                        arrayObject.getString("number"),
                        from.getString("name") + "-" + from.getString("code"),
                        to.getString("name") + "-" + to.getString("code"),
                        arrayObject.getString("rescheduled_date"),
                        arrayObject.getString("rescheduled_time"),
                        arrayObject.getString("time_diff")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sorting_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.byName:
                // Sorts in place, ignoring case, so Abc comes before abd.
                Collections.sort(rescheduledList, new Comparator<RescheduledList>() {
                    @Override
                    public int compare(RescheduledList p1, RescheduledList p2) {
                        String str1 = p1.trainName;
                        String str2 = p2.trainName;
                        return str1.compareToIgnoreCase(str2);
                    }
                });
                // The adapter holds this same list, so notifying it is enough to redraw in the new
                // order.
                adapter.notifyDataSetChanged();
                break;

            case R.id.byNumber:
                // A shorter number is smaller, so "9" sorts before "12345"; numbers of one length
                // compare as strings.
                Collections.sort(rescheduledList, new Comparator<RescheduledList>() {
                    @Override
                    public int compare(RescheduledList p1, RescheduledList p2) {
                        String str1 = p1.trainNumber;
                        String str2 = p2.trainNumber;
                        return str1.length() != str2.length() ? str1.length() - str2.length() : str1.compareToIgnoreCase(str2);
                    }
                });
                adapter.notifyDataSetChanged();
                break;

            default:
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        if (CheckConnection.checkConnection(RescheduledTrainShow.this)) {
            // Index i from the ListView matches rescheduledList even after a sort, because the
            // adapter draws that list in order.
            String url = "http://api.railwayapi.com/v2/route/train/" + rescheduledList.get(i).trainNumber +
                    "/apikey/YOUR_API_KEY/";
            // Spaces are stripped, so a number such as 12 345 is sent as 12345.
            if (url.contains(" ")) {
                url = url.replaceAll(" ", "");
            }
            // Each tap makes a new dialog; the callback dismisses whichever one is in the field
            // when the response arrives.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            // Tagged with TAG so onDestroy can cancel it.
            mVolleyService.getDataVolley(TAG, url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Its request is cancelled below, so no callback will dismiss the dialog.
        if (progressDialog != null) progressDialog.dismiss();
        if (mVolleyService != null && mVolleyService.queue != null) {
            mVolleyService.queue.cancelAll(TAG);
        }
    }
}
