/*
 * Holds typed references to every view of the contact widget configuration layout, so callers use
 * fields rather than looking up ids one by one. Both inflate methods end in bind, which walks a
 * fixed list of thirty-six required views under the root. It stops at the first view that is
 * absent; otherwise it passes them all to the private constructor. The binding does not change
 * after construction: each field is final, and getRoot returns the ConstraintLayout given to bind.
 * The eight color ImageViews and the eight RadioButtons are each looked up and stored separately,
 * with no array tying them together.
 */
package com.briralix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briralix.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityContactWidgetConfigurationBinding implements ViewBinding {
  /**
   * Reachable only through getRoot. Bind casts its argument to ConstraintLayout, so a layout with
   * a different top element type fails there with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * First of eight numbered ImageViews, color1 to color8. Each has its own field and lookup, so
   * code treating them as a group must name all eight. Adding a ninth needs a new field,
   * constructor parameter, lookup and constructor argument.
   */
  @NonNull
  public final ImageView color1;

  @NonNull
  public final ImageView color2;

  @NonNull
  public final ImageView color3;

  @NonNull
  public final ImageView color4;

  @NonNull
  public final ImageView color5;

  @NonNull
  public final ImageView color6;

  @NonNull
  public final ImageView color7;

  @NonNull
  public final ImageView color8;

  @NonNull
  public final ImageButton imageButtonBack;

  @NonNull
  public final ImageButton imageButtonOk;

  @NonNull
  public final ImageView imagePreviewUser;

  @NonNull
  public final TextView labelColor;

  @NonNull
  public final TextView labelContact;

  @NonNull
  public final ListView listContacts;

  @NonNull
  public final LinearLayout loadingView;

  @NonNull
  public final MaterialButton myZonesBtn;

  @NonNull
  public final LinearLayout noContactsView;

  /**
   * First of eight RadioButtons that match color1 to color8 only by number in their names. This
   * class holds no link between a radio button and an ImageView, and no grouping of the radios, so
   * any pairing or exclusive selection is left to the code that uses them.
   */
  @NonNull
  public final RadioButton radioColor1;

  @NonNull
  public final RadioButton radioColor2;

  @NonNull
  public final RadioButton radioColor3;

  @NonNull
  public final RadioButton radioColor4;

  @NonNull
  public final RadioButton radioColor5;

  @NonNull
  public final RadioButton radioColor6;

  @NonNull
  public final RadioButton radioColor7;

  @NonNull
  public final RadioButton radioColor8;

  @NonNull
  public final TextView stateType;

  @NonNull
  public final TextView textViewTitleContactDetails;

  @NonNull
  public final TextView timeElapsed;

  @NonNull
  public final ConstraintLayout titleLL;

  @NonNull
  public final TextView userName;

  @NonNull
  public final LinearLayout widgetSample;

  @NonNull
  public final ImageView widgetSampleLogo;

  @NonNull
  public final LinearLayout zoneDetailsContainer;

  @NonNull
  public final ImageView zoneImage;

  @NonNull
  public final TextView zoneName;

  @NonNull
  public final ImageView zoneState;

  /**
   * Private, so instances exist only after bind has found all thirty-six views. Parameters are
   * positional and many share a type: twelve ImageViews, eight RadioButtons, seven TextViews and
   * four LinearLayouts. Swapping two of the same type in the call from bind still compiles and
   * quietly binds each field to the other's view.
   */
  private ActivityContactWidgetConfigurationBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView color1, @NonNull ImageView color2, @NonNull ImageView color3,
      @NonNull ImageView color4, @NonNull ImageView color5, @NonNull ImageView color6,
      @NonNull ImageView color7, @NonNull ImageView color8, @NonNull ImageButton imageButtonBack,
      @NonNull ImageButton imageButtonOk, @NonNull ImageView imagePreviewUser,
      @NonNull TextView labelColor, @NonNull TextView labelContact, @NonNull ListView listContacts,
      @NonNull LinearLayout loadingView, @NonNull MaterialButton myZonesBtn,
      @NonNull LinearLayout noContactsView, @NonNull RadioButton radioColor1,
      @NonNull RadioButton radioColor2, @NonNull RadioButton radioColor3,
      @NonNull RadioButton radioColor4, @NonNull RadioButton radioColor5,
      @NonNull RadioButton radioColor6, @NonNull RadioButton radioColor7,
      @NonNull RadioButton radioColor8, @NonNull TextView stateType,
      @NonNull TextView textViewTitleContactDetails, @NonNull TextView timeElapsed,
      @NonNull ConstraintLayout titleLL, @NonNull TextView userName,
      @NonNull LinearLayout widgetSample, @NonNull ImageView widgetSampleLogo,
      @NonNull LinearLayout zoneDetailsContainer, @NonNull ImageView zoneImage,
      @NonNull TextView zoneName, @NonNull ImageView zoneState) {
    this.rootView = rootView;
    this.color1 = color1;
    this.color2 = color2;
    this.color3 = color3;
    this.color4 = color4;
    this.color5 = color5;
    this.color6 = color6;
    this.color7 = color7;
    this.color8 = color8;
    this.imageButtonBack = imageButtonBack;
    this.imageButtonOk = imageButtonOk;
    this.imagePreviewUser = imagePreviewUser;
    this.labelColor = labelColor;
    this.labelContact = labelContact;
    this.listContacts = listContacts;
    this.loadingView = loadingView;
    this.myZonesBtn = myZonesBtn;
    this.noContactsView = noContactsView;
    this.radioColor1 = radioColor1;
    this.radioColor2 = radioColor2;
    this.radioColor3 = radioColor3;
    this.radioColor4 = radioColor4;
    this.radioColor5 = radioColor5;
    this.radioColor6 = radioColor6;
    this.radioColor7 = radioColor7;
    this.radioColor8 = radioColor8;
    this.stateType = stateType;
    this.textViewTitleContactDetails = textViewTitleContactDetails;
    this.timeElapsed = timeElapsed;
    this.titleLL = titleLL;
    this.userName = userName;
    this.widgetSample = widgetSample;
    this.widgetSampleLogo = widgetSampleLogo;
    this.zoneDetailsContainer = zoneDetailsContainer;
    this.zoneImage = zoneImage;
    this.zoneName = zoneName;
    this.zoneState = zoneState;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    // Gives back the root handed to bind, unchanged across calls; every other field is a view
    // inside this tree.
    return rootView;
  }

  @NonNull
  public static ActivityContactWidgetConfigurationBinding inflate(@NonNull LayoutInflater inflater) {
    // Form without a parent: the root gets no layout params from a parent and is attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityContactWidgetConfigurationBinding inflate(
      @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent forced to false and attaches manually below, so root is the
    // layout's own top view rather than parent, as bind expects. Parent is still passed so the
    // inflater can build layout params that fit it.
    View root = inflater.inflate(R.layout.activity_contact_widget_configuration, parent, false);
    if (attachToParent) {
      // Callers that pass true must also pass a non-null parent, or this addView call throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityContactWidgetConfigurationBinding bind(@NonNull View rootView) {
    // Breaks out of the block with the id of the first view that is missing.
    int id;
    missingId: {
      // Each step writes id before its lookup, so at any break id names the view just searched,
      // not an earlier one that was found.
      id = com.briralix.business.R.id.color_1;
      // The lookup covers only views below rootView and gives null when none matches. Assigning
      // the result to the declared type casts it, so a view of the wrong class under this id
      // throws a ClassCastException instead of a NullPointerException.
      ImageView color1 = ViewBindings.findChildViewById(rootView, id);
      if (color1 == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.color_2;
      ImageView color2 = ViewBindings.findChildViewById(rootView, id);
      if (color2 == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.color_3;
      ImageView color3 = ViewBindings.findChildViewById(rootView, id);
      if (color3 == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.color_4;
      ImageView color4 = ViewBindings.findChildViewById(rootView, id);
      if (color4 == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.color_5;
      ImageView color5 = ViewBindings.findChildViewById(rootView, id);
      if (color5 == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.color_6;
      ImageView color6 = ViewBindings.findChildViewById(rootView, id);
      if (color6 == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.color_7;
      ImageView color7 = ViewBindings.findChildViewById(rootView, id);
      if (color7 == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.color_8;
      ImageView color8 = ViewBindings.findChildViewById(rootView, id);
      if (color8 == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.imageButton_back;
      ImageButton imageButtonBack = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonBack == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.imageButton_ok;
      ImageButton imageButtonOk = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonOk == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.image_preview_user;
      ImageView imagePreviewUser = ViewBindings.findChildViewById(rootView, id);
      if (imagePreviewUser == null) {
        break missingId;
      }

      // label_color, label_contact and titleLL come from com.briralix.R, the rest from
      // com.briralix.business.R. The layout must carry exactly the value read here, or the lookup
      // returns null and bind throws.
      id = R.id.label_color;
      TextView labelColor = ViewBindings.findChildViewById(rootView, id);
      if (labelColor == null) {
        break missingId;
      }

      id = R.id.label_contact;
      TextView labelContact = ViewBindings.findChildViewById(rootView, id);
      if (labelContact == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.list_contacts;
      ListView listContacts = ViewBindings.findChildViewById(rootView, id);
      if (listContacts == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.loading_view;
      LinearLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.my_zones_btn;
      MaterialButton myZonesBtn = ViewBindings.findChildViewById(rootView, id);
      if (myZonesBtn == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.no_contacts_view;
      LinearLayout noContactsView = ViewBindings.findChildViewById(rootView, id);
      if (noContactsView == null) {
        break missingId;
      }

      // The radio buttons are looked up only after all the color ImageViews and several other
      // views. If both color_8 and radio_color_1 are absent, the message names color_8.
      id = com.briralix.business.R.id.radio_color_1;
      RadioButton radioColor1 = ViewBindings.findChildViewById(rootView, id);
      if (radioColor1 == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.radio_color_2;
      RadioButton radioColor2 = ViewBindings.findChildViewById(rootView, id);
      if (radioColor2 == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.radio_color_3;
      RadioButton radioColor3 = ViewBindings.findChildViewById(rootView, id);
      if (radioColor3 == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.radio_color_4;
      RadioButton radioColor4 = ViewBindings.findChildViewById(rootView, id);
      if (radioColor4 == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.radio_color_5;
      RadioButton radioColor5 = ViewBindings.findChildViewById(rootView, id);
      if (radioColor5 == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.radio_color_6;
      RadioButton radioColor6 = ViewBindings.findChildViewById(rootView, id);
      if (radioColor6 == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.radio_color_7;
      RadioButton radioColor7 = ViewBindings.findChildViewById(rootView, id);
      if (radioColor7 == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.radio_color_8;
      RadioButton radioColor8 = ViewBindings.findChildViewById(rootView, id);
      if (radioColor8 == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.state_type;
      TextView stateType = ViewBindings.findChildViewById(rootView, id);
      if (stateType == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.textView_titleContactDetails;
      TextView textViewTitleContactDetails = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitleContactDetails == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.time_elapsed;
      TextView timeElapsed = ViewBindings.findChildViewById(rootView, id);
      if (timeElapsed == null) {
        break missingId;
      }

      id = R.id.titleLL;
      ConstraintLayout titleLL = ViewBindings.findChildViewById(rootView, id);
      if (titleLL == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.user_name;
      TextView userName = ViewBindings.findChildViewById(rootView, id);
      if (userName == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.widget_sample;
      LinearLayout widgetSample = ViewBindings.findChildViewById(rootView, id);
      if (widgetSample == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.widget_sample_logo;
      ImageView widgetSampleLogo = ViewBindings.findChildViewById(rootView, id);
      if (widgetSampleLogo == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.zone_details_container;
      LinearLayout zoneDetailsContainer = ViewBindings.findChildViewById(rootView, id);
      if (zoneDetailsContainer == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.zone_image;
      ImageView zoneImage = ViewBindings.findChildViewById(rootView, id);
      if (zoneImage == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.zone_name;
      TextView zoneName = ViewBindings.findChildViewById(rootView, id);
      if (zoneName == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.zone_state;
      ImageView zoneState = ViewBindings.findChildViewById(rootView, id);
      if (zoneState == null) {
        break missingId;
      }

      // Reached only after all thirty-six lookups returned non-null. The cast requires the
      // layout's top view to be a ConstraintLayout, and the arguments must follow the
      // constructor's parameter order exactly.
      return new ActivityContactWidgetConfigurationBinding((ConstraintLayout) rootView, color1,
          color2, color3, color4, color5, color6, color7, color8, imageButtonBack, imageButtonOk,
          imagePreviewUser, labelColor, labelContact, listContacts, loadingView, myZonesBtn,
          noContactsView, radioColor1, radioColor2, radioColor3, radioColor4, radioColor5,
          radioColor6, radioColor7, radioColor8, stateType, textViewTitleContactDetails, timeElapsed,
          titleLL, userName, widgetSample, widgetSampleLogo, zoneDetailsContainer, zoneImage, zoneName,
          zoneState);
    }
    // Reached only through a break, with id still holding the failed lookup's id; getResourceName
    // turns it into a package:type/name string. If the resources do not know the id,
    // getResourceName throws Resources.NotFoundException before the NullPointerException is built.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
