/*
 * Binds the views of the performers_fragment_artist layout to typed, non-null fields. inflate
 * inflates the layout, adds it to the parent only if asked, and hands the root to bind. bind looks
 * up each required child by id in a fixed order and wraps the view_artist child in its own
 * PerformersViewArtistBinding. The first missing id stops the search, and bind then throws a
 * NullPointerException naming it.
 */
package com.briterio.performers.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.novemberfive.android.ui.widget.NoveScrollView;
import co.novemberfive.android.ui.widget.NoveTextView;

import com.briterio.base.view.TagsFlowLayout;
import com.briterio.performers.R;
import com.briterio.performers.view.FavoriteArtistButton;
import com.briterio.webview.view.RichTextWebView;
import com.google.android.flexbox.FlexboxLayout;

public final class PerformersFragmentArtistBinding implements ViewBinding {
  /**
   * The inflated layout root, returned by getRoot.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout bioContainer;

  @NonNull
  public final FavoriteArtistButton btnFavorite;

  @NonNull
  public final NoveScrollView container;

  @NonNull
  public final FrameLayout favoritesWidget;

  @NonNull
  public final LinearLayout performanceItemsContainer;

  @NonNull
  public final FlexboxLayout socialContainer;

  @NonNull
  public final TagsFlowLayout tagsFlowLayout;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final NoveTextView txtToolbarTitle;

  /**
   * A nested binding for the included artist view rather than a plain View.
   */
  @NonNull
  public final PerformersViewArtistBinding viewArtist;

  @NonNull
  public final RichTextWebView webViewBiography;

  private PerformersFragmentArtistBinding(@NonNull FrameLayout rootView,
      @NonNull LinearLayout bioContainer, @NonNull FavoriteArtistButton btnFavorite,
      @NonNull NoveScrollView container, @NonNull FrameLayout favoritesWidget,
      @NonNull LinearLayout performanceItemsContainer, @NonNull FlexboxLayout socialContainer,
      @NonNull TagsFlowLayout tagsFlowLayout, @NonNull Toolbar toolbar,
      @NonNull NoveTextView txtToolbarTitle, @NonNull PerformersViewArtistBinding viewArtist,
      @NonNull RichTextWebView webViewBiography) {
    this.rootView = rootView;
    this.bioContainer = bioContainer;
    this.btnFavorite = btnFavorite;
    this.container = container;
    this.favoritesWidget = favoritesWidget;
    this.performanceItemsContainer = performanceItemsContainer;
    this.socialContainer = socialContainer;
    this.tagsFlowLayout = tagsFlowLayout;
    this.toolbar = toolbar;
    this.txtToolbarTitle = txtToolbarTitle;
    this.viewArtist = viewArtist;
    this.webViewBiography = webViewBiography;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static PerformersFragmentArtistBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PerformersFragmentArtistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing the parent lets the inflater apply its layout params, while false defers attaching
    // to the addView below; a true attachToParent therefore needs a non-null parent.
    View root = inflater.inflate(R.layout.performers_fragment_artist, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PerformersFragmentArtistBinding bind(@NonNull View rootView) {
    // Breaks out with the id of the first missing view.
    int id;
    // Each failed lookup breaks out of this labelled block with id still holding the view that was
    // missing, so the code after the block only runs on failure.
    missingId: {
      id = R.id.bio_container;
      LinearLayout bioContainer = ViewBindings.findChildViewById(rootView, id);
      if (bioContainer == null) {
        break missingId;
      }

      id = R.id.btn_favorite;
      FavoriteArtistButton btnFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnFavorite == null) {
        break missingId;
      }

      id = R.id.container;
      NoveScrollView container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      id = R.id.favorites_widget;
      FrameLayout favoritesWidget = ViewBindings.findChildViewById(rootView, id);
      if (favoritesWidget == null) {
        break missingId;
      }

      id = R.id.performanceItemsContainer;
      LinearLayout performanceItemsContainer = ViewBindings.findChildViewById(rootView, id);
      if (performanceItemsContainer == null) {
        break missingId;
      }

      id = R.id.social_container;
      FlexboxLayout socialContainer = ViewBindings.findChildViewById(rootView, id);
      if (socialContainer == null) {
        break missingId;
      }

      id = R.id.tagsFlowLayout;
      TagsFlowLayout tagsFlowLayout = ViewBindings.findChildViewById(rootView, id);
      if (tagsFlowLayout == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txt_toolbar_title;
      NoveTextView txtToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtToolbarTitle == null) {
        break missingId;
      }

      id = R.id.view_artist;
      View viewArtist = ViewBindings.findChildViewById(rootView, id);
      if (viewArtist == null) {
        break missingId;
      }
      // The nested bind checks its own views and can throw its own missing-view exception before
      // webViewBiography is looked up.
      PerformersViewArtistBinding binding_viewArtist = PerformersViewArtistBinding.bind(viewArtist);

      id = R.id.webViewBiography;
      RichTextWebView webViewBiography = ViewBindings.findChildViewById(rootView, id);
      if (webViewBiography == null) {
        break missingId;
      }

      // The root is cast to FrameLayout, so the layout's root element must be a FrameLayout.
      return new PerformersFragmentArtistBinding((FrameLayout) rootView, bioContainer, btnFavorite,
          container, favoritesWidget, performanceItemsContainer, socialContainer, tagsFlowLayout,
          toolbar, txtToolbarTitle, binding_viewArtist, webViewBiography);
    }
    // getResourceName turns the numeric id into its readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
