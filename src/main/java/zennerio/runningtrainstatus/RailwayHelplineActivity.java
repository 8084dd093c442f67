/*
 * Shows the helplines string array as a plain one-line-per-item ListView under a toolbar. Leaving
 * by the toolbar's back icon or by the system back key both go through onBackPressed, which raises
 * help_back_fb before finishing.
 */
package zennerio.runningtrainstatus;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * Lists the railway helpline numbers.
 */
public class RailwayHelplineActivity extends AppCompatActivity {
    /**
     * Set when the user goes back from this screen; the home screen then loads an interstitial and
     * clears it once that ad is dismissed.
     */
    public static boolean help_back_fb = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.railway_helplines);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.railway_helplines);
        toolbar.setNavigationIcon(R.drawable.back_button);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routed through onBackPressed rather than finish, so the toolbar icon also sets
                // help_back_fb.
                onBackPressed();
            }
        });

        ListView listView = (ListView) findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,
                getResources().getStringArray(R.array.helplines)));
    }

    @Override
    public void onBackPressed() {
        // The flag is set before finish, so it is already true when the previous screen resumes.
        help_back_fb = true;
        finish();
    }
}
