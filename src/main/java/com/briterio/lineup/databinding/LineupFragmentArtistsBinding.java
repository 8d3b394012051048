/*
 * Binds the lineup artists screen layout, whose root is a LinearLayout, to typed fields for its
 * empty-state texts and container, the artist lineup view, and the toolbar with its title. The
 * inflate methods create the layout and pass it to bind. bind looks up each required child and
 * either builds the binding or throws an exception naming the first child it could not find.
 */
package com.briterio.lineup.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.novemberfive.android.ui.widget.NoveTextView;

import com.briterio.lineup.R;
import com.briterio.lineup.view.ArtistLineupView;

@SuppressWarnings("unchecked")
public final class LineupFragmentArtistsBinding implements ViewBinding {
  @NonNull
  @UiThread
  public static LineupFragmentArtistsBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // Passing root with attachToRoot false lets the inflater use the parent's layout params
    // without attaching the view. The view is added below only when asked, so attachToRoot true
    // with a null root would fail at addView.
    View view = inflater.inflate(R.layout.lineup_fragment_artists, root, false);

    if (attachToRoot) {
      root.addView(view);
    }

    return bind(view);
  }

  @NonNull
  @UiThread
  public static LineupFragmentArtistsBinding inflate(LayoutInflater inflater) {

    // A null root works here because attachToRoot false skips addView.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LineupFragmentArtistsBinding bind(View rootView) {
    int id;
    // id is set before each search, so when a lookup breaks out of this block, id still holds the
    // missing view's id. Lookups run in field order, and only the first missing child is reported.
    missingId: {
      id = R.id.empty_body;
      TextView emptyBody = ViewBindings.findChildViewById(rootView, id);
      if (emptyBody == null) {
        break missingId;
      }

      id = R.id.empty_container;
      LinearLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = R.id.empty_title;
      TextView emptyTitle = ViewBindings.findChildViewById(rootView, id);
      if (emptyTitle == null) {
        break missingId;
      }

      id = R.id.explore_lineup;
      ArtistLineupView exploreLineup = ViewBindings.findChildViewById(rootView, id);
      if (exploreLineup == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.toolbarContent;
      LinearLayout toolbarContent = ViewBindings.findChildViewById(rootView, id);
      if (toolbarContent == null) {
        break missingId;
      }

      id = R.id.txt_toolbar_title;
      NoveTextView txtToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtToolbarTitle == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a layout with a different root type throws
      // ClassCastException here.
      return new LineupFragmentArtistsBinding((LinearLayout) rootView, emptyBody, emptyContainer,
          emptyTitle, exploreLineup, toolbar, toolbarContent, txtToolbarTitle);
    }
    // getResourceName turns the id into its full resource name. For example, a layout without the
    // toolbar reaches this point with id equal to R.id.toolbar, and the message names that view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }

  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView emptyBody;

  @NonNull
  public final LinearLayout emptyContainer;

  @NonNull
  public final TextView emptyTitle;

  @NonNull
  public final ArtistLineupView exploreLineup;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final LinearLayout toolbarContent;

  @NonNull
  public final NoveTextView txtToolbarTitle;

  private LineupFragmentArtistsBinding(@NonNull LinearLayout rootView, @NonNull TextView emptyBody,
      @NonNull LinearLayout emptyContainer, @NonNull TextView emptyTitle,
      @NonNull ArtistLineupView exploreLineup, @NonNull Toolbar toolbar,
      @NonNull LinearLayout toolbarContent, @NonNull NoveTextView txtToolbarTitle) {
    this.rootView = rootView;
    this.emptyBody = emptyBody;
    this.emptyContainer = emptyContainer;
    this.emptyTitle = emptyTitle;
    this.exploreLineup = exploreLineup;
    this.toolbar = toolbar;
    this.toolbarContent = toolbarContent;
    this.txtToolbarTitle = txtToolbarTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }
}
