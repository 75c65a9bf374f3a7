/*
 * Binds the main-screen layout, whose root is a DrawerLayout, to its action bar, tabs, view pager,
 * map fragment container, notification drawer and warning-message views. inflate loads the layout
 * and passes its root to bind. bind looks up seventeen children in a fixed order and fills the
 * drawerLayout field from the root itself, because a child lookup does not match the root. When a
 * lookup finds nothing, bind throws a NullPointerException naming that id, and no binding exists.
 * The rootView and drawerLayout fields therefore always hold the same object.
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
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager.widget.ViewPager;

import com.briralix.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;

public final class ActivityMainScreenBinding implements ViewBinding {
  /**
   * Private and returned through getRoot as a DrawerLayout, the same object as the public
   * drawerLayout field.
   */
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final ConstraintLayout actionBar;

  /**
   * Not a child view: this is rootView cast once in bind, kept public so callers can open or close
   * the drawer without calling getRoot.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  @NonNull
  public final MaterialButton fixProblemBtn;

  /**
   * Only the container view is bound here; any fragment hosted in it is reached through a fragment
   * manager, not this field.
   */
  @NonNull
  public final FragmentContainerView fragmentMapContainerView;

  @NonNull
  public final ImageView imageLogo;

  @NonNull
  public final ConstraintLayout mainConstraint;

  @NonNull
  public final ImageButton menuBtn;

  @NonNull
  public final ImageView menuBtnIndicator;

  @NonNull
  public final TextView newNotificationsBadge;

  /**
   * A NavigationView bound from com.briralix.R, while the button and badge near it come from
   * com.briralix.business.R; both sets must resolve in this tree.
   */
  @NonNull
  public final NavigationView notifications;

  @NonNull
  public final ImageButton notificationsBtn;

  @NonNull
  public final TabLayout tabs;

  @NonNull
  public final ConstraintLayout topPart;

  @NonNull
  public final ViewPager viewPager;

  @NonNull
  public final ConstraintLayout warningMessageContainer;

  @NonNull
  public final ImageView warningMessageImage;

  @NonNull
  public final TextView warningMessageText;

  /**
   * Private, so an instance only exists after bind has found every view and checked the root type.
   */
  private ActivityMainScreenBinding(@NonNull DrawerLayout rootView,
      @NonNull ConstraintLayout actionBar, @NonNull DrawerLayout drawerLayout,
      @NonNull MaterialButton fixProblemBtn, @NonNull FragmentContainerView fragmentMapContainerView,
      @NonNull ImageView imageLogo, @NonNull ConstraintLayout mainConstraint,
      @NonNull ImageButton menuBtn, @NonNull ImageView menuBtnIndicator,
      @NonNull TextView newNotificationsBadge, @NonNull NavigationView notifications,
      @NonNull ImageButton notificationsBtn, @NonNull TabLayout tabs,
      @NonNull ConstraintLayout topPart, @NonNull ViewPager viewPager,
      @NonNull ConstraintLayout warningMessageContainer, @NonNull ImageView warningMessageImage,
      @NonNull TextView warningMessageText) {
    this.rootView = rootView;
    this.actionBar = actionBar;
    this.drawerLayout = drawerLayout;
    this.fixProblemBtn = fixProblemBtn;
    this.fragmentMapContainerView = fragmentMapContainerView;
    this.imageLogo = imageLogo;
    this.mainConstraint = mainConstraint;
    this.menuBtn = menuBtn;
    this.menuBtnIndicator = menuBtnIndicator;
    this.newNotificationsBadge = newNotificationsBadge;
    this.notifications = notifications;
    this.notificationsBtn = notificationsBtn;
    this.tabs = tabs;
    this.topPart = topPart;
    this.viewPager = viewPager;
    this.warningMessageContainer = warningMessageContainer;
    this.warningMessageImage = warningMessageImage;
    this.warningMessageText = warningMessageText;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainScreenBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent, so nothing is attached and no parent layout params are applied.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the DrawerLayout as the returned view, which bind requires for its casts. An
    // attach requested by the caller is done by hand afterwards.
    View root = inflater.inflate(R.layout.activity_main_screen, parent, false);
    // Attaching needs a non-null parent; with null, addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Throws NullPointerException naming only the first missing id in lookup order. Ids are drawn
   * from both com.briralix.R and com.briralix.business.R.
   */
  @NonNull
  public static ActivityMainScreenBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      // Lookup order matters only for errors: when several ids are absent, the earliest one here
      // is the one reported.
      id = R.id.action_bar;
      ConstraintLayout actionBar = ViewBindings.findChildViewById(rootView, id);
      if (actionBar == null) {
        break missingId;
      }

      // findChildViewById searches only below the root, so the drawer cannot be found by id.
      // Casting the root here throws ClassCastException if the layout root is not a DrawerLayout,
      // even before the later lookups run.
      DrawerLayout drawerLayout = (DrawerLayout) rootView;

      id = com.briralix.business.R.id.fixProblemBtn;
      MaterialButton fixProblemBtn = ViewBindings.findChildViewById(rootView, id);
      if (fixProblemBtn == null) {
        break missingId;
      }

      id = R.id.fragment_map_container_view;
      FragmentContainerView fragmentMapContainerView = ViewBindings.findChildViewById(rootView, id);
      if (fragmentMapContainerView == null) {
        break missingId;
      }

      id = R.id.image_logo;
      ImageView imageLogo = ViewBindings.findChildViewById(rootView, id);
      if (imageLogo == null) {
        break missingId;
      }

      id = R.id.main_constraint;
      ConstraintLayout mainConstraint = ViewBindings.findChildViewById(rootView, id);
      if (mainConstraint == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.menu_btn;
      ImageButton menuBtn = ViewBindings.findChildViewById(rootView, id);
      if (menuBtn == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.menu_btn_indicator;
      ImageView menuBtnIndicator = ViewBindings.findChildViewById(rootView, id);
      if (menuBtnIndicator == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.new_notifications_badge;
      TextView newNotificationsBadge = ViewBindings.findChildViewById(rootView, id);
      if (newNotificationsBadge == null) {
        break missingId;
      }

      id = R.id.notifications;
      NavigationView notifications = ViewBindings.findChildViewById(rootView, id);
      if (notifications == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.notifications_btn;
      ImageButton notificationsBtn = ViewBindings.findChildViewById(rootView, id);
      if (notificationsBtn == null) {
        break missingId;
      }

      // TabLayout and ViewPager are bound independently. bind does not connect them, so any
      // syncing between them is done elsewhere.
      id = com.briralix.business.R.id.tabs;
      TabLayout tabs = ViewBindings.findChildViewById(rootView, id);
      if (tabs == null) {
        break missingId;
      }

      id = R.id.top_part;
      ConstraintLayout topPart = ViewBindings.findChildViewById(rootView, id);
      if (topPart == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.view_pager;
      ViewPager viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.warning_message_container;
      ConstraintLayout warningMessageContainer = ViewBindings.findChildViewById(rootView, id);
      if (warningMessageContainer == null) {
        break missingId;
      }

      id = R.id.warning_message_image;
      ImageView warningMessageImage = ViewBindings.findChildViewById(rootView, id);
      if (warningMessageImage == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.warning_message_text;
      TextView warningMessageText = ViewBindings.findChildViewById(rootView, id);
      if (warningMessageText == null) {
        break missingId;
      }

      // The root is cast again for the rootView argument. This is the same object already held in
      // drawerLayout, so the two fields refer to one view.
      return new ActivityMainScreenBinding((DrawerLayout) rootView, actionBar, drawerLayout,
          fixProblemBtn, fragmentMapContainerView, imageLogo, mainConstraint, menuBtn,
          menuBtnIndicator, newNotificationsBadge, notifications, notificationsBtn, tabs, topPart,
          viewPager, warningMessageContainer, warningMessageImage, warningMessageText);
    }
    // Reached only by a break. For example, if tabs is absent, the ten lookups from action_bar to
    // notifications_btn succeed. id still holds the tabs id, so the message ends with a name of
    // the form package:id/tabs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
