/*
 * Caches the seven text views of one arrivals row, stored as the row's tag by ArrivalsAdapter.
 */
package station.status;

import android.widget.TextView;

public class ViewHolder {

     TextView trainName;

     TextView scharr;

     TextView schdep;

     TextView actarr;

     TextView actdep;

     TextView delayarr;

     TextView delaydep;
}
