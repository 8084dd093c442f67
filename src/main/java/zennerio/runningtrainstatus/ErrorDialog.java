/*
 * Builds AlertDialogs that have one "ok" button which cancels the dialog. One overload picks the
 * message text from string resources by a response code string; the other sets no message. Both
 * only create the dialog, so the caller must call show().
 */
package zennerio.runningtrainstatus;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;

public class ErrorDialog {
    /**
     * code must not be null, because a switch on a String throws NullPointerException for null.
     * Any code not listed, such as "500", gets the responseDefault message.
     */
    public static AlertDialog createErrorDialog(final Context context, String code) {
        AlertDialog.Builder error_dialog = new AlertDialog.Builder(context);
        error_dialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        // Each listed code maps to its own string resource; the match is on the exact string.
        switch (code) {
            case "204":
                error_dialog.setMessage(context.getResources().getString(R.string.responseCode204));
                break;
            case "210":
                error_dialog.setMessage(context.getResources().getString(R.string.responseCode210));
                break;
            case "211":
                error_dialog.setMessage(context.getResources().getString(R.string.responseCode211));
                break;
            case "304":
                error_dialog.setMessage(context.getResources().getString(R.string.responseCode304));
                break;
            case "404":
                error_dialog.setMessage(context.getResources().getString(R.string.responseCode404));
                break;
            case "504":
                error_dialog.setMessage(context.getResources().getString(R.string.responseCode504));
                break;
            case "704":
                error_dialog.setMessage(context.getResources().getString(R.string.responseCode704));
                break;
            default:
                error_dialog.setMessage(context.getResources().getString(R.string.responseDefault));
                break;
        }
        return error_dialog.create();
    }

    /**
     * Returns a dialog with only the button; any text has to be set on the returned dialog before
     * it is shown.
     */
    public static AlertDialog createErrorDialog(final Context context) {
        AlertDialog.Builder error_dialog = new AlertDialog.Builder(context);
        error_dialog.setPositiveButton("ok", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.cancel();
            }
        });
        return error_dialog.create();
    }
}
