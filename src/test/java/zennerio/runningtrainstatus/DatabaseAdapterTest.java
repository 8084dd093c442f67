package zennerio.runningtrainstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DatabaseAdapterTest {
    private final DatabaseAdapter db = new DatabaseAdapter(RuntimeEnvironment.getApplication());

    @Test
    public void aTrainIsStoredOncePerNumberAndDeletedByNumber() {
        assertTrue(db.insertData("Mumbai Rajdhani", "12951", TestData.ROUTE, "Mumbai Central", "New Delhi") > 0);
        assertEquals(-1, db.insertData("Mumbai Rajdhani", "12951", TestData.ROUTE, "Mumbai Central", "New Delhi"));
        assertTrue(db.insertData("Jhelum Express", "11077", TestData.ROUTE, "Pune", "Jammu Tawi") > 0);
        assertEquals(2, db.getAllData().size());
        assertEquals(TestData.ROUTE, db.getAllData().get(0).route);

        assertEquals(1, db.deleteData("12951"));
        assertEquals(0, db.deleteData("12951"));
        assertEquals("11077", db.getAllData().get(0).number);
    }

    @Test
    public void aStationIsStoredOncePerCodeWhateverItsCase() {
        assertTrue(db.insertStation("New Delhi", "NDLS") > 0);
        assertEquals(-1, db.insertStation("New Delhi", "ndls"));
        assertTrue(db.insertStation("Surat", "ST") > 0);
        assertEquals(2, db.getStations().size());
        assertEquals("NDLS", db.getStations().get(0).code);
    }
}
