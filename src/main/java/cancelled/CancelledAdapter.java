/*
 * Feeds a list of CancelledTrainList rows into a ListView, inflating one row_cancelled view per
 * train. Each row shows the train name with its number in brackets, the start time, the type, and
 * the source and destination as name-code pairs. Each inflated row carries a ViewHolder as its
 * tag, so a recycled row skips the view lookups.
 */
package cancelled;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import zennerio.runningtrainstatus.R;

import java.util.ArrayList;

public class CancelledAdapter extends BaseAdapter {
    ArrayList<CancelledTrainList> trains;
    Context context;

    CancelledAdapter(ArrayList<CancelledTrainList> trains, Context context) {
        this.trains = trains;
        this.context = context;
    }

    @Override
    public int getItemViewType(int position) {
        // Rows whose rowType is "test" get type 1 and all others get type 0, so the list recycles
        // a view only between rows of the same type.
        CancelledTrainList trainList = trains.get(position);
        if (trainList.rowType.equals("test")) {
            return 1;
        }
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    @Override
    public int getCount() {
        return trains.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A null convertView means no recycled row is available, so a new one is inflated and its
        // holder is stored as the tag; otherwise the holder saved at that earlier inflation is
        // reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.row_cancelled, parent, false);
            holder.trainName = (TextView) convertView.findViewById(R.id.trainName);
            holder.startTime = (TextView) convertView.findViewById(R.id.startTime);
            holder.type = (TextView) convertView.findViewById(R.id.type);
            holder.sourceName = (TextView) convertView.findViewById(R.id.sourceName);
            holder.destinationName = (TextView) convertView.findViewById(R.id.destinationName);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A train named Express with number 12345 shows as Express(12345).
        holder.trainName.setText(trains.get(position).name + "(" + trains.get(position).number + ")");
        holder.startTime.setText(trains.get(position).start_time + "");
        holder.type.setText(trains.get(position).type + "");
        holder.sourceName.setText(trains.get(position).sname + "-" + trains.get(position).scode);
        holder.destinationName.setText(trains.get(position).dname + "-" + trains.get(position).dcode);

        return convertView;
    }
}
