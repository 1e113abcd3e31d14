/*
 * Binds a card inflated from the item_tab layout to four child views: the close button, the
 * current-tab badge, the title and the URL text. Both inflate overloads inflate the layout and
 * hand the root to bind. bind checks each ID in order and either builds the binding with all four
 * views or throws, naming the first one it could not find.
 */
package com.cyvania.ipbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.cyvania.ipbrowser.R;

public final class ItemTabBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final ImageButton btnCloseTab;

  @NonNull
  public final TextView currentBadge;

  @NonNull
  public final TextView tabTitle;

  @NonNull
  public final TextView tabUrl;

  private ItemTabBinding(@NonNull MaterialCardView rootView, @NonNull ImageButton btnCloseTab,
      @NonNull TextView currentBadge, @NonNull TextView tabTitle, @NonNull TextView tabUrl) {
    this.rootView = rootView;
    this.btnCloseTab = btnCloseTab;
    this.currentBadge = currentBadge;
    this.tabTitle = tabTitle;
    this.tabUrl = tabUrl;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTabBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTabBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // A non-null parent only supplies layout params here; attaching happens separately below, so
    // inflate always returns the card itself.
    View root = inflater.inflate(R.layout.item_tab, parent, false);
    // Passing true with a null parent throws a NullPointerException from addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTabBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is written before every lookup, so a break leaves it set to the ID that failed.
    missingId: {
      id = R.id.btnCloseTab;
      ImageButton btnCloseTab = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseTab == null) {
        break missingId;
      }

      id = R.id.currentBadge;
      TextView currentBadge = ViewBindings.findChildViewById(rootView, id);
      if (currentBadge == null) {
        break missingId;
      }

      id = R.id.tabTitle;
      TextView tabTitle = ViewBindings.findChildViewById(rootView, id);
      if (tabTitle == null) {
        break missingId;
      }

      id = R.id.tabUrl;
      TextView tabUrl = ViewBindings.findChildViewById(rootView, id);
      if (tabUrl == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a MaterialCardView; a different root type throws
      // ClassCastException even when all four children are present.
      return new ItemTabBinding((MaterialCardView) rootView, btnCloseTab, currentBadge, tabTitle,
          tabUrl);
    }
    // If both tabTitle and tabUrl were absent, the message would name tabTitle, because it is
    // checked first.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
