/*
 * Shows the park home page: a swipeable flipper of recommend pictures with a radio-button
 * indicator, and a grid of catalog icons that open a ParkItemFragment in the right-hand pane.
 * onCreateView first loads catalog and recommend arrays from the local database, draws from them
 * in init, and then starts NetLoadTask. That task swaps the same package-visible arrays for server
 * data, saves them back and redraws. The listener classes read these fields directly, so
 * catalogId, catalogAge and catalogTitle must share indices, as recommendId and recommendPicUrl
 * must. A delayed task asks for baby details when none are stored.
 */
package com.veltelix.park.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.veltelix.park.R;
import com.veltelix.park.adapter.GalleryAdapter;
import com.veltelix.park.data.Kid;
import com.veltelix.park.data.ParkCatalogDao;
import com.veltelix.park.data.ParkDatabaseHelper;
import com.veltelix.park.data.RecommendStore;
import com.veltelix.park.net.NetImageView;
import com.veltelix.park.parser.ParkParser;
import com.veltelix.park.util.VelteLixUtils;
import com.veltelix.park.util.Logger;
import com.veltelix.park.util.KidInfo;
import com.veltelix.park.util.NetworkUtils;

import java.util.Calendar;

public class MamaParkFragment extends Fragment implements
		View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener {
	private static final String TAG = "MamaParkFragment";

	/**
	 * X positions of the last touch down and up on the flipper; onTouch treats a horizontal
	 * difference of about 30 pixels as a swipe.
	 */
	private float newX;
	private float oldX;

	// 推荐图库总个数
	private int recommendCount;
	// 每个小图标页面的个数
	private int catalogCount;
	private int[] ids;
	/**
	 * Set once per view creation in onCreateView; when false, startNetThread fetches nothing and
	 * the database values stay.
	 */
	private boolean isNetConn = false;

	private ViewFlipper mViewFlipper;

	// 当前推荐图库中所有图库的id
	int[] recommendId; 
	/**
	 * Picture addresses of the recommends, in the same order as recommendId; the flipper gets one
	 * page per non-null address.
	 */
	String[] recommendPicUrl;
	// 小图标对应的编号
	int[] catalogId; 
	// 小图标的标题
	String[] catalogTitle; 
	// 小图标对应的年龄
	int[] catalogAge;
	private String[] catalogPicUrl;
	private String[] recommendPicLocation;
	private String[] catalogDescrible;
	/**
	 * Page count that onTouch uses for wrap-around; showTopImg copies it from recommendCount.
	 */
	private int selectorCount;

	private RadioGroup mSelector;
	Context context;
	private ParkParser mParkParser;
	private ParkCatalogDao mPark;
	private RecommendStore mParkRecommend;
	private int screenWidth;
	private int screenHeight;
	
	private NetLoadTask mGetNetTask;
	private ParkDatabaseHelper mVelteLixDatabase;
	private GalleryAdapter adapter;
	/**
	 * Indicator buttons get ids starting here, so button i has id i + 1 and onCheckedChanged
	 * subtracts this value to get the page index.
	 */
	private final int SELECTOR_ID = 1;

	private CoverFlowGallery mGalleryFlow;
	private GridView mGridView;
	
	private EditText mNickNameEdit;
	TextView mBirthdayEdit;
	private RadioGroup mSexGroup;
	private ImageButton mFinishBtn;
	private ImageView mCloseView;
	private Dialog babyInfoDialog;
	boolean isFirst = false;
	/**
	 * Built by BirthdayDateSetListener as year-month-day text and shown in the birthday field.
	 */
	StringBuilder date = null;
	
	/**
	 * Passed by ShowBabyInfoTask to showBabyInfoDialog, which builds the dialog only when it is
	 * true.
	 */
	boolean first = true;
	
	/**
	 * Bound to the looper of the thread that creates the fragment; it posts the delayed baby info
	 * check.
	 */
	private Handler handler = new Handler();
	
	public MamaParkFragment(){}
	
	/**
	 * Ignores its argument; context is set only in onCreateView.
	 */
	public MamaParkFragment(Context context) {
	}
	
	private void addSelectorChild(int count) {
		//根据图库的个数添加selector
		Logger.log(TAG, "====addSelectorChild====");
		// Rebuilds the indicator from scratch: one button per recommend, with the button at
		// selectorIndex checked. When count is 0, one unchecked button is added so showTopImg
		// still has a first child to check. Exceptions are printed and can leave the group partly
		// built.
		if (mSelector != null) {
			try {
				if (mSelector != null && mSelector.getChildCount() > 0) {
					mSelector.removeAllViews();
				}
				if (count != 0) {
					for (int i = 0; i < count; i++) {
						RadioButton btn = new RadioButton(context);
						btn.setButtonDrawable(R.drawable.checkbox);
						// Right padding of the viewflipper_margin size spaces the buttons apart.
						int margin = (int) getResources().getDimension(R.dimen.viewflipper_margin);
						btn.setPadding(0, 0, margin, 0);
						btn.setId(i + SELECTOR_ID);
						if (i == selectorIndex) {
							btn.setChecked(true);
						}
						mSelector.addView(btn, i);
					}
				} else{
					RadioButton btn = new RadioButton(context);
					btn.setButtonDrawable(R.drawable.checkbox);
					btn.setId(SELECTOR_ID);
					mSelector.addView(btn, 0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/*
	 * 图片地址为空数组时显示本地默认图，并禁用ViewFlipper；
	 * 否则按地址加载顶部显示的推荐大图.
	 * */
	private void setFlipperViewByUrl(String[] picUrl, String defaultPicUrl,
			String nextImgUrl) {
		Logger.log(TAG, "====setFlipperViewByUrl====");
		if (mViewFlipper != null) {
			if (mViewFlipper.getChildCount() > 0) {
				mViewFlipper.removeAllViews();
			}
		}
		// Only an empty array shows the default picture and disables the flipper; the last two
		// parameters are not read.
		if(picUrl != null && picUrl.length == 0){
			NetImageView itemView = new NetImageView(context);
			itemView.setImageResource(R.drawable.pic_top_800_android);
			itemView.setScaleType(ImageView.ScaleType.FIT_XY);
			mViewFlipper.addView(itemView);
			mViewFlipper.setEnabled(false);
		} else{
			mViewFlipper.setEnabled(true);
			for(int i = 0; i < picUrl.length; i++){
				NetImageView itemView = new NetImageView(context); 
				// A null address adds no page.
				if(picUrl[i] != null){
					itemView.setUrl(picUrl[i], true);
					itemView.setScaleType(ImageView.ScaleType.FIT_XY); 
					mViewFlipper.addView(itemView);
				}
			}
		}
	}
	
	/**
	 * Index of the page shown and of the checked indicator button; onClick uses it to index
	 * recommendId.
	 */
	private int selectorIndex = 0;

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		Logger.log(TAG, "====onCheckedChanged====");
		// Only the indicator group is handled; -1 arrives when the group's check is cleared.
		if (group.getId() == R.id.mama_park_selector) {
			if (checkedId != -1) {
				// set the current view according to checkedId
				selectorIndex = checkedId - SELECTOR_ID;
				mViewFlipper.setDisplayedChild(selectorIndex);
			}
		}
	}
	

	@Override
	public void onClick(View v) {
		// One-based catalog position, so 0 means no navigation in the default branch, while a
		// getIndex result of 0 gives 1 and opens catalogId[0].
		int position = 0;
		switch (v.getId()) {
		case R.id.finish:
			// Sex is 0 when the male button is checked, otherwise 1.
			saveBabyInfo(mNickNameEdit.getText().toString(), mBirthdayEdit.getText().toString(), mSexGroup.getCheckedRadioButtonId() == R.id.male ? 0 : 1);
			break;
		case R.id.birthday:
			showDateDialog();
			break;
		case R.id.mama_park_viewFlipper:
			// Without recommends (the default picture) a tap opens nothing.
			if (recommendId == null || recommendId.length == 0) break;
			Logger.log(TAG, "position=="+position);
			Logger.log(TAG, "selectorIndex=="+selectorIndex);
			Logger.log(TAG, "recommendId.length=="+recommendId.length);
			Logger.log(TAG, "recommendId[selectorIndex]=="+recommendId[selectorIndex]);
			Logger.log(TAG, "mParkRecommend.getRecommendId()[selectorIndex]=="+mParkRecommend.getCatalogIds()[selectorIndex]);
			
			// The shown recommend's id becomes a catalog index: with selectorIndex 2,
			// recommendId[2] = 15 and 15 found at catalogId[4], position becomes 5.
			position = getIndex(recommendId[selectorIndex]);
			position = position + 1;
			// 继续执行default，跳转到对应的功能页面
		default:
			// Clicks on other registered views, such as the close image, arrive here with position
			// 0 and open nothing.
			Logger.log(TAG, "position=="+position);
			if (catalogTitle != null) {
				if (position != 0) {
					toNewFragment(catalogId[position - 1], catalogAge[position - 1],
							catalogTitle[position - 1]);
				}
			}
			break;
		}
	}
	
	/**
	 * @param id
	 * @return 返回catalogId数组中的对应此id的index
	 */
	final int getIndex(int id){
		Logger.log(TAG, "====getIndex====");
		Logger.log(TAG, "catalogId.length=="+catalogId.length);
		Logger.log(TAG, "index=="+id);
		// Linear search for the first equal catalog id. With no match, an id not smaller than the
		// array length returns 1 and a smaller id is returned unchanged; with 12 catalogs, id 20
		// gives 1 and id 5 gives 5.
		for(int i = 0; i < catalogId.length; i++){
			if(id == catalogId[i]){
				Logger.log(TAG, "catalogId[i]=="+catalogId[i]);
				return i;
			}
		}
		if(id >= catalogId.length){
			return id = 1;
		}
		return id;
	}
	
	/**
	 * 返回该位置对应的catalogId数组下标
	 * */
	final int getItemIndex(int position){
		// Fixed mapping from grid position to catalog index for positions 0 to 11; position 0
		// gives 2 and position 5 gives 0. Any other position is returned unchanged, and
		// CatalogItemClickListener passes only 0 to 6.
		int index = 0;
		switch(position){
		case 0: index = 2;
			break;
		case 1: index = 9;
			break;
		case 2: index = 10;
			break;
		case 3: index = 8;
			break;
		case 4: index = 11;
			break;
		case 5: index = 0;
			break;
		case 6: index = 1;
			break;
		case 7: index = 3;
			break;
		case 8: index = 4;
			break;
		case 9: index = 5;
			break;
		case 10: index = 6;
			break;
		case 11: index = 7;
			break;
		default: index = position;
			break;
		}
		return index;
	}
	
	/**
	 * ===检测是否已有宝宝信息**/
	final boolean hasBabyAccount(){
		// The result rests only on the CURRENT_KID_NICK_NAME preference, which saveBabyInfo
		// writes. Any exception yields false, so the dialog is then offered.
		boolean hasBaby = false;
		try {
			mVelteLixDatabase = ParkDatabaseHelper
					.getInstance(getActivity());
			new Kid(mVelteLixDatabase);
			//是否已经输入过信息
			hasBaby = !TextUtils.isEmpty(VelteLixUtils.getPrefString(getActivity(), "CURRENT_KID_NICK_NAME"));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return hasBaby;
	}
	
	/** 初始化视图控件. */
	private void init() {

		Logger.log(TAG, "====init====");
		
		// The grid is wired here when the database held catalogs; otherwise NetLoadTask wires it
		// once the server answered. The network task starts in either case.
		if (catalogTitle != null) {
			showTopImg();
			showGrid();
		} else {
			Toast.makeText(context, "数据获取失败！", Toast.LENGTH_SHORT).show();
			Logger.log(TAG, "数据获取失败！");
		}
		
		mGetNetTask = new NetLoadTask(this);
		mGetNetTask.execute();
	}
	
	final void showGrid() {
		// No catalogs yet (empty database or failed answer): no grid, whose taps index the catalogs.
		if (catalogTitle == null || catalogTitle.length == 0) return;
		// 切换功能页面
		mGridView.setAdapter(new CategoryIconAdapter(this));
		mGridView.setOnItemClickListener(new CatalogItemClickListener(this));
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		// The baby check runs 500 ms later on the handler, after the view hierarchy exists.
		handler.postDelayed(new ShowBabyInfoTask(this), 500);
	}

	private void recycle() {
		// Cancelling makes NetLoadTask skip its redraw once the view is gone; cancel(true) also
		// interrupts the background thread.
		if (mGetNetTask != null && !mGetNetTask.isCancelled()) {
			mGetNetTask.cancel(true);
		}

		VelteLixUtils.releaseView(mGalleryFlow);
		mGalleryFlow = null;

	}
	
	private void showRecommendImg() {
		if (recommendPicUrl != null) {
			Logger.log(TAG, "recommendCount != 0");
			// 是否是首次使用框
			isFirst = VelteLixUtils.getPrefBoolean(
					getActivity(), "first_use_park", true);
			Logger.log(TAG, "isFirst ==" + isFirst);

			Logger.log(TAG, "recommendPicUrl.length =="
					+ recommendPicUrl.length);
			adapter = new GalleryAdapter(
					context, recommendPicUrl, true);
		} else {
			Logger.log(TAG, "recommendCount == 0");
		}

		adapter.loadImages();

		mGalleryFlow.setFadingEdgeLength(0);
		mGalleryFlow.setSpacing(45);
		mGalleryFlow.setAdapter(adapter);
		mGalleryFlow.setOnItemClickListener(new RecommendItemClickListener(this));
		if(recommendPicUrl != null){
			// The gallery opens on the middle picture; for 5 addresses, that is index 2.
			mGalleryFlow.setSelection(recommendPicUrl.length / 2);
		}

	}
	
	private void saveBabyInfo(String name, String birth, int sex) {
		ParkDatabaseHelper database = ParkDatabaseHelper
				.getInstance(getActivity());
		// The age and Kid record are computed before validation, but nothing is stored unless the
		// name and birthday are present and the name is not already taken.
		int age = getAgeByBirthday(birth);
		Kid kid = new Kid(name, sex, age, birth, "src=img", database);
		if (TextUtils.isEmpty(name)) {
			mNickNameEdit.requestFocus();
			showToast(R.string.nickname_null);
		} else if (TextUtils.isEmpty(birth)) {
			mBirthdayEdit.requestFocus();
			showToast(R.string.birthday_null);
		} else if (kid.hasName(name)) {
			mNickNameEdit.requestFocus();
			showToast(R.string.nickname_repeat);
		} else {
			KidInfo item = new KidInfo(-1, age, sex, name, birth,
					"src=img");
			// The new kid becomes the default and its name the current one, which hasBabyAccount
			// checks next time.
			kid.insertAsDefault(getActivity(), item);
			VelteLixUtils.putPrefString(getActivity(),
					"CURRENT_KID_NICK_NAME", name);
			
			babyInfoDialog.dismiss();
		}
	}

	public ParkCatalogDao getParks() {
		return mPark;
	}
	
	private int getAgeByBirthday(String birth){
		int age = 0;
		if(!TextUtils.isEmpty(birth)){
			// Counts whole calendar years from the first four characters only, so month and day
			// are ignored; a birthday starting "2007" gives the current year minus 2007.
			String year = birth.substring(0, 4);
			Calendar c = Calendar.getInstance();
			c.setTimeInMillis(System.currentTimeMillis());
			int currentYear = c.get(Calendar.YEAR);
			age = currentYear - Integer.parseInt(year);
		}
		return age;
	}
	
	private void showToast(int resId) {
		Toast toast = Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT);
		toast.setGravity(Gravity.CENTER, 0, 0);
		toast.show();
	}
	
	private void getDataFromDB(){
		mPark = new ParkCatalogDao();
		mPark.loadAll(context);
		recommendPicLocation = mPark.getPicUrls();
		recommendCount = mPark.getCount();
		catalogCount = mPark.size();
		catalogId = mPark.getCatalogIds();
		// ids and recommendPicLocation come only from the database and are reused when server
		// data is saved in startNetThread.
		ids = mPark.getIds();
		
		mParkRecommend = new RecommendStore(context);
		mParkRecommend.loadAll();
		recommendId = mParkRecommend.getCatalogIds();
		recommendPicUrl = mParkRecommend.getPicUrls();
		// Replaces the count read from the catalog table, so recommendCount matches the recommend
		// arrays loaded just above.
		recommendCount = mParkRecommend.getRecommendCount();
		Logger.log(TAG, "recommendPicUrl.length ==" + recommendPicUrl.length);
		Logger.log(TAG, "recommendPicUrl.length ==" + recommendPicUrl.length);
		
		catalogAge = mPark.getYearsOld();
		catalogTitle = mPark.getTitles();
		catalogDescrible = mPark.getDescriptions();
	}
	
	final void showTopImg(){
		Logger.log(TAG, "====showTopImg====");
		if (mViewFlipper != null && mSelector != null) {
			// The flipper and indicator are rebuilt from scratch, so the first page is shown
			// again.
			selectorIndex = 0;
			selectorCount = recommendCount;
			try {
				// A failure while filling the flipper is printed and the indicator is still
				// rebuilt.
				setFlipperViewByUrl(recommendPicUrl, null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
			addSelectorChild(recommendCount);
			// Checking the first button fires onCheckedChanged, which shows page 0; with
			// recommendCount 0, the single placeholder button is the one checked.
			mSelector.check(mSelector.getChildAt(0).getId());
		}
	}
	
	private void showDateDialog(){
		// Months are zero-based here, so 0 is the first month of the initial date.
		new DatePickerDialog(getActivity(), new BirthdayDateSetListener(this), 2007, 0, 1).show();
	}
	
	/**生成babyInfoDialog*/
	final void showBabyInfoDialog(boolean isFirst){
		// The dialog cannot be cancelled by back or an outside touch; the fragment handles clicks
		// on birthday, finish and close in onClick.
		if(isFirst){
			View contentView = LayoutInflater.from(getActivity()).inflate(R.layout.fill_in_baby_info, null, false);
			mNickNameEdit = (EditText) contentView.findViewById(R.id.name);
			mBirthdayEdit = (TextView) contentView.findViewById(R.id.birthday);
			mSexGroup = (RadioGroup) contentView.findViewById(R.id.sex);
			mFinishBtn = (ImageButton) contentView.findViewById(R.id.finish);
			mCloseView = (ImageView) contentView.findViewById(R.id.close);
			
			mBirthdayEdit.setOnClickListener(this);
			mFinishBtn.setOnClickListener(this);
			mCloseView.setOnClickListener(this);
			
			babyInfoDialog = new Dialog(getActivity());
			babyInfoDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			babyInfoDialog.setContentView(contentView);
			babyInfoDialog.setCancelable(false);
			babyInfoDialog.setCanceledOnTouchOutside(false);
			babyInfoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));//透明背景
			babyInfoDialog.show();

		}
	}
	
	/**
	 * 切换到功能页面
	 * **/
	final void toNewFragment(int parkId, int age, String title) {
		Logger.log(TAG, "====toNewFragment====");
		Logger.log(TAG, "id=="+parkId);
		Logger.log(TAG, "age=="+age);
		Logger.log(TAG, "title=="+title);
		// The page replaces whatever is in the rightView container, and the transaction is not
		// added to the back stack.
		FragmentManager fm = getFragmentManager();
		FragmentTransaction ft = fm.beginTransaction();
		ParkItemFragment itemFragment = new ParkItemFragment();
		itemFragment.setScreenValue(screenWidth, screenHeight);
		Bundle data = new Bundle();
		data.putInt("park_curr_id", parkId);
		data.putInt("park_curr_age", age);
		data.putString("title", title);
		itemFragment.setArguments(data);
		ft.replace(R.id.rightView, itemFragment);
		ft.commit();
	}	
	
	final void startNetThread(){
		// Runs on NetLoadTask's background thread. A failed fetch returns before any field
		// changes, so the database values stay for the redraw.
		if (isNetConn) {
			Logger.log(TAG, "网络可用!");
			// 使用mParkParser获取后台数据
			mParkParser = new ParkParser();
			try {
				mParkParser.fetchIndex(context);
			} catch (Exception e) {
				Logger.log(TAG, "服务器有问题，数据获取失败！");
				e.printStackTrace();
				return;
			}
			// 后台数据
			recommendCount = mParkParser.getRecommendCount();
			recommendPicUrl = mParkParser.getRecommendPicUrls();
			recommendId = mParkParser.getRecommendIds();
			catalogTitle = mParkParser.getCatalogTitles();
			catalogCount = mParkParser.getCatalogCount();
			catalogId = mParkParser.getCatalogIds();
			catalogPicUrl = mParkParser.getCatalogPictureUrls();
			catalogDescrible = mParkParser.getCatalogDescribles();
			catalogAge = mParkParser.getCatalogAges();
			
			// Both tables are cleared and refilled from the new arrays, together with the row ids
			// and picture locations from the earlier database load.
			try {
				mPark = new ParkCatalogDao(context);
				mPark.setCatalog(catalogCount, ids, catalogId, catalogTitle, catalogDescrible,
						catalogPicUrl, recommendPicLocation, catalogAge);
				mPark.deleteAll(context);
				mPark.insertAll();
				
				mParkRecommend = new RecommendStore(context);
				mParkRecommend.setData(recommendCount, recommendId,
						recommendPicUrl);
				mParkRecommend.deleteAll();
				mParkRecommend.insertAll();
			} catch (Exception e) {
				// A save failure is only printed, and the fields keep the server values for the
				// redraw.
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// Without a container no view is built and no data is loaded.
		if(container == null){
			return null;
		}
		
		context = getActivity();
		
		// Width always comes from the dimension, replacing any value from setScreenValue.
		screenWidth = (int) context.getResources().getDimension(R.dimen.width);
		// Keeps the smaller of the height from setScreenValue and the height dimension: 600
		// against 720 gives 600, and an unset field of 0 stays 0.
		screenHeight = screenHeight < (int) context.getResources().getDimension(R.dimen.height) ? screenHeight : (int) context.getResources().getDimension(R.dimen.height);
		isNetConn = NetworkUtils.checkNetworkWithToast(context);
		
		View parkLayout = inflater.inflate(R.layout.mama_park_page, container, false);
		mViewFlipper = (ViewFlipper) parkLayout.findViewById(R.id.mama_park_viewFlipper);
		mGridView = (GridView) parkLayout.findViewById(R.id.mama_park_gridView);
		mSelector = (RadioGroup) parkLayout.findViewById(R.id.mama_park_selector);

		mViewFlipper.setFocusable(true);
		// The flipper gets both listeners; onTouch decides whether a gesture also becomes a click.
		mViewFlipper.setOnTouchListener(this);
		mViewFlipper.setOnClickListener(this);
		mSelector.setOnCheckedChangeListener(this);
		
		// Must run before init, which relies on catalogTitle having been loaded.
		getDataFromDB();
		init();
		
		return parkLayout;
	}	
	
	// 推荐大图的滑动切换
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		Logger.log(TAG, "====onTouch====");
		boolean isTouch = false;
		if (v.getId() == mViewFlipper.getId()) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				oldX = event.getX();
				break;
			case MotionEvent.ACTION_UP:
				newX = event.getX();
				// 向左滑动显示下一张
				if (30 < oldX - newX) {
					mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(
							getActivity(), R.anim.right_in));
					mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
							getActivity(), R.anim.left_out));
					mViewFlipper.showNext();
					selectorIndex = selectorIndex + 1;
					// Wraps to page 0 after the last page, matching the flipper, which also wraps
					// in showNext.
					if (selectorIndex >= selectorCount) {
						selectorIndex = 0;
					}
					try {
						mSelector.check(mSelector.getChildAt(selectorIndex).getId());
					} catch (Exception e) {
						e.printStackTrace();
					}
					isTouch = true;
					// 向右滑动显示前一张
				} else if (newX - oldX >= 30) {
					mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(
							getActivity(), R.anim.left_in));
					mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
							getActivity(), R.anim.right_out));
					mViewFlipper.showPrevious();
					selectorIndex = selectorIndex - 1;
					if (selectorIndex < 0) {
						selectorIndex = selectorCount - 1;
					}
					try {
						mSelector.check(mSelector.getChildAt(selectorIndex).getId());
					} catch (Exception e) {
						e.printStackTrace();
					}
					isTouch = true;
				}
				break;
			}
		}
		// True only for a swipe, so a plain tap is not consumed and still reaches onClick.
		return isTouch;
	}

	@Override
	public void onDestroyView() {
		try {
			// A failure in recycle is printed so that super.onDestroyView still runs.
			recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroyView();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();
	}	
	
	public void setScreenValue(int widthPixels, int heightPixels) {
		// onCreateView later replaces the width, and keeps this height only when it is smaller
		// than the height dimension.
		this.screenWidth = widthPixels;
		this.screenHeight = heightPixels;
	}	
}
