/*
 * Switches the account panel between the login and register tabs as the radio group changes.
 * Choosing the login tab hands the panel layout to setLoginState; choosing the register tab sets
 * the panels directly.
 */
package com.veltelix.park.ui;

import android.graphics.Color;
import android.view.View;
import android.widget.RadioGroup;

import com.veltelix.park.R;

class LoginModeListener implements RadioGroup.OnCheckedChangeListener {
	final SetBottomFramgment fragment;

	LoginModeListener(SetBottomFramgment setBottomFramgment) {
		this.fragment = setBottomFramgment;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.setting_account_manage_login:
			// The chosen tab turns white, the other grey.
			this.fragment.mLoginRadioBtn.setTextColor(Color.WHITE);
			this.fragment.mRegisterRadioBtn.setTextColor(Color.parseColor("#555555"));
			this.fragment.setLoginState();
			return;
		case R.id.setting_account_manage_register:
			this.fragment.mLoginRadioBtn.setTextColor(Color.parseColor("#555555"));
			this.fragment.mRegisterRadioBtn.setTextColor(Color.WHITE);
			// The login tab's text is set back to R.string.login whenever the register tab is
			// chosen.
			this.fragment.mLoginRadioBtn.setText(R.string.login);
			// Register shows the register and third-party panels.
			this.fragment.mLoginOutRela.setVisibility(View.GONE);
			this.fragment.mLoginRela.setVisibility(View.GONE);
			this.fragment.mRegisterRela.setVisibility(View.VISIBLE);
			this.fragment.mThirdRela.setVisibility(View.VISIBLE);
			return;
		// Any other id changes nothing.
		default:
			return;
		}
	}

}
