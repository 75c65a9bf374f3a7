/*
 * Gives typed access to the views of the activity_settings layout through final public fields
 * filled once by the private constructor. Every instance comes from bind, called either directly
 * on an existing tree or through the inflate overloads, which inflate the layout and hand its root
 * to bind. bind takes each child out by id, drawing ids from two generated resource classes,
 * com.briralix.R and com.briralix.business.R. It throws naming the first view it cannot find, so
 * no instance exists with a null field. getRoot returns the top-level ConstraintLayout for use as
 * a content view.
 */
package com.briralix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briralix.R;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class ActivitySettingsBinding implements ViewBinding {
  /**
   * Top of the bound tree, kept apart from the children so getRoot can return it with its
   * ConstraintLayout type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView batteryLabel;

  /**
   * Bound with the business.R id imageButton_back, the same id that ActivitySupportBinding uses
   * for its field of this name.
   */
  @NonNull
  public final ImageButton imageButtonBack;

  @NonNull
  public final TextView languageLabel;

  /**
   * The three radio buttons are each bound separately by their business.R ids; nothing in this
   * class groups them or ties them to the matching text and image fields.
   */
  @NonNull
  public final MaterialRadioButton radioButtonDark;

  @NonNull
  public final MaterialRadioButton radioButtonDefault;

  @NonNull
  public final MaterialRadioButton radioButtonWhite;

  @NonNull
  public final TextView sharingTitle;

  @NonNull
  public final Spinner spinnerLanguage;

  /**
   * A LinearLayout bound by its com.briralix.R id, while the switch field that follows it uses a
   * business.R id; both must be present for bind to succeed.
   */
  @NonNull
  public final LinearLayout switchBatteryLayout;

  @NonNull
  public final SwitchMaterial switchBatteryOptimization;

  @NonNull
  public final SwitchMaterial switchGlobalSharing;

  @NonNull
  public final LinearLayout switchLayout;

  @NonNull
  public final TextView textDark;

  @NonNull
  public final TextView textDefault;

  @NonNull
  public final TextView textViewBatteryOptimization;

  @NonNull
  public final TextView textViewGlobalSharing;

  /**
   * Comes from business.R, whereas titleLL below uses com.briralix.R; ActivitySupportBinding mixes
   * its ids the same way for these two fields.
   */
  @NonNull
  public final TextView textViewTitleZoneDetails;

  @NonNull
  public final TextView textWhite;

  @NonNull
  public final ImageView themeDarkImg;

  @NonNull
  public final ImageView themeDefaultImg;

  @NonNull
  public final TextView themeTitle;

  @NonNull
  public final ImageView themeWhiteImg;

  /**
   * A nested ConstraintLayout found below the root, distinct from rootView even though both share
   * a type.
   */
  @NonNull
  public final ConstraintLayout titleLL;

  /**
   * Private, so bind is the only way an instance is made; it stores the arguments as given and
   * relies on bind having checked each one against null.
   */
  private ActivitySettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView batteryLabel, @NonNull ImageButton imageButtonBack,
      @NonNull TextView languageLabel, @NonNull MaterialRadioButton radioButtonDark,
      @NonNull MaterialRadioButton radioButtonDefault,
      @NonNull MaterialRadioButton radioButtonWhite, @NonNull TextView sharingTitle,
      @NonNull Spinner spinnerLanguage, @NonNull LinearLayout switchBatteryLayout,
      @NonNull SwitchMaterial switchBatteryOptimization,
      @NonNull SwitchMaterial switchGlobalSharing, @NonNull LinearLayout switchLayout,
      @NonNull TextView textDark, @NonNull TextView textDefault,
      @NonNull TextView textViewBatteryOptimization, @NonNull TextView textViewGlobalSharing,
      @NonNull TextView textViewTitleZoneDetails, @NonNull TextView textWhite,
      @NonNull ImageView themeDarkImg, @NonNull ImageView themeDefaultImg,
      @NonNull TextView themeTitle, @NonNull ImageView themeWhiteImg,
      @NonNull ConstraintLayout titleLL) {
    this.rootView = rootView;
    this.batteryLabel = batteryLabel;
    this.imageButtonBack = imageButtonBack;
    this.languageLabel = languageLabel;
    this.radioButtonDark = radioButtonDark;
    this.radioButtonDefault = radioButtonDefault;
    this.radioButtonWhite = radioButtonWhite;
    this.sharingTitle = sharingTitle;
    this.spinnerLanguage = spinnerLanguage;
    this.switchBatteryLayout = switchBatteryLayout;
    this.switchBatteryOptimization = switchBatteryOptimization;
    this.switchGlobalSharing = switchGlobalSharing;
    this.switchLayout = switchLayout;
    this.textDark = textDark;
    this.textDefault = textDefault;
    this.textViewBatteryOptimization = textViewBatteryOptimization;
    this.textViewGlobalSharing = textViewGlobalSharing;
    this.textViewTitleZoneDetails = textViewTitleZoneDetails;
    this.textWhite = textWhite;
    this.themeDarkImg = themeDarkImg;
    this.themeDefaultImg = themeDefaultImg;
    this.themeTitle = themeTitle;
    this.themeWhiteImg = themeWhiteImg;
    this.titleLL = titleLL;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false): the tree is built detached and without a parent
   * to supply its root's layout parameters.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false makes the inflater return the layout's own root
    // rather than parent, which bind needs because it casts that root to ConstraintLayout.
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    // A true flag requires a non-null parent; a null parent here throws NullPointerException from
    // addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Each required view is looked up in turn; the first missing one is reported by name.
    int id;
    // A break out of this block skips the return and lands on the throw below, with id still
    // holding the id of the lookup that failed; a full run returns from inside.
    missingId: {
      // Lookups follow field order, not layout order, and that order decides which id is reported:
      // with both switch_layout and text_white absent, the message names switch_layout.
      id = R.id.battery_label;
      TextView batteryLabel = ViewBindings.findChildViewById(rootView, id);
      if (batteryLabel == null) {
        break missingId;
      }

      // Ids drawn from com.briralix.business.R are matched by integer value against the inflated
      // layout. If they differ from the ids the layout uses, the lookup returns null and bind
      // throws for that view.
      id = com.briralix.business.R.id.imageButton_back;
      ImageButton imageButtonBack = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonBack == null) {
        break missingId;
      }

      id = R.id.language_label;
      TextView languageLabel = ViewBindings.findChildViewById(rootView, id);
      if (languageLabel == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.radioButton_dark;
      MaterialRadioButton radioButtonDark = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonDark == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.radioButton_default;
      MaterialRadioButton radioButtonDefault = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonDefault == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.radioButton_white;
      MaterialRadioButton radioButtonWhite = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonWhite == null) {
        break missingId;
      }

      id = R.id.sharing_title;
      TextView sharingTitle = ViewBindings.findChildViewById(rootView, id);
      if (sharingTitle == null) {
        break missingId;
      }

      // The Spinner is only located here; this binding sets no adapter or selection on it.
      id = com.briralix.business.R.id.spinnerLanguage;
      Spinner spinnerLanguage = ViewBindings.findChildViewById(rootView, id);
      if (spinnerLanguage == null) {
        break missingId;
      }

      id = R.id.switch_battery_layout;
      LinearLayout switchBatteryLayout = ViewBindings.findChildViewById(rootView, id);
      if (switchBatteryLayout == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.switch_battery_optimization;
      SwitchMaterial switchBatteryOptimization = ViewBindings.findChildViewById(rootView, id);
      if (switchBatteryOptimization == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.switch_global_sharing;
      SwitchMaterial switchGlobalSharing = ViewBindings.findChildViewById(rootView, id);
      if (switchGlobalSharing == null) {
        break missingId;
      }

      id = R.id.switch_layout;
      LinearLayout switchLayout = ViewBindings.findChildViewById(rootView, id);
      if (switchLayout == null) {
        break missingId;
      }

      id = R.id.text_dark;
      TextView textDark = ViewBindings.findChildViewById(rootView, id);
      if (textDark == null) {
        break missingId;
      }

      id = R.id.text_default;
      TextView textDefault = ViewBindings.findChildViewById(rootView, id);
      if (textDefault == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.textView_battery_optimization;
      TextView textViewBatteryOptimization = ViewBindings.findChildViewById(rootView, id);
      if (textViewBatteryOptimization == null) {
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

      id = R.id.text_white;
      TextView textWhite = ViewBindings.findChildViewById(rootView, id);
      if (textWhite == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.theme_dark_img;
      ImageView themeDarkImg = ViewBindings.findChildViewById(rootView, id);
      if (themeDarkImg == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.theme_default_img;
      ImageView themeDefaultImg = ViewBindings.findChildViewById(rootView, id);
      if (themeDefaultImg == null) {
        break missingId;
      }

      id = R.id.theme_title;
      TextView themeTitle = ViewBindings.findChildViewById(rootView, id);
      if (themeTitle == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.theme_white_img;
      ImageView themeWhiteImg = ViewBindings.findChildViewById(rootView, id);
      if (themeWhiteImg == null) {
        break missingId;
      }

      // As the last lookup, titleLL is reported only when all the views before it were found.
      id = R.id.titleLL;
      ConstraintLayout titleLL = ViewBindings.findChildViewById(rootView, id);
      if (titleLL == null) {
        break missingId;
      }

      // The cast succeeds only when rootView is a ConstraintLayout; any other root throws
      // ClassCastException even though all children were found.
      return new ActivitySettingsBinding((ConstraintLayout) rootView, batteryLabel, imageButtonBack,
          languageLabel, radioButtonDark, radioButtonDefault, radioButtonWhite, sharingTitle,
          spinnerLanguage, switchBatteryLayout, switchBatteryOptimization, switchGlobalSharing,
          switchLayout, textDark, textDefault, textViewBatteryOptimization, textViewGlobalSharing,
          textViewTitleZoneDetails, textWhite, themeDarkImg, themeDefaultImg, themeTitle,
          themeWhiteImg, titleLL);
    }
    // getResourceName maps the failed id back to its package:type/entry name; an id unknown to
    // these resources makes it throw Resources.NotFoundException instead of producing the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix plus that name, for example ending in id/battery_label when
    // the first lookup failed; it is raised as a NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
