/*
 * Typed holder for the profile_view_myartists layout: a root LinearLayout with an empty-state
 * container and a FavoritesView. Both inflate paths end in bind, which requires both children and
 * throws naming the first missing one.
 */
package com.briterio.profile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briterio.profile.R;
import com.briterio.profile.view.FavoritesView;

public final class ProfileViewMyartistsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout emptyContainer;

  @NonNull
  public final FavoritesView favorites;

  private ProfileViewMyartistsBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout emptyContainer, @NonNull FavoritesView favorites) {
    this.rootView = rootView;
    this.emptyContainer = emptyContainer;
    this.favorites = favorites;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    // Returns the view passed to bind, which is the inflated layout root when the holder is built
    // through inflate.
    return rootView;
  }

  @NonNull
  public static ProfileViewMyartistsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileViewMyartistsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The one-argument inflate passes a null parent and no attaching, so the root gets no layout
    // parameters from a parent.
    View root = inflater.inflate(R.layout.profile_view_myartists, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileViewMyartistsBinding bind(@NonNull View rootView) {
    int id;
    // If emptyContainer is missing, id still holds R.id.emptyContainer, and its resource name goes
    // into the NullPointerException message.
    missingId: {
      id = R.id.emptyContainer;
      LinearLayout emptyContainer = ViewBindings.findChildViewById(rootView, id);
      if (emptyContainer == null) {
        break missingId;
      }

      id = R.id.favorites;
      FavoritesView favorites = ViewBindings.findChildViewById(rootView, id);
      if (favorites == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout for this cast to succeed.
      return new ProfileViewMyartistsBinding((LinearLayout) rootView, emptyContainer, favorites);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
