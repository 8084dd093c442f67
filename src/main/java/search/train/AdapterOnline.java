/*
 * Fills a list of search-result trains, one row per entry showing number, name, source and
 * destination. Rows are inflated once and their views cached in a ViewHolderOnline kept as the row
 * tag, so recycled rows only rebind text. The row's ProgressBar is cached here, but SearchTrain
 * shows and hides it when a row is tapped.
 */
package search.train;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zennerio.runningtrainstatus.R;

import java.util.ArrayList;

public class AdapterOnline extends BaseAdapter
{
    Context context;
    ArrayList<TrainsOnline> trains;

    public AdapterOnline(ArrayList<TrainsOnline> trains, Context context)
    {
        this.trains = trains;
        this.context = context;
    }

    @Override
    public int getCount()
    {
        // Reads the list SearchTrain clears and refills, so the count follows each new search once
        // notifyDataSetChanged runs.
        return trains.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position, not the train; SearchTrain reads trainsOnline by index instead.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        ViewHolderOnline viewHolder;
        if(convertView == null)
        {
            convertView = layoutInflater.inflate(R.layout.row_train_online,parent,false);
            viewHolder = new ViewHolderOnline();
            viewHolder.trainNameNumber = (TextView) convertView.findViewById(R.id.trainNameNumber);

            viewHolder.source = (TextView) convertView.findViewById(R.id.source);
            viewHolder.destination = (TextView) convertView.findViewById(R.id.destination);

            viewHolder.onRowClick = (RelativeLayout) convertView.findViewById(R.id.onRowClick);

            viewHolder.loader = (ProgressBar) convertView.findViewById(R.id.loader);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolderOnline)convertView.getTag();
        }
        try
        {
            // Uses the same "(number)    name" format as the saved-train rows.
            viewHolder.trainNameNumber.setText("("+trains.get(position).number+")    "+trains.get(position).name);

            viewHolder.source.setText(trains.get(position).source);
            viewHolder.destination.setText(trains.get(position).dest);
        }
        catch (Exception e){}
        return  convertView;
    }
}
