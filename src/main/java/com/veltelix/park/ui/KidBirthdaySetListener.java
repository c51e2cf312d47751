/*
 * Date-set callback for the kid birthday picker. It rejects dates that
 * SetBottomFramgment.isDateOut flags; otherwise it writes the chosen date into the fragment's
 * fields, the birthday text and the kid being edited.
 */
package com.veltelix.park.ui;

import android.app.DatePickerDialog;
import android.widget.DatePicker;
import android.widget.Toast;

import com.veltelix.park.R;

class KidBirthdaySetListener implements
DatePickerDialog.OnDateSetListener {
	final SetBottomFramgment fragment;
	KidBirthdaySetListener(SetBottomFramgment fragment)
	{
		this.fragment=fragment;
	}

	@Override
	public void onDateSet(DatePicker view,
			int year, int monthOfYear,
			int dayOfMonth) {
		// A date rejected by isDateOut only shows a toast and changes no field.
		if (SetBottomFramgment.isDateOut(year, monthOfYear, dayOfMonth))
		{
			// On rejection, year, monthOfYear, dayOfMonth and tempBirthday keep their earlier
			// values.
			Toast.makeText(
					fragment.activity,
					R.string.out_of_year,
					Toast.LENGTH_SHORT).show();
		} else {
			fragment.year = year;
			// DatePicker months are 0-based, so one is added. Month 0 and day 5 give "Y-1-5", with
			// no zero padding.
			fragment.monthOfYear = monthOfYear + 1;
			fragment.dayOfMonth = dayOfMonth;
			fragment.tempBirthday = String
					.valueOf(year)
					+ "-"
					+ (monthOfYear + 1)
					+ "-"
					+ dayOfMonth;
			// The text field shows the formatBirthday result, while tempBirthday keeps the raw
			// year-month-day string.
			fragment.mBabyBirthdayText
					.setText(fragment
							.formatBirthday(fragment.tempBirthday));
			// The edited kid gets the same string shown in the text field.
			fragment.tempKid
					.setBirthday(fragment.tempBirthday);
		}
	}
};
