package com.briterio.stagehosts.provider;

import com.briterio.base.model.provider.DBDataProvider;
import com.briterio.stagehosts.entity.StageHost;

import java.util.ArrayList;
import java.util.List;

/** The stored stage hosts. */
public class StageHostDataProvider extends DBDataProvider {
    /** The hosts whose time overlaps the ISO 8601 range start..end. */
    public List<StageHost> getStageHosts(String start, String end) {
        long startMillis = StageHost.millis(start);
        long endMillis = StageHost.millis(end);
        List<StageHost> hosts = new ArrayList<>();
        for (StageHost host : getRepository(StageHost.class).findAll()) {
            if (host.getStartMillis() < endMillis && host.getEndMillis() > startMillis) {
                hosts.add(host);
            }
        }
        return hosts;
    }
}
