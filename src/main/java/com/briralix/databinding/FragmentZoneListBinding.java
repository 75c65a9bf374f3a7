/*
 * Inflates or wraps the fragment_zone_list layout and gives callers typed, final references to its
 * seven required child views, including the RecyclerView, the swipe-refresh container and the card
 * slider with its indicator. Both inflate overloads end in bind, which checks each id in a fixed
 * order and throws naming the first one missing, or builds the holder when all are present. The
 * root must be a ConstraintLayout, which bind casts unchecked.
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
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public final class FragmentZoneListBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView createFirstZoneText;

  @NonNull
  public final FloatingActionButton fab;

  @NonNull
  public final CardSliderIndicator indicatorNewZones;

  @NonNull
  public final RecyclerView list;

  @NonNull
  public final LinearLayout loadingView;

  @NonNull
  public final CardSliderViewPager viewPagerNewZones;

  @NonNull
  public final SwipeRefreshLayout zonesSwipeContainer;

  /**
   * Private, so bind is the only creator and no field can be null.
   */
  private FragmentZoneListBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextView createFirstZoneText, @NonNull FloatingActionButton fab,
      @NonNull CardSliderIndicator indicatorNewZones, @NonNull RecyclerView list,
      @NonNull LinearLayout loadingView, @NonNull CardSliderViewPager viewPagerNewZones,
      @NonNull SwipeRefreshLayout zonesSwipeContainer) {
    this.rootView = rootView;
    this.createFirstZoneText = createFirstZoneText;
    this.fab = fab;
    this.indicatorNewZones = indicatorNewZones;
    this.list = list;
    this.loadingView = loadingView;
    this.viewPagerNewZones = viewPagerNewZones;
    this.zonesSwipeContainer = zonesSwipeContainer;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentZoneListBinding inflate(@NonNull LayoutInflater inflater) {
    // Null parent and false: the root is not attached and gets no layout params from a container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentZoneListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the returned view as the layout root instead of the parent; attaching, when
    // asked, happens on the next lines and needs a non-null parent or it throws
    // NullPointerException.
    View root = inflater.inflate(R.layout.fragment_zone_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentZoneListBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      // create_first_zone_text, list and loading_view are looked up in com.briralix.business.R. The
      // other ids come from com.briralix.R.
      id = com.briralix.business.R.id.create_first_zone_text;
      // Order of these checks decides the reported id: with both create_first_zone_text and fab
      // absent, the block exits here and only create_first_zone_text is named.
      TextView createFirstZoneText = ViewBindings.findChildViewById(rootView, id);
      if (createFirstZoneText == null) {
        break missingId;
      }

      id = R.id.fab;
      FloatingActionButton fab = ViewBindings.findChildViewById(rootView, id);
      if (fab == null) {
        break missingId;
      }

      id = R.id.indicatorNewZones;
      CardSliderIndicator indicatorNewZones = ViewBindings.findChildViewById(rootView, id);
      if (indicatorNewZones == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.list;
      // findChildViewById searches all descendants below the root, so list may sit inside the
      // swipe container; a view with this id but another class throws ClassCastException on
      // assignment.
      RecyclerView list = ViewBindings.findChildViewById(rootView, id);
      if (list == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.loading_view;
      LinearLayout loadingView = ViewBindings.findChildViewById(rootView, id);
      if (loadingView == null) {
        break missingId;
      }

      id = R.id.viewPagerNewZones;
      CardSliderViewPager viewPagerNewZones = ViewBindings.findChildViewById(rootView, id);
      if (viewPagerNewZones == null) {
        break missingId;
      }

      id = R.id.zones_swipe_container;
      SwipeRefreshLayout zonesSwipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (zonesSwipeContainer == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed; the root cast throws ClassCastException if
      // the layout root is not a ConstraintLayout.
      return new FragmentZoneListBinding((ConstraintLayout) rootView, createFirstZoneText, fab,
          indicatorNewZones, list, loadingView, viewPagerNewZones, zonesSwipeContainer);
    }
    // id holds the id that failed, which getResourceName turns into its resource name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
