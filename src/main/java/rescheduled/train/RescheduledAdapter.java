/*
 * Feeds a ListView from a list of RescheduledList entries, one row_rescheduled layout per entry.
 * getView inflates a row only when the ListView offers no recycled view. It caches that row's six
 * TextViews in a ViewHolder stored as the view's tag, and on reuse takes them back from the tag
 * before filling in the text for position i. The list is kept by reference, so a caller that
 * reorders it only needs to call notifyDataSetChanged to redraw.
 */
package rescheduled.train;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import zennerio.runningtrainstatus.R;

import java.util.ArrayList;

public class RescheduledAdapter extends BaseAdapter {

    Context context;
    ArrayList<RescheduledList> rescheduledList;

    public RescheduledAdapter(ArrayList<RescheduledList> rescheduledLists, Context context) {

        this.rescheduledList = rescheduledLists;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Follows the list's current size, so entries added to the shared list after construction
        // are counted.
        return rescheduledList.size();
    }

    @Override
    public Object getItem(int i) {
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        LayoutInflater inflater = LayoutInflater.from(context);
        ViewHolder mViewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.row_rescheduled, viewGroup, false);
            mViewHolder = new ViewHolder();
            mViewHolder.trainName = (TextView) view.findViewById(R.id.trainName);
            mViewHolder.source = (TextView) view.findViewById(R.id.source);
            mViewHolder.destination = (TextView) view.findViewById(R.id.destnation);
            mViewHolder.reschddate = (TextView) view.findViewById(R.id.reschdate);
            mViewHolder.reschdtime = (TextView) view.findViewById(R.id.rechdtime);
            mViewHolder.time_diff  = (TextView) view.findViewById(R.id.time_diff);
            view.setTag(mViewHolder);
        } else {
            mViewHolder = (ViewHolder) view.getTag();
        }
        try {
            // Name and number combine as, for example, Name(12345); in the lines below the "" +
            // prefix turns a null field into the text null rather than passing null to setText.
            mViewHolder.trainName.setText(rescheduledList.get(i).trainName + "(" + rescheduledList.get(i).trainNumber + ")");
            mViewHolder.source.setText("" + rescheduledList.get(i).source);
            mViewHolder.destination.setText("" + rescheduledList.get(i).destination);
            mViewHolder.reschddate.setText("" + rescheduledList.get(i).rescheduled_date);
            mViewHolder.reschdtime.setText("" + rescheduledList.get(i).rescheduled_time);
            // An h suffix is appended, so a time_diff of 2 shows as 2h.
            mViewHolder.time_diff.setText("" + rescheduledList.get(i).time_diff + "h");
        } catch (Exception e) {
        }
        return view;
    }
}
