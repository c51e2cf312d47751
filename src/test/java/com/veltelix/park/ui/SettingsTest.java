/*
 * Runs SetBottomFramgment, the settings tab, through its pages against the BackendServer started
 * in setUp. The tests check what the fragment writes to preferences, to the local database and to
 * the backend's records. open puts a fresh R.id.rightView container into a plain FragmentActivity
 * and adds the fragment for a page number; the tests use 0 for account, 1 for system control, 3
 * for feedback and 4 for kids. click, type, toast, s, userName and mode are short forms over
 * f.frame, the latest toast, string resources and a_2.j. Steps that reach the backend finish
 * later, so tests wait with waitFor; plain UI steps only need idle, which runs the main looper's
 * due tasks.
 */
package com.veltelix.park.ui;

import static com.veltelix.park.TestSupport.waitFor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.b.a.a.b.a_2;
import com.veltelix.park.R;
import com.veltelix.park.TestSupport;
import com.veltelix.park.data.Kid;
import com.veltelix.park.data.ParkDatabaseHelper;
import com.veltelix.park.data.RecentlyUseStore;
import com.veltelix.park.parser.UserParser;
import com.veltelix.park.util.Md5Utils;
import com.veltelix.park.util.VelteLixUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** The settings tab (SetBottomFramgment) in the container MainMenuFragment puts it in, against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	ActivityController<FragmentActivity> controller;
	FragmentActivity activity;
	SetBottomFramgment f;
	/**
	 * System.nanoTime gives each test instance its own account, so a registration never meets a
	 * user left by an earlier test or run.
	 */
	String mail = "u" + System.nanoTime() + "@example.com";

	@Before
	public void setUp() throws Exception {
		TestSupport.startWithBackend();
		// setup() resumes the activity; the controller is kept so the kids test can pause and
		// resume it after writing a photo.
		controller = Robolectric.buildActivity(FragmentActivity.class).setup();
		activity = controller.get();
	}

	void open(int which) {
		FrameLayout container = new FrameLayout(activity);
		container.setId(R.id.rightView);
		// setContentView replaces whatever view the activity had with the new container.
		activity.setContentView(container);
		f = SetBottomFramgment.newInstance(activity, which);
		activity.getSupportFragmentManager().beginTransaction().add(R.id.rightView, f).commit();
		// executePendingTransactions makes f's views exist before open returns; idle then runs
		// anything the fragment posted while starting.
		activity.getSupportFragmentManager().executePendingTransactions();
		idle();
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	void click(int id) {
		// The lookup goes through f.frame, so it finds only views of f's current page; idle lets
		// the click's posted work run before the caller asserts.
		f.frame.findViewById(id).performClick();
		idle();
	}

	void type(int id, String text) {
		((EditText) f.frame.findViewById(id)).setText(text);
	}

	String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	String s(int id) {
		return activity.getString(id);
	}

	String userName() {
		return ((TextView) f.frame.findViewById(R.id.setting_user_name_text)).getText().toString();
	}

	int mode() {
		return a_2.j(activity);
	}

	@Test
	public void homeFromTheSettingsTabShowsRowsGoesUpAndToTheWelcomeScreen() throws Exception {
		VelteLixUtils.putPrefString(activity, "CURRENT_KID_NICK_NAME", "bobo");
		BaseActivity base = Robolectric.buildActivity(BaseActivity.class).setup().get();
		// Reaching the tab through the desktop menu checks the fragment in the container the
		// desktop gives it, not one built by open.
		base.findViewById(R.id.settings_button).performClick();
		idle();
		f = (SetBottomFramgment) base.getSupportFragmentManager().findFragmentById(R.id.rightView);
		assertEquals(s(R.string.settings), f.mTitleText.getText().toString());
		assertEquals(s(R.string.user_name_show_text), ((TextView) f.frame.findViewById(R.id.setting_is_longin_text)).getText().toString());
		assertEquals("1.0(9115)", ((TextView) f.frame.findViewById(R.id.settings_app_version_txt)).getText().toString());
		click(R.id.setting_system_control_rela);
		assertEquals(s(R.string.system_control_text), f.mTitleText.getText().toString());
		// Back on a sub-page returns to the settings list instead of leaving the tab.
		f.mBackImgBtn.performClick();
		assertEquals(s(R.string.settings), f.mTitleText.getText().toString());
		click(R.id.setting_change_btn_img);
		Intent next = shadowOf(base).getNextStartedActivity();
		assertEquals(WelcomeActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("from_kid_park", next.getStringExtra("from_kid_park"));
		assertTrue(base.isFinishing());
		// Back on the settings list itself leaves the tab, and the desktop pane shows
		// MamaParkFragment again.
		f.mBackImgBtn.performClick();
		idle();
		assertTrue(base.getSupportFragmentManager().findFragmentById(R.id.rightView) instanceof MamaParkFragment);
		// This test built its own BaseActivity, and the class has no @After, so the draining
		// happens here.
		TestSupport.drain();
	}

	@Test
	public void mailRegisterLogoutLoginAndForgottenPassword() throws Exception {
		open(0);
		click(R.id.setting_login_btn_img_login);
		assertEquals(s(R.string.infor_mail_not_null), toast());
		f.mRegisterRadioBtn.setChecked(true);
		// Each bad register form fails its own check, in order: first a malformed mail, then two
		// passwords that differ. Only the third attempt is expected to register.
		type(R.id.setting_mail_register_edit_text, "not-a-mail");
		type(R.id.setting_password_register_edit_text, "pw1");
		type(R.id.setting_repassword_register_edit_text, "pw1");
		click(R.id.setting_register_btn_img_register);
		assertEquals(s(R.string.email_error), toast());
		type(R.id.setting_mail_register_edit_text, mail);
		type(R.id.setting_password_register_edit_text, "pw1");
		type(R.id.setting_repassword_register_edit_text, "pw2");
		click(R.id.setting_register_btn_img_register);
		assertEquals(s(R.string.password_not_same), toast());
		type(R.id.setting_password_register_edit_text, "pw1");
		type(R.id.setting_repassword_register_edit_text, "pw1");
		click(R.id.setting_register_btn_img_register);
		// Registration completes asynchronously; every mail sign-in in this class ends with a_2.j
		// at 3.
		waitFor(() -> mode() == 3);
		assertEquals(mail, userName());
		assertEquals(View.VISIBLE, f.mLoginOutRela.getVisibility());
		final String key = a_2.d(activity);
		// The key from a_2.d is 32 characters long. It is kept so the test can show below that
		// logout also ends it on the server.
		assertEquals(32, key.length());

		click(R.id.setting_user_login_out_btn);
		// After logout, a_2.j reads 0 at once and the login rows show again, while a_2.d becomes
		// empty only later.
		assertEquals(0, mode());
		assertEquals(View.VISIBLE, f.mLoginRela.getVisibility());
		waitFor(() -> a_2.d(activity).isEmpty());
		UserParser check = new UserParser();
		// Uploading an empty baby list with the old key must give result 5 from UserParser, which
		// shows the key is no longer accepted.
		check.uploadBabyInfo(activity, "<babys></babys>", key);
		assertEquals(5, check.getResult());

		type(R.id.setting_mail_login_edit_text, mail);
		type(R.id.setting_password_login_edit_text, "pw1");
		click(R.id.setting_login_btn_img_login);
		waitFor(() -> mode() == 3);
		assertEquals(s(R.string.login_ok), toast());

		// Forgotten password starts WebViewActivity with an http url, but only after a background
		// step, hence the wait.
		click(R.id.setting_forget_password_text);
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertTrue(web.getStringExtra("url").startsWith("http"));
	}

	@Test
	public void qqAndSinaSignInThroughTheStandInsAndLogOut() throws Exception {
		open(0);
		click(R.id.setting_qq_register_img);
		// The QQ path ends with a_2.j at 1, a key stored, and a shown name that equals a_2.c and
		// starts with qq_.
		waitFor(() -> mode() == 1 && !a_2.d(activity).isEmpty());
		assertEquals(a_2.c(activity), userName());
		assertTrue(userName().startsWith("qq_"));
		assertTrue(f.mTencent.a());
		click(R.id.setting_user_login_out_btn);
		waitFor(() -> a_2.d(activity).isEmpty());
		assertFalse(f.mTencent.a());

		click(R.id.setting_sina_register_img);
		// The Sina path ends with a_2.j at 2 and a name that equals a_2.e and starts with weibo_.
		waitFor(() -> mode() == 2 && !a_2.d(activity).isEmpty());
		assertEquals(a_2.e(activity), userName());
		assertTrue(userName().startsWith("weibo_"));
		click(R.id.setting_user_login_out_btn);
		waitFor(() -> a_2.d(activity).isEmpty());
		assertEquals(0, mode());
		final String[] answer = new String[1];
		// After the Sina logout, a request built from a_2.a must end in the second callback, which
		// records refused, rather than in the response callback.
		new com.b.a.a.a.b(a_2.a(activity)).a(1, new com.b.a.a.c.h() {
			public void a(String response) {
				answer[0] = response;
			}

			public void a(com.b.a.a.l e) {
				answer[0] = "refused";
			}
		});
		assertEquals("refused", answer[0]);
	}

	@Test
	public void storeLoginDialogSwitchesToRegisterAndBack() throws Exception {
		f = SetBottomFramgment.newInstance(activity, 0);
		f.isInner = false;
		LoginDialog login = f.getLoginDialg(activity);
		login.show();
		idle();
		// The register link closes the login dialog and shows f.mRegisterDialog in its place.
		login.findViewById(R.id.register_btn_img_login).performClick();
		idle();
		assertFalse(login.isShowing());
		RegisterDialog register = f.mRegisterDialog;
		assertTrue(register.isShowing());
		((EditText) register.findViewById(R.id.mail_register_edit_text)).setText(mail);
		((EditText) register.findViewById(R.id.password_register_edit_text)).setText("pw1");
		((EditText) register.findViewById(R.id.repassword_register_edit_text)).setText("pw1");
		register.findViewById(R.id.register_btn_img_register).performClick();
		waitFor(() -> mode() == 3);
		assertFalse(register.isShowing());
		a_2.b(activity, 0);
		register.show();
		register.findViewById(R.id.login_btn_img_register).performClick();
		idle();
		assertTrue(f.mLoginDialog.isShowing());
		((EditText) login.findViewById(R.id.mail_login_edit_text)).setText(mail);
		((EditText) login.findViewById(R.id.password_login_edit_text)).setText("wrong");
		login.findViewById(R.id.login_btn_img_login).performClick();
		// A wrong password produces a toast starting with 登录失败:1004, and the login dialog stays
		// open for another try.
		waitFor(() -> toast().startsWith("登录失败:1004"));
		((EditText) login.findViewById(R.id.password_login_edit_text)).setText("pw1");
		login.findViewById(R.id.login_btn_img_login).performClick();
		waitFor(() -> mode() == 3 && !login.isShowing());
		login.show();
		// With isInner false, the dialog's QQ icon leaves mode() at 0 right after the click.
		login.findViewById(R.id.qq_login_img).performClick();
		assertEquals(0, mode());
	}

	EditText nameEdit() {
		return (EditText) f.frame.findViewById(R.id.setting_baby_name_edit);
	}

	/** Types a name as a user does: the touch marks the card changed. */
	void name(String text) {
		// Without this touch, a setText alone leaves the card unchanged. New cards below can use
		// plain setText and still save, but the rename needs name.
		nameEdit().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		nameEdit().setText(text);
	}

	ListView kidList() {
		return (ListView) f.frame.findViewById(R.id.setting_baby_show_listView);
	}

	void openKid(int position) {
		ListView list = kidList();
		// The list is measured and laid out at 480 by 800 so it has bounds; the click then carries
		// a row view the adapter builds for that position, with the position also used as the id.
		list.measure(0, 0);
		list.layout(0, 0, 480, 800);
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	String row(int position, int id) {
		ListView list = kidList();
		// A fresh row view comes from the adapter instead of a laid-out child, so reading a row
		// needs no layout pass.
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	@Test
	public void kidsWithAPhotoAreAddedMadeDefaultRenamedUploadedAndDeleted() throws Exception {
		// With invalid data refused, decoding an empty or missing file gives no bitmap; this is
		// what lets the empty crop below leave the photo unchanged.
		ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: no picture, no bitmap
		UserParser user = new UserParser();
		// The test registers through UserParser with the md5 of the password and passes the login
		// key to a_2.b, so the kids page opens signed in and its saves upload under mail.
		user.register(activity, mail, Md5Utils.md5String("pw1"));
		a_2.b(activity, user.getLoginKey());
		open(4);
		f.mAddBabyImg.performClick();
		idle();
		nameEdit().setText("豆豆");
		click(R.id.baby_birthday_text);
		DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// A birthday one year ahead is refused with the out_of_year toast, so the card keeps its
		// default date, which the list later shows as 今天.
		picker.updateDate(Calendar.getInstance().get(Calendar.YEAR) + 1, 0, 1);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(s(R.string.out_of_year), toast());
		File photo = pickPhoto();
		FileOutputStream out = new FileOutputStream(photo);
		// A real 160 by 160 JPEG is written at the path the crop writes to, as a pick followed by
		// a crop would leave it.
		Bitmap.createBitmap(160, 160, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		// Pausing and resuming lets the fragment take up the written file as the card's photo;
		// whichModePic is expected to be 0 afterwards.
		controller.pause().resume();
		assertEquals(0, f.whichModePic);
		click(R.id.curr_baby_pic); // a second change, cancelled, keeps the photo just taken
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(Uri.fromFile(photo).toString(), f.tempPidUrl);
		// Under the setting at the top of this test, an empty file decodes to nothing, so
		// tempPidUrl keeps the first photo's uri.
		new FileOutputStream(pickPhoto()).close(); // a crop that wrote no picture is skipped too
		controller.pause().resume();
		assertEquals(Uri.fromFile(photo).toString(), f.tempPidUrl);
		click(R.id.save_img_btn);
		// As the first kid, 豆豆 becomes the default that a_2.k returns, and its upload reaches
		// datas/baby_info later under this mail.
		assertEquals(1, kidList().getCount());
		assertEquals("豆豆", row(0, R.id.bady_name_text));
		assertEquals("今天", row(0, R.id.bady_birthday_text));
		assertEquals("豆豆", a_2.k(activity));
		waitFor(() -> hasUpload("豆豆"));

		// A new card is started and left without saving, so the list still holds one kid when it
		// is opened.
		f.mAddBabyImg.performClick();
		idle();
		f.mBackImgBtn.performClick();
		idle();
		openKid(0);
		// The only kid cannot be deleted.
		click(R.id.delete_select_baby_img);
		assertEquals(s(R.string.need_one_baby), toast());
		// Cancelling the picture dialog on an existing kid keeps its stored photo uri.
		click(R.id.show_camera_pic);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
		assertEquals(Uri.fromFile(photo).toString(), f.tempPidUrl);
		photo.delete();
		LessonItem lesson = new LessonItem();
		lesson.setCatalogId(3);
		lesson.setTitle("看电影");
		// The recent-use row is stored under the old name 豆豆. The assertion after the save shows
		// it listed under the new name 豆包, so the rename carries usage lines over.
		new RecentlyUseStore(activity).insertRecentUse("豆豆", lesson);
		name("豆包");
		click(R.id.save_img_btn);
		waitFor(() -> hasUpload("豆包"));
		Kid kid = new Kid(ParkDatabaseHelper.getInstance(activity));
		kid.loadAll();
		assertEquals(1, kid.getCount());
		// The rename updates the single Kid row instead of adding a second one.
		assertEquals("豆包", kid.getNames()[0]);
		LinearLayout lines = (LinearLayout) f.frame.findViewById(R.id.setting_baby_do_linear);
		assertTrue(((TextView) lines.getChildAt(0)).getText().toString().contains("豆包\t使用了"));

		f.mAddBabyImg.performClick();
		idle();
		nameEdit().setText("乐乐");
		// Ticking the default box makes the new kid current, so a_2.k is expected to return 乐乐 and
		// a_2.i to return 2.
		f.frame.findViewById(R.id.is_curr_default_baby_check).performClick();
		click(R.id.save_img_btn);
		assertEquals("乐乐", a_2.k(activity));
		assertEquals(2, a_2.i(activity));
		openKid(1);
		// With two kids, the delete asks for confirmation. Removing the current kid 乐乐 makes 豆包
		// current again.
		click(R.id.delete_select_baby_img);
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("豆包", a_2.k(activity));
		f.mAddBabyImg.performClick();
		idle();
		nameEdit().setText("宝宝2");
		click(R.id.save_img_btn);
		// The next new kid is found under id 2.
		assertEquals("宝宝2", kid.findById(2).getName());
	}

	/** Opens the card's picture chooser and picks from the album; returns the file the crop writes. */
	File pickPhoto() {
		click(R.id.curr_baby_pic);
		// Item 1 must start an ACTION_GET_CONTENT request whose output extra is f.imageUri. The
		// caller then writes that file itself, since no picker runs under the test.
		shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(1);
		Intent pick = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals(f.imageUri, pick.getParcelableExtra("output"));
		return new File(f.imageUri.getPath());
	}

	boolean hasUpload(String nickname) {
		// A match needs both the nickname and this test's account, so uploads made by other tests'
		// accounts never count.
		for (Map<String, String> r : BackendServer.records("datas/baby_info"))
			if (nickname.equals(r.get("nickname")) && mail.equals(r.get("user")))
				return true;
		return false;
	}

	@Test
	public void sinaSignInTakesAUidPastTheIntRange() throws Exception {
		open(0);
		f.isOnClickCancle = true; // as the Sina button sets it before the service answers
		Bundle answer = new Bundle();
		answer.putString("access_token", "2.5000000000." + Long.toString(System.currentTimeMillis(), 36));
		answer.putString("expires_in", "86400");
		// The uid 5000000000 is larger than Integer.MAX_VALUE (2147483647). The name
		// weibo_5000000000 shows it passed through without being narrowed to an int; the token's
		// base-36 time part makes each token differ.
		answer.putString("uid", "5000000000");
		// The listener's callback is called directly with the bundle the service answers with.
		new WeiboAuthListener(f).a(answer);
		waitFor(() -> mode() == 2 && !a_2.d(activity).isEmpty());
		assertEquals("weibo_5000000000", userName());
	}

	@Test
	public void systemControlStoresLimitLockAndWifi() {
		open(1);
		click(R.id.open_limit_img);
		// Turning the limit on stores 30. The 60 minute radio then stores 60, and turning the
		// limit off at the end stores 0.
		assertEquals(30, a_2.l(activity));
		click(R.id.sixty_min_radio);
		assertEquals(60, a_2.l(activity));
		click(R.id.open_pass_img);
		AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
		// The lock dialog's view is the EditText itself, and the password is stored as its md5 in
		// ParentControlPrefs.
		EditText pass = (EditText) shadowOf(ask).getView();
		pass.setText("1234");
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(Md5Utils.md5String("1234"), com.account.user.info.store.ParentControlPrefs.getLockPasswordMd5(activity));
		Intent back = new Intent(activity, WelcomeActivity.class).putExtra("from_kid_park", "from_kid_park");
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, back).setup().get();
		welcome.findViewById(R.id.mama).performClick();
		// When the mama button is pressed on a WelcomeActivity opened with from_kid_park, it asks
		// for the lock password. This dialog's view is a group whose second child holds the
		// password, and the right one starts BaseActivity.
		AlertDialog lock = (AlertDialog) ShadowDialog.getLatestDialog();
		((EditText) ((ViewGroup) shadowOf(lock).getView()).getChildAt(1)).setText("1234");
		lock.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(BaseActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		click(R.id.open_wifi_img);
		// The Wi-Fi toggle is read back through VelteLixUtils.isWifiOnly.
		assertTrue(VelteLixUtils.isWifiOnly(activity));
		f.mBackImgBtn.performClick();
		// Reopening the page must restore the lock toggle and the 60 minute choice from storage.
		click(R.id.setting_system_control_img);
		assertTrue(((android.widget.ToggleButton) f.frame.findViewById(R.id.open_pass_img)).isChecked());
		assertTrue(((android.widget.RadioButton) f.frame.findViewById(R.id.sixty_min_radio)).isChecked());
		click(R.id.open_limit_img);
		assertEquals(0, a_2.l(activity));
	}

	@Test
	public void feedbackIsCheckedSentAndStored() throws Exception {
		open(3);
		// An empty feedback is refused before the contact is looked at.
		click(R.id.submit);
		assertEquals(s(R.string.feedback_content_null), toast());
		type(R.id.feedback, "很好用");
		// Choosing email turns the hint into the generic hint followed by the email hint, and the
		// contact is then checked as a mail address, which abc fails.
		click(R.id.email);
		assertEquals(s(R.string.feedback_contact_hint) + s(R.string.feedback_contact_email),
				((EditText) f.frame.findViewById(R.id.contact)).getHint().toString());
		type(R.id.contact, "abc");
		click(R.id.submit);
		assertEquals(s(R.string.contart_error), toast());
		type(R.id.contact, "a@b.cn");
		click(R.id.submit);
		waitFor(() -> s(R.string.feedback_success).equals(toast()));
		List<Map<String, String>> got = BackendServer.records("client/feedback");
		// The stored text ends with the feedback, a blank line and the contact in brackets;
		// whatever comes before that is not checked.
		assertTrue(got.get(got.size() - 1).get("feedback").endsWith("很好用\n\n  [邮箱：a@b.cn]"));
	}

	@Test
	public void ageOfAKidUnderAMonthCountsOnlyItsDays() {
		Calendar c = Calendar.getInstance();
		int day = c.get(Calendar.DAY_OF_MONTH);
		String first = c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-1";
		// With a birthday on the 1st of this month, on day d the age is d - 1 days, for example
		// 14天 on the 15th; on the 1st itself the age is 今天.
		assertEquals(day == 1 ? "今天" : (day - 1) + "天", SetBottomFramgment.getAgeText(first));
	}
}
