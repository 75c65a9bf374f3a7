/*
 * Gives typed access to the views of the fragment_contact_list layout under a ConstraintLayout
 * root. These are a CardSliderIndicator, a RecyclerView, a LinearLayout loading view, a TextView,
 * a SwipeRefreshLayout and a CardSliderViewPager. inflate loads the layout and passes its root to
 * bind. bind finds all six views by id and builds the binding, or throws a NullPointerException
 * naming the first view it could not find. Since any binding returned holds all six views, callers
 * need no null checks on the public fields.
 */
package com.briralix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briralix.R;
import com.github.islamkhsh.CardSliderIndicator;
import com.github.islamkhsh.CardSliderViewPager;

/**
 * Holds references only; it does not read or change the state of the views it wraps.
 */
public final class FragmentContactListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardSliderIndicator indicator;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final LinearLayout loadingView;

  @NonNull
  public final TextView noContactsYet;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

  @NonNull
  public final CardSliderViewPager viewPagerNewContacts;

  private FragmentContactListBinding(@NonNull ConstraintLayout rootView,
      @NonNull CardSliderIndicator indicator, @NonNull RecyclerView list,
      @NonNull LinearLayout loadingView, @NonNull TextView noContactsYet,
      @NonNull SwipeRefreshLayout swipeContainer,
      @NonNull CardSliderViewPager viewPagerNewContacts) {
    this.rootView = rootView;
    this.indicator = indicator;
    this.list = list;
    this.loadingView = loadingView;
    this.noContactsYet = noContactsYet;
    this.swipeContainer = swipeContainer;
    this.viewPagerNewContacts = viewPagerNewContacts;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentContactListBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses no parent, so the root is not attached and gets no layout params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentContactListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing attachToRoot false and calling addView afterwards keeps inflation the same for both
    // values of attachToParent; true requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_contact_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentContactListBinding bind(@NonNull View rootView) {
    int id;
    // Each check sets id first, so a break leaves id on the missing view; e.g. if indicator is
    // found but list is not, the message names the list id from com.briralix.business.R.
    missingId: {
      id = R.id.indicator;
      CardSliderIndicator indicator = ViewBindings.findChildViewById(rootView, id);
      if (indicator == null) {
        break missingId;
      }

      // list, loadingView, noContactsYet and swipeContainer use ids from com.briralix.business.R.
      // indicator and viewPagerNewContacts use com.briralix.R.
      id = com.briralix.business.R.id.list;
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.loading_view;
      LinearLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.no_contacts_yet;
      TextView noContactsYet = ViewBindings.findChildViewById(rootView, id);
      if (noContactsYet == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.swipeContainer;
      SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
        break missingId;
      }

      id = R.id.viewPagerNewContacts;
      CardSliderViewPager viewPagerNewContacts = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerNewContacts == null) {
        break missingId;
      }

      // rootView must be a ConstraintLayout, or the cast throws ClassCastException.
      return new FragmentContactListBinding((ConstraintLayout) rootView, indicator, list,
          loadingView, noContactsYet, swipeContainer, viewPagerNewContacts);
    }
    // getResourceName turns the numeric id into a full name of the form package:type/entry for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
