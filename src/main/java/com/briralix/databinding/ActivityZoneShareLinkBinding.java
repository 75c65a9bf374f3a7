/*
 * Binds the views of the activity_zone_share_link layout, whose root is a ScrollView, to typed
 * final fields. A caller either calls inflate, which builds the view tree and hands its root to
 * bind, or calls bind on a tree that already exists. bind searches for each required child by id
 * in a fixed order. It builds the binding only when all twenty-one are found; otherwise it throws,
 * naming the first absent view. The instance holds nothing but these view references, and they
 * never change after construction.
 */
package com.briralix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briralix.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

/**
 * The private constructor leaves bind as the only way to create an instance, so every public field
 * refers to a view that was actually found in the tree.
 */
public final class ActivityZoneShareLinkBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;
    @NonNull
    public final TextView approveLabel;
    @NonNull
    public final ImageView approveLabelImg;
    @NonNull
    public final LinearLayout controls;
    @NonNull
    public final ImageButton copyLinkBtn;
    @NonNull
    public final MaterialButton copySendBtn;
    @NonNull
    public final ImageButton imageButtonBack;
    @NonNull
    public final ImageView imageCategory;
    @NonNull
    public final TextView linkLabel;
    @NonNull
    public final TextView linkToShare;
    @NonNull
    public final LinearLayout llSwitchApprove;
    @NonNull
    public final ConstraintLayout loadingOverlay;
    @NonNull
    public final ConstraintLayout notifyLayout;
    @NonNull
    public final ImageView qrCode;
    @NonNull
    public final TextView qrCodeLabel;
    @NonNull
    public final MaterialButton revokeBtn;
    @NonNull
    public final SwitchMaterial switchAsAdmin;
    @NonNull
    public final SwitchMaterial switchManualApprove;
    @NonNull
    public final TextView textViewAsAdmin;
    @NonNull
    public final TextView textViewGlobalSharing;
    @NonNull
    public final TextView textViewTitleZoneDetails;
    @NonNull
    public final ConstraintLayout titleLL;

    /**
     * Only copies references; all checking has already happened in bind, which is why every
     * parameter is marked non-null.
     */
    private ActivityZoneShareLinkBinding(@NonNull ScrollView rootView, @NonNull TextView approveLabel,
        @NonNull ImageView approveLabelImg, @NonNull LinearLayout controls, @NonNull ImageButton copyLinkBtn,
        @NonNull MaterialButton copySendBtn, @NonNull ImageButton imageButtonBack,
        @NonNull ImageView imageCategory, @NonNull TextView linkLabel, @NonNull TextView linkToShare,
        @NonNull LinearLayout llSwitchApprove, @NonNull ConstraintLayout loadingOverlay,
        @NonNull ConstraintLayout notifyLayout, @NonNull ImageView qrCode, @NonNull TextView qrCodeLabel,
        @NonNull MaterialButton revokeBtn, @NonNull SwitchMaterial switchAsAdmin,
        @NonNull SwitchMaterial switchManualApprove, @NonNull TextView textViewAsAdmin,
        @NonNull TextView textViewGlobalSharing, @NonNull TextView textViewTitleZoneDetails,
        @NonNull ConstraintLayout titleLL) {
        this.rootView = rootView;
        this.approveLabel = approveLabel;
        this.approveLabelImg = approveLabelImg;
        this.controls = controls;
        this.copyLinkBtn = copyLinkBtn;
        this.copySendBtn = copySendBtn;
        this.imageButtonBack = imageButtonBack;
        this.imageCategory = imageCategory;
        this.linkLabel = linkLabel;
        this.linkToShare = linkToShare;
        this.llSwitchApprove = llSwitchApprove;
        this.loadingOverlay = loadingOverlay;
        this.notifyLayout = notifyLayout;
        this.qrCode = qrCode;
        this.qrCodeLabel = qrCodeLabel;
        this.revokeBtn = revokeBtn;
        this.switchAsAdmin = switchAsAdmin;
        this.switchManualApprove = switchManualApprove;
        this.textViewAsAdmin = textViewAsAdmin;
        this.textViewGlobalSharing = textViewGlobalSharing;
        this.textViewTitleZoneDetails = textViewTitleZoneDetails;
        this.titleLL = titleLL;
    }

@NonNull
@Override
public ScrollView getRoot() {
    return rootView;
}

@NonNull
public static ActivityZoneShareLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
}

@NonNull
public static ActivityZoneShareLinkBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false regardless of attachToParent lets parent serve only to create layout params
    // for root. With true, inflate would return parent instead of the layout's root, and bind
    // would search and cast the wrong view.
    View root = inflater.inflate(R.layout.activity_zone_share_link, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it without
    // a check.
    if (attachToParent) {
        parent.addView(root);
    }
    // bind runs after any attachment, so a missing view still throws even though the root has
    // already been added to parent.
    return bind(root);
}

@NonNull
public static ActivityZoneShareLinkBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the constant in id before searching, so after any break id names the view
    // that was missing. For example, if link_label were absent, the seven lookups before it
    // succeed, id becomes R.id.link_label, and the search returns null. Control then jumps past
    // the constructor call to the error path with that id.
    missingId: {
      id = R.id.approve_label;
      // findChildViewById returns null rather than throwing when no view below rootView has the
      // id, so these null checks are the only failure signal.
      TextView approveLabel = ViewBindings.findChildViewById(rootView, id);
      if (approveLabel == null) {
        break missingId;
      }

      id = R.id.approve_label_img;
      ImageView approveLabelImg = ViewBindings.findChildViewById(rootView, id);
      if (approveLabelImg == null) {
        break missingId;
      }

      id = R.id.controls;
      LinearLayout controls = ViewBindings.findChildViewById(rootView, id);
      if (controls == null) {
        break missingId;
      }

      // Several ids are read through com.briralix.business.R rather than this module's R. The
      // lookup only succeeds if the constant equals the id the layout actually assigned.
      id = com.briralix.business.R.id.copy_link_btn;
      ImageButton copyLinkBtn = ViewBindings.findChildViewById(rootView, id);
      if (copyLinkBtn == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.copy_send_btn;
      MaterialButton copySendBtn = ViewBindings.findChildViewById(rootView, id);
      if (copySendBtn == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.imageButton_back;
      ImageButton imageButtonBack = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonBack == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.image_category;
      ImageView imageCategory = ViewBindings.findChildViewById(rootView, id);
      if (imageCategory == null) {
        break missingId;
      }

      id = R.id.link_label;
      TextView linkLabel = ViewBindings.findChildViewById(rootView, id);
      if (linkLabel == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.link_to_share;
      TextView linkToShare = ViewBindings.findChildViewById(rootView, id);
      if (linkToShare == null) {
        break missingId;
      }

      id = R.id.ll_switch_approve;
      LinearLayout llSwitchApprove = ViewBindings.findChildViewById(rootView, id);
      if (llSwitchApprove == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.loadingOverlay;
      ConstraintLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.notify_layout;
      ConstraintLayout notifyLayout = ViewBindings.findChildViewById(rootView, id);
      if (notifyLayout == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.qr_code;
      ImageView qrCode = ViewBindings.findChildViewById(rootView, id);
      if (qrCode == null) {
        break missingId;
      }

      id = R.id.qr_code_label;
      TextView qrCodeLabel = ViewBindings.findChildViewById(rootView, id);
      if (qrCodeLabel == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.revoke_btn;
      MaterialButton revokeBtn = ViewBindings.findChildViewById(rootView, id);
      if (revokeBtn == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.switch_as_admin;
      SwitchMaterial switchAsAdmin = ViewBindings.findChildViewById(rootView, id);
      if (switchAsAdmin == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.switch_manual_approve;
      SwitchMaterial switchManualApprove = ViewBindings.findChildViewById(rootView, id);
      if (switchManualApprove == null) {
        break missingId;
      }

      id = R.id.textView_as_admin;
      TextView textViewAsAdmin = ViewBindings.findChildViewById(rootView, id);
      if (textViewAsAdmin == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.textView_global_sharing;
      TextView textViewGlobalSharing = ViewBindings.findChildViewById(rootView, id);
      if (textViewGlobalSharing == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.textView_titleZoneDetails;
      TextView textViewTitleZoneDetails = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitleZoneDetails == null) {
        break missingId;
      }

      id = R.id.titleLL;
      // titleLL is checked last, so its absence is reported only when every earlier view is
      // present.
      ConstraintLayout titleLL = ViewBindings.findChildViewById(rootView, id);
      if (titleLL == null) {
        break missingId;
      }

      // Reached only when all twenty-one lookups returned views; the cast throws
      // ClassCastException if the root passed in is not a ScrollView.
      return new ActivityZoneShareLinkBinding((ScrollView) rootView, approveLabel, approveLabelImg,
          controls, copyLinkBtn, copySendBtn, imageButtonBack, imageCategory, linkLabel,
          linkToShare, llSwitchApprove, loadingOverlay, notifyLayout, qrCode, qrCodeLabel,
          revokeBtn, switchAsAdmin, switchManualApprove, textViewAsAdmin, textViewGlobalSharing,
          textViewTitleZoneDetails, titleLL);
    }
    // getResourceName turns the numeric id into its full package:type/entry name, so the message
    // tells which view the layout lacks.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means bind never returns a binding with null fields.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
