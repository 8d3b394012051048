/*
 * Holds typed references to the views of the profile_view_settings_profile layout, so callers need
 * no lookups by id. inflate creates the layout, optionally adds it to a parent, and hands the root
 * to bind. bind finds each required child by id and builds the binding, or throws an exception
 * naming the first id it could not find.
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
 * View binding for profile_view_settings_profile: the signed-in user's title, description and edit
 * button under a LinearLayout root that is itself profile_container.
 */
public final class ProfileViewSettingsProfileBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final View btnEdit;

  @NonNull
  public final TextView btnEditTitle;

  @NonNull
  public final LinearLayout profileContainer;

  @NonNull
  public final TextView txtDescription;

  @NonNull
  public final TextView txtTitle;

  private ProfileViewSettingsProfileBinding(@NonNull LinearLayout rootView, @NonNull View btnEdit,
      @NonNull TextView btnEditTitle, @NonNull LinearLayout profileContainer,
      @NonNull TextView txtDescription, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.btnEdit = btnEdit;
    this.btnEditTitle = btnEditTitle;
    this.profileContainer = profileContainer;
    this.txtDescription = txtDescription;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ProfileViewSettingsProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached
    // anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ProfileViewSettingsProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated with attachToRoot false and then added by hand. This way the
    // result is the layout's own root rather than the parent, while a non-null parent still
    // supplies the layout params.
    View root = inflater.inflate(R.layout.profile_view_settings_profile, parent, false);
    // attachToParent true needs a non-null parent; with a null parent, the addView call throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ProfileViewSettingsProfileBinding bind(@NonNull View rootView) {
    // Holds the id of the most recent lookup, so after a break it names the view that was not
    // found.
    int id;
    missingId: {
      id = R.id.btnEdit;
      View btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btnEditTitle;
      TextView btnEditTitle = ViewBindings.findChildViewById(rootView, id);
      if (btnEditTitle == null) {
        break missingId;
      }

      // No lookup is done here: the root itself is cast. A root that is not a LinearLayout fails
      // with ClassCastException, not with the missing-id exception below.
      LinearLayout profileContainer = (LinearLayout) rootView;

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

      return new ProfileViewSettingsProfileBinding((LinearLayout) rootView, btnEdit, btnEditTitle,
          profileContainer, txtDescription, txtTitle);
    }
    // getResourceName returns the full package:type/entry name, which goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
