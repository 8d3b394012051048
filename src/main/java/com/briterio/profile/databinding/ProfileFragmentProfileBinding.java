/*
 * Typed holder for the views of the profile_fragment_profile layout: a root LinearLayout with a
 * pager, a tab layout and a tutorial view. The inflate methods inflate the layout and pass its
 * root to bind. bind finds each required child by id and either returns a holder or throws naming
 * the first missing view.
 */
package com.briterio.profile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.briterio.base.view.BriterioTabLayout;
import com.briterio.profile.R;
import com.briterio.tutorial.view.TutorialView;

public final class ProfileFragmentProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ViewPager pager;

  @NonNull
  public final BriterioTabLayout tabs;

  @NonNull
  public final TutorialView tutorialView;

  private ProfileFragmentProfileBinding(@NonNull LinearLayout rootView, @NonNull ViewPager pager,
      @NonNull BriterioTabLayout tabs, @NonNull TutorialView tutorialView) {
    this.rootView = rootView;
    this.pager = pager;
    this.tabs = tabs;
    this.tutorialView = tutorialView;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileFragmentProfileBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileFragmentProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so that bind can check the root first; when attachToParent is
    // true the parent must be non-null and the root is added by hand.
    View root = inflater.inflate(R.layout.profile_fragment_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileFragmentProfileBinding bind(@NonNull View rootView) {
    int id;
    // Each id is stored before its lookup, so a break leaves id set to the missing view; a missing
    // tabs view, for example, throws with the resource name of R.id.tabs.
    missingId: {
      id = R.id.pager;
      ViewPager pager = ViewBindings.findChildViewById(rootView, id);
      if (pager == null) {
        break missingId;
      }

      id = R.id.tabs;
      BriterioTabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.tutorialView;
      TutorialView tutorialView = ViewBindings.findChildViewById(rootView, id);
      if (tutorialView == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of any other type fails with a cast exception.
      return new ProfileFragmentProfileBinding((LinearLayout) rootView, pager, tabs, tutorialView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
