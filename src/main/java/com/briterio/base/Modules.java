package com.briterio.base;

import java.util.Arrays;
import java.util.List;

/**
 * The feature packages of this app, in routing order: each may hold a Module, a NavigationManager
 * and a WidgetFactory.
 */
public final class Modules {
    /**
     * Order matters: modules are created and asked for uris in this order, so an earlier module
     * claims a shared uri first. Each entry is the package prefix used for class lookup.
     */
    public static final List<String> ENABLED_MODULES = Arrays.asList(
            "com.briterio.feed",
            "com.briterio.lineup",
            "com.briterio.performers",
            "com.briterio.schedule",
            "com.briterio.calendar",
            "com.briterio.practical",
            "com.briterio.profile",
            "com.briterio.fullmap",
            "com.briterio.explore",
            "com.briterio.basicmap");

    private Modules() {
    }
}
