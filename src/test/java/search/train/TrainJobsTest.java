/*
 * Drives four jobs end to end through Api. Each test types a query into SearchTrain, waits for
 * online suggestions, clicks the first one and builds the opened screen from the intent it
 * started. Running status goes on to its result screen and checks both fragments, including after
 * the stops fragment is detached and reattached. Schedule checks classes and stops. Seat
 * availability and fare enquiry fill their forms, search and check their result screens; the fare
 * test also checks that the request queue is reused and feeds the callback a response without a
 * code.
 */
package search.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.android.volley.RequestQueue;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import fare.enquiry.FareEnquiry;
import fare.enquiry.FareEnquiryShow;
import route.TrainRoute;
import running.status.RunningStatus;
import running.status.RunningStatusShow;
import seat.availability.SeatAvailability;
import seat.availability.SeatAvailabilityShow;
import soltetra.volley.IResult;
import soltetra.volley.VolleyService;
import zennerio.runningtrainstatus.Api;
import zennerio.runningtrainstatus.AppConstant;
import zennerio.runningtrainstatus.DatabaseAdapter;
import zennerio.runningtrainstatus.R;

/**
 * The jobs that start with a train picked from SearchTrain's suggestions, against the API stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class TrainJobsTest {

    @Before
    public void startApi() throws Exception {
        Api.start();
    }

    private SearchTrain searchTrain(String activityName, String query) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchTrain.class);
        intent.putExtra(AppConstant.ACTIVITY_NAME, activityName);
        // The screen is built first and only then typed into, so the query is set after setup has
        // created the views; callers then wait for the results it fetches.
        SearchTrain search = Robolectric.buildActivity(SearchTrain.class, intent).setup().get();
        ((EditText) search.findViewById(R.id.query)).setText(query);
        return search;
    }

    /** Types the query, picks the first suggestion and returns the screen opened with its route. */
    private Intent pick(String activityName, String query) {
        SearchTrain search = searchTrain(activityName, query);
        ListView online = search.findViewById(R.id.listViewOnline);
        Api.waitFor(() -> online.getAdapter().getCount() > 0);
        // Unlike SearchTrainTest, the click passes a row built by getView rather than null.
        online.performItemClick(online.getAdapter().getView(0, null, online), 0, 0);
        // Api.nextStarted gives the intent the pick started, which is the job's own form screen.
        return Api.nextStarted(search);
    }

    private static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void runningStatus() {
        Intent intent = pick(AppConstant.RUNNING_STATUS, "mumbai rajdhani");
        assertEquals(RunningStatus.class.getName(), intent.getComponent().getClassName());
        // Picking a suggestion also stores it as a recent train, so the database's first entry now
        // has its number.
        assertEquals("12951", new DatabaseAdapter(RuntimeEnvironment.getApplication()).getAllData().get(0).number);

        RunningStatus running = Robolectric.buildActivity(RunningStatus.class, intent).setup().get();
        ((Spinner) running.findViewById(R.id.source)).setSelection(4);
        // With source index 4 chosen above, which appears as Kota Jn on the result screen, the day
        // is picked and the live status is requested.
        running.findViewById(R.id.doj).performClick();
        Api.pickDate(2026, 12, 15);
        running.findViewById(R.id.liveStatus).performClick();
        Intent show = Api.nextStarted(running);
        assertEquals(RunningStatusShow.class.getName(), show.getComponent().getClassName());

        RunningStatusShow status = Robolectric.buildActivity(RunningStatusShow.class, show).setup().get();
        // Idling the main looper runs the work posted to it, so the fragments' views are filled
        // before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        // Started at 17:00 (17:15 with its delay) the day before the stand-in's clock, 06:00
        assertEquals("Departed Kota Jn at 04:00, 15 min late, next stop New Delhi (as of 16-12-2026 06:00)",
                text(status, R.id.currentPosition));
        assertEquals("Kota Jn (KOTA)", text(status, R.id.stationName));
        assertEquals("15 Minute", text(status, R.id.delay));
        // listView2 belongs to the right fragment, which RunningStatusShow adds under R.id.right.
        assertEquals(6, ((ListView) status.findViewById(R.id.listView2)).getAdapter().getCount());

        // The stops fragment outlives its view: a new view still lists each stop once
        FragmentManager fragments = status.getSupportFragmentManager();
        Fragment stops = fragments.findFragmentById(R.id.right);
        // commitNow applies each step at once. The fragment's view is torn down and a new one
        // created, while the fragment object itself survives.
        fragments.beginTransaction().detach(stops).commitNow();
        fragments.beginTransaction().attach(stops).commitNow();
        // Still six, not twelve: re-creating the view must not append the stops again to a list
        // the fragment kept.
        assertEquals(6, ((ListView) status.findViewById(R.id.listView2)).getAdapter().getCount());
    }

    @Test
    public void trainSchedule() {
        Intent intent = pick(AppConstant.TRAIN_ROUTE, "12615");
        TrainRoute route = Robolectric.buildActivity(TrainRoute.class, intent).setup().get();
        // 2A, 3A and SL: the train has no first AC
        assertEquals(3, ((LinearLayout) route.findViewById(R.id.classContainer)).getChildCount());
        ListView stops = route.findViewById(R.id.listView);
        assertEquals(4, stops.getAdapter().getCount());
        // getView for index 3 builds the last row. Its station reads "name-code" and its distance
        // has "KM" appended.
        View last = stops.getAdapter().getView(3, null, stops);
        assertEquals("New Delhi-NDLS", ((TextView) last.findViewById(R.id.stationName)).getText().toString());
        assertEquals("1090KM", ((TextView) last.findViewById(R.id.distance)).getText().toString());
    }

    @Test
    public void seatAvailability() {
        SeatAvailability seat = Robolectric.buildActivity(SeatAvailability.class, pick(AppConstant.SEAT_AVAILABILITY, "12951")).setup().get();
        ((Spinner) seat.findViewById(R.id.source)).setSelection(1);
        ((Spinner) seat.findViewById(R.id.class_code)).setSelection(2);
        // With source index 1 and class index 2 chosen above, the day is picked and the search is
        // sent. The result screen shows these as Surat and Third AC.
        seat.findViewById(R.id.doj).performClick();
        Api.pickDate(2026, 12, 18);
        seat.findViewById(R.id.search).performClick();

        SeatAvailabilityShow show = Robolectric.buildActivity(SeatAvailabilityShow.class, Api.nextStarted(seat)).setup().get();
        assertEquals("Surat - New Delhi", text(show, R.id.source));
        assertEquals("Third AC - (3A)", text(show, R.id.classes));
        ListView dates = show.findViewById(R.id.listView);
        // Six dated rows start with the chosen day. Row 0 shows the seats left and row 1 the first
        // waitlist place.
        assertEquals(6, dates.getAdapter().getCount());
        // 120 of 128 seats are booked on the 18th, all of them on the 19th
        assertEquals("AVAILABLE 8", ((TextView) dates.getAdapter().getView(0, null, dates).findViewById(R.id.avail)).getText().toString());
        assertEquals("WL 1", ((TextView) dates.getAdapter().getView(1, null, dates).findViewById(R.id.avail)).getText().toString());
    }

    @Test
    public void fareEnquiry() {
        FareEnquiry fare = Robolectric.buildActivity(FareEnquiry.class, pick(AppConstant.FARE_ENQUIRY, "12951")).setup().get();
        ((EditText) fare.findViewById(R.id.age)).setText("65");
        fare.findViewById(R.id.search).performClick();

        FareEnquiryShow show = Robolectric.buildActivity(FareEnquiryShow.class, Api.nextStarted(fare)).setup().get();
        assertEquals("(MMCT) Mumbai Central", text(show, R.id.from));
        assertEquals("(NDLS) New Delhi", text(show, R.id.to));
        // 1384 km of first AC at 4.20 a km, 40% off for a senior
        assertEquals("3488/-", text(show, R.id.fare));

        // Another search goes through the same request queue
        VolleyService service = ReflectionHelpers.getField(fare, "mVolleyService");
        // The queue is read from the service's field before a second search and compared by
        // identity after it.
        RequestQueue queue = service.queue;
        fare.findViewById(R.id.search).performClick();
        // assertSame requires the very same queue object, not merely an equal one.
        assertSame(queue, service.queue);
        // An answer without its response_code ends the wait with a message
        Dialog wait = ShadowDialog.getLatestDialog();
        // The latest dialog, taken right after the second search, is the waiting dialog. The
        // callback is then fed an empty JSONObject under the "FARE" tag directly, with no request
        // involved.
        ReflectionHelpers.<IResult>getField(fare, "mResultCallback").notifySuccess("FARE", new JSONObject());
        assertFalse(wait.isShowing());
        // Api.dialogMessage reads the text of the message dialog shown in place of the result.
        assertEquals("Something went wrong. Please try again.", Api.dialogMessage());
    }

    @Test
    public void aQueryWithNoMatchShowsTheNoMatchText() {
        SearchTrain search = searchTrain(AppConstant.RUNNING_STATUS, "no such train");
        TextView message = search.findViewById(R.id.message);
        // The message text is filled only after the search answers, so the test polls for its
        // prefix instead of reading it at once.
        Api.waitFor(() -> message.getText().toString().startsWith("Oops!"));
        assertEquals(View.VISIBLE, message.getVisibility());
    }
}
