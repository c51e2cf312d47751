/*
 * Chooser click handler that builds either a camera intent or a gallery pick with crop extras,
 * both writing to the fragment's imageUri. It sets whichModePic to 1 or 2 so the fragment can tell
 * later which result to handle.
 */
package com.veltelix.park.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;

/**
 * The photo chooser: 0 takes a picture into imageUri (cropped on the next onResume), 1 picks one
 * from the gallery, cropped to 160x160 into imageUri (decoded on the next onResume).
 */
class ShotChoiceListener implements DialogInterface.OnClickListener {
	final SetBottomFramgment fragment;

	ShotChoiceListener(SetBottomFramgment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		Intent intent;
		// Any choice other than 0 takes the gallery path.
		if (which == 0) {
			intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, fragment.imageUri);
			// whichModePic is set before the launch, so it is in place when the fragment resumes.
			fragment.whichModePic = 1;
		} else {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			intent.putExtra("crop", "true");
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("outputX", 160);
			intent.putExtra("outputY", 160);
			intent.putExtra("scale", true);
			// With return-data false, the cropped image is written to EXTRA_OUTPUT rather than
			// sent back in the result.
			intent.putExtra("return-data", false);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, fragment.imageUri);
			intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
			intent.putExtra("noFaceDetection", true);
			fragment.whichModePic = 2;
		}
		// startActivity gives no result callback, so the image comes back only through the file at
		// imageUri.
		fragment.activity.startActivity(intent);
	}
}
