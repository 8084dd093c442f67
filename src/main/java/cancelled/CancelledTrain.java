/*
 * Lets the user pick a journey date and asks a web API for the trains cancelled on that date.
 * onCreate wires up the toolbar, the search button, the error dialog and a VolleyService whose
 * IResult callback handles the replies. The date lives in the day, month and year fields:
 * getCurrentDate sets them to today, the date picker changes them, and onClick reads them to build
 * the request URL. A reply with response_code 200 is handed to CancelledTrainShow as a JSON
 * string, and any other outcome closes the wait dialog and shows an error message.
 */
package cancelled;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Intent;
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

import soltetra.volley.IResult;
import soltetra.volley.VolleyService;

public class CancelledTrain extends AppCompatActivity implements View.OnClickListener {
    private final String TAG = "CANCELLED_TRAIN";
    AlertDialog dialog;
    IResult mResultCallback;
    VolleyService mVolleyService;
    private ProgressDialog progressDialog;
    Button search;
    String response_code;
    EditText doj;
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, since that field runs from 1 for Sunday to 7 for
     * Saturday.
     */
    String[] daysName = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    /**
     * month holds the zero-based Calendar month, so it is shown and sent as month + 1.
     */
    int day, month, year, dayOfWeek;
    /**
     * Set on every search click and read by CancelledTrainShow, which loads an interstitial ad
     * while it is true and clears it when the ad is dismissed.
     */
    public static boolean cancel_search_fb = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cancelled);
        try {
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

            doj = (EditText) findViewById(R.id.doj);
            search = (Button) findViewById(R.id.search);

            search.setOnClickListener(this);

            // Must run after doj is found, because it writes today's date into that field.
            getCurrentDate();
            dialog = ErrorDialog.createErrorDialog(CancelledTrain.this);

            mResultCallback = new IResult() {
                @Override
                public void notifySuccess(String requestType, JSONObject response) {
                    if (response != null) {
                        try {
                            response_code = response.getString("response_code");

                            // The API reports its status in the body, and only the string "200"
                            // counts as success; any other code gets a dialog built from that
                            // code.
                            if (response_code.equals("200")) {
                                Intent mainIntent = new Intent(CancelledTrain.this.getBaseContext(), CancelledTrainShow.class);
                                Bundle bundle = new Bundle();
                                // The whole reply travels as a string under the key "JSON", and
                                // CancelledTrainShow parses it again.
                                bundle.putSerializable("JSON", response.toString());
                                mainIntent.putExtras(bundle);
                                CancelledTrain.this.startActivity(mainIntent);
                                progressDialog.dismiss();
                            } else {
                                dialog = ErrorDialog.createErrorDialog(CancelledTrain.this, response_code);
                                dialog.show();
                                progressDialog.dismiss();
                            }
                        } catch (Exception ignored) {
                            // Reached when the reply has no response_code string; the default
                            // response text is shown instead.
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
                    // A request error closes the wait dialog and shows the no_response text.
                    progressDialog.dismiss();
                    dialog.setMessage(getResources().getString(R.string.no_response));
                    dialog.show();
                }
            };

            mVolleyService = new VolleyService(mResultCallback, this);
        }
        catch (Exception ignored){}
    }

    public void showDatePicker(View view) {
        // Opens the picker at the date held in the fields, which is today until the user picks
        // another.
        new DatePickerDialog(this, dateSetListener, year, month, day).show();
    }

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            CancelledTrain.this.year = year;
            month = monthOfYear;
            day = dayOfMonth;
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DATE, day);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.YEAR, year);
            dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            // For a Wednesday, DAY_OF_WEEK is 4, so daysName[3] gives "Wed"; day 5 with month
            // index 2 then reads Wed, 5/3/ followed by the year.
            doj.setText(daysName[dayOfWeek - 1] + ", " + day + "/" + (month + 1) + "/" + CancelledTrain.this.year);
        }
    };

    private void getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        day = calendar.get(Calendar.DATE);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        doj.setText(daysName[dayOfWeek - 1] + ", " + day + "/" + (month + 1) + "/" + year);
    }

    @Override
    public void onClick(View v) {
        cancel_search_fb = true;
        // Without a connection, the click does nothing beyond setting the ad flag.
        if (CheckConnection.checkConnection(this)) {

            // The date goes in as day-month-year with the month made one-based, so day 5 of month
            // index 2 becomes 5-3- followed by the year.
            String url = "http://api.railwayapi.com/v2/cancelled/date/" + day + "-" + (month + 1) + "-" + year + "/apikey/YOUR_API_KEY/";
            if (url.contains(" ")) {
                url = url.replaceAll(" ", "");
            }
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            // The dialog cannot be closed by a tap outside it, so it stays until a callback or
            // onDestroy dismisses it.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
            mVolleyService.getDataVolley("CANCELLED_TRAIN", url);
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
