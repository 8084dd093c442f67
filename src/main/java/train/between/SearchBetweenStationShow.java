/*
 * Lists the trains running between two stations from a JSON result passed in the launching intent,
 * along with the station names used for the subtitle. prepareList turns each train into a
 * TrainBetweenList entry in one shared list. The inner Adapter renders that list, and the options
 * menu sorts it in place before refreshing the view. Tapping a row requests that train's route
 * over the network with VolleyService, and a response code of "200" opens TabActivity with the
 * route JSON. When the static SearchTrainBetween.search_fb flag is set, an interstitial ad loads
 * and shows as soon as it is ready, and dismissing it clears the flag.
 */
package train.between;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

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

@SuppressWarnings({"deprecation", "ConstantConditions"})
public class SearchBetweenStationShow extends AppCompatActivity implements AdapterView.OnItemClickListener{
    ListView listView;
    Adapter adapter;
    // The single data source for the list. Sorting reorders it in place, so row positions always
    // refer to its current order.
    ArrayList<TrainBetweenList> trainBetweenList=new ArrayList<>();
    String source,destination,response_code;
    VolleyService mVolleyService;
    IResult mResultCallback;
    private ProgressDialog progressDialog;
    private static final String TAG="GET_ROUTE";
    AlertDialog dialog;
    // Position of the last tapped row, stored before the connectivity check.
    int clickedPosition;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.train_between_station_show);

        // FB interstitial ad
        if(SearchTrainBetween.search_fb){
            // Built only while the flag is set. The flag is cleared on dismissal, so later
            // openings skip the ad until it is set again elsewhere.
            final InterstitialAd interstitialAd = new InterstitialAd(this, getResources().getString(R.string.fb_interstitial1));

            interstitialAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onError(Ad ad, AdError adError) {
                    // Interstitial ad failed to load
                    Log.e("TAG", "Interstitial ad failed to load: " + adError.getErrorMessage());
                }

                // Shows the ad as soon as it loads, over the list that is already on screen.
                @Override
                public void onAdLoaded(Ad ad) {
                    // Interstitial ad is loaded and ready to be displayed
                    Log.d("TAG", "Interstitial ad is loaded and ready to be displayed!");
                    // Show the ad
                    interstitialAd.show();
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Interstitial ad clicked
                    Log.d("TAG", "Interstitial ad clicked!");
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                    // Interstitial ad impression logged
                    Log.d("TAG", "Interstitial ad impression logged!");
                }

                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed callback
                    Log.e("TAG", "Interstitial ad displayed.");
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial ad dismissed callback
                    SearchTrainBetween.search_fb= false;
                    Log.e("TAG", "Interstitial ad dismissed.");
                }
            });
            // Loading runs in the background, and the result arrives in the listener above.
            interstitialAd.loadAd();
        }
        try {
            // Plain error dialog shared by the callback; it is replaced by a code-specific one for
            // non-200 codes.
            dialog = ErrorDialog.createErrorDialog(SearchBetweenStationShow.this);

            Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.back_button);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            Bundle bundle = getIntent().getExtras();
            source = bundle.getString("source");
            destination = bundle.getString("destination");

            // Fills trainBetweenList before the adapter is attached, so the first layout already
            // has every parsed train.
            prepareList(bundle.getString("JSON"));
            ActionBar actionBar = getSupportActionBar();
            actionBar.setTitle("Between Station");
            actionBar.setSubtitle(source + " - " + destination);
            listView = (ListView) findViewById(R.id.listViewShow);
            // Lets the list take part in nested scrolling inside its parent layout.
            ViewCompat.setNestedScrollingEnabled(listView, true);

            adapter = new Adapter();
            listView.setAdapter(adapter);
            listView.setOnItemClickListener(this);


            // FOR VOLLEY REQUEST
            mResultCallback = new IResult() {
                // Receives the reply to the route request sent by onListItemClick.
                @Override
                public void notifySuccess(String requestType, JSONObject response) {
                    if (response != null) {
                            try {
                                response_code = response.getString("response_code");

                                // On success the whole reply goes to TabActivity under "JSON", the
                                // key that TabActivity reads and parses as the train's route.
                                if (response_code.equals("200")) {

                                    Intent intent=new Intent(SearchBetweenStationShow.this,TabActivity.class);
                                    Bundle bundle=new Bundle();
                                    bundle.putSerializable("JSON",response.toString());
                                    intent.putExtras(bundle);
                                    startActivity(intent);
                                    // Dismissed after the next screen starts; the other branches
                                    // dismiss it before showing their dialog.
                                    progressDialog.dismiss();

                                } else {
                                    dialog=ErrorDialog.createErrorDialog(SearchBetweenStationShow.this,response_code);
                                    dialog.show();
                                    progressDialog.dismiss();
                                }
                            } catch (Exception ignored) {
                                // Reached when the key is missing or the reply cannot be read;
                                // shows the generic response message.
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
                    // Failures reported by Volley, such as timeouts or no connection, show the
                    // no-response text.
                    dialog.setMessage(getResources().getString(R.string.no_response));
                    dialog.show();

                }
            };

            // The callback must exist before this constructor, which receives it.
            mVolleyService = new VolleyService(mResultCallback, this);

        }catch (Exception e){}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.sorting_menu_train_between,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){

            case R.id.byName:
                // Case-insensitive alphabetical order by train name.
                Collections.sort(trainBetweenList, new Comparator<TrainBetweenList>() {
                    @Override
                    public int compare(TrainBetweenList o1, TrainBetweenList o2) {
                        return o1.name.compareToIgnoreCase(o2.name);
                    }
                });
                // Refreshes the rows so they show the new order; the list object itself stays the
                // same.
                adapter.notifyDataSetChanged();
                break;

            case R.id.byDuration:
                Collections.sort(trainBetweenList, new Comparator<TrainBetweenList>() {
                    @Override
                    public int compare(TrainBetweenList o1, TrainBetweenList o2) {
                        // A shorter text has fewer hour digits, so "9:30" sorts before "10:05";
                        // texts of one length compare as text.
                        return o1.travel_time.length() != o2.travel_time.length() ? o1.travel_time.length() - o2.travel_time.length() : o1.travel_time.compareToIgnoreCase(o2.travel_time);
                    }
                });
                adapter.notifyDataSetChanged();
                break;

            case R.id.byNumber:
                Collections.sort(trainBetweenList, new Comparator<TrainBetweenList>() {
                    @Override
                    public int compare(TrainBetweenList o1, TrainBetweenList o2) {
                        // Train numbers the same way, so "2951" sorts before "12951".
                        return o1.number.length() != o2.number.length() ? o1.number.length() - o2.number.length() : o1.number.compareToIgnoreCase(o2.number);
                    }
                });
                adapter.notifyDataSetChanged();
                break;

            case R.id.byTime:
                Collections.sort(trainBetweenList, new Comparator<TrainBetweenList>() {
                    @Override
                    public int compare(TrainBetweenList o1, TrainBetweenList o2) {
                        // Compares departure times as text, which orders them by time only when
                        // all share one fixed-width format such as "HH:MM".
                        return o1.src_departure_time.compareToIgnoreCase(o2.src_departure_time);
                    }
                });
                adapter.notifyDataSetChanged();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void prepareList(String json){
        try {
            JSONObject jsonObject=new JSONObject(json);
            // Throws JSONException when "trains" is absent, and the catch then leaves the list
            // empty.
            JSONArray jsonArray=jsonObject.getJSONArray("trains");

            for(int i=0;i<jsonArray.length(); i++){
                JSONObject object=jsonArray.getJSONObject(i);
                // String concatenation, not addition: position 0 gives "01" and position 12 gives
                // "121".
                String trainId=i+"1";

                String name=object.getString("name");
                String number=object.getString("number");
                String src_departure_time=object.getString("src_departure_time");
                String dest_arrival_time=object.getString("dest_arrival_time");
                String travel_time=object.getString("travel_time");

                // getString returns a nested object as its JSON text, which is parsed again here
                // to read the name and code.
                JSONObject from_station=new JSONObject(object.getString("from_station"));
                String sname=from_station.getString("name");
                String scode=from_station.getString("code");

                JSONObject to_station=new JSONObject(object.getString("to_station"));
                String dname=to_station.getString("name");
                String dcode=to_station.getString("code");

                // For classes of train
                String classes;
                StringBuilder classCode=new StringBuilder("");
                JSONArray train_classes=object.getJSONArray("classes");
                for(int j=0; j<train_classes.length(); j++){
                    JSONObject object1=train_classes.getJSONObject(j);
                    String code=object1.getString("code");
                    classCode.append(code+" ");
                }
                // Codes are joined with spaces, then trimmed, and the spaces become commas: codes
                // "A" and "B" give "A B " and then "A,B".
                classes = classCode.toString().trim().replace(" ",",");
                // An empty class array gives an empty string, which is shown as "N/A".
                if(classes.equals(""))
                    classes="N/A";

                // For train days of running
                StringBuilder dayCode=new StringBuilder("");
                String runningDays;
                JSONArray train_running_days=object.getJSONArray("days");
                for(int j=0;j<train_running_days.length(); j++){
                    JSONObject object1=train_running_days.getJSONObject(j);
                    String code=object1.getString("code");
                    String runs=object1.getString("runs");
                    // Only days marked "True" or "Y" are kept: entries with runs "Y", "N" and
                    // "True" keep the first and third codes.
                    if(runs.equals("True") || runs.equals("Y")){
                        dayCode.append(code + " ");
                    }
                }
                // Unlike classes, there is no fallback here, so a train with no running day gets
                // an empty string.
                runningDays = dayCode.toString().trim().replace(" ",",");

                trainBetweenList.add(new TrainBetweenList(trainId,name,number,src_departure_time,dest_arrival_time,travel_time,sname,scode,dname,dcode,runningDays,classes));

            }
        } catch (JSONException e) {
            // A failure on any field of one train ends the loop there; trains already added stay
            // in the list and are shown.
            e.printStackTrace();
        }
    }

    public class Adapter extends BaseAdapter{

        /**
         * The row count follows the shared list, so notifyDataSetChanged after a sort re-reads
         * every row.
         */
        @Override
        public int getCount() {
            return trainBetweenList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the position rather than the train; click handling works from positions
            // alone.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            // With no recycled row, one is inflated and its TextViews are cached in a ViewHolder
            // stored as the view's tag, so reused rows skip the lookups.
            if(convertView==null){

                // New View
                LayoutInflater inflater=LayoutInflater.from(SearchBetweenStationShow.this.getBaseContext());
                holder=new ViewHolder();
                // Passing the parent with false applies its layout params without adding the row,
                // which the ListView does itself.
                convertView=inflater.inflate(R.layout.row_train_between,parent,false);

                holder.trainName=(TextView)convertView.findViewById(R.id.trainName);
                holder.source=(TextView)convertView.findViewById(R.id.source);
                holder.dest=(TextView)convertView.findViewById(R.id.destCode);
                holder.days=(TextView)convertView.findViewById(R.id.days);
                holder.classes=(TextView)convertView.findViewById(R.id.classes);
                holder.duration=(TextView)convertView.findViewById(R.id.duration);


                convertView.setTag(holder);

            }else{

                // Old View
                holder=(ViewHolder)convertView.getTag();
            }

            try {
                // Rows read the list at this position, so a sorted list shows sorted rows: the
                // name with the number in brackets, then each station code with its time.
                holder.trainName.setText(trainBetweenList.get(position).name+"("+trainBetweenList.get(position).number+")");
                holder.source.setText(trainBetweenList.get(position).scode+" ("+trainBetweenList.get(position).src_departure_time+")");
                holder.dest.setText(trainBetweenList.get(position).dcode+" ("+trainBetweenList.get(position).dest_arrival_time+")");
                holder.days.setText(""+trainBetweenList.get(position).running_days);
                holder.classes.setText(""+trainBetweenList.get(position).classes);
                holder.duration.setText(""+trainBetweenList.get(position).travel_time);


            }catch (Exception e){}

            return convertView;
        }
    }

    // Cached views for one row, kept in the row's tag.
    class ViewHolder{
        TextView trainName;
        TextView source;
        TextView dest;
        TextView duration;
        TextView days;
        TextView classes;

        private LinearLayout adContainer;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Only the position is used; it indexes trainBetweenList in its current, possibly sorted,
        // order.
        onListItemClick(i);
    }

    private void onListItemClick(int position){
        clickedPosition=position;
        if(CheckConnection.checkConnection(this)) {
            // The address holds the tapped train's number; spaces are stripped below, as in the
            // live-status request.
            String url = "https://api.railwayapi.com/v2/route/train/" + trainBetweenList.get(position).number + "/apikey/YOUR_API_KEY/";

            if (url.contains(" ")) {
                url = url.replaceAll(" ", "");
            }

            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            // Outside touches do not close it; only the callback or onDestroy dismisses it.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            // Tagged with the constant GET_ROUTE, which onDestroy uses to cancel the request.
            mVolleyService.getDataVolley(TAG, url);
        }
    }

    // It is used to cancel volley request when we go back from this class
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Its request is cancelled below, so no callback will dismiss the dialog.
        if (progressDialog != null) progressDialog.dismiss();
        if(mVolleyService!=null){
            if(mVolleyService.queue!=null){
                // TAG is a constant here, so it always matches the tag used in onListItemClick.
                mVolleyService.queue.cancelAll(TAG);
            }
        }
    }
}
