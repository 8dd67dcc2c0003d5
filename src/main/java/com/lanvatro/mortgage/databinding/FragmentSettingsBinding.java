/*
 * Binds the fragment_settings layout to seven typed ConstraintLayout fields, so callers do not
 * need their own findViewById calls. Either inflate overload builds the view tree and passes its
 * root to bind. bind looks the children up by ID in a fixed order and either returns a binding or
 * throws naming the first ID it could not find. getRoot returns the same root that bind received.
 */
package com.lanvatro.mortgage.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.lanvatro.mortgage.R;

public final class FragmentSettingsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout aboutItem;

  @NonNull
  public final ConstraintLayout adContainer;

  @NonNull
  public final ConstraintLayout adItem;

  @NonNull
  public final ConstraintLayout feedbackItem;

  @NonNull
  public final ConstraintLayout privacyItem;

  @NonNull
  public final ConstraintLayout protocolItem;

  @NonNull
  public final ConstraintLayout sdkItem;

  /**
   * Private, so instances come only from bind, which has already checked each argument for null.
   */
  private FragmentSettingsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout aboutItem, @NonNull ConstraintLayout adContainer,
      @NonNull ConstraintLayout adItem, @NonNull ConstraintLayout feedbackItem,
      @NonNull ConstraintLayout privacyItem, @NonNull ConstraintLayout protocolItem,
      @NonNull ConstraintLayout sdkItem) {
    this.rootView = rootView;
    this.aboutItem = aboutItem;
    this.adContainer = adContainer;
    this.adItem = adItem;
    this.feedbackItem = feedbackItem;
    this.privacyItem = privacyItem;
    this.protocolItem = protocolItem;
    this.sdkItem = sdkItem;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater build the root's layout params from it. The false flag
    // keeps inflate returning the layout's own root rather than parent, and bind needs that root.
    View root = inflater.inflate(R.layout.fragment_settings, parent, false);
    if (attachToParent) {
      // Attaching happens here by hand, and parent must be non-null whenever attachToParent is
      // true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSettingsBinding bind(@NonNull View rootView) {
    int id;
    // Each failed lookup breaks out of this labelled block to the throw below, with id still
    // holding the ID that failed. The first missing view in this order is therefore the one
    // reported.
    missingId: {
      id = R.id.aboutItem;
      ConstraintLayout aboutItem = ViewBindings.findChildViewById(rootView, id);
      if (aboutItem == null) {
        break missingId;
      }

      id = R.id.ad_container;
      ConstraintLayout adContainer = ViewBindings.findChildViewById(rootView, id);
      if (adContainer == null) {
        break missingId;
      }

      id = R.id.adItem;
      ConstraintLayout adItem = ViewBindings.findChildViewById(rootView, id);
      if (adItem == null) {
        break missingId;
      }

      id = R.id.feedbackItem;
      ConstraintLayout feedbackItem = ViewBindings.findChildViewById(rootView, id);
      if (feedbackItem == null) {
        break missingId;
      }

      id = R.id.privacyItem;
      ConstraintLayout privacyItem = ViewBindings.findChildViewById(rootView, id);
      if (privacyItem == null) {
        break missingId;
      }

      id = R.id.protocolItem;
      ConstraintLayout protocolItem = ViewBindings.findChildViewById(rootView, id);
      if (protocolItem == null) {
        break missingId;
      }

      id = R.id.sdkItem;
      ConstraintLayout sdkItem = ViewBindings.findChildViewById(rootView, id);
      if (sdkItem == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a ConstraintLayout; any other root type
      // fails here with a ClassCastException.
      return new FragmentSettingsBinding((ConstraintLayout) rootView, aboutItem, adContainer,
          adItem, feedbackItem, privacyItem, protocolItem, sdkItem);
    }
    // If, say, aboutItem is found but ad_container is not, id holds R.id.ad_container and the
    // message ends with its full resource name, in the form package:id/ad_container.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
