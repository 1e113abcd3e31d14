/*
 * Holds typed references to the views of the activity_login layout: a ScrollView root containing a
 * MaterialButton, two EditText fields, two TextViews and a ProgressBar. The inflate overloads
 * build the view tree from that layout and pass it to bind. bind looks up each child by id and
 * either returns a binding with every field set or throws, naming the first id it could not find.
 */
package com.cyvania.ipbrowser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.cyvania.ipbrowser.R;

public final class ActivityLoginBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  @NonNull
  public final MaterialButton btnLogin;

  @NonNull
  public final EditText fieldEmail;

  @NonNull
  public final EditText fieldPassword;

  @NonNull
  public final TextView linkSignUp;

  @NonNull
  public final ProgressBar progressBar;

  @NonNull
  public final TextView textError;

  /**
   * Private, so bind is the only way to get an instance, and bind passes only views it has already
   * checked against null, so no field of a built binding is null.
   */
  private ActivityLoginBinding(@NonNull ScrollView rootView, @NonNull MaterialButton btnLogin,
      @NonNull EditText fieldEmail, @NonNull EditText fieldPassword,
      @NonNull TextView linkSignUp, @NonNull ProgressBar progressBar,
      @NonNull TextView textError) {
    this.rootView = rootView;
    this.btnLogin = btnLogin;
    this.fieldEmail = fieldEmail;
    this.fieldPassword = fieldPassword;
    this.linkSignUp = linkSignUp;
    this.progressBar = progressBar;
    this.textError = textError;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater always gets false here, so parent only supplies layout params; attaching
    // happens in the next step when asked. With attachToParent true, parent must be non-null or
    // addView throws.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in field order and stop at the first miss, leaving id set to that view's id. If
    // btnLogin is found but fieldEmail is not, the second check breaks out with id equal to
    // R.id.fieldEmail.
    missingId: {
      id = R.id.btnLogin;
      MaterialButton btnLogin = ViewBindings.findChildViewById(rootView, id);
      if (btnLogin == null) {
        break missingId;
      }

      id = R.id.fieldEmail;
      EditText fieldEmail = ViewBindings.findChildViewById(rootView, id);
      if (fieldEmail == null) {
        break missingId;
      }

      id = R.id.fieldPassword;
      EditText fieldPassword = ViewBindings.findChildViewById(rootView, id);
      if (fieldPassword == null) {
        break missingId;
      }

      id = R.id.linkSignUp;
      TextView linkSignUp = ViewBindings.findChildViewById(rootView, id);
      if (linkSignUp == null) {
        break missingId;
      }

      id = R.id.progressBar;
      ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      id = R.id.textError;
      TextView textError = ViewBindings.findChildViewById(rootView, id);
      if (textError == null) {
        break missingId;
      }

      // The layout's root must be a ScrollView or this cast throws ClassCastException.
      return new ActivityLoginBinding((ScrollView) rootView, btnLogin, fieldEmail, fieldPassword,
          linkSignUp, progressBar, textError);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
