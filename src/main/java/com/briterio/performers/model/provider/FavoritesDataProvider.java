/*
 * Keeps the user's bookmarked performances, bookmarked POIs and favourite artists as three sets of
 * string ids in a private preferences file, and ties each performance bookmark to a stored
 * Reminder and an alarm. Every read goes through ids, which copies the stored set. Every write
 * goes through change, which reads the whole set, edits it and writes it back. Bookmarking a
 * performance stores its id, stores a Reminder timed fifteen minutes before the start, and sets a
 * wakeup alarm whose PendingIntent starts ReminderService. Unbookmarking removes all three,
 * finding the alarm by the same request code.
 */
package com.briterio.performers.model.provider;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.SharedPreferences;

import co.novemberfive.android.collections.collections.observable.CursorCollection;
import co.novemberfive.android.collections.collections.observable.IObservableCollection;

import com.briterio.base.model.provider.DBDataProvider;
import com.briterio.performers.model.database.entity.Artist;
import com.briterio.performers.model.database.entity.Performance;
import com.briterio.performers.model.database.entity.Reminder;
import com.briterio.performers.model.service.ReminderService;
import com.briterio.pois.model.database.entity.Poi;
import com.briterio.pois.model.database.repository.PoiRepository;

import java.util.HashSet;
import java.util.Set;

/**
 * The user's bookmarked performances and POIs and favourite artists, kept as id sets in
 * preferences. Bookmarking a performance schedules its reminder.
 */
public class FavoritesDataProvider extends DBDataProvider {
    /**
     * Preference keys of the three id sets; renaming one leaves the ids already stored under the
     * old key unread.
     */
    private static final String PERFORMANCES = "performances";
    private static final String ARTISTS = "artists";
    private static final String POIS = "pois";
    /** A reminder is due this long before the performance starts. */
    public static final long REMINDER_LEAD_MILLIS = 15 * 60 * 1000;

    private SharedPreferences preferences() {
        return getContext().getSharedPreferences("Favorites", Context.MODE_PRIVATE);
    }

    private Set<String> ids(String key) {
        // The stored set is copied because the set getStringSet returns must not be modified; a
        // missing key yields an empty set.
        return new HashSet<>(preferences().getStringSet(key, new HashSet<String>()));
    }

    private void change(String key, String id, boolean add) {
        Set<String> ids = ids(key);
        if (add) ids.add(id);
        else ids.remove(id);
        // The whole edited copy is written back; apply persists in the background, but a read
        // right after already sees the new set in memory.
        preferences().edit().putStringSet(key, ids).apply();
    }

    public Set<String> getBookmarkedPerformanceIds() {
        return ids(PERFORMANCES);
    }

    public boolean isBookmarkedPerformance(int performanceId) {
        // Matches only ids stored in the form String.valueOf gives, e.g. 42 as "42".
        return ids(PERFORMANCES).contains(String.valueOf(performanceId));
    }

    /** Stores the bookmark and sets an alarm that starts ReminderService when the reminder is due. */
    public void bookmarkPerformance(Performance performance) {
        change(PERFORMANCES, performance.getId(), true);
        Reminder reminder = new Reminder();
        // The reminder takes the performance's numeric id as its own, so addOrReplace keeps at
        // most one reminder per performance and the same number becomes the alarm's request code.
        reminder.id = performance.id;
        reminder.performance_id = performance.getId();
        // Example: a performance starting at 20:00 gets a reminder at 19:45, its start millis
        // minus 900000.
        reminder.time = performance.getStartMillis() - REMINDER_LEAD_MILLIS;
        getRepository(Reminder.class).addOrReplace(reminder);
        // RTC_WAKEUP takes wall-clock millis and wakes the device; a time already past fires right
        // away.
        alarms().set(AlarmManager.RTC_WAKEUP, reminder.time, reminderIntent(reminder.id));
    }

    public void unbookmarkPerformance(Performance performance) {
        change(PERFORMANCES, performance.getId(), false);
        getRepository(Reminder.class).deleteById(performance.id);
        // Cancel only finds the alarm through an equal PendingIntent: the same service intent and
        // the same request code, the performance id.
        alarms().cancel(reminderIntent(performance.id));
    }

    private AlarmManager alarms() {
        return (AlarmManager) getContext().getSystemService(Context.ALARM_SERVICE);
    }

    private PendingIntent reminderIntent(int reminderId) {
        // The reminder id as request code keeps each reminder's PendingIntent apart, since intents
        // that differ only in extras count as equal; FLAG_UPDATE_CURRENT puts in the latest
        // extras.
        return PendingIntent.getService(getContext(), reminderId, ReminderService.intent(getContext(), reminderId),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
    }

    public Set<String> getFavoritedArtistIds() {
        return ids(ARTISTS);
    }

    public boolean isFavoritedArtist(int artistId) {
        return ids(ARTISTS).contains(String.valueOf(artistId));
    }

    public void favoriteArtist(Artist artist) {
        change(ARTISTS, artist.getId(), true);
    }

    public void unfavoriteArtist(Artist artist) {
        change(ARTISTS, artist.getId(), false);
    }

    /** The bookmarked POIs by category and name; an empty collection without bookmarks. */
    public IObservableCollection<Poi> getBookmarkedPois() {
        PoiRepository repository = (PoiRepository) getRepository(Poi.class);
        return new CursorCollection<>(repository, repository.cursorFindBy(ids(POIS).toArray(new String[0])));
    }

    public boolean isPoiBookmarked(Poi poi) {
        // Compares in the same String.valueOf form that bookmarkPoi stores.
        return ids(POIS).contains(String.valueOf(poi.id));
    }

    public void bookmarkPoi(Poi poi) {
        change(POIS, String.valueOf(poi.id), true);
    }

    public void unbookmarkPoi(Poi poi) {
        change(POIS, String.valueOf(poi.id), false);
    }
}
