package station.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import tab.TabActivity;
import zennerio.runningtrainstatus.Api;
import zennerio.runningtrainstatus.R;

@RunWith(RobolectricTestRunner.class)
public class TrainsArrivalTest {

    @Before
    public void startApi() throws Exception {
        Api.start();
    }

    @Test
    public void liveStation() throws Exception {
        // Left before its answer came: the request goes with the screen
        ActivityController<TrainsArrival> left = Robolectric.buildActivity(TrainsArrival.class).setup();
        ((EditText) left.get().findViewById(R.id.source)).setText("New Delhi-NDLS");
        left.get().findViewById(R.id.search).performClick();
        left.pause().stop().destroy();

        TrainsArrival arrival = Robolectric.buildActivity(TrainsArrival.class).setup().get();
        // A station text that ends with its hyphen is asked for, and the answer shown
        ((EditText) arrival.findViewById(R.id.source)).setText("New Delhi-");
        arrival.findViewById(R.id.search).performClick();
        assertEquals("No such train or station was found.", Api.dialogMessage());

        ((EditText) arrival.findViewById(R.id.source)).setText("New Delhi-NDLS");
        ((Spinner) arrival.findViewById(R.id.time_spinner)).setSelection(1);
        arrival.findViewById(R.id.search).performClick();

        TrainsArrivalShow show = Robolectric.buildActivity(TrainsArrivalShow.class, Api.nextStarted(arrival)).setup().get();
        ListView trains = show.findViewById(R.id.listView);
        // Four trains are due at New Delhi between 06:00 and 10:00
        assertEquals(4, trains.getAdapter().getCount());
        show.onOptionsItemSelected(new RoboMenuItem(R.id.byName));
        TextView first = trains.getAdapter().getView(0, null, trains).findViewById(R.id.trainName);
        assertEquals("Bhopal Express(12155)", first.getText().toString());

        trains.performItemClick(null, 0, 0);
        Intent tab = Api.nextStarted(show);
        assertEquals(TabActivity.class.getName(), tab.getComponent().getClassName());
        assertEquals("12155", new JSONObject(tab.getStringExtra("JSON")).getJSONObject("train").getString("number"));
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }
}
