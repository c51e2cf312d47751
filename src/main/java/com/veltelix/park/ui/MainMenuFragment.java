/*
 * Left-hand menu whose checked radio button decides which fragment fills rightView. The buttons
 * are kept in static fields so the static goto methods can check one from elsewhere, which fires
 * onCheckedChanged. Those methods need onCreateView to have run with a container first. The static
 * fields mFromPage, mCatalogId, mAge and mTitle are set outside this class. They let the park
 * button open one particular ParkItemFragment once, instead of MamaParkFragment.
 */
package com.veltelix.park.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.veltelix.park.R;
import com.veltelix.park.util.VelteLixUtils;

public class MainMenuFragment extends Fragment implements
    RadioGroup.OnCheckedChangeListener
{
  private RadioGroup mRadioGroup;
  public static RadioButton mKidBtn;
  private static RadioButton mSettingBtn;
  private static RadioButton mStoreBtn;
  static RadioButton mParkBtn;

  private static GoodsDetailDialogFragment goodsDetailDialog;

  public MainMenuFragment()
  {
  }

  static String mFromPage;
  static String mTitle;
  static int mCatalogId;
  static int mAge;

  private static boolean fromOtherPage = false;
  private static boolean bFromStoreDetail = false;
  String recommPrompt;
  String picUrl;
  int goodId;
  String title;
  double price;
  int love;

  int catalogId;

  /**
   * Checking a button that is already checked fires no change, so no fragment is replaced.
   */
  public static void gotoMamaPark()
  {
    mParkBtn.setChecked(true);
  }

  public static void gotoStorePark()
  {
    mStoreBtn.setChecked(true);
  }

  public static void gotoSettingPark()
  {
    mSettingBtn.setChecked(true);
  }

  /**
   * The flag is set before the check so the settings case passes fromOtherPage as true. That case clears
   * it again, so only this visit counts as coming from another page.
   */
  public static void gotoSettingParkForLogin()
  {
    fromOtherPage = true;
    mSettingBtn.setChecked(true);

  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onCheckedChanged(RadioGroup group, int checkedId)
  {
    // One transaction is begun for every case and committed after the switch, even in cases that
    // add nothing to it.
    android.support.v4.app.FragmentTransaction fragmentTransaction = getFragmentManager()
        .beginTransaction();
    System.gc();
    Context context = getActivity().getApplicationContext();
    switch (checkedId)
    {
    case R.id.mama_park_button:
      VelteLixUtils.putPrefString(context, "to_mama_park", "");
      // The stored page request is cleared and mFromPage consumed, so only the first check after a
      // request opens the park item fragment.
      if (!TextUtils.isEmpty(mFromPage)
          && mFromPage.equals("to_mama_park"))
      {
        mFromPage = "";
        int screen_width = context.getResources().getDimensionPixelSize(
            R.dimen.width);
        // The height is the smaller of the screen height and the height dimension: a screen of 720
        // with a dimension of 600 gives 600.
        int screen_height = BaseActivity.screenHeight < context
            .getResources().getDimensionPixelSize(R.dimen.height) ? BaseActivity.screenHeight
            : context.getResources().getDimensionPixelSize(R.dimen.height);
        ParkItemFragment parkItemFragment = ParkItemFragment.newInstance(
            mCatalogId, mAge, mTitle);
        parkItemFragment.setScreenValue(screen_width, screen_height);
        fragmentTransaction.replace(R.id.rightView, parkItemFragment);
      } else
      {
        MamaParkFragment mamaParkFragment = new MamaParkFragment(getActivity()
            .getApplicationContext());
        mamaParkFragment.setScreenValue(BaseActivity.screenWidth,
            BaseActivity.screenHeight);

        fragmentTransaction.replace(R.id.rightView, mamaParkFragment);
        VelteLixUtils.putPrefString(context, "from_which_page", "mama_page");
      }
      break;
    case R.id.settings_button:
      SetBottomFramgment setBottomFragment = SetBottomFramgment
          .newInstance(getActivity(), SetBottomFramgment.IS_SETTING_HOME);
      Bundle bundle = new Bundle();
      // whichView matches the value given to newInstance.
      bundle.putBoolean("fromOtherPage", fromOtherPage);
      fromOtherPage = false;
      bundle.putInt("whichView", SetBottomFramgment.IS_SETTING_HOME);
      setBottomFragment.setArguments(bundle);

      fragmentTransaction
          .replace(R.id.rightView, setBottomFragment);
      VelteLixUtils.putPrefString(context, "from_which_page", "settings_page");
      break;
    case R.id.change_button:
      // Switches activity instead of fragment: WelcomeActivity starts with the from_kid_park extra
      // and this activity finishes, leaving the transaction empty.
      Intent intent = new Intent(getActivity(), WelcomeActivity.class);
      intent.putExtra("from_kid_park", "from_kid_park");
      startActivity(intent);
      getActivity().finish();
      break;
    case R.id.store_park_button:
      StoreFragment storeFragment = new StoreFragment();

      fragmentTransaction
          .replace(R.id.rightView, storeFragment);
      // Only the store page is added to the back stack, so back from it returns to the previous
      // right-hand page.
      fragmentTransaction.addToBackStack(null);
      VelteLixUtils.putPrefString(context, "from_which_page", "store_page");
      break;
    default:
      break;
    }
    fragmentTransaction.commit();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }

  @Override
  public Animation onCreateAnimation(int transit, boolean enter, int nextAnim)
  {
    return super.onCreateAnimation(transit, enter, nextAnim);

  }

  @Override
  public View onCreateView(LayoutInflater inflater,
      ViewGroup container, Bundle savedInstanceState)
  {
    View view;
    // With no container no view is built, and the static buttons keep their earlier values.
    if (container == null)
      view = null;
    else
    {
      view = inflater.inflate(R.layout.desktop_left,
          container, false);
      mParkBtn = (RadioButton) view.findViewById(R.id.mama_park_button);
      mStoreBtn = (RadioButton) view.findViewById(R.id.store_park_button);
      mSettingBtn = (RadioButton) view.findViewById(R.id.settings_button);
      this.mRadioGroup = ((RadioGroup) view.findViewById(R.id.main_radio));
      this.mRadioGroup.setOnCheckedChangeListener(this);
    }
    return view;

  }

  @Override
  public void onLowMemory()
  {
    super.onLowMemory();
    System.gc();
  }

}
