/*
 * Gives typed access to the views of the feed_fragment layout. inflate builds the layout without
 * attaching it, adds it to the parent if asked, and hands the root to bind. bind looks up each
 * required child by ID in a fixed order and stops at the first one that is absent. It then throws
 * a NullPointerException that carries that ID's resource name. The root itself is cast rather than
 * looked up, and it fills both rootView and coordinatorLayout.
 */
package com.briterio.feed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import co.novemberfive.android.ui.widget.NoveImageView;
import co.novemberfive.android.ui.widget.NoveTextView;

import com.briterio.feed.R;
import com.briterio.feed.view.FeedActionButton;
import com.briterio.feed.view.FeedListView;
import com.briterio.tutorial.view.IndicatorView;
import com.briterio.tutorial.view.TutorialView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;

/**
 * Instances come only from bind, because the constructor is private. Every field is final and
 * non-null once construction succeeds.
 */
public final class FeedFragmentBinding implements ViewBinding {
  /**
   * This is the same object as the public coordinatorLayout field, because bind passes the cast
   * root for both.
   */
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  @SuppressWarnings("NullableProblems")
  public final AppBarLayout appBarLayout;

  @NonNull
  @SuppressWarnings("NullableProblems")
  public final FeedActionButton btnAction1;

  @NonNull
  @SuppressWarnings("NullableProblems")
  public final FeedActionButton btnAction2;

  @NonNull
  @SuppressWarnings("NullableProblems")
  public final IndicatorView carouselPageIndicator;

  @NonNull
  @SuppressWarnings("NullableProblems")
  public final CollapsingToolbarLayout collapsingToolbarLayout;

  @NonNull
  @SuppressWarnings("NullableProblems")
  public final CoordinatorLayout coordinatorLayout;

  @NonNull
  @SuppressWarnings("NullableProblems")
  public final ViewPager2 feedCarousel;

  @NonNull
  @SuppressWarnings("NullableProblems")
  public final FeedListView feedlist;

  @NonNull
  @SuppressWarnings("NullableProblems")
  public final ImageView imgBgFeed;

  @NonNull
  @SuppressWarnings("NullableProblems")
  public final NoveImageView imgLogo;

  @NonNull
  @SuppressWarnings("NullableProblems")
  public final SwipeRefreshLayout swiperefresh;

  @NonNull
  @SuppressWarnings("NullableProblems")
  public final Toolbar toolbar;

  @NonNull
  @SuppressWarnings("NullableProblems")
  public final TutorialView tutorialView;

  @NonNull
  @SuppressWarnings("NullableProblems")
  public final NoveTextView txtToolbarTitle;

  /**
   * Only stores references and checks nothing. bind has already confirmed that each argument was
   * found before it calls this.
   */
  private FeedFragmentBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull FeedActionButton btnAction1,
      @NonNull FeedActionButton btnAction2, @NonNull IndicatorView carouselPageIndicator,
      @NonNull CollapsingToolbarLayout collapsingToolbarLayout,
      @NonNull CoordinatorLayout coordinatorLayout, @NonNull ViewPager2 feedCarousel,
      @NonNull FeedListView feedlist, @NonNull ImageView imgBgFeed,
      @NonNull NoveImageView imgLogo, @NonNull SwipeRefreshLayout swiperefresh,
      @NonNull Toolbar toolbar, @NonNull TutorialView tutorialView,
      @NonNull NoveTextView txtToolbarTitle) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnAction1 = btnAction1;
    this.btnAction2 = btnAction2;
    this.carouselPageIndicator = carouselPageIndicator;
    this.collapsingToolbarLayout = collapsingToolbarLayout;
    this.coordinatorLayout = coordinatorLayout;
    this.feedCarousel = feedCarousel;
    this.feedlist = feedlist;
    this.imgBgFeed = imgBgFeed;
    this.imgLogo = imgLogo;
    this.swiperefresh = swiperefresh;
    this.toolbar = toolbar;
    this.tutorialView = tutorialView;
    this.txtToolbarTitle = txtToolbarTitle;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    // Returns the top-level view of the inflated layout, which is the view a host places on
    // screen.
    return rootView;
  }

  @NonNull
  public static FeedFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent, so the inflater creates no layout parameters for the root from its
    // XML layout attributes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FeedFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, because inflate with attach true returns the parent instead of
    // the layout root, and bind needs the root. Attaching happens explicitly below.
    View root = inflater.inflate(R.layout.feed_fragment, parent, false);
    if (attachToParent) {
      // When attachToParent is true, parent must be non-null, since addView is called on it.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FeedFragmentBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so after a break it names exactly the view that was
    // missing.
    int id;
    // Any failed lookup breaks out of this labelled block to the throw below. Only a run in which
    // every lookup succeeds reaches the return.
    missingId: {
      id = R.id.appBarLayout;
      // ViewBindings.findChildViewById searches the descendants of rootView and returns null when
      // the ID is not found.
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btn_action_1;
      FeedActionButton btnAction1 = ViewBindings.findChildViewById(rootView, id);
      if (btnAction1 == null) {
        break missingId;
      }

      id = R.id.btn_action_2;
      FeedActionButton btnAction2 = ViewBindings.findChildViewById(rootView, id);
      if (btnAction2 == null) {
        break missingId;
      }

      id = R.id.carousel_page_indicator;
      IndicatorView carouselPageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (carouselPageIndicator == null) {
        break missingId;
      }

      id = R.id.collapsingToolbarLayout;
      CollapsingToolbarLayout collapsingToolbarLayout = ViewBindings.findChildViewById(rootView, id);
      if (collapsingToolbarLayout == null) {
        break missingId;
      }

      // The root is cast, not looked up. A root of another type fails here with a
      // ClassCastException rather than with the missing-view error.
      CoordinatorLayout coordinatorLayout = (CoordinatorLayout) rootView;

      id = R.id.feed_carousel;
      ViewPager2 feedCarousel = ViewBindings.findChildViewById(rootView, id);
      if (feedCarousel == null) {
        break missingId;
      }

      id = R.id.feedlist;
      FeedListView feedlist = ViewBindings.findChildViewById(rootView, id);
      if (feedlist == null) {
        break missingId;
      }

      id = R.id.img_bg_feed;
      ImageView imgBgFeed = ViewBindings.findChildViewById(rootView, id);
      if (imgBgFeed == null) {
        break missingId;
      }

      id = R.id.img_logo;
      NoveImageView imgLogo = ViewBindings.findChildViewById(rootView, id);
      if (imgLogo == null) {
        break missingId;
      }

      id = R.id.swiperefresh;
      SwipeRefreshLayout swiperefresh = ViewBindings.findChildViewById(rootView, id);
      if (swiperefresh == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tutorialView;
      TutorialView tutorialView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialView == null) {
        break missingId;
      }

      id = R.id.txt_toolbar_title;
      NoveTextView txtToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtToolbarTitle == null) {
        break missingId;
      }

      // The same cast root is passed as both rootView and coordinatorLayout.
      return new FeedFragmentBinding((CoordinatorLayout) rootView, appBarLayout, btnAction1,
          btnAction2, carouselPageIndicator, collapsingToolbarLayout, coordinatorLayout, feedCarousel,
          feedlist, imgBgFeed, imgLogo, swiperefresh, toolbar, tutorialView, txtToolbarTitle);
    }
    // getResourceName turns the numeric ID into its package:type/entry form. For example, a break
    // at txt_toolbar_title yields a message ending in id/txt_toolbar_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
