/*
 * Searches RescheduledTrain for one day against Api and opens the list screen from the intent it
 * started. It sorts by name, then checks the first row's title and time shift, and that clicking
 * the row opens TabActivity with that train's JSON.
 */
package rescheduled.train;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import tab.TabActivity;
import zennerio.runningtrainstatus.Api;
import zennerio.runningtrainstatus.R;

@RunWith(RobolectricTestRunner.class)
public class RescheduledTrainTest {

    @Before
    public void startApi() throws Exception {
        Api.start();
    }

    @Test
    public void rescheduledTrains() throws Exception {
        RescheduledTrain rescheduled = Robolectric.buildActivity(RescheduledTrain.class).setup().get();
        rescheduled.findViewById(R.id.doj).performClick();
        Api.pickDate(2026, 12, 20);
        rescheduled.findViewById(R.id.search).performClick();

        // Api.nextStarted hands back the intent the search started, so the result screen is built
        // with the same extras.
        RescheduledTrainShow show = Robolectric.buildActivity(RescheduledTrainShow.class, Api.nextStarted(rescheduled)).setup().get();
        ListView trains = show.findViewById(R.id.listView);
        assertEquals(2, trains.getAdapter().getCount());
        // Sorted by name, Grand Trunk Express comes first of the two trains.
        show.onOptionsItemSelected(new RoboMenuItem(R.id.byName));
        View first = trains.getAdapter().getView(0, null, trains);
        assertEquals("Grand Trunk Express(12615)", ((TextView) first.findViewById(R.id.trainName)).getText().toString());
        // Moved from 15:10 to 18:10
        assertEquals("3h", ((TextView) first.findViewById(R.id.time_diff)).getText().toString());

        trains.performItemClick(null, 0, 0);
        Intent tab = Api.nextStarted(show);
        assertEquals(TabActivity.class.getName(), tab.getComponent().getClassName());
        // The extra's "train" object carries the clicked row's number, which shows that the row's
        // own JSON was passed on.
        assertEquals("12615", new JSONObject(tab.getStringExtra("JSON")).getJSONObject("train").getString("number"));
    }
}
