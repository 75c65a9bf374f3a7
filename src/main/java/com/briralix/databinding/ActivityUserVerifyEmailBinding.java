/*
 * Binds the views of the email verification layout, exposing two action buttons, an error alert
 * and a success alert with their icons and texts, a loading overlay and a few text views. inflate
 * turns the layout resource into a view tree, may attach it to a parent, and then calls bind. bind
 * finds 13 child views by id and builds the binding only when all 13 are present. Otherwise it
 * throws a NullPointerException that names the first id it could not find.
 */
package com.briralix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briralix.R;
import com.google.android.material.button.MaterialButton;

/**
 * A wrapper for view binding for the
 * res/layout/activity_user_verify_email.xml.
 */
public final class ActivityUserVerifyEmailBinding implements ViewBinding {

    /**
     * The root must be a ScrollView, because bind casts the passed view to that type after the
     * child lookups succeed.
     */
    @NonNull
    private final ScrollView rootView;

    /**
     * Public final view fields are set once by the constructor and are non-null on any binding
     * that bind returns.
     */
    @NonNull
    public final Button buttonRefreshState;

    @NonNull
    public final Button buttonResendVerification;

    /**
     * errorAlert and successAlert are containers, and each icon and text view has its own field
     * and lookup. Callers can therefore show or hide a whole alert or change its parts separately.
     */
    @NonNull
    public final ConstraintLayout errorAlert;

    @NonNull
    public final ImageView errorAlertIcon;

    @NonNull
    public final TextView errorAlertText;

    @NonNull
    public final ImageView imageView3;

    @NonNull
    public final ConstraintLayout loadingOverlay;

    @NonNull
    public final ConstraintLayout successAlert;

    @NonNull
    public final ImageView successAlertIcon;

    @NonNull
    public final TextView successAlertText;

    @NonNull
    public final TextView textView4;

    @NonNull
    public final MaterialButton textViewLinkToSignUpOther;

    @NonNull
    public final TextView textViewLoginData;

    /**
     * The only caller is bind, which passes views in field order. Several parameters share a type,
     * such as the two Buttons and three ImageViews, so their order cannot be checked by the
     * compiler.
     */
    private ActivityUserVerifyEmailBinding(
            @NonNull ScrollView rootView,
            @NonNull Button buttonRefreshState,
            @NonNull Button buttonResendVerification,
            @NonNull ConstraintLayout errorAlert,
            @NonNull ImageView errorAlertIcon,
            @NonNull TextView errorAlertText,
            @NonNull ImageView imageView3,
            @NonNull ConstraintLayout loadingOverlay,
            @NonNull ConstraintLayout successAlert,
            @NonNull ImageView successAlertIcon,
            @NonNull TextView successAlertText,
            @NonNull TextView textView4,
            @NonNull MaterialButton textViewLinkToSignUpOther,
            @NonNull TextView textViewLoginData
    ) {
        this.rootView = rootView;
        this.buttonRefreshState = buttonRefreshState;
        this.buttonResendVerification = buttonResendVerification;
        this.errorAlert = errorAlert;
        this.errorAlertIcon = errorAlertIcon;
        this.errorAlertText = errorAlertText;
        this.imageView3 = imageView3;
        this.loadingOverlay = loadingOverlay;
        this.successAlert = successAlert;
        this.successAlertIcon = successAlertIcon;
        this.successAlertText = successAlertText;
        this.textView4 = textView4;
        this.textViewLinkToSignUpOther = textViewLinkToSignUpOther;
        this.textViewLoginData = textViewLoginData;
    }

    /**
     * Returns the ScrollView root that was passed to bind. No lookup is done.
     */
    @NonNull
    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Uses a null parent and no attachment. The caller must attach the returned root, for example
     * through setContentView.
     */
    @NonNull
    public static ActivityUserVerifyEmailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityUserVerifyEmailBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // false keeps the inflater from attaching the view. A non-null parent still provides
        // layout params for the root.
        View root = inflater.inflate(R.layout.activity_user_verify_email, parent, false);
        // attachToParent true with a null parent fails on the addView call below.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityUserVerifyEmailBinding bind(@NonNull View rootView) {
        // Updated before every lookup, so it always names the most recent lookup. That keeps the
        // error message correct no matter which lookup fails.
        int id;
        missingId:
        {
            // Children are checked in field-name order and the first missing one ends the search.
            // Ids come from both com.briralix.R and com.briralix.business.R and must match the ids
            // in the layout.
            id = R.id.button_refreshState;
            Button buttonRefreshState = ViewBindings.findChildViewById(rootView, R.id.button_refreshState);
            if (buttonRefreshState != null) {
                // If the refresh button was found but this one was not, id now holds the resend
                // button's id, and the exception names it.
                id = com.briralix.business.R.id.button_resendVerification;
                Button buttonResendVerification = ViewBindings.findChildViewById(rootView, com.briralix.business.R.id.button_resendVerification);
                if (buttonResendVerification != null) {
                    id = com.briralix.business.R.id.errorAlert;
                    ConstraintLayout errorAlert = ViewBindings.findChildViewById(rootView, com.briralix.business.R.id.errorAlert);
                    if (errorAlert != null) {
                        id = R.id.errorAlertIcon;
                        ImageView errorAlertIcon = ViewBindings.findChildViewById(rootView, R.id.errorAlertIcon);
                        if (errorAlertIcon != null) {
                            id = com.briralix.business.R.id.errorAlertText;
                            TextView errorAlertText = ViewBindings.findChildViewById(rootView, com.briralix.business.R.id.errorAlertText);
                            if (errorAlertText != null) {
                                id = R.id.imageView3;
                                ImageView imageView3 = ViewBindings.findChildViewById(rootView, R.id.imageView3);
                                if (imageView3 != null) {
                                    id = com.briralix.business.R.id.loadingOverlay;
                                    ConstraintLayout loadingOverlay = ViewBindings.findChildViewById(rootView, com.briralix.business.R.id.loadingOverlay);
                                    if (loadingOverlay != null) {
                                        id = com.briralix.business.R.id.successAlert;
                                        ConstraintLayout successAlert = ViewBindings.findChildViewById(rootView, com.briralix.business.R.id.successAlert);
                                        if (successAlert != null) {
                                            id = R.id.successAlertIcon;
                                            ImageView successAlertIcon = ViewBindings.findChildViewById(rootView, R.id.successAlertIcon);
                                            if (successAlertIcon != null) {
                                                id = R.id.successAlertText;
                                                TextView successAlertText = ViewBindings.findChildViewById(rootView, R.id.successAlertText);
                                                if (successAlertText != null) {
                                                    // The same record-then-check step repeats for each
                                                    // remaining view. Each success only opens the next
                                                    // if, and any failure skips straight to the throw.
                                                    id = R.id.textView4;
                                                    TextView textView4 = ViewBindings.findChildViewById(rootView, R.id.textView4);
                                                    if (textView4 != null) {
                                                        id = com.briralix.business.R.id.textView_linkToSignUpOther;
                                                        MaterialButton textViewLinkToSignUpOther = ViewBindings.findChildViewById(rootView, com.briralix.business.R.id.textView_linkToSignUpOther);
                                                        if (textViewLinkToSignUpOther != null) {
                                                            id = com.briralix.business.R.id.textView_loginData;
                                                            TextView textViewLoginData = ViewBindings.findChildViewById(rootView, com.briralix.business.R.id.textView_loginData);
                                                            if (textViewLoginData != null) {
                                                                // The cast to ScrollView is the last check. A tree
                                                                // whose root is another type fails here even if all
                                                                // 13 children were found.
                                                                return new ActivityUserVerifyEmailBinding((ScrollView) rootView, buttonRefreshState, buttonResendVerification, errorAlert, errorAlertIcon, errorAlertText, imageView3, loadingOverlay, successAlert, successAlertIcon, successAlertText, textView4, textViewLinkToSignUpOther, textViewLoginData);
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // getResourceName resolves the stored int id through the root's Resources, so the message
        // shows the resource name of the view that was not found rather than a raw number.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

}
