/*
 * Shows the email registration dialog for SetBottomFramgment and works like LoginDialog: it can
 * close, switch to the login dialog, start the Sina or QQ logins, or register. Each click copies
 * the trimmed email and password into the fragment and keeps the repeated password locally for
 * isRegisterValid. As in LoginDialog, the constructor points the fragment's context and activity
 * at this dialog's context, so that context must be an Activity.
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

import com.veltelix.park.R;

public class RegisterDialog extends Dialog implements OnClickListener {

	private ImageButton closeBtn, loginBtn, sinaBtn, qqBtn, registerBtn;
	private EditText mailEdit;
	/**
	 * Package-visible so RegisterDismissListener can clear both fields.
	 */
	EditText passwordEdit, repasswordEdit;

	final SetBottomFramgment fragment;

	public RegisterDialog(SetBottomFramgment fragment, Context context,
			int theme) {
		super(context, theme);
		this.fragment = fragment;
		this.fragment.context = context;
		this.fragment.activity = (Activity) context;

	}

	@Override
	public void onClick(View v) {

		fragment.mail = mailEdit.getText().toString().trim();
		fragment.password = passwordEdit.getText().toString().trim();
		String mPasswordAgain = repasswordEdit.getText().toString().trim();

		switch (v.getId()) {
		case R.id.close_register_img:
			dismiss();
			break;
		case R.id.login_btn_img_register:
			dismiss();
			// Only one LoginDialog is built per fragment; later switches reuse it.
			if (fragment.mLoginDialog == null) {
				fragment.mLoginDialog = new LoginDialog(fragment,
						fragment.context, R.style.show_dialog);
			}
			fragment.mLoginDialog.show();
			break;
		case R.id.sina_register_img:
			fragment.showToast(R.string.third_sina_login);
			if (com.veltelix.park.util.NetworkUtils
					.checkNetworkWithToast(fragment.context)) {
				fragment.onSinaClickLogin();
			} else {
				fragment.showToast(R.string.not_net);
			}
			break;
		case R.id.qq_register_img:
			fragment.showToast(R.string.third_qq_login);
			if (com.veltelix.park.util.NetworkUtils
					.checkNetworkWithToast(fragment.context)) {
				fragment.onQQClickLogin();
			} else {
				fragment.showToast(R.string.not_net);
			}
			break;
		// Unlike the login path, input is validated before the network check, so invalid input is
		// turned away without checking the network.
		case R.id.register_btn_img_register:
			// 加入错误检查后进行注册
			if (fragment.isRegisterValid(mPasswordAgain)) {
				if (com.veltelix.park.util.NetworkUtils
						.checkNetworkWithToast(fragment.context)) {
					new RegisterTask(fragment).execute();

				} else {
					fragment.showToast(R.string.not_net);
				}
			}

			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.register_layout);

		closeBtn = (ImageButton) findViewById(R.id.close_register_img);
		loginBtn = (ImageButton) findViewById(R.id.login_btn_img_register);
		registerBtn = (ImageButton) findViewById(R.id.register_btn_img_register);
		sinaBtn = (ImageButton) findViewById(R.id.sina_register_img);
		qqBtn = (ImageButton) findViewById(R.id.qq_register_img);

		mailEdit = (EditText) findViewById(R.id.mail_register_edit_text);
		passwordEdit = (EditText) findViewById(R.id.password_register_edit_text);
		repasswordEdit = (EditText) findViewById(R.id.repassword_register_edit_text);

		closeBtn.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		sinaBtn.setOnClickListener(this);
		qqBtn.setOnClickListener(this);

		// 当  注册界面消失时，清空输入的密码
		setOnDismissListener(new RegisterDismissListener(this));

	}
}
