/*
 * Binds the fullmap_fragment_include_userpoiview layout, whose root is itself a UserPoiView, to
 * typed fields for its delete button, image and two text views. inflate builds the tree and passes
 * it to bind. bind finds five children by id and fails with a NullPointerException naming the
 * first one that is absent. The root is cast rather than looked up, so getRoot and userPoiView
 * return the same object.
 */
package com.briterio.fullmap.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briterio.fullmap.R;
import com.briterio.fullmap.view.UserPoiView;

public final class FullmapFragmentIncludeUserpoiviewBinding implements ViewBinding {
  @NonNull
  private final UserPoiView rootView;

  @NonNull
  public final ImageView btnDelete;

  /**
   * Typed as a plain View, so the layout may use any view class for this container.
   */
  @NonNull
  public final View imgContainer;

  @NonNull
  public final ImageView imgPoi;

  @NonNull
  public final TextView txtBody;

  @NonNull
  public final TextView txtName;

  @NonNull
  public final UserPoiView userPoiView;

  private FullmapFragmentIncludeUserpoiviewBinding(@NonNull UserPoiView rootView,
      @NonNull ImageView btnDelete, @NonNull View imgContainer, @NonNull ImageView imgPoi,
      @NonNull TextView txtBody, @NonNull TextView txtName, @NonNull UserPoiView userPoiView) {
    this.rootView = rootView;
    this.btnDelete = btnDelete;
    this.imgContainer = imgContainer;
    this.imgPoi = imgPoi;
    this.txtBody = txtBody;
    this.txtName = txtName;
    this.userPoiView = userPoiView;
  }

  @Override
  @NonNull
  public UserPoiView getRoot() {
    return rootView;
  }

  @NonNull
  public static FullmapFragmentIncludeUserpoiviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FullmapFragmentIncludeUserpoiviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false makes the call return the UserPoiView root rather than
    // parent. When attachToParent is true, a non-null parent is needed for the manual addView.
    View root = inflater.inflate(R.layout.fullmap_fragment_include_userpoiview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FullmapFragmentIncludeUserpoiviewBinding bind(@NonNull View rootView) {
    // Any missing child view breaks out of the block so its id can be reported.
    int id;
    // id is updated before each lookup, so a break reports the first absent child. For example, a
    // missing img_poi leaves id at R.id.img_poi even if txtBody is missing too.
    missingId: {
      id = R.id.btnDelete;
      ImageView btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.img_container;
      View imgContainer = ViewBindings.findChildViewById(rootView, id);
      if (imgContainer == null) {
        break missingId;
      }

      id = R.id.img_poi;
      ImageView imgPoi = ViewBindings.findChildViewById(rootView, id);
      if (imgPoi == null) {
        break missingId;
      }

      id = R.id.txtBody;
      TextView txtBody = ViewBindings.findChildViewById(rootView, id);
      if (txtBody == null) {
        break missingId;
      }

      id = R.id.txtName;
      TextView txtName = ViewBindings.findChildViewById(rootView, id);
      if (txtName == null) {
        break missingId;
      }

      // The root has no lookup of its own: it is cast directly, so a root of another type throws
      // ClassCastException. This field and rootView end up as one object.
      UserPoiView userPoiView = (UserPoiView) rootView;

      return new FullmapFragmentIncludeUserpoiviewBinding((UserPoiView) rootView, btnDelete,
          imgContainer, imgPoi, txtBody, txtName, userPoiView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
