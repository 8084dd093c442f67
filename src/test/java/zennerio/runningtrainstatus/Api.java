package zennerio.runningtrainstatus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import java.io.IOException;
import java.nio.file.Paths;
import java.time.Clock;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowDialog;

import standin.RailwayApiServer;

/**
 * The API stand-in for the tests, started once on a free port with api.host pointing at it, and
 * ways to wait for its answers.
 */
public class Api {
    private static final ZoneId INDIA = ZoneId.of("Asia/Kolkata");
    /** 06:00 on Wednesday 16-12-2026 in India: four trains are due at New Delhi within four hours. */
    public static final Clock CLOCK = Clock.fixed(LocalDateTime.of(2026, 12, 16, 6, 0).atZone(INDIA).toInstant(), INDIA);
    private static RailwayApiServer server;

    public static void start() throws IOException {
        if (server == null) {
            server = new RailwayApiServer(Paths.get("stubs", "railway-data.txt"), CLOCK);
            System.setProperty("api.host", "http://localhost:" + server.start(0));
        }
    }

    /** Runs the main looper, where Volley hands its answers over, until the condition holds. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("No answer in time");
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The next screen the activity starts, once an answer has made it start one. */
    public static Intent nextStarted(Activity activity) {
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Sets the date picker that a click has just opened; month from 1. */
    public static void pickDate(int year, int month, int day) {
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month - 1, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The message of the app's dialog (ErrorDialog's kind), once an answer has brought one up. */
    public static String dialogMessage() {
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString();
    }
}
