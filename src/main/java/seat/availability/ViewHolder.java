/*
 * Groups two TextView references, date1 and avail, for reuse.
 */
package seat.availability;

import android.widget.TextView;

public class ViewHolder {
    TextView date1, avail;
}
