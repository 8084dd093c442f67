/*
 * Lets the user pick a date and fetches the trains rescheduled on it. The chosen day, month and
 * year live in fields, seeded with today by getCurrentDate and replaced by the date picker.
 * onClick builds a request URL from them, shows a progress dialog and hands the request to
 * VolleyService under TAG. The IResult callback either starts RescheduledTrainShow with the raw
 * response JSON or shows the error dialog, and each of its paths dismisses the progress dialog.
 */
package rescheduled.train;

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

public class RescheduledTrain extends AppCompatActivity implements View.OnClickListener {

    private static final String TAG = "RESCHEDULED_TRAIN";
    EditText doj;
    Button search;
    AlertDialog dialog;
    /**
     * month is zero-based as Calendar gives it (January is 0), so it gets +1 wherever it is shown
     * or sent; dayOfWeek is Calendar's 1-based value (Sunday is 1).
     */
    int day, month, year, dayOfWeek;
    private ProgressDialog progressDialog;
    IResult mResultCallback;
    VolleyService mVolleyService;
    String response_code;

    /**
     * Static flag that RescheduledTrainShow reads to decide whether to load an interstitial ad,
     * and clears when that ad is dismissed.
     */
    public static boolean reschedule_search_fb;
    /**
     * Indexed by dayOfWeek - 1, so Sunday (1) maps to Sun and Saturday (7) to Sat.
     */
    String[] daysName = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.rescheduled_train);
        try {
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
            getCurrentDate();
            dialog = ErrorDialog.createErrorDialog(RescheduledTrain.this);

            mResultCallback = new IResult() {
                @Override
                public void notifySuccess(String requestType, JSONObject response) {
                    if (response != null) {
                        try {
                            response_code = response.getString("response_code");
                            // The response body's own response_code string decides success; any
                            // other code is passed to ErrorDialog.createErrorDialog, replacing the
                            // default dialog.
                            if (response_code.equals("200")) {
                                Intent intent = new Intent(RescheduledTrain.this, RescheduledTrainShow.class);
                                Bundle bundle = new Bundle();
                                // The whole response goes on as a String under the key JSON;
                                // RescheduledTrainShow parses it again in prepareList.
                                bundle.putSerializable("JSON", response.toString());
                                intent.putExtras(bundle);
                                startActivity(intent);
                                progressDialog.dismiss();
                            } else {
                                dialog = ErrorDialog.createErrorDialog(RescheduledTrain.this, response_code);
                                dialog.show();
                                progressDialog.dismiss();
                            }
                        } catch (Exception e) {
                            // Reached when response_code is missing, since getString throws then,
                            // or when starting the next screen fails.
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
        } catch (Exception ignored) {

        }
    }

    @Override
    public void onClick(View v) {
        // Set before the connection check, so the ad is armed even when that check fails and
        // nothing is sent.
        reschedule_search_fb = true;
        if (CheckConnection.checkConnection(RescheduledTrain.this)) {

            // No zero padding and the month shifted to 1-based: day 5 and month 0 produce 5-1
            // followed by the year.
            String url = "http://api.railwayapi.com/v2/rescheduled/date/" + day + "-" +
                    (month + 1) +
                    "-" + year + "/apikey/YOUR_API_KEY/";

            if (url.contains(" ")) {
                url = url.replaceAll(" ", "");
            }
            // A new dialog per click replaces the field; touching outside does not close it, so it
            // stays until a callback or onDestroy dismisses it.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            mVolleyService.getDataVolley(TAG, url);
        }
    }

    /**
     * Opens the picker on the stored date, so it starts at today or at the last pick.
     */
    public void showDatePicker(View v) {
        new DatePickerDialog(RescheduledTrain.this, dateSetListener, year, month, day).show();
    }

    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int _year, int _month, int _day) {
            year = _year;
            month = _month;
            day = _day;

            // Only the date fields are changed on a calendar that holds the current time, which is
            // enough to get the weekday of the picked date.
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DATE, day);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.YEAR, year);

            dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            doj.setText(daysName[dayOfWeek - 1] + ", " + day + "/" + (month + 1) + "/" + year);
        }
    };

    private void getCurrentDate() {
        final Calendar calendar = Calendar.getInstance();
        day = calendar.get(Calendar.DATE);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

        doj.setText(daysName[dayOfWeek - 1] + ", " + day + "/" + (month + 1) + "/" + year);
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
