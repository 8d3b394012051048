/*
 * Builds the static map screen for the "content_view" slot by placing a StaticMapFragment, with
 * its toolbar turned off, into the given root container. Nothing is built when the map options say
 * the map is unpublished.
 */
package com.briterio.basicmap;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.briterio.base.model.provider.DataProviders;
import com.briterio.base.view.CoreActivity;
import com.briterio.basicmap.view.StaticMapFragment;
import com.briterio.fullmap.model.provider.MapOptionsProvider;

public class WidgetFactory implements com.briterio.base.WidgetFactory {

	@Override
	public void init(Context context) {

	}

	@Override
	public View build(Context context, String viewId, ViewGroup root, Bundle args) {
		MapOptionsProvider provider = DataProviders.from(context).get(MapOptionsProvider.class);

		// A missing provider or missing options does not block; only options with published set to
		// false do.
		if(null!=provider && null!=provider.getMapOptions() && !provider.getMapOptions().published) return null;

		if("content_view".equals(viewId)
				&& context instanceof CoreActivity) {
			Bundle bundle = new Bundle();
			bundle.putBoolean("StaticMapFragment.show_toolbar", false);
			StaticMapFragment fragment = new StaticMapFragment();
			fragment.setArguments(bundle);

			CoreActivity activity = (CoreActivity) context;

			// replace uses root's id, so root must have one; commit is scheduled, so the fragment
			// appears after build has returned.
			activity.getSupportFragmentManager().beginTransaction()
					.replace(root.getId(), fragment)
					.commit();
			return root;
		}

		return null;
	}
}
