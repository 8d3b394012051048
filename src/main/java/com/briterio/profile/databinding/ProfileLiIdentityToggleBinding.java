/*
 * Typed holder for the views of the profile_li_identity_toggle list-item layout, whose root is an
 * IdentityProviderToggleLayout holding a switch, a description and a title. Inflating goes through
 * bind, which looks up the three required children in order. It returns the holder, or throws
 * naming the first view it could not find.
 */
package com.briterio.profile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briterio.profile.R;
import com.briterio.profile.view.IdentityProviderToggleLayout;

public final class ProfileLiIdentityToggleBinding implements ViewBinding {
  @NonNull
  private final IdentityProviderToggleLayout rootView;

  @NonNull
  public final SwitchCompat btnToggle;

  @NonNull
  public final TextView txtDescription;

  @NonNull
  public final TextView txtTitle;

  private ProfileLiIdentityToggleBinding(@NonNull IdentityProviderToggleLayout rootView,
      @NonNull SwitchCompat btnToggle, @NonNull TextView txtDescription,
      @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnToggle = btnToggle;
    this.txtDescription = txtDescription;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public IdentityProviderToggleLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileLiIdentityToggleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileLiIdentityToggleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with attachToRoot false so the parent only supplies layout parameters; the root is
    // added afterwards when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.profile_li_identity_toggle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileLiIdentityToggleBinding bind(@NonNull View rootView) {
    int id;
    // The lookups run switch, description, title; id always holds the id being looked up, so after
    // a break it names the view that was missing.
    missingId: {
      id = R.id.btnToggle;
      SwitchCompat btnToggle = ViewBindings.findChildViewById(rootView, id);
      if (btnToggle == null) {
        break missingId;
      }

      id = R.id.txtDescription;
      TextView txtDescription = ViewBindings.findChildViewById(rootView, id);
      if (txtDescription == null) {
        break missingId;
      }

      id = R.id.txtTitle;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The root view itself must be an IdentityProviderToggleLayout, or the cast fails.
      return new ProfileLiIdentityToggleBinding((IdentityProviderToggleLayout) rootView, btnToggle,
          txtDescription, txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
