/*
 * Binds the dialog_free_family_subscription layout, rooted at a ConstraintLayout, to six typed
 * view fields. inflate produces the tree and passes its root to bind; bind also accepts a tree
 * built elsewhere. bind finds active_until, button_activate, button_Close, description,
 * progress_bar and successSection in that order. It returns a binding only if all are present;
 * otherwise it throws for the first missing one.
 */
package com.briralix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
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

public final class DialogFreeFamilySubscriptionBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;
    @NonNull
    public final TextView activeUntil;
    @NonNull
    public final MaterialButton buttonActivate;
    @NonNull
    public final ImageButton buttonClose;
    @NonNull
    public final TextView description;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final LinearLayout successSection;

    /**
     * Called only from bind, which has already checked every argument for null.
     */
    private DialogFreeFamilySubscriptionBinding(@NonNull ConstraintLayout rootView, @NonNull TextView activeUntil,
        @NonNull MaterialButton buttonActivate, @NonNull ImageButton buttonClose, @NonNull TextView description,
        @NonNull ProgressBar progressBar, @NonNull LinearLayout successSection) {
        this.rootView = rootView;
        this.activeUntil = activeUntil;
        this.buttonActivate = buttonActivate;
        this.buttonClose = buttonClose;
        this.description = description;
        this.progressBar = progressBar;
        this.successSection = successSection;
    }

@NonNull
@Override
public ConstraintLayout getRoot() {
    return rootView;
}

@NonNull
public static DialogFreeFamilySubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
}

@NonNull
public static DialogFreeFamilySubscriptionBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
    // parent here only provides layout params. Attaching is left to addView so that the returned
    // view is the layout root that bind casts.
    View root = inflater.inflate(R.layout.dialog_free_family_subscription, parent, false);
    // A true attachToParent needs a non-null parent, as addView is called on it without a check.
    if (attachToParent) {
        parent.addView(root);
    }
    return bind(root);
}

@NonNull
public static DialogFreeFamilySubscriptionBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The assignment to id comes before each search, so when a lookup fails and breaks, id
    // identifies that view. With progress_bar missing, the first four lookups succeed and id is
    // R.id.progress_bar at the break.
    missingId: {
      id = R.id.active_until;
      TextView activeUntil = ViewBindings.findChildViewById(rootView, id);
      if (activeUntil == null) {
        break missingId;
      }

      id = R.id.button_activate;
      MaterialButton buttonActivate = ViewBindings.findChildViewById(rootView, id);
      if (buttonActivate == null) {
        break missingId;
      }

      id = R.id.button_Close;
      ImageButton buttonClose = ViewBindings.findChildViewById(rootView, id);
      if (buttonClose == null) {
        break missingId;
      }

      // description is read through com.briralix.business.R. The constant must equal the id used in
      // this layout, or the lookup returns null.
      id = com.briralix.business.R.id.description;
      TextView description = ViewBindings.findChildViewById(rootView, id);
      if (description == null) {
        break missingId;
      }

      id = R.id.progress_bar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.successSection;
      LinearLayout successSection = ViewBindings.findChildViewById(rootView, id);
      if (successSection == null) {
        break missingId;
      }

      // Reached only with all six views found; the root must be a ConstraintLayout or this cast
      // throws ClassCastException.
      return new DialogFreeFamilySubscriptionBinding((ConstraintLayout) rootView, activeUntil,
          buttonActivate, buttonClose, description, progressBar, successSection);
    }
    // getResourceName gives the full resource name of the missing id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means bind never returns a binding with any null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
