/*
 * Shows the splash layout and raises firstfb. After SPLASH_MILLIS it starts the parent package's
 * activity of the same simple name, then finishes so that back does not return to the splash.
 */
package zennerio.runningtrainstatus.Splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;

import zennerio.runningtrainstatus.R;

/**
 * The launcher: shows the app's name for a moment, then hands over to the home screen.
 */
public class MainActivity extends AppCompatActivity {
    private static final long SPLASH_MILLIS = 2000;

    /**
     * Asks the home screen for its first interstitial. Set at each start; the home screen clears it
     * once that ad is dismissed.
     */
    public static boolean firstfb = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        firstfb = true;
        // The Handler is created on the main thread in onCreate, so the delayed runnable also runs
        // there.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(new Intent(MainActivity.this, zennerio.runningtrainstatus.MainActivity.class));
                finish();
            }
        }, SPLASH_MILLIS);
    }
}
