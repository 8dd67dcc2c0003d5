/*
 * Holds typed references to the four text views of the item_month layout, so code can set their
 * text directly. inflate builds R.layout.item_month and hands the root to bind. bind finds each
 * view by ID and constructs the binding only if all four exist; otherwise it throws a
 * NullPointerException naming the first missing ID.
 */
package com.lanvatro.mortgage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvatro.mortgage.R;

public final class ItemMonthBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatTextView interestTv;

  @NonNull
  public final AppCompatTextView lastPrincipalTv;

  @NonNull
  public final AppCompatTextView numberTv;

  @NonNull
  public final AppCompatTextView principalTv;

  private ItemMonthBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatTextView interestTv, @NonNull AppCompatTextView lastPrincipalTv,
      @NonNull AppCompatTextView numberTv, @NonNull AppCompatTextView principalTv) {
    this.rootView = rootView;
    this.interestTv = interestTv;
    this.lastPrincipalTv = lastPrincipalTv;
    this.numberTv = numberTv;
    this.principalTv = principalTv;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMonthBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMonthBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Uses attachToRoot false so the returned view is this layout's root; the parent, if given,
    // only supplies layout parameters, and it must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.item_month, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMonthBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's resource ID.
    int id;
    missingId: {
      id = R.id.interestTv;
      AppCompatTextView interestTv = ViewBindings.findChildViewById(rootView, id);
      if (interestTv == null) {
        break missingId;
      }

      id = R.id.lastPrincipalTv;
      AppCompatTextView lastPrincipalTv = ViewBindings.findChildViewById(rootView, id);
      if (lastPrincipalTv == null) {
        break missingId;
      }

      id = R.id.numberTv;
      AppCompatTextView numberTv = ViewBindings.findChildViewById(rootView, id);
      if (numberTv == null) {
        break missingId;
      }

      id = R.id.principalTv;
      AppCompatTextView principalTv = ViewBindings.findChildViewById(rootView, id);
      if (principalTv == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so bind also fails, with ClassCastException, for a
      // root of another type.
      return new ItemMonthBinding((ConstraintLayout) rootView, interestTv, lastPrincipalTv,
          numberTv, principalTv);
    }
    // Lookups run in the order interestTv, lastPrincipalTv, numberTv, principalTv, so a view
    // lacking both numberTv and principalTv reports numberTv.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
