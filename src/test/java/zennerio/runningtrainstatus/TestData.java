package zennerio.runningtrainstatus;

/**
 * A route response as the railway API gives it, for the tests that run without the API.
 */
public class TestData {
    public static String route(String number, String name, String classes, String days) {
        return "{\"response_code\":\"200\",\"train\":{\"number\":\"" + number + "\",\"name\":\"" + name + "\","
                + "\"classes\":" + classes + ",\"days\":" + days + "},\"route\":["
                + stop(1, "0", "MMCT", "Mumbai Central", "Source", "16:35")
                + "," + stop(2, "263", "ST", "Surat", "19:43", "19:48")
                + "," + stop(3, "1384", "NDLS", "New Delhi", "08:32", "Destination") + "]}";
    }

    private static String stop(int no, String distance, String code, String name, String scharr, String schdep) {
        return "{\"no\":" + no + ",\"distance\":\"" + distance + "\",\"day\":1,\"halt\":\"5\",\"station\":{\"code\":\""
                + code + "\",\"name\":\"" + name + "\",\"lat\":\"19.0\",\"lng\":\"72.8\"},\"scharr\":\"" + scharr
                + "\",\"schdep\":\"" + schdep + "\"}";
    }

    /** 12951: three of four classes available; runs every day but Saturday. */
    public static final String ROUTE = route("12951", "Mumbai Rajdhani",
            "[{\"code\":\"1A\",\"name\":\"First AC\",\"available\":\"Y\"},{\"code\":\"2A\",\"name\":\"Second AC\",\"available\":\"Y\"},"
                    + "{\"code\":\"3A\",\"name\":\"Third AC\",\"available\":\"Y\"},{\"code\":\"SL\",\"name\":\"Sleeper\",\"available\":\"N\"}]",
            "[{\"code\":\"MON\",\"runs\":\"Y\"},{\"code\":\"TUE\",\"runs\":\"Y\"},{\"code\":\"WED\",\"runs\":\"Y\"},{\"code\":\"THU\",\"runs\":\"Y\"},"
                    + "{\"code\":\"FRI\",\"runs\":\"Y\"},{\"code\":\"SAT\",\"runs\":\"N\"},{\"code\":\"SUN\",\"runs\":\"Y\"}]");
}
