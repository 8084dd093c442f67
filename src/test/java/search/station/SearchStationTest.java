package search.station;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zennerio.runningtrainstatus.DatabaseAdapter;
import zennerio.runningtrainstatus.R;

@RunWith(RobolectricTestRunner.class)
public class SearchStationTest {
    @Test
    public void recentStationsAreListedNewestFirstAndAPickReturnsNameAndCode() {
        DatabaseAdapter db = new DatabaseAdapter(RuntimeEnvironment.getApplication());
        db.insertStation("New Delhi", "NDLS");
        db.insertStation("Surat", "ST");
        SearchStation search = Robolectric.buildActivity(SearchStation.class).setup().get();
        ListView recent = search.findViewById(R.id.listViewOffline);
        assertEquals(2, recent.getAdapter().getCount());

        recent.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("Surat", shadowOf(search).getResultIntent().getStringExtra("NAME"));
        assertEquals("ST", shadowOf(search).getResultIntent().getStringExtra("CODE"));
    }
}
