/*
 * Saves the token as QQLoginListener does, then calls the fragment's onClickUserInfo only after
 * the parent has stored it.
 */
package com.veltelix.park.ui;

import org.json.JSONObject;

class UserInfoCallback extends QQLoginListener {
	UserInfoCallback(SetBottomFramgment setBottomFramgment) {
		super(setBottomFramgment);
	}

	@Override
	protected void saveToken(JSONObject json) {
		super.saveToken(json);
		this.fragment.onClickUserInfo();
	}
}
