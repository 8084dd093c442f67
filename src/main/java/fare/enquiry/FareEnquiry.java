/*
 * Collects a fare query for the train held in `Train`'s static fields. It fills the station, class
 * and quota spinners, keeps a journey date, and sends one GET request through `VolleyService`. On
 * response code "200" it hands the raw JSON to `FareEnquiryShow`. `onCreate` must run
 * `Train.prepareList` (when the intent has a "JSON" extra) before the spinners are built, because
 * the route lists and the title come from `Train.route`, `Train.trainNumber` and
 * `Train.trainName`. Each spinner position is mapped back to a code through the same list the
 * spinner was built from. The static `fare_fb` flag is set here and read by the next screen.
 */
package fare.enquiry;

import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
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

public class FareEnquiry extends AppCompatActivity implements View.OnClickListener {

    /**
     * Used by `onClick` to hide the soft keyboard before the request is sent.
     */
    InputMethodManager inputMethodManager;

    EditText doj,age;

    /**
     * Display strings of the form "name-code". Each one sits at the same index as its entry in the
     * matching list, so a spinner position can index either.
     */
    String[] source, destination,classInfo;

    String[] quotaInfo;

    Spinner sourceSpinner, destinationSpinner,classSpinner,quotaSpinner;

    private ProgressDialog progressDialog;

    /**
     * `year`, `month` and `day` seed the date picker and are written into the request URL. `month`
     * is 0-based as `Calendar` returns it, so it is shown and sent as `month + 1`.
     */
    int year;
    int month;
    int day;
    int dayOfWeek;
    /**
     * Age sent when the age box is left empty.
     */
    String c_age="25";

    /**
     * Shared dialog for help text and error messages. A non-"200" response replaces it with a
     * code-specific dialog, and later messages reuse that replacement.
     */
    AlertDialog dialog;

    TextView search;

    String response_code;

    /**
     * Holds either the train's own classes or the full class list, whichever `onCreate` chooses.
     */
    ArrayList <NameCode> classList=new ArrayList<NameCode>();

    /**
     * Static so `FareEnquiryShow` can read it. Set true on every search click and cleared by
     * `FareEnquiryShow` when its ad is dismissed.
     */
    public static boolean fare_fb;

    IResult mResultCallback;
    VolleyService mVolleyService;

    AllClass classObject;

    AllQuota quotaObject;

    /**
     * Stores the picked date and recomputes the weekday for the text box. For example, month index
     * 2 is displayed as 3.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
            FareEnquiry.this.year = year;
            FareEnquiry.this.month = month;
            FareEnquiry.this.day = dayOfMonth;
            Calendar calendar = Calendar.getInstance();
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.YEAR, year);
            dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
            doj.setText(daysName[dayOfWeek - 1] + ", " + day + "/" + (month + 1) + "/" + year);
        }
    };
    /**
     * Indexed by `DAY_OF_WEEK - 1`, because `Calendar` numbers Sunday as 1 through Saturday as 7.
     */
    String[] daysName = {"Sun", "Mon", "Tue", "Wed", "Thu", "Fri", "Sat"};
    /**
     * Tags every request so that `onDestroy` can cancel them all by the same value.
     */
    private static final String TAG="FARE";
    /**
     * Route stations in reverse order, matching the `destination` array, so a destination spinner
     * position indexes this list directly.
     */
    ArrayList <NameCode> destList=new ArrayList<NameCode>();

    ArrayList <NameCode> quotaList=new ArrayList<NameCode>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fare_enquiry);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);


        dialog= ErrorDialog.createErrorDialog(this);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_button);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        age=(EditText) findViewById(R.id.age);
        age.setText("25");

        search=(TextView) findViewById(R.id.search);
        search.setOnClickListener(this);

        doj = (EditText) findViewById(R.id.dateText);

        quotaSpinner=(Spinner) findViewById(R.id.quota_code1);
        sourceSpinner=(Spinner) findViewById(R.id.source);
        destinationSpinner=(Spinner) findViewById(R.id.dest);

        quotaObject = new AllQuota();
        quotaList = quotaObject.getAllQuota();

        classSpinner=(Spinner) findViewById(R.id.class_code);

        Bundle bundle = this.getIntent().getExtras();
        // Reset here so the class choice depends only on the `Train.classAvailable` check below.
        classList = new ArrayList<>();

        if (bundle != null) {
            String json = bundle.getString("JSON");
            // Fills `Train`'s static route, class and name fields. Without the extra, whatever
            // `Train` already holds is used.
            Train.prepareList(json);
        }


        // Only a comma-separated value is split into the train's own classes. A value with no
        // comma falls back to the full class list.
        if (Train.classAvailable.contains(",")) {
            String[] classes = Train.classAvailable.split(",");
            for (String s : classes) {
                classList.add(new NameCode("CLASS", s));
            }
        } else {
            classObject = new AllClass();
            classList = classObject.getAllClass();
        }

        // Both arrays have one slot per route station. Source keeps route order, destination
        // reverses it.
        source = new String[Train.route.size()];
        destination = new String[Train.route.size()];

        quotaInfo= new String[quotaList.size()];
        classInfo= new String[classList.size()];

        for(int i=0;i<  source.length;i++){
            source[i]=Train.route.get(i).name + "-" + Train.route.get(i).code;
        }

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, source );

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        sourceSpinner.setAdapter(dataAdapter);

        // destinations are listed in reverse route order
        int j=0;
        // With route A, B, C, `destination[0]` is C and `destination[2]` is A.
        for(int i=destination.length -1;i>=0;i--){
            destination[j]=Train.route.get(i).name + "-" + Train.route.get(i).code;
            j++;
        }

        dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, destination );

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        destinationSpinner.setAdapter(dataAdapter);


        for(int i=0;i<  quotaInfo.length;i++){
            quotaInfo[i]=quotaList.get(i).name + "-" + quotaList.get(i).code;
        }

        dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, quotaInfo );

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        quotaSpinner.setAdapter(dataAdapter);

        for(int i=0;i<  classInfo.length;i++){
            classInfo[i]=classList.get(i).name + "-" + classList.get(i).code;
        }

        dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, classInfo );

        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        classSpinner.setAdapter(dataAdapter);


        getSupportActionBar().setTitle(Train.trainNumber+ " - " +Train.trainName);

        // Built the same way as `destination` and then reversed below, so both keep the same
        // order.
        for (int i = 0; i < Train.route.size(); i++) {
            destList.add(new NameCode(Train.route.get(i).name, Train.route.get(i).code));

        }

        Collections.reverse(destList);

        // Must run after `doj` is bound, since it writes the current date into that box.
        getCurrentDate();

        // A null response shows the no_response message. Any other code than "200" shows an error
        // dialog for that code, and a body that can't be read the responseDefault message. Every
        // branch dismisses the progress dialog.
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestType, JSONObject response) {
                if (response != null) {
                    try {

                        response_code = response.getString("response_code");

                        if (response_code.equals("200")) {
                            Intent intent = new Intent(FareEnquiry.this, FareEnquiryShow.class);
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("JSON", response.toString());
                            intent.putExtras(bundle);
                            startActivity(intent);
                            progressDialog.dismiss();
                        } else {
                            dialog = ErrorDialog.createErrorDialog(FareEnquiry.this, response_code);
                            dialog.show();
                            progressDialog.dismiss();
                        }
                    } catch (Exception e) {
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
            public void notifyError(String requestType, VolleyError error) {
                // A network failure dismisses the progress dialog and shows the no_response text.
                progressDialog.dismiss();
                dialog.setMessage(getResources().getString(R.string.no_response));
                dialog.show();
            }
        };

        // Every request sent by `onClick` reports back through `mResultCallback`.
        mVolleyService = new VolleyService(mResultCallback, this);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.help_box_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Reuses the shared dialog, so the title set here stays on it for later messages.
        if (id == R.id.help_box) {
            dialog.setTitle("Help Box");
            dialog.setMessage("For getting information about train's fare" + "\n\n" + "1 - " +
                    "Select sourceStationSpinner station name" + "\n" + "2 - " +
                    "Select destination station name" + "\n" + "3 - " +
                    "Select quota" + "\n" + "4 - " +
                    "Enter your age if your are above 60 years(senior citizen)" + "\n" + "5 - " +
                    "Set on date(optional)" + "\n" + "6 - " +
                    "Then click on GET FARE ENQUIRY Button");

            dialog.show();
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the picker at the date currently stored in `year`, `month` and `day`.
     */
    public void onClickDOJ(View view) {
        new DatePickerDialog(this, dateSetListener, year, month, day).show();
    }


    /**
     * Sets the stored date to today and formats it the same way as `dateSetListener`.
     */
    private void getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        day = calendar.get(Calendar.DAY_OF_MONTH);
        month = calendar.get(Calendar.MONTH);
        year = calendar.get(Calendar.YEAR);
        dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        doj.setText(daysName[dayOfWeek - 1] + ", " + day + "/" + (month + 1) + "/" + year);
    }

    @Override
    public void onClick(View view) {
        // Set before any check, so the flag is true even when no request goes out.
        fare_fb=true;
        inputMethodManager.hideSoftInputFromWindow(age.getWindowToken(), 0);
        // An empty box sends "25". Any other text is sent as typed.
        if (age.getText().toString().equals("")) {
            c_age = "25";
        }
        else{
            c_age = age.getText().toString();
        }
        // Nothing happens, with no message, if the date box is empty or `CheckConnection` reports
        // no connection.
        if(!doj.getText().toString().equals("") && CheckConnection.checkConnection(this)) {
            // The date is sent as day-month-year without zero padding: day 5 with month index 2
            // gives "5-3-" and then the year.
            String url = "https://api.railwayapi.com/v2/fare/train/"+Train.trainNumber+"/source/"+
                    Train.route.get(sourceSpinner.getSelectedItemPosition()).code  //source code
                    +"/dest/"+destList.get(destinationSpinner.getSelectedItemPosition()).code  // destination code
                    + "/age/"+c_age+"/pref/"+classList.get(classSpinner.getSelectedItemPosition()).code  //class
                    + "/quota/"+quotaList.get(quotaSpinner.getSelectedItemPosition()).code  // quota
                    + "/date/"+day + "-"+ (month+1) + "-"+ year+  //date
                    "/apikey/YOUR_API_KEY/";

            // Station codes, class, quota or typed age containing spaces would otherwise break the
            // URL, so every space is dropped. For example, "2 5" becomes "25".
            if(url.contains(" ")) {
                url = url.replaceAll(" ", "");
            }

            // A new dialog is made for each request. The result callback or `onDestroy` dismisses
            // it.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage("Please wait...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();

            mVolleyService.getDataVolley(TAG,url );
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Its request is cancelled below, so no callback will dismiss the dialog.
        if (progressDialog != null) progressDialog.dismiss();
        // Cancels every pending request tagged `TAG`, so no callback reaches this destroyed
        // activity.
        if (mVolleyService != null && mVolleyService.queue != null) {
            mVolleyService.queue.cancelAll(TAG);
        }
    }
}
