/*
 * Binds the logs layout, whose root is a ScrollView, to an AnyChartView, a refresh MaterialButton
 * and a TextView. inflate loads the layout and calls bind. bind looks up the three children in
 * order, using ids from com.briralix.business.R, and either builds the binding or throws a
 * NullPointerException naming the first absent id.
 */
package com.briralix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.anychart.AnyChartView;
import com.briralix.R;
import com.google.android.material.button.MaterialButton;

public final class ActivityLogsBinding implements ViewBinding {
  /**
   * getRoot returns this as a ScrollView, so callers get the scrolling container itself, not one
   * of its children.
   */
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final AnyChartView anyChartView;

  @NonNull
  public final MaterialButton refreshBtn;

  @NonNull
  public final TextView textViewLogs;

  private ActivityLogsBinding(@NonNull ScrollView rootView, @NonNull AnyChartView anyChartView,
      @NonNull MaterialButton refreshBtn, @NonNull TextView textViewLogs) {
    this.rootView = rootView;
    this.anyChartView = anyChartView;
    this.refreshBtn = refreshBtn;
    this.textViewLogs = textViewLogs;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLogsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLogsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false keeps the ScrollView as the returned view; an attach requested by the caller happens
    // on the next line and needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_logs, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLogsBinding bind(@NonNull View rootView) {
    // Each lookup records its id first, so a missing view can be reported by name.
    int id;
    missingId: {
      // The chart view is looked up like any other child, and bind does nothing to configure it.
      id = com.briralix.business.R.id.any_chart_view;
      AnyChartView anyChartView = ViewBindings.findChildViewById(rootView, id);
      if (anyChartView == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.refresh_btn;
      MaterialButton refreshBtn = ViewBindings.findChildViewById(rootView, id);
      if (refreshBtn == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.textView_logs;
      TextView textViewLogs = ViewBindings.findChildViewById(rootView, id);
      if (textViewLogs == null) {
        break missingId;
      }

      // The cast runs only once all three lookups pass. A root of another type throws
      // ClassCastException instead of the missing-view error.
      return new ActivityLogsBinding((ScrollView) rootView, anyChartView, refreshBtn, textViewLogs);
    }
    // For example, when refresh_btn is absent, the chart lookup succeeds, id stays at
    // refresh_btn's id, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
