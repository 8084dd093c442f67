package train.between;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;

import search.station.SearchStation;
import tab.TabActivity;
import zennerio.runningtrainstatus.Api;
import zennerio.runningtrainstatus.R;

@RunWith(RobolectricTestRunner.class)
public class TrainsBetweenTest {

    @Before
    public void startApi() throws Exception {
        Api.start();
    }

    /** Clicks the field, picks the first station SearchStation suggests and hands it back. */
    private void chooseStation(SearchTrainBetween between, int field, String query) {
        between.findViewById(field).performClick();
        Intent asked = shadowOf(between).getNextStartedActivity();
        SearchStation search = Robolectric.buildActivity(SearchStation.class, asked).setup().get();
        ((EditText) search.findViewById(R.id.query)).setText(query);
        ListView online = search.findViewById(R.id.listViewOnline);
        Api.waitFor(() -> online.getAdapter().getCount() > 0);
        online.performItemClick(null, 0, 0);
        shadowOf(between).receiveResult(asked, shadowOf(search).getResultCode(), shadowOf(search).getResultIntent());
    }

    @Test
    public void trainsBetweenStations() throws Exception {
        SearchTrainBetween between = Robolectric.buildActivity(SearchTrainBetween.class).setup().get();
        chooseStation(between, R.id.source, "sur");
        chooseStation(between, R.id.destination, "ndls");
        // Remembered for the next search
        SearchTrainBetween again = Robolectric.buildActivity(SearchTrainBetween.class).setup().get();
        assertEquals("Surat-ST", ((EditText) again.findViewById(R.id.source)).getText().toString());
        assertEquals("New Delhi-NDLS", ((EditText) again.findViewById(R.id.destination)).getText().toString());

        between.findViewById(R.id.doj).performClick();
        Api.pickDate(2026, 12, 18);
        between.findViewById(R.id.search).performClick();
        SearchBetweenStationShow show = Robolectric.buildActivity(SearchBetweenStationShow.class, Api.nextStarted(between)).setup().get();
        ListView trains = show.findViewById(R.id.listViewShow);
        assertEquals(2, trains.getAdapter().getCount());

        show.onOptionsItemSelected(new RoboMenuItem(R.id.byName));
        View first = trains.getAdapter().getView(0, null, trains);
        assertEquals("Golden Temple Mail(12903)", ((TextView) first.findViewById(R.id.trainName)).getText().toString());
        assertEquals("MON,WED,FRI,SAT", ((TextView) first.findViewById(R.id.days)).getText().toString());

        trains.performItemClick(null, 0, 0);
        Intent tab = Api.nextStarted(show);
        assertEquals(TabActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals("12903", new JSONObject(tab.getStringExtra("JSON")).getJSONObject("train").getString("number"));

        // A station name that holds a hyphen: its code is still what follows the last one
        ((EditText) again.findViewById(R.id.source)).setText("Mumbai-Central-MMCT");
        again.findViewById(R.id.doj).performClick();
        Api.pickDate(2026, 12, 18);
        again.findViewById(R.id.search).performClick();
        assertEquals("MMCT", Api.nextStarted(again).getStringExtra("source"));
    }
}
