package com.briterio.base;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builds a module's views for other screens; build returns null for a view it does not provide.
 */
public interface WidgetFactory {
    /**
     * Called once from CoreApp.onCreate, after the features of all modules exist.
     */
    void init(Context context);

    View build(Context context, String viewId, ViewGroup root, Bundle args);
}
