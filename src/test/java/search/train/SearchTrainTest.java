/*
 * Exercises SearchTrain with one recent train, built from TestData.ROUTE, stored through
 * DatabaseAdapter before every test. The ACTIVITY_NAME extra decides which screen a picked train
 * opens, and picking the recent row passes the stored route JSON along unchanged. Further tests
 * follow that route into TrainRoute and on to RunningStatus, delete the recent row, and feed a
 * voice-recognition result back as the query.
 */
package search.train;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.speech.RecognizerIntent;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;

import fare.enquiry.FareEnquiry;
import route.TrainRoute;
import running.status.RunningStatus;
import seat.availability.SeatAvailability;
import zennerio.runningtrainstatus.Api;
import zennerio.runningtrainstatus.AppConstant;
import zennerio.runningtrainstatus.DatabaseAdapter;
import zennerio.runningtrainstatus.R;
import zennerio.runningtrainstatus.TestData;

@RunWith(RobolectricTestRunner.class)
public class SearchTrainTest {

    @Before
    public void storeARecentTrain() {
        // Runs before each test, so every screen built below already finds this train among the
        // recent ones. The arguments are name, number, route JSON, then source and destination
        // names.
        new DatabaseAdapter(RuntimeEnvironment.getApplication()).insertData("Mumbai Rajdhani", "12951", TestData.ROUTE, "Mumbai Central", "New Delhi");
    }

    /**
     * Every screen is started with ACTIVITY_NAME set, since that extra names the screen that a
     * pick opens.
     */
    private SearchTrain searchFor(String activityName) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchTrain.class);
        intent.putExtra(AppConstant.ACTIVITY_NAME, activityName);
        return Robolectric.buildActivity(SearchTrain.class, intent).setup().get();
    }

    /** Picks the first recent train and returns the intent the search screen started. */
    private Intent pickRecent(String activityName) {
        SearchTrain search = searchFor(activityName);
        ListView recent = search.findViewById(R.id.listViewOffline);
        assertEquals(View.VISIBLE, recent.getVisibility());
        recent.performItemClick(null, 0, 0);
        // The pick starts the next screen directly, so the shadow's next started activity is that
        // screen's intent.
        return shadowOf(search).getNextStartedActivity();
    }

    @Test
    public void aRecentTrainOpensTrainRouteWithItsClassesDaysAndStops() {
        Intent intent = pickRecent(AppConstant.TRAIN_ROUTE);
        assertEquals(TrainRoute.class.getName(), intent.getComponent().getClassName());
        // The stored route JSON travels unchanged as the "JSON" extra.
        assertEquals(TestData.ROUTE, intent.getStringExtra("JSON"));

        TrainRoute route = Robolectric.buildActivity(TrainRoute.class, intent).setup().get();
        // The title has the form "(number) name", unlike the "number-name" form that
        // RunningStatusShow uses.
        assertEquals("(12951) Mumbai Rajdhani", ((Toolbar) route.findViewById(R.id.toolbar)).getTitle().toString());
        // The class container has three child views, one per available class in the route.
        assertEquals(3, ((LinearLayout) route.findViewById(R.id.classContainer)).getChildCount());
        int red = route.getResources().getColor(R.color.red);
        // Saturday's background is the red colour and Sunday's is not; the route's running days
        // decide which.
        assertEquals(red, ((ColorDrawable) route.findViewById(R.id.sat).getBackground()).getColor());
        assertTrue(red != ((ColorDrawable) route.findViewById(R.id.sun).getBackground()).getColor());
        assertEquals(3, ((ListView) route.findViewById(R.id.listView)).getAdapter().getCount());

        route.onLiveStatusButtonClick(null);
        Intent live = shadowOf(route).getNextStartedActivity();
        assertEquals(RunningStatus.class.getName(), live.getComponent().getClassName());
        assertEquals(TestData.ROUTE, live.getStringExtra("JSON"));
    }

    @Test
    public void aRecentTrainOpensTheScreenNamedByActivityName() {
        // pickRecent builds a new search screen each time, so one test covers three ACTIVITY_NAME
        // values.
        assertEquals(RunningStatus.class.getName(), pickRecent(AppConstant.RUNNING_STATUS).getComponent().getClassName());
        assertEquals(FareEnquiry.class.getName(), pickRecent(AppConstant.FARE_ENQUIRY).getComponent().getClassName());
        assertEquals(SeatAvailability.class.getName(), pickRecent(AppConstant.SEAT_AVAILABILITY).getComponent().getClassName());
    }

    @Test
    public void deletingARecentTrainRemovesItFromTheListAndTheDatabase() {
        SearchTrain search = searchFor(AppConstant.TRAIN_ROUTE);
        ListView recent = search.findViewById(R.id.listViewOffline);
        // getView builds a row for index 0 outside any layout, so its delete button can be clicked
        // directly.
        View row = recent.getAdapter().getView(0, null, recent);
        row.findViewById(R.id.onDelete).performClick();
        // The adapter's count drops to 0 at once and the database row is gone too, so both sides
        // of the delete are checked.
        assertEquals(0, recent.getAdapter().getCount());
        assertEquals(0, new DatabaseAdapter(search).getAllData().size());
    }

    @Test
    public void aVoiceSearchResultFillsTheQuery() throws Exception {
        // The query it fills is searched for, so the search goes to the API stand-in
        Api.start();
        SearchTrain search = searchFor(AppConstant.TRAIN_ROUTE);
        // The voice menu item starts a speech-recognition request for a result, which the test
        // then answers itself.
        search.onOptionsItemSelected(new RoboMenuItem(R.id.voice_search));
        Intent asked = shadowOf(search).getNextStartedActivityForResult().intent;
        assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.getAction());
        // There are two candidate transcripts, and the assertion below expects only the first in
        // the query.
        Intent spoken = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(Arrays.asList("rajdhani", "raj dhani")));
        shadowOf(search).receiveResult(asked, Activity.RESULT_OK, spoken);
        assertEquals("rajdhani", ((EditText) search.findViewById(R.id.query)).getText().toString());
    }
}
