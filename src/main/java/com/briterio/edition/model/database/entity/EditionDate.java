/*
 * Holds one edition date as raw ISO 8601 strings plus names, time zone, schedule scale and id, and
 * parses start and end on demand. No method here lets a parse failure escape: the status checks
 * fall back to false and the millisecond getters to 0.
 */
package com.briterio.edition.model.database.entity;

import co.novemberfive.android.orm.type.ISO8601Date;

import java.text.ParseException;
import java.util.Calendar;

public class EditionDate
{
    public String start_date;
    public String end_date;
    public String name;
    public String name_extra;
    public String name_detail;
    public String time_zone;
    public float schedule_scale = 1f;
    public int id;


    /**
     * True once start_date lies before the current moment; a null or unparseable value counts as
     * not started.
     */
    public boolean hasStarted() {
        if (start_date == null) return false;
        try {
            return ISO8601Date.ISO8601.toCalendar(start_date).before(Calendar.getInstance());
        }
        catch (ParseException ex) {
            return false;
        }
    }

    public boolean hasEnded() {
        if (end_date == null) return false;
        try {
            return ISO8601Date.ISO8601.toCalendar(end_date).before(Calendar.getInstance());
        }
        catch (ParseException ex) {
            return false;
        }
    }

    public long getStartMillis()
    {
        // Catches any Exception, so a null start_date also yields 0 here even though it is not
        // checked first.
        try
        {
            return ISO8601Date.ISO8601.toCalendar(start_date).getTimeInMillis();
        }
        catch (Exception ex)
        {
            return 0;
        }
    }

    public long getEndMillis()
    {
        try
        {
            return ISO8601Date.ISO8601.toCalendar(end_date).getTimeInMillis();
        }
        catch (Exception ex)
        {
            return 0;
        }
    }
}
