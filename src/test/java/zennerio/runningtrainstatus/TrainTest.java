package zennerio.runningtrainstatus;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TrainTest {
    @Test
    public void prepareListReadsTheTrainItsAvailableClassesDaysAndStops() {
        Train.prepareList(TestData.ROUTE);
        assertEquals("12951", Train.trainNumber);
        assertEquals("Mumbai Rajdhani", Train.trainName);
        assertEquals("1A,2A,3A", Train.classAvailable);
        // Listed Monday first, kept Sunday first
        assertEquals("Y Y Y Y Y Y N", Train.runningDays);
        assertEquals(3, Train.route.size());
        assertEquals("MMCT", Train.route.get(0).code);
        assertEquals("Source", Train.route.get(0).scharr);
        assertEquals("New Delhi", Train.route.get(2).name);
        assertEquals("1384", Train.route.get(2).distance);
    }

    @Test
    public void prepareListLeavesNothingOfTheTrainBefore() {
        Train.prepareList(TestData.ROUTE);
        Train.prepareList(TestData.route("11077", "Jhelum Express", "[]", "[{\"code\":\"SUN\",\"runs\":\"Y\"}]"));
        assertEquals("", Train.classAvailable);
        assertEquals("Y N N N N N N", Train.runningDays);
        assertEquals(3, Train.route.size());

        Train.prepareList("not json");
        assertEquals("", Train.trainNumber);
        assertEquals(0, Train.route.size());
    }
}
