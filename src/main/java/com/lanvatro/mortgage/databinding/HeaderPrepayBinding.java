/*
 * Wraps the header_prepay layout in a ViewBinding object that holds a typed reference to each view
 * the layout's users need, so they read fields instead of searching the tree by id. Both inflate
 * methods build the view tree from R.layout.header_prepay and pass its root to bind. bind looks up
 * every child by id in a fixed order and either builds the binding through the private constructor
 * or throws, naming the first id it could not find. Once built, all references are final, and
 * getRoot returns the top ConstraintLayout that contains them.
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

public final class HeaderPrepayBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot; bind fills it by casting the view it was given,
   * so that view must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Every public field is final and non-null, because bind calls the constructor only after each
   * lookup has returned a view; callers never need null checks on them.
   */
  @NonNull
  public final TextView allPrePayBtn;

  /**
   * The AppCompatEditText fields are the layout's editable inputs; their text is whatever the user
   * typed, so any parsing and validation has to happen in the code that reads them.
   */
  @NonNull
  public final AppCompatEditText amountInput;

  @NonNull
  public final ConstraintLayout amountItem;

  @NonNull
  public final TextView benjinBtn;

  @NonNull
  public final TextView benxiBtn;

  @NonNull
  public final ConstraintLayout firstPayTimeItem;

  @NonNull
  public final AppCompatTextView firstPayTimeTv;

  @NonNull
  public final AppCompatEditText interestRateInput;

  @NonNull
  public final ConstraintLayout interestRateItem;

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
  public final TextView moneyLockBtn;

  /**
   * A ConstraintLayout Group is a helper view that refers to other views by id, so a visibility
   * change on monthGroup is applied to every view it references at once.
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
  public final TextView partPrePayBtn;

  @NonNull
  public final ConstraintLayout preHandleTypeItem;

  @NonNull
  public final AppCompatEditText prePayAmountInput;

  @NonNull
  public final ConstraintLayout prePayAmountItem;

  @NonNull
  public final ConstraintLayout prePayTimeItem;

  @NonNull
  public final AppCompatTextView prePayTimeTv;

  @NonNull
  public final ConstraintLayout preTypeItem;

  @NonNull
  public final AppCompatTextView principalTTv;

  @NonNull
  public final ConstraintLayout saveInterestItem;

  @NonNull
  public final AppCompatTextView saveInterestTv;

  @NonNull
  public final AppCompatEditText timeInput;

  @NonNull
  public final ConstraintLayout timeItem;

  @NonNull
  public final TextView timeLockBtn;

  @NonNull
  public final ConstraintLayout totalPayItem;

  @NonNull
  public final AppCompatTextView totalPayTv;

  @NonNull
  public final ConstraintLayout typeItem;

  /**
   * Private, so bind is the only way in, and every argument has already been checked for null
   * there. Arguments are matched by position, not by name: several share a type, such as the
   * TextView buttons, so swapping two of them here or in the call at the end of bind would still
   * compile but would wire the wrong view to a field.
   */
  private HeaderPrepayBinding(@NonNull ConstraintLayout rootView, @NonNull TextView allPrePayBtn,
      @NonNull AppCompatEditText amountInput, @NonNull ConstraintLayout amountItem,
      @NonNull TextView benjinBtn, @NonNull TextView benxiBtn,
      @NonNull ConstraintLayout firstPayTimeItem, @NonNull AppCompatTextView firstPayTimeTv,
      @NonNull AppCompatEditText interestRateInput, @NonNull ConstraintLayout interestRateItem,
      @NonNull AppCompatTextView interestTTv, @NonNull ConstraintLayout interestTotalItem,
      @NonNull ConstraintLayout interestTotalRateItem,
      @NonNull AppCompatTextView interestTotalRateTv, @NonNull AppCompatTextView interestTotalTv,
      @NonNull AppCompatTextView lastPrincipalTTv, @NonNull ConstraintLayout listTitleItem,
      @NonNull TextView moneyLockBtn, @NonNull Group monthGroup,
      @NonNull ConstraintLayout monthPayItem, @NonNull AppCompatTextView monthPayTTv,
      @NonNull AppCompatTextView monthPayTv, @NonNull AppCompatTextView numberTTv,
      @NonNull TextView partPrePayBtn, @NonNull ConstraintLayout preHandleTypeItem,
      @NonNull AppCompatEditText prePayAmountInput, @NonNull ConstraintLayout prePayAmountItem,
      @NonNull ConstraintLayout prePayTimeItem, @NonNull AppCompatTextView prePayTimeTv,
      @NonNull ConstraintLayout preTypeItem, @NonNull AppCompatTextView principalTTv,
      @NonNull ConstraintLayout saveInterestItem, @NonNull AppCompatTextView saveInterestTv,
      @NonNull AppCompatEditText timeInput, @NonNull ConstraintLayout timeItem,
      @NonNull TextView timeLockBtn, @NonNull ConstraintLayout totalPayItem,
      @NonNull AppCompatTextView totalPayTv, @NonNull ConstraintLayout typeItem) {
    // Plain assignments with no copying or checks; the binding shares the view objects with the
    // inflated tree, so changes made through a field show on screen.
    this.rootView = rootView;
    this.allPrePayBtn = allPrePayBtn;
    this.amountInput = amountInput;
    this.amountItem = amountItem;
    this.benjinBtn = benjinBtn;
    this.benxiBtn = benxiBtn;
    this.firstPayTimeItem = firstPayTimeItem;
    this.firstPayTimeTv = firstPayTimeTv;
    this.interestRateInput = interestRateInput;
    this.interestRateItem = interestRateItem;
    this.interestTTv = interestTTv;
    this.interestTotalItem = interestTotalItem;
    this.interestTotalRateItem = interestTotalRateItem;
    this.interestTotalRateTv = interestTotalRateTv;
    this.interestTotalTv = interestTotalTv;
    this.lastPrincipalTTv = lastPrincipalTTv;
    this.listTitleItem = listTitleItem;
    this.moneyLockBtn = moneyLockBtn;
    this.monthGroup = monthGroup;
    this.monthPayItem = monthPayItem;
    this.monthPayTTv = monthPayTTv;
    this.monthPayTv = monthPayTv;
    this.numberTTv = numberTTv;
    this.partPrePayBtn = partPrePayBtn;
    this.preHandleTypeItem = preHandleTypeItem;
    this.prePayAmountInput = prePayAmountInput;
    this.prePayAmountItem = prePayAmountItem;
    this.prePayTimeItem = prePayTimeItem;
    this.prePayTimeTv = prePayTimeTv;
    this.preTypeItem = preTypeItem;
    this.principalTTv = principalTTv;
    this.saveInterestItem = saveInterestItem;
    this.saveInterestTv = saveInterestTv;
    this.timeInput = timeInput;
    this.timeItem = timeItem;
    this.timeLockBtn = timeLockBtn;
    this.totalPayItem = totalPayItem;
    this.totalPayTv = totalPayTv;
    this.typeItem = typeItem;
  }

  /**
   * Satisfies ViewBinding; the returned root is the view a caller places into its screen or
   * container, and it is the same object bind received.
   */
  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attaching, so the root gets no LayoutParams from a container;
   * useful when the caller adds the view somewhere itself later.
   */
  @NonNull
  public static HeaderPrepayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HeaderPrepayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed even though attachToParent is ignored here, because LayoutInflater uses
    // a non-null parent to build LayoutParams for the root from its layout attributes; attaching
    // is then done by hand below.
    View root = inflater.inflate(R.layout.header_prepay, parent, false);
    // Attaching needs a parent, since addView is called on it; with attachToParent false the
    // parent is only used for the LayoutParams above.
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookups start only after the root has been attached, so the binding returned refers to the
    // same tree the parent now holds.
    return bind(root);
  }

  /**
   * Checks each required child in turn with a separate lookup and keeps the id of the one being
   * checked, so a failure can name it. A view found under the right id but of another class fails
   * with a ClassCastException at the assignment, not with the message below.
   */
  @NonNull
  public static HeaderPrepayBinding bind(@NonNull View rootView) {
    // On the first missing view, break out with its id for the error message.
    int id;
    // The labeled block lets any failed lookup jump straight past the return to the error path,
    // with id still holding the id that failed.
    missingId: {
      // id is set before each lookup, not after, so it always names the view being searched. For
      // example, if benjinBtn is absent, id equals R.id.benjinBtn when the break runs, the three
      // earlier views were found, and the later ones are never searched.
      id = R.id.allPrePayBtn;
      // findChildViewById searches the root's descendants and returns null when no view carries
      // the id, which is the only case that breaks out here.
      TextView allPrePayBtn = ViewBindings.findChildViewById(rootView, id);
      if (allPrePayBtn == null) {
        break missingId;
      }

      id = R.id.amountInput;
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

      id = R.id.firstPayTimeItem;
      ConstraintLayout firstPayTimeItem = ViewBindings.findChildViewById(rootView, id);
      if (firstPayTimeItem == null) {
        break missingId;
      }

      id = R.id.firstPayTimeTv;
      AppCompatTextView firstPayTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (firstPayTimeTv == null) {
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

      id = R.id.moneyLockBtn;
      TextView moneyLockBtn = ViewBindings.findChildViewById(rootView, id);
      if (moneyLockBtn == null) {
        break missingId;
      }

      // A Group is a View subclass, so it is found by id like any other child even though it draws
      // nothing itself.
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

      id = R.id.partPrePayBtn;
      TextView partPrePayBtn = ViewBindings.findChildViewById(rootView, id);
      if (partPrePayBtn == null) {
        break missingId;
      }

      id = R.id.preHandleTypeItem;
      ConstraintLayout preHandleTypeItem = ViewBindings.findChildViewById(rootView, id);
      if (preHandleTypeItem == null) {
        break missingId;
      }

      id = R.id.prePayAmountInput;
      AppCompatEditText prePayAmountInput = ViewBindings.findChildViewById(rootView, id);
      if (prePayAmountInput == null) {
        break missingId;
      }

      id = R.id.prePayAmountItem;
      ConstraintLayout prePayAmountItem = ViewBindings.findChildViewById(rootView, id);
      if (prePayAmountItem == null) {
        break missingId;
      }

      id = R.id.prePayTimeItem;
      ConstraintLayout prePayTimeItem = ViewBindings.findChildViewById(rootView, id);
      if (prePayTimeItem == null) {
        break missingId;
      }

      id = R.id.prePayTimeTv;
      AppCompatTextView prePayTimeTv = ViewBindings.findChildViewById(rootView, id);
      if (prePayTimeTv == null) {
        break missingId;
      }

      id = R.id.preTypeItem;
      ConstraintLayout preTypeItem = ViewBindings.findChildViewById(rootView, id);
      if (preTypeItem == null) {
        break missingId;
      }

      id = R.id.principalTTv;
      AppCompatTextView principalTTv = ViewBindings.findChildViewById(rootView, id);
      if (principalTTv == null) {
        break missingId;
      }

      id = R.id.saveInterestItem;
      ConstraintLayout saveInterestItem = ViewBindings.findChildViewById(rootView, id);
      if (saveInterestItem == null) {
        break missingId;
      }

      id = R.id.saveInterestTv;
      AppCompatTextView saveInterestTv = ViewBindings.findChildViewById(rootView, id);
      if (saveInterestTv == null) {
        break missingId;
      }

      // The three time fields pair an input, its row container and a lock button, the same shape
      // as the amount input and moneyLockBtn checked earlier.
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

      id = R.id.timeLockBtn;
      TextView timeLockBtn = ViewBindings.findChildViewById(rootView, id);
      if (timeLockBtn == null) {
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

      // Reached only when every lookup succeeded; returning from inside the block means the normal
      // path never gets to the throw. The cast to ConstraintLayout comes after all lookups, so a
      // missing child is reported before a root of the wrong type, which would fail here with a
      // ClassCastException.
      return new HeaderPrepayBinding((ConstraintLayout) rootView, allPrePayBtn, amountInput,
          amountItem, benjinBtn, benxiBtn, firstPayTimeItem, firstPayTimeTv, interestRateInput,
          interestRateItem, interestTTv, interestTotalItem, interestTotalRateItem,
          interestTotalRateTv, interestTotalTv, lastPrincipalTTv, listTitleItem, moneyLockBtn,
          monthGroup, monthPayItem, monthPayTTv, monthPayTv, numberTTv, partPrePayBtn,
          preHandleTypeItem, prePayAmountInput, prePayAmountItem, prePayTimeItem, prePayTimeTv,
          preTypeItem, principalTTv, saveInterestItem, saveInterestTv, timeInput, timeItem,
          timeLockBtn, totalPayItem, totalPayTv, typeItem);
    }
    // Turns the numeric id into its full resource name, in the form package:id/name, for example
    // com.lanvatro.mortgage:id/amountInput. The message then names the missing view. Because the
    // checks run in a fixed order, only the first missing view is reported, even if several are
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null so that the @NonNull return holds: callers either get a
    // fully populated binding or an exception, never a partial one.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
