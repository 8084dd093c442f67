/*
 * Keeps references to one station row's name and code views.
 */
package search.station;

import android.widget.TextView;

public class ViewHolder {
    TextView name;
    TextView code;
}
