/*
 * Binds SeatList entries to row_seat rows, showing each entry's date and status text. Rows are
 * recycled through a ViewHolder tag that holds the two TextViews.
 */
package seat.availability;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import zennerio.runningtrainstatus.R;

import java.util.ArrayList;

/**
 * One row per date with its availability status. It keeps the caller's list, so
 * notifyDataSetChanged shows rows added to it later.
 */
public class SeatAdapter extends BaseAdapter {
    ArrayList<SeatList> seatList;
    Context context;

    public SeatAdapter(ArrayList<SeatList> seatList, Context context) {
        this.seatList = seatList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return seatList.size();
    }

    @Override
    public Object getItem(int position) {
        // Gives back the position rather than the SeatList entry, the same value getItemId
        // returns.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated, unattached to parent, and given a holder. The holder
        // becomes the row's tag, so a reused row finds its views without searching.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.row_seat, parent, false);
            holder = new ViewHolder();
            holder.date1 = (TextView) convertView.findViewById(R.id.date1);
            holder.avail = (TextView) convertView.findViewById(R.id.avail);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Date and status are shown exactly as stored, for example "AVAILABLE 8" or "WL 1".
        holder.date1.setText(seatList.get(position).date);
        holder.avail.setText(seatList.get(position).status);
        return convertView;
    }
}
