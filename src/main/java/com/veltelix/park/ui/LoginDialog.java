/*
 * Shows the email login dialog for SetBottomFramgment and routes each of its buttons: close,
 * switch to registration, the Sina and QQ logins, email login and forgotten password. Every click
 * first copies the trimmed email and password text into the fragment's mail and password fields,
 * so the tasks started here read their input from the fragment and not from the views. The
 * constructor also points the fragment's context and activity at the dialog's context, which the
 * network checks and tasks use later; that context must be an Activity or the cast throws.
 * onCreate runs through show() and must look up the views before any click reads them.
 */
package com.veltelix.park.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.veltelix.park.R;

public class LoginDialog extends Dialog implements OnClickListener {

	private ImageButton closeBtn, registerBtn, sinaBtn, qqBtn, loginBtn;
	private EditText mailEdit;
	/**
	 * Package-visible because LoginDismissListener clears it when the dialog is dismissed.
	 */
	EditText passwordEdit;
	/**
	 * Package-visible for PasswordFocusListener, which hides it while the password field has
	 * focus.
	 */
	TextView forgetPasswordText;

	final SetBottomFramgment fragment;

	LoginDialog(SetBottomFramgment fragment, Context context, int theme) {
		super(context, theme);

		this.fragment = fragment;
		this.fragment.context = context;
		this.fragment.activity = (Activity) context;
	}

	@Override
	public void onClick(View v) {
		fragment.mail = mailEdit.getText().toString().trim();
		fragment.password = passwordEdit.getText().toString().trim();

		switch (v.getId()) {
		case R.id.close_login_img:
			dismiss();
			break;
		case R.id.register_btn_img_login:
			dismiss();
			// Reuses the fragment's register dialog once it exists, so switching back and forth
			// builds at most one instance.
			if (fragment.mRegisterDialog == null) {
				fragment.mRegisterDialog = new RegisterDialog(fragment,
						fragment.context, R.style.show_dialog);
			}
			fragment.mRegisterDialog.show();
			break;
		case R.id.sina_login_img:
			fragment.showToast(R.string.third_sina_login);
			if (com.veltelix.park.util.NetworkUtils
					.checkNetworkWithToast(fragment.context)) {
				fragment.onSinaClickLogin();
			} else {
				fragment.showToast(R.string.not_net);
			}
			break;
		case R.id.qq_login_img:
			fragment.showToast(R.string.third_qq_login);
			if (com.veltelix.park.util.NetworkUtils
					.checkNetworkWithToast(fragment.context)) {
				fragment.onQQClickLogin();
			} else {
				fragment.showToast(R.string.not_net);
			}
			break;
		case R.id.login_btn_img_login:
			if (com.veltelix.park.util.NetworkUtils
					.checkNetworkWithToast(fragment.context)) {
				// LoginTask starts only when the network check passes and the fragment accepts the
				// input; otherwise no request is made.
				if (fragment.isLoginValid()) {
					new LoginTask(fragment).execute();
				}

			} else {
				fragment.showToast(R.string.not_net);
			}

			break;
		case R.id.forget_password_text:
			fragment.showToast(R.string.forget_password_text);
			if (com.veltelix.park.util.NetworkUtils
					.checkNetworkWithToast(fragment.context)) {
				new LoginForgetPasswordTask(this).execute();
			} else {
				fragment.showToast(R.string.not_net);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.login_layout);
		closeBtn = (ImageButton) findViewById(R.id.close_login_img);
		registerBtn = (ImageButton) findViewById(R.id.register_btn_img_login);
		sinaBtn = (ImageButton) findViewById(R.id.sina_login_img);
		qqBtn = (ImageButton) findViewById(R.id.qq_login_img);
		loginBtn = (ImageButton) findViewById(R.id.login_btn_img_login);
		mailEdit = (EditText) findViewById(R.id.mail_login_edit_text);
		passwordEdit = (EditText) findViewById(R.id.password_login_edit_text);

		forgetPasswordText = (TextView) findViewById(R.id.forget_password_text);

		// 初始化登陆页面为上次登陆使用的邮箱
		String[] info = com.b.a.a.b.a_2.h(fragment.context);
		// The email field is prefilled only when the first returned element is non-null.
		if (info[0] != null) {
			mailEdit.setText(info[0]);
		}

		// 当密码文本编辑器获取焦点时修改忘记密码控件的visibility属性
		passwordEdit.setOnFocusChangeListener(new PasswordFocusListener(this));

		closeBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		sinaBtn.setOnClickListener(this);
		qqBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		forgetPasswordText.setOnClickListener(this);

		// 当登录界面消失时，清空输入的密码
		setOnDismissListener(new LoginDismissListener(this));

	}
}
