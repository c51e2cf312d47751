/*
 * Runs the parent-settings screen inside one FrameLayout. onCreateView inflates the page, and each
 * navigation sets whichView to an IS_* value before a fresh SettingContentView replaces the
 * frame's content; backBeforFramgment walks back. The baby card part loads a kids list through Kid
 * and ParkDatabaseHelper and edits one entry, tempKid, through the temp* fields and isBabyChanged.
 * On save it inserts or updates the row, moves recent-use records to the new name and starts
 * LoadKidsTask. The account part keeps whichLoginMode and redraws through setLoginState. A head
 * picture goes to a timestamped file URI, and onResume uses whichModePic to crop it, then decode
 * it, falling back to lastPidUrl.
 */
package com.veltelix.park.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.b.a.a.e_2;
import com.veltelix.park.R;
import com.veltelix.park.data.RecentUseEntry;
import com.veltelix.park.data.Kid;
import com.veltelix.park.data.ParkDatabaseHelper;
import com.veltelix.park.data.RecentlyUseStore;
import com.veltelix.park.parser.UserParser;
import com.veltelix.park.util.VelteLixUtils;
import com.veltelix.park.util.KidInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Serves as click and touch listener for its own views. onClick dispatches on view id and ends by
 * replacing the frame's content whenever a case built a new SettingContentView.
 */
public class SetBottomFramgment extends Fragment implements View.OnClickListener,
		View.OnTouchListener {

	public static final String APP_KEY = "YOUR_WEIBO_APP_KEY";
	public static final String REDIRECT_URL = "https://api.weibo.com/oauth2/default.html";
	public static final String SINA_SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog";
	private static final String TAG = "SetBottomFramgment";
	private static final String TAG1 = "BottomFramgment";

	private static final int CROP_PICTURE = 122;
	private static final int CHOOSE_PICTURE = 103;
	private static final int CHOOSE_PICTURE_OPEN = 102;

	private static final int TAKE_PICTURE = 203;
	private static final int TAKE_PICTURE_OPEN = 202;
	
	// 用于显示哪个布局，##根据传入参数##，默认是个设置首页
	/**个人信息*/
	static final int IS_ACCOUNT = 0;
	/**控制*/
	static final int IS_CONTROL = 1;
	/**积分*/
	private static final int IS_INTEGRAL = 2;
	/**意见反馈*/
	static final int IS_FEEDBACK = 3;
	/**宝宝信息卡*/ 
	static final int IS_BABY_CARD = 4;
	/**编辑保存编辑*/
	static final int IS_BABY_EDIT = 5;
	/**首页*/
	static final int IS_SETTING_HOME = 10;
	// 主框架
	FrameLayout frame;
	/**
	 * Holds the current screen as one of the IS_* values. It starts at IS_SETTING_HOME, but
	 * onCreateView overwrites it from the "whichView" argument. backBeforFramgment moves it from
	 * IS_BABY_EDIT to IS_BABY_CARD and from other screens to IS_SETTING_HOME.
	 */
	int whichView = IS_SETTING_HOME;

	UserParser mUserParser;

	// 布局上的通用资源
	TextView mTitleText;
	private TextView mLoginText;
	ImageButton mBackImgBtn, mAddBabyImg;
	/**
	 * initControlView sets each of these to 1 when a play-time limit or lock password already
	 * exists, before checking the matching toggle.
	 */
	int isOpenPass, isOpenControl;
	private ToggleButton mOpenLimitImg;
	ToggleButton mOpenPassImg;
	private RadioGroup mAccountManageGroup, mSexRadioGroup;
	private RadioButton mBoyRadioBtn,mGirlRadioBtn;
	RadioButton mLoginRadioBtn, mRegisterRadioBtn;
	private ImageView mAccountModeImg;
	private TextView mUsernameText;
	private ImageButton mAccountManageBtn;
	private ImageButton mBabyCardBtn;

	TextView mLoginForgetPassText;
	private ToggleButton mWifiDownLoadImg;
	private RadioGroup mControlRadioGroup;
	RadioButton mThirtyRadio, mFortyRadio,
	mSixtyRadio, mNinetyRadio;
	// variable to set login & register
	EditText mLoginMailEdit, mRegisterMailEdit, mContent, mContact;
	EditText mLoginPassEdit, mRegisterPassEdit, mRegisterRePassEdit;
	// setting bady information
	private ListView mShowBabyInforList;
	ImageView mSubmitBtn;
	RadioGroup mRadioGroup;
	private ImageButton mFreebackBtn, mControlBtn;

	TextView mBabyBirthdayText;
	private CheckBox mSetDefaultKidCheckBox;

	LoginDialog mLoginDialog;
	RegisterDialog mRegisterDialog;
	
	/**这个变量很好的控制当进入设置主界面中的层级显示问题*/
	public boolean isInner = true;
	
	private boolean isShowRegister;

	/**
	 * Login mode: 0 when not logged in, 1 after updateQQLogin, 2 after updateSinaLogin, and 3 for
	 * a mode whose name is the first entry of a_2.h. Each change in this class is paired with a
	 * call to a_2.b, and setLoginState redraws from this value.
	 */
	int whichLoginMode;
	/**
	 * Holds the name the edited kid had before the current save. It is empty for a newly added
	 * kid, so the rename after save then starts from an empty old name.
	 */
	String mLastNickName = "";
	
	private final String APP_ID = "YOUR_QQ_APP_ID";
	private final String QQ_SCOPE = "all";
	com.tencent.tauth.d mTencent;
	Handler handler;

	/**
	 * Static, so all instances share the object made by the latest loadObject call.
	 */
	private static e_2 mWeibo;
	public static com.b.a.a.a_2 accessToken;
	
	String gender;
	String openid;
	String uidString;

	/**
	 * Starts true when loadObject finds a stored non-zero login mode, and is set true again before
	 * each Sina authorization.
	 */
	boolean isOnClickCancle;
	
	String login_key;

	/**
	 * Marks the picture step that onResume acts on: 1 means a shot waits to be cropped, 2 or 3
	 * means the file at imageUri should be decoded into the head picture, 0 means nothing is
	 * pending. cropImageUri and the decode fallback both set 3.
	 */
	int whichModePic = 0;

	Context context;
	Activity activity;
	
	private ImageButton mLoginImg, mRegisterImg, mLoginOutBtn, mSinaLoginBtn, mQQLoginBtn;
	private ImageButton mLoginBtn, mRegisterBtn;
	RelativeLayout mLoginOutRela, mRegisterRela, mThirdRela, mLoginRela;
	/**
	 * Holds 0 or 1. It gates the write in the save branch of onClick, and backBeforFramgment
	 * resets it to 0.
	 */
	private int isBabyChanged = 0;
	/**
	 * False only between pressing add and the first save, which then inserts instead of updating.
	 */
	private boolean isKidStored = true;
	String username, mail, password, nickname;
	
	//这都是更新宝宝信息时候用到的全局变量
	private int tempId;
	/**
	 * Form values for the kid being edited, kept apart from tempKid until save copies them in.
	 * tempPidUrl holds a URI string or the "src=img" marker.
	 */
	String tempBirthday;
	String tempPidUrl;

	/**
	 * File URI of the latest chosen picture; onResume does nothing while it is null.
	 */
	Uri imageUri = null;
	
	KidInfo tempKid;
	
	private ImageButton mSaveNewBabyImg;
	private EditText mBabyNameEdit;
	private ImageButton mCameraImg;

	private ImageButton mDeleteSelectedBaby;

	private LinearLayout mKidDoLinear;

	List kids;
	KidsAdapter adapter;
	
	private TextView mLoginNameText;

	private ImageView mBabyHeadPicImg;
	
	/**保存第一次注册图片路径*/
	String lastPidUrl;
	
	/**
	 * Position in kids of the kid being edited. -1 tells initBabyEditView to create a new entry,
	 * and addKid leaves it at that entry's position.
	 */
	int index = 0;

	/**
	 * Date fields with a 1-based month, shared by getCurrDate, getYearMonthDay and the date
	 * picker. Whichever call ran last wins, so after showCurrKidInfo or addKid the picker opens on
	 * the edited kid's birthday.
	 */
	int year, monthOfYear, dayOfMonth;

	String content = "";
	boolean isRunning = false;
	/**
	 * Label of the chosen contact method. initFeedBackView starts it at the QQ string and appends
	 * it to the contact hint.
	 */
	String contactType = "";

	/**
	 * Last instance made by newInstance; onCreateView borrows its arguments when this instance has
	 * none.
	 */
	static SetBottomFramgment setBottomFramgment;
	/**
	 * Stored play-time limit, as last read by showLongTime.
	 */
	int longTime;

	public SetBottomFramgment() {
		// The handler is created together with the fragment, before onCreateView runs.
		handler = new FeedbackHandler(this);
	}

	/**
	 * Stores whichView under "whichView" and keeps the instance in the static field; the activity
	 * parameter is not read here.
	 */
	public static SetBottomFramgment newInstance(Activity activity,
			int whichView) {
		setBottomFramgment = new SetBottomFramgment();
		Bundle bundle = new Bundle();
		bundle.putInt("whichView", whichView);

		setBottomFramgment.setArguments(bundle);
		return setBottomFramgment;
	}
	
	//=================================生命周期相关=======================================

	private void loadObject(Activity activity) {
		// Builds the per-screen objects: the parser, the Weibo and Tencent clients, an empty kids
		// list and both dialogs, neither of which closes on an outside touch. It reads the context
		// field, so onCreateView must set context before calling it.
		mUserParser = new UserParser();
		mWeibo = e_2.a(APP_KEY, REDIRECT_URL);
		accessToken = com.b.a.a.b.a_2.a(activity);
		whichLoginMode = com.b.a.a.b.a_2.j(context);
		isOnClickCancle = whichLoginMode != 0;

		mTencent = com.tencent.tauth.d.a(APP_ID, context);

		// Starts empty here; showAllKidInfo refills it from the database.
		kids = new ArrayList();
		mLoginDialog = new LoginDialog(SetBottomFramgment.this, activity, R.style.show_dialog);
		mLoginDialog.setCanceledOnTouchOutside(false);
		mRegisterDialog = new RegisterDialog(SetBottomFramgment.this, activity, R.style.show_dialog);
		mRegisterDialog.setCanceledOnTouchOutside(false);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Bundle bundle = getArguments();

		// With no arguments of its own, the fragment uses the arguments of the instance the last
		// newInstance call stored.
		if (bundle == null) {
			bundle = setBottomFramgment.getArguments();
		}
		whichView = bundle.getInt("whichView");
		activity = getActivity();
		// The application context serves toasts, preferences and the database helper, while
		// activity serves dialogs and content resolving.
		context = activity.getApplicationContext();
		
		// Must follow the context assignment above, because loadObject passes context to the login
		// clients.
		loadObject(activity);
		// Fills the date fields with today, so the date picker has a starting date before any kid
		// is shown.
		getCurrDate();
		View inflaterView = inflater.inflate(R.layout.mama_item_page, container, false);

		mBackImgBtn = (ImageButton) inflaterView.findViewById(R.id.backButton);
		mBackImgBtn.setOnClickListener(new BackClickListener(this));
		
		mAddBabyImg = (ImageButton) inflaterView.findViewById(R.id.add_baby_img);
		mAddBabyImg.setOnClickListener(this);

		mTitleText = (TextView) inflaterView.findViewById(R.id.park_item_title_text);
		mTitleText.setText("");

		// Hides the shared layout's scroll view and shows the frame, because every screen here
		// lives in the frame.
		inflaterView.findViewById(R.id.item_scrollView).setVisibility(View.GONE);
		frame = (FrameLayout) inflaterView.findViewById(R.id.park_show_view);

		frame.setVisibility(View.VISIBLE);

		// A whichView of -1 leaves the frame empty; any other value builds the first screen.
		if (whichView != -1) {
			frame.removeAllViews();

			// 根据传入参数，加载不同的布局或帧布局
			View settingView = new SettingContentView(this, context);
			
			frame.addView(settingView);
		}

		// The flag is read and then cleared, so the login dialog pops up only on the first view
		// creation after another page set it.
		boolean fromOtherPage = VelteLixUtils.getPrefBoolean(activity, "from_other_page", false);
		//恢复默认值
		VelteLixUtils.putPrefBoolean(activity, "from_other_page", false);
		if (fromOtherPage) {
			mLoginDialog.show();
		}
		
		return inflaterView;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public void onDestroyView() {
		// Prints any exception thrown while recycle clears views and fields, so the base class
		// still tears the view down.
		try {
			recycle();
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroyView();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Handles the picture steps. A shot (mode 1) goes to the crop screen, which sets mode 3
		// and returns here again. Modes 2 and 3 decode the file into the head picture and clear
		// the mode. Nothing happens until the edit screen has bound mBabyHeadPicImg.
		if (imageUri != null && whichModePic != 0 && mBabyHeadPicImg != null) {
			if (whichModePic == 1) {
				// Crops to 160 by 160, the only height decodeUriAsBitmap accepts.
				cropImageUri(imageUri, 160, 160, CROP_PICTURE);
			}  else if (whichModePic == 2) {
				if (mBabyHeadPicImg != null) {
					Bitmap bitmap = decodeUriAsBitmap(imageUri);
					mBabyHeadPicImg.setImageBitmap(bitmap);
				}
				whichModePic = 0;
			}  else if (whichModePic == 3) {
				if (mBabyHeadPicImg != null) {
					Bitmap bitmap = decodeUriAsBitmap(imageUri);
					mBabyHeadPicImg.setImageBitmap(bitmap);
				}
				whichModePic = 0;
				
			}
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
	}

	//=================================事件处理=============================================
	@Override
	public void onClick(View v) {
		
		getFragmentManager().beginTransaction();
		SettingContentView settingView = null;

		switch (v.getId()) {
		case R.id.register_img:
			showRegisterDialog();
			break;
		case R.id.login_img:
			
			// The login dialog opens only when no mode is stored; otherwise the tap does nothing.
			if (whichLoginMode == 0) {
				mLoginDialog.show();
			}
			break;
		case R.id.add_baby_img:
			
			mLastNickName = "";
			// isBabyChanged 1 enables saving, isKidStored false makes the first save an insert, and
			// index -1 makes initBabyEditView create the kid.
			isBabyChanged = 1;
			isKidStored = false;
			index = -1;
			whichView = IS_BABY_EDIT;
			// In every navigation case below, whichView is set before the new SettingContentView
			// is built.
			settingView = new SettingContentView(this, context);
			break;
			
		case R.id.curr_baby_pic:
			
			// The head picture and the camera button both mark the card changed before the chooser
			// opens, so a new picture is saved even without other edits.
			showToast(R.string.change_head_pic);
			isBabyChanged = 1;
			showPhotoChooser();
			break;
		case R.id.baby_birthday_text:
			
			isBabyChanged = 1;
			showDateDialogPicker();
			break;
		case R.id.show_camera_pic:
			
			showToast(R.string.change_head_pic);
			isBabyChanged = 1;
			showPhotoChooser();
			break;
		case R.id.save_img_btn:

			// The save button writes only when isBabyChanged is 1. That flag is set by a touch on
			// the card fields, a photo or birthday click, or the add button. Otherwise it only
			// shows the toast and goes back.
			if (isBabyChanged == 1) {
				// A name that is empty or only whitespace is refused, and the return skips the
				// step back, so the edit screen stays open.
				String nickname = mBabyNameEdit.getText().toString().trim();
				if (TextUtils.isEmpty(nickname)) {
					showToast(R.string.baby_name_not_null);
					return;
				} else {
					// Duplicate-name check compares trimmed names and skips the kid with the same
					// id, i.e. the one being edited.
					for (KidInfo baby : (List<KidInfo>) kids) {
						if (tempKid.getId() != baby.getId()
								&& nickname.equals(baby.getName().trim())) {
							showToast(R.string.baby_name_have);
							return;
						}
					}
				}
				
				// The form values replace tempKid's fields. Sex 0 means the boy button is checked
				// and 1 anything else, matching how showCurrKidInfo reads the value back.
				tempKid.setName(nickname);
				tempKid.setBirthday(tempBirthday);
				tempKid.setSex(mBoyRadioBtn.isChecked() ? 0 : 1);
				tempKid.setPicUrl(tempPidUrl);
				
				// A new kid is inserted once. isKidStored then turns true, so repeated saves update
				// the same row.
				if (!isKidStored) {
					insertItemKid();
					isKidStored = true;
				} else {
					updateItemKid();
				}
				
				// When checked, this kid's id, age and name are stored as the
				// default. Unchecking the current default is refused and the box is rechecked, so
				// there is always a default kid.
				if (mSetDefaultKidCheckBox.isChecked()) {
					showToast(R.string.set_baby_default);
					
					com.b.a.a.b.a_2.a(context, tempKid.getId());
					com.b.a.a.b.a_2.c(context, tempKid.getAge());
					com.b.a.a.b.a_2.f(context, tempKid.getName());
					VelteLixUtils.putPrefString(activity, "CURRENT_KID_NICK_NAME", nickname);
				} else if(com.b.a.a.b.a_2.i(activity) == tempKid.getId()){
					showToast("当前必须有一个默认的宝宝！");
					mSetDefaultKidCheckBox.setChecked(true);
				}
				
				// Moves recent-use records from the previous nickname to the new one.
				// mLastNickName is empty for a newly added kid.
				new RecentlyUseStore(context).renameNickname(mLastNickName, nickname);
				mLastNickName = nickname;
				// tempKid is the same object held in kids, so the list already holds the new
				// values and only needs a redraw.
				adapter.notifyDataSetChanged();
				
				// Starts LoadKidsTask after the local database write.
				updateBabyInforToServer(activity);
			}
			
			// The saved toast shows even when nothing changed, and the screen then returns to the
			// baby card list.
			showToast(R.string.save_baby_ok);
			
			backBeforFramgment();
			break;
		case R.id.delete_select_baby_img:

			// The last remaining kid cannot be deleted, which keeps the fallback default in
			// deleteKid pointing at an existing entry.
			if (kids.size() == 1) {
				showToast(R.string.need_one_baby);
				return;
			}
			new AlertDialog.Builder(activity).setTitle(R.string.is_delete_baby)
			.setPositiveButton(R.string.confirm, new DeleteKidListener(this))
			.setNegativeButton(R.string.cancel, null).show();
			break;
		// Each row forwards to its button's click, so the row and the button share one path.
		case R.id.setting_system_control_rela:
			mControlBtn.performClick();
			break;
		case R.id.setting_system_control_img:
			whichView = IS_CONTROL;
			settingView = new SettingContentView(this, context);
			break;
		case R.id.setting_free_back_idea_rela:
			mFreebackBtn.performClick();
			break;
		case R.id.setting_free_back_idea_img:
			whichView = IS_FEEDBACK;
			settingView = new SettingContentView(this, context);
			break;
		case R.id.setting_baby_card_rela :
			mBabyCardBtn.performClick();
			break;
		case R.id.setting_baby_card_img:
			whichView = IS_BABY_CARD;
			settingView = new SettingContentView(this, context);
			break;
		case R.id.setting_account_manage_rela:
			mAccountManageBtn.performClick();
			break;
		case R.id.setting_account_manage_img:
			whichView = IS_ACCOUNT;
			settingView = new SettingContentView(this, context);
			break;
		case R.id.setting_change_btn_img: {
			// Starts WelcomeActivity with the "from_kid_park" extra and finishes the host
			// activity.
			Intent intent = new Intent(getActivity(), WelcomeActivity.class);
			intent.putExtra("from_kid_park", "from_kid_park");
			startActivity(intent);
			getActivity().finish();
			break;
		}
			
		default:
			break;
		}
		
		// Only the navigation cases build a view; the frame is then emptied and the new screen
		// added.
		if (settingView != null) {
			frame.removeAllViews();
			frame.addView(settingView);
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// A press on any watched card field marks the card changed. Returning false lets the view
		// still handle the touch as usual.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				isBabyChanged = 1;
				break;
			default:
				break;
		}
		return false;
	}

	// QQ登录
	final void onQQClickLogin() {
		// With no mode stored, this starts a QQ login. With any mode stored, including Sina, it
		// logs out: mode 0 is written through a_2.b, mTencent.a(context) is called and the account
		// view is redrawn.
		if (whichLoginMode == 0) {
			UserInfoCallback listener = new UserInfoCallback(this);
			mTencent.a(activity, QQ_SCOPE, listener);
		} else {
			whichLoginMode = 0;

			com.b.a.a.b.a_2.b(context, whichLoginMode);
			mTencent.a(context);
			setLoginState();
		}
	}
	
	// 新浪微博登录
	final void onSinaClickLogin() {
		isOnClickCancle = true;

		// Token and mode are re-read through a_2 right before authorizing, so the Sina flow starts
		// from the stored values.
		accessToken = com.b.a.a.b.a_2.a(context);
		whichLoginMode = com.b.a.a.b.a_2.j(context);

		mWeibo.a(activity, new WeiboAuthListener(this));
	}

	final void updateQQLogin() {
		// username takes the nickname field, which must be filled before this call.
		username = nickname;
		whichLoginMode = 1;
		com.b.a.a.b.a_2.b(context, whichLoginMode);
		setLoginState();
		mLoginDialog.dismiss();
		mRegisterDialog.dismiss();
	}

	final void updateSinaLogin() {
		// The mode 2 name comes from a_2.e, the same source setLoginState uses for that mode.
		username = com.b.a.a.b.a_2.e(context);
		whichLoginMode = 2;
		com.b.a.a.b.a_2.b(context, whichLoginMode);
		setLoginState();
		// Each dialog is dismissed only while it is showing, because this can run after either
		// dialog, both or neither was opened.
		if (mLoginDialog != null && mLoginDialog.isShowing()) {
			mLoginDialog.dismiss();
		}
		if (mRegisterDialog != null && mRegisterDialog.isShowing()) {
			mRegisterDialog.dismiss();
		}
	}
	
	final void onClickUserInfo() {
		 // The request is sent only when ready() holds, and its result goes to
		 // TencentRequestListener under the "get_simple_userinfo" tag.
		 if (ready()) {
			 mTencent.a("user/get_simple_userinfo", null,
					 "GET", new TencentRequestListener(this, "get_simple_userinfo", false), null);
		 }
		 
	}

	 private boolean ready() {
		 // True only when a() holds and b() returns non-null.
		 return mTencent.a() && mTencent.b() != null;
	 }
	 
	 private void recycle() {
		 // Each held view is passed to releaseView, then the fields are nulled; onResume checks
		 // mBabyHeadPicImg for null before using it.
		 VelteLixUtils.releaseView(mBabyHeadPicImg);
		 VelteLixUtils.releaseView(mShowBabyInforList);
		 VelteLixUtils.releaseView(mLoginImg);
		 VelteLixUtils.releaseView(mRegisterImg);
		 VelteLixUtils.releaseView(mAddBabyImg);
		 VelteLixUtils.releaseView(mAccountModeImg);
		 VelteLixUtils.releaseView(frame);
		 
		 
		 mBabyHeadPicImg = null;
		 mShowBabyInforList = null;
		 mLoginImg = null;
		 mRegisterImg = null;
		 mAddBabyImg = null;
		 mAccountModeImg = null;
		 frame = null;
		 
	 }

		/**
		 * True when every character is an ASCII digit from 0 to 9. An empty string gives true, and
		 * other Unicode digits give false.
		 */
		final boolean isAllDigit(String seq) {
			for (char c : seq.toCharArray()) {
				boolean isDigit = false;
				for (char d : new char[] { '0', '1', '2', '3', '4', '5', '6',
						'7', '8', '9' }) {
					if (c == d) {
						isDigit = true;
						break;
					}
				}
				if (!isDigit)
					return false;
			}
			return true;
		}
		/**
		 * Stops at the first '@'; an empty string gives false.
		 */
		final boolean hasAtChar(String seq) {
			boolean hasAt = false;
			for (char c : seq.toCharArray()) {
				boolean found = false;
				if (c == '@' || c == '@') {
					hasAt = true;
					found = true;
				}
				if (found)
					break;
			}
			return hasAt;
		}

		/**
		 * 用户信息设定
		 * 
		 * @param view
		 */
		final void initAccountView(View view) {
			mAccountManageGroup = (RadioGroup) view.findViewById(R.id.setting_account_manage_group);
			// 登陆显示
			mLoginRadioBtn = (RadioButton) view.findViewById(R.id.setting_account_manage_login);
			// 注册
			mRegisterRadioBtn = (RadioButton) view.findViewById(R.id.setting_account_manage_register);
			// 登录
			mLoginBtn = (ImageButton) view.findViewById(R.id.setting_login_btn_img_login);
			// 注册
			mRegisterBtn = (ImageButton) view.findViewById(R.id.setting_register_btn_img_register);
			// 退出用户登录
			mLoginOutBtn = (ImageButton) view.findViewById(R.id.setting_user_login_out_btn);
			// QQ登录
			mQQLoginBtn = (ImageButton) view.findViewById(R.id.setting_qq_register_img);
			// Sina登录
			mSinaLoginBtn = (ImageButton) view.findViewById(R.id.setting_sina_register_img);
			// 邮箱
			mLoginMailEdit = (EditText) view.findViewById(R.id.setting_mail_login_edit_text);
			mRegisterMailEdit = (EditText) view.findViewById(R.id.setting_mail_register_edit_text);
			// 密码
			mLoginPassEdit = (EditText) view.findViewById(R.id.setting_password_login_edit_text);
			mRegisterPassEdit = (EditText) view.findViewById(R.id.setting_password_register_edit_text);
			mRegisterRePassEdit = (EditText) view.findViewById(R.id.setting_repassword_register_edit_text);

			mLoginForgetPassText = (TextView) view.findViewById(R.id.setting_forget_password_text);
			mLoginOutRela = (RelativeLayout) view.findViewById(R.id.setting_login_out_rela);
			mLoginRela = (RelativeLayout) view.findViewById(R.id.setting_login_rela);
			mRegisterRela = (RelativeLayout) view.findViewById(R.id.setting_register_rela);
			mThirdRela = (RelativeLayout) view.findViewById(R.id.setting_third_login_rela);
			mUsernameText = (TextView) view.findViewById(R.id.setting_user_name_text);
			
			mAccountModeImg = (ImageView) view.findViewById(R.id.setting_user_login_head_pic_img);

			// The login mode is re-read at the end, so each build of this screen starts from the
			// stored value, and setLoginState needs the views bound above.
			mLoginPassEdit.setOnFocusChangeListener(new ForgetPassFocusListener(this));
			mAccountManageGroup.setOnCheckedChangeListener(new LoginModeListener(this));
			
			// A single listener object serves all six account controls.
			AccountClickListener listener = new AccountClickListener(this);
			mLoginBtn.setOnClickListener(listener);
			mRegisterBtn.setOnClickListener(listener);
			mLoginOutBtn.setOnClickListener(listener);
			mSinaLoginBtn.setOnClickListener(listener);
			mQQLoginBtn.setOnClickListener(listener);
			mLoginForgetPassText.setOnClickListener(listener);
			
			whichLoginMode = com.b.a.a.b.a_2.j(context);
			setLoginState();
		}
		
		final void initBabyCardView(View view) {

			mShowBabyInforList = (ListView) view.findViewById(R.id.setting_baby_show_listView);
			
			mKidDoLinear = (LinearLayout) view.findViewById(R.id.setting_baby_do_linear);
			
			// Loads kids from the database and fills both the list and the recent-use panel.
			showAllKidInfo();
			
		}

		final void initBabyEditView(View view) {
			
			mSexRadioGroup = (RadioGroup) view.findViewById(R.id.baby_sex_group);
			mBoyRadioBtn = (RadioButton) view.findViewById(R.id.boy_radio);
			mGirlRadioBtn = (RadioButton) view.findViewById(R.id.girl_radio);
			mSaveNewBabyImg = (ImageButton) view.findViewById(R.id.save_img_btn);

			mBabyHeadPicImg = (ImageView) view.findViewById(R.id.curr_baby_pic);
			mAccountModeImg = (ImageView) view.findViewById(R.id.user_login_head_pic_img);
			mCameraImg = (ImageButton) view.findViewById(R.id.show_camera_pic);
			mDeleteSelectedBaby = (ImageButton) view.findViewById(R.id.delete_select_baby_img);
			mSetDefaultKidCheckBox = (CheckBox) view.findViewById(R.id.is_curr_default_baby_check);

			mUsernameText = (TextView) view.findViewById(R.id.user_name_text);
			mBabyNameEdit = (EditText) view.findViewById(R.id.setting_baby_name_edit);
			mBabyBirthdayText = (TextView) view.findViewById(R.id.baby_birthday_text);
			
			mLoginText = (TextView) view.findViewById(R.id.login_text);
			
			mBabyBirthdayText.setOnClickListener(this);
			mSaveNewBabyImg.setOnClickListener(this);

			mBabyHeadPicImg.setOnClickListener(this);
			mCameraImg.setOnClickListener(this);
			mDeleteSelectedBaby.setOnClickListener(this);
			
			// Each listed control marks the card changed on its first touch, so editing the name,
			// the sex or the default box enables saving.
			try {
				mBabyNameEdit.setOnTouchListener(this);
				mSexRadioGroup.setOnTouchListener(this);
				mBoyRadioBtn.setOnTouchListener(this);
				mGirlRadioBtn.setOnTouchListener(this);
				mSetDefaultKidCheckBox.setOnTouchListener(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		
			// index -1, set by the add button, creates a new entry; any other index loads that kid
			// from kids into the form.
			if (index == -1) {
				addKid();
			} else {
				tempKid = (KidInfo) kids.get(index);
				// An existing kid is updated on save, even after "+" was pressed before.
				isKidStored = true;
				mTitleText.setText(tempKid.getName());
				if (tempKid != null) {
					showCurrKidInfo();
				}
			}
		}

		final void initControlView(View view) {
			mControlRadioGroup = (RadioGroup) view.findViewById(R.id.limit_time_group);
			mThirtyRadio = (RadioButton) view.findViewById(R.id.thirty_min_radio);
			mFortyRadio = (RadioButton) view.findViewById(R.id.forty_min_radio);
			mSixtyRadio = (RadioButton) view.findViewById(R.id.sixty_min_radio);
			mNinetyRadio = (RadioButton) view.findViewById(R.id.ninety_min_radio);
			mOpenLimitImg = (ToggleButton) view.findViewById(R.id.open_limit_img);
			mOpenPassImg = (ToggleButton) view.findViewById(R.id.open_pass_img);
			mWifiDownLoadImg = (ToggleButton) view.findViewById(R.id.open_wifi_img);

			// Each switch listener is attached before its toggle is restored, so restoring a
			// checked state also reaches SettingSwitchListener through setChecked.
			mOpenLimitImg.setOnCheckedChangeListener(new SettingSwitchListener(this));
			mThirtyRadio.setSelected(true);
			if (VelteLixUtils.hasPlayTimeLimit(context)) {
				isOpenControl = 1;
				mOpenLimitImg.setChecked(true);
			}
			mOpenPassImg.setOnCheckedChangeListener(new SettingSwitchListener(this));
			if (VelteLixUtils.hasLockPassword(context)) {
				isOpenPass = 1;
				mOpenPassImg.setChecked(true);
			}
			mWifiDownLoadImg.setOnCheckedChangeListener(new SettingSwitchListener(this));
			if (VelteLixUtils.isWifiOnly(context)) {
				mWifiDownLoadImg.setChecked(true);
			}
			mControlRadioGroup.setOnCheckedChangeListener(new LongTimeChangeListener(this));
			// Picks the radio button that matches the stored limit after the listeners are in
			// place.
			showLongTime();
		}

		final void initFeedBackView(View view) {
			mContent = (EditText) view.findViewById(R.id.feedback);
			mContact = (EditText) view.findViewById(R.id.contact);
			mSubmitBtn = (ImageView) view.findViewById(R.id.submit);
			mRadioGroup = (RadioGroup) view.findViewById(R.id.contact_tabs);

			contactType = getString(R.string.feedback_contact_QQ);
			mContact.setHint(getString(R.string.feedback_contact_hint) + contactType);
			mRadioGroup.setOnCheckedChangeListener(new ContactTypeListener(this));
			mSubmitBtn.setOnClickListener(new FeedbackSubmitListener(this));
		}

		final void initSettingHomeView(View view) {
			mLoginNameText = (TextView) view.findViewById(R.id.setting_is_longin_text);
			view.findViewById(R.id.setting_change_btn_img).setOnClickListener(this);
			mBabyCardBtn = (ImageButton) view.findViewById(R.id.setting_baby_card_img);
			mBabyCardBtn.setOnClickListener(this);
			mAccountManageBtn = (ImageButton) view.findViewById(R.id.setting_account_manage_img);
			mAccountManageBtn.setOnClickListener(this);
			mFreebackBtn = (ImageButton) view.findViewById(R.id.setting_free_back_idea_img);
			mFreebackBtn.setOnClickListener(this);
			mControlBtn = (ImageButton) view.findViewById(R.id.setting_system_control_img);
			mControlBtn.setOnClickListener(this);

			// 版本号，非正式网关时追加网络类型
			TextView versionText = (TextView) view.findViewById(R.id.settings_app_version_txt);
			String version = VelteLixUtils.getAppVersionName(getActivity()) + "(" + "9115";
			if (!"http://gw.kidpark.example:80/rest/".contains("gw.kidpark.example")) {
				version = version + "-" + getString(R.string.local_network_type);
			}
			versionText.setText(version + ")");

			// The rows get the same click handler as their buttons and forward to them in onClick.
			view.findViewById(R.id.setting_baby_card_rela).setOnClickListener(this);
			view.findViewById(R.id.setting_account_manage_rela).setOnClickListener(this);
			view.findViewById(R.id.setting_free_back_idea_rela).setOnClickListener(this);
			view.findViewById(R.id.setting_system_control_rela).setOnClickListener(this);
			showLoginName();
		}

		/**
		 * The new kid's id is the last list entry's id plus 1, or 1 for an empty list.
		 * With ids 1, 2, 5 in that order, the new id is 6. The birthday defaults to today,
		 * unpadded (month 3, day 7 gives "...-3-7"). "src=img" marks the absence of a custom
		 * picture. The first kid ever added becomes the default.
		 */
		private void addKid() {
			getCurrDate();
			KidInfo info = null;
			int id = 0;
			if (kids.size() > 0) {
				id = ((KidInfo) kids.get(kids.size() - 1)).getId();
				id += 1;
			} else {
				id += 1;
			}
			// Going by the argument order in addKids, the new kid has age 0 and sex 1, so the girl
			// button starts checked below.
			info = new KidInfo(id, 0, 1, "宝宝",
					this.year + "-" + this.monthOfYear + "-"
							+ this.dayOfMonth, "src=img");
			mTitleText.setText(R.string.add_baby);
			kids.add(info);
			
			tempKid = info;
			tempId = tempKid.getId();
			tempBirthday = tempKid.getBirthday();
			tempPidUrl = tempKid.getPicUrl();
			
			if (kids.size() == 1) {
				index = 0;
				com.b.a.a.b.a_2.a(context, tempKid.getId());
				com.b.a.a.b.a_2.c(context, tempKid.getAge());
				com.b.a.a.b.a_2.f(context, tempKid.getName());

				VelteLixUtils.putPrefString(activity, "CURRENT_KID_NICK_NAME", tempKid.getName());
				mSetDefaultKidCheckBox.setChecked(true);
			}

			lastPidUrl = tempPidUrl;
			if (!tempPidUrl.equals("src=img")) {
				Uri u = Uri.parse(tempPidUrl);
				Bitmap bitmap = null;
				try {
					bitmap = BitmapFactory.decodeStream(activity
							.getContentResolver().openInputStream(
									u));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					showToast(R.string.pic_of_head_not_found);
				}
				
				mBabyHeadPicImg.setImageBitmap(bitmap);
			}
			// Sets the date fields from the birthday, so the picker opens on it.
			getYearMonthDay(tempKid.getBirthday());
			if (mBabyNameEdit != null) {
				mBabyNameEdit.setHint(tempKid.getName());
			}
			mBabyBirthdayText.setText(formatBirthday(tempKid.getBirthday()));
			if (tempKid.getSex() == 0) {
				mBoyRadioBtn.setChecked(true);
				mGirlRadioBtn.setChecked(false);
			} else {
				mGirlRadioBtn.setChecked(true);
				mBoyRadioBtn.setChecked(false);
			}
			// Leaves index at the new entry, the last one in kids.
			index = kids.size() - 1;
		}

		/**
		 * Calendar.MONTH is 0-based, so 1 is added to keep monthOfYear 1-based.
		 */
		private void getCurrDate() {
			Calendar calendar = Calendar.getInstance();
			
			this.year = calendar.get(Calendar.YEAR);
			this.monthOfYear = calendar.get(Calendar.MONTH) + 1;
			this.dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);
			
		}
		private void getYearMonthDay(String birthday) {
			// Expects "y-m-d" with three numeric parts: "2021-3-7" gives 2021, 3 and 7. A missing
			// or non-numeric part throws.
			String[] data = birthday.split("-");
			
			this.year = Integer.valueOf(data[0]).intValue();
			this.monthOfYear = Integer.valueOf(data[1]).intValue();
			this.dayOfMonth = Integer.valueOf(data[2]).intValue();
		}
		/**
		 * Builds a Kid row from tempKid's current fields and the shared database helper. The save
		 * path in onClick ignores the boolean result, as it also does for updateItemKid.
		 */
		private boolean insertItemKid() {
			
			return new Kid(tempKid.getId(), tempKid.getName(), tempKid
					.getSex(), tempKid.getAge(), tempKid
					.getBirthday(), tempKid.getPicUrl(),
					ParkDatabaseHelper.getInstance(context)).insert();
		}
		private boolean updateItemKid() {
			return new Kid(tempKid.getId(), tempKid.getName(), tempKid
					.getSex(), tempKid.getAge(), tempKid
					.getBirthday(), tempKid.getPicUrl(),
					ParkDatabaseHelper.getInstance(context)).update();
		}
		/**
		 * Deletes tempKid's row. If that kid was the stored default, the default moves to kids[1]
		 * when the deleted kid was first in the list and to kids[0] otherwise. With ids 3, 5 and 7
		 * and 3 as default, the new default is 5; deleting a default 7 makes it 3. kids must still
		 * hold the deleted kid and at least one other.
		 */
		final void deleteKid() {
			
			new Kid(tempKid.getId(), tempKid.getName(), tempKid
					.getSex(), tempKid.getAge(), tempKid
					.getBirthday(), tempKid.getPicUrl(),
					ParkDatabaseHelper.getInstance(context)).delete();
			if (com.b.a.a.b.a_2.i(activity) == tempKid.getId()) {
				int next = tempKid.getId() == ((KidInfo) kids.get(0))
						.getId() ? 1 : 0;
				com.b.a.a.b.a_2.a(context, ((KidInfo) kids.get(next))
						.getId());
				com.b.a.a.b.a_2.c(context, ((KidInfo) kids.get(next))
						.getAge());
				com.b.a.a.b.a_2.f(context, ((KidInfo) kids.get(next))
						.getName());

				VelteLixUtils.putPrefString(activity, "CURRENT_KID_NICK_NAME",
						((KidInfo) kids.get(next)).getName());
			}
		}

		/**
		 * Rebuilds kids from the database in stored order. tempBirthday
		 * is refreshed from the entry at the current index.
		 */
		final void addKids(Kid kid) {
			
			kids.clear();
			kid.loadAll();
			// Reads the parallel arrays from loadAll at the same position n, so each array must
			// hold getCount() entries.
			for (int n = 0; n < kid.getCount(); n++) {
				int id = kid.getIds()[n];
				if (index == n) {
					tempBirthday = kid.getBirthdays()[n];
				}
				KidInfo info = new KidInfo(id, kid.getAges()[n],
						kid.getSexes()[n], kid.getNames()[n],
						kid.getBirthdays()[n], kid.getPicUrls()[n]);
				kids.add(info);
			}
		}

		private void showAllKidInfo() {
		
			if (kids == null) {
				kids = new ArrayList();
			}
			// Loads all rows into kids before the adapter is built over them.
			addKids(new Kid(ParkDatabaseHelper.getInstance(context)));
			if (kids != null) {
				// An empty table schedules ResetIndexRunnable 800 ms later on a new ResultHandler.
				if (kids.size() == 0) {
					ResultHandler handler = new ResultHandler(this);
					handler.postDelayed(new ResetIndexRunnable(this), 800L);
				}
				adapter = new KidsAdapter(this);
				mShowBabyInforList.setOnItemClickListener(new KidItemClickListener(this));
				mShowBabyInforList.setAdapter(adapter);
				
				if (mKidDoLinear != null) {
					mKidDoLinear.removeAllViews();
					// The recent-use panel is built for the nickname that a_2.k returns.
					String nickname = com.b.a.a.b.a_2.k(activity);
					showDefaultKidDo(nickname);
				}
				
				new DelayedRefreshTask(this);
			}
		}

		/**
		 * lastPidUrl keeps the accepted picture so a cancelled change can revert to it. The
		 * checkbox reflects whether this kid is the stored default.
		 */
		private void showCurrKidInfo() {
			
			tempId = tempKid.getId();
			tempBirthday = tempKid.getBirthday();
			tempPidUrl = tempKid.getPicUrl();
			lastPidUrl = tempPidUrl;
			mSetDefaultKidCheckBox.setChecked(com.b.a.a.b.a_2.i(activity) == tempKid
					.getId());
			
			if (!tempPidUrl.equals("src=img")) {
				Uri u = Uri.parse(tempPidUrl);
				Bitmap bitmap = null;
				try {
					bitmap = BitmapFactory.decodeStream(activity
							.getContentResolver().openInputStream(
									u));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
					showToast(R.string.pic_of_head_not_found);
				}
				mBabyHeadPicImg.setImageBitmap(bitmap);
			} else {
				// Without a custom picture the default drawable is set, so a picture from an
				// earlier kid does not stay on screen.
				mBabyHeadPicImg
						.setImageResource(R.drawable.sz_bbkp4_800_android_03);
			}
			getYearMonthDay(tempKid.getBirthday());
			mBabyNameEdit.setText(tempKid.getName());
			mBabyBirthdayText
					.setText(formatBirthday(tempKid.getBirthday()));
			if (tempKid.getSex() == 0) {
				mBoyRadioBtn.setChecked(true);
				mGirlRadioBtn.setChecked(false);
			} else {
				mGirlRadioBtn.setChecked(true);
				mBoyRadioBtn.setChecked(false);
			}
			adapter.notifyDataSetChanged();
			
		}

		private void showDateDialogPicker() {
			// DatePickerDialog takes a 0-based month, so 1 is subtracted: monthOfYear 3 (March)
			// opens on index 2.
			DatePickerDialog builder = new DatePickerDialog(activity,
					new KidBirthdaySetListener(this),
					this.year,
					this.monthOfYear - 1,
					this.dayOfMonth);
			builder.show();
		}

		/**
		 * True when the date lies after today. monthOfYear is compared directly with
		 * Calendar.MONTH, so it must be 0-based as DatePickerDialog reports it. On 15 May (month
		 * 4), month 4 day 16 gives true and month 4 day 15 gives false.
		 */
		public static boolean isDateOut(int year, int monthOfYear,
				int dayOfMonth) {
			Calendar calendar = Calendar.getInstance();
			if (year > calendar.get(Calendar.YEAR)) {
				return true;
			}
			if ((year == calendar.get(Calendar.YEAR)) && (monthOfYear > calendar.get(Calendar.MONTH))) {
				return true;
			}
			if ((year == calendar.get(Calendar.YEAR))
					&& (monthOfYear == calendar.get(Calendar.MONTH))
					&& (dayOfMonth > calendar.get(Calendar.DAY_OF_MONTH)))
				return true;

			return false;
		}

	/**
	 * Clears the changed flag, then steps back. The edit screen returns to the card list, the home
	 * screen hands over to MainMenuFragment.gotoMamaPark, and any other screen returns to home.
	 */
	final void backBeforFramgment() {
		isBabyChanged = 0;
		if (whichView == IS_BABY_EDIT) {
			whichView = IS_BABY_CARD;
			frame.removeAllViews();
			frame.addView(new SettingContentView(this, context));
		} else if (whichView == IS_SETTING_HOME) {
			MainMenuFragment.gotoMamaPark();
			
		} else {
			whichView = IS_SETTING_HOME;
			frame.removeAllViews();
			frame.addView(new SettingContentView(this, context));
		}
	}
	
	/**
	 * 清楚所有cookies
	 */
	final void clearCookies() {
		// createInstance must come first, because CookieSyncManager.getInstance throws when no
		// instance exists.
		CookieSyncManager.createInstance(context);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeAllCookie();
	}
	/**
	 * Redraws the account section only while isInner is true. All four panels are hidden, then the
	 * logged-in panel is shown for a non-zero mode, or the login, register and third-party panels
	 * for mode 0. It uses views bound by initAccountView, so that screen must be built first. The
	 * mail field is refilled whether or not isInner holds.
	 */
	final void setLoginState() {
		
		if (isInner) {
			mRegisterRela.setVisibility(View.GONE);
			mLoginRela.setVisibility(View.GONE);
			mThirdRela.setVisibility(View.GONE);
			mLoginOutRela.setVisibility(View.GONE);
			
			if (whichLoginMode != 0) {
				mRegisterRadioBtn.setVisibility(View.GONE);
				mLoginOutRela.setVisibility(View.VISIBLE);
				
				if (whichLoginMode == 1) {
					mAccountModeImg.setImageResource(R.drawable.mmsz_qqzh01_ipad);
					username = com.b.a.a.b.a_2.c(context);
					
				} else if (whichLoginMode == 2) {
					mAccountModeImg.setImageResource(R.drawable.mmsz_xlzh01_ipad);
					username = com.b.a.a.b.a_2.e(context);
					
				} else if (whichLoginMode == 3) {
					mAccountModeImg.setImageResource(R.drawable.mmsz_ourzh01_ipad);
					username = com.b.a.a.b.a_2.h(context)[0];
				}
				
				mLoginRadioBtn.setText(R.string.user_login_ok_text);
				
				mUsernameText.setText(username);
				
			} else {
				mRegisterRadioBtn.setVisibility(View.VISIBLE);
				mLoginRela.setVisibility(View.VISIBLE);
				mThirdRela.setVisibility(View.VISIBLE);
				
				mAccountModeImg.setImageResource(R.drawable.mmsz_ourzh01_ipad);
				
				mLoginRadioBtn.setText(R.string.login);
				mUsernameText.setText(R.string.user_name_show_text);
				
				whichLoginMode = 0;
				mLoginBtn.setSelected(true);
			}
		}
		
		// When the first entry of a_2.h is null, the mail field keeps its current text.
		String[] user = com.b.a.a.b.a_2.h(context);
		String lastUser = user[0];

		if (lastUser != null && mLoginMailEdit != null) {
			mLoginMailEdit.setText(lastUser);
		}
	}
	
	/**
	 * 根据所学系统显示宝宝的当前年龄
	 * */
	public static String getAgeText(String time) {
		// Parses "y-m-d" with a 1-based month and subtracts each field from today. From one year
		// on, a positive month difference shows whole years and months and drops the days. Born
		// 2020-3-10 with today 2023-5-15 gives "3岁2个月".
		String arr[] = time.split("-");
		int y = Integer.valueOf(arr[0]).intValue();
		int m = Integer.valueOf(arr[1]).intValue();
		int d = Integer.valueOf(arr[2]).intValue();

		Calendar c = Calendar.getInstance();
		int curr_y = c.get(Calendar.YEAR) - y;
		int curr_m = c.get(Calendar.MONTH) + 1 - m;
		int curr_d = c.get(Calendar.DAY_OF_MONTH) - d;

		String birthday = null;

		if (curr_y != 0) {
			// 相差一年以上
			if (curr_m > 0) {
				// 相差一个月以上
				birthday = curr_y + "岁" + curr_m + "个月";
			} else if (curr_m == 0) {
				// 两个人同月生日
				birthday = curr_y + "岁";

			} else {
				// 宝宝生日大于当前月数
				if (curr_d > 0) {
					// 相差一天以上
					birthday = (curr_y - 1 == 0 ? "" : (curr_y - 1) + "岁")
							+ (curr_m + 12) + "个月" + curr_d + "天";
				} else {
					// A negative day difference borrows one month and adds the previous month's
					// length. Born 2022-8-20 with today 2023-5-15 gives curr_m -3 and curr_d -5.
					// So f is 8 and the days are April's 30 minus 5, which gives "8个月25天" with no
					// year part.
					int f = curr_m + 12 - 1;
					birthday = (curr_y - 1 == 0 ? "" : (curr_y - 1) + "岁") + f + "个月"
							+ (getDaysOfMonth((c.get(Calendar.MONTH) + 11) % 12) + curr_d)
							+ "天";
				}

			}
		} else {
			// 未满一岁
			if (curr_m > 0) {
				// 相差一个月以上

				if (curr_d > 0) {
					// 相差一天以上
					birthday = curr_m + "月" + (curr_d) + "天";
				} else {
					// Under one year the same borrow applies. Born 2023-2-20 with today 2023-5-15
					// gives "2月25天"; a month difference of exactly 1 drops the month part.
					birthday = (curr_m - 1 == 0 ? "" : (curr_m - 1) + "月")
							+ (getDaysOfMonth((c.get(Calendar.MONTH) + 11) % 12) + curr_d)
							+ "天";
				}
			} else if (curr_m == 0) {
				// 两个人同月生日

				if (curr_d == 0) {
					// The same year, month and day give "今天".
					birthday = "今天";
				} else {
					birthday = curr_d + "天";
				}
			} else {
				// 宝宝生日大于当前月数
				if (curr_d > 0) {
					// 相差一天以上
					birthday = (curr_m + 12) + "月" + curr_d + "天";
				} else {
					int f = curr_m + 12 - 1;
					birthday = f
							+ "月"
							+ (getDaysOfMonth((c.get(Calendar.MONTH) + 11) % 12) + curr_d)
							+ "天";
				}
			}
		}

		return birthday;
	}
	
	/**
	 * @return the number of days in month n, 0 being January
	 * */
	private static int getDaysOfMonth(int n) {

		// Callers pass (Calendar.MONTH + 11) % 12, which is the previous month: in January, 0 + 11
		// gives 11, December. February's length follows the current year through isLeapYear.
		byte[] array;

		if (isLeapYear()) {
			// 闰年
			array = new byte[] { 31, 29, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
		} else {
			array = new byte[] { 31, 28, 31, 30, 31, 30, 31, 31, 30, 31, 30, 31 };
		}
		return array[n];

	}
	
	/**
	 * 是否闰年
	 * */
	private static boolean isLeapYear() {
		// Applies the Gregorian rule to the current year: 2024 and 2000 are leap years, 1900 and
		// 2023 are not.
		boolean isLeap = false;
		Calendar c = Calendar.getInstance();
		int y = c.get(Calendar.YEAR);

		boolean flag = (y % 4) == 0;
		if (flag && ((y % 100) == 0)) {
			if ((y % 400) == 0) {
				isLeap = true;
			} else {
				isLeap = false;
			}
		} else {
			isLeap = flag;
		}

		return isLeap;
	}
	
	final String formatBirthday(String time) {
		// Keeps the parts as written, without padding: "2021-3-7" becomes "2021年3月7日". Fewer than
		// three parts throws.
		String arr[] = time.split("-");
		String birthday;

		birthday = arr[0] + "年" + arr[1] + "月" + arr[2] + "日";
		return birthday;
	}

	/**
	 * Keeps the current picture in lastPidUrl before pointing tempPidUrl at a new file named from
	 * the current milliseconds plus ".jpg". A cancelled or failed shot can then be restored from
	 * lastPidUrl.
	 */
	private void showPhotoChooser() {
				if (tempPidUrl != null) {
					lastPidUrl = tempPidUrl;
				}
				
				//设定图片的路径
				imageUri = getImgUri(String.valueOf(System.currentTimeMillis()) + ".jpg");
				
				tempPidUrl = imageUri.toString();

			    // Choosing an item goes to ShotChoiceListener and cancelling goes to
			    // TempPidClickListener, while lastPidUrl still holds the previous picture.
			    new AlertDialog.Builder(activity)
			    .setTitle("截图")
			    .setItems(new String[] { "拍照", "相册" },
			      				new ShotChoiceListener(this))
			    .setNegativeButton("取消",
			      				new TempPidClickListener(this)).create()
			    .show();
			  }

	/**
	 * Accepts only a bitmap 160 pixels high, the crop size, and otherwise reverts to the previous
	 * picture in lastPidUrl and decodes that instead. If the file is missing, it falls back to
	 * the previous picture, or to the default drawable when that is "src=img". If that also fails,
	 * both paths are reset to "src=img".
	 */
	private Bitmap decodeUriAsBitmap(Uri uri) {
		Bitmap bitmap = null;
		try {

			bitmap = BitmapFactory.decodeStream(activity
					.getContentResolver().openInputStream(uri));
			if (bitmap == null || bitmap.getHeight() != 160) {
				tempPidUrl = lastPidUrl;
				imageUri = Uri.parse(lastPidUrl);
				bitmap = decodeUriAsBitmap(imageUri);
			}
		} catch (FileNotFoundException e) {
			try {
				whichModePic = 3;

				tempPidUrl = lastPidUrl;
				
				if (tempPidUrl.equals("src=img")) {
					bitmap = BitmapFactory.decodeResource(getResources(),
							R.drawable.sz_bbkp4_800_android_03);
				} else {
					imageUri = Uri.parse(tempPidUrl);
					bitmap = BitmapFactory.decodeStream(activity
							.getContentResolver().openInputStream(imageUri));
				}
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				tempPidUrl = "src=img";
				lastPidUrl = tempPidUrl;
				bitmap = BitmapFactory.decodeResource(getResources(),
						R.drawable.sz_bbkp4_800_android_03);
			}
		}
		return bitmap;
	}

	private void cropImageUri(Uri uri, int outputX, int outputY,
			int requestCode) {
		// The crop result is written back to the same uri through "output" and not returned in the
		// intent, so onResume reads it from the file. startActivity is used here, so whichModePic
		// 3 is how the result gets picked up.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		// Uses a 1:1 aspect, and the only call in this class passes 160 for both output sizes, so
		// the image is scaled to 160 by 160.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", outputX);
		intent.putExtra("outputY", outputY);
		intent.putExtra("scale", true);
		intent.putExtra("output", uri);
		intent.putExtra("return-data", false);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		intent.putExtra("noFaceDetection", true);

		whichModePic = 3;

		activity.startActivity(intent);
	}

	private void showDefaultKidDo(String niceName) {

		// Lists at most the first 8 recent entries for the nickname. A null list adds nothing, and
		// an empty one adds a single placeholder line. Entries with empty labels are skipped but
		// still count toward the 8, so if 2 of the first 8 are blank, only 6 lines appear.
		RecentlyUseStore recentStore = new RecentlyUseStore(context);
		recentStore.loadByNickname(niceName);
		
		List recentApps = recentStore.getRecentApps();

		if (recentApps != null) {
			int count = recentApps.size();
			if (count > 8) {
				count = 8;
			} else if (count == 0) {
				TextView text = new TextView(activity);
				text.setTextColor(Color.BLACK);
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
				text.setText("\r\n\t"+niceName+"\t还没有任何使用记录欧!^v^");
				mKidDoLinear.addView(text);
				return;
			}
			if (recentApps == null || count == 0) {
				return;
			}
			for (int n = 0; n < count; n++) {
				RecentUseEntry entry = (RecentUseEntry) recentApps.get(n);
				String label = entry.label;//比如：看电影
				
				if (TextUtils.isEmpty(label)) {
					continue;
				}
				
				TextView text = new TextView(activity);
				text.setTextColor(Color.BLACK);
				text.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
				text.setText("\t" + niceName + "\t使用了   \" "+label+"\"");
				mKidDoLinear.addView(text);
			}
		}
	}
	
	public void updateBabyInforToServer(Context context) {
		
		// Runs LoadKidsTask with no parameters. The context argument goes to the task, not to the
		// fragment's field.
		LoadKidsTask task = new LoadKidsTask(this, context);

		task.execute(new Void[0]);
	}
	
	/**
	 * 获取图片路径
	 */
	private Uri getImgUri(String fileName) {
		// Creates the image directory if needed and returns a file URI inside it; the file itself
		// is not created here.
		File file = new File(VelteLixUtils.imageDir);
		if (!file.exists()) {
			file.mkdirs();
		}
		File imgFile = new File(VelteLixUtils.imageDir + "/" + fileName);
		return Uri.fromFile(imgFile);
	}

	/**
	 * Returns true only when input is valid; repeatPass is the repeated password. Checks run in order:
	 * empty mail, empty passwords, mismatch, mail format. Only the first failure is toasted.
	 */
	final boolean isRegisterValid(String repeatPass) {
		if (!TextUtils.isEmpty(mail)) {
			if (TextUtils.isEmpty(password) && TextUtils.isEmpty(repeatPass)) {
				showToast(R.string.infor_password_not_null);
			} else {
				if (!repeatPass.equals(password)) {
					showToast(R.string.password_not_same);
				} else if (VelteLixUtils.isValidEmail(mail)) {
					return true;
				} else {
					showToast(R.string.email_error);
				}
			}
		} else {
			showToast(R.string.infor_mail_not_null);
		}
		return false;
	}

	final boolean isLoginValid() {
		// The mail and password fields must be set before this call. Checks run in this order:
		// empty mail, empty password, mail format, and only the first failure is toasted.
		if (!TextUtils.isEmpty(mail)) {
			if (!TextUtils.isEmpty(password)) {
				if (VelteLixUtils.isValidEmail(mail)) {
					return true;
				} else {
					showToast(R.string.email_error);
				}
			} else {
				showToast(R.string.infor_password_not_null);
			}
		} else {
			showToast(R.string.infor_mail_not_null);
		}
		return false;
	}
	
	/**
	 * 全局提示
	 */
	void showToast(int resId) {
		Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
	}
	void showToast(String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
	private void showLoginName() {
		
		// Modes 1, 2 and 3 take the name from a_2.c, a_2.e and the first entry of a_2.h, the same
		// sources setLoginState uses. Mode 0, any other value or a null name shows the default
		// text.
		int loginMode = com.b.a.a.b.a_2.j(activity);
		
		String niceName = null;
		if (loginMode == 1) {
			niceName = com.b.a.a.b.a_2.c(activity);
		} else if (loginMode == 2) {
			niceName = com.b.a.a.b.a_2.e(activity);
		} else if (loginMode == 3) {
			niceName = com.b.a.a.b.a_2.h(activity)[0];
		}

		if (niceName == null) {
			mLoginNameText.setText(R.string.user_name_show_text);
		} else {
			mLoginNameText.setText(niceName);
		}
	}
	private void showRegisterDialog() {
		// A stored login mode blocks registration and shows a toast instead.
		if (whichLoginMode != 0) {
			showToast(R.string.has_login);
		} else {
			mRegisterDialog.show();
		}

	}
	
	
	/**
	 * Compares each radio label, parsed as an integer, with the stored time limit; labels must be
	 * plain digits. All four are cleared first, and one is checked only when hasPlayTimeLimit holds.
	 */
	final void showLongTime() {
		// The limit is re-read on each call. A stored value that matches no label leaves all four
		// buttons unchecked.
		longTime = com.b.a.a.b.a_2.l(context);
		
		mThirtyRadio.setChecked(false);
		mFortyRadio.setChecked(false);
		mSixtyRadio.setChecked(false);
		mNinetyRadio.setChecked(false);

		if (VelteLixUtils.hasPlayTimeLimit(context)) {
			if (Integer.valueOf(mThirtyRadio.getText().toString())
					.intValue() == longTime) {
				mThirtyRadio.setChecked(true);
			} else if (Integer.valueOf(mFortyRadio.getText().toString())
					.intValue() == longTime) {
				mFortyRadio.setChecked(true);
			}else if (Integer.valueOf(mSixtyRadio.getText().toString())
					.intValue() == longTime) {
				mSixtyRadio.setChecked(true);
			}else if (Integer.valueOf(mNinetyRadio.getText().toString())
					.intValue() == longTime) {
				mNinetyRadio.setChecked(true);
			} 
		}
	}

	/**
	 * When the dialog is missing, loadObject also runs and creates a new LoginDialog and
	 * RegisterDialog itself. The returned dialog is therefore the one from loadObject, which reads
	 * the context field that onCreateView sets.
	 */
	public LoginDialog getLoginDialg(Activity activity) {
		if (this.mLoginDialog == null) {
			mLoginDialog = new LoginDialog(this, activity,
					R.style.show_dialog);
			loadObject(activity);
		}
		return this.mLoginDialog;
	}
	
	public RegisterDialog getRegisterDialog(Activity activity) {
		// Works like getLoginDialg: loadObject replaces both dialogs, so the returned
		// RegisterDialog is the one it made.
		if (this.mRegisterDialog == null) {
			mRegisterDialog = new RegisterDialog(this, activity,
					R.style.show_dialog);
			loadObject(activity);
		}
		return mRegisterDialog;
	}
}
