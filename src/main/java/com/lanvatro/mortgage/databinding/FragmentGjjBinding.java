/*
 * Gives the fragment typed access to the layout's ad container and list view. inflate produces the
 * root view and optionally attaches it. bind then resolves both children by id in a fixed order
 * and fails fast with a NullPointerException naming the first id it did not find.
 */
package com.lanvatro.mortgage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvatro.mortgage.R;

/**
 * Binds the ad container and list of R.layout.fragment_gjj; both fields are non-null once bind()
 * returns.
 */
public final class FragmentGjjBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout adContainer;

  @NonNull
  public final ListView listView;

  private FragmentGjjBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout adContainer, @NonNull ListView listView) {
    this.rootView = rootView;
    this.adContainer = adContainer;
    this.listView = listView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentGjjBinding inflate(@NonNull LayoutInflater inflater) {
    // The one-argument form passes a null parent and no attaching, so the root gets no layout
    // params from a parent.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentGjjBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only for layout params; attaching happens explicitly below so the root
    // stays the returned view.
    View root = inflater.inflate(R.layout.fragment_gjj, parent, false);
    if (attachToParent) {
      // A null parent with attachToParent true throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentGjjBinding bind(@NonNull View rootView) {
    int id;
    // A missing view breaks out to the throw, with id still holding the id that failed.
    missingId: {
      id = R.id.ad_container;
      ConstraintLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      // This lookup runs only after ad_container was found, so when both views are absent the
      // error names ad_container.
      id = R.id.listView;
      ListView listView = ViewBindings.findChildViewById(rootView, id);
      if (listView == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout or the cast throws ClassCastException.
      return new FragmentGjjBinding((ConstraintLayout) rootView, adContainer, listView);
    }
    // Only the first missing id, in lookup order, is reported.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the fixed prefix plus the full resource name, e.g. a package:id/listView form
    // when the list is absent.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
