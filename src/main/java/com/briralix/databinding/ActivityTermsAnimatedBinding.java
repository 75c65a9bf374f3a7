/*
 * Binds the animated terms screen layout to ten typed fields: three sign-in image buttons, a card
 * slider pager with its indicator, a background VideoView, two text views, a logo and a loading
 * overlay. inflate builds the tree from the layout resource and hands its root to bind. bind
 * resolves each id in declaration order and then either returns the binding or throws, naming the
 * first missing view.
 */
package com.briralix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briralix.R;
import com.github.islamkhsh.CardSliderIndicator;
import com.github.islamkhsh.CardSliderViewPager;

public final class ActivityTermsAnimatedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton buttonEmailSignIn;

  @NonNull
  public final ImageButton buttonFacebookSignIn;

  @NonNull
  public final ImageButton buttonGoogleSignIn;

  @NonNull
  public final TextView continueWithText;

  /**
   * The slider view classes come from the islamkhsh card slider library and are looked up the same
   * way as the platform views.
   */
  @NonNull
  public final CardSliderViewPager fuePager;

  @NonNull
  public final CardSliderIndicator indicatorFueIntro;

  @NonNull
  public final ConstraintLayout loadingOverlay;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView textOnSignUp;

  @NonNull
  public final VideoView videoBackground;

  /**
   * Reached only from bind, once every view has been found.
   */
  private ActivityTermsAnimatedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton buttonEmailSignIn, @NonNull ImageButton buttonFacebookSignIn,
      @NonNull ImageButton buttonGoogleSignIn, @NonNull TextView continueWithText,
      @NonNull CardSliderViewPager fuePager, @NonNull CardSliderIndicator indicatorFueIntro,
      @NonNull ConstraintLayout loadingOverlay, @NonNull ImageView logo,
      @NonNull TextView textOnSignUp, @NonNull VideoView videoBackground) {
    this.rootView = rootView;
    this.buttonEmailSignIn = buttonEmailSignIn;
    this.buttonFacebookSignIn = buttonFacebookSignIn;
    this.buttonGoogleSignIn = buttonGoogleSignIn;
    this.continueWithText = continueWithText;
    this.fuePager = fuePager;
    this.indicatorFueIntro = indicatorFueIntro;
    this.loadingOverlay = loadingOverlay;
    this.logo = logo;
    this.textOnSignUp = textOnSignUp;
    this.videoBackground = videoBackground;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityTermsAnimatedBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent and without attaching.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityTermsAnimatedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is left to the explicit addView, so bind always receives the inflated layout's own
    // root; inflating with attachToRoot true would return the parent instead.
    View root = inflater.inflate(R.layout.activity_terms_animated, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityTermsAnimatedBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    // Ten lookups run in field order; the first null breaks out of this block to the throw, and
    // none after it are tried.
    missingId: {
      id = com.briralix.business.R.id.buttonEmailSignIn;
      ImageButton buttonEmailSignIn = ViewBindings.findChildViewById(rootView, id);
      if (buttonEmailSignIn == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.buttonFacebookSignIn;
      ImageButton buttonFacebookSignIn = ViewBindings.findChildViewById(rootView, id);
      if (buttonFacebookSignIn == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.buttonGoogleSignIn;
      ImageButton buttonGoogleSignIn = ViewBindings.findChildViewById(rootView, id);
      if (buttonGoogleSignIn == null) {
        break missingId;
      }

      // continue_with_text, indicatorFueIntro and logo use ids from com.briralix.R; the rest use
      // com.briralix.business.R.
      id = R.id.continue_with_text;
      TextView continueWithText = ViewBindings.findChildViewById(rootView, id);
      if (continueWithText == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.fue_pager;
      CardSliderViewPager fuePager = ViewBindings.findChildViewById(rootView, id);
      if (fuePager == null) {
        break missingId;
      }

      id = R.id.indicatorFueIntro;
      CardSliderIndicator indicatorFueIntro = ViewBindings.findChildViewById(rootView, id);
      if (indicatorFueIntro == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.loadingOverlay;
      ConstraintLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = R.id.logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.text_on_sign_up;
      TextView textOnSignUp = ViewBindings.findChildViewById(rootView, id);
      if (textOnSignUp == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.video_background;
      VideoView videoBackground = ViewBindings.findChildViewById(rootView, id);
      if (videoBackground == null) {
        break missingId;
      }

      // The root cast assumes the layout's top-level view is a ConstraintLayout.
      return new ActivityTermsAnimatedBinding((ConstraintLayout) rootView, buttonEmailSignIn,
          buttonFacebookSignIn, buttonGoogleSignIn, continueWithText, fuePager, indicatorFueIntro,
          loadingOverlay, logo, textOnSignUp, videoBackground);
    }
    // For example, if the three buttons and continue_with_text are found but fue_pager is missing,
    // id still holds the fue_pager id and the message ends with package:id/fue_pager.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
