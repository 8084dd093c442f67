package tab;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import fare.enquiry.FareEnquiry;
import route.TrainRoute;
import running.status.RunningStatusShow;
import seat.availability.SeatAvailability;
import zennerio.runningtrainstatus.Api;
import zennerio.runningtrainstatus.R;
import zennerio.runningtrainstatus.TestData;

@RunWith(RobolectricTestRunner.class)
public class TabActivityTest {

    @Before
    public void startApi() throws Exception {
        Api.start();
    }

    @Test
    public void liveStatusAndTheRouteFareAndSeatButtons() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TabActivity.class).putExtra("JSON", TestData.ROUTE);
        TabActivity tab = Robolectric.buildActivity(TabActivity.class, intent).setup().get();
        tab.findViewById(R.id.liveStatus).performClick();
        Intent live = Api.nextStarted(tab);
        assertEquals(RunningStatusShow.class.getName(), live.getComponent().getClassName());
        assertEquals("MMCT", live.getStringExtra("selected_code"));
        RunningStatusShow status = Robolectric.buildActivity(RunningStatusShow.class, live).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Mumbai Central (MMCT)", ((TextView) status.findViewById(R.id.stationName)).getText().toString());
        assertEquals(6, ((ListView) status.findViewById(R.id.listView2)).getAdapter().getCount());

        tab.onRoute(null);
        assertOpened(tab, TrainRoute.class);
        tab.onFare(null);
        assertOpened(tab, FareEnquiry.class);
        tab.onSeat(null);
        assertOpened(tab, SeatAvailability.class);
    }

    private static void assertOpened(TabActivity tab, Class<?> screen) {
        Intent next = shadowOf(tab).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        assertEquals(TestData.ROUTE, next.getStringExtra("JSON"));
    }
}
