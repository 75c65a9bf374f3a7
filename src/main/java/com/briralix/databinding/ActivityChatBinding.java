/*
 * Binds the views of the activity_chat layout to typed fields, so callers can reach the chat
 * screen's buttons, message list, input box and overlays without repeated lookups. Callers either
 * inflate the layout through one of the inflate methods, which pass the new root to bind, or pass
 * an already inflated root straight to bind. bind looks up each required child by id in a fixed
 * order and builds the binding only when all fifteen are found. The first missing view ends the
 * search with an exception naming its resource. The fields are final, so a built binding never
 * changes which views it points to.
 */
package com.briralix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briralix.R;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;

public final class ActivityChatBinding implements ViewBinding {
  /**
   * The layout root given to bind and returned by getRoot; it is the view the caller places on
   * screen, while the public fields are its descendants.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton closeSelectionBtn;

  @NonNull
  public final ImageButton deleteSelectionBtn;

  @NonNull
  public final ImageButton imageButtonBack;

  @NonNull
  public final ImageView imageCategory;

  @NonNull
  public final ImageButton infoSelectionBtn;

  @NonNull
  public final MessageInput inputView;

  @NonNull
  public final ConstraintLayout loadingOverlay;

  @NonNull
  public final MessagesList messagesList;

  @NonNull
  public final ConstraintLayout selectedSection;

  @NonNull
  public final TextView selectedText;

  @NonNull
  public final ImageButton shareSelectionBtn;

  @NonNull
  public final TextView textNoPreviousMessages;

  @NonNull
  public final TextView textViewTitleZoneDetails;

  @NonNull
  public final ConstraintLayout titleLL;

  @NonNull
  public final ListView writingList;

  /**
   * Private, so every instance comes from bind, which has already checked that none of the views
   * is null.
   */
  private ActivityChatBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton closeSelectionBtn, @NonNull ImageButton deleteSelectionBtn,
      @NonNull ImageButton imageButtonBack, @NonNull ImageView imageCategory,
      @NonNull ImageButton infoSelectionBtn, @NonNull MessageInput inputView,
      @NonNull ConstraintLayout loadingOverlay, @NonNull MessagesList messagesList,
      @NonNull ConstraintLayout selectedSection, @NonNull TextView selectedText,
      @NonNull ImageButton shareSelectionBtn, @NonNull TextView textNoPreviousMessages,
      @NonNull TextView textViewTitleZoneDetails, @NonNull ConstraintLayout titleLL,
      @NonNull ListView writingList) {
    this.rootView = rootView;
    this.closeSelectionBtn = closeSelectionBtn;
    this.deleteSelectionBtn = deleteSelectionBtn;
    this.imageButtonBack = imageButtonBack;
    this.imageCategory = imageCategory;
    this.infoSelectionBtn = infoSelectionBtn;
    this.inputView = inputView;
    this.loadingOverlay = loadingOverlay;
    this.messagesList = messagesList;
    this.selectedSection = selectedSection;
    this.selectedText = selectedText;
    this.shareSelectionBtn = shareSelectionBtn;
    this.textNoPreviousMessages = textNoPreviousMessages;
    this.textViewTitleZoneDetails = textViewTitleZoneDetails;
    this.titleLL = titleLL;
    this.writingList = writingList;
  }

  /**
   * Returns the stored root instead of doing a new lookup, so repeated calls give the same view.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout params from a container and stays detached
   * until the caller adds it.
   */
  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null, because it is used directly for addView.
   */
  @NonNull
  public static ActivityChatBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when a parent is given. The parent only supplies
    // layout params, and the layout's own top view is returned, so bind receives that view rather
    // than the parent.
    View root = inflater.inflate(R.layout.activity_chat, parent, false);
    if (attachToParent) {
      // Attaching only after inflation means the returned view is the layout root in both cases.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityChatBinding bind(@NonNull View rootView) {
    // Holds the id of the view looked up last; after a break it is the id of the view that was not
    // found, and the error message is built from it.
    int id;
    // Each lookup that returns null breaks out of this block, which skips the constructor call, so
    // no partial binding is ever built. For example, if delete_selection_btn is absent, the search
    // stops there with id set to that view's id, and the later views are never searched.
    missingId: {
      id = com.briralix.business.R.id.close_selection_btn;
      ImageButton closeSelectionBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeSelectionBtn == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.delete_selection_btn;
      ImageButton deleteSelectionBtn = ViewBindings.findChildViewById(rootView, id);
      if (deleteSelectionBtn == null) {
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

      id = com.briralix.business.R.id.info_selection_btn;
      ImageButton infoSelectionBtn = ViewBindings.findChildViewById(rootView, id);
      if (infoSelectionBtn == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.inputView;
      MessageInput inputView = ViewBindings.findChildViewById(rootView, id);
      if (inputView == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.loadingOverlay;
      ConstraintLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.messagesList;
      MessagesList messagesList = ViewBindings.findChildViewById(rootView, id);
      if (messagesList == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.selectedSection;
      ConstraintLayout selectedSection = ViewBindings.findChildViewById(rootView, id);
      if (selectedSection == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.selectedText;
      TextView selectedText = ViewBindings.findChildViewById(rootView, id);
      if (selectedText == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.share_selection_btn;
      ImageButton shareSelectionBtn = ViewBindings.findChildViewById(rootView, id);
      if (shareSelectionBtn == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.text_no_previous_messages;
      TextView textNoPreviousMessages = ViewBindings.findChildViewById(rootView, id);
      if (textNoPreviousMessages == null) {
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

      id = com.briralix.business.R.id.writingList;
      ListView writingList = ViewBindings.findChildViewById(rootView, id);
      if (writingList == null) {
        break missingId;
      }

      // The cast needs the root to be a ConstraintLayout; any other root type throws
      // ClassCastException here, even after all children are found.
      return new ActivityChatBinding((ConstraintLayout) rootView, closeSelectionBtn,
          deleteSelectionBtn, imageButtonBack, imageCategory, infoSelectionBtn, inputView,
          loadingOverlay, messagesList, selectedSection, selectedText, shareSelectionBtn,
          textNoPreviousMessages, textViewTitleZoneDetails, titleLL, writingList);
    }
    // Reached only when a lookup broke out of the block above; it turns the failing id into its
    // resource name, so the exception names the missing view instead of a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
