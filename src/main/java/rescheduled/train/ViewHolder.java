/*
 * Caches one row's six TextViews so recycled rows skip findViewById.
 */
package rescheduled.train;

import android.widget.TextView;

public class ViewHolder {

    TextView trainName, source, destination, reschddate, reschdtime, time_diff;
}
