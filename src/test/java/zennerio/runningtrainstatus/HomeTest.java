package zennerio.runningtrainstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import cancelled.CancelledTrain;
import rescheduled.train.RescheduledTrain;
import search.train.SearchTrain;
import station.status.TrainsArrival;
import train.between.SearchTrainBetween;

@RunWith(RobolectricTestRunner.class)
public class HomeTest {

    private MainActivity home() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Clicks a tile and returns the intent the home screen started. */
    private Intent open(int tile) {
        MainActivity home = home();
        home.findViewById(tile).performClick();
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void launcherHandsOverToTheHomeScreenWithItsTiles() {
        Activity splash = Robolectric.buildActivity(zennerio.runningtrainstatus.Splash.MainActivity.class).setup().get();
        assertTrue(zennerio.runningtrainstatus.Splash.MainActivity.firstfb);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(splash.isFinishing());
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        int[] tiles = {R.id.runningStatus, R.id.liveStation, R.id.trainSchedule, R.id.seatAvailability,
                R.id.fareEnquiry, R.id.betweenStation, R.id.cancelledTrain, R.id.rescheduledTrain,
                R.id.divertedTrain, R.id.mealcharges, R.id.railwayshelplines};
        for (int tile : tiles) {
            assertTrue(home.findViewById(tile).hasOnClickListeners());
        }
    }

    @Test
    public void searchTilesOpenSearchTrainForTheirScreen() {
        int[] tiles = {R.id.runningStatus, R.id.trainSchedule, R.id.seatAvailability, R.id.fareEnquiry};
        String[] names = {AppConstant.RUNNING_STATUS, AppConstant.TRAIN_ROUTE, AppConstant.SEAT_AVAILABILITY, AppConstant.FARE_ENQUIRY};
        for (int i = 0; i < tiles.length; i++) {
            Intent intent = open(tiles[i]);
            assertEquals(SearchTrain.class.getName(), intent.getComponent().getClassName());
            assertEquals(names[i], intent.getStringExtra(AppConstant.ACTIVITY_NAME));
        }
    }

    @Test
    public void otherTilesOpenTheirScreens() {
        assertEquals(SearchTrainBetween.class.getName(), open(R.id.betweenStation).getComponent().getClassName());
        assertEquals(TrainsArrival.class.getName(), open(R.id.liveStation).getComponent().getClassName());
        assertEquals(CancelledTrain.class.getName(), open(R.id.cancelledTrain).getComponent().getClassName());
        assertEquals(RescheduledTrain.class.getName(), open(R.id.rescheduledTrain).getComponent().getClassName());
    }

    @Test
    public void divertedTrainsAndMealChargesLoadTheirOwnPage() {
        int[] tiles = {R.id.divertedTrain, R.id.mealcharges};
        int[] urls = {R.string.diverted_train_url, R.string.meal_charges_url};
        for (int i = 0; i < tiles.length; i++) {
            Intent intent = open(tiles[i]);
            RefundRuleAndMealChargeActivity page = Robolectric.buildActivity(RefundRuleAndMealChargeActivity.class, intent).setup().get();
            WebView webView = page.findViewById(R.id.webView);
            assertEquals(page.getString(urls[i]), shadowOf(webView).getLastLoadedUrl());
        }
    }

    @Test
    public void helplinesListTheNumbersAndGoingBackSetsTheFlag() {
        RailwayHelplineActivity.help_back_fb = false;
        RailwayHelplineActivity helplines = Robolectric.buildActivity(RailwayHelplineActivity.class, open(R.id.railwayshelplines)).setup().get();
        ListView list = helplines.findViewById(R.id.listView);
        assertEquals(helplines.getResources().getStringArray(R.array.helplines).length, list.getAdapter().getCount());
        assertFalse(RailwayHelplineActivity.help_back_fb);
        helplines.onBackPressed();
        assertTrue(RailwayHelplineActivity.help_back_fb);
        assertTrue(helplines.isFinishing());
    }
}
