/*
 * Binds the activity_zone_settings layout by inflating it, then looking up twenty-five required
 * child views by id and holding them in final public fields, with the root ConstraintLayout
 * exposed through getRoot. Both inflate overloads delegate to bind, which alone calls the private
 * constructor, so an instance exists only when every view was found. The ids come from three R
 * classes: com.briralix.business.R for most views, com.briralix.R for the layout itself,
 * mainDescriptionLayout and titleLL, and com.anychart.R for message. A missing view makes bind
 * throw, naming the first absent id in lookup order.
 */
package com.briralix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briralix.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

public final class ActivityZoneSettingsBinding implements ViewBinding {
  /**
   * The same object passed to bind, narrowed to ConstraintLayout; getRoot hands it back unchanged.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton buttonEdit;

  @NonNull
  public final MaterialButton buttonEnd;

  @NonNull
  public final LinearLayout byPlaceholder;

  @NonNull
  public final LinearLayout controlButtons;

  @NonNull
  public final TextView descrHint;

  @NonNull
  public final TextView descriptionValue;

  @NonNull
  public final ImageButton imageButtonBack;

  @NonNull
  public final ImageView imageCategory;

  @NonNull
  public final ImageView imageViewZonePicture;

  @NonNull
  public final ConstraintLayout loadingOverlay;

  @NonNull
  public final ConstraintLayout mainDescriptionLayout;

  /**
   * Its id is looked up through com.anychart.R, so the layout's view must carry the integer that
   * class holds.
   */
  @NonNull
  public final TextView message;

  @NonNull
  public final ConstraintLayout messageContainer;

  @NonNull
  public final Button messageOkBtn;

  @NonNull
  public final LinearLayout notificationsLayout;

  @NonNull
  public final LinearLayout notifyLayout;

  /**
   * The three radio buttons are separate fields. The binding does not link their checked states;
   * any exclusivity between them depends on the layout, not on this class.
   */
  @NonNull
  public final RadioButton radioButtonAll;

  @NonNull
  public final RadioButton radioButtonCreator;

  @NonNull
  public final RadioButton radioButtonNobody;

  @NonNull
  public final ImageButton showOnMapBtn;

  /**
   * Two independent switches; the binding reads or sets neither of them.
   */
  @NonNull
  public final SwitchMaterial switchZoneNotifications;

  @NonNull
  public final SwitchMaterial switchZoneNotificationsMyself;

  @NonNull
  public final TextView textViewTitleZoneDetails;

  @NonNull
  public final ConstraintLayout titleLL;

  @NonNull
  public final LinearLayout zoneBillingProblemsLayout;

  /**
   * Parameter order must match the argument list at the end of bind. Every argument is a view
   * already checked for null.
   */
  private ActivityZoneSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton buttonEdit, @NonNull MaterialButton buttonEnd,
      @NonNull LinearLayout byPlaceholder, @NonNull LinearLayout controlButtons,
      @NonNull TextView descrHint, @NonNull TextView descriptionValue,
      @NonNull ImageButton imageButtonBack, @NonNull ImageView imageCategory,
      @NonNull ImageView imageViewZonePicture, @NonNull ConstraintLayout loadingOverlay,
      @NonNull ConstraintLayout mainDescriptionLayout, @NonNull TextView message,
      @NonNull ConstraintLayout messageContainer, @NonNull Button messageOkBtn,
      @NonNull LinearLayout notificationsLayout, @NonNull LinearLayout notifyLayout,
      @NonNull RadioButton radioButtonAll, @NonNull RadioButton radioButtonCreator,
      @NonNull RadioButton radioButtonNobody, @NonNull ImageButton showOnMapBtn,
      @NonNull SwitchMaterial switchZoneNotifications,
      @NonNull SwitchMaterial switchZoneNotificationsMyself,
      @NonNull TextView textViewTitleZoneDetails, @NonNull ConstraintLayout titleLL,
      @NonNull LinearLayout zoneBillingProblemsLayout) {
    this.rootView = rootView;
    this.buttonEdit = buttonEdit;
    this.buttonEnd = buttonEnd;
    this.byPlaceholder = byPlaceholder;
    this.controlButtons = controlButtons;
    this.descrHint = descrHint;
    this.descriptionValue = descriptionValue;
    this.imageButtonBack = imageButtonBack;
    this.imageCategory = imageCategory;
    this.imageViewZonePicture = imageViewZonePicture;
    this.loadingOverlay = loadingOverlay;
    this.mainDescriptionLayout = mainDescriptionLayout;
    this.message = message;
    this.messageContainer = messageContainer;
    this.messageOkBtn = messageOkBtn;
    this.notificationsLayout = notificationsLayout;
    this.notifyLayout = notifyLayout;
    this.radioButtonAll = radioButtonAll;
    this.radioButtonCreator = radioButtonCreator;
    this.radioButtonNobody = radioButtonNobody;
    this.showOnMapBtn = showOnMapBtn;
    this.switchZoneNotifications = switchZoneNotifications;
    this.switchZoneNotificationsMyself = switchZoneNotificationsMyself;
    this.textViewTitleZoneDetails = textViewTitleZoneDetails;
    this.titleLL = titleLL;
    this.zoneBillingProblemsLayout = zoneBillingProblemsLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityZoneSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless variant: no layout params come from a parent and nothing is attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityZoneSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false builds the root's layout params for that parent
    // without attaching it. An attached inflate would return the parent, which bind could not cast
    // or search as the root.
    View root = inflater.inflate(R.layout.activity_zone_settings, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true; with a null parent this throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityZoneSettingsBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource id.
    int id;
    // All twenty-five lookups must succeed before the constructor runs. The block is left at the
    // first failure with id still set to the failing lookup's id.
    missingId: {
      id = com.briralix.business.R.id.button_edit;
      MaterialButton buttonEdit = ViewBindings.findChildViewById(rootView, id);
      if (buttonEdit == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.button_end;
      MaterialButton buttonEnd = ViewBindings.findChildViewById(rootView, id);
      if (buttonEnd == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.by_placeholder;
      LinearLayout byPlaceholder = ViewBindings.findChildViewById(rootView, id);
      if (byPlaceholder == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.control_buttons;
      LinearLayout controlButtons = ViewBindings.findChildViewById(rootView, id);
      if (controlButtons == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.descr_hint;
      TextView descrHint = ViewBindings.findChildViewById(rootView, id);
      if (descrHint == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.description_value;
      TextView descriptionValue = ViewBindings.findChildViewById(rootView, id);
      if (descriptionValue == null) {
        break missingId;
      }

      // imageButton_back, image_category, loadingOverlay and textView_titleZoneDetails use the
      // same ids as in ActivityZoneOnMapBinding, as does titleLL. Because the search is limited to
      // rootView's subtree, each binding finds only its own layout's views.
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

      id = com.briralix.business.R.id.imageView_zonePicture;
      ImageView imageViewZonePicture = ViewBindings.findChildViewById(rootView, id);
      if (imageViewZonePicture == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.loadingOverlay;
      ConstraintLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      // This id and titleLL come from com.briralix.R, while most others come from
      // com.briralix.business.R. Each must match the id the layout actually declares.
      id = R.id.main_description_layout;
      ConstraintLayout mainDescriptionLayout = ViewBindings.findChildViewById(rootView, id);
      if (mainDescriptionLayout == null) {
        break missingId;
      }

      // This lookup uses a third R class, com.anychart.R, unlike the business and app ids around
      // it. Reordering or renaming ids here changes which view is bound, not just which one is
      // reported missing.
      id = com.anychart.R.id.message;
      TextView message = ViewBindings.findChildViewById(rootView, id);
      if (message == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.message_container;
      ConstraintLayout messageContainer = ViewBindings.findChildViewById(rootView, id);
      if (messageContainer == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.message_ok_btn;
      Button messageOkBtn = ViewBindings.findChildViewById(rootView, id);
      if (messageOkBtn == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.notifications_layout;
      LinearLayout notificationsLayout = ViewBindings.findChildViewById(rootView, id);
      if (notificationsLayout == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.notify_layout;
      LinearLayout notifyLayout = ViewBindings.findChildViewById(rootView, id);
      if (notifyLayout == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.radioButton_all;
      RadioButton radioButtonAll = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonAll == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.radioButton_creator;
      RadioButton radioButtonCreator = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonCreator == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.radioButton_nobody;
      RadioButton radioButtonNobody = ViewBindings.findChildViewById(rootView, id);
      if (radioButtonNobody == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.show_on_map_btn;
      ImageButton showOnMapBtn = ViewBindings.findChildViewById(rootView, id);
      if (showOnMapBtn == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.switch_zone_notifications;
      SwitchMaterial switchZoneNotifications = ViewBindings.findChildViewById(rootView, id);
      if (switchZoneNotifications == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.switch_zone_notifications_myself;
      SwitchMaterial switchZoneNotificationsMyself = ViewBindings.findChildViewById(rootView, id);
      if (switchZoneNotificationsMyself == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.textView_titleZoneDetails;
      TextView textViewTitleZoneDetails = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitleZoneDetails == null) {
        break missingId;
      }

      id = R.id.titleLL;
      ConstraintLayout titleLL = ViewBindings.findChildViewById(rootView, id);
      if (titleLL == null) {
        break missingId;
      }

      // Last lookup: a layout missing only this view still fails after all twenty-four earlier
      // views were found, and the error names zone_billing_problems_layout.
      id = com.briralix.business.R.id.zone_billing_problems_layout;
      LinearLayout zoneBillingProblemsLayout = ViewBindings.findChildViewById(rootView, id);
      if (zoneBillingProblemsLayout == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or this cast throws ClassCastException. Argument order
      // must follow the constructor's parameter list exactly, since several neighbours share a
      // type, such as the three RadioButtons or the two SwitchMaterials. A swap would compile and
      // silently bind the wrong view.
      return new ActivityZoneSettingsBinding((ConstraintLayout) rootView, buttonEdit, buttonEnd,
          byPlaceholder, controlButtons, descrHint, descriptionValue, imageButtonBack, imageCategory,
          imageViewZonePicture, loadingOverlay, mainDescriptionLayout, message, messageContainer,
          messageOkBtn, notificationsLayout, notifyLayout, radioButtonAll, radioButtonCreator,
          radioButtonNobody, showOnMapBtn, switchZoneNotifications, switchZoneNotificationsMyself,
          textViewTitleZoneDetails, titleLL, zoneBillingProblemsLayout);
    }
    // Example: if message_ok_btn and notify_layout are both absent, the lookup order reaches
    // message_ok_btn first. The error therefore names only message_ok_btn, in package:type/entry
    // form. The caller gets a NullPointerException rather than a resource exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
