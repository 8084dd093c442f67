/*
 * Backs a list view with ArrivalList records: getCount reports the list size, and getView fills
 * one row per position with the train name and number plus six timing fields. Each row view is
 * inflated once. Its text views are cached in a ViewHolder stored as the view's tag, so recycled
 * rows skip the lookups.
 */
package station.status;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import zennerio.runningtrainstatus.R;

import java.util.ArrayList;

public class ArrivalsAdapter extends BaseAdapter {
    Context context;

    /**
     * Held by reference from the constructor; TrainsArrivalShow sorts this same list in place and
     * then calls notifyDataSetChanged so the rows redraw in the new order.
     */
    ArrayList<ArrivalList> arrivalList;

    public ArrivalsAdapter(ArrayList<ArrivalList> arrivalList, Context context){

        this.arrivalList = arrivalList;
        this.context = context;
    }

    @Override
    public int getCount() {
        return arrivalList.size();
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

        LayoutInflater layoutInflater = LayoutInflater.from(context);
        ViewHolder holder;
        // A null convertView means no row is free for reuse, so a new one is inflated with
        // attachToRoot false, since the ListView adds it itself, and its holder is built and
        // stored as the tag.
        if(convertView == null){
            convertView = layoutInflater.inflate(R.layout.row_arrivals,parent,false);

            holder = new ViewHolder();

            holder.trainName = (TextView)convertView.findViewById(R.id.trainName);

            holder.scharr = (TextView)convertView.findViewById(R.id.source);

            holder.schdep = (TextView)convertView.findViewById(R.id.reschdate);

            holder.actarr = (TextView)convertView.findViewById(R.id.destnation);

            holder.actdep = (TextView)convertView.findViewById(R.id.rechdtime);

            holder.delayarr = (TextView)convertView.findViewById(R.id.time_diff);

            holder.delaydep = (TextView)convertView.findViewById(R.id.delaydep);

            convertView.setTag(holder);
        }
        else {
            holder = (ViewHolder) convertView.getTag();
        }

        try {

            // The label is the name followed by the number in brackets, e.g. name "Express" and
            // number "12345" give "Express(12345)".
            String trainName = arrivalList.get(position).name + "(" + arrivalList.get(position).number + ")";

            holder.trainName.setText(trainName);

            // Prefixing "" turns each field into text, so a null field would show as the word
            // "null".
            holder.scharr.setText("" + arrivalList.get(position).scharr);

            holder.actarr.setText("" + arrivalList.get(position).actarr);

            holder.schdep.setText("" + arrivalList.get(position).schdep);

            holder.actdep.setText("" + arrivalList.get(position).actdep);

            holder.delayarr.setText("" + arrivalList.get(position).delayarr);

            holder.delaydep.setText("" + arrivalList.get(position).delaydep);
        }catch (Exception e){

        }

        return convertView;
    }

}
