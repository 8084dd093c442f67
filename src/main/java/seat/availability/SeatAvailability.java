/*
 * Builds a seat-availability search screen from a train's JSON passed in the launching intent,
 * then sends the chosen query over the network and hands a successful reply to
 * SeatAvailabilityShow. onCreate parses the JSON into the static Train fields, fills four spinners
 * from the route, class and quota lists, sets today's date and wires the Volley callback. A search
 * click reads the spinner positions back into those same lists to build the request URL, so each
 * spinner's order must stay aligned with its backing list. The date fields are shared by the
 * picker listener, getCurrentDate and the URL builder, and onDestroy cancels any request tagged
 * SEAT.
 */
package seat.availability;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.VolleyError;

import zennerio.runningtrainstatus.AllClass;
import zennerio.runningtrainstatus.AllQuota;
import zennerio.runningtrainstatus.CheckConnection;
import zennerio.runningtrainstatus.ErrorDialog;
import zennerio.runningtrainstatus.NameCode;
import zennerio.runningtrainstatus.R;
import zennerio.runningtrainstatus.Train;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

import org.json.JSONObject;

import soltetra.volley.IResult;
import soltetra.volley.VolleyService;

public class SeatAvailability extends AppCompatActivity {

    /**
     * Date parts as Calendar gives them: month is zero-based, and dayOfWeek runs from 1 (Sunday)
     * to 7 (Saturday) so it can index daysName.
     */
    int year, month, day, dayOfWeek;
    EditText doj;
    TextView trainName;
    Spinner sourceSpinner, destinationSpinner, classSpinner, quotaSpinner;
    String[] quotaInfo, classInfo, source, destination;
    String response_code;
    AlertDialog dialog;
    AllClass classObject;
    AllQuota quotaObject;
    Button search;
    /**
     * Backs classSpinner by position; onCreate either builds it from Train.classAvailable or
     * replaces it with the full AllClass list.
     */
    ArrayList<NameCode> classList = new ArrayList();
    private ProgressDialog progressDialog;
    VolleyService mVolleyService;
    IResult mResultCallback;
    /**
     * Indexed by DAY_OF_WEEK minus one, since Calendar counts Sunday as 1.
     */
    String[] daysName = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    /**
     * Holds the route stations in reverse order, matching the destination array, so a
     * destinationSpinner position maps straight to a station code.
     */
    ArrayList<NameCode> destList = new ArrayList();
    /**
     * Set on every search click and read by SeatAvailabilityShow, which loads an interstitial ad
     * only while it is true and clears it when the ad is dismissed.
     */
    public static boolean seat_fb = false;
    ArrayList<NameCode> quotaList = new ArrayList<>();
    private static final String TAG = "SEAT";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.seat_availability);

        try {

            // Created first so the help menu and the callbacks have a dialog even if later setup
            // in this block throws.
            dialog = ErrorDialog.createErrorDialog(SeatAvailability.this);

            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.back_button);

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);


            quotaObject = new AllQuota();
            quotaList = quotaObject.getAllQuota();

            classSpinner = (Spinner) findViewById(R.id.class_code);
            quotaSpinner = (Spinner) findViewById(R.id.quota_code1);
            sourceSpinner = (Spinner) findViewById(R.id.source);
            destinationSpinner = (Spinner) findViewById(R.id.dest);
            trainName = (TextView) findViewById(R.id.trainName);
            doj = (EditText) findViewById(R.id.doj);

            Intent intent = getIntent();
            Bundle extras = intent.getExtras();

            final String json = extras.getString("JSON");

            // Fills the static Train fields (route, classAvailable, trainNumber, trainName) that
            // everything below reads, so it must run first.
            Train.prepareList(json);

            // A comma-separated value such as "1A,2A,SL" gives one entry per class, each named
            // "CLASS"; a value without a comma, including a single class, falls back to the full
            // AllClass list.
            if (Train.classAvailable.contains(",")) {
                String[] classes = Train.classAvailable.split(",");
                for (String cl : classes) {
                    classList.add(new NameCode("CLASS", cl));
                }
            } else {
                classObject = new AllClass();
                classList = classObject.getAllClass();
            }


            // Each display array is sized from its backing list so that positions line up one to
            // one.
            source = new String[Train.route.size()];
            destination = new String[Train.route.size()];
            quotaInfo = new String[quotaList.size()];
            classInfo = new String[classList.size()];


            for (int i = 0; i < Train.route.size(); i++) {
                // Labels take the form "name-code", and position i here is route index i, which
                // onSeatSearchClick relies on.
                source[i] = Train.route.get(i).name + "-" + Train.route.get(i).code;
            }
            ArrayAdapter sourceAdapter = new ArrayAdapter(SeatAvailability.this, android.R.layout.simple_spinner_dropdown_item, source);
            sourceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            sourceSpinner.setAdapter(sourceAdapter);


            // Fills destination back to front: with a route A, B, C the array becomes C, B, A, so
            // the final station is the default choice.
            for (int i = Train.route.size() - 1, j = 0; i >= 0; i--, j++) {
                destination[j] = Train.route.get(i).name + "-" + Train.route.get(i).code;
            }
            ArrayAdapter destinationAdapter = new ArrayAdapter(SeatAvailability.this, android.R.layout.simple_spinner_dropdown_item, destination);
            destinationAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            destinationSpinner.setAdapter(destinationAdapter);

//            ****Quota Information************
            for (int i = 0; i < quotaInfo.length; i++) {
                quotaInfo[i] = quotaList.get(i).name + "-" + quotaList.get(i).code;
            }
            ArrayAdapter quotaAdapter = new ArrayAdapter(SeatAvailability.this, android.R.layout.simple_spinner_dropdown_item, quotaInfo);
            quotaAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            quotaSpinner.setAdapter(quotaAdapter);

//            ****Class Information************
            for (int i = 0; i < classInfo.length; i++) {
                classInfo[i] = classList.get(i).name + "-" + classList.get(i).code;
            }
            ArrayAdapter classAdapter = new ArrayAdapter(SeatAvailability.this, android.R.layout.simple_spinner_dropdown_item, classInfo);
            classAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            classSpinner.setAdapter(classAdapter);


            ActionBar ab = getSupportActionBar();

            // The title shows the train number and name, and the subtitle runs from the first to
            // the last route station, so route must hold at least one station.
            ab.setTitle(Train.trainNumber + " - " + Train.trainName);
            ab.setSubtitle(Train.route.get(0).name + " - " + Train.route.get(Train.route.size() - 1).name);

            for (int i = 0; i < Train.route.size(); i++) {
                destList.add(new NameCode(Train.route.get(i).name, Train.route.get(i).code));
            }
            // Reversed so it matches the destination array built above.
            Collections.reverse(destList);
            search = (Button) findViewById(R.id.search);
            search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onSeatSearchClick();
                }
            });


            // Sets the default journey date to today before any search can run.
            getCurrentDate();
            mResultCallback = new IResult() {
                @Override
                public void notifySuccess(String requestType, JSONObject response) {
                    // A null reply shows no_response; any exception while reading the reply, such
                    // as a missing response_code, shows responseDefault.
                    if (response != null) {
                        try {
                            response_code = response.getString("response_code");

                            // Only the code "200" opens the result screen, which receives the
                            // whole reply as a JSON string under the same "JSON" key this screen
                            // reads.
                            if (response_code.equals("200")) {

                                Intent intent = new Intent(SeatAvailability.this, SeatAvailabilityShow.class);
                                Bundle extras = new Bundle();
                                extras.putSerializable("JSON", response.toString());
                                intent.putExtras(extras);
                                startActivity(intent);
                                progressDialog.dismiss();
                            } else {
                                // Replaces the shared dialog with one built for this code, so
                                // later help and error messages use this new instance.
                                dialog = ErrorDialog.createErrorDialog(SeatAvailability.this, response_code);
                                dialog.show();
                                progressDialog.dismiss();
                            }
                        } catch (Exception ex) {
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
            // Requests go through this service so that their replies come back to mResultCallback.
            mVolleyService = new VolleyService(mResultCallback, SeatAvailability.this);
        } catch (Exception e) {

        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.help_box_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Reuses the shared error dialog to show the help text; other items fall through to the
        // default handling.
        if (item.getItemId() == R.id.help_box) {
            dialog.setTitle("Help Box");
            dialog.setMessage("For Checking Seat Availability in train" + "\n"+"\n" +
                    "1 - Select sourceStationSpinner station"+"\n" +
                    "2 - Select destination station"+"\n" +
                    "3 - Set date of journey"+"\n" +
                    "4 - Select class"+"\n" +
                    "5 - Select quota"+"\n" +
                    "6 - Then click on GET AVAILABLE SEAT Button");
            dialog.show();
            }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds the query from the spinner positions and the stored date, then fires a GET; nothing
     * is sent when the date field is empty or checkConnection returns false.
     */
    private void onSeatSearchClick() {
        seat_fb = true;

        if (doj.getText().toString().equals("")) {
        } else if (CheckConnection.checkConnection(SeatAvailability.this)) {

           // The source index maps into Train.route and the destination index into the reversed
           // destList; month is stored zero-based, so day 5 with month 2 is sent as 5-3-year.
           String url = "https://api.railwayapi.com/v2/check-seat/" +
                    "train/" + Train.trainNumber +
                    "/source/" + Train.route.get(sourceSpinner.getSelectedItemPosition()).code +
                    "/dest/" + destList.get(destinationSpinner.getSelectedItemPosition()).code +
                    "/date/" + day + "-" + (month + 1) + "-" + year +
                    "/pref/" + classList.get(classSpinner.getSelectedItemPosition()).code +
                    "/quota/" + quotaList.get(quotaSpinner.getSelectedItemPosition()).code +
                    "/apikey/YOUR_API_KEY/";
            // Tapping outside cannot dismiss this dialog; it is closed by the callback's success,
            // failure or error paths, or in onDestroy.
            progressDialog = new ProgressDialog(SeatAvailability.this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            // The "SEAT" tag is the one onDestroy cancels.
            mVolleyService.getDataVolley("SEAT", url);

        }
    }


    /**
     * Opens the picker at the currently stored date; the View parameter lets it serve as a click
     * handler.
     */
    public void onClickDOJ(View view) {
        new DatePickerDialog(SeatAvailability.this, dateSetListener, year, month, day).show();
    }

    /**
     * Stores the picked date in the fields the URL uses and shows it together with its weekday.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {

            SeatAvailability.this.year = year;
            SeatAvailability.this.month = month;
            SeatAvailability.this.day = dayOfMonth;

            // Inside this listener, day is the field just set, while month and year are the
            // parameters, which hold the same values; the Calendar is used only to find the
            // weekday.
            Calendar c = Calendar.getInstance();
            c.set(Calendar.DATE, day);
            c.set(Calendar.MONTH, month);
            c.set(Calendar.YEAR, year);
            dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
            // For example, a Monday gives DAY_OF_WEEK 2, so daysName[1] is "Mon", and month index
            // 2 is shown as 3.
            String date = daysName[dayOfWeek - 1] + ", " + day + "/" + (month + 1) + "/" + year;
            doj.setText(date);
        }
    };

    /**
     * Seeds the date fields and the field text from the current time, in the same format the
     * picker uses.
     */
    private void getCurrentDate() {
        Calendar c = Calendar.getInstance();
        day = c.get(Calendar.DATE);
        month = c.get(Calendar.MONTH);
        year = c.get(Calendar.YEAR);
        dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        String date = daysName[dayOfWeek - 1] + ", " + day + "/" + (month + 1) + "/" + year;
        doj.setText(date);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Its request is cancelled below, so no callback will dismiss the dialog.
        if (progressDialog != null) progressDialog.dismiss();
        //Cancel all the request
        if(mVolleyService!=null)
        {
            if(mVolleyService.queue!=null)
            {
                mVolleyService.queue.cancelAll("SEAT");
            }
        }

    }
}
