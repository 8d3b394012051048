/*
 * Binds the views of the performers_view_artist layout, whose root is itself an ArtistView, to
 * typed fields. bind looks up the required children in order and throws a NullPointerException
 * naming the first missing id.
 */
package com.briterio.performers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briterio.performers.R;
import com.briterio.performers.view.ArtistView;

public final class PerformersViewArtistBinding implements ViewBinding {
  @NonNull
  private final ArtistView rootView;

  @NonNull
  public final FrameLayout artistPlayContainer;

  /**
   * The same object as the root, exposed under its own field.
   */
  @NonNull
  public final ArtistView artistview;

  @NonNull
  public final ImageView imgArtist;

  @NonNull
  public final TextView txtTitle;

  private PerformersViewArtistBinding(@NonNull ArtistView rootView,
      @NonNull FrameLayout artistPlayContainer, @NonNull ArtistView artistview,
      @NonNull ImageView imgArtist, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.artistPlayContainer = artistPlayContainer;
    this.artistview = artistview;
    this.imgArtist = imgArtist;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ArtistView getRoot() {
    return rootView;
  }

  @NonNull
  public static PerformersViewArtistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PerformersViewArtistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the view to the parent afterwards, so a true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.performers_view_artist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PerformersViewArtistBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.artistPlayContainer;
      FrameLayout artistPlayContainer = ViewBindings.findChildViewById(rootView, id);
      if (artistPlayContainer == null) {
        break missingId;
      }

      // The root is used directly with no id lookup, so this entry can never be missing, but the
      // root must be an ArtistView.
      ArtistView artistview = (ArtistView) rootView;

      id = R.id.img_artist;
      ImageView imgArtist = ViewBindings.findChildViewById(rootView, id);
      if (imgArtist == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      return new PerformersViewArtistBinding((ArtistView) rootView, artistPlayContainer, artistview,
          imgArtist, txtTitle);
    }
    // Reached only through a break, with id naming the first view that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
