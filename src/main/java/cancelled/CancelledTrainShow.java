/*
 * Shows the cancelled trains from a reply passed in by CancelledTrain and lets the user open one
 * train's route. onCreate may load an interstitial ad, sets up the toolbar, parses the "JSON"
 * extra into cancelledTrainLists through prepareList, and binds that list to a CancelledAdapter.
 * The options menu sorts the same list in place by name or by number and tells the adapter to
 * redraw. Tapping a row requests that train's route through VolleyService, and a reply with
 * response_code 200 is passed to TabActivity as a JSON string.
 */
package cancelled;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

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

public class CancelledTrainShow extends AppCompatActivity implements AdapterView.OnItemClickListener {
    private final String TAG = "GET_ROUTE";
    ListView listView;
    AlertDialog dialog;
    IResult mResultCallback;
    VolleyService mVolleyService;
    private ProgressDialog progressDialog;
    String response_code;
    /**
     * Shared by reference with the adapter, so sorting or filling this list changes what the
     * ListView shows once the adapter is notified.
     */
    ArrayList<CancelledTrainList> cancelledTrainLists = new ArrayList<>();
    CancelledAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cancelled_show);

        // The flag is true after a search in CancelledTrain and stays true until an ad is
        // dismissed, so an ad is loaded here on each visit until one is closed.
        if (CancelledTrain.cancel_search_fb){
            // Instantiate an InterstitialAd object.
            final InterstitialAd interstitialAd = new InterstitialAd(this,getResources().getString(R.string.fb_interstitial1));

// Set listeners for the Interstitial Ad
            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial displayed callback
                    Log.e("TAG", "Interstitial ad displayed.");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                    CancelledTrain.cancel_search_fb = false;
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

        //setting toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_button);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        dialog = ErrorDialog.createErrorDialog(CancelledTrainShow.this);
        listView = (ListView) findViewById(R.id.listView);
        ViewCompat.setNestedScrollingEnabled(listView, true);
        listView.setOnItemClickListener(this);
        Bundle bd = getIntent().getExtras();
        // The list is parsed before the adapter is attached, so the first draw already has the
        // rows.
        prepareList(bd.getString("JSON"));

        adapter = new CancelledAdapter(cancelledTrainLists, this);
        listView.setAdapter(adapter);

        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                if (response != null) {
                    try {
                        response_code = response.getString("response_code");
                        // A status other than "200" gets an error dialog built from that code,
                        // while a successful route reply goes to TabActivity under the key "JSON".
                        if (response_code.equals("200")) {
                            Intent mainIntent = new Intent(CancelledTrainShow.this.getBaseContext(), TabActivity.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("JSON", response.toString());
                            mainIntent.putExtras(bundle);
                            CancelledTrainShow.this.startActivity(mainIntent);
                            progressDialog.dismiss();
                        } else {
                            dialog = ErrorDialog.createErrorDialog(CancelledTrainShow.this, response_code);
                            dialog.show();
                            progressDialog.dismiss();
                        }
                    } catch (Exception ignored) {
                        // Reached when the reply has no response_code string.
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
                // A failed request also clears the wait dialog, so the screen becomes usable
                // again.
                progressDialog.dismiss();
                dialog.setMessage(getResources().getString(R.string.no_response));
                dialog.show();
            }
        };

        mVolleyService = new VolleyService(mResultCallback, this);
    }

    /**
     * Reads the "trains" array and adds one CancelledTrainList per entry, taking number, name,
     * start_time and type from the entry itself and code and name from its dest and source
     * objects. Every row gets rowType "train", so the adapter gives all of them view type 0.
     */
    private void prepareList(String response_Json) {
        JSONArray array = null;
        try {
            JSONObject status = new JSONObject(response_Json);
            array = status.getJSONArray("trains");

            for (int i = 0; i < array.length(); i++) {

                JSONObject object = array.getJSONObject(i);

                // dest and source are read as strings and parsed again, which works whether the
                // reply sends them as nested objects or as JSON text.
                JSONObject dest = new JSONObject(object.getString("dest"));
                JSONObject source = new JSONObject(object.getString("source"));

                String rowType = "train";
                cancelledTrainLists.add(new CancelledTrainList(rowType,object.getString("number"),object.getString("name"),
                        object.getString("start_time"),object.getString("type"),dest.getString("code"),dest.getString("name")
                        ,source.getString("code"),source.getString("name")));
            }

        } catch (JSONException e) {
            // A bad entry ends the loop: rows added before it stay in the list, and the exception
            // text is shown in a toast.
            e.printStackTrace();
            Toast.makeText(CancelledTrainShow.this,e+"",Toast.LENGTH_SHORT).show();
        }

    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.sorting_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Both sorts reorder cancelledTrainLists in place, so the row positions that onItemClick
        // uses follow the new order.
        switch (item.getItemId()) {
            case R.id.byName:
                Collections.sort(cancelledTrainLists, new Comparator<CancelledTrainList>() {
                    @Override
                    public int compare(CancelledTrainList o1, CancelledTrainList o2) {
                        // Case is ignored, so "express" and "Express" compare equal and keep their
                        // relative order, because Collections.sort is stable.
                        return o1.name.compareToIgnoreCase(o2.name);
                    }
                });
                adapter.notifyDataSetChanged();
                break;
            case R.id.byNumber:
                // Comparing lengths first gives numeric order for digit strings without leading
                // zeros; equal lengths fall back to text order, so "12040" sorts before "12050".
                Collections.sort(cancelledTrainLists, new Comparator<CancelledTrainList>() {
                    @Override
                    public int compare(CancelledTrainList o1, CancelledTrainList o2) {
                        // A shorter number is smaller, so "9" sorts before "12345".
                        return o1.number.length() != o2.number.length() ? o1.number.length() - o2.number.length() : o1.number.compareToIgnoreCase(o2.number);
                    }
                });
                adapter.notifyDataSetChanged();
                break;

        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (CheckConnection.checkConnection(this)) {
            // The tapped train's number goes into the route URL, and any spaces in it are stripped
            // below before the request is sent.
            String url = "http://api.railwayapi.com/v2/route/train/"+cancelledTrainLists.get(position).number+"/apikey/YOUR_API_KEY/";
            if (url.contains(" ")) {
                url = url.replaceAll(" ", "");
            }
            // A new wait dialog is made on each tap and kept in the field, so the callbacks and
            // onDestroy can dismiss it.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            // The reply arrives in mResultCallback, through notifySuccess or notifyError.
            mVolleyService.getDataVolley("GET_ROUTE",url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Its request is cancelled below, so no callback will dismiss the dialog.
        if (progressDialog != null) progressDialog.dismiss();
        if (mVolleyService!=null && mVolleyService.queue!=null){
            mVolleyService.queue.cancelAll(TAG);
        }
    }
}
