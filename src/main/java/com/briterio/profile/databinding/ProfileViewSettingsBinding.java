/*
 * View binding for the profile_view_settings layout. inflate builds the view tree and hands it to
 * bind, which looks up the three required children by id and wraps them together with the root.
 * The profile container is bound in turn as a nested ProfileViewSettingsProfileBinding. When a
 * child is missing, bind names its resource and throws a NullPointerException instead of returning
 * a partial binding.
 */
package com.briterio.profile.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briterio.profile.R;

/**
 * View binding for profile_view_settings: the profile block, the container of the settings
 * sections and the version text under a LinearLayout root.
 */
public final class ProfileViewSettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ProfileViewSettingsProfileBinding profileContainer;

  @NonNull
  public final LinearLayout settingsContainer;

  @NonNull
  public final TextView txtVersionInfo;

  private ProfileViewSettingsBinding(@NonNull LinearLayout rootView,
      @NonNull ProfileViewSettingsProfileBinding profileContainer,
      @NonNull LinearLayout settingsContainer, @NonNull TextView txtVersionInfo) {
    this.rootView = rootView;
    this.profileContainer = profileContainer;
    this.settingsContainer = settingsContainer;
    this.txtVersionInfo = txtVersionInfo;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileViewSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileViewSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false and adds the root afterwards, so the binding's root is
    // the layout root, not the parent; parent must not be null when attachToParent is true.
    View root = inflater.inflate(R.layout.profile_view_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileViewSettingsBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup leaves this labelled block through break, with id still holding the id that
    // failed, so the code after the block can name it.
    missingId: {
      id = R.id.profile_container;
      View profileContainer = ViewBindings.findChildViewById(rootView, id);
      if (profileContainer == null) {
        break missingId;
      }
      // The nested bind checks the profile block's own children before the next lookup runs.
      ProfileViewSettingsProfileBinding binding_profileContainer = ProfileViewSettingsProfileBinding.bind(profileContainer);

      id = R.id.settings_container;
      LinearLayout settingsContainer = ViewBindings.findChildViewById(rootView, id);
      if (settingsContainer == null) {
        break missingId;
      }

      id = R.id.txtVersionInfo;
      TextView txtVersionInfo = ViewBindings.findChildViewById(rootView, id);
      if (txtVersionInfo == null) {
        break missingId;
      }

      // The cast relies on the layout's root being a LinearLayout.
      return new ProfileViewSettingsBinding((LinearLayout) rootView, binding_profileContainer,
          settingsContainer, txtVersionInfo);
    }
    // getResourceName gives the full name in package:type/entry form, e.g. ending in
    // :id/settings_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
