/*
 * Inflates or wraps the fragment_table layout and gives callers typed, final references to its
 * eleven required child views, so they need no findViewById calls of their own. Both inflate
 * overloads end in bind, which looks the ids up in a fixed order and builds the holder only when
 * every one is found; otherwise it throws and names the first missing id. The root must be a
 * FrameLayout, because bind casts it without checking, and getRoot hands that same view back.
 */
package com.briralix.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.briralix.R;
import com.evrencoskun.tableview.TableView;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

/**
 * Fields are final and set once in the constructor, so a binding stays tied to the view tree it
 * was built from; a newly inflated tree needs a new bind call.
 */
public final class FragmentTableBinding implements ViewBinding {
  /**
   * Kept private and typed as FrameLayout so getRoot can return the concrete type, while callers
   * use the public child fields.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ConstraintLayout availableDataSection;

  @NonNull
  public final LinearLayout dateSection;

  @NonNull
  public final TextView details;

  @NonNull
  public final MaterialButton generateBtn;

  @NonNull
  public final ConstraintLayout generatingReportSection;

  @NonNull
  public final ConstraintLayout loadingOverlay;

  @NonNull
  public final FloatingActionButton menuBtn;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final Spinner spinnerMonth;

  @NonNull
  public final TableView tableview;

  @NonNull
  public final TextView title;

  /**
   * Private, so bind is the only way to create an instance and every instance holds views that
   * passed its null checks.
   */
  private FragmentTableBinding(@NonNull FrameLayout rootView,
      @NonNull ConstraintLayout availableDataSection, @NonNull LinearLayout dateSection,
      @NonNull TextView details, @NonNull MaterialButton generateBtn,
      @NonNull ConstraintLayout generatingReportSection,
      @NonNull ConstraintLayout loadingOverlay, @NonNull FloatingActionButton menuBtn,
      @NonNull ProgressBar progressBar, @NonNull Spinner spinnerMonth,
      @NonNull TableView tableview, @NonNull TextView title) {
    this.rootView = rootView;
    this.availableDataSection = availableDataSection;
    this.dateSection = dateSection;
    this.details = details;
    this.generateBtn = generateBtn;
    this.generatingReportSection = generatingReportSection;
    this.loadingOverlay = loadingOverlay;
    this.menuBtn = menuBtn;
    this.progressBar = progressBar;
    this.spinnerMonth = spinnerMonth;
    this.tableview = tableview;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentTableBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent and false, so the root gets no layout params from a container and is
    // not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentTableBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with false so inflate returns the layout's own root rather than the parent,
    // which bind needs, while a non-null parent still supplies layout params.
    View root = inflater.inflate(R.layout.fragment_table, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent; with null this line throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentTableBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first view that is not found.
    int id;
    missingId: {
      id = R.id.availableDataSection;
      // findChildViewById searches below the root, not the root itself, and returns the view as
      // the declared type, so a view with this id but another class throws ClassCastException here
      // instead of reaching the missing-view message.
      ConstraintLayout availableDataSection = ViewBindings.findChildViewById(rootView, id);
      if (availableDataSection == null) {
        break missingId;
      }

      id = R.id.date_section;
      LinearLayout dateSection = ViewBindings.findChildViewById(rootView, id);
      if (dateSection == null) {
        break missingId;
      }

      id = R.id.details;
      TextView details = ViewBindings.findChildViewById(rootView, id);
      if (details == null) {
        break missingId;
      }

      id = R.id.generateBtn;
      MaterialButton generateBtn = ViewBindings.findChildViewById(rootView, id);
      if (generateBtn == null) {
        break missingId;
      }

      id = R.id.generatingReportSection;
      ConstraintLayout generatingReportSection = ViewBindings.findChildViewById(rootView, id);
      if (generatingReportSection == null) {
        break missingId;
      }

      // loadingOverlay and menu_btn come from the business module's R class, not com.briralix.R.
      id = com.briralix.business.R.id.loadingOverlay;
      ConstraintLayout loadingOverlay = ViewBindings.findChildViewById(rootView, id);
      if (loadingOverlay == null) {
        break missingId;
      }

      id = com.briralix.business.R.id.menu_btn;
      FloatingActionButton menuBtn = ViewBindings.findChildViewById(rootView, id);
      if (menuBtn == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.spinnerMonth;
      Spinner spinnerMonth = ViewBindings.findChildViewById(rootView, id);
      if (spinnerMonth == null) {
        break missingId;
      }

      id = R.id.tableview;
      TableView tableview = ViewBindings.findChildViewById(rootView, id);
      if (tableview == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all eleven lookups are non-null. The cast throws ClassCastException if
      // the layout root is not a FrameLayout.
      return new FragmentTableBinding((FrameLayout) rootView, availableDataSection, dateSection,
          details, generateBtn, generatingReportSection, loadingOverlay, menuBtn, progressBar,
          spinnerMonth, tableview, title);
    }
    // id still holds the last id tried, so if progressBar and spinnerMonth are both absent the
    // block exits at progressBar, and getResourceName gives only that entry's name for the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
