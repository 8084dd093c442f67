/*
 * Shows one train's detail screen from a route JSON passed in the launching intent, parsed into
 * the shared static Train data that fills the title and a station spinner. The user picks a
 * boarding station and a date, and the live-status button sends a network request through
 * VolleyService. Its callback opens RunningStatusShow on response code "200" or shows an error
 * dialog otherwise. Three buttons forward the same route JSON to the route, fare and seat screens
 * and then show a preloaded interstitial ad, which reloads itself each time it is closed.
 * Destroying the activity cancels the tagged pending request.
 */
package tab;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import fare.enquiry.FareEnquiry;

import zennerio.runningtrainstatus.CheckConnection;
import zennerio.runningtrainstatus.ErrorDialog;
import zennerio.runningtrainstatus.R;
import zennerio.runningtrainstatus.Train;

import java.util.Calendar;

import org.json.JSONObject;

import route.TrainRoute;

import running.status.RunningStatusShow;

import soltetra.volley.IResult;
import soltetra.volley.VolleyService;

import seat.availability.SeatAvailability;

@SuppressWarnings("deprecation")
public class TabActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Date chosen for the request. Month is zero-based as in Calendar, and dayOfWeek runs from 1
     * (Sunday) to 7, so it indexes daysName after subtracting 1.
     */
    int day,month,year,dayOfWeek;

    EditText doj;
    TextView trainNameNumber;
    TextView search;
    Spinner source;
    /**
     * Raw route JSON from the intent, kept unchanged so onRoute, onFare and onSeat can pass it on.
     */
    String route;
    String[] daysName ={"Sun","Mon","Tue","Wed","Thu","Fri","Sat"};
    String dateForUrl;
    VolleyService mVolleyService;
    IResult mResultCallback;
    String[] stations;
    /**
     * Volley tag for the live-status request; it stays null until getLiveStatus runs, and
     * onDestroy then uses it to cancel.
     */
    private String TAG;
    private ProgressDialog progressDialog;
    /**
     * Shared alert dialog; the callback replaces it with a code-specific dialog for non-200 codes,
     * and later messages go to that replacement.
     */
    AlertDialog dialog;
    String response_code;
    public static boolean searches_fb = false;

    // ADMOB CODE
    private InterstitialAd mInterstitialAdMob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tab);

        // ****** ADMOB AD INITIALIZATION *******
        mInterstitialAdMob = createAdmobFullAd();
        // Loading starts now so an ad may be ready by the time a navigation button calls
        // showAdmobInterstitial.
        loadAdmobAd();

        // For Toolbar's back Navigation
        Toolbar toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_button);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        doj=(EditText)findViewById(R.id.doj);
        trainNameNumber=(TextView)findViewById(R.id.trainName);
        source=(Spinner) findViewById(R.id.source);
        search=(TextView)findViewById(R.id.liveStatus);
        search.setOnClickListener(this);
        dialog = ErrorDialog.createErrorDialog(TabActivity.this);
        // Must run after doj is looked up, since it writes today's date into that field.
        getCurrentDate();

        Bundle extras=getIntent().getExtras();
        route=extras.getString("JSON");

        // Fills the static Train fields before they are read for the title, the spinner labels and
        // every later request.
        Train.prepareList(extras.getString("JSON"));
        getSupportActionBar().setTitle(Train.trainNumber+"-"+Train.trainName);

        // Handles the live running status response
        mResultCallback=new IResult() {
            @Override
            public void notifySuccess(String requestType,JSONObject response) {
                // Dismissed first on every path, so the progress dialog never outlives the reply.
                progressDialog.dismiss();
                if(response!=null) {
                    try {
                        // A missing key throws here and lands in the catch, which shows the
                        // generic response message.
                        response_code = response.getString("response_code");

                        if (response_code.equals("200")) {
                            Intent intent = new Intent(TabActivity.this, RunningStatusShow.class);
                            Bundle bundle = new Bundle();
                            // The spinner was filled from Train.route in the same order, so its
                            // selected position indexes the matching station.
                            bundle.putString("selected_station", Train.route.get(TabActivity.this.source.getSelectedItemPosition()).name);
                            bundle.putString("selected_code", Train.route.get(TabActivity.this.source.getSelectedItemPosition()).code);
                            bundle.putSerializable("JSON", response.toString());

                            intent.putExtras(bundle);
                            startActivity(intent);
                        } else {
                            dialog = ErrorDialog.createErrorDialog(TabActivity.this, response_code);
                            dialog.show();
                        }
                    } catch (Exception e){
                        dialog.setMessage(getResources().getString(R.string.responseDefault));
                        dialog.show();
                    }

                }
                else{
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

        mVolleyService=new VolleyService(mResultCallback,this);

        // One label per route stop, as "name-code". Index i of this array and of Train.route
        // describe the same station, and getLiveStatus and the callback rely on that.
        stations=new String[Train.route.size()];

        for(int i=0;i<Train.route.size();i++){
            stations[i]=Train.route.get(i).name+"-"+Train.route.get(i).code;

        }

        ArrayAdapter stationAdapter=new ArrayAdapter<>(this,android.R.layout.simple_spinner_dropdown_item,stations);
        stationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        source.setAdapter(stationAdapter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.help_box_menu,menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==R.id.help_box){
            dialog.setTitle("Help Box");
            // Reuses the shared dialog, so the help title and text are set on the same object that
            // shows errors.
            dialog.setMessage("For live train running status"+"\n\n"+"1 - Select your sourceStationSpinner Station"+"\n"+"2 - Set date when train started from boarding station"+"\n"+"3 - Then click on LIVE STATUS Button");
            dialog.show();
        }
        return super.onOptionsItemSelected(item);
    }

    public void onClickDOJ(View view) {
        // Opens on the currently stored date, which is today's until the user picks another.
        DatePickerDialog datePickerDialog=new DatePickerDialog(this,dateSetListener,year,month,day);
        datePickerDialog.show();
    }
    private void getCurrentDate(){
        final Calendar calendar=Calendar.getInstance();
        day=calendar.get(Calendar.DAY_OF_MONTH);
        month=calendar.get(Calendar.MONTH);
        year=calendar.get(Calendar.YEAR);
        dayOfWeek=calendar.get(Calendar.DAY_OF_WEEK);
        // Example: a Monday gives DAY_OF_WEEK 2, index 1, "Mon", and month index 2 is shown as 3.
        doj.setText(daysName[dayOfWeek - 1] + ", " + day + "/" + (month + 1) + "/" + year);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.liveStatus:
                getLiveStatus();
                break;
        }

    }
    private void getLiveStatus(){

        // Set on every press, before the connectivity check, so it becomes true even when no
        // request is sent.
        searches_fb = true;

        if(CheckConnection.checkConnection(this)){

            String month_text,day_text;
            // Calendar months start at 0, so 1 is added. Day 5 in month index 2 becomes "5" and
            // "3", which are padded below to "05" and "03", giving "05-03-" followed by the year.
            month_text=""+(month+1);
            day_text=""+day;

            if(month_text.length()==1){
                month_text="0"+month_text;
            }
            if(day_text.length()==1){
                day_text="0"+day_text;
            }
            dateForUrl=day_text+"-"+month_text+"-"+year;

            // The address combines the train number, the code of the spinner's selected stop and
            // the padded date.
            String url="https://api.railwayapi.com/v2/live/train/"+Train.trainNumber+"/station/"+Train.route.get(source.getSelectedItemPosition()).code+"/date/"+dateForUrl+"/apikey/YOUR_API_KEY/";
            if(url.contains(" ")){
                // Strips every space, such as one inside a train number or station code, before
                // the request is sent.
                url=url.replaceAll(" ","");
            }
            progressDialog=new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            // Touching outside does not close it; only the callback or onDestroy dismisses it.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            TAG="RUNNING_STATUS";
            // The reply arrives in mResultCallback, which reads the spinner again to label the
            // next screen.
            mVolleyService.getDataVolley(TAG,url);
        }

    }

    DatePickerDialog.OnDateSetListener dateSetListener=new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int month, int day) {
            TabActivity.this.year=year;
            TabActivity.this.month=month;
            TabActivity.this.day=day;

            Calendar calendar=Calendar.getInstance();
            // The day of week is recomputed from the picked date instead of being kept from today.
            calendar.set(Calendar.DAY_OF_MONTH,TabActivity.this.day);
            calendar.set(Calendar.MONTH,TabActivity.this.month);
            calendar.set(Calendar.YEAR,TabActivity.this.year);
            dayOfWeek=calendar.get(Calendar.DAY_OF_WEEK);
            doj.setText(daysName[dayOfWeek - 1] + ", " + TabActivity.this.day + "/" + (TabActivity.this.month + 1) + "/" + TabActivity.this.year);

        }
    };

    public void onRoute(View view) {
        Intent intent=new Intent(this,TrainRoute.class);
        Bundle bundle=new Bundle();
        bundle.putString("JSON",route);
        intent.putExtras(bundle);
        // The ad is shown after the next screen is started; if none has loaded, navigation goes
        // ahead without one.
        startActivity(intent);

        // SHOW THE ADMOB INTERSTITIAL
        showAdmobInterstitial();

    }

    public void onFare(View view) {
        Intent intent=new Intent(this,FareEnquiry.class);
        Bundle b=new Bundle();
        b.putString("JSON",route);
        intent.putExtras(b);
        startActivity(intent);

        // SHOW THE ADMOB INTERSTITIAL
        showAdmobInterstitial();
    }

    public void onSeat(View view) {
        Intent intent=new Intent(this, SeatAvailability.class);
        Bundle b=new Bundle();
        b.putString("JSON",route);
        intent.putExtras(b);
        startActivity(intent);

        // SHOW THE ADMOB INTERSTITIAL
        showAdmobInterstitial();

    }

    // It is used to cancel volley request when we go back from this class
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Its request is cancelled below, so no callback will dismiss the dialog.
        if (progressDialog != null) progressDialog.dismiss();
        if(mVolleyService!=null){
            if(mVolleyService.queue!=null){
                // Cancels only the requests queued under the tag that getLiveStatus set.
                mVolleyService.queue.cancelAll(TAG);
            }
        }
    }

    // ADMOB AD DISPLAY INTERSTITIAL AD
    private InterstitialAd createAdmobFullAd(){
        final InterstitialAd interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId(getResources().getString(R.string.interstitial_full_screen));

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdOpened() {

            }

            // Closing an ad starts loading a fresh one for the next navigation button.
            @Override
            public void onAdClosed() {
                // Load the next interstitial.
                loadAdmobAd();
            }

        });
        return interstitialAd;
    }

    private void loadAdmobAd(){
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAdMob.loadAd(adRequest);
    }

    private void showAdmobInterstitial(){
        // Shows only when an ad has finished loading; otherwise the call does nothing and the user
        // just sees the new screen.
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }
    }
}
