/*
 * Screen where the user picks a station and a window of 2 or 4 hours, then requests the trains
 * arriving there. The station comes from a picker activity or from the last choice saved in shared
 * preferences, shown as name-code. getTrainArrivalAtStation cuts this down to the code, builds the
 * arrivals URL and starts a Volley request behind a progress dialog. The callback in
 * mResultCallback passes the raw JSON to TrainsArrivalShow when response_code is "200"; otherwise
 * it shows a message in the shared AlertDialog. The static search_fbb flag is set on each search,
 * and TrainsArrivalShow reads it to decide whether to load an interstitial ad.
 */
package station.status;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import com.android.volley.VolleyError;

import zennerio.runningtrainstatus.CheckConnection;
import zennerio.runningtrainstatus.ErrorDialog;
import zennerio.runningtrainstatus.R;

import org.json.JSONObject;

import search.station.SearchStation;

import soltetra.volley.IResult;
import soltetra.volley.VolleyService;

public class TrainsArrival extends AppCompatActivity implements View.OnClickListener {

    /**
     * Tag given to every request from this screen; onDestroy uses it to cancel pending ones on the
     * queue.
     */
    private static final String TAG = "ARRIVALS";

    private ProgressDialog progressDialog;

    /**
     * Request code for choosing the source station
     */
    private final int START_FOR_SOURCE = 100;

    /**
     * Set true on every search; TrainsArrivalShow loads an ad only while it is true and clears it
     * when an ad is dismissed.
     */
    public static boolean search_fbb;

    Button search;

    SharedPreferences sharedPreferences;

    Spinner time_spinner;

    /**
     * One dialog is reused for errors and help text. The non-200 branch replaces it with a new
     * dialog from ErrorDialog, and later messages then reuse that one.
     */
    AlertDialog dialog;

    EditText from;

    String source;

    int hours;

    /**
     * Spinner choices. Only the selected position is read: position 0 means 2 hours and any other
     * position means 4.
     */
    String[] time = {"2","4"};

    /**
     * response code of the request, used to pick the error message
     */
    String response_code;


    VolleyService mVolleyService;
    IResult mResultCallback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.train_arrivals);

        try {

            Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.back_button);
            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    finish();
                }
            });

            getSupportActionBar().setTitle("Live Station Status");

            dialog = ErrorDialog.createErrorDialog(this);

            search = (Button) findViewById(R.id.search);

            search.setOnClickListener(this);

           from = (EditText)findViewById(R.id.source);

            time_spinner = (Spinner)findViewById(R.id.time_spinner);

            ArrayAdapter arrayAdapter = new ArrayAdapter(TrainsArrival.this,android.R.layout.simple_spinner_dropdown_item,time);
            arrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            time_spinner.setAdapter(arrayAdapter);

            // The same private preferences file is written in onActivityResult, so the last chosen
            // station is restored here on the next launch.
            sharedPreferences = getSharedPreferences("MY_SHARED",MODE_PRIVATE);

            String station_name = sharedPreferences.getString("STATION_NAME",null);

            String station_code = sharedPreferences.getString("STATION_CODE",null);


            // Both parts must have been saved for the field to be filled; otherwise it starts
            // empty.
            if(station_name != null && station_code != null){

                from.setText(station_name+"-"+station_code);
            }


            mResultCallback = new IResult() {
                @Override
                public void notifySuccess(String requestType,JSONObject response) {

                    if (response != null) {

                        try {

                            response_code = response.getString("response_code");

                            // The code is compared as a string; any other value is passed to
                            // ErrorDialog.createErrorDialog for the dialog it shows.
                            if (response_code.equals("200")){

                                Intent intent = new Intent (getBaseContext(),TrainsArrivalShow.class);

                                Bundle bundle = new Bundle();

                                // The whole response travels as JSON text, which TrainsArrivalShow
                                // parses back in prepareList.
                                bundle.putSerializable("JSON",response.toString());

                                intent.putExtras(bundle);

                                startActivity(intent);

                                progressDialog.dismiss();
                            }
                            else {

                                dialog = ErrorDialog.createErrorDialog(TrainsArrival.this,response_code);
                                dialog.show();

                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            // Reached when response_code is absent, because JSONObject.getString
                            // throws in that case.
                            progressDialog.dismiss();
                            dialog.setMessage(getResources().getString(R.string.responseDefault));
                            dialog.show();
                        }
                    }
                    else {

                        // A null response is treated the same as a failed request.
                        progressDialog.dismiss();

                        dialog.setMessage(getResources().getString(R.string.no_response));
                        dialog.show();
                    }
                }

                @Override
                public void notifyError(String requestType,VolleyError error) {

                    // On a request error the progress dialog is dismissed and the no_response text
                    // is shown.
                    progressDialog.dismiss();
                    dialog.setMessage(getResources().getString(R.string.no_response));
                    dialog.show();
                }
            };

            mVolleyService = new VolleyService(mResultCallback,this);


        }
        catch (Exception e){

        }
    }


    /**
     * Perform action for choose source station
     */
    public void onClickSource(View view) {

        // The request code is sent both as an extra and to startActivityForResult;
        // onActivityResult checks it to pick out the station result.
        Intent intent = new Intent(this, SearchStation.class);

        Bundle bundle = new Bundle();

        bundle.putInt("REQUEST_CODE", START_FOR_SOURCE);

        intent.putExtras(bundle);

        startActivityForResult(intent, START_FOR_SOURCE);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        MenuInflater inflater = getMenuInflater();

        inflater.inflate(R.menu.help_box_menu, menu);

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.help_box) {

            dialog.setTitle("Help Box");
            // Reuses the shared dialog to show fixed instructions for the three steps.
            dialog.setMessage("For getting all arrivals train at station within 2 or 4 hour\n\n" +
                    "1 - Enter your current station\n" +
                    "2 - Set hours within you want to get the Arrivals Train at your current station\n" +
                    "3 - Then click on GET ARRIVALS TRAIN button");
            dialog.show();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {

        getTrainArrivalAtStation();

    }

    /**
     * perform to get arrivals trains at given station
     */
    private void getTrainArrivalAtStation(){


        // Set before the input is checked, so even an attempt with an empty field sets the flag.
        search_fbb = true;

        hideSoftKeyboard();

        source = from.getText().toString();

        // An empty field stops here with a prompt. Text without "-" is used whole as the code.
        if (source.equals("")){

            dialog.setMessage("Enter current station name or code");
            dialog.show();
            return;
        }
        else if(from.getText().toString().contains("-")){
            // Takes the piece after the last "-", e.g. "Central-ABC" gives "ABC", also when the
            // name holds its own hyphen.
            source = source.substring(source.lastIndexOf("-") + 1);
        }

        // Spaces are removed so the code fits into the URL path, e.g. "AB C" becomes "ABC".
        if (source.contains(" ")){
            source = source.replaceAll(" ","");
        }

        if (time_spinner.getSelectedItemPosition() == 0){

            hours = 2;
        }
        else {

            hours = 4;
        }

        // With no connection, no request is sent and this method ends without a progress dialog.
        if (CheckConnection.checkConnection(this)) {

            // The path carries the station code, then the hours, then the key, e.g. code "ABC"
            // with 2 hours gives .../arrivals/station/ABC/hours/2/apikey/.../.
            String url = "http://api.railwayapi.com/v2/arrivals/station/" +
                    "" + source + "/" +
                    "hours" + "/" + hours + "/" +
                    "apikey" + "/" + "YOUR_API_KEY" + "/";

            // A new dialog is created for each search. Touches outside it do not close it, and
            // every callback path dismisses it.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            // The result comes back through mResultCallback under tag ARRIVALS.
            mVolleyService.getDataVolley(TAG,url);
        }
    }

    public void hideSoftKeyboard() {

        // Without a focused view there is no window token to pass, so nothing is done.
        if (getCurrentFocus() != null) {

            InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only a successful return from the picker started in onClickSource is handled; a
        // cancelled pick leaves the field unchanged.
        if (requestCode == START_FOR_SOURCE && resultCode == RESULT_OK) {

            String name = data.getExtras().getString("NAME");
            String code = data.getExtras().getString("CODE");

            // Shown in the same name-code form that getTrainArrivalAtStation splits at the last
            // "-".
            from.setText(name + "-" + code);

            SharedPreferences.Editor editor = sharedPreferences.edit();

            editor.putString("STATION_NAME",name);
            editor.putString("STATION_CODE",code);

            // commit writes synchronously, so the pair is stored before this method returns.
            editor.commit();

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
