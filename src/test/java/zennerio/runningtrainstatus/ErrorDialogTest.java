package zennerio.runningtrainstatus;

import static org.junit.Assert.assertEquals;

import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ErrorDialogTest {
    @Test
    public void eachCodeGetsItsMessageAndAnyOtherTheDefault() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] codes = {"204", "210", "211", "304", "404", "504", "704", "999"};
        int[] messages = {R.string.responseCode204, R.string.responseCode210, R.string.responseCode211,
                R.string.responseCode304, R.string.responseCode404, R.string.responseCode504,
                R.string.responseCode704, R.string.responseDefault};
        for (int i = 0; i < codes.length; i++) {
            AlertDialog dialog = ErrorDialog.createErrorDialog(activity, codes[i]);
            dialog.show();
            assertEquals(activity.getString(messages[i]), ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            dialog.dismiss();
        }
    }
}
