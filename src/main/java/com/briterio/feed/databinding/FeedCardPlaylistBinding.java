/*
 * Gives typed access to the feed_card_playlist layout. inflate creates the layout and hands its
 * root to bind, which looks up the background image and the title by id. A required child that is
 * absent makes bind throw a NullPointerException naming the missing resource, so a layout change
 * fails at bind time rather than on first use.
 */
package com.briterio.feed.databinding;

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

import com.briterio.feed.R;

/**
 * Holds the background image and title of the feed_card_playlist layout.
 */
public final class FeedCardPlaylistBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imgBackground;

  @NonNull
  public final TextView txtTitle;

  private FeedCardPlaylistBinding(@NonNull FrameLayout rootView, @NonNull ImageView imgBackground,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.imgBackground = imgBackground;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FeedCardPlaylistBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, nothing is attached, and the root's layout_ attributes have no parent to be
    // resolved against.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedCardPlaylistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches, so attaching happens only once, below; attachToParent with a
    // null parent throws.
    View root = inflater.inflate(R.layout.feed_card_playlist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedCardPlaylistBinding bind(@NonNull View rootView) {
    int id;
    // The labelled block lets each failed lookup jump past the return while id still holds the
    // missing view's id.
    missingId: {
      id = R.id.img_background;
      ImageView imgBackground = ViewBindings.findChildViewById(rootView, id);
      if (imgBackground == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a FrameLayout.
      return new FeedCardPlaylistBinding((FrameLayout) rootView, imgBackground, txtTitle);
    }
    // getResourceName turns the integer id into a readable name for the error message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
