/*
 * Holds typed references to the views of the activity_profile_edit layout under a LinearLayout
 * root. The twenty views are nine EditText fields, seven MaterialButtons, two SwitchMaterial
 * toggles, a nested LinearLayout and a TextView. The inflate overloads create the tree from the
 * layout and hand it to bind. bind resolves every id in a fixed order and builds the binding only
 * when all twenty are present; otherwise it throws with the resource name of the first id that is
 * absent.
 */
package com.cyvania.ipbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.cyvania.ipbrowser.R;

public final class ActivityProfileEditBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final EditText acceptLanguage;

  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final MaterialButton btnSave;

  @NonNull
  public final SwitchMaterial desktopMode;

  @NonNull
  public final EditText homeUrl;

  @NonNull
  public final EditText name;

  @NonNull
  public final MaterialButton pickLanguage;

  @NonNull
  public final MaterialButton pickTimezone;

  @NonNull
  public final SwitchMaterial proxyEnabled;

  /**
   * proxyGroup is a container inside the root, found by id like the rest; the element with this id
   * must be a LinearLayout, since bind assigns the lookup result straight to that type and a
   * different view class would throw ClassCastException.
   */
  @NonNull
  public final LinearLayout proxyGroup;

  @NonNull
  public final EditText proxyHost;

  @NonNull
  public final EditText proxyPass;

  @NonNull
  public final EditText proxyPort;

  @NonNull
  public final EditText proxyUser;

  @NonNull
  public final EditText timezone;

  @NonNull
  public final TextView title;

  @NonNull
  public final MaterialButton uaDefault;

  @NonNull
  public final MaterialButton uaDesktop;

  @NonNull
  public final MaterialButton uaPick;

  @NonNull
  public final EditText userAgent;

  /**
   * Argument order must match the call in bind exactly: nine parameters share the EditText type
   * and seven share MaterialButton, so a swapped pair still compiles but would wire a field to the
   * wrong view.
   */
  private ActivityProfileEditBinding(@NonNull LinearLayout rootView,
      @NonNull EditText acceptLanguage, @NonNull MaterialButton btnCancel,
      @NonNull MaterialButton btnSave, @NonNull SwitchMaterial desktopMode,
      @NonNull EditText homeUrl, @NonNull EditText name, @NonNull MaterialButton pickLanguage,
      @NonNull MaterialButton pickTimezone, @NonNull SwitchMaterial proxyEnabled,
      @NonNull LinearLayout proxyGroup, @NonNull EditText proxyHost, @NonNull EditText proxyPass,
      @NonNull EditText proxyPort, @NonNull EditText proxyUser, @NonNull EditText timezone,
      @NonNull TextView title, @NonNull MaterialButton uaDefault, @NonNull MaterialButton uaDesktop,
      @NonNull MaterialButton uaPick, @NonNull EditText userAgent) {
    this.rootView = rootView;
    this.acceptLanguage = acceptLanguage;
    this.btnCancel = btnCancel;
    this.btnSave = btnSave;
    this.desktopMode = desktopMode;
    this.homeUrl = homeUrl;
    this.name = name;
    this.pickLanguage = pickLanguage;
    this.pickTimezone = pickTimezone;
    this.proxyEnabled = proxyEnabled;
    this.proxyGroup = proxyGroup;
    this.proxyHost = proxyHost;
    this.proxyPass = proxyPass;
    this.proxyPort = proxyPort;
    this.proxyUser = proxyUser;
    this.timezone = timezone;
    this.title = title;
    this.uaDefault = uaDefault;
    this.uaDesktop = uaDesktop;
    this.uaPick = uaPick;
    this.userAgent = userAgent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityProfileEditBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout params from a container and is not attached;
    // the caller places it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityProfileEditBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is never forwarded to the inflater, so parent only shapes layout params; a
    // true flag adds the view afterwards and then needs a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.activity_profile_edit, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityProfileEditBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Twenty lookups run in declaration order, and the first null jumps past the return with id
    // still holding that view's id. If both timezone and title are absent, only timezone is
    // reported, because it is checked first.
    missingId: {
      id = R.id.acceptLanguage;
      // ViewBindings.findChildViewById searches below rootView, through its children and their
      // descendants, so an id on the root itself would not match.
      EditText acceptLanguage = ViewBindings.findChildViewById(rootView, id);
      if (acceptLanguage == null) {
        break missingId;
      }

      id = R.id.btnCancel;
      MaterialButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btnSave;
      MaterialButton btnSave = ViewBindings.findChildViewById(rootView, id);
      if (btnSave == null) {
        break missingId;
      }

      id = R.id.desktopMode;
      SwitchMaterial desktopMode = ViewBindings.findChildViewById(rootView, id);
      if (desktopMode == null) {
        break missingId;
      }

      id = R.id.homeUrl;
      EditText homeUrl = ViewBindings.findChildViewById(rootView, id);
      if (homeUrl == null) {
        break missingId;
      }

      id = R.id.name;
      EditText name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.pickLanguage;
      MaterialButton pickLanguage = ViewBindings.findChildViewById(rootView, id);
      if (pickLanguage == null) {
        break missingId;
      }

      id = R.id.pickTimezone;
      MaterialButton pickTimezone = ViewBindings.findChildViewById(rootView, id);
      if (pickTimezone == null) {
        break missingId;
      }

      id = R.id.proxyEnabled;
      SwitchMaterial proxyEnabled = ViewBindings.findChildViewById(rootView, id);
      if (proxyEnabled == null) {
        break missingId;
      }

      id = R.id.proxyGroup;
      LinearLayout proxyGroup = ViewBindings.findChildViewById(rootView, id);
      if (proxyGroup == null) {
        break missingId;
      }

      id = R.id.proxyHost;
      EditText proxyHost = ViewBindings.findChildViewById(rootView, id);
      if (proxyHost == null) {
        break missingId;
      }

      id = R.id.proxyPass;
      EditText proxyPass = ViewBindings.findChildViewById(rootView, id);
      if (proxyPass == null) {
        break missingId;
      }

      id = R.id.proxyPort;
      EditText proxyPort = ViewBindings.findChildViewById(rootView, id);
      if (proxyPort == null) {
        break missingId;
      }

      id = R.id.proxyUser;
      EditText proxyUser = ViewBindings.findChildViewById(rootView, id);
      if (proxyUser == null) {
        break missingId;
      }

      id = R.id.timezone;
      EditText timezone = ViewBindings.findChildViewById(rootView, id);
      if (timezone == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.uaDefault;
      MaterialButton uaDefault = ViewBindings.findChildViewById(rootView, id);
      if (uaDefault == null) {
        break missingId;
      }

      id = R.id.uaDesktop;
      MaterialButton uaDesktop = ViewBindings.findChildViewById(rootView, id);
      if (uaDesktop == null) {
        break missingId;
      }

      id = R.id.uaPick;
      MaterialButton uaPick = ViewBindings.findChildViewById(rootView, id);
      if (uaPick == null) {
        break missingId;
      }

      id = R.id.userAgent;
      EditText userAgent = ViewBindings.findChildViewById(rootView, id);
      if (userAgent == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast to succeed. The arguments follow the
      // constructor's parameter order one for one.
      return new ActivityProfileEditBinding((LinearLayout) rootView, acceptLanguage, btnCancel,
          btnSave, desktopMode, homeUrl, name, pickLanguage, pickTimezone, proxyEnabled, proxyGroup,
          proxyHost, proxyPass, proxyPort, proxyUser, timezone, title, uaDefault, uaDesktop, uaPick,
          userAgent);
    }
    // getResourceName turns the numeric id into its package:type/entry form. A missing proxyPort
    // gives "com.cyvania.ipbrowser:id/proxyPort" in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
