/*
 * Checks the paged sync of PracticalDataProvider: served items are stored, one broadcast announces
 * the run, and the newest modified_at is saved under Practical's class name through Api.modified.
 * A later run compares against that saved date and stores only what comes before the first older
 * item. A run that gets no answer or an unreadable page must leave the date unset and send no
 * broadcast. The helpers serve a generated list, sync with a counting receiver and read the saved
 * date.
 */
package com.briterio.practical.model.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;

import com.briterio.base.model.api.Api;
import com.briterio.base.model.provider.DataProviders;
import com.briterio.practical.model.entity.Practical;
import com.briterio.testutil.ApiStandIn;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PracticalDataProviderTest {
    @Rule
    public ApiStandIn api = new ApiStandIn();

    private final Context context = RuntimeEnvironment.getApplication();
    private final PracticalDataProvider provider = DataProviders.from(context).get(PracticalDataProvider.class);
    private int broadcasts;

    /** 101 items (two pages of 100): the first modified on day1, the others on day 1; id "x" on the last breaks page 2. */
    private void serve(int day1, boolean brokenPage2) throws Exception {
        StringBuilder json = new StringBuilder("[");
        for (int i = 1; i <= 101; i++) {
            // When brokenPage2 is set, item 101's id becomes the string "x" instead of a number.
            // day1 fills a single digit of the day, so it must be 1–9.
            json.append(i > 1 ? "," : "").append("{\"id\":").append(i == 101 && brokenPage2 ? "\"x\"" : i)
                    .append(",\"title\":\"Item ").append(i).append("\",\"published\":true,\"modified_at\":\"2026-01-0")
                    .append(i == 1 ? day1 : 1).append("T00:00:00+0000\"}");
        }
        api.edition("practicals", json.append("]").toString());
    }

    private int sync() {
        // A new receiver is subscribed on every call, and broadcasts counts across all syncs in a
        // test.
        provider.subscribe(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                broadcasts++;
            }
        });
        provider.sync();
        // Broadcasts are delivered on the main looper, so it is idled before anything is counted.
        shadowOf(Looper.getMainLooper()).idle();
        return provider.getAll().size();
    }

    private String modified() {
        return Api.modified(context, Practical.class.getName());
    }

    @Test
    public void syncPagesStoresAndAnnounces() throws Exception {
        serve(3, false);
        assertEquals(101, sync());
        assertEquals(1, broadcasts);
        // The saved date is the newest modified_at of the run (item 1's), not the date of the last
        // item read.
        assertEquals("2026-01-03T00:00:00+0000", modified());
        assertEquals(1, provider.search("Item 101").size());

        // the next run stops at the first item older than the stored date: item 2, page 1
        provider.deleteAll();
        serve(4, false);
        // Only two items are stored, so the other 99 items of page 1 and all of page 2 are
        // skipped.
        assertEquals(2, sync());
        assertEquals("2026-01-04T00:00:00+0000", modified());
    }

    @Test
    public void failedSyncKeepsTheStoredDate() throws Exception {
        // With nothing served, the sync stores nothing.
        assertEquals(0, sync()); // nothing served: 404
        serve(3, true);
        // The 100 items of page 1 are kept even though page 2 fails, but the date is not saved and
        // nothing is announced.
        assertEquals(100, sync()); // page 2 unreadable
        assertNull(modified());
        assertEquals(0, broadcasts);
    }
}
