/*
 * Builds JSON for a small festival lineup, serves it through ApiStandIn and runs the app's
 * edition, stage and artist syncs. It also holds helpers the tests share: starting MainActivity on
 * a deep-link URI, draining the main looper, and collecting the visible texts of a view tree.
 * seed() needs the rule's server to be running. It must run before a test starts its activities,
 * so they read the synced data.
 */
package com.briterio.testutil;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.briterio.base.CoreApp;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.tabs.MainActivity;
import com.briterio.edition.model.provider.EditionDataProvider;
import com.briterio.performers.model.provider.ArtistDataProvider;
import com.briterio.performers.model.provider.StageDataProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A small lineup served by the API stand-in and synced into the app: days 3 (two stages), 4 (empty), 5 (one stage). */
public final class LineupData {
    /**
     * The day of month is appended after a fixed leading zero, so date must be a single digit, 1
     * to 9.
     */
    private static String day(int id, String name, int date) {
        return "{\"id\":" + id + ",\"name\":\"" + name + "\",\"time_zone\":\"Europe/Brussels\",\"start_date\":\"2024-07-0" + date
                + "T12:00:00+02:00\",\"end_date\":\"2024-07-0" + date + "T23:59:00+02:00\"}";
    }

    /**
     * The day of month is day + 2, so day ids 3 and 5 land on the days that day(3, ..., 5) and
     * day(5, ..., 7) describe. A day id above 7 would give two digits after the zero.
     */
    private static String performance(int id, int artist, int stage, int day, String start, String end) {
        return "{\"id\":" + id + ",\"artist_id\":" + artist + ",\"stage_id\":" + stage + ",\"edition_day_id\":" + day
                + ",\"start_time\":\"2024-07-0" + (day + 2) + "T" + start + ":00+02:00\",\"end_time\":\"2024-07-0" + (day + 2) + "T" + end
                + ":00+02:00\",\"show_in_line_up\":true,\"show_in_schedule\":true}";
    }

    /**
     * Besides two plain stages, this covers a stage with published false, a color padded with
     * spaces and a leading hash, and a color that is not hex.
     */
    public static final String STAGES = "[{\"id\":1,\"name\":\"Main\",\"color\":\"ff0000\",\"priority\":1},"
            + "{\"id\":2,\"name\":\"Tent\",\"color\":\" #00ff00 \",\"priority\":2},{\"id\":3,\"name\":\"Gone\",\"published\":false},"
            + "{\"id\":4,\"name\":\"Bad\",\"color\":\"zz\",\"priority\":4}]";

    /** Edition, stages, artists and performances on the stand-in, then the app's syncs (after the first sync ends). */
    public static void seed(ApiStandIn api) throws Exception {
        // Joins the app's first-sync thread with no time limit, so that sync can't write over the
        // data served below.
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().equals("first-sync")) thread.join();
        }
        // No performance below uses day 4, which makes it the empty day.
        api.edition("", "{\"name\":\"Edition\",\"days\":[" + day(3, "Friday", 5) + "," + day(4, "Saturday", 6) + "," + day(5, "Sunday", 7) + "]}");
        api.edition("stages", STAGES);
        api.edition("artists", "[{\"id\":10,\"name\":\"Band A\",\"biography\":\"<p>Loud</p>\",\"tags\":[{\"id\":\"t1\",\"name\":\"Rock\",\"slug\":\"rock\",\"filter\":true}],"
                + "\"links\":[{\"type\":\"website\",\"value\":\"https://a.example\"},{\"type\":\"deezer_artist\",\"value\":\"d\"},{\"type\":\"myspace\",\"value\":\"m\"}]},"
                + "{\"id\":11,\"name\":\"DJ B\",\"tags\":[{\"id\":\"t2\",\"name\":\"Electro\",\"slug\":\"electro\"}]}]");
        // Performances 100 and 101 put stages 1 and 2 on day 3, and performance 102 puts stage 1
        // on day 5. Artist 11 plays twice.
        api.edition("performances", "[" + performance(100, 10, 1, 3, "20:00", "21:00") + "," + performance(101, 11, 2, 3, "22:00", "23:00")
                + "," + performance(102, 11, 1, 5, "18:00", "19:00") + "]");
        DataProviders providers = DataProviders.from(RuntimeEnvironment.getApplication());
        // Each sync fetches from the server the rule started, so all edition() calls above must
        // come first.
        providers.get(EditionDataProvider.class).sync();
        providers.get(StageDataProvider.class).sync();
        providers.get(ArtistDataProvider.class).sync();
    }

    public static MainActivity start(String uri) {
        // setup() brings the activity up to resumed with the VIEW intent's URI. idle() then runs
        // what it posted, so callers see the screen the link leads to.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(uri), RuntimeEnvironment.getApplication(), MainActivity.class)).setup().get();
        idle();
        return activity;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static CoreApp app() {
        return (CoreApp) RuntimeEnvironment.getApplication();
    }

    /** The texts of the visible text views below view, in order. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // Checks only this view's own flag. An INVISIBLE or GONE view hides its whole subtree.
        if (view.getVisibility() != View.VISIBLE) return texts;
        // Text views with empty text add nothing.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            // Depth-first, with children in index order, so texts come out in tree order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
