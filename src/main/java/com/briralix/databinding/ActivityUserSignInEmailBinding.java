/*
 * Holds direct references to the views of the email sign-in layout, so callers reach those views
 * through fields instead of searching the tree themselves. Both inflate overloads end in bind.
 * bind looks up nine child views by id and returns a binding only when every one of them is found.
 * If one is missing, it throws and names the view's resource. Every field is final and set once in
 * the private constructor, so a binding's references never change after bind returns.
 */
package com.briralix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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

/**
 * A wrapper for view binding for the
 * res/layout/activity_user_sign_in_email.xml.
 */
public final class ActivityUserSignInEmailBinding implements ViewBinding {

    /**
     * Root of the inflated layout, cast to ConstraintLayout in bind. It is private and exposed
     * only through getRoot, which activities typically pass to setContentView.
     */
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final Button emailSignInButton;

    @NonNull
    public final TextInputEditText fieldEmail;

    @NonNull
    public final TextInputLayout fieldEmailLayout;

    @NonNull
    public final TextInputEditText fieldPassword;

    @NonNull
    public final TextInputLayout fieldPasswordLayout;

    @NonNull
    public final ConstraintLayout loadingOverlay;

    @NonNull
    public final TextView textOnSignUp;

    @NonNull
    public final MaterialButton textViewLinkToResetPw;

    @NonNull
    public final TextView title;

    /**
     * The constructor is private and its only caller is bind. Arguments are stored as given, so
     * the binding refers to the live views in the tree and does not copy them.
     */
    private ActivityUserSignInEmailBinding(
            @NonNull ConstraintLayout rootView,
            @NonNull Button emailSignInButton,
            @NonNull TextInputEditText fieldEmail,
            @NonNull TextInputLayout fieldEmailLayout,
            @NonNull TextInputEditText fieldPassword,
            @NonNull TextInputLayout fieldPasswordLayout,
            @NonNull ConstraintLayout loadingOverlay,
            @NonNull TextView textOnSignUp,
            @NonNull MaterialButton textViewLinkToResetPw,
            @NonNull TextView title
    ) {
        this.rootView = rootView;
        this.emailSignInButton = emailSignInButton;
        this.fieldEmail = fieldEmail;
        this.fieldEmailLayout = fieldEmailLayout;
        this.fieldPassword = fieldPassword;
        this.fieldPasswordLayout = fieldPasswordLayout;
        this.loadingOverlay = loadingOverlay;
        this.textOnSignUp = textOnSignUp;
        this.textViewLinkToResetPw = textViewLinkToResetPw;
        this.title = title;
    }

    @NonNull
    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Shorthand for inflating with no parent and no attachment. The new view tree then has no
     * parent until the caller attaches it.
     */
    @NonNull
    public static ActivityUserSignInEmailBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityUserSignInEmailBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // Passing false stops the inflater from attaching the view. When a parent is given, the
        // inflater still uses it to build the root's layout params, and attachment is left to the
        // step below.
        View root = inflater.inflate(R.layout.activity_user_sign_in_email, parent, false);
        // When attachToParent is true, parent must not be null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityUserSignInEmailBinding bind(@NonNull View rootView) {
        int id;
        missingId:
        {
            // Lookups run in field-name order and stop at the first missing view. Ids come from
            // both com.briralix.R and com.briralix.business.R.
            id = com.briralix.business.R.id.emailSignInButton;
            // Worked case: if fieldEmail is absent, id already holds the fieldEmail id when that
            // lookup returns null. Control then falls out of the nested ifs, and the lookups for
            // fieldEmailLayout through title never run.
            Button emailSignInButton = ViewBindings.findChildViewById(rootView, com.briralix.business.R.id.emailSignInButton);
            if (emailSignInButton != null) {
                id = com.briralix.business.R.id.fieldEmail;
                TextInputEditText fieldEmail = ViewBindings.findChildViewById(rootView, com.briralix.business.R.id.fieldEmail);
                if (fieldEmail != null) {
                    id = R.id.fieldEmailLayout;
                    TextInputLayout fieldEmailLayout = ViewBindings.findChildViewById(rootView, R.id.fieldEmailLayout);
                    if (fieldEmailLayout != null) {
                        id = com.briralix.business.R.id.fieldPassword;
                        TextInputEditText fieldPassword = ViewBindings.findChildViewById(rootView, com.briralix.business.R.id.fieldPassword);
                        if (fieldPassword != null) {
                            id = R.id.fieldPasswordLayout;
                            TextInputLayout fieldPasswordLayout = ViewBindings.findChildViewById(rootView, R.id.fieldPasswordLayout);
                            if (fieldPasswordLayout != null) {
                                id = com.briralix.business.R.id.loadingOverlay;
                                ConstraintLayout loadingOverlay = ViewBindings.findChildViewById(rootView, com.briralix.business.R.id.loadingOverlay);
                                if (loadingOverlay != null) {
                                    id = com.briralix.business.R.id.text_on_sign_up;
                                    TextView textOnSignUp = ViewBindings.findChildViewById(rootView, com.briralix.business.R.id.text_on_sign_up);
                                    if (textOnSignUp != null) {
                                        id = com.briralix.business.R.id.textView_linkToResetPw;
                                        MaterialButton textViewLinkToResetPw = ViewBindings.findChildViewById(rootView, com.briralix.business.R.id.textView_linkToResetPw);
                                        if (textViewLinkToResetPw != null) {
                                            id = R.id.title;
                                            TextView title = ViewBindings.findChildViewById(rootView, R.id.title);
                                            if (title != null) {
                                                // The cast throws ClassCastException if the root of
                                                // the bound view is not a ConstraintLayout, even
                                                // when all nine children were found.
                                                return new ActivityUserSignInEmailBinding((ConstraintLayout) rootView, emailSignInButton, fieldEmail, fieldEmailLayout, fieldPassword, fieldPasswordLayout, loadingOverlay, textOnSignUp, textViewLinkToResetPw, title);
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
        // This line is reached only when a lookup returned null. getResourceName turns the int id
        // into a name in package:type/entry form, which is appended to the message.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

}
