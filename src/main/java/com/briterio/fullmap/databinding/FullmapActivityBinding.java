/*
 * Holds typed references to the views of the fullmap_activity layout, so callers read fields
 * instead of searching the tree. Both inflate overloads build the view tree and pass it to bind.
 * bind resolves each required child by id and calls the private constructor only once all of them
 * are found, so every field of an instance is set. A missing child stops binding with a
 * NullPointerException that names its id, and a root that is not a FrameLayout fails the cast in
 * bind.
 */
package com.briterio.fullmap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.novemberfive.android.ui.widget.NoveRadioButton;
import co.novemberfive.android.ui.widget.NoveTextView;

import com.briterio.fullmap.R;
import com.briterio.tutorial.view.TutorialView;

public final class FullmapActivityBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView btnFilterCategories;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final NoveRadioButton radioAR;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final NoveRadioButton radioHeatMap;

  @NonNull
  public final NoveRadioButton radioMap;

  @NonNull
  public final NoveRadioButton radioStatic;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TutorialView tutorialView;

  @NonNull
  public final NoveTextView txtToolbarTitle;

  /**
   * Private, so instances come only from bind; the arguments are stored as given, without checks
   * of their own.
   */
  private FullmapActivityBinding(@NonNull FrameLayout rootView, @NonNull ImageView btnFilterCategories,
      @NonNull FrameLayout fragmentContainer, @NonNull NoveRadioButton radioAR,
      @NonNull RadioGroup radioGroup, @NonNull NoveRadioButton radioHeatMap,
      @NonNull NoveRadioButton radioMap, @NonNull NoveRadioButton radioStatic,
      @NonNull Toolbar toolbar, @NonNull TutorialView tutorialView,
      @NonNull NoveTextView txtToolbarTitle) {
    this.rootView = rootView;
    this.btnFilterCategories = btnFilterCategories;
    this.fragmentContainer = fragmentContainer;
    this.radioAR = radioAR;
    this.radioGroup = radioGroup;
    this.radioHeatMap = radioHeatMap;
    this.radioMap = radioMap;
    this.radioStatic = radioStatic;
    this.toolbar = toolbar;
    this.tutorialView = tutorialView;
    this.txtToolbarTitle = txtToolbarTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the view that bind received, typed as FrameLayout, as the top of this binding's
    // hierarchy.
    return rootView;
  }

  @NonNull
  public static FullmapActivityBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no LayoutParams from a container and stays detached until
    // the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FullmapActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so that LayoutInflater returns the layout's own root rather than
    // parent, while parent still supplies LayoutParams. When attachToParent is true the root is
    // added by hand, and parent must then be non-null.
    View root = inflater.inflate(R.layout.fullmap_activity, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FullmapActivityBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block so its id can be reported.
    int id;
    // id is reassigned before each lookup and the lookups run in a fixed order, so after a break
    // id holds the first missing view. For example, if btnFilterCategories is found but
    // fragment_container is not, id equals R.id.fragment_container.
    missingId: {
      id = R.id.btnFilterCategories;
      ImageView btnFilterCategories = ViewBindings.findChildViewById(rootView, id);
      if (btnFilterCategories == null) {
        break missingId;
      }

      id = R.id.fragment_container;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.radioAR;
      NoveRadioButton radioAR = ViewBindings.findChildViewById(rootView, id);
      if (radioAR == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.radioHeatMap;
      NoveRadioButton radioHeatMap = ViewBindings.findChildViewById(rootView, id);
      if (radioHeatMap == null) {
        break missingId;
      }

      id = R.id.radioMap;
      NoveRadioButton radioMap = ViewBindings.findChildViewById(rootView, id);
      if (radioMap == null) {
        break missingId;
      }

      id = R.id.radioStatic;
      NoveRadioButton radioStatic = ViewBindings.findChildViewById(rootView, id);
      if (radioStatic == null) {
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

      id = R.id.txtToolbarTitle;
      NoveTextView txtToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtToolbarTitle == null) {
        break missingId;
      }

      // Reached only when all ten lookups returned a view; the cast requires the layout's root to
      // be a FrameLayout.
      return new FullmapActivityBinding((FrameLayout) rootView, btnFilterCategories,
          fragmentContainer, radioAR, radioGroup, radioHeatMap, radioMap, radioStatic, toolbar,
          tutorialView, txtToolbarTitle);
    }
    // getResourceName turns the numeric id into its package:type/entry name for the message, and
    // throws Resources.NotFoundException if these resources do not know the id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
