/*
 * Binds a LinearLayout inflated from the menu_sheet layout to sixteen child views: clickable
 * LinearLayout rows, the bookmark row's icon and label, the desktop row's label, and three header
 * text views. Either inflate overload inflates the layout and passes its root to bind. bind looks
 * up every child by ID in a fixed order and builds the binding only when all are found. Otherwise
 * it throws a NullPointerException whose message names the first missing ID, so any layout change
 * that drops or renames one of these IDs fails at bind time rather than later.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvania.ipbrowser.R;

public final class MenuSheetBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout mBookmark;

  /**
   * The icon and text nested in the bookmark row are bound as their own fields, so callers can
   * change them without searching inside mBookmark.
   */
  @NonNull
  public final ImageView mBookmarkIcon;

  @NonNull
  public final TextView mBookmarkText;

  @NonNull
  public final LinearLayout mBookmarks;

  @NonNull
  public final LinearLayout mClear;

  @NonNull
  public final LinearLayout mClose;

  @NonNull
  public final LinearLayout mDesktop;

  /**
   * The desktop row's label is bound on its own, apart from the mDesktop row that holds it.
   */
  @NonNull
  public final TextView mDesktopText;

  @NonNull
  public final LinearLayout mFind;

  @NonNull
  public final LinearLayout mFullscreen;

  @NonNull
  public final TextView mHdrInitials;

  @NonNull
  public final TextView mHdrMeta;

  @NonNull
  public final TextView mHdrName;

  @NonNull
  public final LinearLayout mHistory;

  @NonNull
  public final LinearLayout mNewTab;

  @NonNull
  public final LinearLayout mShare;

  private MenuSheetBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout mBookmark,
      @NonNull ImageView mBookmarkIcon, @NonNull TextView mBookmarkText,
      @NonNull LinearLayout mBookmarks, @NonNull LinearLayout mClear, @NonNull LinearLayout mClose,
      @NonNull LinearLayout mDesktop, @NonNull TextView mDesktopText, @NonNull LinearLayout mFind,
      @NonNull LinearLayout mFullscreen, @NonNull TextView mHdrInitials,
      @NonNull TextView mHdrMeta, @NonNull TextView mHdrName, @NonNull LinearLayout mHistory,
      @NonNull LinearLayout mNewTab, @NonNull LinearLayout mShare) {
    this.rootView = rootView;
    this.mBookmark = mBookmark;
    this.mBookmarkIcon = mBookmarkIcon;
    this.mBookmarkText = mBookmarkText;
    this.mBookmarks = mBookmarks;
    this.mClear = mClear;
    this.mClose = mClose;
    this.mDesktop = mDesktop;
    this.mDesktopText = mDesktopText;
    this.mFind = mFind;
    this.mFullscreen = mFullscreen;
    this.mHdrInitials = mHdrInitials;
    this.mHdrMeta = mHdrMeta;
    this.mHdrName = mHdrName;
    this.mHistory = mHistory;
    this.mNewTab = mNewTab;
    this.mShare = mShare;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MenuSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // The single-argument form passes a null parent and no attach, so the returned root has no
    // layout params from a parent until something adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static MenuSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is always false here, so the returned view is the menu's own root; a given parent
    // supplies only layout params until addView below.
    View root = inflater.inflate(R.layout.menu_sheet, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true, because addView on null throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static MenuSheetBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // The labelled block lets every failed lookup jump to one shared error path, with id holding
    // the ID last written.
    missingId: {
      // Lookups run in the same order as the constructor's parameters; that order decides which ID
      // is reported when more than one is missing, so if mFind and mShare are both absent, the
      // error names mFind.
      id = R.id.mBookmark;
      LinearLayout mBookmark = ViewBindings.findChildViewById(rootView, id);
      if (mBookmark == null) {
        break missingId;
      }

      id = R.id.mBookmarkIcon;
      // A view with this ID but of another class fails the assignment with a ClassCastException,
      // not the missing-ID error.
      ImageView mBookmarkIcon = ViewBindings.findChildViewById(rootView, id);
      if (mBookmarkIcon == null) {
        break missingId;
      }

      id = R.id.mBookmarkText;
      TextView mBookmarkText = ViewBindings.findChildViewById(rootView, id);
      if (mBookmarkText == null) {
        break missingId;
      }

      id = R.id.mBookmarks;
      LinearLayout mBookmarks = ViewBindings.findChildViewById(rootView, id);
      if (mBookmarks == null) {
        break missingId;
      }

      id = R.id.mClear;
      LinearLayout mClear = ViewBindings.findChildViewById(rootView, id);
      if (mClear == null) {
        break missingId;
      }

      id = R.id.mClose;
      LinearLayout mClose = ViewBindings.findChildViewById(rootView, id);
      if (mClose == null) {
        break missingId;
      }

      id = R.id.mDesktop;
      LinearLayout mDesktop = ViewBindings.findChildViewById(rootView, id);
      if (mDesktop == null) {
        break missingId;
      }

      id = R.id.mDesktopText;
      TextView mDesktopText = ViewBindings.findChildViewById(rootView, id);
      if (mDesktopText == null) {
        break missingId;
      }

      id = R.id.mFind;
      LinearLayout mFind = ViewBindings.findChildViewById(rootView, id);
      if (mFind == null) {
        break missingId;
      }

      id = R.id.mFullscreen;
      LinearLayout mFullscreen = ViewBindings.findChildViewById(rootView, id);
      if (mFullscreen == null) {
        break missingId;
      }

      id = R.id.mHdrInitials;
      TextView mHdrInitials = ViewBindings.findChildViewById(rootView, id);
      if (mHdrInitials == null) {
        break missingId;
      }

      id = R.id.mHdrMeta;
      TextView mHdrMeta = ViewBindings.findChildViewById(rootView, id);
      if (mHdrMeta == null) {
        break missingId;
      }

      id = R.id.mHdrName;
      TextView mHdrName = ViewBindings.findChildViewById(rootView, id);
      if (mHdrName == null) {
        break missingId;
      }

      id = R.id.mHistory;
      LinearLayout mHistory = ViewBindings.findChildViewById(rootView, id);
      if (mHistory == null) {
        break missingId;
      }

      id = R.id.mNewTab;
      LinearLayout mNewTab = ViewBindings.findChildViewById(rootView, id);
      if (mNewTab == null) {
        break missingId;
      }

      id = R.id.mShare;
      LinearLayout mShare = ViewBindings.findChildViewById(rootView, id);
      if (mShare == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a LinearLayout; any other root type throws
      // ClassCastException after every lookup has passed.
      return new MenuSheetBinding((LinearLayout) rootView, mBookmark, mBookmarkIcon, mBookmarkText,
          mBookmarks, mClear, mClose, mDesktop, mDesktopText, mFind, mFullscreen, mHdrInitials,
          mHdrMeta, mHdrName, mHistory, mNewTab, mShare);
    }
    // Reached only through a break, so id is the first missing ID; getResourceName turns it into
    // its full package:type/entry form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
