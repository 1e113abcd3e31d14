/*
 * Binds the views of the activity_browser layout to typed fields so callers can reach each one
 * without their own lookups. The two inflate overloads build the view tree and pass its root to
 * bind. bind then looks up each required id under that root, in a fixed order, and builds the
 * object only when every lookup succeeds. Otherwise it throws an exception naming the first id it
 * could not find. After construction the object only hands out references, and each of its fields
 * is fixed.
 */
package com.cyvania.ipbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.cyvania.ipbrowser.R;

/**
 * Holds one final reference for each required view, plus the layout root, so a holder that exists
 * has every view resolved.
 */
public final class ActivityBrowserBinding implements ViewBinding {
  /**
   * Kept private and returned through getRoot. bind casts the root to FrameLayout, so a root of
   * any other type fails with ClassCastException before this field is set.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final TextView btnClearList;

  @NonNull
  public final MaterialButton btnCloseList;

  @NonNull
  public final MaterialButton btnDoneTabs;

  @NonNull
  public final ImageButton btnFindClose;

  @NonNull
  public final ImageButton btnFindNext;

  @NonNull
  public final ImageButton btnFindPrev;

  @NonNull
  public final ImageButton btnForward;

  @NonNull
  public final ImageButton btnMenu;

  @NonNull
  public final ImageButton btnNewTab;

  @NonNull
  public final ImageButton btnReload;

  @NonNull
  public final FrameLayout btnTabs;

  @NonNull
  public final LinearLayout contentRoot;

  @NonNull
  public final LinearLayout findBar;

  @NonNull
  public final TextView findCount;

  @NonNull
  public final EditText findInput;

  @NonNull
  public final FrameLayout fullscreenContainer;

  @NonNull
  public final RecyclerView linkList;

  @NonNull
  public final TextView listEmpty;

  @NonNull
  public final LinearLayout listOverlay;

  @NonNull
  public final TextView listTitle;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

  @NonNull
  public final TextView tabCount;

  @NonNull
  public final RecyclerView tabList;

  @NonNull
  public final LinearLayout tabSwitcher;

  @NonNull
  public final LinearLayout toolbar;

  @NonNull
  public final EditText urlBar;

  @NonNull
  public final FrameLayout webHost;

  /**
   * Private, so bind is the only way to create an instance, and it calls this only after all
   * thirty lookups have returned non-null.
   */
  private ActivityBrowserBinding(@NonNull FrameLayout rootView, @NonNull ImageButton btnBack,
      @NonNull TextView btnClearList, @NonNull MaterialButton btnCloseList,
      @NonNull MaterialButton btnDoneTabs, @NonNull ImageButton btnFindClose,
      @NonNull ImageButton btnFindNext, @NonNull ImageButton btnFindPrev,
      @NonNull ImageButton btnForward, @NonNull ImageButton btnMenu, @NonNull ImageButton btnNewTab,
      @NonNull ImageButton btnReload, @NonNull FrameLayout btnTabs,
      @NonNull LinearLayout contentRoot, @NonNull LinearLayout findBar, @NonNull TextView findCount,
      @NonNull EditText findInput, @NonNull FrameLayout fullscreenContainer,
      @NonNull RecyclerView linkList, @NonNull TextView listEmpty,
      @NonNull LinearLayout listOverlay, @NonNull TextView listTitle, @NonNull ProgressBar progress,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView tabCount,
      @NonNull RecyclerView tabList, @NonNull LinearLayout tabSwitcher,
      @NonNull LinearLayout toolbar, @NonNull EditText urlBar, @NonNull FrameLayout webHost) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnClearList = btnClearList;
    this.btnCloseList = btnCloseList;
    this.btnDoneTabs = btnDoneTabs;
    this.btnFindClose = btnFindClose;
    this.btnFindNext = btnFindNext;
    this.btnFindPrev = btnFindPrev;
    this.btnForward = btnForward;
    this.btnMenu = btnMenu;
    this.btnNewTab = btnNewTab;
    this.btnReload = btnReload;
    this.btnTabs = btnTabs;
    this.contentRoot = contentRoot;
    this.findBar = findBar;
    this.findCount = findCount;
    this.findInput = findInput;
    this.fullscreenContainer = fullscreenContainer;
    this.linkList = linkList;
    this.listEmpty = listEmpty;
    this.listOverlay = listOverlay;
    this.listTitle = listTitle;
    this.progress = progress;
    this.swipeRefresh = swipeRefresh;
    this.tabCount = tabCount;
    this.tabList = tabList;
    this.tabSwitcher = tabSwitcher;
    this.toolbar = toolbar;
    this.urlBar = urlBar;
    this.webHost = webHost;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    // Returns the same root View that was given to bind, which callers typically pass to
    // setContentView or add to a container.
    return rootView;
  }

  @NonNull
  public static ActivityBrowserBinding inflate(@NonNull LayoutInflater inflater) {
    // Uses a null parent and no attaching, so the returned root has no parent until the caller
    // places it somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBrowserBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always inflates with attachToParent false and adds the view by hand afterwards. With
    // attaching left to the inflater, it would return the parent rather than the layout root, and
    // bind would search the wrong tree.
    View root = inflater.inflate(R.layout.activity_browser, parent, false);
    // When attachToParent is true the parent must be non-null; with a null parent, addView throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Binding happens after the view is added, so a missing id throws while the root is already in
    // the parent.
    return bind(root);
  }

  @NonNull
  public static ActivityBrowserBinding bind(@NonNull View rootView) {
    // Set before each lookup, so after a break it still holds the id that failed, and the message
    // after the block can name it.
    int id;
    // Labeled block. The first null lookup breaks out, and full success returns from inside the
    // block, so the code after it runs only when a view is missing.
    missingId: {
      id = R.id.btnBack;
      // The lookup searches under rootView by id and returns the type the variable declares. A
      // view with the right id but an unrelated class fails here with ClassCastException rather
      // than being reported as missing.
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      // Lookups run in the same order as the constructor parameters. If several ids are absent,
      // only the first in this order is reported; for example, with both findBar and urlBar
      // missing, the message names findBar.
      id = R.id.btnClearList;
      TextView btnClearList = ViewBindings.findChildViewById(rootView, id);
      if (btnClearList == null) {
        break missingId;
      }

      id = R.id.btnCloseList;
      MaterialButton btnCloseList = ViewBindings.findChildViewById(rootView, id);
      if (btnCloseList == null) {
        break missingId;
      }

      id = R.id.btnDoneTabs;
      MaterialButton btnDoneTabs = ViewBindings.findChildViewById(rootView, id);
      if (btnDoneTabs == null) {
        break missingId;
      }

      id = R.id.btnFindClose;
      ImageButton btnFindClose = ViewBindings.findChildViewById(rootView, id);
      if (btnFindClose == null) {
        break missingId;
      }

      id = R.id.btnFindNext;
      ImageButton btnFindNext = ViewBindings.findChildViewById(rootView, id);
      if (btnFindNext == null) {
        break missingId;
      }

      id = R.id.btnFindPrev;
      ImageButton btnFindPrev = ViewBindings.findChildViewById(rootView, id);
      if (btnFindPrev == null) {
        break missingId;
      }

      id = R.id.btnForward;
      ImageButton btnForward = ViewBindings.findChildViewById(rootView, id);
      if (btnForward == null) {
        break missingId;
      }

      id = R.id.btnMenu;
      ImageButton btnMenu = ViewBindings.findChildViewById(rootView, id);
      if (btnMenu == null) {
        break missingId;
      }

      id = R.id.btnNewTab;
      ImageButton btnNewTab = ViewBindings.findChildViewById(rootView, id);
      if (btnNewTab == null) {
        break missingId;
      }

      id = R.id.btnReload;
      ImageButton btnReload = ViewBindings.findChildViewById(rootView, id);
      if (btnReload == null) {
        break missingId;
      }

      // btnTabs is looked up as a FrameLayout, so the layout must declare this id on a FrameLayout
      // or a subclass of it.
      id = R.id.btnTabs;
      FrameLayout btnTabs = ViewBindings.findChildViewById(rootView, id);
      if (btnTabs == null) {
        break missingId;
      }

      id = R.id.contentRoot;
      LinearLayout contentRoot = ViewBindings.findChildViewById(rootView, id);
      if (contentRoot == null) {
        break missingId;
      }

      id = R.id.findBar;
      LinearLayout findBar = ViewBindings.findChildViewById(rootView, id);
      if (findBar == null) {
        break missingId;
      }

      id = R.id.findCount;
      TextView findCount = ViewBindings.findChildViewById(rootView, id);
      if (findCount == null) {
        break missingId;
      }

      id = R.id.findInput;
      EditText findInput = ViewBindings.findChildViewById(rootView, id);
      if (findInput == null) {
        break missingId;
      }

      id = R.id.fullscreenContainer;
      FrameLayout fullscreenContainer = ViewBindings.findChildViewById(rootView, id);
      if (fullscreenContainer == null) {
        break missingId;
      }

      id = R.id.linkList;
      RecyclerView linkList = ViewBindings.findChildViewById(rootView, id);
      if (linkList == null) {
        break missingId;
      }

      id = R.id.listEmpty;
      TextView listEmpty = ViewBindings.findChildViewById(rootView, id);
      if (listEmpty == null) {
        break missingId;
      }

      id = R.id.listOverlay;
      LinearLayout listOverlay = ViewBindings.findChildViewById(rootView, id);
      if (listOverlay == null) {
        break missingId;
      }

      id = R.id.listTitle;
      TextView listTitle = ViewBindings.findChildViewById(rootView, id);
      if (listTitle == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      // swipeRefresh is resolved like any other view. The search is not limited to direct
      // children, so views nested inside it, such as those under contentRoot or webHost, are found
      // as well.
      id = R.id.swipeRefresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
        break missingId;
      }

      id = R.id.tabCount;
      TextView tabCount = ViewBindings.findChildViewById(rootView, id);
      if (tabCount == null) {
        break missingId;
      }

      id = R.id.tabList;
      RecyclerView tabList = ViewBindings.findChildViewById(rootView, id);
      if (tabList == null) {
        break missingId;
      }

      id = R.id.tabSwitcher;
      LinearLayout tabSwitcher = ViewBindings.findChildViewById(rootView, id);
      if (tabSwitcher == null) {
        break missingId;
      }

      id = R.id.toolbar;
      LinearLayout toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.urlBar;
      EditText urlBar = ViewBindings.findChildViewById(rootView, id);
      if (urlBar == null) {
        break missingId;
      }

      id = R.id.webHost;
      FrameLayout webHost = ViewBindings.findChildViewById(rootView, id);
      if (webHost == null) {
        break missingId;
      }

      // All thirty locals are non-null at this point, which matches the NonNull contract on each
      // constructor parameter. The root is cast here, so a layout whose top element is not a
      // FrameLayout fails on binding.
      return new ActivityBrowserBinding((FrameLayout) rootView, btnBack, btnClearList,
          btnCloseList, btnDoneTabs, btnFindClose, btnFindNext, btnFindPrev, btnForward, btnMenu,
          btnNewTab, btnReload, btnTabs, contentRoot, findBar, findCount, findInput,
          fullscreenContainer, linkList, listEmpty, listOverlay, listTitle, progress, swipeRefresh,
          tabCount, tabList, tabSwitcher, toolbar, urlBar, webHost);
    }
    // Turns the numeric id into its resource name in the package:type/entry form, so the message
    // points at the layout entry instead of a raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException, so callers that bind a root lacking any required view get an
    // unchecked failure at bind time instead of a null field later.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
