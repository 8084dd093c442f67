/*
 * Shows the live status of one station. newInstance packs a position label, the station name and
 * code, and the JSON response into the fragment arguments, and onViewCreated reads them back once
 * the layout is inflated. The response's "status" entry supplies scheduled and actual arrival and
 * departure dates and times, plus the delay. One try block covers all lookups and parsing, so the
 * first missing key or failed parse stops the filling and leaves the rest of the views as the
 * layout defined them. prepareList turns the "route" array into RunningTrainDetail entries in
 * liveTrainDetail.
 */
package running.status;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import zennerio.runningtrainstatus.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeftActivity extends Fragment {
    ArrayList<RunningTrainDetail> liveTrainDetail=new ArrayList<>();
    String jsonResult;
    TextView stationName, sch_arr_date, act_arr_date, arr, dep, schdArr, actArr, delay, schdDep, actDep, currentPosition;
    int position = 0, routePosition = 0, late;

    /**
     * Arguments are kept by the system when it recreates a fragment, so the values travel in the
     * bundle rather than in fields.
     */
    public static LeftActivity newInstance(String s, String station, String code, String json) {
        LeftActivity leftActivity = new LeftActivity();
        Bundle bundle = new Bundle();
        bundle.putString("position", s);
        bundle.putString("station", station);
        bundle.putString("code", code);
        bundle.putString("JSON", json);
        leftActivity.setArguments(bundle);
        return leftActivity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.left_layout, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        try {
            stationName = (TextView) v.findViewById(R.id.stationName);
            sch_arr_date = (TextView) v.findViewById(R.id.sch_arr_date);
            act_arr_date = (TextView) v.findViewById(R.id.act_arr_date);
            schdArr = (TextView) v.findViewById(R.id.schdArr);
            actArr = (TextView) v.findViewById(R.id.destnation);
            schdDep = (TextView) v.findViewById(R.id.reschdate);
            actDep = (TextView) v.findViewById(R.id.actDep);
            delay = (TextView) v.findViewById(R.id.delay);
            arr = (TextView) v.findViewById(R.id.arr);
            dep = (TextView) v.findViewById(R.id.dep);
            currentPosition = (TextView) v.findViewById(R.id.currentPosition);
            jsonResult = getArguments().getString("JSON");

            // The header reads "name (code)", e.g. "Central (CNT)".
            stationName.setText(getArguments().getString("station")+ " (" + getArguments().getString("code") + ")");
            currentPosition.setText(getArguments().getString("position"));
            // "status" is read as text and parsed again, so it works as a nested object or as a
            // string holding JSON; getString on a nested object returns its JSON text.
            JSONObject jObject = new JSONObject(new JSONObject(jsonResult).getString("status"));

            sch_arr_date.setText(jObject.getString("scharr_date"));
            act_arr_date.setText(jObject.getString("actarr_date"));
            schdArr.setText(jObject.getString("scharr"));
            actArr.setText(jObject.getString("actarr"));
            schdDep.setText(jObject.getString("schdep"));
            actDep.setText(jObject.getString("actdep"));

            String latemin=jObject.getString("latemin");
            // The literal text "null" is shown as zero, giving "0 Minute", while "15" gives "15
            // Minute".
            if(latemin.equals("null"))latemin="0";
            delay.setText(latemin + " Minute");

        } catch (Exception e) {
        }
    }

    /**
     * Appends to liveTrainDetail without clearing it, so each call adds the whole route again
     * after any earlier entries. Serial numbers are 1-based positions in the "route" array.
     */
    private void prepareList(String jsonResult) {
        try {
            JSONObject jobj = new JSONObject(jsonResult);
            JSONArray jArray = jobj.getJSONArray("route");

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject subObj = jArray.getJSONObject(i);
                String serialNo = (i + 1) + "";
                // Each entry's "station" value is read as text and reparsed to get its name and
                // code.
                JSONObject jSubObj = new JSONObject(subObj.getString("station"));
                String stationName = jSubObj.getString("name");
                String stationCode = jSubObj.getString("code");

                // getBoolean also accepts the strings "true" and "false"; any other value throws
                // and ends the loop.
                boolean arrived = subObj.getBoolean("has_arrived");
                boolean departed = subObj.getBoolean("has_departed");

                // The "Source" check comes before the flag checks, so such an entry gets empty
                // flag strings and keeps every actual value whatever its flags say.
                if (subObj.getString("scharr").equals("Source")) {
                    liveTrainDetail.add(new RunningTrainDetail(serialNo, stationName, stationCode, "", "",
                            subObj.getString("day"), subObj.getString("distance"),
                            subObj.getString("scharr"), subObj.getString("schdep"),
                            subObj.getString("actarr"), subObj.getString("actdep"),
                            subObj.getString("scharr_date"), subObj.getString("actarr_date"),
                            subObj.getString("latemin")));

                } else if (arrived && departed) {
                    liveTrainDetail.add(new RunningTrainDetail(serialNo, stationName, stationCode, "true", "true",
                            subObj.getString("day"), subObj.getString("distance"),
                            subObj.getString("scharr"), subObj.getString("schdep"),
                            subObj.getString("actarr"), subObj.getString("actdep"),
                            subObj.getString("scharr_date"), subObj.getString("actarr_date"),
                            subObj.getString("latemin")));

                } else if (arrived && !departed) {
                    // Arrived but not departed: actual departure is blanked, while actual arrival
                    // and delay are kept.
                    liveTrainDetail.add(new RunningTrainDetail(serialNo, stationName, stationCode, "true", "false",
                            subObj.getString("day"), subObj.getString("distance"),
                            subObj.getString("scharr"), subObj.getString("schdep"),
                            subObj.getString("actarr"), "", subObj.getString("scharr_date"),
                            subObj.getString("actarr_date"), subObj.getString("latemin")));

                } else {
                    // Every other case, including departed without arrived, blanks actual arrival,
                    // actual departure and delay.
                    liveTrainDetail.add(new RunningTrainDetail(serialNo, stationName, stationCode, "false", "false",
                            subObj.getString("day"), subObj.getString("distance"),
                            subObj.getString("scharr"), subObj.getString("schdep"),
                            "", "", subObj.getString("scharr_date"),
                            subObj.getString("actarr_date"), ""));
                }
            }
        } catch (JSONException e) {
            // Entries added before the failing one remain in the list.
            e.printStackTrace();
        }
    }

}
