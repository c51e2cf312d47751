package com.veltelix.park.ui;

import android.graphics.Color;
import android.widget.RadioGroup;

import com.veltelix.park.R;

/**
 * Switches the account panel between the login and register tabs and highlights the chosen tab.
 */
class LoginModeListener implements RadioGroup.OnCheckedChangeListener {
	final SetBottomFramgment fragment;

	LoginModeListener(SetBottomFramgment setBottomFramgment) {
		this.fragment = setBottomFramgment;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.setting_account_manage_login:
			// A text color of -1 is ARGB 0xFFFFFFFF, which is white. The other tab turns grey.
			this.fragment.mLoginRadioBtn.setTextColor(-1);
			this.fragment.mRegisterRadioBtn.setTextColor(Color.parseColor("#555555"));
			this.fragment.setLoginState();
			return;
		case R.id.setting_account_manage_register:
			this.fragment.mLoginRadioBtn.setTextColor(Color.parseColor("#555555"));
			this.fragment.mRegisterRadioBtn.setTextColor(-1);
			this.fragment.mLoginRadioBtn.setText(R.string.login);
			// 8 is View.GONE and 0 is View.VISIBLE. Register shows the register and third-party
			// panels.
			this.fragment.mLoginOutRela.setVisibility(8);
			this.fragment.mLoginRela.setVisibility(8);
			this.fragment.mRegisterRela.setVisibility(0);
			this.fragment.mThirdRela.setVisibility(0);
			return;
		default:
			return;
		}
	}

}
