/*
 * Binds the feed_carousel_item layout, whose ConstraintLayout root holds a single ImageView.
 * inflate creates the tree and calls bind. bind finds the image by ID and builds the binding, or
 * throws naming the ID if it is absent.
 */
package com.briterio.feed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briterio.feed.R;

public final class FeedCarouselItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView carouselImageView;

  /**
   * Called only from bind, after the image view has been found.
   */
  private FeedCarouselItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView carouselImageView) {
    this.rootView = rootView;
    this.carouselImageView = carouselImageView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedCarouselItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching, so the returned view is the item root; a true flag calls addView
   * on parent, so it needs a non-null parent.
   */
  @NonNull
  public static FeedCarouselItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.feed_carousel_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedCarouselItemBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out and is reported.
    int id;
    // Only one lookup can fail, so a break here always reports carouselImageView.
    missingId: {
      id = R.id.carouselImageView;
      ImageView carouselImageView = ViewBindings.findChildViewById(rootView, id);
      if (carouselImageView == null) {
        break missingId;
      }

      // The cast requires the root to be a ConstraintLayout rather than the FrameLayout the other
      // cards use.
      return new FeedCarouselItemBinding((ConstraintLayout) rootView, carouselImageView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
