/*
 * Gives the home fragment typed access to its child fragment container and three text buttons.
 * inflate creates the layout root without attaching it, adds it to the parent only on request, and
 * hands it to bind. bind finds the four views by id and either returns the binding or throws.
 */
package com.lanvatro.mortgage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvatro.mortgage.R;

/**
 * Binds the three segment buttons and the child container of R.layout.fragment_home.
 */
public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final FrameLayout fragmentContainer;

  @NonNull
  public final TextView gjjBtn;

  @NonNull
  public final TextView syBtn;

  @NonNull
  public final TextView zhBtn;

  private FragmentHomeBinding(@NonNull ConstraintLayout rootView,
      @NonNull FrameLayout fragmentContainer, @NonNull TextView gjjBtn, @NonNull TextView syBtn,
      @NonNull TextView zhBtn) {
    this.rootView = rootView;
    this.fragmentContainer = fragmentContainer;
    this.gjjBtn = gjjBtn;
    this.syBtn = syBtn;
    this.zhBtn = zhBtn;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the root is inflated without parent layout params and is never
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false, so inflate returns the layout root itself rather than the parent.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      // A null parent here, with attachToParent true, throws a NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this block, and id keeps the failing id for the message
    // below.
    missingId: {
      // Lookups run in the order container, gjjBtn, syBtn, zhBtn; e.g. if syBtn and zhBtn are both
      // missing, only syBtn is reported.
      id = R.id.fragmentContainer;
      FrameLayout fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.gjjBtn;
      TextView gjjBtn = ViewBindings.findChildViewById(rootView, id);
      if (gjjBtn == null) {
        break missingId;
      }

      id = R.id.syBtn;
      TextView syBtn = ViewBindings.findChildViewById(rootView, id);
      if (syBtn == null) {
        break missingId;
      }

      id = R.id.zhBtn;
      TextView zhBtn = ViewBindings.findChildViewById(rootView, id);
      if (zhBtn == null) {
        break missingId;
      }

      // The root is cast to ConstraintLayout, so a layout with another root type throws
      // ClassCastException here.
      return new FragmentHomeBinding((ConstraintLayout) rootView, fragmentContainer, gjjBtn, syBtn,
          zhBtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
