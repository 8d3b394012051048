/*
 * Syncs practical entries from the API into the local PracticalRepository and serves them back as
 * lists and cursor collections. sync pages through the API, stores live published items and
 * deletes deleted or unpublished ones. When the paging completes, it sends a local broadcast that
 * subscribers receive through INTENT_FILTER. onCreate must run before sync, since it creates the
 * service the pages are fetched with.
 */
package com.briterio.practical.model.provider;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.novemberfive.android.collections.collections.observable.CursorCollection;
import co.novemberfive.android.orm.query.filter.EqualsFilter;
import co.novemberfive.android.orm.util.Order;
import co.novemberfive.android.orm.util.OrderBy;
import co.novemberfive.android.serviceprovider.core.ServiceProvider;
import co.novemberfive.android.serviceprovider.core.crashlogging.CrashLoggingService;

import com.briterio.base.model.api.Api;
import com.briterio.base.model.api.ApiResult;
import com.briterio.base.model.api.PagedCall;
import com.briterio.base.model.provider.DBDataProvider;
import com.briterio.practical.model.entity.Practical;
import com.briterio.practical.model.repository.PracticalRepository;
import com.briterio.practical.model.rest.PracticalService;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import retrofit2.Call;

/**
 * Provides access to the practical data.
 */
public class PracticalDataProvider extends DBDataProvider {

    public static final String ACTION = "com.briterio.practical.model.provider.PracticalDataProvider";
    /**
     * This matches ACTION only because both equal the class's full name; renaming or moving the
     * class would leave ACTION unmatched.
     */
    public static final IntentFilter INTENT_FILTER = new IntentFilter(PracticalDataProvider.class.getName());

    private PracticalService mDataService;

    @Override
    public void onCreate(@NonNull Context context) {
        super.onCreate(context);

        // Stays null until onCreate runs.
        mDataService = Api.get(getContext()).create(PracticalService.class);
    }

    //---------------------------------------------------------------------------------------------
    // region Data retrieval
    //---------------------------------------------------------------------------------------------

    private PracticalRepository getPracticalRepository() {
        // The cast assumes the repository registered for Practical is a PracticalRepository.
        return (PracticalRepository) getRepository(Practical.class);
    }

    /**
     * Fetches the practical data page by page and stores it in the database.
     */
    public void sync() {
        // Read once, so every page of this sync uses the same festival, edition and child edition.
        final String festival = Api.festival(getContext());
        final String edition = Api.edition(getContext());
        final String childEdition = Api.childEdition(getContext());

        new PagedCall<Practical>() {

            @Override
            protected Call<ApiResult<Practical>> onCall(int page) {
                // The page size is 100; page 1 passes null so the request carries no p parameter.
                return mDataService.getPracticalData(
                        festival,
                        edition,
                        childEdition,
                        100,
                        page == 1 ? null : page
                );
            }

            @Override
            protected boolean onReceivedObject(Practical object, Calendar clientTime) {
                // Only items with no deleted_at and with published set are kept; anything else is
                // removed by id.
                if (object.deleted_at == null && object.published) {
                    announceModificationDate(object.modified_at);
                    getPracticalRepository().addOrUpdate(object);
                } else {
                    announceModificationDate(TextUtils.isEmpty(object.deleted_at) ? object.modified_at : object.deleted_at);
                    getPracticalRepository().deleteById(object.getId());
                }

                // The date checked is deleted_at when non-empty, otherwise modified_at. For
                // example, an item with deleted_at "" and published true is still deleted, yet
                // modified_at is what gets announced and checked.
                return isDateBeforeModifiedDate(TextUtils.isEmpty(object.deleted_at) ? object.modified_at : object.deleted_at, clientTime);
            }

            @Override
            protected void onFailure(int page, Exception ex) {
                super.onFailure(page, ex);

                // After the base handling, the exception is also reported to the crash logging
                // service.
                ServiceProvider.get(CrashLoggingService.class).logException(ex);
            }

            @Override
            protected void onCompleted() {
                super.onCompleted();

                // The intent carries no extras, so receivers must query the provider again for the
                // new data.
                Intent intent = new Intent(ACTION);
                LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
            }

        }.start(getContext(), Practical.class, "practicals");
    }

    @Nullable
    public List<Practical> getAll() {
        return getPracticalRepository().findAll();
    }

    /**
     * Retrieves practical item with the given ID or 'null' if not found.
     */
    @Nullable
    public Practical find(String practicalId) {
        return getPracticalRepository().findById(practicalId);
    }

    /**
     * Gets all practical objects that have a parent_id with the given ID.
     */
    @NonNull
    public CursorCollection<Practical> getChildren(int parentId) {
        // parent_id is matched as text; children sort by priority, then by title.
        Map<String, String> query = new HashMap<>();
        query.put("parent_id", String.valueOf(parentId));

        List<OrderBy> orderBys = new Vector<>();
        orderBys.add(OrderBy.create("priority", Order.ASC));
        orderBys.add(OrderBy.create("title", Order.ASC));

        return new CursorCollection<>(
                getPracticalRepository(),
                getPracticalRepository().cursorFindBy(query, orderBys)
        );
    }

    public CursorCollection<Practical> getDefault() {

        // If no item is flagged as default, -1 is used as the parent id, so a collection is still
        // returned instead of null.
        Practical defaultItem = getPracticalRepository().select().where(new EqualsFilter("is_default_info", "1")).first();
        return getChildren(defaultItem != null ? defaultItem.id : -1);
    }

    //---------------------------------------------------------------------------------------------
    // region Events
    //---------------------------------------------------------------------------------------------

    /**
     * Subscribe a broadcast receiver that will be notified about when practical data becomes newly available.
     */
    public void subscribe(BroadcastReceiver broadcastReceiver) {
        // Local broadcasts reach only receivers in this app process.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(broadcastReceiver, INTENT_FILTER);
    }

    /**
     * Unsubscribes a given broadcast receiver.
     */
    public void unsubscribe(BroadcastReceiver broadcastReceiver) {
        // Pass the same receiver instance that was subscribed.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
    }

    //---------------------------------------------------------------------------------------------
    // region Search
    //---------------------------------------------------------------------------------------------

    public CursorCollection<Practical> search(String searchText) {
        // The matching rules live in PracticalRepository.cursorSearch.
        return new CursorCollection<>(getPracticalRepository(), getPracticalRepository().cursorSearch(searchText));
    }

    public void deleteAll() {
        // Clears every stored practical item without notifying subscribers.
        getPracticalRepository().deleteAll();
    }
}
