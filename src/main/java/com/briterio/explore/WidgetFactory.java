/*
 * Supplies the favourite POIs view to hosting screens by view id. Only "favoritepois" builds a
 * view, and any other id gets null.
 */
package com.briterio.explore;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.briterio.explore.view.FavoritePoisView;

/** Builds the list of bookmarked POIs ("favoritepois") for other screens, such as the profile. */
public class WidgetFactory implements com.briterio.base.WidgetFactory {

    /**
     * No setup is needed before build.
     */
    @Override
    public void init(Context context) {

    }

    @Override
    public View build(Context context, String viewId, ViewGroup root, Bundle args) {
        if ("favoritepois".equals(viewId)) {
            FavoritePoisView view = new FavoritePoisView(context);
            // The view is attached here, filling root, so the caller must not add the returned
            // view to a parent again.
            root.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            return view;
        }
        return null;
    }
}
