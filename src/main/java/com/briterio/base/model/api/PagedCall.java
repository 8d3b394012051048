/*
 * Downloads a paged list from the API and hands each entity to a subclass, stopping early once the
 * subclass reports it has reached data it already has. start reads the stored modification date
 * for the entity class, then requests page 1, 2, … through onCall and passes every entity, with
 * that date, to onReceivedObject. Subclasses report server timestamps through
 * announceModificationDate; the newest one is saved after the last page, and then onCompleted
 * runs. Any exception ends the run in onFailure and skips both the save and onCompleted.
 */
package com.briterio.base.model.api;

import android.content.Context;

import co.novemberfive.android.orm.type.ISO8601Date;

import java.util.Calendar;

import retrofit2.Call;
import retrofit2.HttpException;
import retrofit2.Response;

public abstract class PagedCall<T> {

    private String newModificationDate = null;
    /**
     * Newest announced date in parsed form; it starts null, so the first announced date is always
     * accepted.
     */
    private Calendar mModificationCal = null;

    private String mCallName;

    public void start(Context context, Class<T> type, String callName) {
        mCallName = callName;
        // Get Modification Date
        String modified = Api.modified(context, type.getName());
        // A stored date that fails to parse counts as no date, so isDateBeforeModifiedDate then
        // returns false for every entity.
        Calendar modificationCal = null;
        if (modified != null) {
            try {
                modificationCal = ISO8601Date.ISO8601.toCalendar(modified);
            } catch (Exception e) {
                modificationCal = null;
            }
        }

        boolean lastEntityReached = false;
        boolean hasMoreResults = true;
        int page = 1;
        try {
            // Ends when a page has no next link or a subclass returns true; e.g. page 1 with
            // _links.next set leads to page 2, and a page without _links ends the loop.
            while (hasMoreResults && !lastEntityReached) {
                Call<ApiResult<T>> call = this.onCall(page);
                // Blocks the calling thread until the response arrives.
                Response<ApiResult<T>> response = call.execute();
                ApiResult<T> apiResult = response.body();
                // An error status or an empty body reaches onFailure with the server's answer.
                if (apiResult == null) throw new HttpException(response);
                if(null!=apiResult && null!=apiResult.data) {
                    for (T entity : apiResult.data) {
                        lastEntityReached = onReceivedObject(entity, modificationCal);
                        if (lastEntityReached) break;
                    }
                }
                hasMoreResults = apiResult._links != null && apiResult._links.next != null;
                // page only advances after a page was fully handled, so onFailure receives the
                // number of the page that failed.
                page++;
            }
            if (null != newModificationDate) {
                Api.modified(context, type.getName(), newModificationDate);
            }
            onCompleted();
        } catch (Exception e) {
            onFailure(page, e);
        }
    }

    protected void announceModificationDate(final String serverModifiedAt) {
        if(null==serverModifiedAt) return;
        try {
            Calendar cal = ISO8601Date.ISO8601.toCalendar(serverModifiedAt);
            // Check if we received more recent data
            if (mModificationCal == null || cal.after(mModificationCal)) {
                mModificationCal = cal;
                newModificationDate = serverModifiedAt;
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * True only for a server date strictly before the stored one; a missing stored date, a null
     * server date or an unparsable one all give false.
     */
    protected boolean isDateBeforeModifiedDate(String serverDate, Calendar modificationCal) {
        if (null == modificationCal) {
            return false;
        }
        if (null == serverDate) {
            return false;
        }
        try {
            Calendar cal = ISO8601Date.ISO8601.toCalendar(serverDate);
            return cal.before(modificationCal);
        } catch (Exception ignored) {

        }
        return false;
    }

    protected abstract boolean onReceivedObject(T object, Calendar modificationCal);

    protected abstract Call<ApiResult<T>> onCall(int page);

    protected void onFailure(int page, Exception e) {

    }

    protected void onCompleted() {

    }
}
