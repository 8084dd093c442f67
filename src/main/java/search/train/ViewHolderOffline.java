/*
 * Caches one saved-train row's views so AdapterOffline looks them up only when the row is
 * inflated.
 */
package search.train;

import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewHolderOffline
{
    TextView trainNameNumber;
    TextView source;
    ImageView srcToDestImage;
    TextView destination;
    ImageView onDelete;
    RelativeLayout onRowClick;
}
