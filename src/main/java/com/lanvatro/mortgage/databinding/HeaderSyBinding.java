/*
 * Binds the views of the header_sy layout to typed fields, so callers can reach each input, label,
 * button and container without their own findViewById calls. A caller either inflates the layout
 * through one of the inflate methods, which pass the new root to bind, or passes an already
 * inflated view straight to bind. bind looks up every required child by ID in a fixed order and
 * builds the binding only when all of them are found. The first lookup that comes back null aborts
 * with a NullPointerException naming that ID. The resulting object holds final references, so the
 * views it exposes never change after construction.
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

/**
 * Holds one final reference for each required view of the layout, plus the root. The constructor
 * is private, so instances come only from bind, and every field is non-null once an instance
 * exists.
 */
public final class HeaderSyBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, as the ViewBinding interface requires. Its type is
   * ConstraintLayout because bind casts the root to that type.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatEditText amountInput;

  @NonNull
  public final ConstraintLayout amountItem;

  @NonNull
  public final TextView baseRateBtn;

  @NonNull
  public final TextView benjinBtn;

  @NonNull
  public final TextView benxiBtn;

  @NonNull
  public final AppCompatTextView floatAddBtn;

  @NonNull
  public final AppCompatTextView floatMinusBtn;

  @NonNull
  public final AppCompatEditText floatRateInput;

  @NonNull
  public final ConstraintLayout floatRateItem;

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

  @NonNull
  public final AppCompatEditText lprInterestRateInput;

  @NonNull
  public final TextView lprRateBtn;

  @NonNull
  public final ConstraintLayout lprRateItem;

  /**
   * A ConstraintLayout Group is a helper rather than a visible widget. Changing its visibility
   * changes every view it references at once.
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
  public final ConstraintLayout rateTypeItem;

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
   * Only stores the arguments and does no lookups or checks of its own, relying on bind to have
   * confirmed that each view exists. The parameter order must match the argument order in bind's
   * return statement: many parameters share a type, so a swap would still compile.
   */
  private HeaderSyBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatEditText amountInput,
      @NonNull ConstraintLayout amountItem, @NonNull TextView baseRateBtn,
      @NonNull TextView benjinBtn, @NonNull TextView benxiBtn,
      @NonNull AppCompatTextView floatAddBtn, @NonNull AppCompatTextView floatMinusBtn,
      @NonNull AppCompatEditText floatRateInput, @NonNull ConstraintLayout floatRateItem,
      @NonNull AppCompatEditText interestRateInput, @NonNull ConstraintLayout interestRateItem,
      @NonNull AppCompatEditText interestRateOffInput,
      @NonNull ConstraintLayout interestRateOffItem, @NonNull AppCompatTextView interestTTv,
      @NonNull ConstraintLayout interestTotalItem,
      @NonNull ConstraintLayout interestTotalRateItem,
      @NonNull AppCompatTextView interestTotalRateTv, @NonNull AppCompatTextView interestTotalTv,
      @NonNull AppCompatTextView lastPrincipalTTv, @NonNull ConstraintLayout listTitleItem,
      @NonNull AppCompatEditText lprInterestRateInput, @NonNull TextView lprRateBtn,
      @NonNull ConstraintLayout lprRateItem, @NonNull Group monthGroup,
      @NonNull ConstraintLayout monthPayItem, @NonNull AppCompatTextView monthPayTTv,
      @NonNull AppCompatTextView monthPayTv, @NonNull AppCompatTextView numberTTv,
      @NonNull AppCompatTextView principalTTv, @NonNull ConstraintLayout rateTypeItem,
      @NonNull AppCompatEditText timeInput, @NonNull ConstraintLayout timeItem,
      @NonNull ConstraintLayout totalPayItem, @NonNull AppCompatTextView totalPayTv,
      @NonNull ConstraintLayout typeItem) {
    this.rootView = rootView;
    this.amountInput = amountInput;
    this.amountItem = amountItem;
    this.baseRateBtn = baseRateBtn;
    this.benjinBtn = benjinBtn;
    this.benxiBtn = benxiBtn;
    this.floatAddBtn = floatAddBtn;
    this.floatMinusBtn = floatMinusBtn;
    this.floatRateInput = floatRateInput;
    this.floatRateItem = floatRateItem;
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
    this.lprInterestRateInput = lprInterestRateInput;
    this.lprRateBtn = lprRateBtn;
    this.lprRateItem = lprRateItem;
    this.monthGroup = monthGroup;
    this.monthPayItem = monthPayItem;
    this.monthPayTTv = monthPayTTv;
    this.monthPayTv = monthPayTv;
    this.numberTTv = numberTTv;
    this.principalTTv = principalTTv;
    this.rateTypeItem = rateTypeItem;
    this.timeInput = timeInput;
    this.timeItem = timeItem;
    this.totalPayItem = totalPayItem;
    this.totalPayTv = totalPayTv;
    this.typeItem = typeItem;
  }

  /**
   * Returns the same ConstraintLayout given to the constructor, which is the view passed to bind
   * or the one that inflate created.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attachment, so the root's layout_ attributes get no
   * LayoutParams from a container. The caller must add getRoot() to a hierarchy itself.
   */
  @NonNull
  public static HeaderSyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it directly.
   * When it is false, parent may be null and is used only to build layout params.
   */
  @NonNull
  public static HeaderSyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attachment is wanted. With true, LayoutInflater
    // would return the parent instead of the new layout root, and bind needs the layout root.
    // Passing parent here still lets the root's layout_ attributes produce matching LayoutParams.
    View root = inflater.inflate(R.layout.header_sy, parent, false);
    if (attachToParent) {
      // Attaching after inflation gives the same hierarchy as inflating with attachToRoot true,
      // while root still points at the layout's own top view.
      parent.addView(root);
    }
    // A missing child view surfaces here as the NullPointerException thrown by bind, possibly
    // after root has already been added to parent.
    return bind(root);
  }

  /**
   * Works on any view whose hierarchy holds the expected IDs, such as a root inflated elsewhere.
   * rootView itself must be a ConstraintLayout, or the final cast throws ClassCastException.
   */
  @NonNull
  public static HeaderSyBinding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress, so that after a break the error path knows which
    // view was missing.
    int id;
    // A labelled block used as a forward jump. Each failed lookup breaks past the return and lands
    // on the exception code below, so a single throw serves every view.
    missingId: {
      id = R.id.amountInput;
      // findChildViewById returns null when no matching view is found. The result is assigned to
      // the declared type, so a view with the right ID but an incompatible class fails with
      // ClassCastException rather than the missing-ID error.
      AppCompatEditText amountInput = ViewBindings.findChildViewById(rootView, id);
      // Lookups run in a fixed order and stop at the first miss, so only the earliest absent ID is
      // reported. For example, if both amountInput and typeItem are absent, the error names
      // amountInput.
      if (amountInput == null) {
        break missingId;
      }

      id = R.id.amountItem;
      ConstraintLayout amountItem = ViewBindings.findChildViewById(rootView, id);
      if (amountItem == null) {
        break missingId;
      }

      id = R.id.baseRateBtn;
      TextView baseRateBtn = ViewBindings.findChildViewById(rootView, id);
      if (baseRateBtn == null) {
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

      id = R.id.floatAddBtn;
      AppCompatTextView floatAddBtn = ViewBindings.findChildViewById(rootView, id);
      if (floatAddBtn == null) {
        break missingId;
      }

      id = R.id.floatMinusBtn;
      AppCompatTextView floatMinusBtn = ViewBindings.findChildViewById(rootView, id);
      if (floatMinusBtn == null) {
        break missingId;
      }

      id = R.id.floatRateInput;
      AppCompatEditText floatRateInput = ViewBindings.findChildViewById(rootView, id);
      if (floatRateInput == null) {
        break missingId;
      }

      id = R.id.floatRateItem;
      ConstraintLayout floatRateItem = ViewBindings.findChildViewById(rootView, id);
      if (floatRateItem == null) {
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

      id = R.id.lprInterestRateInput;
      AppCompatEditText lprInterestRateInput = ViewBindings.findChildViewById(rootView, id);
      if (lprInterestRateInput == null) {
        break missingId;
      }

      id = R.id.lprRateBtn;
      TextView lprRateBtn = ViewBindings.findChildViewById(rootView, id);
      if (lprRateBtn == null) {
        break missingId;
      }

      id = R.id.lprRateItem;
      ConstraintLayout lprRateItem = ViewBindings.findChildViewById(rootView, id);
      if (lprRateItem == null) {
        break missingId;
      }

      // Looked up the same way as the widgets even though a Group is a helper view. It must exist
      // in the layout, or binding fails like any other missing view.
      id = R.id.monthGroup;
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

      id = R.id.rateTypeItem;
      ConstraintLayout rateTypeItem = ViewBindings.findChildViewById(rootView, id);
      if (rateTypeItem == null) {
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

      // The last required lookup. Reaching the return below means every local holds a non-null
      // view.
      id = R.id.typeItem;
      ConstraintLayout typeItem = ViewBindings.findChildViewById(rootView, id);
      if (typeItem == null) {
        break missingId;
      }

      // Reached only when no break fired. The cast to ConstraintLayout matches the type of the
      // rootView field, and the argument order mirrors the constructor's parameter list exactly.
      return new HeaderSyBinding((ConstraintLayout) rootView, amountInput, amountItem, baseRateBtn,
          benjinBtn, benxiBtn, floatAddBtn, floatMinusBtn, floatRateInput, floatRateItem,
          interestRateInput, interestRateItem, interestRateOffInput, interestRateOffItem,
          interestTTv, interestTotalItem, interestTotalRateItem, interestTotalRateTv,
          interestTotalTv, lastPrincipalTTv, listTitleItem, lprInterestRateInput, lprRateBtn,
          lprRateItem, monthGroup, monthPayItem, monthPayTTv, monthPayTv, numberTTv, principalTTv,
          rateTypeItem, timeInput, timeItem, totalPayItem, totalPayTv, typeItem);
    }
    // Reached only through a break, with id still set to the failed lookup. getResourceName turns
    // that integer into its package:type/name form, so the message names the missing view instead
    // of showing a raw number.
    String missingId = rootView.getResources().getResourceName(id);
    // Nothing is returned on failure and no partial binding is built. Callers that want to handle
    // a layout lacking one of these views must catch NullPointerException.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
