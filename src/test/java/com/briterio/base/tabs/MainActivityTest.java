/*
 * Drives the main activity under Robolectric against edition menus served by the api rule. It
 * checks the bottom bar, the fragment in the content container and how links are handled. menu(n)
 * builds an edition JSON with n items, listed from n down to 1, so the tests show that the bar
 * sorts by the order field. start and content wrap building the activity with a drained main
 * looper and reading the current content fragment.
 */
package com.briterio.base.tabs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.briterio.base.CoreApp;
import com.briterio.base.R;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.tabs.more.MoreFragment;
import com.briterio.edition.model.provider.EditionDataProvider;
import com.briterio.testutil.ApiStandIn;
import com.briterio.webview.view.WebviewFragment;
import com.google.android.material.bottomnavigation.BottomNavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Rule
    public ApiStandIn api = new ApiStandIn();

    private static String menu(int count) {
        StringBuilder items = new StringBuilder();
        // Items are written in reverse. menu(3) lists Tab 3, Tab 2 and Tab 1 with orders 3, 2 and
        // 1, each linking to a URL ending in its number.
        for (int i = count; i >= 1; i--) {
            items.append(i == count ? "" : ",").append("{\"id\":").append(i).append(",\"title\":\"Tab ").append(i)
                    .append("\",\"order\":").append(i)
                    .append(",\"link\":{\"type\":\"link\",\"url\":\"https://example.org/").append(i).append("\"}}");
        }
        return "{\"name\":\"Edition\",\"enabled_menu_items\":[" + items + "]}";
    }

    private MainActivity start(Intent intent) {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        // Idling after setup runs the work the activity posted while it was created, before a test
        // reads any views.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private static Fragment content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    @Test
    public void withoutEditionShowsTheFallbackTabWithTheBarHidden() {
        MainActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        BottomNavigationView bar = activity.findViewById(R.id.bottomNavigationView);
        // With no synced edition the bar is gone but still holds one item.
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals(1, bar.getMenu().size());
        assertEquals(View.GONE, activity.findViewById(R.id.playerContainer).getVisibility());
    }

    @Test
    public void syncedEditionBuildsTheTabsAndMoreListsTheRest() throws Exception {
        api.edition("", menu(3));
        CoreApp app = (CoreApp) RuntimeEnvironment.getApplication();
        EditionDataProvider provider = DataProviders.from(app).get(EditionDataProvider.class);
        // The sync finishes before the activity starts, so the activity builds its tabs from the
        // stored edition.
        provider.sync();
        MainActivity activity = start(new Intent(app, MainActivity.class));
        BottomNavigationView bar = activity.findViewById(R.id.bottomNavigationView);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // Tab 1 comes first even though menu(3) listed it last, so the bar orders items by their
        // order field.
        assertEquals("Tab 1", bar.getMenu().getItem(0).getTitle().toString());
        assertEquals("Tab 3", bar.getMenu().getItem(2).getTitle().toString());
        activity.findViewById(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.org/2", content(activity).requireArguments().getString(WebviewFragment.URL));

        api.edition("", menu(5));
        // A second sync while the activity is open updates the same bar object the test already
        // holds.
        provider.sync();
        shadowOf(Looper.getMainLooper()).idle();
        // Five items fit in the bar without a More entry.
        assertEquals(5, bar.getMenu().size());
        activity.findViewById(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.org/5", content(activity).requireArguments().getString(WebviewFragment.URL));
        // Switching tabs replaces the content without adding a back stack entry.
        assertEquals(0, activity.getSupportFragmentManager().getBackStackEntryCount());

        api.edition("", menu(6));
        provider.sync();
        shadowOf(Looper.getMainLooper()).idle();
        Menu items = bar.getMenu();
        // With six items the bar still holds five: four tabs plus a More entry in the last slot.
        assertEquals(5, items.size());
        assertEquals(activity.getString(R.string.more_title), items.getItem(4).getTitle().toString());

        activity.findViewById(4).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(content(activity) instanceof MoreFragment);
        LinearLayout list = content(activity).requireView().findViewById(R.id.list);
        // The More list holds the two items that did not fit, Tab 5 and then Tab 6.
        assertEquals(2, list.getChildCount());
        assertEquals("Tab 5", ((TextView) list.getChildAt(0)).getText().toString());
        // Tapping the second row opens the sixth item's link.
        list.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.org/6", content(activity).requireArguments().getString(WebviewFragment.URL));
    }

    @Test
    public void rawLinkExtraRunsItsLink() {
        // The extra holds a link as JSON, and the activity runs it at startup without any synced
        // edition.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("Notification.Extra.RawLink", "{\"type\":\"link\",\"url\":\"https://example.org/raw\"}");
        MainActivity activity = start(intent);
        assertEquals("https://example.org/raw", content(activity).requireArguments().getString(WebviewFragment.URL));
    }

    @Test
    public void webLinkOpensTheWebviewAndUnknownHostChangesNothing() {
        // An ACTION_VIEW intent with a web URL opens the webview on that URL.
        ActivityController<MainActivity> controller =
                Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("https://example.org/x"))).setup();
        shadowOf(Looper.getMainLooper()).idle();
        MainActivity activity = controller.get();
        assertTrue(content(activity) instanceof WebviewFragment);
        assertEquals("https://example.org/x", content(activity).requireArguments().getString("WebviewFragment.URL"));
        // newIntent delivers the openPage extra to the running activity, which shows the new URL
        // in the content fragment.
        controller.newIntent(new Intent().putExtra("openPage", "https://example.org/y"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("https://example.org/y", content(activity).requireArguments().getString("WebviewFragment.URL"));

        Fragment before = content(activity);
        // Opening a URI the app does not route leaves the same fragment in place.
        CoreApp.from(activity).open(activity, Uri.parse("briterio://nowhere"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(before, content(activity));
        // getWidget returns null for a module and widget it does not know.
        assertNull(CoreApp.from(activity).getWidget(activity, "com.briterio.spotify", "x", activity.findViewById(R.id.content), null));
    }
}
