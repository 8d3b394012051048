/*
 * Binds the favorite section header layout, whose root is an ArtistSectionHeaderView, to its title
 * text view. inflate creates the layout and passes it to bind, which needs only that one child.
 */
package com.briterio.lineup.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briterio.lineup.R;
import com.briterio.lineup.view.ArtistSectionHeaderView;

@SuppressWarnings("unchecked")
public final class LineupViewFavoriteSectionheaderBinding implements ViewBinding {
  @NonNull
  private final ArtistSectionHeaderView rootView;

  @NonNull
  public final TextView txtTitle;

  private LineupViewFavoriteSectionheaderBinding(@NonNull ArtistSectionHeaderView rootView,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ArtistSectionHeaderView getRoot() {
    return rootView;
  }

  @NonNull
  @UiThread
  public static LineupViewFavoriteSectionheaderBinding inflate(LayoutInflater inflater,
      ViewGroup root, boolean attachToRoot) {
    // The parent supplies layout params, while attaching is left to the check below, so
    // attachToRoot true needs a non-null root.
    View view = inflater.inflate(R.layout.lineup_view_favorite_sectionheader, root, false);

    if (attachToRoot) {
      root.addView(view);
    }

    return bind(view);
  }

  @NonNull
  @UiThread
  public static LineupViewFavoriteSectionheaderBinding inflate(LayoutInflater inflater) {

    return inflate(inflater, null, false);
  }

  @NonNull
  public static LineupViewFavoriteSectionheaderBinding bind(View rootView) {
    int id;
    missingId: {
      // With only one required child, a break here always means txt_title is missing, and the
      // message below names it.
      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The root is cast only after the title is found, so a wrong root type shows up as
      // ClassCastException only when the title exists.
      return new LineupViewFavoriteSectionheaderBinding((ArtistSectionHeaderView) rootView, txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
