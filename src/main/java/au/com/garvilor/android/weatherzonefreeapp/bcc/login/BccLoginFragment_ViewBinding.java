/*
 * Connects BccLoginFragment to its inflated layout. The constructor finds each required view by id
 * and assigns it to the matching field. For the forgotten-password link and the login and register
 * buttons, it also installs click listeners that call the fragment's handlers. The clickable views
 * are kept in fields so unbind can remove their listeners. unbind also nulls every view field on
 * the fragment.
 */
package au.com.garvilor.android.weatherzonefreeapp.bcc.login;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.google.android.material.textfield.TextInputLayout;

import za.co.weathersa.R;

public class BccLoginFragment_ViewBinding implements Unbinder {
  private BccLoginFragment target;

  private View forgottenPasswordView;

  private View loginButtonView;

  private View registerButtonView;

  public BccLoginFragment_ViewBinding(final BccLoginFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type, and the message
    // carries the quoted field name.
    target.textEmail = Utils.findRequiredViewAsType(source, R.id.edittext_email, "field 'textEmail'", EditText.class);
    target.textPassword = Utils.findRequiredViewAsType(source, R.id.edittext_password, "field 'textPassword'", EditText.class);
    target.textInputLayoutEmail = Utils.findRequiredViewAsType(source, R.id.textinputlayout_email, "field 'textInputLayoutEmail'", TextInputLayout.class);
    target.textInputLayoutPassword = Utils.findRequiredViewAsType(source, R.id.textinputlayout_password, "field 'textInputLayoutPassword'", TextInputLayout.class);
    view = Utils.findRequiredView(source, R.id.text_link_forgotten_password, "field 'linkForgottenPassword' and method 'onForgottenPasswordClicked'");
    target.linkForgottenPassword = Utils.castView(view, R.id.text_link_forgotten_password, "field 'linkForgottenPassword'", TextView.class);
    forgottenPasswordView = view;
    // DebouncingOnClickListener drops extra clicks that arrive in quick succession, so a double
    // tap does not fire the handler twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onForgottenPasswordClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_login, "field 'buttonLogin' and method 'onLoginButtonClicked'");
    target.buttonLogin = Utils.castView(view, R.id.btn_login, "field 'buttonLogin'", Button.class);
    loginButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onLoginButtonClicked(view);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_register, "field 'buttonRegister' and method 'onRegisterButtonClicked'");
    target.buttonRegister = Utils.castView(view, R.id.btn_register, "field 'buttonRegister'", Button.class);
    registerButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View view) {
        target.onRegisterButtonClicked(view);
      }
    });
  }

  @Override
  public void unbind() {
    BccLoginFragment target = this.target;
    // unbind may run only once; a second call throws.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    this.target = null;

    target.textEmail = null;
    target.textPassword = null;
    target.textInputLayoutEmail = null;
    target.textInputLayoutPassword = null;
    target.linkForgottenPassword = null;
    target.buttonLogin = null;
    target.buttonRegister = null;

    // Listeners are removed so that the views no longer call into the fragment.
    forgottenPasswordView.setOnClickListener(null);
    forgottenPasswordView = null;
    loginButtonView.setOnClickListener(null);
    loginButtonView = null;
    registerButtonView.setOnClickListener(null);
    registerButtonView = null;
  }
}
