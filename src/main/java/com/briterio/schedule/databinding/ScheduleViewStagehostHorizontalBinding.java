/*
 * Binds a stage host view of the horizontal schedule. bind finds the required image and title
 * children by id, in that order, and wraps them around the root cast to StageHostView. If a child
 * is missing, it throws NullPointerException naming that child's resource, so a binding with a
 * null view is never returned.
 */
package com.briterio.schedule.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briterio.schedule.R;
import com.briterio.schedule.view.scheduleview.StageHostView;

/**
 * Binds schedule_view_stagehost_horizontal, where the root itself is a StageHostView.
 */
public final class ScheduleViewStagehostHorizontalBinding implements ViewBinding {
  @NonNull
  private final StageHostView rootView;

  @NonNull
  public final ImageView imgStageHost;

  @NonNull
  public final TextView txtTitle;

  private ScheduleViewStagehostHorizontalBinding(@NonNull StageHostView rootView,
      @NonNull ImageView imgStageHost, @NonNull TextView txtTitle) {
    this.rootView = rootView;
    this.imgStageHost = imgStageHost;
    this.txtTitle = txtTitle;
  }

  @Override
  @NonNull
  public StageHostView getRoot() {
    return rootView;
  }

  @NonNull
  public static ScheduleViewStagehostHorizontalBinding bind(@NonNull View rootView) {
    int id;
    // id is updated before each lookup, so the error after a break names the view not found. A
    // missing image is reported before the title is even checked.
    missingId: {
      id = R.id.img_stage_host;
      ImageView imgStageHost = ViewBindings.findChildViewById(rootView, id);
      if (imgStageHost == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      // The root must be a StageHostView; otherwise this cast throws ClassCastException after both
      // lookups succeed.
      return new ScheduleViewStagehostHorizontalBinding((StageHostView) rootView, imgStageHost, txtTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
