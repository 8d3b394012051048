/*
 * Holds typed references to the views of the card_detail_activity layout, so callers reach them as
 * fields instead of looking each one up by ID. Either inflate overload builds the view tree and
 * passes its root to bind. bind resolves every child view by ID and hands them, with the root, to
 * the private constructor. bind can also be called directly on a tree inflated elsewhere. Each
 * reference is set once and never reassigned, so an instance stays tied to one view tree. If the
 * layout lacks any required ID, bind throws instead of returning a partly filled binding.
 */
package com.briterio.feed.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import co.novemberfive.android.ui.widget.NoveImageView;
import co.novemberfive.android.ui.widget.NoveScrollView;
import co.novemberfive.android.ui.widget.NoveTextView;

import com.briterio.feed.R;
import com.briterio.performers.view.BookmarkPerformanceButton;

public final class CardDetailActivityBinding implements ViewBinding {
  /**
   * Root of the inflated tree, exposed only through getRoot; bind casts the supplied root to
   * FrameLayout, so the layout's top element must be one.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final BookmarkPerformanceButton btnFavorite;

  @NonNull
  public final NoveTextView btnMoreInfo;

  @NonNull
  public final LinearLayout btnMoreInfoContainer;

  @NonNull
  public final TextView cancelDetailSubtitle;

  @NonNull
  public final TextView cancelDetailTitle;

  @NonNull
  public final LinearLayout cancelTitleContainer;

  @NonNull
  public final NoveScrollView container;

  /**
   * Bound through the platform ID android.R.id.content rather than this module's R class, so the
   * layout must give this LinearLayout that framework ID.
   */
  @NonNull
  public final LinearLayout content;

  @NonNull
  public final TextView detailBody;

  @NonNull
  public final FrameLayout detailContainer;

  @NonNull
  public final NoveImageView detailImg;

  @NonNull
  public final TextView detailSubtitle;

  @NonNull
  public final TextView detailTitle;

  @NonNull
  public final ImageView imgImage;

  @NonNull
  public final FrameLayout relatedContainer;

  @NonNull
  public final LinearLayout relatedRootContainer;

  @NonNull
  public final LinearLayout titleContainer;

  @NonNull
  public final ImageView titleImg;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView txtPerformanceinfo;

  @NonNull
  public final TextView txtTitle;

  @NonNull
  public final NoveTextView txtToolbarTitle;

  /**
   * Only bind calls this, and it passes views it has already checked for null, so every public
   * field is non-null for the life of the instance.
   */
  private CardDetailActivityBinding(@NonNull FrameLayout rootView,
      @NonNull BookmarkPerformanceButton btnFavorite, @NonNull NoveTextView btnMoreInfo,
      @NonNull LinearLayout btnMoreInfoContainer, @NonNull TextView cancelDetailSubtitle,
      @NonNull TextView cancelDetailTitle, @NonNull LinearLayout cancelTitleContainer,
      @NonNull NoveScrollView container, @NonNull LinearLayout content,
      @NonNull TextView detailBody, @NonNull FrameLayout detailContainer,
      @NonNull NoveImageView detailImg, @NonNull TextView detailSubtitle,
      @NonNull TextView detailTitle, @NonNull ImageView imgImage,
      @NonNull FrameLayout relatedContainer, @NonNull LinearLayout relatedRootContainer,
      @NonNull LinearLayout titleContainer, @NonNull ImageView titleImg, @NonNull Toolbar toolbar,
      @NonNull TextView txtPerformanceinfo, @NonNull TextView txtTitle,
      @NonNull NoveTextView txtToolbarTitle) {
    this.rootView = rootView;
    this.btnFavorite = btnFavorite;
    this.btnMoreInfo = btnMoreInfo;
    this.btnMoreInfoContainer = btnMoreInfoContainer;
    this.cancelDetailSubtitle = cancelDetailSubtitle;
    this.cancelDetailTitle = cancelDetailTitle;
    this.cancelTitleContainer = cancelTitleContainer;
    this.container = container;
    this.content = content;
    this.detailBody = detailBody;
    this.detailContainer = detailContainer;
    this.detailImg = detailImg;
    this.detailSubtitle = detailSubtitle;
    this.detailTitle = detailTitle;
    this.imgImage = imgImage;
    this.relatedContainer = relatedContainer;
    this.relatedRootContainer = relatedRootContainer;
    this.titleContainer = titleContainer;
    this.titleImg = titleImg;
    this.toolbar = toolbar;
    this.txtPerformanceinfo = txtPerformanceinfo;
    this.txtTitle = txtTitle;
    this.txtToolbarTitle = txtToolbarTitle;
  }

  /**
   * Narrows the ViewBinding return type to FrameLayout, letting callers use FrameLayout methods on
   * the root without a cast.
   */
  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Detached form: delegates with a null parent and no attach, so the inflater has no parent to
   * build layout params from, and the caller must place the returned root itself.
   */
  @NonNull
  public static CardDetailActivityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CardDetailActivityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is passed as false even when attaching is wanted. A given parent still supplies
    // layout params, and the call returns the layout's own root rather than the parent, which is
    // what bind must receive.
    View root = inflater.inflate(R.layout.card_detail_activity, parent, false);
    // Attaching happens by hand after inflation; addView is called on parent directly, so
    // attachToParent true requires a non-null parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Resolves each required view below rootView by ID and builds the binding; it works on any tree
   * inflated from this layout, whoever inflated it.
   */
  @NonNull
  public static CardDetailActivityBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one breaks out and is reported.
    int id;
    // id always holds the ID currently being sought. When a lookup returns null and control breaks
    // out of this labeled block, id still names that view for the error message. Lookups stop at
    // the first miss, so only one missing view is ever reported.
    missingId: {
      id = R.id.btn_favorite;
      BookmarkPerformanceButton btnFavorite = ViewBindings.findChildViewById(rootView, id);
      if (btnFavorite == null) {
        break missingId;
      }

      id = R.id.btn_more_info;
      NoveTextView btnMoreInfo = ViewBindings.findChildViewById(rootView, id);
      if (btnMoreInfo == null) {
        break missingId;
      }

      id = R.id.btn_more_info_container;
      LinearLayout btnMoreInfoContainer = ViewBindings.findChildViewById(rootView, id);
      if (btnMoreInfoContainer == null) {
        break missingId;
      }

      id = R.id.cancel_detail_subtitle;
      TextView cancelDetailSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (cancelDetailSubtitle == null) {
        break missingId;
      }

      id = R.id.cancel_detail_title;
      TextView cancelDetailTitle = ViewBindings.findChildViewById(rootView, id);
      if (cancelDetailTitle == null) {
        break missingId;
      }

      id = R.id.cancel_title_container;
      LinearLayout cancelTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (cancelTitleContainer == null) {
        break missingId;
      }

      id = R.id.container;
      NoveScrollView container = ViewBindings.findChildViewById(rootView, id);
      if (container == null) {
        break missingId;
      }

      // This lookup uses the framework ID. If it fails, the reported name comes from the android
      // package rather than this module's.
      id = android.R.id.content;
      LinearLayout content = ViewBindings.findChildViewById(rootView, id);
      if (content == null) {
        break missingId;
      }

      id = R.id.detail_body;
      TextView detailBody = ViewBindings.findChildViewById(rootView, id);
      if (detailBody == null) {
        break missingId;
      }

      id = R.id.detail_container;
      FrameLayout detailContainer = ViewBindings.findChildViewById(rootView, id);
      if (detailContainer == null) {
        break missingId;
      }

      id = R.id.detail_img;
      NoveImageView detailImg = ViewBindings.findChildViewById(rootView, id);
      if (detailImg == null) {
        break missingId;
      }

      id = R.id.detail_subtitle;
      TextView detailSubtitle = ViewBindings.findChildViewById(rootView, id);
      if (detailSubtitle == null) {
        break missingId;
      }

      id = R.id.detail_title;
      TextView detailTitle = ViewBindings.findChildViewById(rootView, id);
      if (detailTitle == null) {
        break missingId;
      }

      id = R.id.img_image;
      ImageView imgImage = ViewBindings.findChildViewById(rootView, id);
      if (imgImage == null) {
        break missingId;
      }

      id = R.id.related_container;
      FrameLayout relatedContainer = ViewBindings.findChildViewById(rootView, id);
      if (relatedContainer == null) {
        break missingId;
      }

      id = R.id.related_root_container;
      LinearLayout relatedRootContainer = ViewBindings.findChildViewById(rootView, id);
      if (relatedRootContainer == null) {
        break missingId;
      }

      id = R.id.title_container;
      LinearLayout titleContainer = ViewBindings.findChildViewById(rootView, id);
      if (titleContainer == null) {
        break missingId;
      }

      id = R.id.title_img;
      ImageView titleImg = ViewBindings.findChildViewById(rootView, id);
      if (titleImg == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.txt_performanceinfo;
      TextView txtPerformanceinfo = ViewBindings.findChildViewById(rootView, id);
      if (txtPerformanceinfo == null) {
        break missingId;
      }

      id = R.id.txt_title;
      TextView txtTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtTitle == null) {
        break missingId;
      }

      id = R.id.txt_toolbar_title;
      NoveTextView txtToolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (txtToolbarTitle == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The FrameLayout cast throws ClassCastException
      // for any other root type, which is a separate failure from the missing-view path below.
      return new CardDetailActivityBinding((FrameLayout) rootView, btnFavorite, btnMoreInfo,
          btnMoreInfoContainer, cancelDetailSubtitle, cancelDetailTitle, cancelTitleContainer,
          container, content, detailBody, detailContainer, detailImg, detailSubtitle, detailTitle,
          imgImage, relatedContainer, relatedRootContainer, titleContainer, titleImg, toolbar,
          txtPerformanceinfo, txtTitle, txtToolbarTitle);
    }
    // getResourceName returns the full package:type/entry form. For example, if detail_body is
    // absent, the message ends in id/detail_body.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view ends binding with an exception rather than a null return, so no caller ever
    // holds a binding with an unset field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
