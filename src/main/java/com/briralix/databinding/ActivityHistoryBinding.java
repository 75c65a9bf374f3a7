/*
 * Binds the activity_history layout to seven typed views, including a TabLayout and a
 * NonSwipeableViewPager, so callers read them as fields. inflate creates the layout and hands its
 * root to bind. bind resolves each id in order and builds the binding only when all are present.
 * Otherwise it throws, naming the first id not found.
 */
package com.briralix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briralix.R;
import com.briralix.ui.common.NonSwipeableViewPager;
import com.google.android.material.tabs.TabLayout;

public final class ActivityHistoryBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton imageButtonBack;

  @NonNull
  public final ImageView imageCategory;

  @NonNull
  public final ImageButton menuBtn;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final TextView textViewTitleZoneDetails;

  @NonNull
  public final ConstraintLayout titleLL;

  /**
   * Typed as NonSwipeableViewPager, so bind accepts only a view of that class under view_pager;
   * any other class there fails the cast on assignment.
   */
  @NonNull
  public final NonSwipeableViewPager viewPager;

  private ActivityHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton imageButtonBack, @NonNull ImageView imageCategory,
      @NonNull ImageButton menuBtn, @NonNull TabLayout tabs,
      @NonNull TextView textViewTitleZoneDetails, @NonNull ConstraintLayout titleLL,
      @NonNull NonSwipeableViewPager viewPager) {
    this.rootView = rootView;
    this.imageButtonBack = imageButtonBack;
    this.imageCategory = imageCategory;
    this.menuBtn = menuBtn;
    this.tabs = tabs;
    this.textViewTitleZoneDetails = textViewTitleZoneDetails;
    this.titleLL = titleLL;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated without attaching so the returned view is the layout root itself; parent, when
    // given, only supplies layout parameters.
    View root = inflater.inflate(R.layout.activity_history, parent, false);
    // Requires a non-null parent when true; the view is added before bind runs, so it stays
    // attached even if bind then throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHistoryBinding bind(@NonNull View rootView) {
    // Stops at the first missing view and reports its resource name.
    int id;
    // Each lookup sets id before searching, so a break leaves id equal to the constant of the
    // first view not found below the root.
    missingId: {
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

      id = com.briralix.business.R.id.menu_btn;
      ImageButton menuBtn = ViewBindings.findChildViewById(rootView, id);
      if (menuBtn == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.textView_titleZoneDetails;
      TextView textViewTitleZoneDetails = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitleZoneDetails == null) {
        break missingId;
      }

      // titleLL comes from com.briralix.R while the other ids here use com.briralix.business.R;
      // the lookup succeeds only if that constant equals the id the view carries in the inflated
      // layout.
      id = R.id.titleLL;
      ConstraintLayout titleLL = ViewBindings.findChildViewById(rootView, id);
      if (titleLL == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.view_pager;
      NonSwipeableViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Requires a ConstraintLayout root; since the constructor is private, this is the only place
      // an instance is made, so every field is non-null.
      return new ActivityHistoryBinding((ConstraintLayout) rootView, imageButtonBack, imageCategory,
          menuBtn, tabs, textViewTitleZoneDetails, titleLL, viewPager);
    }
    // For example, if tabs is absent, id holds the tabs constant and the message ends with its
    // full resource name; an id unknown to the resources makes getResourceName throw instead.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
