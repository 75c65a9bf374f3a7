/*
 * Binds the support ticket conversation layout, whose root is a ConstraintLayout, to eighteen
 * typed child-view fields. These include a chatkit MessagesList and MessageInput, four state
 * description containers and several action buttons. inflate produces the view tree, and bind
 * resolves each id in field order and then either constructs the binding or throws for the first
 * id it cannot find. The lookups happen once and the fields are final, so a view swapped into the
 * hierarchy later is not reflected here. The layout resource comes from com.briralix.R, while most
 * ids come from com.briralix.business.R.
 */
package com.briralix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briralix.R;
import com.google.android.material.button.MaterialButton;
import com.stfalcon.chatkit.messages.MessageInput;
import com.stfalcon.chatkit.messages.MessagesList;

public final class ActivitySupportTicketBinding implements ViewBinding {
  /**
   * Held privately and returned by getRoot; it is the exact view passed to bind, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton addToTicketBtn;

  @NonNull
  public final MaterialButton addToTicketFixBtn;

  @NonNull
  public final MaterialButton addToTicketMoreBtn;

  @NonNull
  public final MaterialButton closeTicketBtn;

  @NonNull
  public final ImageButton imageButtonBack;

  /**
   * A view type from the chatkit library; bind requires it to be present in the layout, just like
   * the platform widgets.
   */
  @NonNull
  public final MessageInput inputView;

  @NonNull
  public final ConstraintLayout loadingOverlay;

  @NonNull
  public final ProgressBar mainProgressbar;

  @NonNull
  public final ImageButton menuBtn;

  @NonNull
  public final MessagesList messagesList;

  @NonNull
  public final ProgressBar progressBarHorizontal;

  /**
   * The four state description containers are looked up in this field order, and all four must be
   * present for bind to succeed.
   */
  @NonNull
  public final LinearLayout stateDescriptionContainerClosed;

  @NonNull
  public final LinearLayout stateDescriptionContainerWaitingFix;

  @NonNull
  public final LinearLayout stateDescriptionContainerWaitingSupport;

  @NonNull
  public final LinearLayout stateDescriptionContainerWaitingUser;

  @NonNull
  public final TextView textViewTitle;

  @NonNull
  public final ConstraintLayout titleLL;

  @NonNull
  public final ImageView topicImage;

  /**
   * Reached only from bind after every lookup returned non-null, which is what makes the NonNull
   * annotations hold.
   */
  private ActivitySupportTicketBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton addToTicketBtn, @NonNull MaterialButton addToTicketFixBtn,
      @NonNull MaterialButton addToTicketMoreBtn, @NonNull MaterialButton closeTicketBtn,
      @NonNull ImageButton imageButtonBack, @NonNull MessageInput inputView,
      @NonNull ConstraintLayout loadingOverlay, @NonNull ProgressBar mainProgressbar,
      @NonNull ImageButton menuBtn, @NonNull MessagesList messagesList,
      @NonNull ProgressBar progressBarHorizontal,
      @NonNull LinearLayout stateDescriptionContainerClosed,
      @NonNull LinearLayout stateDescriptionContainerWaitingFix,
      @NonNull LinearLayout stateDescriptionContainerWaitingSupport,
      @NonNull LinearLayout stateDescriptionContainerWaitingUser, @NonNull TextView textViewTitle,
      @NonNull ConstraintLayout titleLL, @NonNull ImageView topicImage) {
    this.rootView = rootView;
    this.addToTicketBtn = addToTicketBtn;
    this.addToTicketFixBtn = addToTicketFixBtn;
    this.addToTicketMoreBtn = addToTicketMoreBtn;
    this.closeTicketBtn = closeTicketBtn;
    this.imageButtonBack = imageButtonBack;
    this.inputView = inputView;
    this.loadingOverlay = loadingOverlay;
    this.mainProgressbar = mainProgressbar;
    this.menuBtn = menuBtn;
    this.messagesList = messagesList;
    this.progressBarHorizontal = progressBarHorizontal;
    this.stateDescriptionContainerClosed = stateDescriptionContainerClosed;
    this.stateDescriptionContainerWaitingFix = stateDescriptionContainerWaitingFix;
    this.stateDescriptionContainerWaitingSupport = stateDescriptionContainerWaitingSupport;
    this.stateDescriptionContainerWaitingUser = stateDescriptionContainerWaitingUser;
    this.textViewTitle = textViewTitle;
    this.titleLL = titleLL;
    this.topicImage = topicImage;
  }

  /**
   * Covariant override of ViewBinding.getRoot that returns the concrete root type.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Equivalent to inflate(inflater, null, false); the result is detached and has no layout params
   * taken from a parent.
   */
  @NonNull
  public static ActivitySupportTicketBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySupportTicketBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A given parent is used only for layout params during inflation; the attaching itself is the
    // explicit addView below.
    View root = inflater.inflate(R.layout.activity_support_ticket, parent, false);
    // When attachToParent is true, parent must be non-null, because it is used directly here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySupportTicketBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // After a failed lookup, the break jumps past the return to the code that reports id, so
    // control leaves the block either with a binding or at the throw.
    missingId: {
      id = com.briralix.business.R.id.add_to_ticket_btn;
      // Returns null both when no descendant has this id and when rootView has no children to
      // search, and either case ends the lookup sequence here.
      MaterialButton addToTicketBtn = ViewBindings.findChildViewById(rootView, id);
      if (addToTicketBtn == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.add_to_ticket_fix_btn;
      MaterialButton addToTicketFixBtn = ViewBindings.findChildViewById(rootView, id);
      if (addToTicketFixBtn == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.add_to_ticket_more_btn;
      MaterialButton addToTicketMoreBtn = ViewBindings.findChildViewById(rootView, id);
      if (addToTicketMoreBtn == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.close_ticket_btn;
      MaterialButton closeTicketBtn = ViewBindings.findChildViewById(rootView, id);
      if (closeTicketBtn == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.imageButton_back;
      ImageButton imageButtonBack = ViewBindings.findChildViewById(rootView, id);
      if (imageButtonBack == null) {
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

      // main_progressbar and titleLL are resolved through com.briralix.R; the other ids in this
      // method use com.briralix.business.R.
      id = R.id.main_progressbar;
      ProgressBar mainProgressbar = ViewBindings.findChildViewById(rootView, id);
      if (mainProgressbar == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.menu_btn;
      ImageButton menuBtn = ViewBindings.findChildViewById(rootView, id);
      if (menuBtn == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.messagesList;
      MessagesList messagesList = ViewBindings.findChildViewById(rootView, id);
      if (messagesList == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.progressBarHorizontal;
      ProgressBar progressBarHorizontal = ViewBindings.findChildViewById(rootView, id);
      if (progressBarHorizontal == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.state_description_container_closed;
      // The declared type must match the inflated class: findChildViewById returns its result
      // through an unchecked generic cast, so a mismatch surfaces as ClassCastException at this
      // assignment.
      LinearLayout stateDescriptionContainerClosed = ViewBindings.findChildViewById(rootView, id);
      if (stateDescriptionContainerClosed == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.state_description_container_waiting_fix;
      LinearLayout stateDescriptionContainerWaitingFix = ViewBindings.findChildViewById(rootView, id);
      if (stateDescriptionContainerWaitingFix == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.state_description_container_waiting_support;
      LinearLayout stateDescriptionContainerWaitingSupport = ViewBindings.findChildViewById(rootView, id);
      if (stateDescriptionContainerWaitingSupport == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.state_description_container_waiting_user;
      LinearLayout stateDescriptionContainerWaitingUser = ViewBindings.findChildViewById(rootView, id);
      if (stateDescriptionContainerWaitingUser == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.textView_title;
      TextView textViewTitle = ViewBindings.findChildViewById(rootView, id);
      if (textViewTitle == null) {
        break missingId;
      }

      id = R.id.titleLL;
      ConstraintLayout titleLL = ViewBindings.findChildViewById(rootView, id);
      if (titleLL == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.topic_image;
      ImageView topicImage = ViewBindings.findChildViewById(rootView, id);
      if (topicImage == null) {
        break missingId;
      }

      // Reached only when all eighteen views were found; the root cast requires the layout's root
      // to be a ConstraintLayout.
      return new ActivitySupportTicketBinding((ConstraintLayout) rootView, addToTicketBtn,
          addToTicketFixBtn, addToTicketMoreBtn, closeTicketBtn, imageButtonBack, inputView,
          loadingOverlay, mainProgressbar, menuBtn, messagesList, progressBarHorizontal,
          stateDescriptionContainerClosed, stateDescriptionContainerWaitingFix,
          stateDescriptionContainerWaitingSupport, stateDescriptionContainerWaitingUser, textViewTitle,
          titleLL, topicImage);
    }
    // Turns the numeric id recorded before the failed lookup into its resource name. For example,
    // if the first four buttons are found but imageButton_back is not, id holds that id and the
    // message ends with package:id/imageButton_back.
    String missingId = rootView.getResources().getResourceName(id);
    // No partly filled binding escapes; the caller gets this exception instead.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
