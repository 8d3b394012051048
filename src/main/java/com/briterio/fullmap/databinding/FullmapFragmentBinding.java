/*
 * Holds typed references to the views of the fullmap_fragment layout: the map, its buttons, the
 * category filter overlay, the point-of-interest panel and a tutorial overlay. The inflate
 * overloads build the tree and hand it to bind. bind looks up thirteen children by id in a fixed
 * order and builds an instance only when every one is found. Otherwise it throws a
 * NullPointerException naming the first missing id. The root must be a ConstraintLayout, because
 * bind casts it to that type.
 */
package com.briterio.fullmap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.novemberfive.android.mobileservices.map.mapview.view.MSMapView;

import com.briterio.base.view.TagsFlowLayout;
import com.briterio.fullmap.R;
import com.briterio.fullmap.view.CategoryFilterView;
import com.briterio.fullmap.view.ToggleScrollView;
import com.briterio.tutorial.view.TutorialView;
import com.briterio.webview.view.RichTextWebView;

/**
 * Each public field is the camel-case form of the id bind looks it up by, such as poi_btn_more to
 * poiBtnMore and map_fragment to mapFragment. Renaming an id in the layout therefore means
 * changing both the lookup and the field.
 */
public final class FullmapFragmentBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ToggleScrollView bodyScrollView;

  @NonNull
  public final ImageView btnAddPin;

  @NonNull
  public final ImageView btnLocateMe;

  @NonNull
  public final FrameLayout categoriesOverlay;

  @NonNull
  public final CategoryFilterView filterCategoriesView;

  @NonNull
  public final Guideline guidelineTop;

  @NonNull
  public final MSMapView mapFragment;

  @NonNull
  public final ImageView poiBtnMore;

  @NonNull
  public final FrameLayout poiContainer;

  @NonNull
  public final LinearLayout poiContentContainer;

  @NonNull
  public final TagsFlowLayout tagsFlowLayout;

  @NonNull
  public final TutorialView tutorialView;

  @NonNull
  public final RichTextWebView webviewDetail;

  /**
   * Private, so every instance comes from bind after all thirteen arguments have passed a null
   * check. The references are stored without any further checks.
   */
  private FullmapFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ToggleScrollView bodyScrollView, @NonNull ImageView btnAddPin,
      @NonNull ImageView btnLocateMe, @NonNull FrameLayout categoriesOverlay,
      @NonNull CategoryFilterView filterCategoriesView, @NonNull Guideline guidelineTop,
      @NonNull MSMapView mapFragment, @NonNull ImageView poiBtnMore,
      @NonNull FrameLayout poiContainer, @NonNull LinearLayout poiContentContainer,
      @NonNull TagsFlowLayout tagsFlowLayout, @NonNull TutorialView tutorialView,
      @NonNull RichTextWebView webviewDetail) {
    this.rootView = rootView;
    this.bodyScrollView = bodyScrollView;
    this.btnAddPin = btnAddPin;
    this.btnLocateMe = btnLocateMe;
    this.categoriesOverlay = categoriesOverlay;
    this.filterCategoriesView = filterCategoriesView;
    this.guidelineTop = guidelineTop;
    this.mapFragment = mapFragment;
    this.poiBtnMore = poiBtnMore;
    this.poiContainer = poiContainer;
    this.poiContentContainer = poiContentContainer;
    this.tagsFlowLayout = tagsFlowLayout;
    this.tutorialView = tutorialView;
    this.webviewDetail = webviewDetail;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Returns the ConstraintLayout given to bind, which is the parent of everything this binding
    // exposes.
    return rootView;
  }

  @NonNull
  public static FullmapFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root receives no container LayoutParams and is not attached to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FullmapFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the call returns the layout root itself rather than parent,
    // though parent still shapes the LayoutParams. Attaching happens here only on request, and in
    // that case parent must be non-null.
    View root = inflater.inflate(R.layout.fullmap_fragment, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FullmapFragmentBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block so its id can be reported.
    int id;
    // Because id is set just before each lookup, a break leaves id on the first child that was not
    // found. If, say, every view up to guidelineTop exists but map_fragment does not, id equals
    // R.id.map_fragment and that name goes into the exception.
    missingId: {
      id = R.id.bodyScrollView;
      // ViewBindings.findChildViewById searches below rootView, not rootView itself, and the
      // result is assigned to the declared type. A view with a matching id but a different class
      // fails here with a ClassCastException.
      ToggleScrollView bodyScrollView = ViewBindings.findChildViewById(rootView, id);
      if (bodyScrollView == null) {
        break missingId;
      }

      id = R.id.btnAddPin;
      ImageView btnAddPin = ViewBindings.findChildViewById(rootView, id);
      if (btnAddPin == null) {
        break missingId;
      }

      id = R.id.btnLocateMe;
      ImageView btnLocateMe = ViewBindings.findChildViewById(rootView, id);
      if (btnLocateMe == null) {
        break missingId;
      }

      id = R.id.categoriesOverlay;
      FrameLayout categoriesOverlay = ViewBindings.findChildViewById(rootView, id);
      if (categoriesOverlay == null) {
        break missingId;
      }

      id = R.id.filterCategoriesView;
      CategoryFilterView filterCategoriesView = ViewBindings.findChildViewById(rootView, id);
      if (filterCategoriesView == null) {
        break missingId;
      }

      id = R.id.guidelineTop;
      Guideline guidelineTop = ViewBindings.findChildViewById(rootView, id);
      if (guidelineTop == null) {
        break missingId;
      }

      id = R.id.map_fragment;
      MSMapView mapFragment = ViewBindings.findChildViewById(rootView, id);
      if (mapFragment == null) {
        break missingId;
      }

      id = R.id.poi_btn_more;
      ImageView poiBtnMore = ViewBindings.findChildViewById(rootView, id);
      if (poiBtnMore == null) {
        break missingId;
      }

      id = R.id.poi_container;
      FrameLayout poiContainer = ViewBindings.findChildViewById(rootView, id);
      if (poiContainer == null) {
        break missingId;
      }

      id = R.id.poi_content_container;
      LinearLayout poiContentContainer = ViewBindings.findChildViewById(rootView, id);
      if (poiContentContainer == null) {
        break missingId;
      }

      id = R.id.tagsFlowLayout;
      TagsFlowLayout tagsFlowLayout = ViewBindings.findChildViewById(rootView, id);
      if (tagsFlowLayout == null) {
        break missingId;
      }

      id = R.id.tutorialView;
      TutorialView tutorialView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialView == null) {
        break missingId;
      }

      id = R.id.webviewDetail;
      RichTextWebView webviewDetail = ViewBindings.findChildViewById(rootView, id);
      if (webviewDetail == null) {
        break missingId;
      }

      // Reached only after all thirteen lookups have returned a view. A root that is not a
      // ConstraintLayout throws ClassCastException here rather than the missing-view exception.
      return new FullmapFragmentBinding((ConstraintLayout) rootView, bodyScrollView, btnAddPin,
          btnLocateMe, categoriesOverlay, filterCategoriesView, guidelineTop, mapFragment,
          poiBtnMore, poiContainer, poiContentContainer, tagsFlowLayout, tutorialView,
          webviewDetail);
    }
    // The resource name, in package:type/entry form, makes the message readable. An id these
    // resources do not define makes getResourceName throw Resources.NotFoundException instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
