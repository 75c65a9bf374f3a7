/*
 * Binds the views of the support ticket creation layout to typed final fields, so callers need no
 * repeated findViewById calls. Both inflate overloads build the layout's view tree and hand its
 * root to bind. bind looks up all sixteen child views in a fixed order and then either builds the
 * binding or throws, naming the first id it could not find. The ids come from two resource
 * classes, com.briralix.business.R and com.briralix.R, while the layout itself comes from
 * com.briralix.R. The root and every field are set once, in the private constructor.
 */
package com.briralix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briralix.R;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;

public final class ActivitySupportCreateTicketBinding implements ViewBinding {
  /**
   * Root of the inflated layout, typed as ScrollView because bind casts the given view to that
   * type; exposed only through getRoot.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton attachImageBtn;

  @NonNull
  public final ListView attachedImagesList;

  @NonNull
  public final MaterialButton createBtn;

  @NonNull
  public final TextInputEditText fieldMessage;

  @NonNull
  public final TextInputLayout fieldMessageLabel;

  @NonNull
  public final ImageButton imageButtonBack;

  @NonNull
  public final ConstraintLayout loadingOverlay;

  @NonNull
  public final TextView messageHint;

  @NonNull
  public final TextView screenshotsHint;

  @NonNull
  public final TextView selectedTopic;

  @NonNull
  public final ConstraintLayout stepMessage;

  @NonNull
  public final TextView textViewTitleZoneDetails;

  @NonNull
  public final ConstraintLayout titleLL;

  @NonNull
  public final TextView topicHint;

  @NonNull
  public final ImageView topicImage;

  @NonNull
  public final LinearLayout topicSelector;

  /**
   * Private, so bind is the only way to build an instance, which means every argument has been
   * checked as non-null before it arrives here.
   */
  private ActivitySupportCreateTicketBinding(@NonNull ScrollView rootView,
      @NonNull MaterialButton attachImageBtn, @NonNull ListView attachedImagesList,
      @NonNull MaterialButton createBtn, @NonNull TextInputEditText fieldMessage,
      @NonNull TextInputLayout fieldMessageLabel, @NonNull ImageButton imageButtonBack,
      @NonNull ConstraintLayout loadingOverlay, @NonNull TextView messageHint,
      @NonNull TextView screenshotsHint, @NonNull TextView selectedTopic,
      @NonNull ConstraintLayout stepMessage, @NonNull TextView textViewTitleZoneDetails,
      @NonNull ConstraintLayout titleLL, @NonNull TextView topicHint, @NonNull ImageView topicImage,
      @NonNull LinearLayout topicSelector) {
    this.rootView = rootView;
    this.attachImageBtn = attachImageBtn;
    this.attachedImagesList = attachedImagesList;
    this.createBtn = createBtn;
    this.fieldMessage = fieldMessage;
    this.fieldMessageLabel = fieldMessageLabel;
    this.imageButtonBack = imageButtonBack;
    this.loadingOverlay = loadingOverlay;
    this.messageHint = messageHint;
    this.screenshotsHint = screenshotsHint;
    this.selectedTopic = selectedTopic;
    this.stepMessage = stepMessage;
    this.textViewTitleZoneDetails = textViewTitleZoneDetails;
    this.titleLL = titleLL;
    this.topicHint = topicHint;
    this.topicImage = topicImage;
    this.topicSelector = topicSelector;
  }

  /**
   * Narrows the ViewBinding return type to ScrollView, so callers need no cast.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  /**
   * Shorthand for the three-argument overload with no parent and no attachment, so the root gets
   * no layout params from a parent.
   */
  @NonNull
  public static ActivitySupportCreateTicketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySupportCreateTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passes false here even when attachToParent is true; a supplied parent still lets the
    // inflater build matching layout params, and the attaching is done by hand on the next lines.
    View root = inflater.inflate(R.layout.activity_support_create_ticket, parent, false);
    // Callers asking for attachment must supply a non-null parent, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    // The lookups run the same way whether or not the root was just attached.
    return bind(root);
  }

  @NonNull
  public static ActivitySupportCreateTicketBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Labelled block: a failed lookup breaks out to the error path after the block and skips every
    // later lookup, so only a fully successful pass reaches the return inside it.
    missingId: {
      id = com.briralix.business.R.id.attach_image_btn;
      // findChildViewById searches the descendants of rootView, not rootView itself, and returns
      // null when the id is absent or rootView is not a ViewGroup.
      MaterialButton attachImageBtn = ViewBindings.findChildViewById(rootView, id);
      if (attachImageBtn == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.attached_images_list;
      ListView attachedImagesList = ViewBindings.findChildViewById(rootView, id);
      if (attachedImagesList == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.create_btn;
      MaterialButton createBtn = ViewBindings.findChildViewById(rootView, id);
      if (createBtn == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.field_message;
      TextInputEditText fieldMessage = ViewBindings.findChildViewById(rootView, id);
      if (fieldMessage == null) {
        break missingId;
      }

      // This id and three others (screenshots_hint, titleLL, topic_hint) come from com.briralix.R
      // rather than com.briralix.business.R; the lookup works the same either way.
      id = R.id.field_message_label;
      TextInputLayout fieldMessageLabel = ViewBindings.findChildViewById(rootView, id);
      if (fieldMessageLabel == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.imageButton_back;
      ImageButton imageButtonBack = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonBack == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.loadingOverlay;
      ConstraintLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.message_hint;
      TextView messageHint = ViewBindings.findChildViewById(rootView, id);
      if (messageHint == null) {
        break missingId;
      }

      id = R.id.screenshots_hint;
      TextView screenshotsHint = ViewBindings.findChildViewById(rootView, id);
      if (screenshotsHint == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.selected_topic;
      TextView selectedTopic = ViewBindings.findChildViewById(rootView, id);
      if (selectedTopic == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.step_message;
      ConstraintLayout stepMessage = ViewBindings.findChildViewById(rootView, id);
      if (stepMessage == null) {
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

      id = R.id.topic_hint;
      TextView topicHint = ViewBindings.findChildViewById(rootView, id);
      if (topicHint == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.topic_image;
      ImageView topicImage = ViewBindings.findChildViewById(rootView, id);
      if (topicImage == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.topic_selector;
      LinearLayout topicSelector = ViewBindings.findChildViewById(rootView, id);
      if (topicSelector == null) {
        break missingId;
      }

      // Casts the root to ScrollView, so a layout whose root is another type would fail here with
      // ClassCastException after all lookups succeeded.
      return new ActivitySupportCreateTicketBinding((ScrollView) rootView, attachImageBtn,
          attachedImagesList, createBtn, fieldMessage, fieldMessageLabel, imageButtonBack,
          loadingOverlay, messageHint, screenshotsHint, selectedTopic, stepMessage,
          textViewTitleZoneDetails, titleLL, topicHint, topicImage, topicSelector);
    }
    // id still holds the value set just before the failed lookup, so the message names the first
    // missing view. For example, if attach_image_btn is found but attached_images_list is not, the
    // message ends with a name of the form package:id/attached_images_list.
    String missingId = rootView.getResources().getResourceName(id);
    // Raised as NullPointerException because every field is declared non-null and no partial
    // binding is ever returned.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
