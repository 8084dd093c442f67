/*
 * Fills a list of saved trains, one row per entry with number, name, source and destination, and
 * lets each row be deleted. getView inflates a row once, keeps its views in a ViewHolderOffline
 * stored as the row's tag, and rebinds that holder when the row is reused. A delete tap first asks
 * the database to drop the train by number. Only on a positive result does it remove the entry
 * from the shared list and redraw.
 */
package search.train;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import zennerio.runningtrainstatus.DatabaseAdapter;
import zennerio.runningtrainstatus.R;

import java.util.ArrayList;

public class AdapterOffline extends BaseAdapter
{
    Context context;
    ArrayList<TrainsOffline> trains;

    public AdapterOffline(ArrayList<TrainsOffline> trains, Context context)
    {
        this.trains = trains;
        this.context = context;
    }

    @Override
    public int getCount()
    {
        return trains.size();
    }

    @Override
    public Object getItem(int position)
    {
        // Returns the position itself, not the train; SearchTrain reads trainsOffline by index
        // instead.
        return position;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        ViewHolderOffline viewHolder;
        // A null convertView means no row is being recycled, so views are looked up only here.
        // Recycled rows skip findViewById and read the holder back from the tag.
        if(convertView == null)
        {
            convertView = layoutInflater.inflate(R.layout.row_train_offline,parent,false);
            viewHolder = new ViewHolderOffline();
            viewHolder.trainNameNumber = (TextView) convertView.findViewById(R.id.trainNameNumber);

            viewHolder.source = (TextView) convertView.findViewById(R.id.source);
            viewHolder.destination = (TextView) convertView.findViewById(R.id.destination);
            viewHolder.srcToDestImage = (ImageView) convertView.findViewById(R.id.srcToDestImage);

            viewHolder.onRowClick = (RelativeLayout) convertView.findViewById(R.id.onRowClick);

            viewHolder.onDelete = (ImageView) convertView.findViewById(R.id.onDelete);
            viewHolder.onDelete.setTag(position);
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolderOffline)convertView.getTag();
        }
        try
        {
            // The row shows the number in parentheses, four spaces, then the name: number 12345
            // and name Express give "(12345)    Express".
            viewHolder.trainNameNumber.setText("("+trains.get(position).number+")    "+trains.get(position).name);

            viewHolder.source.setText(trains.get(position).source);
            viewHolder.destination.setText(trains.get(position).dest);

            // The listener is set again on every bind, so a recycled row deletes the train now at
            // this position, captured through the final parameter.
            viewHolder.onDelete.setOnClickListener(new View.OnClickListener()
            {
                @SuppressLint("WrongConstant")
                @Override
                public void onClick(View v)
                {
                    if(deleteTrain(position)>0)
                    {
                        // This is the same list object SearchTrain reads on item click, so
                        // removing here keeps both in step before the redraw.
                        trains.remove(position);
                        Toast.makeText(context,"Deleted Successfully",Toast.LENGTH_SHORT).show();
                        notifyDataSetChanged();
                    }
                    else
                    {
                        Toast.makeText(context,"Failed",Toast.LENGTH_SHORT).show();
                    }
                }
            });
        }
        catch (Exception e){}
        return  convertView;
    }

    int deleteTrain(int position)
    {
        DatabaseAdapter databaseAdapter = new DatabaseAdapter(context);
        return databaseAdapter.deleteData(trains.get(position).number);
    }
}
