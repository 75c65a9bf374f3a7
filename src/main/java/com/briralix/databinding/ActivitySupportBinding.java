/*
 * Binds the children of the activity_support layout, including a TabLayout and a ViewPager, to
 * final public fields of one object. inflate builds the tree and passes its root to bind, which
 * checks every required child and calls the private constructor only when all are found. Nothing
 * here links the tabs to the pager or sets listeners; callers do that through the fields after
 * binding.
 */
package com.briralix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.briralix.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.tabs.TabLayout;

public final class ActivitySupportBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Looked up first in bind, so its absence is reported ahead of any other missing view.
   */
  @NonNull
  public final MaterialButton createTicket;

  @NonNull
  public final ImageButton imageButtonBack;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final TextView textViewTitleZoneDetails;

  /**
   * A nested ConstraintLayout, separate from rootView; bind casts only the root, while this one is
   * typed by the generic lookup, which throws ClassCastException if the view found is of another
   * class.
   */
  @NonNull
  public final ConstraintLayout titleLL;

  @NonNull
  public final ViewPager viewPager;

  private ActivitySupportBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton createTicket, @NonNull ImageButton imageButtonBack,
      @NonNull TabLayout tabs, @NonNull TextView textViewTitleZoneDetails,
      @NonNull ConstraintLayout titleLL, @NonNull ViewPager viewPager) {
    this.rootView = rootView;
    this.createTicket = createTicket;
    this.imageButtonBack = imageButtonBack;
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

  /**
   * Delegates to the three-argument overload with no parent and no attaching, so the root's layout
   * attributes have no parent to build layout parameters from.
   */
  @NonNull
  public static ActivitySupportBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySupportBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, inflate returns the layout's root, not parent; that root is what
    // bind casts to ConstraintLayout.
    View root = inflater.inflate(R.layout.activity_support, parent, false);
    // parent must be non-null when attachToParent is true, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySupportBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by name.
    int id;
    missingId: {
      // Most ids here come from com.briralix.business.R. Matching is by integer value, so each must
      // equal the id in the inflated layout, or bind throws for it.
      id = com.briralix.business.R.id.create_ticket;
      MaterialButton createTicket = ViewBindings.findChildViewById(rootView, id);
      if (createTicket == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.imageButton_back;
      ImageButton imageButtonBack = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonBack == null) {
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

      // Unlike its neighbours, this id is read from com.briralix.R. Moving the view's id to the
      // other set without changing this line makes the lookup return null.
      id = R.id.titleLL;
      ConstraintLayout titleLL = ViewBindings.findChildViewById(rootView, id);
      if (titleLL == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      // Reached only after all six lookups succeed; a root that is not a ConstraintLayout still
      // fails here with ClassCastException.
      return new ActivitySupportBinding((ConstraintLayout) rootView, createTicket, imageButtonBack,
          tabs, textViewTitleZoneDetails, titleLL, viewPager);
    }
    // Example: if tabs is missing, id holds the business.R tabs id, and the message carries that
    // id's resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
