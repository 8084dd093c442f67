/*
 * Caches one search-result row's views, including its spinner, for AdapterOnline's recycled rows.
 */
package search.train;

import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewHolderOnline
{
    TextView trainNameNumber;
    TextView source;
    TextView destination;
    RelativeLayout onRowClick;
    ProgressBar loader;
}
