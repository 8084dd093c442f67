/*
 * Parses a route response into static fields that the screens read for the current train. These
 * are the number and name, a comma-joined list of available class codes, a seven-flag running-days
 * string and one RouteDetails per stop. prepareList resets everything first and then fills the
 * fields in order. A JSONException partway through therefore keeps the fields filled before the
 * failure and leaves the rest at their empty values.
 */
package zennerio.runningtrainstatus;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import my_list.RouteDetails;

/**
 * The train whose route response was parsed last. The screens for one train share it through these
 * static fields, filled by prepareList.
 */
public class Train {
    public static String trainNumber = "", trainName = "";
    /**
     * Codes of the classes the train has, joined by ",", e.g. "1A,2A,SL". "" when it has none.
     */
    public static String classAvailable = "";
    /**
     * Seven flags, Sunday to Saturday, "Y" where the train runs, joined by " ", e.g. "Y N Y Y Y Y N".
     */
    public static String runningDays = "";
    public static ArrayList<RouteDetails> route = new ArrayList<>();

    private static final String[] DAY_CODES = {"SUN", "MON", "TUE", "WED", "THU", "FRI", "SAT"};

    /**
     * Fills the fields from a route response: "train" with number, name, classes and days, and
     * "route" with one entry per stop. The fields are cleared first, so a bad response leaves none
     * of an earlier train behind.
     */
    public static void prepareList(String routeJson) {
        trainNumber = "";
        trainName = "";
        classAvailable = "";
        runningDays = "";
        // A new list is made rather than calling clear(), so a list handed out earlier keeps its
        // old contents.
        route = new ArrayList<>();
        try {
            JSONObject object = new JSONObject(routeJson);
            JSONObject train = object.getJSONObject("train");
            trainNumber = train.getString("number");
            trainName = train.getString("name");

            ArrayList<String> classes = new ArrayList<>();
            JSONArray classArray = train.getJSONArray("classes");
            for (int i = 0; i < classArray.length(); i++) {
                JSONObject journeyClass = classArray.getJSONObject(i);
                // Only classes marked exactly "Y" are kept. For example, 1A "N", 2A "Y" and SL "Y"
                // give "2A,SL".
                if (journeyClass.getString("available").equals("Y")) {
                    classes.add(journeyClass.getString("code"));
                }
            }
            classAvailable = String.join(",", classes);

            // Days are matched by their code, so the order the response lists them in does not matter.
            String[] days = {"N", "N", "N", "N", "N", "N", "N"};
            JSONArray dayArray = train.getJSONArray("days");
            for (int i = 0; i < dayArray.length(); i++) {
                JSONObject day = dayArray.getJSONObject(i);
                for (int d = 0; d < DAY_CODES.length; d++) {
                    // Codes match regardless of case, so "sun" fills Sunday. A day missing from
                    // the response stays "N", and a repeated code ends with its last "runs" value.
                    if (DAY_CODES[d].equalsIgnoreCase(day.getString("code"))) {
                        days[d] = day.getString("runs");
                    }
                }
            }
            // A train that runs only on Monday and Friday gives "N Y N N N Y N".
            runningDays = String.join(" ", days);

            JSONArray stops = object.getJSONArray("route");
            for (int i = 0; i < stops.length(); i++) {
                JSONObject stop = stops.getJSONObject(i);
                JSONObject station = stop.getJSONObject("station");
                // Every value is read as a string, in the order RouteDetails' constructor takes
                // them. A stop missing any key throws, which ends the loop and keeps the stops
                // already added.
                route.add(new RouteDetails(stop.getString("no"), stop.getString("distance"), stop.getString("day"),
                        stop.getString("halt"), station.getString("code"), station.getString("name"),
                        station.getString("lat"), station.getString("lng"), stop.getString("scharr"),
                        stop.getString("schdep")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
