/*
 * Lists every stop of a train's route with scheduled and actual times, delay, day and distance,
 * all parsed from a JSON string in the fragment arguments. onViewCreated fetches that string,
 * rebuilds liveTrainDetail through prepareList, and only then attaches the Adapter, whose rows
 * read the list by position. prepareList sorts each entry by its has_arrived and has_departed
 * flags and blanks the actual values that do not apply yet. An exception that escapes prepareList,
 * such as a missing list view, stops setup before the adapter is set.
 */
package running.status;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import zennerio.runningtrainstatus.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RightActivity extends Fragment {
    ArrayList<RunningTrainDetail> liveTrainDetail=new ArrayList<>();
    String jsonResult;
    ListView listView;

    /**
     * The JSON goes into the arguments bundle, which the system keeps when it recreates the
     * fragment, and onViewCreated reads it from there.
     */
    public static RightActivity newInstance(String json) {
        RightActivity rightFragment = new RightActivity();
        Bundle bundle = new Bundle();
        bundle.putString("JSON", json);
        rightFragment.setArguments(bundle);
        return rightFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.right_layout, container, false);
        return v;
    }

    @Override
    public void onViewCreated(View v, Bundle savedInstanceState) {
        super.onViewCreated(v, savedInstanceState);
        try {
            listView = (ListView) v.findViewById(R.id.listView2);
            // Lets the list take part in nested scrolling, so a parent that supports it can react
            // as the list scrolls.
            ViewCompat.setNestedScrollingEnabled(listView, true);
            jsonResult = getArguments().getString("JSON");
            // liveTrainDetail must be filled before the adapter is attached, because getCount
            // reads its size. It is emptied first, since the fragment outlives its view.
            liveTrainDetail.clear();
            prepareList(jsonResult);
            listView.setAdapter(new Adapter());
        } catch (Exception e) {
        }
    }

    public class Adapter extends BaseAdapter {

        @Override
        public int getCount() {
            return liveTrainDetail.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Uses the fragment's context, which is only available while the fragment is attached.
            LayoutInflater layoutInflater = LayoutInflater.from(getContext());
            ViewHolder viewHolder = null;
            // Inflates only when no recycled view is offered; the holder built here is stored as
            // the view's tag and reused for later rows.
            if (view == null) {
                view = layoutInflater.inflate(R.layout.row_running_status, viewGroup, false);
                viewHolder = new ViewHolder();

                viewHolder.stationName = (TextView) view.findViewById(R.id.stationName);
                viewHolder.scharr = (TextView) view.findViewById(R.id.source);
                viewHolder.actarr = (TextView) view.findViewById(R.id.destnation);
                viewHolder.schdep = (TextView) view.findViewById(R.id.schdep);
                viewHolder.actdep = (TextView) view.findViewById(R.id.rechdtime);
                viewHolder.latemin = (TextView) view.findViewById(R.id.latemin);
                viewHolder.day = (TextView) view.findViewById(R.id.day);
                viewHolder.distance = (TextView) view.findViewById(R.id.distance);

                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }
            try {

                // The heading joins the serial number, name and code, e.g. "3-Central (CNT)".
                viewHolder.stationName.setText(liveTrainDetail.get(i).no + "-" + liveTrainDetail.get(i).name + " (" + liveTrainDetail.get(i).code + ")");
                viewHolder.scharr.setText(liveTrainDetail.get(i).scharr);
                viewHolder.actarr.setText(liveTrainDetail.get(i).actarr);
                viewHolder.schdep.setText(liveTrainDetail.get(i).schdep);
                viewHolder.actdep.setText(liveTrainDetail.get(i).actdep);
                viewHolder.latemin.setText(liveTrainDetail.get(i).latemin);
                viewHolder.day.setText(liveTrainDetail.get(i).day);
                // Distance "120" becomes "120Km."; an exception on any line above leaves the texts
                // after it with the recycled row's old values.
                viewHolder.distance.setText(liveTrainDetail.get(i).distance + "Km.");

            } catch (Exception e) {
            }

            return view;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }
    }

    /**
     * Caches a row's text views so findViewById runs once per inflated row.
     */
    class ViewHolder {
        TextView stationName;
        TextView scharr;
        TextView actarr;
        TextView schdep;
        TextView actdep;
        TextView latemin;
        TextView distance;
        TextView train_number;
        TextView scharr_date;
        TextView actarr_date;
        TextView position;
        TextView day;
        TextView error;
        TextView response_code;
    }
    /**
     * Appends one RunningTrainDetail per element of "route", numbered from 1 in array order.
     */
    private void prepareList(String s) {
        try {
            JSONObject jobj = new JSONObject(s);
            JSONArray jArray = jobj.getJSONArray("route");

            for (int i = 0; i < jArray.length(); i++) {
                JSONObject subObj = jArray.getJSONObject(i);
                String serialNo = (i + 1) + "";
                // The "station" value is read as text and reparsed, which works both for a nested
                // object and for a JSON string.
                JSONObject jSubObj = new JSONObject(subObj.getString("station"));
                String stationName = jSubObj.getString("name");
                String stationCode = jSubObj.getString("code");

                boolean arrived = subObj.getBoolean("has_arrived");
                boolean departed = subObj.getBoolean("has_departed");

                // Checked before the flags, so a "Source" entry gets empty flag strings and all
                // its actual values. Example: has_arrived true with has_departed false skips this
                // branch and the next, lands in the third, and gets actual departure blanked.
                if (subObj.getString("scharr").equals("Source")) {
                    liveTrainDetail.add(new RunningTrainDetail(serialNo, stationName, stationCode, "", "",
                            subObj.getString("day"), subObj.getString("distance"),
                            subObj.getString("scharr"), subObj.getString("schdep"),
                            subObj.getString("actarr"), subObj.getString("actdep"),
                            subObj.getString("scharr_date"), subObj.getString("actarr_date"),
                            subObj.getString("latemin")));

                } else if (arrived && departed) {
                    // Both flags true: flag strings "true","true" and every actual value kept.
                    liveTrainDetail.add(new RunningTrainDetail(serialNo, stationName, stationCode, "true", "true",
                            subObj.getString("day"), subObj.getString("distance"),
                            subObj.getString("scharr"), subObj.getString("schdep"),
                            subObj.getString("actarr"), subObj.getString("actdep"),
                            subObj.getString("scharr_date"), subObj.getString("actarr_date"),
                            subObj.getString("latemin")));

                } else if (arrived && !departed) {
                    liveTrainDetail.add(new RunningTrainDetail(serialNo, stationName, stationCode, "true", "false",
                            subObj.getString("day"), subObj.getString("distance"),
                            subObj.getString("scharr"), subObj.getString("schdep"),
                            subObj.getString("actarr"), "", subObj.getString("scharr_date"),
                            subObj.getString("actarr_date"), subObj.getString("latemin")));

                } else {
                    // Reached whenever has_arrived is false, even if has_departed is true; actual
                    // arrival, departure and delay are blanked and the flags are "false","false".
                    liveTrainDetail.add(new RunningTrainDetail(serialNo, stationName, stationCode, "false", "false",
                            subObj.getString("day"), subObj.getString("distance"),
                            subObj.getString("scharr"), subObj.getString("schdep"),
                            "", "", subObj.getString("scharr_date"),
                            subObj.getString("actarr_date"), ""));
                }
            }

        } catch (JSONException e) {
            // A malformed entry stops the loop; entries parsed before it stay in the list and are
            // shown.
            e.printStackTrace();
        }
    }

}
