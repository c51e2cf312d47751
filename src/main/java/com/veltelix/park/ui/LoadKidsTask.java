/*
 * Uploads the kid list to the server off the UI thread. When the fragment has no list yet, it
 * creates one and fills it from the database through addKids; each kid then becomes a map of
 * nickname, sex, birthday and pic, the maps are turned into XML by XmlDataBuilder.toXmlNickname,
 * and uploadBabyInfo sends it with a_2.d of the context.
 */
package com.veltelix.park.ui;

import android.content.Context;
import android.os.AsyncTask;

import com.b.a.a.b.a_2;
import com.veltelix.park.data.Kid;
import com.veltelix.park.data.ParkDatabaseHelper;
import com.veltelix.park.util.KidInfo;
import com.veltelix.park.util.UriBase64Encoder;
import com.veltelix.park.util.XmlDataBuilder;

import java.util.ArrayList;
import java.util.HashMap;

class LoadKidsTask extends AsyncTask<Void, Void, Void> {
	private final Context appContext;
	final SetBottomFramgment fragment;

	LoadKidsTask(SetBottomFramgment setBottomFramgment, Context context) {
		this.fragment = setBottomFramgment;
		this.appContext = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		ArrayList<HashMap<String, String>> kidslist;
		// The list is created and filled here on the background thread, so fragment.kids is
		// written outside the UI thread.
		if (this.fragment.kids == null) {
			this.fragment.kids = new ArrayList();
			this.fragment.addKids(new Kid(ParkDatabaseHelper.getInstance(this.appContext)));
		}
		kidslist = new ArrayList();
		// An empty list still calls uploadBabyInfo, with XML built from no maps.
		if (this.fragment.kids.size() > 0) {
			for (int i = 0; i < this.fragment.kids.size(); i++) {
				KidInfo kid = (KidInfo) this.fragment.kids.get(i);
				HashMap<String, String> map = new HashMap();
				map.put("nickname", kid.getName());
				// sex is the int written in decimal, e.g. 1 becomes "1".
				map.put("sex", String.valueOf(kid.getSex()));
				map.put("birthday", kid.getBirthday());
				String extraParam = kid.getPicUrl();
				// For "src=img", KidsAdapter shows the built-in head image, so an empty pic is
				// sent. getPicUrl must not be null.
				if (extraParam.equals("src=img")) {
					map.put("pic", "");
				} else {
					map.put("pic", UriBase64Encoder.encodeUriToBase64(this.appContext, extraParam));
				}
				kidslist.add(map);
			}
		}
		this.fragment.mUserParser.uploadBabyInfo(this.appContext, new XmlDataBuilder(kidslist).toXmlNickname(), a_2.d(this.appContext));
		return null;
	}
}
