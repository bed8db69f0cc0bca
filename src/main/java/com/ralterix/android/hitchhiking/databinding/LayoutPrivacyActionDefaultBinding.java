// What view binding generates from res/layout/layout_privacy_action_default.xml.
package com.ralterix.android.hitchhiking.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.ralterix.android.hitchhiking.R;

/**
 * Typed access to the privacy action area whose check mark is a plain ImageView, unlike the strict
 * variant's CheckBox. It also exposes the link text, the agree area and the disagree text.
 */
public final class LayoutPrivacyActionDefaultBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivCheck;

  @NonNull
  public final TextView tvPrivacyLink;

  @NonNull
  public final LinearLayout sllAgree;

  @NonNull
  public final TextView stvDisagree;

  private LayoutPrivacyActionDefaultBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivCheck, @NonNull TextView tvPrivacyLink, @NonNull LinearLayout sllAgree, @NonNull TextView stvDisagree) {
    this.rootView = rootView;
    this.ivCheck = ivCheck;
    this.tvPrivacyLink = tvPrivacyLink;
    this.sllAgree = sllAgree;
    this.stvDisagree = stvDisagree;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutPrivacyActionDefaultBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutPrivacyActionDefaultBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is inflated unattached and then added by hand, so bind gets this layout's root
    // view.
    View root = inflater.inflate(R.layout.layout_privacy_action_default, parent, false);
    if (attachToParent) {
      // A null parent here throws when attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutPrivacyActionDefaultBinding bind(@NonNull View rootView) {
    // Set before each lookup, so the exception after a break names the view that was absent.
    int id;
    missingId: {
      id = R.id.iv_check;
      // An ImageView keeps no checked state of its own, and this binding keeps no state either, so
      // agreement for this variant is tracked elsewhere.
      ImageView ivCheck = ViewBindings.findChildViewById(rootView, id);
      if (ivCheck == null) {
        break missingId;
      }

      id = R.id.tv_privacy_link;
      TextView tvPrivacyLink = ViewBindings.findChildViewById(rootView, id);
      if (tvPrivacyLink == null) {
        break missingId;
      }

      id = R.id.sll_agree;
      // sll_agree is found as a LinearLayout, so the agree area is a container rather than a
      // Button.
      LinearLayout sllAgree = ViewBindings.findChildViewById(rootView, id);
      if (sllAgree == null) {
        break missingId;
      }

      id = R.id.stv_disagree;
      TextView stvDisagree = ViewBindings.findChildViewById(rootView, id);
      if (stvDisagree == null) {
        break missingId;
      }

      // A root of any type other than LinearLayout fails here with ClassCastException.
      return new LayoutPrivacyActionDefaultBinding((LinearLayout) rootView, ivCheck, tvPrivacyLink, sllAgree, stvDisagree);
    }
    // For example, a missing stv_disagree gives "Missing required view with ID: " followed by its
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
