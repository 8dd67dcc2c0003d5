/*
 * Keeps typed references to the views of the header_zh layout so the rest of the program can read
 * its inputs and set its text without looking views up each time. Both inflate methods build the
 * layout from R.layout.header_zh and pass its root to bind. bind finds every required child by
 * resource ID and then calls the private constructor with all of them. If any ID cannot be found,
 * bind throws a NullPointerException naming that ID, so a binding object exists only when all its
 * views were found. After construction nothing changes, since each view field is final and set
 * exactly once.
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
 * Implements ViewBinding so generic code can reach the layout through getRoot. Each public field
 * needs a matching lookup in bind and a matching constructor argument; a final field left
 * unassigned would not compile.
 */
public final class HeaderZhBinding implements ViewBinding {
  /**
   * The layout's top-level view, kept private and exposed through getRoot; bind casts whatever
   * view it receives to ConstraintLayout, so the layout's root must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Editable fields are typed AppCompatEditText, so callers can call getText on them without a
   * cast; the ...Item fields beside them are ConstraintLayout views of the same layout.
   */
  @NonNull
  public final AppCompatEditText amountInput;

  @NonNull
  public final ConstraintLayout amountItem;

  /**
   * Declared as plain TextView, unlike floatAddBtn and floatMinusBtn, which are AppCompatTextView.
   * The local variable in bind uses the same type, so changing it means changing the field, the
   * constructor parameter and that local together.
   */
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
  public final AppCompatEditText gjjAmountInput;

  @NonNull
  public final ConstraintLayout gjjAmountItem;

  @NonNull
  public final AppCompatEditText gjjInterestRateInput;

  @NonNull
  public final ConstraintLayout gjjInterestRateItem;

  @NonNull
  public final AppCompatEditText gjjInterestRateOffInput;

  @NonNull
  public final ConstraintLayout gjjInterestRateOffItem;

  @NonNull
  public final AppCompatEditText gjjTimeInput;

  @NonNull
  public final ConstraintLayout gjjTimeItem;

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
   * A ConstraintLayout Group draws nothing itself; setting its visibility applies to every view it
   * references, so callers can show or hide that set of views through this one field.
   */
  @NonNull
  public final Group monthGroup;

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
   * Private, so instances come only from bind, which passes non-null views in this parameter
   * order. Many parameters share a type, so swapping two of the same type would still compile but
   * point fields at the wrong views.
   */
  private HeaderZhBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatEditText amountInput, @NonNull ConstraintLayout amountItem,
      @NonNull TextView baseRateBtn, @NonNull TextView benjinBtn, @NonNull TextView benxiBtn,
      @NonNull AppCompatTextView floatAddBtn, @NonNull AppCompatTextView floatMinusBtn,
      @NonNull AppCompatEditText floatRateInput, @NonNull ConstraintLayout floatRateItem,
      @NonNull AppCompatEditText gjjAmountInput, @NonNull ConstraintLayout gjjAmountItem,
      @NonNull AppCompatEditText gjjInterestRateInput, @NonNull ConstraintLayout gjjInterestRateItem,
      @NonNull AppCompatEditText gjjInterestRateOffInput,
      @NonNull ConstraintLayout gjjInterestRateOffItem, @NonNull AppCompatEditText gjjTimeInput,
      @NonNull ConstraintLayout gjjTimeItem, @NonNull AppCompatEditText interestRateInput,
      @NonNull ConstraintLayout interestRateItem, @NonNull AppCompatEditText interestRateOffInput,
      @NonNull ConstraintLayout interestRateOffItem, @NonNull AppCompatTextView interestTTv,
      @NonNull ConstraintLayout interestTotalItem,
      @NonNull ConstraintLayout interestTotalRateItem,
      @NonNull AppCompatTextView interestTotalRateTv, @NonNull AppCompatTextView interestTotalTv,
      @NonNull AppCompatTextView lastPrincipalTTv, @NonNull ConstraintLayout listTitleItem,
      @NonNull AppCompatEditText lprInterestRateInput, @NonNull TextView lprRateBtn,
      @NonNull ConstraintLayout lprRateItem, @NonNull Group monthGroup,
      @NonNull AppCompatTextView numberTTv, @NonNull AppCompatTextView principalTTv,
      @NonNull ConstraintLayout rateTypeItem, @NonNull AppCompatEditText timeInput,
      @NonNull ConstraintLayout timeItem, @NonNull ConstraintLayout totalPayItem,
      @NonNull AppCompatTextView totalPayTv, @NonNull ConstraintLayout typeItem) {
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
    this.gjjAmountInput = gjjAmountInput;
    this.gjjAmountItem = gjjAmountItem;
    this.gjjInterestRateInput = gjjInterestRateInput;
    this.gjjInterestRateItem = gjjInterestRateItem;
    this.gjjInterestRateOffInput = gjjInterestRateOffInput;
    this.gjjInterestRateOffItem = gjjInterestRateOffItem;
    this.gjjTimeInput = gjjTimeInput;
    this.gjjTimeItem = gjjTimeItem;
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
   * Returns the view bind received, which is the view to put on screen; after the three-argument
   * inflate with attachToParent true, it is already a child of that parent.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root gets no layout parameters from a container and is not
   * attached; the caller must add getRoot to a hierarchy itself.
   */
  @NonNull
  public static HeaderZhBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderZhBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false and adding the root by hand keeps the returned view the layout's own root.
    // With true, LayoutInflater would return the parent instead, and bind would search and cast
    // the wrong view. The parent still supplies layout parameters for the root.
    View root = inflater.inflate(R.layout.header_zh, parent, false);
    // When attachToParent is true, parent must be non-null, because addView is called on it
    // directly; with false, parent may be null.
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after the root is attached, so a missing view throws with the root already added
    // to parent.
    return bind(root);
  }

  /**
   * Checks each required ID in the order the fields are declared and returns only when all are
   * found; it serves both inflate paths and any caller that already holds an inflated header_zh
   * view.
   */
  @NonNull
  public static HeaderZhBinding bind(@NonNull View rootView) {
    // Stops at the first missing view; id then holds that view's resource ID.
    int id;
    // The labeled block lets any failed lookup jump straight to the error code after it; the views
    // found so far are locals of the block, so no partly built binding escapes.
    missingId: {
      id = R.id.amountInput;
      // findChildViewById searches below rootView, and its generic return type is taken from this
      // local, so a view with this ID but a different class fails here with ClassCastException
      // rather than the missing-view error.
      AppCompatEditText amountInput = ViewBindings.findChildViewById(rootView, id);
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

      id = R.id.gjjAmountInput;
      AppCompatEditText gjjAmountInput = ViewBindings.findChildViewById(rootView, id);
      if (gjjAmountInput == null) {
        break missingId;
      }

      id = R.id.gjjAmountItem;
      ConstraintLayout gjjAmountItem = ViewBindings.findChildViewById(rootView, id);
      if (gjjAmountItem == null) {
        break missingId;
      }

      id = R.id.gjjInterestRateInput;
      AppCompatEditText gjjInterestRateInput = ViewBindings.findChildViewById(rootView, id);
      if (gjjInterestRateInput == null) {
        break missingId;
      }

      id = R.id.gjjInterestRateItem;
      ConstraintLayout gjjInterestRateItem = ViewBindings.findChildViewById(rootView, id);
      if (gjjInterestRateItem == null) {
        break missingId;
      }

      id = R.id.gjjInterestRateOffInput;
      AppCompatEditText gjjInterestRateOffInput = ViewBindings.findChildViewById(rootView, id);
      if (gjjInterestRateOffInput == null) {
        break missingId;
      }

      id = R.id.gjjInterestRateOffItem;
      ConstraintLayout gjjInterestRateOffItem = ViewBindings.findChildViewById(rootView, id);
      if (gjjInterestRateOffItem == null) {
        break missingId;
      }

      id = R.id.gjjTimeInput;
      AppCompatEditText gjjTimeInput = ViewBindings.findChildViewById(rootView, id);
      if (gjjTimeInput == null) {
        break missingId;
      }

      id = R.id.gjjTimeItem;
      ConstraintLayout gjjTimeItem = ViewBindings.findChildViewById(rootView, id);
      if (gjjTimeItem == null) {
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

      id = R.id.monthGroup;
      // The Group is looked up like any other view, so the layout must give it this ID; the views
      // it references are not checked here.
      Group monthGroup = ViewBindings.findChildViewById(rootView, id);
      if (monthGroup == null) {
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

      id = R.id.typeItem;
      ConstraintLayout typeItem = ViewBindings.findChildViewById(rootView, id);
      if (typeItem == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded; the cast throws ClassCastException if bind was
      // given a root that is not a ConstraintLayout, even though all children were found.
      return new HeaderZhBinding((ConstraintLayout) rootView, amountInput, amountItem, baseRateBtn,
          benjinBtn, benxiBtn, floatAddBtn, floatMinusBtn, floatRateInput, floatRateItem,
          gjjAmountInput, gjjAmountItem, gjjInterestRateInput, gjjInterestRateItem,
          gjjInterestRateOffInput, gjjInterestRateOffItem, gjjTimeInput, gjjTimeItem,
          interestRateInput, interestRateItem, interestRateOffInput, interestRateOffItem,
          interestTTv, interestTotalItem, interestTotalRateItem, interestTotalRateTv,
          interestTotalTv, lastPrincipalTTv, listTitleItem, lprInterestRateInput, lprRateBtn,
          lprRateItem, monthGroup, numberTTv, principalTTv, rateTypeItem, timeInput, timeItem,
          totalPayItem, totalPayTv, typeItem);
    }
    // getResourceName turns the numeric ID into its full name, of the form package:id/entry, so a
    // layout without typeItem reports a name ending in id/typeItem. Only the first missing ID in
    // field order is reported, even when several are absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as an unchecked NullPointerException, so callers that want to recover from a layout
    // with a missing view have to catch that type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
