/*
 * Gives typed access to the views of the feed_card_artistrecommendation layout. The inflate
 * overloads create the tree and pass its root to bind, which checks that each expected child ID is
 * present before building an instance. The finished instance only stores references and never
 * changes them. A layout missing any of the IDs makes bind throw naming the first absent one.
 */
package com.briterio.feed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briterio.feed.R;
import com.briterio.performers.view.BookmarkPerformanceButton;

public final class FeedCardArtistrecommendationBinding implements ViewBinding {
  /**
   * Top view of the card, returned by getRoot; bind casts the root it is given to FrameLayout, so
   * other root types fail there.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BookmarkPerformanceButton btnFavorite;

  /**
   * Resolved by the framework ID android.R.id.content, not an ID from this module's R class.
   */
  @NonNull
  public final LinearLayout content;

  @NonNull
  public final FrameLayout detailContainer;

  @NonNull
  public final ImageView imgImage;

  @NonNull
  public final ImageView imgImageOverlay;

  @NonNull
  public final LinearLayout textContainer;

  @NonNull
  public final TextView txtPerformanceinfo;

  @NonNull
  public final TextView txtTitle;

  private FeedCardArtistrecommendationBinding(@NonNull FrameLayout rootView,
      @NonNull BookmarkPerformanceButton btnFavorite, @NonNull LinearLayout content,
      @NonNull FrameLayout detailContainer, @NonNull ImageView imgImage,
      @NonNull ImageView imgImageOverlay, @NonNull LinearLayout textContainer,
      @NonNull TextView txtPerformanceinfo, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnFavorite = btnFavorite;
    this.content = content;
    this.detailContainer = detailContainer;
    this.imgImage = imgImage;
    this.imgImageOverlay = imgImageOverlay;
    this.textContainer = textContainer;
    this.txtPerformanceinfo = txtPerformanceinfo;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflating with no parent and no attach; the caller adds getRoot() to a container
   * itself.
   */
  @NonNull
  public static FeedCardArtistrecommendationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedCardArtistrecommendationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches (false), so the returned view is the card root; a non-null
    // parent only lends layout params. Attaching with a null parent fails at addView, so that
    // combination needs a parent.
    View root = inflater.inflate(R.layout.feed_card_artistrecommendation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up each card view beneath rootView and returns a binding holding them all, or throws if
   * any is absent.
   */
  @NonNull
  public static FeedCardArtistrecommendationBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out and is reported.
    int id;
    // Each failed check breaks out of this block with id still set to the ID just tried, and that
    // value feeds the error message after the block.
    missingId: {
      id = R.id.btn_favorite;
      BookmarkPerformanceButton btnFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnFavorite == null) {
        break missingId;
      }

      id = android.R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.detail_container;
      FrameLayout detailContainer = ViewBindings.findChildViewById(rootView, id);
      if (detailContainer == null) {
        break missingId;
      }

      id = R.id.img_image;
      ImageView imgImage = ViewBindings.findChildViewById(rootView, id);
      if (imgImage == null) {
        break missingId;
      }

      id = R.id.img_image_overlay;
      ImageView imgImageOverlay = ViewBindings.findChildViewById(rootView, id);
      if (imgImageOverlay == null) {
        break missingId;
      }

      id = R.id.text_container;
      LinearLayout textContainer = ViewBindings.findChildViewById(rootView, id);
      if (textContainer == null) {
        break missingId;
      }

      id = R.id.txt_performanceinfo;
      TextView txtPerformanceinfo = ViewBindings.findChildViewById(rootView, id);
      if (txtPerformanceinfo == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Only reached when all eight child lookups found a view.
      return new FeedCardArtistrecommendationBinding((FrameLayout) rootView, btnFavorite, content,
          detailContainer, imgImage, imgImageOverlay, textContainer, txtPerformanceinfo, txtTitle);
    }
    // The full resource name, such as one ending in id/img_image_overlay, identifies which layout
    // element is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
