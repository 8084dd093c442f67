/*
 * Lets the user choose a source station, a destination station and a journey date, then asks a web
 * service for the trains between them and opens a results screen with the reply. Station choices
 * come back from SearchStation through startActivityForResult, are shown as NAME-CODE text and are
 * saved to shared preferences so onCreate can refill the fields next time. The year, month and day
 * fields start at today and are replaced by the date picker, and onClick reads them to build the
 * request. The Volley callback built in onCreate dismisses the progress dialog that onClick opens,
 * so a request may only start after that dialog exists.
 */
package train.between;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;

import com.android.volley.VolleyError;

import zennerio.runningtrainstatus.CheckConnection;
import zennerio.runningtrainstatus.ErrorDialog;
import zennerio.runningtrainstatus.R;

import java.util.Calendar;

import org.json.JSONObject;

import search.station.SearchStation;

import soltetra.volley.IResult;
import soltetra.volley.VolleyService;

public class SearchTrainBetween extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "TRAINS";
    /**
     * Journey date shared by the picker, getCurrentDate and the request; month is zero-based as
     * Calendar gives it, and dayOfWeek runs from 1 for Sunday to 7.
     */
    int year, month, day, dayOfWeek;
    /**
     * Each code goes both to startActivityForResult and into the REQUEST_CODE extra, so
     * onActivityResult can tell which field the picked station belongs in.
     */
    private final int START_FOR_DESTINATION = 101;
    private final int START_FOR_SOURCE = 100;
    EditText source, destination, doj;
    Button search;
    IResult mResultCallback = null;
    VolleyService mVolleyService;
    /**
     * from and to first hold the raw field text and are then cut down to station codes in onClick,
     * so the success callback passes on the trimmed codes.
     */
    String date, from, to;
    private ProgressDialog progressDialog;
    SharedPreferences sharedPreferences;
    AlertDialog dialog;
    /**
     * Set true on every search tap, and because it is static it keeps that value across instances
     * of this screen for the life of the process.
     */
    public static boolean search_fb=false;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_train_between);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_white);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A default error dialog is made before any request, so the failure paths, which only set
        // its message, always have a dialog to show.
        dialog = ErrorDialog.createErrorDialog(this);
        source = (EditText) findViewById(R.id.source);
        destination = (EditText) findViewById(R.id.destination);
        doj = (EditText) findViewById(R.id.doj);
        search = (Button) findViewById(R.id.search);
        search.setOnClickListener(this);

        //Get Current Day
        getCurrentDate();
        // A field is filled only when both its name and its code were saved, giving text such as
        // "Delhi-NDLS" in the same form that onActivityResult writes.
        sharedPreferences = getSharedPreferences("MY_SHARED",MODE_PRIVATE);
        String s_source = sharedPreferences.getString("SOURCE_STATION_NAME",null);
        String s_source_code = sharedPreferences.getString("SOURCE_STATION_CODE",null);
        String s_destination = sharedPreferences.getString("DESTINATION_STATION_NAME",null);
        String s_destination_code = sharedPreferences.getString("DESTINATION_STATION_CODE",null);
        if(s_source!=null && s_source_code!=null){
            source.setText(s_source+"-"+s_source_code);
        }
        if(s_destination!=null && s_destination_code!=null){
            destination.setText(s_destination+"-"+s_destination_code);
        }

        // A body whose response_code is "200" is handed whole to SearchBetweenStationShow along
        // with the two codes. Any other code gets a dialog built for that code, and a missing
        // field or a null body shows a generic message. Every branch dismisses the progress
        // dialog.
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                if (response != null) {
                    try {
                        // getString throws when the field is absent, which sends the flow to the
                        // catch below.
                        String response_code = response.getString("response_code");
                        if (response_code.equals("200")) {
                            Intent i = new Intent(SearchTrainBetween.this, SearchBetweenStationShow.class);
                            Bundle b = new Bundle();
                            b.putString("source", from);
                            b.putString("destination", to);
                            // The reply travels as its JSON text, which a Bundle can carry because
                            // String is Serializable, whereas a JSONObject cannot be stored this
                            // way.
                            b.putSerializable("JSON", response.toString());
                            i.putExtras(b);
                            startActivity(i);
                            progressDialog.dismiss();
                        } else {
                            // This replaces the shared dialog field, so later failures reuse this
                            // dialog and only reset its message.
                            dialog = ErrorDialog.createErrorDialog(SearchTrainBetween.this, response_code);
                            dialog.show();
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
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
                // On a network error the progress dialog is closed and the no_response text is
                // shown.
                progressDialog.dismiss();
                dialog.setMessage(getResources().getString(R.string.no_response));
                dialog.show();
            }
        };
        // Built after the callback exists, because the service reports to it.
        mVolleyService = new VolleyService(mResultCallback, this);
    }

    /**
     * Opens the station search for the source field; the choice arrives in onActivityResult under
     * START_FOR_SOURCE.
     */
    public void onClickSource(View view) {
        Intent i = new Intent(this, SearchStation.class);
        Bundle b = new Bundle();
        b.putInt("REQUEST_CODE", START_FOR_SOURCE);
        i.putExtras(b);
        startActivityForResult(i, START_FOR_SOURCE);
    }

    /**
     * Same as onClickSource, but the choice fills the destination field under
     * START_FOR_DESTINATION.
     */
    public void onClickDestination(View view) {
        Intent i = new Intent(this, SearchStation.class);
        Bundle b = new Bundle();
        b.putInt("REQUEST_CODE", START_FOR_DESTINATION);
        i.putExtras(b);
        startActivityForResult(i, START_FOR_DESTINATION);
    }

    /**
     * The picker opens at the stored year, month and day, so it starts on today or on the previous
     * pick.
     */
    public void onClickDOJ(View view) {
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, dateSetListener, year, month, day);
        datePickerDialog.show();
    }

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, since that value runs from 1 for Sunday to 7 for
     * Saturday.
     */
    String[] daysName = new String[]{"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int _year, int _month, int _day) {
            year = _year;
            month = _month;
            day = _day;
            //Get Day Of Week
            Calendar c = Calendar.getInstance();
            // The calendar starts from now and only its date fields are overwritten; the kept time
            // of day does not change the weekday.
            c.set(Calendar.DATE, day);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.YEAR, year);
            dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
            // The month is shown counted from 1, so a picked month index of 0 with day 5 appears
            // as "5/1/" followed by the year.
            doj.setText(daysName[dayOfWeek - 1] + ", " + day + "/" + (month + 1) + "/" + year);

        }
    };
    /**
     * Called once from onCreate before any pick, so both the picker and the request have a date
     * even if the user never opens the picker.
     */
    private void getCurrentDate() {
        final Calendar c = Calendar.getInstance();
        day = c.get(Calendar.DAY_OF_MONTH);
        month = c.get(Calendar.MONTH);
        year = c.get(Calendar.YEAR);
        //Get Day Of Week
        dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        doj.setText(daysName[dayOfWeek - 1] + ", " + day + "/" + (month + 1) + "/" + year);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                search_fb =true;
                from = source.getText().toString();
                to = destination.getText().toString();
                // An empty source is reported first, so when both fields are empty only the source
                // message appears.
                if (from.equals("") || to.equals("")) {
                    if (from.equals("")) {
                        dialog.setMessage("Enter source station code");
                        dialog.show();
                    } else if (to.equals("")) {
                        dialog.setMessage("Enter destination station name");
                        dialog.show();
                    }
                } else {
                    // Station fields hold "NAME-CODE", so only the part after the last hyphen is
                    // sent; for example "Delhi-NDLS" becomes "NDLS", even when the name holds a
                    // hyphen. Typed text without a hyphen is used as it is.
                    if (from.contains("-")) {
                        from = from.substring(from.lastIndexOf("-") + 1);
                    }
                    // Spaces are stripped after the cut, so a code typed as "N DLS" is sent as
                    // "NDLS".
                    if (from.contains(" ")) {
                        from = from.replaceAll(" ", "");
                    }
                    if (to.contains("-")) {
                        to = to.substring(to.lastIndexOf("-") + 1);
                    }
                    if (to.contains(" ")) {
                        to = to.replaceAll(" ", "");
                    }
                    // The request date is day-month-year with month counted from 1 and no zero
                    // padding; for example, day 5 with month index 0 gives "5-1-" followed by the
                    // year.
                    date = day + "-" + (month + 1) + "-" + year;
                    // When the check fails, nothing is sent and this method opens no progress
                    // dialog.
                    if (CheckConnection.checkConnection(this)) {
                        String url = "http://api.railwayapi.com/v2/between/source/" + from + "/dest/" + to + "/date/" + date + "/apikey/YOUR_API_KEY/";
                        if (url.contains(" ")) {
                            url = url.replaceAll(" ", "");
                        }
                        // A new progress dialog is made for each request, and the callback
                        // dismisses whichever one this field holds at that moment.
                        progressDialog = new ProgressDialog(this);
                        progressDialog.setMessage("Please wait...");
                        progressDialog.setCanceledOnTouchOutside(false);
                        progressDialog.show();
                        // onDestroy cancels requests tagged with this same TAG.
                        mVolleyService.getDataVolley(TAG, url);
                    }
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a RESULT_OK reply fills a field. The name and code are shown as NAME-CODE and saved
        // under the keys that onCreate reads back. commit writes synchronously.
        if (requestCode == START_FOR_SOURCE && resultCode == RESULT_OK) {
            String name = data.getExtras().getString("NAME");
            String code = data.getExtras().getString("CODE");
            SearchTrainBetween.this.source.setText(name + "-" + code);

            SharedPreferences.Editor  editor =sharedPreferences.edit();
            editor.putString("SOURCE_STATION_NAME",name);
            editor.putString("SOURCE_STATION_CODE",code);
            editor.commit();
        }
        // The destination counterpart of the block above, with its own preference keys.
        if (requestCode == START_FOR_DESTINATION && resultCode == RESULT_OK) {
            String name = data.getExtras().getString("NAME");
            String code = data.getExtras().getString("CODE");
            SearchTrainBetween.this.destination.setText(name + "-" + code);

            SharedPreferences.Editor  editor =sharedPreferences.edit();
            editor.putString("DESTINATION_STATION_NAME",name);
            editor.putString("DESTINATION_STATION_CODE",code);
            editor.commit();

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Its request is cancelled below, so no callback will dismiss the dialog.
        if (progressDialog != null) progressDialog.dismiss();
        if (mVolleyService != null) {
            if (mVolleyService.queue != null) {
                mVolleyService.queue.cancelAll(TAG);
            }
        }
    }
}
