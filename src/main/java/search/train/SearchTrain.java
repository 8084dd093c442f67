/*
 * Lets the user find a train by name or number, then opens a chosen screen with that train's
 * route. Typing, or a voice result written into the box, starts a debounced search whose JSON
 * reply fills the online list; an empty box shows recently used trains from the local database
 * instead. Tapping a search result fetches its route, saves it to the database with its first and
 * last stops, and opens the target screen. Tapping a recent train opens it from the saved route
 * with no network call. Both network replies return through one callback that branches on the
 * request tag, and the ACTIVITY_NAME extra picks the target screen.
 */
package search.train;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.VolleyError;

import fare.enquiry.FareEnquiry;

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

import route.Route;
import route.TrainRoute;

import running.status.RunningStatus;

import soltetra.volley.IResult;
import soltetra.volley.VolleyService;

import seat.availability.SeatAvailability;

import tab.TabActivity;

public class SearchTrain extends AppCompatActivity implements TextWatcher
{

    /**
     * Set from the launching intent's extras; its value picks which screen a chosen train opens,
     * and any unmatched value goes to TabActivity.
     */
    String ACTIVITY_NAME;
    /**
     * Matched in onActivityResult to recognise the speech recognizer's reply.
     */
    private static final int SPEECH_REQUEST_CODE = 0;
    EditText query;

    ListView listViewOnline;
    ArrayList<TrainsOnline> trainsOnline;
    AdapterOnline adapterOnline;

    ListView listViewOffline;
    ArrayList<TrainsOffline> trainsOffline;
    AdapterOffline adapterOffline;

    VolleyService mVolleyService;
    IResult mResultCallback;
    /**
     * Static and shared by every request. It holds the tag of the most recent request, which is
     * what the row-click handler and onDestroy cancel.
     */
    private static String TAG;
    RelativeLayout loader;
    TextView message;
    /**
     * The spinner inside the last tapped online row; kept so a later tap, reply or error can hide
     * it.
     */
    ProgressBar progressBar = null;
    DatabaseAdapter databaseAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search_train);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                finish();
            }
        });
        initializeView();
        // initializeView must run first, because this reads databaseAdapter, both lists and
        // message, which are set up there.
        getRecentSearchedTrains();
    }

    @SuppressLint("WrongConstant")
    private void getRecentSearchedTrains()
    {
        // Shows the offline list while it loads; the branches below then settle what is visible.
        listViewOnline.setVisibility(View.GONE);
        listViewOffline.setVisibility(View.VISIBLE);

        trainsOffline = new ArrayList<>();
        trainsOffline = databaseAdapter.getAllData();
        // Reverses the order getAllData returns, so [A, B, C] is shown as C, B, A.
        Collections.reverse(trainsOffline);
        adapterOffline = new AdapterOffline(trainsOffline, this);
        listViewOffline.setAdapter(adapterOffline);
        // An empty database hides both lists and shows the message instead.
        if (trainsOffline.size() > 0)
        {
            listViewOffline.setVisibility(View.VISIBLE);
            listViewOnline.setVisibility(View.GONE);
            message.setVisibility(View.GONE);
            adapterOffline.notifyDataSetChanged();
        } else
        {
            listViewOffline.setVisibility(View.GONE);
            listViewOnline.setVisibility(View.GONE);
            message.setVisibility(View.VISIBLE);
            message.setText("No Recent searched train found");
        }

    }

    @SuppressLint("WrongConstant")
    private void initializeView()
    {
        // Created before any list or callback so getRecentSearchedTrains and prepareDataForRoute
        // can use it.
        databaseAdapter = new DatabaseAdapter(this);
        query = (EditText) findViewById(R.id.query);
        // The activity itself is the TextWatcher, so every edit runs the debounce methods below.
        query.addTextChangedListener(this);
        message = (TextView) findViewById(R.id.message);
        loader = (RelativeLayout) findViewById(R.id.loader);
        loader.setVisibility(View.GONE);
        listViewOnline = (ListView) findViewById(R.id.listViewOnline);
        listViewOffline = (ListView) findViewById(R.id.listViewOffline);
        trainsOnline = new ArrayList<>();
        Bundle extras = getIntent().getExtras();
        if (extras != null)
        {
            ACTIVITY_NAME = extras.getString("ACTIVITY_NAME");
        }

        listViewOnline.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // Hides the previous row's spinner and cancels whatever request TAG names, so only
                // the newest route request stays pending.
                if (progressBar != null) progressBar.setVisibility(View.GONE);
                if (mVolleyService != null && mVolleyService.queue != null)
                    mVolleyService.queue.cancelAll(TAG);

                progressBar = (ProgressBar) view.findViewById(R.id.loader);
                progressBar.setVisibility(View.VISIBLE);

                // The train number goes into the path; the reply arrives in notifySuccess as
                // GET_ROUTE.
                String URL = "https://api.railwayapi.com/v2/route/train/" + trainsOnline.get(position).number + "/apikey/" + getResources().getString(R.string.key) + "/";
                TAG = "GET_ROUTE";
                // Handling of the route reply, including hiding this spinner, happens in
                // mResultCallback.
                mVolleyService.getDataVolley(TAG, URL);
            }
        });
        listViewOffline.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                Intent intent;
                Bundle bundle;
                // Every branch passes the route JSON saved by prepareDataForRoute under the key
                // JSON, so the target screen gets the same data as after a fresh fetch.
                switch (ACTIVITY_NAME)
                {
                    case "RUNNING_STATUS":
                        intent = new Intent(SearchTrain.this, RunningStatus.class);
                        bundle = new Bundle();
                        bundle.putString("JSON", trainsOffline.get(position).route);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case "TRAIN_ROUTE":
                        intent = new Intent(SearchTrain.this, TrainRoute.class);
                        bundle = new Bundle();
                        bundle.putString("JSON", trainsOffline.get(position).route);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case "FARE_ENQUIRY":
                        intent = new Intent(SearchTrain.this, FareEnquiry.class);
                        bundle = new Bundle();
                        bundle.putString("JSON", trainsOffline.get(position).route);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    case "SEAT_AVAILABILITY":
                        intent = new Intent(SearchTrain.this, SeatAvailability.class);
                        bundle = new Bundle();
                        bundle.putString("JSON", trainsOffline.get(position).route);
                        intent.putExtras(bundle);
                        startActivity(intent);
                        break;
                    default:
                        intent = new Intent(SearchTrain.this, TabActivity.class);
                        bundle = new Bundle();
                        bundle.putString("JSON", trainsOffline.get(position).route);
                        intent.putExtras(bundle);
                        startActivity(intent);
                }
            }
        });
        adapterOnline = new AdapterOnline(trainsOnline, this);
        listViewOnline.setAdapter(adapterOnline);

        // One callback serves both requests. requestType is the tag passed to getDataVolley:
        // SEARCH_TRAIN refills the online list, and GET_ROUTE saves and opens the route.
        mResultCallback = new IResult()
        {
            @Override
            public void notifySuccess(String requestType, JSONObject object)
            {
                if (requestType.equals("SEARCH_TRAIN"))
                {
                    prepareDataForTrain(object);

                } else if (requestType.equals("GET_ROUTE"))
                {
                    prepareDataForRoute(object);
                    if (progressBar != null) progressBar.setVisibility(View.GONE);
                }
                // The loader is hidden on any success, including tags matched by neither branch.
                loader.setVisibility(View.GONE);
            }

            @Override
            public void notifyError(String requestType, VolleyError error)
            {
                loader.setVisibility(View.GONE);
                if (progressBar != null) progressBar.setVisibility(View.GONE);
                // Shows the error's text to the user after hiding both spinners.
                Toast.makeText(SearchTrain.this, "" + error.toString(), Toast.LENGTH_SHORT).show();
            }
        };
        // Built last, after mResultCallback exists, since the service is given the callback at
        // construction.
        mVolleyService = new VolleyService(mResultCallback, this);
    }

    private void prepareDataForRoute(JSONObject object)
    {
        ArrayList<Route> arrayList = new ArrayList<>();
        // The whole reply is kept as text; it is stored in the database and replayed later by the
        // recent list's click handler.
        String route = object.toString();
        try
        {
            JSONObject train = new JSONObject(object.getString("train"));

            String trainNumber = train.getString("number");
            String trainName = train.getString("name");

            JSONArray jsonArray = object.getJSONArray("route");
            // Each route entry needs no, distance, day, halt, scharr, schdep and a station object
            // with code, name, lat and lng. A missing key throws JSONException, and nothing is
            // then saved or opened.
            for (int i = 0; i < jsonArray.length(); i++)
            {
                JSONObject jsonObject = jsonArray.getJSONObject(i);

                JSONObject stationObject = new JSONObject(jsonObject.getString("station"));

                Route newRoute = new Route(jsonObject.getString("no"), jsonObject.getString("distance"), jsonObject.getString("day"), jsonObject.getString("halt"), stationObject.getString("code"), stationObject.getString("name"), stationObject.getString("lat"), stationObject.getString("lng"), jsonObject.getString("scharr"), jsonObject.getString("schdep"));


                // The first and last stops collected here become the saved train's source and
                // destination, so the route array must hold at least one entry.
                arrayList.add(newRoute);
            }
            // SAVE TRAIN IN TO DATABASE

            databaseAdapter.insertData(trainName, trainNumber, route, arrayList.get(0).name, arrayList.get(arrayList.size() - 1).name);

            // Go to route information


            switch (ACTIVITY_NAME)
            {
                // Opens the screen named by ACTIVITY_NAME with the raw reply under the key JSON;
                // the default branch opens TabActivity.
                case "RUNNING_STATUS":
                    Intent intent = new Intent(this, RunningStatus.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("JSON", object.toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case "TRAIN_ROUTE":
                    intent = new Intent(this, TrainRoute.class);
                    bundle = new Bundle();
                    bundle.putString("JSON", object.toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case "FARE_ENQUIRY":
                    intent = new Intent(this, FareEnquiry.class);
                    bundle = new Bundle();
                    bundle.putString("JSON", object.toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                case "SEAT_AVAILABILITY":
                    intent = new Intent(this, SeatAvailability.class);
                    bundle = new Bundle();
                    bundle.putString("JSON", object.toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
                    break;
                default:
                    intent = new Intent(this, TabActivity.class);
                    bundle = new Bundle();
                    bundle.putString("JSON", object.toString());
                    intent.putExtras(bundle);
                    startActivity(intent);
            }

        } catch (JSONException e)
        {
            e.printStackTrace();
            // Any parse failure ends here; the database insert comes after all parsing, so nothing
            // is saved and no screen opens.
            Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
        }
    }

    @SuppressLint("WrongConstant")
    private void prepareDataForTrain(JSONObject object)
    {
        // A null reply leaves both lists as they are.
        if (object != null)
        {
            listViewOffline.setVisibility(View.GONE);
            listViewOnline.setVisibility(View.VISIBLE);
            try
            {
                // The code is compared as a string, so only a reply reading "200" is accepted;
                // anything else just shows a toast.
                if (object.getString("response_code").equals("200"))
                {
                    // Cleared before refilling, so each search replaces the previous results
                    // rather than adding to them.
                    trainsOnline.clear();
                    JSONArray jsonArray = object.getJSONArray("trains");
                    for (int i = 0; i < jsonArray.length(); i++)
                    {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        // The local name shadows the list field, hence this.trainsOnline on the
                        // next line.
                        TrainsOnline trainsOnline = new TrainsOnline(jsonObject.getString("name"), jsonObject.getString("number"), jsonObject.getString("source_name"), jsonObject.getString("destination_name"));
                        this.trainsOnline.add(trainsOnline);
                    }

                    // When no trains match, both lists are hidden and the not-found message is
                    // shown.
                    if (trainsOnline.size() > 0)
                    {
                        listViewOnline.setVisibility(View.VISIBLE);
                        listViewOffline.setVisibility(View.GONE);
                        message.setVisibility(View.GONE);
                        adapterOnline.notifyDataSetChanged();
                    } else
                    {
                        listViewOnline.setVisibility(View.GONE);
                        listViewOffline.setVisibility(View.GONE);
                        message.setVisibility(View.VISIBLE);
                        message.setText("Oops! we couldn't find a train that matches your search. Please modify your query and try again");
                    }
                } else
                {
                    Toast.makeText(this, "Something went wrong", Toast.LENGTH_SHORT).show();
                }

            } catch (JSONException e)
            {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        MenuInflater menuInflater = getMenuInflater();
        menuInflater.inflate(R.menu.search_menu, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        switch (item.getItemId())
        {
            // The voice action from search_menu starts the speech recognizer; other items go to
            // the default handling.
            case R.id.voice_search:
                displaySpeechRecognizer();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }


    // Create an intent that can start the Speech Recognizer activity
    private void displaySpeechRecognizer()
    {
        Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
        intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
        startActivityForResult(intent, SPEECH_REQUEST_CODE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // Only a successful reply to the speech request is handled; other results pass straight to
        // the superclass.
        if (requestCode == SPEECH_REQUEST_CODE && resultCode == RESULT_OK)
        {
            List<String> results = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            // Only the first recognizer result is used. Setting it as text fires the watcher, so
            // it is searched like typed input.
            query.setText(results.get(0));
        }
        super.onActivityResult(requestCode, resultCode, data);
    }


    // TEXT WATCHER FOR SEARCHING QUERY
    Timer timer;

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after)
    {
    }

    @Override
    public void onTextChanged(final CharSequence s, int start, int before, int count)
    {
        if (timer != null)
        {
            // A cancelled Timer never runs its task, so typing again within the delay drops the
            // earlier search.
            timer.cancel();
        }
    }


    @Override
    public void afterTextChanged(final Editable s)
    {
        // search only once typing has paused
        timer = new Timer();
        // The task fires 600 ms after the last edit, on the timer's own thread rather than the UI
        // thread, so view changes go through showLoader and switchListView.
        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // The answer to an earlier query must not replace what this one shows.
                if (mVolleyService.queue != null) mVolleyService.queue.cancelAll("SEARCH_TRAIN");
                // Whitespace-only text counts as empty and brings back the recent list instead of
                // searching.
                if (s.toString().trim().length() > 0)
                {
                    showLoader();
                    String searchQuery;
                    try
                    {
                        // URL-encoded so spaces and symbols survive in the query string; if UTF-8
                        // were unsupported, the raw trimmed text is used.
                        searchQuery = URLEncoder.encode(s.toString().trim(), "UTF-8");
                    } catch (UnsupportedEncodingException e)
                    {
                        searchQuery = s.toString().trim();
                    }
                    String URL = "https://www.trainsuggest.example/api/suggest-train.php?name_or_number=" + searchQuery;
                    // Set before the call so the reply's requestType matches the SEARCH_TRAIN
                    // branch and later cancels target this request.
                    TAG = "SEARCH_TRAIN";
                    mVolleyService.getDataVolley(TAG, URL);
                } else
                {
                    switchListView();
                }
            }
        }, 600);

    }

    private void switchListView()
    {
        // Posted to the UI thread because it is called from the timer thread.
        runOnUiThread(new Runnable()
        {
            @SuppressLint("WrongConstant")
            public void run()
            {
                // Reloads recent trains from the database so that deletions or new saves since the
                // last load appear.
                getRecentSearchedTrains();
                loader.setVisibility(View.GONE);

                listViewOnline.setVisibility(View.GONE);
                listViewOffline.setVisibility(View.VISIBLE);

            }
        });
    }

    public void showLoader()
    {
        runOnUiThread(new Runnable()
        {
            @SuppressLint("WrongConstant")
            public void run()
            {
                // Runs on the UI thread because the timer task in afterTextChanged calls this from
                // a background thread.
                loader.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops any pending search so no request starts after the activity is gone, then cancels
        // the latest tagged request.
        if (timer != null) timer.cancel();
        if (mVolleyService != null && mVolleyService.queue != null)
            mVolleyService.queue.cancelAll(TAG);
    }


}
