/*
 * Adapts a list of Station objects to list rows, inflating row_station only when no view is
 * offered for reuse. Each row keeps its two TextViews in a ViewHolder tag, so later binds skip
 * findViewById. The count always follows the list's current size.
 */
package search.station;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import zennerio.runningtrainstatus.R;

import java.util.ArrayList;

/**
 * Lists stations, search results or recent ones, by name and code. It keeps the caller's list, so
 * notifyDataSetChanged shows later changes to it.
 */
public class StationSearchAdapter extends BaseAdapter {
    ArrayList<Station> stations;
    Context context;

    public StationSearchAdapter(ArrayList<Station> stations, Context context) {
        this.stations = stations;
        this.context = context;
    }

    @Override
    public int getCount() {
        return stations.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the index itself rather than the Station at it, the same value getItemId gives.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A null convertView means there is no row to reuse. One is inflated against parent
        // without being attached to it, and its views go into a new holder stored as its tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_station, parent, false);
            holder = new ViewHolder();
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.code = (TextView) convertView.findViewById(R.id.code);
            convertView.setTag(holder);
        } else {
            // A reused row already carries the holder set when it was inflated, so only its text
            // changes below.
            holder = (ViewHolder) convertView.getTag();
        }
        holder.name.setText(stations.get(position).name);
        holder.code.setText(stations.get(position).code);
        return convertView;
    }
}
