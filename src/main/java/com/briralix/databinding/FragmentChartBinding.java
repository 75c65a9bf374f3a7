/*
 * Gives typed access to the views of the fragment_chart layout, all under a FrameLayout root.
 * These are a pie chart and a horizontal bar chart from the imported charting library, a date
 * section, a label, a picker image and a loading overlay. inflate loads the layout and passes its
 * root to bind, which checks each of the six views by id in turn. The binding is built only after
 * the last check passes; otherwise bind throws a NullPointerException naming the missing view.
 */
package com.briralix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briralix.R;
import com.github.mikephil.charting.charts.HorizontalBarChart;
import com.github.mikephil.charting.charts.PieChart;

/**
 * Instances are built only by bind, and every field is final, so the views cannot be swapped after
 * binding.
 */
public final class FragmentChartBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final PieChart chartPie;

  @NonNull
  public final LinearLayout dateSection;

  @NonNull
  public final HorizontalBarChart horizontalChart;

  @NonNull
  public final TextView label;

  @NonNull
  public final ConstraintLayout loadingOverlay;

  @NonNull
  public final ImageView picker;

  private FragmentChartBinding(@NonNull FrameLayout rootView, @NonNull PieChart chartPie,
      @NonNull LinearLayout dateSection, @NonNull HorizontalBarChart horizontalChart,
      @NonNull TextView label, @NonNull ConstraintLayout loadingOverlay,
      @NonNull ImageView picker) {
    this.rootView = rootView;
    this.chartPie = chartPie;
    this.dateSection = dateSection;
    this.horizontalChart = horizontalChart;
    this.label = label;
    this.loadingOverlay = loadingOverlay;
    this.picker = picker;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentChartBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentChartBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with the parent but attachToRoot false gives the root layout params from the
    // parent without adding it. addView below then attaches it when asked to, and it needs a
    // non-null parent to do so.
    View root = inflater.inflate(R.layout.fragment_chart, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentChartBinding bind(@NonNull View rootView) {
    int id;
    // Six lookups run in field order; e.g. with chart_pie, date_section and horizontal_chart
    // present but label absent, the block exits at the fourth check and the last two ids are never
    // looked up.
    missingId: {
      id = R.id.chart_pie;
      PieChart chartPie = ViewBindings.findChildViewById(rootView, id);
      if (chartPie == null) {
        break missingId;
      }

      id = R.id.date_section;
      LinearLayout dateSection = ViewBindings.findChildViewById(rootView, id);
      if (dateSection == null) {
        break missingId;
      }

      id = R.id.horizontal_chart;
      HorizontalBarChart horizontalChart = ViewBindings.findChildViewById(rootView, id);
      if (horizontalChart == null) {
        break missingId;
      }

      id = R.id.label;
      TextView label = ViewBindings.findChildViewById(rootView, id);
      if (label == null) {
        break missingId;
      }

      // Only this id is taken from com.briralix.business.R. The other five use com.briralix.R.
      id = com.briralix.business.R.id.loadingOverlay;
      ConstraintLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = R.id.picker;
      ImageView picker = ViewBindings.findChildViewById(rootView, id);
      if (picker == null) {
        break missingId;
      }

      // Throws ClassCastException unless rootView is a FrameLayout.
      return new FragmentChartBinding((FrameLayout) rootView, chartPie, dateSection, horizontalChart,
          label, loadingOverlay, picker);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
