/*
 * Holds typed references to the twelve views of the activity_profiles layout under a
 * CoordinatorLayout root. They are a MaterialButton, an ImageView, three LinearLayouts, five
 * TextViews, a FloatingActionButton and a RecyclerView. inflate builds the tree from the layout
 * and delegates to bind. bind looks up each view by id, returning a fully populated binding or
 * throwing with the name of the first missing id.
 */
package com.cyvania.ipbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.cyvania.ipbrowser.R;

public final class ActivityProfilesBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final MaterialButton btnBuyMembership;

  /**
   * Typed as ImageView, so the element with this id must be an ImageView or a subclass such as
   * ImageButton; any other class fails the assignment in bind.
   */
  @NonNull
  public final ImageView btnLogout;

  @NonNull
  public final LinearLayout cardMembershipActive;

  @NonNull
  public final LinearLayout cardMembershipInactive;

  @NonNull
  public final TextView countLabel;

  @NonNull
  public final TextView empty;

  @NonNull
  public final FloatingActionButton fabAdd;

  @NonNull
  public final LinearLayout membershipBanner;

  /**
   * Only the view reference is kept; nothing here sets an adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView recycler;

  @NonNull
  public final TextView textExpiresAt;

  @NonNull
  public final TextView textMembershipStatus;

  @NonNull
  public final TextView textUserInfo;

  /**
   * Reachable only from bind, which null-checks each argument first, so every public field is set
   * once and is non-null for the binding's lifetime.
   */
  private ActivityProfilesBinding(@NonNull CoordinatorLayout rootView,
      @NonNull MaterialButton btnBuyMembership, @NonNull ImageView btnLogout,
      @NonNull LinearLayout cardMembershipActive, @NonNull LinearLayout cardMembershipInactive,
      @NonNull TextView countLabel, @NonNull TextView empty, @NonNull FloatingActionButton fabAdd,
      @NonNull LinearLayout membershipBanner, @NonNull RecyclerView recycler,
      @NonNull TextView textExpiresAt, @NonNull TextView textMembershipStatus,
      @NonNull TextView textUserInfo) {
    this.rootView = rootView;
    this.btnBuyMembership = btnBuyMembership;
    this.btnLogout = btnLogout;
    this.cardMembershipActive = cardMembershipActive;
    this.cardMembershipInactive = cardMembershipInactive;
    this.countLabel = countLabel;
    this.empty = empty;
    this.fabAdd = fabAdd;
    this.membershipBanner = membershipBanner;
    this.recycler = recycler;
    this.textExpiresAt = textExpiresAt;
    this.textMembershipStatus = textMembershipStatus;
    this.textUserInfo = textUserInfo;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfilesBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent the root is created without a container's layout params and stays
    // detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfilesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so parent only supplies layout params; a true
    // attachToParent then calls addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_profiles, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfilesBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Checks follow field order and end at the first null, with id left on that view. If btnLogout
    // and countLabel are both missing, the message names btnLogout, which comes earlier.
    missingId: {
      id = R.id.btnBuyMembership;
      MaterialButton btnBuyMembership = ViewBindings.findChildViewById(rootView, id);
      if (btnBuyMembership == null) {
        break missingId;
      }

      id = R.id.btnLogout;
      ImageView btnLogout = ViewBindings.findChildViewById(rootView, id);
      if (btnLogout == null) {
        break missingId;
      }

      id = R.id.cardMembershipActive;
      LinearLayout cardMembershipActive = ViewBindings.findChildViewById(rootView, id);
      if (cardMembershipActive == null) {
        break missingId;
      }

      id = R.id.cardMembershipInactive;
      LinearLayout cardMembershipInactive = ViewBindings.findChildViewById(rootView, id);
      if (cardMembershipInactive == null) {
        break missingId;
      }

      id = R.id.countLabel;
      TextView countLabel = ViewBindings.findChildViewById(rootView, id);
      if (countLabel == null) {
        break missingId;
      }

      id = R.id.empty;
      TextView empty = ViewBindings.findChildViewById(rootView, id);
      if (empty == null) {
        break missingId;
      }

      id = R.id.fabAdd;
      FloatingActionButton fabAdd = ViewBindings.findChildViewById(rootView, id);
      if (fabAdd == null) {
        break missingId;
      }

      id = R.id.membershipBanner;
      LinearLayout membershipBanner = ViewBindings.findChildViewById(rootView, id);
      if (membershipBanner == null) {
        break missingId;
      }

      id = R.id.recycler;
      RecyclerView recycler = ViewBindings.findChildViewById(rootView, id);
      if (recycler == null) {
        break missingId;
      }

      id = R.id.textExpiresAt;
      TextView textExpiresAt = ViewBindings.findChildViewById(rootView, id);
      if (textExpiresAt == null) {
        break missingId;
      }

      id = R.id.textMembershipStatus;
      TextView textMembershipStatus = ViewBindings.findChildViewById(rootView, id);
      if (textMembershipStatus == null) {
        break missingId;
      }

      id = R.id.textUserInfo;
      TextView textUserInfo = ViewBindings.findChildViewById(rootView, id);
      if (textUserInfo == null) {
        break missingId;
      }

      // The layout root must be a CoordinatorLayout or this cast throws ClassCastException.
      return new ActivityProfilesBinding((CoordinatorLayout) rootView, btnBuyMembership, btnLogout,
          cardMembershipActive, cardMembershipInactive, countLabel, empty, fabAdd, membershipBanner,
          recycler, textExpiresAt, textMembershipStatus, textUserInfo);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // The message carries the resource name. A missing recycler gives "Missing required view with
    // ID: com.cyvania.ipbrowser:id/recycler".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
