/*
 * Validates and stores the date picked in the birthday dialog. A date that
 * SetBottomFramgment.isDateOut rejects only shows a toast. Any other date becomes the fragment's
 * date text and fills its birthday field.
 */
package com.veltelix.park.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.Toast;

import com.veltelix.park.R;

class BirthdayDateSetListener implements DatePickerDialog.OnDateSetListener{

	final MamaParkFragment fragment;
	
	BirthdayDateSetListener(MamaParkFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onDateSet(DatePicker view, int year, int monthOfYear,
			int dayOfMonth) {
		if (SetBottomFramgment.isDateOut(year, monthOfYear, dayOfMonth)) {
			Toast.makeText(fragment.getActivity(), R.string.out_of_year,
					Toast.LENGTH_SHORT).show();
		} else {
			fragment.date = new StringBuilder("");
			// The picker's month is zero-based, so one is added; year 2007, month 0, day 5 becomes
			// "2007-1-5", with no zero padding.
			fragment.date.append(year).append("-").append(monthOfYear + 1).append("-").append(dayOfMonth);
			fragment.mBirthdayEdit.setText(fragment.date);
		}
	}

}
