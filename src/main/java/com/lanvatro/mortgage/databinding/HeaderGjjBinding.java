/*
 * Binds the header_gjj layout to 26 typed view fields, so callers can read and set its views
 * without their own lookups. The fields are four AppCompatEditText inputs, AppCompatTextView and
 * TextView fields, ConstraintLayout items, and monthGroup, a ConstraintLayout Group. inflate
 * produces the tree and passes its root to bind. bind resolves all 26 IDs in one fixed order and
 * builds the binding only when every one is present; otherwise it throws naming the first missing
 * ID. The binding holds no state beyond these final references.
 */
package com.lanvatro.mortgage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvatro.mortgage.R;

public final class HeaderGjjBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * One of the four AppCompatEditText fields, with interestRateInput, interestRateOffInput and
   * timeInput; these are the only editable views in this binding.
   */
  @NonNull
  public final AppCompatEditText amountInput;

  @NonNull
  public final ConstraintLayout amountItem;

  /**
   * Declared as a plain TextView, so bind accepts any TextView subclass under this ID, while the
   * AppCompatTextView fields need that class or a subclass.
   */
  @NonNull
  public final TextView benjinBtn;

  @NonNull
  public final TextView benxiBtn;

  @NonNull
  public final AppCompatEditText interestRateInput;

  @NonNull
  public final ConstraintLayout interestRateItem;

  @NonNull
  public final AppCompatEditText interestRateOffInput;

  @NonNull
  public final ConstraintLayout interestRateOffItem;

  @NonNull
  public final AppCompatTextView interestTTv;

  @NonNull
  public final ConstraintLayout interestTotalItem;

  @NonNull
  public final ConstraintLayout interestTotalRateItem;

  @NonNull
  public final AppCompatTextView interestTotalRateTv;

  @NonNull
  public final AppCompatTextView interestTotalTv;

  @NonNull
  public final AppCompatTextView lastPrincipalTTv;

  @NonNull
  public final ConstraintLayout listTitleItem;

  /**
   * A Group is a ConstraintLayout helper: changing its visibility changes the visibility of every
   * view it references, so several views can be shown or hidden with one call.
   */
  @NonNull
  public final Group monthGroup;

  @NonNull
  public final ConstraintLayout monthPayItem;

  @NonNull
  public final AppCompatTextView monthPayTTv;

  @NonNull
  public final AppCompatTextView monthPayTv;

  @NonNull
  public final AppCompatTextView numberTTv;

  @NonNull
  public final AppCompatTextView principalTTv;

  @NonNull
  public final AppCompatEditText timeInput;

  @NonNull
  public final ConstraintLayout timeItem;

  @NonNull
  public final ConstraintLayout totalPayItem;

  @NonNull
  public final AppCompatTextView totalPayTv;

  @NonNull
  public final ConstraintLayout typeItem;

  /**
   * bind is the only caller and passes the views in exactly this parameter order. Adding a view
   * means editing the field list, this signature, the assignments and the bind call together.
   */
  private HeaderGjjBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatEditText amountInput, @NonNull ConstraintLayout amountItem,
      @NonNull TextView benjinBtn, @NonNull TextView benxiBtn,
      @NonNull AppCompatEditText interestRateInput,
      @NonNull ConstraintLayout interestRateItem,
      @NonNull AppCompatEditText interestRateOffInput,
      @NonNull ConstraintLayout interestRateOffItem,
      @NonNull AppCompatTextView interestTTv, @NonNull ConstraintLayout interestTotalItem,
      @NonNull ConstraintLayout interestTotalRateItem,
      @NonNull AppCompatTextView interestTotalRateTv,
      @NonNull AppCompatTextView interestTotalTv, @NonNull AppCompatTextView lastPrincipalTTv,
      @NonNull ConstraintLayout listTitleItem, @NonNull Group monthGroup,
      @NonNull ConstraintLayout monthPayItem, @NonNull AppCompatTextView monthPayTTv,
      @NonNull AppCompatTextView monthPayTv, @NonNull AppCompatTextView numberTTv,
      @NonNull AppCompatTextView principalTTv, @NonNull AppCompatEditText timeInput,
      @NonNull ConstraintLayout timeItem, @NonNull ConstraintLayout totalPayItem,
      @NonNull AppCompatTextView totalPayTv, @NonNull ConstraintLayout typeItem) {
    // Each field is final and set once here, so a binding always points at the views of the tree
    // it was bound to. A re-inflated layout needs a new binding.
    this.rootView = rootView;
    this.amountInput = amountInput;
    this.amountItem = amountItem;
    this.benjinBtn = benjinBtn;
    this.benxiBtn = benxiBtn;
    this.interestRateInput = interestRateInput;
    this.interestRateItem = interestRateItem;
    this.interestRateOffInput = interestRateOffInput;
    this.interestRateOffItem = interestRateOffItem;
    this.interestTTv = interestTTv;
    this.interestTotalItem = interestTotalItem;
    this.interestTotalRateItem = interestTotalRateItem;
    this.interestTotalRateTv = interestTotalRateTv;
    this.interestTotalTv = interestTotalTv;
    this.lastPrincipalTTv = lastPrincipalTTv;
    this.listTitleItem = listTitleItem;
    this.monthGroup = monthGroup;
    this.monthPayItem = monthPayItem;
    this.monthPayTTv = monthPayTTv;
    this.monthPayTv = monthPayTv;
    this.numberTTv = numberTTv;
    this.principalTTv = principalTTv;
    this.timeInput = timeInput;
    this.timeItem = timeItem;
    this.totalPayItem = totalPayItem;
    this.totalPayTv = totalPayTv;
    this.typeItem = typeItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HeaderGjjBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflater has no container to build layout params from, so the root's
    // layout attributes are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderGjjBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params, while false makes inflate return the header_gjj root itself.
    // If parent were returned instead, bind would search the wrong tree and cast the wrong view.
    View root = inflater.inflate(R.layout.header_gjj, parent, false);
    if (attachToParent) {
      // Attached only after inflation; a null parent with attachToParent true fails here with a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HeaderGjjBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run top to bottom and stop at the first null. break skips the return and leaves id
    // on the failed ID for the message below.
    missingId: {
      id = R.id.amountInput;
      // findChildViewById is generic, so the declared type is what the found view is cast to. A
      // view with this ID of an unrelated class throws ClassCastException here rather than
      // returning null.
      AppCompatEditText amountInput = ViewBindings.findChildViewById(rootView, id);
      if (amountInput == null) {
        break missingId;
      }

      id = R.id.amountItem;
      ConstraintLayout amountItem = ViewBindings.findChildViewById(rootView, id);
      if (amountItem == null) {
        break missingId;
      }

      id = R.id.benjinBtn;
      TextView benjinBtn = ViewBindings.findChildViewById(rootView, id);
      if (benjinBtn == null) {
        break missingId;
      }

      id = R.id.benxiBtn;
      TextView benxiBtn = ViewBindings.findChildViewById(rootView, id);
      if (benxiBtn == null) {
        break missingId;
      }

      id = R.id.interestRateInput;
      AppCompatEditText interestRateInput = ViewBindings.findChildViewById(rootView, id);
      if (interestRateInput == null) {
        break missingId;
      }

      id = R.id.interestRateItem;
      ConstraintLayout interestRateItem = ViewBindings.findChildViewById(rootView, id);
      if (interestRateItem == null) {
        break missingId;
      }

      id = R.id.interestRateOffInput;
      AppCompatEditText interestRateOffInput = ViewBindings.findChildViewById(rootView, id);
      if (interestRateOffInput == null) {
        break missingId;
      }

      id = R.id.interestRateOffItem;
      ConstraintLayout interestRateOffItem = ViewBindings.findChildViewById(rootView, id);
      if (interestRateOffItem == null) {
        break missingId;
      }

      id = R.id.interestTTv;
      AppCompatTextView interestTTv = ViewBindings.findChildViewById(rootView, id);
      if (interestTTv == null) {
        break missingId;
      }

      id = R.id.interestTotalItem;
      ConstraintLayout interestTotalItem = ViewBindings.findChildViewById(rootView, id);
      if (interestTotalItem == null) {
        break missingId;
      }

      id = R.id.interestTotalRateItem;
      ConstraintLayout interestTotalRateItem = ViewBindings.findChildViewById(rootView, id);
      if (interestTotalRateItem == null) {
        break missingId;
      }

      id = R.id.interestTotalRateTv;
      AppCompatTextView interestTotalRateTv = ViewBindings.findChildViewById(rootView, id);
      if (interestTotalRateTv == null) {
        break missingId;
      }

      id = R.id.interestTotalTv;
      AppCompatTextView interestTotalTv = ViewBindings.findChildViewById(rootView, id);
      if (interestTotalTv == null) {
        break missingId;
      }

      id = R.id.lastPrincipalTTv;
      AppCompatTextView lastPrincipalTTv = ViewBindings.findChildViewById(rootView, id);
      if (lastPrincipalTTv == null) {
        break missingId;
      }

      id = R.id.listTitleItem;
      ConstraintLayout listTitleItem = ViewBindings.findChildViewById(rootView, id);
      if (listTitleItem == null) {
        break missingId;
      }

      id = R.id.monthGroup;
      // A Group is a View, so it is found by ID like the other children even though it is a layout
      // helper rather than content.
      Group monthGroup = ViewBindings.findChildViewById(rootView, id);
      if (monthGroup == null) {
        break missingId;
      }

      id = R.id.monthPayItem;
      ConstraintLayout monthPayItem = ViewBindings.findChildViewById(rootView, id);
      if (monthPayItem == null) {
        break missingId;
      }

      id = R.id.monthPayTTv;
      AppCompatTextView monthPayTTv = ViewBindings.findChildViewById(rootView, id);
      if (monthPayTTv == null) {
        break missingId;
      }

      id = R.id.monthPayTv;
      AppCompatTextView monthPayTv = ViewBindings.findChildViewById(rootView, id);
      if (monthPayTv == null) {
        break missingId;
      }

      id = R.id.numberTTv;
      AppCompatTextView numberTTv = ViewBindings.findChildViewById(rootView, id);
      if (numberTTv == null) {
        break missingId;
      }

      id = R.id.principalTTv;
      AppCompatTextView principalTTv = ViewBindings.findChildViewById(rootView, id);
      if (principalTTv == null) {
        break missingId;
      }

      id = R.id.timeInput;
      AppCompatEditText timeInput = ViewBindings.findChildViewById(rootView, id);
      if (timeInput == null) {
        break missingId;
      }

      id = R.id.timeItem;
      ConstraintLayout timeItem = ViewBindings.findChildViewById(rootView, id);
      if (timeItem == null) {
        break missingId;
      }

      id = R.id.totalPayItem;
      ConstraintLayout totalPayItem = ViewBindings.findChildViewById(rootView, id);
      if (totalPayItem == null) {
        break missingId;
      }

      id = R.id.totalPayTv;
      AppCompatTextView totalPayTv = ViewBindings.findChildViewById(rootView, id);
      if (totalPayTv == null) {
        break missingId;
      }

      id = R.id.typeItem;
      ConstraintLayout typeItem = ViewBindings.findChildViewById(rootView, id);
      if (typeItem == null) {
        break missingId;
      }

      // Reached only when all 26 lookups returned non-null. The cast also requires header_gjj's
      // top view to be a ConstraintLayout.
      return new HeaderGjjBinding((ConstraintLayout) rootView, amountInput, amountItem, benjinBtn,
          benxiBtn, interestRateInput, interestRateItem, interestRateOffInput, interestRateOffItem,
          interestTTv, interestTotalItem, interestTotalRateItem, interestTotalRateTv,
          interestTotalTv, lastPrincipalTTv, listTitleItem, monthGroup, monthPayItem, monthPayTTv,
          monthPayTv, numberTTv, principalTTv, timeInput, timeItem, totalPayItem, totalPayTv,
          typeItem);
    }
    // For example, if amountInput and amountItem are found but benjinBtn is not, id equals
    // R.id.benjinBtn. The message then ends with its full resource name, in the form
    // package:id/benjinBtn.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
