/*
 * Caches a row's five TextViews so CancelledAdapter finds them once.
 */
package cancelled;

import android.widget.TextView;

public class ViewHolder {
    TextView trainName;
    TextView startTime;
    TextView type;
    TextView sourceName;
    TextView destinationName;
}
