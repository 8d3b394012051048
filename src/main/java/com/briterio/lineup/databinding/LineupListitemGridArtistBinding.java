/*
 * Binds the grid artist item layout, whose root is an ArtistGridItemView, to typed fields for its
 * item container, favorite button, artist image and title. The inflate overloads create the layout
 * and pass it to bind. bind checks the required children in order and either builds the binding or
 * throws an exception naming the first child that is absent.
 */
package com.briterio.lineup.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briterio.lineup.R;
import com.briterio.lineup.view.ArtistGridItemView;
import com.briterio.performers.view.FavoriteArtistButton;

@SuppressWarnings("unchecked")
public final class LineupListitemGridArtistBinding implements ViewBinding {
  @NonNull
  private final ArtistGridItemView rootView;

  @NonNull
  public final LinearLayout artistItemContainer;

  /**
   * This is the same object as the root, since bind casts the root view for both fields.
   */
  @NonNull
  public final ArtistGridItemView artistview;

  @NonNull
  public final FavoriteArtistButton btnFavorite;

  @NonNull
  public final ImageView imgArtist;

  @NonNull
  public final TextView txtTitle;

  private LineupListitemGridArtistBinding(@NonNull ArtistGridItemView rootView,
      @NonNull LinearLayout artistItemContainer, @NonNull ArtistGridItemView artistview,
      @NonNull FavoriteArtistButton btnFavorite, @NonNull ImageView imgArtist,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.artistItemContainer = artistItemContainer;
    this.artistview = artistview;
    this.btnFavorite = btnFavorite;
    this.imgArtist = imgArtist;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ArtistGridItemView getRoot() {
    return rootView;
  }

  @NonNull
  @UiThread
  public static LineupListitemGridArtistBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // The parent supplies layout params, while attaching is left to the check below, so
    // attachToRoot true needs a non-null root.
    View view = inflater.inflate(R.layout.lineup_listitem_grid_artist, root, false);

    if (attachToRoot) {
      root.addView(view);
    }

    return bind(view);
  }

  @NonNull
  @UiThread
  public static LineupListitemGridArtistBinding inflate(LayoutInflater inflater) {

    return inflate(inflater, null, false);
  }

  @NonNull
  public static LineupListitemGridArtistBinding bind(View rootView) {
    int id;
    missingId: {
      // The container is looked up before the root is cast, so a missing container is reported
      // even when the root has the wrong type.
      id = R.id.artist_item_container;
      LinearLayout artistItemContainer = ViewBindings.findChildViewById(rootView, id);
      if (artistItemContainer == null) {
        break missingId;
      }

      // A root that is not an ArtistGridItemView throws ClassCastException here, after the
      // container check.
      ArtistGridItemView artistview = (ArtistGridItemView) rootView;

      id = R.id.btn_favorite;
      FavoriteArtistButton btnFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnFavorite == null) {
        break missingId;
      }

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

      return new LineupListitemGridArtistBinding((ArtistGridItemView) rootView, artistItemContainer,
          artistview, btnFavorite, imgArtist, txtTitle);
    }
    // This line is reached only through a break, and id then holds the last id assigned; for
    // example, it is R.id.txt_title when only the title is absent. getResourceName turns that id
    // into the name used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
