/*
 * Binds the artist list item layout, whose root is an ArtistListItemView, to typed fields for the
 * favorite button, the artist image and the title. bind checks each required child in turn and
 * throws an exception naming the first one that is absent. The inflate overloads create the layout
 * and pass it to bind.
 */
package com.briterio.lineup.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.UiThread;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briterio.lineup.R;
import com.briterio.lineup.view.ArtistListItemView;
import com.briterio.performers.view.FavoriteArtistButton;

@SuppressWarnings("unchecked")
public final class LineupListitemArtistBinding implements ViewBinding {
  @NonNull
  private final ArtistListItemView rootView;

  @NonNull
  public final ArtistListItemView artistview;

  @NonNull
  public final FavoriteArtistButton btnFavorite;

  @NonNull
  public final ImageView imgArtist;

  @NonNull
  public final TextView txtTitle;

  private LineupListitemArtistBinding(@NonNull ArtistListItemView rootView,
      @NonNull ArtistListItemView artistview, @NonNull FavoriteArtistButton btnFavorite,
      @NonNull ImageView imgArtist, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.artistview = artistview;
    this.btnFavorite = btnFavorite;
    this.imgArtist = imgArtist;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public ArtistListItemView getRoot() {
    return rootView;
  }

  @NonNull
  @UiThread
  public static LineupListitemArtistBinding inflate(LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    // The parent supplies layout params, while attaching is left to the check below, so
    // attachToRoot true needs a non-null root.
    View view = inflater.inflate(R.layout.lineup_listitem_artist, root, false);

    if (attachToRoot) {
      root.addView(view);
    }

    return bind(view);
  }

  @NonNull
  @UiThread
  public static LineupListitemArtistBinding inflate(LayoutInflater inflater) {

    return inflate(inflater, null, false);
  }

  @NonNull
  public static LineupListitemArtistBinding bind(View rootView) {
    int id;
    missingId: {
      // The root is cast before any lookup, so a root of another type throws ClassCastException
      // before any missing children are checked.
      ArtistListItemView artistview = (ArtistListItemView) rootView;

      // id is set before each lookup so that, on a break, it names the missing child; for example,
      // a missing img_artist leaves id equal to R.id.img_artist for the message.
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

      return new LineupListitemArtistBinding((ArtistListItemView) rootView, artistview, btnFavorite,
          imgArtist, txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
