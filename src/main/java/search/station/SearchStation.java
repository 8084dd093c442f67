/*
 * Lets the user find a station by name or code and hands the chosen name and code back to the
 * calling screen through setResult. With an empty query it shows recently picked stations from
 * DatabaseAdapter; typing schedules a search 600 ms after the last change, which sends the
 * URL-encoded text to a suggestion service through VolleyService and fills the online list from
 * the answer's "stations" array. Picking an online result also stores it in the database, so it
 * appears among the recent ones next time, while picking a recent one does not store it again.
 * Voice search writes the first recognized phrase into the query box, which starts the same
 * delayed search.
 */
package search.station;

import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import zennerio.runningtrainstatus.DatabaseAdapter;
import zennerio.runningtrainstatus.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import soltetra.volley.IResult;
import soltetra.volley.VolleyService;

public class SearchStation extends AppCompatActivity implements TextWatcher {

    RelativeLayout loader;
    ListView listViewOnline;
    ListView listViewOffline;
    VolleyService mVolleyService;
    IResult mResultCallback = null;
    /**
     * Null until the first search is sent, then "SEARCH_STATION"; it is static, so every instance
     * shares it.
     */
    private static String TAG;
    StationSearchAdapter adapterOnline;
    StationSearchAdapter adapterOffline;
    /**
     * The same list object is cleared and refilled, because adapterOnline was built over it and
     * would not see a replaced list.
     */
    ArrayList<Station> stationOnline;
    ArrayList<Station> stationOffline;
    DatabaseAdapter databaseAdapter;
    EditText query;
    /**
     * Lets onActivityResult tell the speech recognizer's answer apart.
     */
    private static final int SPEECH_REQUEST_CODE = 0;
    /**
     * Holds the pending delayed search; each text change cancels it and schedules a new one.
     */
    Timer timer;
    TextView message;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_station);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        initializeView();
        getRecentSearchedStation();
    }

    private void getRecentSearchedStation() {
        listViewOnline.setVisibility(View.GONE);
        listViewOffline.setVisibility(View.VISIBLE);
        try {
            stationOffline = new ArrayList<>();
            // If getStations throws, the empty list made just above stays, so the "no recent"
            // message is shown.
            stationOffline = databaseAdapter.getStations();
            // Reversed so the entries getStations returns last come first.
            Collections.reverse(stationOffline);
        } catch (Exception e) {
        }
        adapterOffline = new StationSearchAdapter(stationOffline, this);
        listViewOffline.setAdapter(adapterOffline);
        if (stationOffline.size() > 0) {
            listViewOffline.setVisibility(View.VISIBLE);
            listViewOnline.setVisibility(View.GONE);
            message.setVisibility(View.GONE);
            adapterOffline.notifyDataSetChanged();
        } else {
            listViewOffline.setVisibility(View.GONE);
            listViewOnline.setVisibility(View.GONE);
            message.setVisibility(View.VISIBLE);
            message.setText("No Recent searched station found");
        }
    }

    private void initializeView() {
        databaseAdapter = new DatabaseAdapter(SearchStation.this);
        query = (EditText) findViewById(R.id.query);
        query.addTextChangedListener(this);
        message = (TextView) findViewById(R.id.message);
        loader = (RelativeLayout) findViewById(R.id.loader);
        loader.setVisibility(View.GONE);
        listViewOnline = (ListView) findViewById(R.id.listViewOnline);
        listViewOffline = (ListView) findViewById(R.id.listViewOffline);
        stationOnline = new ArrayList<>();
        listViewOnline.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // adapterOnline was built over stationOnline, so the clicked position indexes it
                // directly.
                String name = stationOnline.get(i).name;
                String code = stationOnline.get(i).code;

                // Concatenating with "" passes the text "null" instead of null if a value is
                // missing.
                databaseAdapter.insertStation(name + "", code + "");
                Intent intent = new Intent();
                intent.putExtra("NAME", name + "");
                intent.putExtra("CODE", code + "");
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        listViewOffline.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // A recent station is already stored, so it is only returned, not inserted again.
                String name = stationOffline.get(i).name;
                String code = stationOffline.get(i).code;
                Intent intent = new Intent();
                intent.putExtra("NAME", name + "");
                intent.putExtra("CODE", code + "");
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        adapterOnline = new StationSearchAdapter(stationOnline, this);
        listViewOnline.setAdapter(adapterOnline);

        // Both callbacks hide the loader; an error shows nothing else, so the earlier results stay
        // on screen.
        mResultCallback = new IResult() {
            @Override
            public void notifySuccess(String requestTag, JSONObject response) {
                prepareDataForStation(response);
                loader.setVisibility(View.GONE);
            }

            @Override
            public void notifyError(String requestTag, VolleyError error) {
                loader.setVisibility(View.GONE);
            }
        };

        mVolleyService = new VolleyService(mResultCallback, this);
    }

    private void prepareDataForStation(JSONObject response) {
        if (response != null) {
            // The online list is shown before the code is checked, so a non-200 answer shows a
            // toast over the previous results.
            listViewOffline.setVisibility(View.GONE);
            listViewOnline.setVisibility(View.VISIBLE);
            String response_code;
            try {
                response_code = response.getString("response_code");
                if (response_code.equals("200")) {
                    // Cleared only after a "200" answer, so a failed answer keeps the earlier
                    // list; an array of three objects gives three stations.
                    stationOnline.clear();
                    JSONArray array = response.getJSONArray("stations");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        // A missing "name" or "code" throws JSONException, which skips the rest of
                        // the array and the visibility update below.
                        stationOnline.add(new Station(object.getString("name"), object.getString("code")));
                    }
                    if (stationOnline.size() > 0) {
                        listViewOnline.setVisibility(View.VISIBLE);
                        listViewOffline.setVisibility(View.GONE);
                        message.setVisibility(View.GONE);
                        adapterOnline.notifyDataSetChanged();
                    } else {
                        listViewOnline.setVisibility(View.GONE);
                        listViewOffline.setVisibility(View.GONE);
                        message.setVisibility(View.VISIBLE);
                        message.setText("Oops! we couldn't find a station that matches your search. Please modify your query and try again");
                    }
                } else {
                    Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.search_menu, menu);
        // Returning true makes the voice-search menu visible.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            case R.id.voice_search:
                displaySpeechRecognizer();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void displaySpeechRecognizer() {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(
                RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        startActivityForResult(intent, SPEECH_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {
        if (requestCode == SPEECH_REQUEST_CODE && resultCode == RESULT_OK) {
            List<String> results = data.getStringArrayListExtra(
                    RecognizerIntent.EXTRA_RESULTS);
            // Only the first returned phrase is used; setText fires the TextWatcher, so a search
            // follows.
            String spokenText = results.get(0);
            query.setText(spokenText);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        // Cancelling drops the pending search, so quick typing sends one request: typing "a" then
        // "b" within 600 ms only searches for "ab".
        if (timer != null) {
            timer.cancel();
        }
    }

    @Override
    public void afterTextChanged(final Editable editable) {

        // Each change starts a new Timer thread, and the task runs once after 600 ms.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's thread, so view changes go through runOnUiThread in
                // showLoader and switchListView. The answer to an earlier query must not replace
                // what this one shows.
                if (mVolleyService.queue != null) mVolleyService.queue.cancelAll("SEARCH_STATION");
                // A query of only spaces counts as empty and brings back the recent list.
                if (editable.toString().trim().length() > 0) {
                    showLoader();
                    String searchText = editable.toString().trim();
                    // The typed text goes into a query parameter, so it is URL-encoded
                    try {
                        // URLEncoder turns spaces into "+", so "new delhi" is sent as "new+delhi".
                        searchText = URLEncoder.encode(searchText, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                    }
                    String url = "http://www.station-lookup.example/api/suggest-station.php?name_or_code=" + searchText;
                    TAG = "SEARCH_STATION";
                    mVolleyService.getDataVolley(TAG, url);
                } else {
                    switchListView();
                }
            }
        }, 600);
    }

    /**
     * Called from the Timer thread, so the views are changed on the UI thread.
     */
    private void switchListView() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getRecentSearchedStation();
                // A request cancelled just before will never hide the loader itself, so it is
                // hidden here.
                loader.setVisibility(View.GONE);
                listViewOnline.setVisibility(View.GONE);
                listViewOffline.setVisibility(View.VISIBLE);

            }
        });
    }

    /**
     * The Timer thread cannot change views, so the loader is shown through the UI thread.
     */
    public void showLoader() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                loader.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending search from firing after the screen is gone.
        if (timer != null) {
            timer.cancel();
        }
        if (mVolleyService != null) {
            if (mVolleyService.queue != null) {
                mVolleyService.queue.cancelAll(TAG);
            }
        }
    }
}
