/*
 * Seeds the lineup data and opens the calendar for day 3 through a deep link. It then checks the
 * texts in the day container and switches days with the selector. Each performance shows as the
 * artist, the stage, a separator and a time range, in the order listed.
 */
package com.briterio.calendar;

import static com.briterio.testutil.LineupData.idle;
import static com.briterio.testutil.LineupData.start;
import static com.briterio.testutil.LineupData.texts;
import static org.junit.Assert.assertEquals;

import android.view.View;

import com.briterio.base.tabs.MainActivity;
import com.briterio.base.view.DaySelectorView;
import com.briterio.testutil.ApiStandIn;
import com.briterio.testutil.LineupData;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {
    @Rule
    public ApiStandIn api = new ApiStandIn();

    @Test
    public void calendarDayListsTheDayAcrossStagesAndTheSelectorOpensOtherDays() throws Exception {
        LineupData.seed(api);
        MainActivity activity = start("briterio://calendar/3");
        assertEquals(Arrays.asList("Band A", "Main", " · ", "20:00 - 21:00", "DJ B", "Tent", " · ", "22:00 - 23:00"),
                texts(activity.findViewById(R.id.calendar_day_container)));

        DaySelectorView days = activity.findViewById(R.id.dayselector);
        // Setting the selection alone does not update the list, so idle runs the posted reload
        // before the texts are read.
        days.setSelection(2);
        idle();
        assertEquals(Arrays.asList("DJ B", "Main", " · ", "18:00 - 19:00"), texts(activity.findViewById(R.id.calendar_day_container)));

        days.setSelection(1);
        idle();
        // A day with no performances shows the empty container, whose message is then the only
        // text.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_container).getVisibility());
        assertEquals(Arrays.asList("No performances on this day"), texts(activity.findViewById(R.id.calendar_day_container)));
    }
}
