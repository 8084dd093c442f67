/*
 * Checks SearchStation's two lists. One holds recent stations read from DatabaseAdapter, newest
 * first; the other holds online suggestions fetched from Api as the query is typed. Picking from
 * either sets RESULT_OK with NAME and CODE extras, and an online pick is also stored among the
 * recent stations.
 */
package search.station;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.ListView;

import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zennerio.runningtrainstatus.Api;
import zennerio.runningtrainstatus.DatabaseAdapter;
import zennerio.runningtrainstatus.R;

@RunWith(RobolectricTestRunner.class)
public class SearchStationTest {
    @Test
    public void recentStationsAreListedNewestFirstAndAPickReturnsNameAndCode() {
        // Stations are inserted before the screen is built, so its recent list already holds both
        // when it is created.
        DatabaseAdapter db = new DatabaseAdapter(RuntimeEnvironment.getApplication());
        db.insertStation("New Delhi", "NDLS");
        db.insertStation("Surat", "ST");
        SearchStation search = Robolectric.buildActivity(SearchStation.class).setup().get();
        ListView recent = search.findViewById(R.id.listViewOffline);
        assertEquals(2, recent.getAdapter().getCount());

        // Row 0 is Surat, the last one inserted, which shows the newest-first order.
        recent.performItemClick(null, 0, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(search).getResultCode());
        assertEquals("Surat", shadowOf(search).getResultIntent().getStringExtra("NAME"));
        assertEquals("ST", shadowOf(search).getResultIntent().getStringExtra("CODE"));
    }

    @Test
    public void aSuggestedStationIsReturnedAndKeptAmongTheRecent() throws Exception {
        Api.start();
        SearchStation search = Robolectric.buildActivity(SearchStation.class).setup().get();
        ((EditText) search.findViewById(R.id.query)).setText("new del");
        ListView online = search.findViewById(R.id.listViewOnline);
        // Suggestions arrive after the query changes, so the test waits until the online list has
        // rows before clicking.
        Api.waitFor(() -> online.getAdapter().getCount() > 0);
        online.performItemClick(null, 0, 0);
        assertEquals("New Delhi", shadowOf(search).getResultIntent().getStringExtra("NAME"));
        assertEquals("NDLS", shadowOf(search).getResultIntent().getStringExtra("CODE"));
        // The picked station has been stored and is read back first.
        assertEquals("NDLS", new DatabaseAdapter(search).getStations().get(0).code);
    }
}
