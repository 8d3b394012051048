/*
 * Reads stage hosts from the local store and refreshes them from the API. getStageHosts filters
 * every stored host in memory by time overlap. sync pages the remote list into the repository and
 * remembers each id it received. Once paging ends, it deletes the stored hosts that are absent
 * from that set. sync needs onCreate to have run first, since that is where the service is
 * created.
 */
package com.briterio.stagehosts.provider;

import android.content.Context;

import androidx.annotation.NonNull;

import co.novemberfive.android.orm.base.BaseRepository;
import co.novemberfive.android.serviceprovider.core.ServiceProvider;
import co.novemberfive.android.serviceprovider.core.crashlogging.CrashLoggingService;

import com.briterio.base.model.api.Api;
import com.briterio.base.model.api.ApiResult;
import com.briterio.base.model.api.PagedCall;
import com.briterio.base.model.provider.DBDataProvider;
import com.briterio.stagehosts.api.StageHostService;
import com.briterio.stagehosts.entity.StageHost;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import retrofit2.Call;

/** The stored stage hosts. */
public class StageHostDataProvider extends DBDataProvider {
    private StageHostService mStageHostService;

    @Override
    public void onCreate(@NonNull Context context) {
        super.onCreate(context);
        mStageHostService = Api.get(getContext()).create(StageHostService.class);
    }

    /** The hosts whose time overlaps the ISO 8601 range start..end. */
    public List<StageHost> getStageHosts(String start, String end) {
        // Unreadable bounds become 0. A bad start leaves only the upper bound in effect, while a
        // bad end makes endMillis 0, so no host starting at or after the epoch passes.
        long startMillis = StageHost.millis(start);
        long endMillis = StageHost.millis(end);
        List<StageHost> hosts = new ArrayList<>();
        for (StageHost host : getRepository(StageHost.class).findAll()) {
            // Strict comparisons leave out ranges that only touch: a host from 10:00 to 11:00
            // fails against the range 11:00 to 12:00, because 11:00 > 11:00 is false.
            if (host.getStartMillis() < endMillis && host.getEndMillis() > startMillis) {
                hosts.add(host);
            }
        }
        return hosts;
    }

    /** Blocking: pages the API's stage hosts into the stored ones and removes those no longer served. */
    public void sync() {
        final String festival = Api.festival(getContext());
        final String edition = Api.edition(getContext());
        final String childEdition = Api.childEdition(getContext());
        final BaseRepository<StageHost> repository = getRepository(StageHost.class);
        // Holds the ids received during this run; onCompleted deletes every stored host that is
        // not in it.
        final Set<String> served = new HashSet<>();

        new PagedCall<StageHost>() {
            @Override
            protected Call<ApiResult<StageHost>> onCall(int page) {
                // The first page is requested with null rather than 1; later pages pass their own
                // number.
                return mStageHostService.getStageHosts(festival, edition, childEdition, 100, page == 1 ? null : page);
            }

            // Stage hosts carry no modification dates, so every page is read.
            @Override
            protected boolean onReceivedObject(StageHost host, Calendar modificationCal) {
                // Each host is written as it arrives, so new rows are in the store before the
                // stale ones are removed.
                repository.addOrUpdate(host);
                served.add(host.getId());
                return false;
            }

            @Override
            protected void onFailure(int page, Exception e) {
                super.onFailure(page, e);
                ServiceProvider.get(CrashLoggingService.class).logException(e);
            }

            @Override
            protected void onCompleted() {
                super.onCompleted();
                for (StageHost host : repository.findAll()) {
                    // Runs after paging ends and compares by getId strings; a host stored locally
                    // but missing from every page is deleted by its int key.
                    if (!served.contains(host.getId())) repository.deleteById(host.id);
                }
            }
        }.start(getContext(), StageHost.class, "stagehosts");
    }
}
