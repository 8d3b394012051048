/*
 * Gives typed access to the views of the feed_card_artistupdate layout. The card has a body and
 * title text plus three tag badges labelled cancelled, delayed and update, each a FrameLayout
 * holding a title TextView. The inflate overloads create the tree and hand its root to bind, which
 * resolves every ID before calling the private constructor. All references are final. This class
 * sets no text or visibility, so choosing which tag shows is up to the code that uses the binding.
 * A missing ID stops binding with an exception.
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

public final class FeedCardArtistupdateBinding implements ViewBinding {
  /**
   * Root returned by getRoot; bind requires the inflated root to be a FrameLayout because of its
   * cast.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout content;

  @NonNull
  public final ImageView imgImage;

  /**
   * Each tag is bound as a container and a title pair, so container and text can be handled
   * separately. Any code that hides a tag would act on the container, since the title sits inside
   * it.
   */
  @NonNull
  public final FrameLayout imgTagCancelledContainer;

  @NonNull
  public final TextView imgTagCancelledTitle;

  @NonNull
  public final FrameLayout imgTagDelayedContainer;

  @NonNull
  public final TextView imgTagDelayedTitle;

  @NonNull
  public final FrameLayout imgTagUpdateContainer;

  @NonNull
  public final TextView imgTagUpdateTitle;

  @NonNull
  public final TextView txtBody;

  @NonNull
  public final TextView txtTitle;

  /**
   * Called only from bind with views already confirmed non-null.
   */
  private FeedCardArtistupdateBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout content,
      @NonNull ImageView imgImage, @NonNull FrameLayout imgTagCancelledContainer,
      @NonNull TextView imgTagCancelledTitle, @NonNull FrameLayout imgTagDelayedContainer,
      @NonNull TextView imgTagDelayedTitle, @NonNull FrameLayout imgTagUpdateContainer,
      @NonNull TextView imgTagUpdateTitle, @NonNull TextView txtBody, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.content = content;
    this.imgImage = imgImage;
    this.imgTagCancelledContainer = imgTagCancelledContainer;
    this.imgTagCancelledTitle = imgTagCancelledTitle;
    this.imgTagDelayedContainer = imgTagDelayedContainer;
    this.imgTagDelayedTitle = imgTagDelayedTitle;
    this.imgTagUpdateContainer = imgTagUpdateContainer;
    this.imgTagUpdateTitle = imgTagUpdateTitle;
    this.txtBody = txtBody;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent or attachment; the root must be added to a container by the caller.
   */
  @NonNull
  public static FeedCardArtistupdateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedCardArtistupdateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so this call returns the card root that bind expects; the parent,
    // if any, only informs layout params.
    View root = inflater.inflate(R.layout.feed_card_artistupdate, parent, false);
    // addView is called on parent directly, so a true flag requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks each card view beneath rootView by ID and either returns a complete binding or throws
   * for the first one that is absent.
   */
  @NonNull
  public static FeedCardArtistupdateBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out and is reported.
    int id;
    // id is reassigned before each lookup, so after a break it holds the ID that was not found.
    missingId: {
      // The first lookup uses the framework content ID, so a card whose layout lacks it fails
      // here, before any of the tag views are checked.
      id = android.R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.img_image;
      ImageView imgImage = ViewBindings.findChildViewById(rootView, id);
      if (imgImage == null) {
        break missingId;
      }

      id = R.id.img_tag_cancelled_container;
      FrameLayout imgTagCancelledContainer = ViewBindings.findChildViewById(rootView, id);
      if (imgTagCancelledContainer == null) {
        break missingId;
      }

      id = R.id.img_tag_cancelled_title;
      TextView imgTagCancelledTitle = ViewBindings.findChildViewById(rootView, id);
      if (imgTagCancelledTitle == null) {
        break missingId;
      }

      id = R.id.img_tag_delayed_container;
      FrameLayout imgTagDelayedContainer = ViewBindings.findChildViewById(rootView, id);
      if (imgTagDelayedContainer == null) {
        break missingId;
      }

      id = R.id.img_tag_delayed_title;
      TextView imgTagDelayedTitle = ViewBindings.findChildViewById(rootView, id);
      if (imgTagDelayedTitle == null) {
        break missingId;
      }

      id = R.id.img_tag_update_container;
      FrameLayout imgTagUpdateContainer = ViewBindings.findChildViewById(rootView, id);
      if (imgTagUpdateContainer == null) {
        break missingId;
      }

      id = R.id.img_tag_update_title;
      TextView imgTagUpdateTitle = ViewBindings.findChildViewById(rootView, id);
      if (imgTagUpdateTitle == null) {
        break missingId;
      }

      id = R.id.txt_body;
      TextView txtBody = ViewBindings.findChildViewById(rootView, id);
      if (txtBody == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // Reached only if all ten lookups succeeded; the FrameLayout cast is the one remaining way
      // this call can fail.
      return new FeedCardArtistupdateBinding((FrameLayout) rootView, content, imgImage,
          imgTagCancelledContainer, imgTagCancelledTitle, imgTagDelayedContainer, imgTagDelayedTitle,
          imgTagUpdateContainer, imgTagUpdateTitle, txtBody, txtTitle);
    }
    // For example, if the delayed tag's title is absent, the message ends in
    // id/img_tag_delayed_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
