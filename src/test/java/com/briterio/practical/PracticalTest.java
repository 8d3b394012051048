/*
 * Drives the practical-info screens through deep links into MainActivity and through direct
 * PracticalActivity intents, all over one tree of practical items that is synced before each test.
 * The tree has a default root (1) whose children are ordered by priority, a branch with one child
 * (3 → 4), a leaf with a body (2), a link item (5), a credits item (6), an unpublished child (7)
 * and an untitled root leaf (8). The helpers open a link, find the fragment in the content
 * container and read the row titles of its list. The tests cover listing, tapping, leaf bodies,
 * link items, a non-numeric id, inset padding and the redirects that PracticalActivity performs.
 */
package com.briterio.practical;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Insets;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.WindowInsets;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.briterio.base.R;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.tabs.MainActivity;
import com.briterio.credits.view.CreditsActivity;
import com.briterio.practical.model.provider.PracticalDataProvider;
import com.briterio.practical.presentation.PracticalActivity;
import com.briterio.practical.presentation.PracticalFragment;
import com.briterio.testutil.ApiStandIn;
import com.briterio.webview.view.WebviewFragment;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PracticalTest {
    @Rule
    public ApiStandIn api = new ApiStandIn();

    /**
     * Builds one published practical object. extra is appended raw, so it must start with a comma;
     * item 7 uses it to add a second published key set to false.
     */
    private static String item(int id, int parent, int priority, String title, String extra) {
        return "{\"id\":" + id + ",\"parent_id\":" + parent + ",\"priority\":" + priority + ",\"title\":\"" + title
                + "\",\"published\":true" + extra + ",\"modified_at\":\"2026-01-01T00:00:00+0000\"}";
    }

    @Before
    public void sync() throws Exception {
        api.edition("practicals", "[" + item(1, 0, 0, "Info", ",\"is_default_info\":true") + ","
                + item(2, 1, 2, "Toilets", ",\"body\":\"<p>Near gate</p>\"") + ","
                + item(3, 1, 1, "Bars", "") + "," + item(4, 3, 1, "Main bar", ",\"body\":\"<p>Beer</p>\"") + ","
                + item(5, 1, 3, "Tickets", ",\"link\":{\"type\":\"link\",\"url\":\"https://example.org/t\"}") + ","
                + item(6, 1, 4, "App credits", "") + ","
                + item(7, 1, 0, "Hidden", ",\"published\":false") + ","
                + "{\"id\":8,\"parent_id\":0,\"body\":\"<p>Untitled</p>\",\"published\":true,\"modified_at\":\"2026-01-01T00:00:00+0000\"}]");
        // Syncing before every test means each deep link reads the stored tree.
        DataProviders.from(RuntimeEnvironment.getApplication()).get(PracticalDataProvider.class).sync();
    }

    private static MainActivity open(String link) {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse(link))).setup().get();
        // Idling the main looper lets the posted fragment work finish before the content fragment
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static Fragment content(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.content);
    }

    /**
     * Joins the titles of the list's currently attached children with commas, so only rows that
     * have been laid out are counted.
     */
    private static String rows(MainActivity activity) {
        RecyclerView list = content(activity).requireView().findViewById(R.id.listview);
        StringBuilder titles = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            titles.append(i > 0 ? "," : "").append(((TextView) list.getChildAt(i).findViewById(R.id.txt_title)).getText());
        }
        return titles.toString();
    }

    @Test
    public void practicalListsTheDefaultChildrenByPriorityAndATapOpensTheItem() {
        MainActivity activity = open("briterio://practical");
        assertTrue(content(activity) instanceof PracticalFragment);
        // Children of default item 1 by ascending priority: Bars 1, Toilets 2, Tickets 3, App
        // credits 4. Hidden is left out as unpublished even though its priority is 0, and root
        // item 8 is not a child.
        assertEquals("Bars,Toilets,Tickets,App credits", rows(activity));

        RecyclerView list = content(activity).requireView().findViewById(R.id.listview);
        // Tapping Bars, which has children, replaces the list with its child and puts Bars in the
        // toolbar title.
        list.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Main bar", rows(activity));
        assertEquals("Bars", ((TextView) activity.findViewById(R.id.txt_toolbar_title)).getText().toString());
    }

    @Test
    public void leafShowsItsBodyAndALinkRunsTheLink() {
        MainActivity activity = open("briterio://practical/2");
        View detail = content(activity).requireView().findViewById(R.id.detailView);
        assertEquals(View.VISIBLE, detail.getVisibility());
        // Item 2 has a body, so the detail web view is visible and loaded with that HTML.
        assertEquals("<p>Near gate</p>", shadowOf((android.webkit.WebView) detail).getLastLoadDataWithBaseURL().data);

        activity = open("briterio://practical/5");
        // Item 5 carries a link of type "link", so opening it shows a WebviewFragment and not a
        // practical page.
        assertTrue(content(activity) instanceof WebviewFragment);
    }

    @Test
    public void untitledLeafShowsItsBody() {
        MainActivity activity = open("briterio://practical/8");
        View detail = content(activity).requireView().findViewById(R.id.detailView);
        assertEquals("<p>Untitled</p>", shadowOf((android.webkit.WebView) detail).getLastLoadDataWithBaseURL().data);
    }

    @Test
    public void linkWithANonNumericIdOpensNoPractical() {
        // "2a" is not a number, so no PracticalFragment is opened.
        MainActivity activity = open("briterio://practical/2a");
        assertFalse(content(activity) instanceof PracticalFragment);
    }

    @Test
    public void repeatedInsetsPadTheListOnce() {
        View root = content(open("briterio://practical")).requireView();
        // A bottom system inset of 48 px.
        WindowInsets insets = new WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, 0, 0, 48)).build();
        root.dispatchApplyWindowInsets(insets);
        int padded = root.findViewById(R.id.listview).getPaddingBottom();
        // Dispatching the same insets again must leave the padding as it was, so the padding is
        // not added twice.
        root.dispatchApplyWindowInsets(insets);
        assertEquals(padded, root.findViewById(R.id.listview).getPaddingBottom());
    }

    @Test
    public void entryWithOneChildOpensTheChild() {
        // Item 3 has exactly one child, item 4, so PracticalActivity starts itself again with id 4
        // and finishes.
        PracticalActivity practical = Robolectric.buildActivity(PracticalActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PracticalActivity.class).putExtra("id", 3)).setup().get();
        Intent started = shadowOf(practical).getNextStartedActivity();
        assertEquals(PracticalActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(4, started.getIntExtra("id", -1));
        assertTrue(practical.isFinishing());
    }

    @Test
    public void creditsItemOpensCreditsActivity() {
        MainActivity activity = open("briterio://practical/6");
        // The credits item puts no fragment in the content area. MainActivity starts
        // PracticalActivity instead, which then starts CreditsActivity and finishes.
        assertNull(content(activity));
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PracticalActivity.class.getName(), started.getComponent().getClassName());

        PracticalActivity practical = Robolectric.buildActivity(PracticalActivity.class, started).setup().get();
        assertEquals(CreditsActivity.class.getName(),
                shadowOf(practical).getNextStartedActivity().getComponent().getClassName());
        assertTrue(practical.isFinishing());
    }
}
