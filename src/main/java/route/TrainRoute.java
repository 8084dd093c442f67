/*
 * Shows a train's classes, running days and stop timetable, all taken from a JSON string passed in
 * the launching intent. onCreate hands that string to Train.prepareList and only afterwards reads
 * Train's static fields, so the badges, day colours, title and list all come from one parse. The
 * inner Adapter reads Train.route each time a row is drawn. The raw string stays in jsonResult so
 * the live-status button can forward it unchanged.
 */
package route;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zennerio.runningtrainstatus.R;
import zennerio.runningtrainstatus.Train;

import running.status.RunningStatus;

public class TrainRoute extends AppCompatActivity {
    ListView listView;
    String jsonResult;
    RelativeLayout sun,mon,tues,wed,thurs,fri,sat;
    String []days_list =new String[7];
    LinearLayout classContainer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.train_route);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.drawable.back_button);


        // The back arrow and the system back key both run System.gc() and then finish, so the two
        // exits behave the same.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                System.gc();
                finish();
            }
        });
        listView=(ListView)findViewById(R.id.listView);

        sun=(RelativeLayout)findViewById(R.id.sun);
        mon=(RelativeLayout)findViewById(R.id.mon);
        tues=(RelativeLayout)findViewById(R.id.tues);
        wed=(RelativeLayout)findViewById(R.id.wed);
        thurs=(RelativeLayout)findViewById(R.id.thurs);
        fri=(RelativeLayout)findViewById(R.id.fri);
        sat=(RelativeLayout)findViewById(R.id.sat);

        // The intent must carry extras holding a "JSON" string; getExtras returns null when none
        // were added, and the chained call then throws.
        jsonResult=getIntent().getExtras().getString("JSON");
        // Must run before the reads of Train.classAvailable, Train.runningDays and Train.route
        // below.
        Train.prepareList(jsonResult);

        classContainer=(LinearLayout)findViewById(R.id.classContainer);
        if (Train.classAvailable.equals("")) {
            TextView ts=new TextView(this);
            ts.setText("Class N/A");
            classContainer.addView(ts);
        }
        else{
            // One coloured badge per comma-separated token, so "1A,2A,SL" gives three badges;
            // String.split drops trailing empty tokens, so "1A," gives one.
            for(String s:Train.classAvailable.split(",")){
                RelativeLayout child=new RelativeLayout(this);
                child.setBackgroundColor(getResources().getColor(R.color.colorPrimary));
                child.setPadding(4,4,4,4);

                TextView t=new TextView(this);
                t.setText(s);
                t.setPadding(8,8,8,8);
                t.setTextColor(getResources().getColor(R.color.white));
                t.setGravity(4);
                child.addView(t);

                classContainer.addView(child);
                // Layout params exist only after addView, which gives the child
                // LinearLayout.LayoutParams; reading them before that returns null. The right
                // margin spaces the badges apart.
                LinearLayout.LayoutParams p=(LinearLayout.LayoutParams)child.getLayoutParams();
                p.setMargins(0,0,8,0);
                child.setLayoutParams(p);
            }
        }

        // Split on single spaces, with positions 0 to 6 read as Sunday to Saturday; fewer than
        // seven tokens throws ArrayIndexOutOfBoundsException in the checks below.
        days_list=Train.runningDays.split(" ");

        // Any token other than "Y" paints that day red, so "Y N Y Y Y Y N" turns only Monday and
        // Saturday red and leaves the rest in their layout colour.
        if(!days_list[0].equals("Y"))
            sun.setBackgroundColor(getResources().getColor(R.color.red));
        if(!days_list[1].equals("Y"))
            mon.setBackgroundColor(getResources().getColor(R.color.red));
        if(!days_list[2].equals("Y"))
            tues.setBackgroundColor(getResources().getColor(R.color.red));
        if(!days_list[3].equals("Y"))
            wed.setBackgroundColor(getResources().getColor(R.color.red));
        if(!days_list[4].equals("Y"))
            thurs.setBackgroundColor(getResources().getColor(R.color.red));
        if(!days_list[5].equals("Y"))
            fri.setBackgroundColor(getResources().getColor(R.color.red));
        if(!days_list[6].equals("Y"))
            sat.setBackgroundColor(getResources().getColor(R.color.red));

        getSupportActionBar().setTitle("("+Train.trainNumber+") "+Train.trainName);
        listView.setAdapter(new Adapter());


    }

    @Override
    public void onBackPressed() {
        System.gc();
        finish();
    }

    /**
     * Rows come from Train.route by position; getItem and getItemId both return the position
     * itself, not a stored object.
     */
    public class Adapter extends BaseAdapter{

        @Override
        public int getCount() {
            return Train.route.size();
        }

        @Override
        public Object getItem(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // A view is inflated only when the list has none to recycle; its four text views are
            // looked up once and kept in a ViewHolder tag, so reused rows skip findViewById.
            LayoutInflater layoutInflater = LayoutInflater.from(getBaseContext());
            ViewHolder viewHolder = null;
            if(view==null){
                view = layoutInflater.inflate(R.layout.row_train_route, viewGroup, false);
                viewHolder = new ViewHolder();

                viewHolder.stationName=(TextView)view.findViewById(R.id.stationName);
                viewHolder.arrival=(TextView)view.findViewById(R.id.arrival);
                viewHolder.departure=(TextView)view.findViewById(R.id.departure);
                viewHolder.distance=(TextView)view.findViewById(R.id.distance);

                view.setTag(viewHolder);
            }
            else {
                viewHolder = (ViewHolder) view.getTag();
            }
            // An exception here leaves the remaining texts as they were, which for a recycled view
            // means another row's values. The station shows as name-CODE, e.g. "Central-CNT", and
            // distance "120" shows as "120KM".
            try {
                viewHolder.stationName.setText(Train.route.get(i).name+"-"+Train.route.get(i).code.toUpperCase());
                viewHolder.arrival.setText(Train.route.get(i).scharr);
                viewHolder.departure.setText(Train.route.get(i).schdep);
                viewHolder.distance.setText(Train.route.get(i).distance+"KM".toUpperCase());
            }catch (Exception e){}

            return view;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }
    }
    class ViewHolder{
        TextView stationName;
        TextView arrival;
        TextView departure;
        TextView distance;
    }

    /**
     * Starts RunningStatus with the same JSON string this screen was opened with, under the same
     * "JSON" key.
     */
    public void onLiveStatusButtonClick(View view) {
        Intent i=new Intent(getBaseContext(),RunningStatus.class);
        Bundle b=new Bundle();
        b.putString("JSON",jsonResult);
        i.putExtras(b);
        startActivity(i);
    }


}
