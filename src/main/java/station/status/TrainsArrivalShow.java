/*
 * Shows the trains parsed from the arrivals JSON sent by TrainsArrival, lets the user sort them by
 * name or number, and on a tap requests that train's route. prepareList fills arrivalList before
 * the adapter is built, and the adapter reads that same list, so sorting it in place and notifying
 * the adapter reorders the rows. A tapped row's number goes into a route URL fetched through
 * Volley. A "200" response is forwarded as JSON text to TabActivity; other outcomes show a message
 * in the shared dialog. When TrainsArrival.search_fbb is set, an interstitial ad is loaded and
 * shown as soon as it has loaded.
 */
package station.status;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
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

public class TrainsArrivalShow extends AppCompatActivity implements AdapterView.OnItemClickListener {

    /**
     * tag of the route request
     */
    private static final String TAG = "ROUTE";

    ListView listView;

    ArrivalsAdapter adapter;

    /**
     * response code of the request, used to pick the error message
     */
    String response_code;

    /**
     * Set on each tap, before the URL is built from the row at that position.
     */
    int clickedPosition;

    private ProgressDialog progressDialog;

    AlertDialog dialog;

    /**
     * Created empty and filled by prepareList; the adapter holds this same instance.
     */
    ArrayList<ArrivalList> arrivalList =  new ArrayList<>();

    VolleyService mVolleyService;

    IResult mResultCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.trains_arrival_show);

        // The flag stays true until an ad is dismissed, so until then each new results screen
        // loads an ad.
        if(TrainsArrival.search_fbb) {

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
                    TrainsArrival.search_fbb = false;
                    Log.e("TAG", "Interstitial ad dismissed.");
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // Ad error callback
                    Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
                }

                // The ad is shown as soon as it loads, so it appears over the list whenever
                // loading finishes.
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

            // Loading runs asynchronously; the list below is set up without waiting for it.
            interstitialAd.loadAd();

        }

        try {

            dialog = ErrorDialog.createErrorDialog(this);

            Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.back_button);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    finish();
                }
            });


            listView = (ListView)findViewById(R.id.listView);

            getSupportActionBar().setTitle("Live Station Status");

            // This is the JSON text that TrainsArrival stored under the key "JSON".
            String data =getIntent().getExtras().getString("JSON");

            // Runs before setAdapter, so the list already holds its rows when first drawn, with no
            // notifyDataSetChanged call needed.
            prepareList(data);

            adapter = new ArrivalsAdapter(arrivalList,this);

            listView.setAdapter(adapter);

            listView.setOnItemClickListener(this);

            mResultCallback = new IResult() {
                @Override
                public void notifySuccess(String requestType,JSONObject response) {

                    if (response != null) {

                        try {

                            response_code = response.getString("response_code");

                            // Only the string "200" counts as success; any other code goes to
                            // ErrorDialog.createErrorDialog.
                            if (response_code.equals("200")){

                                Intent intent = new Intent (getBaseContext(),TabActivity.class);

                                Bundle bundle = new Bundle();

                                bundle.putSerializable("JSON",response.toString());

                                intent.putExtras(bundle);

                                startActivity(intent);

                                progressDialog.dismiss();
                            }
                            else {

                                dialog = ErrorDialog.createErrorDialog(TrainsArrivalShow.this,response_code);
                                dialog.show();

                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            // Reached when response_code is absent, because getString throws in
                            // that case.
                            progressDialog.dismiss();
                            dialog.setMessage(getResources().getString(R.string.responseDefault));
                            dialog.show();
                        }
                    }
                    else {

                        progressDialog.dismiss();

                        dialog.setMessage(getResources().getString(R.string.no_response));
                        dialog.show();
                    }
                }

                @Override
                public void notifyError(String requestType,VolleyError error) {

                    progressDialog.dismiss();
                    dialog.setMessage(getResources().getString(R.string.no_response));
                    dialog.show();
                }
            };

            mVolleyService = new VolleyService(mResultCallback,this);
        }catch (Exception e){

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

        switch (item.getItemId()){

            case R.id.byName:

                // The comparison ignores case, so "express" and "Express" compare equal, and
                // Collections.sort, being stable, keeps their earlier order.
                Collections.sort(arrivalList, new Comparator<ArrivalList>() {
                    @Override
                    public int compare(ArrivalList arrivalList, ArrivalList t1) {

                        return arrivalList.name.compareToIgnoreCase(t1.name);
                    }
                });

                // Needed because the adapter shares this list; without it the rows keep their old
                // order on screen.
                adapter.notifyDataSetChanged();

                break;
            case R.id.byNumber:

                // Numbers of equal length fall back to text order, so "12301" comes before
                // "12345".
                Collections.sort(arrivalList, new Comparator<ArrivalList>() {
                    @Override
                    public int compare(ArrivalList arrivalList, ArrivalList t1) {

                        // A shorter number is smaller, so "9" sorts before "12345".
                        return arrivalList.number.length() != t1.number.length() ? arrivalList.number.length() - t1.number.length() : arrivalList.number.compareToIgnoreCase(t1.number);
                    }
                });

                adapter.notifyDataSetChanged();

                break;

        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * prepare list of all the train according to their coming time to particular station
     */
    protected void prepareList(String data) {

        try {

            // Expects an object with a "trains" array, where each element holds all eight string
            // fields.
            JSONObject response = new JSONObject(data);

            JSONArray arrivals = response.getJSONArray("trains");

            for (int i = 0; i < arrivals.length(); i++) {

                JSONObject arrivalData = arrivals.getJSONObject(i);

                // The arguments go in the order scharr, delayarr, schdep, name, actdep, delaydep,
                // actarr, number.
                ArrivalList arrivalList = new ArrivalList(arrivalData.getString("scharr"),
                        arrivalData.getString("delayarr"),
                        arrivalData.getString("schdep"),
                        arrivalData.getString("name"),
                        arrivalData.getString("actdep"),
                        arrivalData.getString("delaydep"),
                        arrivalData.getString("actarr"),
                        arrivalData.getString("number"));
                // The this. prefix is needed because the local variable has the same name as the
                // field.
                this.arrivalList.add(arrivalList);
            }
        } catch (JSONException e) {

            // A parse error ends the loop, so trains read before it stay in the list and the rest
            // are dropped.
            e.printStackTrace();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

        // i is the tapped row position, which indexes arrivalList in its current sort order.
        onListItemClick(i);
    }

    private void onListItemClick(int position){

        clickedPosition = position;

        if(CheckConnection.checkConnection(this)) {

            // For example, number "12345" gives .../route/train/12345/apikey/.../.
            String url = "http://api.railwayapi.com/v2/route/train/" +
                    "" + arrivalList.get(clickedPosition).number + "/" +
                    "apikey" + "/" + "YOUR_API_KEY" + "/";


            // Removes spaces anywhere in the URL, including any inside the train number.
            if (url.contains(" ")) {
                url = url.replaceAll(" ", "");
            }

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            // Sent under tag ROUTE, the tag that onDestroy cancels.
            mVolleyService.getDataVolley(TAG,url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Its request is cancelled below, so no callback will dismiss the dialog.
        if (progressDialog != null) progressDialog.dismiss();

        if (mVolleyService != null && mVolleyService.queue != null){

            mVolleyService.queue.cancelAll(TAG);
        }
    }
}
