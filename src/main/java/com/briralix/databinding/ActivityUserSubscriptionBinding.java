/*
 * Binds the views of the subscription layout so callers can use its buttons, plan and price texts,
 * feature lists and loading overlay as typed fields. inflate builds the view tree from the layout
 * resource, may attach it to a parent, and then hands it to bind. bind resolves 23 child views one
 * by one in a fixed nested order and builds the binding only if every lookup succeeds. If a lookup
 * fails, it throws with the resource name of the first missing view. Every reference is final, so
 * a binding is fixed to one view tree for its whole life.
 */
package com.briralix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
 * res/layout/activity_user_subscription.xml.
 */
public final class ActivityUserSubscriptionBinding implements ViewBinding {

    /**
     * Root of the layout. bind casts the passed view to ScrollView, so the layout's top element
     * must be a ScrollView or binding fails with ClassCastException.
     */
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final MaterialButton buttonSubscribe;

    @NonNull
    public final MaterialButton buttonUnsubscribe;

    @NonNull
    public final TextView currentPlan;

    @NonNull
    public final TextView currentPlanCanceled;

    @NonNull
    public final ConstraintLayout currentSubscriptionDetails;

    @NonNull
    public final TextView currentSubscriptionEnd;

    /**
     * featureList1 to featureList6 are six separate LinearLayout fields, each with its own id
     * lookup in bind. The binding fails if any one of the six is absent from the layout.
     */
    @NonNull
    public final LinearLayout featureList1;

    @NonNull
    public final LinearLayout featureList2;

    @NonNull
    public final LinearLayout featureList3;

    @NonNull
    public final LinearLayout featureList4;

    @NonNull
    public final LinearLayout featureList5;

    @NonNull
    public final LinearLayout featureList6;

    /**
     * The field type must match the view's real class in the layout. findChildViewById returns the
     * view under a generic type, so a mismatch surfaces as a ClassCastException at the assignment
     * in bind.
     */
    @NonNull
    public final ImageButton imageButtonBack;

    @NonNull
    public final TextView labelYouCan;

    /**
     * The loading overlay id is taken from com.briralix.business.R, the same class the other
     * bindings in this package use for their overlay lookups.
     */
    @NonNull
    public final ConstraintLayout loadingOverlay;

    @NonNull
    public final ImageView logoPremium;

    @NonNull
    public final TextView planLabel;

    @NonNull
    public final LinearLayout priceSection;

    @NonNull
    public final ProgressBar progressCurrentPlan;

    @NonNull
    public final TextView subscriptionPrice;

    @NonNull
    public final TextView termsNotice;

    @NonNull
    public final TextView textView4;

    /**
     * The last field in declaration order, and the last view bind looks up. It is therefore
     * checked only after all 22 earlier lookups have succeeded.
     */
    @NonNull
    public final ConstraintLayout titleLl;

    /**
     * Private, so bind is the only way to build an instance. The parameter order matches the field
     * order and the argument order in bind. Swapping two parameters of the same type, such as two
     * LinearLayouts, would still compile but would store views under the wrong fields.
     */
    private ActivityUserSubscriptionBinding(
            @NonNull ScrollView rootView,
            @NonNull MaterialButton buttonSubscribe,
            @NonNull MaterialButton buttonUnsubscribe,
            @NonNull TextView currentPlan,
            @NonNull TextView currentPlanCanceled,
            @NonNull ConstraintLayout currentSubscriptionDetails,
            @NonNull TextView currentSubscriptionEnd,
            @NonNull LinearLayout featureList1,
            @NonNull LinearLayout featureList2,
            @NonNull LinearLayout featureList3,
            @NonNull LinearLayout featureList4,
            @NonNull LinearLayout featureList5,
            @NonNull LinearLayout featureList6,
            @NonNull ImageButton imageButtonBack,
            @NonNull TextView labelYouCan,
            @NonNull ConstraintLayout loadingOverlay,
            @NonNull ImageView logoPremium,
            @NonNull TextView planLabel,
            @NonNull LinearLayout priceSection,
            @NonNull ProgressBar progressCurrentPlan,
            @NonNull TextView subscriptionPrice,
            @NonNull TextView termsNotice,
            @NonNull TextView textView4,
            @NonNull ConstraintLayout titleLl
    ) {
        this.rootView = rootView;
        this.buttonSubscribe = buttonSubscribe;
        this.buttonUnsubscribe = buttonUnsubscribe;
        this.currentPlan = currentPlan;
        this.currentPlanCanceled = currentPlanCanceled;
        this.currentSubscriptionDetails = currentSubscriptionDetails;
        this.currentSubscriptionEnd = currentSubscriptionEnd;
        this.featureList1 = featureList1;
        this.featureList2 = featureList2;
        this.featureList3 = featureList3;
        this.featureList4 = featureList4;
        this.featureList5 = featureList5;
        this.featureList6 = featureList6;
        this.imageButtonBack = imageButtonBack;
        this.labelYouCan = labelYouCan;
        this.loadingOverlay = loadingOverlay;
        this.logoPremium = logoPremium;
        this.planLabel = planLabel;
        this.priceSection = priceSection;
        this.progressCurrentPlan = progressCurrentPlan;
        this.subscriptionPrice = subscriptionPrice;
        this.termsNotice = termsNotice;
        this.textView4 = textView4;
        this.titleLl = titleLl;
    }

    /**
     * Returns the stored root without any lookup. The covariant ScrollView return type saves
     * callers a cast.
     */
    @NonNull
    @Override
    public ScrollView getRoot() {
        return rootView;
    }

    /**
     * Delegates with a null parent and attachToParent false. The root then gets no layout params
     * from a parent and stays detached.
     */
    @NonNull
    public static ActivityUserSubscriptionBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * The main inflation path. Both inflate overloads end in bind, so a layout that lacks any
     * required id throws here rather than later when a field is used.
     */
    @NonNull
    public static ActivityUserSubscriptionBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent,
            boolean attachToParent
    ) {
        // attachToParent is never forwarded to the inflater. Passing false keeps attachment under
        // this method's control while still letting a non-null parent supply layout params.
        View root = inflater.inflate(R.layout.activity_user_subscription, parent, false);
        // When attachToParent is true, parent must not be null, because addView is called on it
        // with no check.
        if (attachToParent) {
            parent.addView(root);
        }
        // Attachment happens before bind. If bind then throws, the view has already been added to
        // parent.
        return bind(root);
    }

    @NonNull
    public static ActivityUserSubscriptionBinding bind(@NonNull View rootView) {
        // Holds the id of the lookup in progress. Because it is reassigned before each lookup, its
        // value at the throw is exactly the view that was not found.
        int id;
        missingId:
        {
            // Each step first records the id, then asks ViewBindings.findChildViewById for the
            // view, and continues only if the result is non-null. A null result skips every deeper
            // if.
            id = com.briralix.business.R.id.button_subscribe;
            MaterialButton buttonSubscribe = ViewBindings.findChildViewById(rootView, com.briralix.business.R.id.button_subscribe);
            if (buttonSubscribe != null) {
                id = com.briralix.business.R.id.button_unsubscribe;
                MaterialButton buttonUnsubscribe = ViewBindings.findChildViewById(rootView, com.briralix.business.R.id.button_unsubscribe);
                if (buttonUnsubscribe != null) {
                    id = com.briralix.business.R.id.current_plan;
                    TextView currentPlan = ViewBindings.findChildViewById(rootView, com.briralix.business.R.id.current_plan);
                    if (currentPlan != null) {
                        id = com.briralix.business.R.id.current_plan_canceled;
                        TextView currentPlanCanceled = ViewBindings.findChildViewById(rootView, com.briralix.business.R.id.current_plan_canceled);
                        if (currentPlanCanceled != null) {
                            // Ids mix com.briralix.R and com.briralix.business.R. Changing which
                            // class an id is taken from changes the integer looked up, so it must
                            // still match the id in the layout.
                            id = R.id.current_subscription_details;
                            ConstraintLayout currentSubscriptionDetails = ViewBindings.findChildViewById(rootView, R.id.current_subscription_details);
                            if (currentSubscriptionDetails != null) {
                                id = com.briralix.business.R.id.current_subscription_end;
                                TextView currentSubscriptionEnd = ViewBindings.findChildViewById(rootView, com.briralix.business.R.id.current_subscription_end);
                                if (currentSubscriptionEnd != null) {
                                    // The six feature-list lookups run in numeric order. If
                                    // feature_list_1 and feature_list_4 were both missing, the
                                    // error would name only feature_list_1, since the search stops
                                    // at the first failure.
                                    id = R.id.feature_list_1;
                                    LinearLayout featureList1 = ViewBindings.findChildViewById(rootView, R.id.feature_list_1);
                                    if (featureList1 != null) {
                                        id = R.id.feature_list_2;
                                        LinearLayout featureList2 = ViewBindings.findChildViewById(rootView, R.id.feature_list_2);
                                        if (featureList2 != null) {
                                            id = R.id.feature_list_3;
                                            LinearLayout featureList3 = ViewBindings.findChildViewById(rootView, R.id.feature_list_3);
                                            if (featureList3 != null) {
                                                id = R.id.feature_list_4;
                                                LinearLayout featureList4 = ViewBindings.findChildViewById(rootView, R.id.feature_list_4);
                                                if (featureList4 != null) {
                                                    id = R.id.feature_list_5;
                                                    LinearLayout featureList5 = ViewBindings.findChildViewById(rootView, R.id.feature_list_5);
                                                    if (featureList5 != null) {
                                                        id = R.id.feature_list_6;
                                                        LinearLayout featureList6 = ViewBindings.findChildViewById(rootView, R.id.feature_list_6);
                                                        if (featureList6 != null) {
                                                            // Lookups here alternate between the two R classes,
                                                            // so each id must exist in the class it is read
                                                            // from, or the code will not compile.
                                                            id = com.briralix.business.R.id.imageButton_back;
                                                            ImageButton imageButtonBack = ViewBindings.findChildViewById(rootView, com.briralix.business.R.id.imageButton_back);
                                                            if (imageButtonBack != null) {
                                                                id = R.id.label_you_can;
                                                                TextView labelYouCan = ViewBindings.findChildViewById(rootView, R.id.label_you_can);
                                                                if (labelYouCan != null) {
                                                                    // By this point 14 views have been found. A failure
                                                                    // here reports loadingOverlay, and nothing found so
                                                                    // far is kept, because the local variables go out of
                                                                    // scope when the method throws.
                                                                    id = com.briralix.business.R.id.loadingOverlay;
                                                                    ConstraintLayout loadingOverlay = ViewBindings.findChildViewById(rootView, com.briralix.business.R.id.loadingOverlay);
                                                                    if (loadingOverlay != null) {
                                                                        id = R.id.logo_premium;
                                                                        ImageView logoPremium = ViewBindings.findChildViewById(rootView, R.id.logo_premium);
                                                                        if (logoPremium != null) {
                                                                            id = R.id.plan_label;
                                                                            TextView planLabel = ViewBindings.findChildViewById(rootView, R.id.plan_label);
                                                                            if (planLabel != null) {
                                                                                // The price section and progress bar lookups follow
                                                                                // the same record-then-check step. The order of
                                                                                // checks depends only on the nesting, not on where
                                                                                // the views sit in the layout.
                                                                                id = com.briralix.business.R.id.price_section;
                                                                                LinearLayout priceSection = ViewBindings.findChildViewById(rootView, com.briralix.business.R.id.price_section);
                                                                                if (priceSection != null) {
                                                                                    id = com.briralix.business.R.id.progress_current_plan;
                                                                                    ProgressBar progressCurrentPlan = ViewBindings.findChildViewById(rootView, com.briralix.business.R.id.progress_current_plan);
                                                                                    if (progressCurrentPlan != null) {
                                                                                        id = com.briralix.business.R.id.subscription_price;
                                                                                        TextView subscriptionPrice = ViewBindings.findChildViewById(rootView, com.briralix.business.R.id.subscription_price);
                                                                                        if (subscriptionPrice != null) {
                                                                                            id = R.id.terms_notice;
                                                                                            TextView termsNotice = ViewBindings.findChildViewById(rootView, R.id.terms_notice);
                                                                                            if (termsNotice != null) {
                                                                                                id = R.id.textView4;
                                                                                                TextView textView4 = ViewBindings.findChildViewById(rootView, R.id.textView4);
                                                                                                if (textView4 != null) {
                                                                                                    // The 23rd and final lookup. Only when it succeeds
                                                                                                    // is the binding constructed.
                                                                                                    id = R.id.title_ll;
                                                                                                    ConstraintLayout titleLl = ViewBindings.findChildViewById(rootView, R.id.title_ll);
                                                                                                    if (titleLl != null) {
                                                                                                        // Arguments are passed in the same order as the
                                                                                                        // constructor parameters. The cast of rootView to
                                                                                                        // ScrollView is done only after every child lookup
                                                                                                        // has succeeded.
                                                                                                        return new ActivityUserSubscriptionBinding((ScrollView) rootView, buttonSubscribe, buttonUnsubscribe, currentPlan, currentPlanCanceled, currentSubscriptionDetails, currentSubscriptionEnd, featureList1, featureList2, featureList3, featureList4, featureList5, featureList6, imageButtonBack, labelYouCan, loadingOverlay, logoPremium, planLabel, priceSection, progressCurrentPlan, subscriptionPrice, termsNotice, textView4, titleLl);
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
        // Reached only when control leaves the nested ifs without returning. For example, if
        // textView4 is missing, id holds the textView4 id, and the message ends with its resource
        // name.
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }

}
