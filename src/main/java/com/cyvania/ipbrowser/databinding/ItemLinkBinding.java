/*
 * Holds typed references to the item_link layout's views under a LinearLayout root: three
 * TextViews and an ImageButton. inflate creates the tree and bind finds each child by id. bind
 * builds the binding only when all four are found and throws otherwise.
 */
package com.cyvania.ipbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.cyvania.ipbrowser.R;

public final class ItemLinkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView linkAvatar;

  @NonNull
  public final ImageButton linkDelete;

  @NonNull
  public final TextView linkTitle;

  @NonNull
  public final TextView linkUrl;

  /**
   * Private and called only from bind after all four lookups succeed, so none of the fields can be
   * null.
   */
  private ItemLinkBinding(@NonNull LinearLayout rootView, @NonNull TextView linkAvatar,
      @NonNull ImageButton linkDelete, @NonNull TextView linkTitle, @NonNull TextView linkUrl) {
    this.rootView = rootView;
    this.linkAvatar = linkAvatar;
    this.linkDelete = linkDelete;
    this.linkTitle = linkTitle;
    this.linkUrl = linkUrl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemLinkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemLinkBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing a parent lets the inflater give the root that container's layout params while
    // attachment stays separate; attachToParent true adds it right away and requires a non-null
    // parent.
    View root = inflater.inflate(R.layout.item_link, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemLinkBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Order decides the report: if linkTitle and linkUrl are both missing, the loop-free chain
    // breaks at linkTitle, so id is R.id.linkTitle. linkAvatar is bound as a TextView, so its
    // layout element must be a TextView or a subclass.
    missingId: {
      id = R.id.linkAvatar;
      TextView linkAvatar = ViewBindings.findChildViewById(rootView, id);
      if (linkAvatar == null) {
        break missingId;
      }

      id = R.id.linkDelete;
      ImageButton linkDelete = ViewBindings.findChildViewById(rootView, id);
      if (linkDelete == null) {
        break missingId;
      }

      id = R.id.linkTitle;
      TextView linkTitle = ViewBindings.findChildViewById(rootView, id);
      if (linkTitle == null) {
        break missingId;
      }

      id = R.id.linkUrl;
      TextView linkUrl = ViewBindings.findChildViewById(rootView, id);
      if (linkUrl == null) {
        break missingId;
      }

      // The layout root must be a LinearLayout for this cast to succeed.
      return new ItemLinkBinding((LinearLayout) rootView, linkAvatar, linkDelete, linkTitle,
          linkUrl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
