package zennerio.runningtrainstatus;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import java.nio.file.Paths;
import java.time.Clock;
import java.time.Duration;
import java.time.ZoneId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.RailwayApiServer;

/**
 * Starts the railway API stand-in and points api.host at it, then the app under Robolectric, its
 * host here: the manifest's launcher, which hands over to the home screen, whose tiles it prints.
 * Not a test; README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        RailwayApiServer api = new RailwayApiServer(Paths.get("stubs", "railway-data.txt"), Clock.system(ZoneId.of("Asia/Kolkata")));
        System.setProperty("api.host", "http://localhost:" + api.start(0));
        System.out.println("Railway API stand-in at " + System.getProperty("api.host"));
        Context context = RuntimeEnvironment.getApplication();
        Intent launcher = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Activity splash = Robolectric.buildActivity(
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher).setup().get();
        System.out.println("Started " + splash.getClass().getName());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent next = shadowOf(splash).getNextStartedActivity();
        Activity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        System.out.println("Home screen " + home.getClass().getName() + ":");
        ViewGroup tiles = (ViewGroup) ((ViewGroup) home.findViewById(R.id.runningStatus).getParent());
        for (int i = 0; i < tiles.getChildCount(); i++) {
            System.out.println("  [" + ((TextView) ((ViewGroup) tiles.getChildAt(i)).getChildAt(0)).getText() + "]");
        }
    }
}
