/*
 * Runs CancelledTrain against Api under Robolectric. searchOn opens the form, clicks the date
 * field, picks a day through Api.pickDate and clicks search. One day gives a list screen whose two
 * trains sort by number, and whose first row opens TabActivity with that train's JSON. The other
 * day gives an answer with a non-200 code, whose message appears in a dialog.
 */
package cancelled;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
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
public class CancelledTrainTest {

    @Before
    public void startApi() throws Exception {
        Api.start();
    }

    private CancelledTrain searchOn(int day) {
        CancelledTrain cancelled = Robolectric.buildActivity(CancelledTrain.class).setup().get();
        cancelled.findViewById(R.id.doj).performClick();
        Api.pickDate(2026, 12, day);
        cancelled.findViewById(R.id.search).performClick();
        return cancelled;
    }

    @Test
    public void cancelledTrains() throws Exception {
        CancelledTrain cancelled = searchOn(20);
        // Api.nextStarted returns the intent CancelledTrain started after the search, and the
        // result screen is built from it.
        CancelledTrainShow show = Robolectric.buildActivity(CancelledTrainShow.class, Api.nextStarted(cancelled)).setup().get();
        ListView trains = show.findViewById(R.id.listView);
        assertEquals(2, trains.getAdapter().getCount());
        // Sorting by number puts 12155 first of the two trains, as the first row's "Name(number)"
        // text shows.
        show.onOptionsItemSelected(new RoboMenuItem(R.id.byNumber));
        TextView first = trains.getAdapter().getView(0, null, trains).findViewById(R.id.trainName);
        assertEquals("Bhopal Express(12155)", first.getText().toString());

        trains.performItemClick(null, 0, 0);
        Intent tab = Api.nextStarted(show);
        assertEquals(TabActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals("12155", new JSONObject(tab.getStringExtra("JSON")).getJSONObject("train").getString("number"));
    }

    @Test
    public void aNon200CodeShowsItsMessage() {
        CancelledTrain cancelled = searchOn(21);
        assertEquals(cancelled.getString(R.string.responseCode204), Api.dialogMessage());
    }
}
