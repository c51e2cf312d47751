/*
 * Fills a FrameLayout with one settings screen chosen by the fragment's whichView. It adjusts the
 * fragment's shared title bar (back button, add-baby button, title text) to match, inflates the
 * screen's layout into this view, then hands the inflated view to the fragment's matching init
 * method. The constructor stores the fragment before calling inflateContent, because
 * inflateContent reads the fragment's context and fields.
 */
package com.veltelix.park.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.veltelix.park.R;

public class SettingContentView extends FrameLayout {

	final SetBottomFramgment fragment;

	public SettingContentView(SetBottomFramgment setBottomFramgment,
			Context context) {
		super(context);

		this.fragment = setBottomFramgment;
		inflateContent();

	}

	public void inflateContent() {

		LayoutInflater inflater = (LayoutInflater) fragment.context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view;
		// A whichView that matches no case inflates nothing and leaves the title bar as it was.
		switch (fragment.whichView) {

		case SetBottomFramgment.IS_SETTING_HOME:
			fragment.mBackImgBtn.setVisibility(View.GONE);
			fragment.mAddBabyImg.setVisibility(View.GONE);
			fragment.mTitleText.setText(R.string.settings);
			view = inflater.inflate(R.layout.setting_layout, this);

			fragment.initSettingHomeView(view);
			break;
		case SetBottomFramgment.IS_BABY_CARD:
			fragment.mTitleText.setText(R.string.baby_card_text);
			fragment.mBackImgBtn.setVisibility(View.VISIBLE);
			fragment.mAddBabyImg.setVisibility(View.VISIBLE);
			view = inflater.inflate(R.layout.setting_baby_card_layout, this);

			fragment.initBabyCardView(view);
			break;

		// The baby edit screen keeps whatever title text the previous screen set.
		case SetBottomFramgment.IS_BABY_EDIT:
			fragment.mBackImgBtn.setVisibility(View.VISIBLE);
			fragment.mAddBabyImg.setVisibility(View.GONE);
			view = inflater
					.inflate(R.layout.setting_baby_infor_rela_layout, this);

			fragment.initBabyEditView(view);
			break;
		// The account, feedback and control screens leave mAddBabyImg as it was.
		case SetBottomFramgment.IS_ACCOUNT:
			fragment.mTitleText.setText(R.string.account_manage_text);
			fragment.mBackImgBtn.setVisibility(View.VISIBLE);
			view = inflater.inflate(R.layout.setting_account_manage_layout,
					this);

			fragment.initAccountView(view);
			break;
		case SetBottomFramgment.IS_FEEDBACK:
			fragment.mBackImgBtn.setVisibility(View.VISIBLE);
			fragment.mTitleText.setText(R.string.free_back_idea_text);

			view = inflater.inflate(R.layout.setting_feedback, this);

			fragment.initFeedBackView(view);
			break;
		case SetBottomFramgment.IS_CONTROL:
			fragment.mTitleText.setText(R.string.system_control_text);
			fragment.mBackImgBtn.setVisibility(View.VISIBLE);
			view = inflater.inflate(R.layout.setting_systemcontrol_layout, this);

			fragment.initControlView(view);

			break;
		}
	}
}
