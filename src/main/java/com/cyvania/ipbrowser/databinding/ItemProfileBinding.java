/*
 * Wraps a card inflated from the item_profile layout and keeps direct references to its eleven
 * child views, so callers can reach them without looking each one up again. Both inflate overloads
 * inflate the layout and pass its root to bind. bind looks up each child by ID in a fixed order
 * and hands them all to the private constructor. Because bind throws on the first ID it cannot
 * find, a binding object only ever exists with every field set.
 */
package com.cyvania.ipbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.cyvania.ipbrowser.R;

public final class ItemProfileBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView avatar;

  @NonNull
  public final FrameLayout avatarWrap;

  @NonNull
  public final TextView badge;

  @NonNull
  public final ImageButton btnDelete;

  @NonNull
  public final ImageButton btnEdit;

  @NonNull
  public final MaterialButton btnLaunch;

  @NonNull
  public final TextView chipLoc;

  @NonNull
  public final TextView chipProxy;

  @NonNull
  public final TextView name;

  @NonNull
  public final View onlineDot;

  @NonNull
  public final TextView url;

  private ItemProfileBinding(@NonNull MaterialCardView rootView, @NonNull TextView avatar,
      @NonNull FrameLayout avatarWrap, @NonNull TextView badge, @NonNull ImageButton btnDelete,
      @NonNull ImageButton btnEdit, @NonNull MaterialButton btnLaunch, @NonNull TextView chipLoc,
      @NonNull TextView chipProxy, @NonNull TextView name, @NonNull View onlineDot,
      @NonNull TextView url) {
    this.rootView = rootView;
    this.avatar = avatar;
    this.avatarWrap = avatarWrap;
    this.badge = badge;
    this.btnDelete = btnDelete;
    this.btnEdit = btnEdit;
    this.btnLaunch = btnLaunch;
    this.chipLoc = chipLoc;
    this.chipProxy = chipProxy;
    this.name = name;
    this.onlineDot = onlineDot;
    this.url = url;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProfileBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes a null parent, so the inflated root gets no layout params from a parent, and a false
    // attachToParent keeps the null parent from ever being used.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProfileBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false even when attaching is requested, so inflate returns the
    // layout's own root rather than the parent; a non-null parent still supplies the layout
    // params.
    View root = inflater.inflate(R.layout.item_profile, parent, false);
    // A true attachToParent requires a non-null parent, because a null one makes addView throw a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProfileBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores its ID in id before searching, so when a lookup returns null and breaks out
    // of the block, id still names the view that was missing.
    missingId: {
      id = R.id.avatar;
      // A view with this ID but of a different class fails the assignment with a
      // ClassCastException rather than taking the missing-ID path.
      TextView avatar = ViewBindings.findChildViewById(rootView, id);
      if (avatar == null) {
        break missingId;
      }

      id = R.id.avatarWrap;
      FrameLayout avatarWrap = ViewBindings.findChildViewById(rootView, id);
      if (avatarWrap == null) {
        break missingId;
      }

      id = R.id.badge;
      TextView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.btnDelete;
      ImageButton btnDelete = ViewBindings.findChildViewById(rootView, id);
      if (btnDelete == null) {
        break missingId;
      }

      id = R.id.btnEdit;
      ImageButton btnEdit = ViewBindings.findChildViewById(rootView, id);
      if (btnEdit == null) {
        break missingId;
      }

      id = R.id.btnLaunch;
      MaterialButton btnLaunch = ViewBindings.findChildViewById(rootView, id);
      if (btnLaunch == null) {
        break missingId;
      }

      id = R.id.chipLoc;
      TextView chipLoc = ViewBindings.findChildViewById(rootView, id);
      if (chipLoc == null) {
        break missingId;
      }

      id = R.id.chipProxy;
      TextView chipProxy = ViewBindings.findChildViewById(rootView, id);
      if (chipProxy == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.onlineDot;
      View onlineDot = ViewBindings.findChildViewById(rootView, id);
      if (onlineDot == null) {
        break missingId;
      }

      id = R.id.url;
      TextView url = ViewBindings.findChildViewById(rootView, id);
      if (url == null) {
        break missingId;
      }

      // Reached only when all eleven lookups succeed; the cast requires the layout's root to be a
      // MaterialCardView, and any other root type throws ClassCastException here.
      return new ItemProfileBinding((MaterialCardView) rootView, avatar, avatarWrap, badge,
          btnDelete, btnEdit, btnLaunch, chipLoc, chipProxy, name, onlineDot, url);
    }
    // Reached only through a break, so id holds the first missing ID in lookup order;
    // getResourceName turns it into a full package:type/entry name, so the message ends in
    // id/badge when badge is the one absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
