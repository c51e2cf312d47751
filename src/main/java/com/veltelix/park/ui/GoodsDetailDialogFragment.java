/*
 * Shows the detail page of one store product. onCreate fills the title, price and prompt from the
 * intent extras and, for a logged-in user, checks the favorite box if the local store already has
 * the product. When the product id is not -1, it also starts GoodsDetailLoadTask. Pictures appear
 * in a gallery with one radio button per page, and swipes or button checks keep currentIndex, the
 * gallery's selection and the checked button in step. A favorite click needs a login key; with
 * one, GoodsDetailSaveThread runs, and updateFavorite changes the local store only after the
 * server reports result 0. Share offers a list and then opens WeiboDialogFragment with the
 * product's data.
 */
package com.veltelix.park.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.account.user.login.prefs.AccountPrefs;
import com.veltelix.park.R;
import com.veltelix.park.adapter.ImageGallery;
import com.veltelix.park.data.ParkDatabaseHelper;
import com.veltelix.park.data.StoreGoodsDao;
import com.veltelix.park.parser.ProductDetailParser;
import com.veltelix.park.parser.StoreGoodsLoveParser;
import com.veltelix.park.util.VelteLixUtils;
import com.veltelix.park.util.NetworkUtils;

public class GoodsDetailDialogFragment extends FragmentActivity implements
		View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener {
	/**
	 * Horizontal travel in pixels that a touch must cover to count as a swipe.
	 */
	private static final int FLING_MIN_DISTANCE = 30;
	private Handler handler = new Handler();
	/**
	 * Both stay -1 until the first touch on the gallery.
	 */
	private float endX = -1f;
	private float downX = -1f;
	/**
	 * Zero-based page shown; it wraps around at both ends.
	 */
	private int currentIndex = 0;
	/**
	 * Set from the image count in setImages and used for wrapping.
	 */
	int pageCount;
	int offset = 0;

	private RelativeLayout zeroLayout;
	TextView titleView;
	private ImageGallery gallery;
	TextView recomPromptView;
	TextView priceView;
	private TextView checkDetailView;
	CheckBox favoriteBox;
	private ImageView shareView;
	private RadioGroup selector;
	private ImageView backView;
	private int dialogId;
	int goodId;
	double price;
	int love;
	String url;
	String recommPrompt;
	private int catalogId;
	String title;
	private String picUrl;
	/**
	 * Null until the details have loaded, so the share URL may be missing.
	 */
	ProductDetailParser goodsInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.goods_detail);

		zeroLayout = (RelativeLayout) findViewById(R.id.zero);
		titleView = (TextView) findViewById(R.id.title);
		gallery = (ImageGallery) findViewById(R.id.viewflipper);
		priceView = (TextView) findViewById(R.id.price_title);
		recomPromptView = (TextView) findViewById(R.id.recom_prompt);
		checkDetailView = (TextView) findViewById(R.id.check_detail);
		favoriteBox = (CheckBox) findViewById(R.id.favorite);
		shareView = (ImageView) findViewById(R.id.share);
		selector = (RadioGroup) findViewById(R.id.selector);
		backView = (ImageView) findViewById(R.id.back);
		gallery.setOnTouchListener(this);
		backView.setOnClickListener(this);
		checkDetailView.setOnClickListener(this);
		favoriteBox.setOnClickListener(this);
		shareView.setOnClickListener(this);
		selector.setOnCheckedChangeListener(this);
		Intent intent = this.getIntent();
		if (intent != null) {
			dialogId = intent.getIntExtra("dialog_id", -1);
			goodId = intent.getIntExtra("good_id", -1);
			picUrl = intent.getStringExtra("pic_url");
			love = intent.getIntExtra("love", -1);
			catalogId = intent.getIntExtra("catalog_id", -1);
			title = intent.getStringExtra("title");
			// A missing price shows as "￥-1.0".
			price = intent.getDoubleExtra("price", -1);
			recommPrompt = intent.getStringExtra("recomm_prompt");
		}
		// Without a product id, nothing is shown or loaded.
		if (goodId != -1) {
			refreshGoodsInfo();
			new GoodsDetailLoadTask(this).execute();
		}
	}

	private void refreshGoodsInfo() {
		recomPromptView.setText(recommPrompt != null ? recommPrompt : "");
		titleView.setText(title);
		// String.valueOf on a double always prints a decimal, e.g. 12 gives "￥12.0" and 12.5 gives
		// "￥12.5".
		priceView.setText("￥" + String.valueOf(price));
		ParkDatabaseHelper dbHelper = ParkDatabaseHelper
				.getInstance(getApplicationContext());
		String loginKey = AccountPrefs.getLoginKey(getApplicationContext()
				.getApplicationContext());
		// With no login key, the box keeps the state given by the layout.
		if (!TextUtils.isEmpty(loginKey)) {
			StoreGoodsDao dao = new StoreGoodsDao(dbHelper);
			favoriteBox.setChecked(dao.existsByIdAndLoginKey(goodId, loginKey));
		}
	}

	/**
	 * Each button's id is set to its page index 0..pageCount-1, so onCheckedChanged can use
	 * checkedId directly as the page; buttons added earlier are not removed.
	 */
	void addSelectorButtons(int pageCount) {
		for (int i = 0; i < pageCount; i++) {
			RadioButton btn = new RadioButton(getApplicationContext());
			btn.setButtonDrawable(R.drawable.checkbox);
			int right = (int) getResources().getDimension(
					R.dimen.selecotor_padding);
			btn.setPadding(0, 0, right, 0);
			btn.setId(i);
			selector.addView(btn, i);
		}
		// Needs at least one page, because getChildAt(0) returns null for an empty group.
		selector.check(selector.getChildAt(0).getId());
	}

	/**
	 * When adding, the row is stored under loginKey, as refreshGoodsInfo and the store's heart
	 * look it up. When removing, rows are deleted by good id alone. Nothing changes here when the
	 * server did not take the update.
	 */
	final void updateFavorite(boolean isLove, int id, String loginKey) {
		ParkDatabaseHelper dbHelper = ParkDatabaseHelper
				.getInstance(getApplicationContext());

		StoreGoodsLoveParser loveParser = new StoreGoodsLoveParser();
		loveParser.updateLove(getApplicationContext(), id, loginKey,
				isLove);
		if (loveParser.getResult() != 0) {
			return;
		}
		if (isLove) {
			StoreGoodsDao dao = new StoreGoodsDao(goodId, catalogId, 0, title,
					"", price, love, picUrl, "", 0, 0, dbHelper, loginKey);
			dao.insertGoods();
		} else {
			StoreGoodsDao dao = new StoreGoodsDao(dbHelper);
			dao.deleteById(goodId);
		}
	}

	void setImages(String[] images) {
		// The number of pages is the length of the image array.
		pageCount = images.length;
		GoodsImageAdapter adapter = new GoodsImageAdapter(this,
				getApplicationContext(), images);
		gallery.setAdapter(adapter);
	}

	private void showLoginDialog() {
		// Opens the account dialog in its non-inner form so the user can log in.
		SetBottomFramgment dialog = SetBottomFramgment.newInstance(this, SetBottomFramgment.IS_ACCOUNT);
		dialog.isInner = false;
		dialog.getLoginDialg(this).show();
	}

	/**
	 * which is the index picked in the share list and is passed on as weibo_name, while dialog_id
	 * is fixed at 3.
	 */
	final void showWeiboDialog(int which) {
		WeiboDialogFragment weiboDialog = new WeiboDialogFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("dialog_id", 3);
		bundle.putInt("weibo_name", which);
		bundle.putInt("good_id", goodId);
		bundle.putString("title", title);
		bundle.putDouble("price", price);
		bundle.putString("pic_url", picUrl);
		bundle.putString("recomm_prompt", recommPrompt);
		bundle.putInt("love", love);
		bundle.putInt("catalog_id", catalogId);
		bundle.putString("share_url",
				goodsInfo == null ? null : goodsInfo.getShareUrl());
		weiboDialog.setArguments(bundle);
		weiboDialog.show(getSupportFragmentManager(), "weibo_dialog");
	}

	private void showShareDialog() {
		new AlertDialog.Builder(this)
				.setItems(getResources().getStringArray(R.array.share),
						new ShareChoiceListener(this)).show();
	}

	@Override
	public void onDestroy() {
		// Views are released before super.onDestroy.
		releaseViews();
		super.onDestroy();
	}

	private void releaseViews() {
		try {
			VelteLixUtils.releaseView(zeroLayout);
			VelteLixUtils.releaseView(gallery);
			VelteLixUtils.releaseView(recomPromptView);
			VelteLixUtils.releaseView(priceView);
			VelteLixUtils.releaseView(checkDetailView);
			VelteLixUtils.releaseView(favoriteBox);
			VelteLixUtils.releaseView(selector);
			VelteLixUtils.releaseView(shareView);
			VelteLixUtils.releaseView(backView);

			zeroLayout = null;
			gallery = null;
			recomPromptView = null;
			priceView = null;
			checkDetailView = null;
			favoriteBox = null;
			shareView = null;
			selector = null;
			backView = null;
			// Any failure while releasing is ignored.
			System.gc();
		} catch (Exception e) {
		}
	}

	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			endX = event.getX();
			// Swipe left: for example, down at 200 and up at 150 gives 50, which is more than 30,
			// so the next page shows and the last page wraps to 0; exactly 30 does not count here.
			if (FLING_MIN_DISTANCE < (downX - endX)) {
				Animation animation = AnimationUtils
						.loadAnimation(getApplicationContext(),
								R.anim.right_in);
				gallery.startAnimation(animation);
				currentIndex++;
				if (currentIndex >= pageCount) {
					currentIndex = 0;
				}
				gallery.setSelection(currentIndex);
				try {
					// The selector is null once the views are released.
					if (selector != null) {
						selector.check(selector.getChildAt(currentIndex)
								.getId());
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				return true;
			} else if ((endX - downX) >= FLING_MIN_DISTANCE) {
				Animation animation = AnimationUtils
						.loadAnimation(getApplicationContext(), R.anim.left_in);
				gallery.startAnimation(animation);
				currentIndex--;
				if (currentIndex < 0) {
					currentIndex = pageCount - 1;
				}
				gallery.setSelection(currentIndex);
				if (pageCount > 0) {
					selector.check(selector.getChildAt(currentIndex).getId());
				}
				return true;
			}
			break;
		}
		// Returning false for the down event and for short moves lets the gallery handle them
		// itself.
		return false;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Works because the button ids equal page indexes; checks made in onTouch call back here
		// with the same index.
		currentIndex = checkedId;
		gallery.setSelection(checkedId);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.check_detail:
			// The page only opens when the network check passes.
			if (NetworkUtils.checkNetworkWithToast(getApplicationContext())) {
				Intent intent = new Intent(getApplicationContext(),
						WebViewActivity.class);
				// The url field is not set in onCreate.
				intent.putExtra("url", url);
				intent.putExtra("taobao", true);
				intent.putExtra("goodId", goodId);
				startActivity(intent);
			}
			break;
		case R.id.favorite:
			String loginKey = AccountPrefs.getLoginKey(getApplicationContext());
			if (TextUtils.isEmpty(loginKey)) {
				// The click has already toggled the box, so it is unchecked again before asking
				// the user to log in.
				favoriteBox.setChecked(false);
				showLoginDialog();
			} else {
				new GoodsDetailSaveThread(this, loginKey).start();
			}
			break;
		case R.id.share:
			showShareDialog();
			break;
		}
	}
}
