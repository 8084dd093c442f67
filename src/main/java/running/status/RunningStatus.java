/*
 * The screen lets the user pick a stop on the current train's route and the date the train
 * started, then asks a live-status web API about that train at that stop and opens
 * RunningStatusShow with the JSON answer. onCreate loads Train's static data from the "JSON" extra
 * and builds the spinner in Train.route order, so a spinner position is also a route index for
 * both the request URL and the success callback. The fields year, month and day are shared by the
 * current-date setup, the date picker and the URL builder. Each request goes through VolleyService
 * tagged "RUNNING_STATUS", and a progress dialog is shown until a callback arrives.
 */
package running.status;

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

import zennerio.runningtrainstatus.CheckConnection;
import zennerio.runningtrainstatus.ErrorDialog;
import zennerio.runningtrainstatus.R;
import zennerio.runningtrainstatus.Train;

import java.util.Calendar;

import org.json.JSONObject;

import soltetra.volley.IResult;
import soltetra.volley.VolleyService;

public class RunningStatus extends AppCompatActivity implements View.OnClickListener{
    EditText doj;
    TextView trainNameNumber;
    TextView search;
    Spinner source;
    private ProgressDialog progressDialog;
    String[] stations;
    AlertDialog dialog;
    VolleyService mVolleyService;
    IResult mResultCallback = null;
    private String TAG;
    /**
     * month holds Calendar's zero-based month (0 for January), so it is shown and sent as month+1.
     */
    int year;
    int month;
    int day;
    int dayOfWeek;
    /**
     * Set to true on every call to getLiveStatus, before the connection check.
     */
    public static boolean running_fb = false;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, because Calendar numbers Sunday as 1 through
     * Saturday as 7; Wednesday is 4, giving index 3, "Wed".
     */
    String[] daysName = {"Sun","Mon","Tue","Wed","Thu","Fri","Sat"};
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.running_status);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_button);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        doj = (EditText)findViewById(R.id.doj);
        trainNameNumber = (TextView)findViewById(R.id.trainName);
        source = (Spinner)findViewById(R.id.source);
        search = (TextView)findViewById(R.id.liveStatus);
        search.setOnClickListener(this);
        // This dialog is reused for help and error messages; a non-200 answer replaces it with a
        // new one.
        dialog = ErrorDialog.createErrorDialog(this);
        getCurrentDate();
        Bundle bundle = getIntent().getExtras();
        // The launching intent must carry a "JSON" string, and prepareList must run before
        // Train.trainNumber, trainName and route are read below.
        Train.prepareList(bundle.getString("JSON"));
        getSupportActionBar().setTitle(Train.trainNumber+"-"+Train.trainName);

        mResultCallback = new IResult() {

            @Override
            public void notifySuccess(String requestTag, JSONObject response) {
                progressDialog.dismiss();
                if(response != null){
                    try {
                        // The code is compared as text, and only "200" opens the detail screen.
                        response_code = response.getString("response_code");
                        if(response_code.equals("200")){
                            Intent intent1 = new Intent(RunningStatus.this,RunningStatusShow.class);
                            Bundle bundle1 = new Bundle();
                            // The spinner was filled in route order, so its selected position
                            // indexes Train.route directly.
                            bundle1.putString("selected_station",Train.route.get(source.getSelectedItemPosition()).name);
                            bundle1.putString("selected_code",Train.route.get(source.getSelectedItemPosition()).code);
                            // The whole answer travels as its JSON string.
                            bundle1.putSerializable("JSON",response.toString());
                            intent1.putExtras(bundle1);
                            startActivity(intent1);
                        }
                        else {
                            dialog = ErrorDialog.createErrorDialog(RunningStatus.this,response_code);
                            dialog.show();
                        }
                    } catch (Exception e) {
                        dialog.setMessage(getResources().getString(R.string.responseDefault));
                        dialog.show();
                    }
                }
                else {
                    dialog.setMessage(getResources().getString(R.string.no_response));
                    dialog.show();
                }
            }

            @Override
            public void notifyError(String requestTag, VolleyError error) {
               progressDialog.dismiss();
               dialog.setMessage(getResources().getString(R.string.no_response));
               dialog.show();
            }
        };

        mVolleyService = new VolleyService(mResultCallback, this);
        // One entry per route stop, shaped "name-code", such as "Alpha-ALP".
        stations  = new String[Train.route.size()];
        for (int i = 0; i<Train.route.size(); i++){
            stations[i] = Train.route.get(i).name + "-" + Train.route.get(i).code;
        }
        ArrayAdapter arrayAdapter = new ArrayAdapter(RunningStatus.this, android.R.layout.simple_spinner_dropdown_item, stations);
        arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        source.setAdapter(arrayAdapter);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.help_box_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.help_box:
                dialog.setTitle("Help Box");
                dialog.setMessage("For live train running status\n\n1 - Select your sourceStationSpinner Station\n2 - Set date when train started from boarding station\n3 - Then click on LIVE STATUS Button");
                dialog.show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    public void onClickDOJ(View view) {
        // The picker opens at the last chosen date, or today's date if none was chosen.
        new DatePickerDialog(this, dateSetListener,year,month, day).show();
    }


    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener(){
        @Override
        public void onDateSet(DatePicker datePicker, int _year, int _month, int _day) {
            year = _year;
            month = _month;
            day = _day;
            // The calendar starts at now and only its day, month and year are replaced; the time
            // of day does not change the weekday.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.DAY_OF_MONTH,day);
            c.set(Calendar.MONTH,month);
            c.set(Calendar.YEAR,year);
            dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
            doj.setText(daysName[dayOfWeek-1]+", "+day+"/"+(month+1)+"/"+year);
        }
    };

    private void getCurrentDate() {
        Calendar c = Calendar.getInstance();
        day = c.get(Calendar.DAY_OF_MONTH);
        month = c.get(Calendar.MONTH);
        year = c.get(Calendar.YEAR);
        dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        doj.setText(daysName[dayOfWeek-1]+", "+day+"/"+(month+1)+"/"+year);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.liveStatus:
                getLiveStatus();
                break;
        }
    }

    String dateForUrl;
    String response_code;
    private void getLiveStatus() {
        running_fb = true;
        // No request is sent when checkConnection reports no connection.
        if(CheckConnection.checkConnection(this)){
            // Day and month are padded to two digits: day 5 and month index 2 give "05" and "03",
            // so dateForUrl becomes "05-03-" followed by the year.
            String monthString = (month+1)+"";
            String dayString = day+"";
            if(monthString.length()==1){
                monthString = "0"+monthString;
            }
            if(dayString.length()==1){
                dayString = "0"+dayString;
            }
            dateForUrl = dayString+"-"+monthString+"-"+year;
            String url = "http://api.railwayapi.com/v2/live/train/"+Train.trainNumber+"/station/"+ Train.route.get(source.getSelectedItemPosition()).code+"/date/"+dateForUrl+"/apikey/YOUR_API_KEY/";
            // Spaces from the train number or station code are stripped so the path has none.
            if(url.contains(" ")){
                url = url.replaceAll(" ","");
            }
            // A new dialog per request that touches outside it cannot close; it is dismissed by
            // either callback.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            // onDestroy cancels by this tag, so it must be set before the request is queued.
            TAG = "RUNNING_STATUS";
            mVolleyService.getDataVolley(TAG,url);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Its request is cancelled below, so no callback will dismiss the dialog.
        if (progressDialog != null) progressDialog.dismiss();
        if(mVolleyService != null){
            if(mVolleyService.queue != null){
                mVolleyService.queue.cancelAll(TAG);
            }
        }
    }
}
