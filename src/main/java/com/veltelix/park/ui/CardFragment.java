/*
 * Shows the cards of one lesson, loaded from mFilePath, as a single-row grid that can switch
 * between all cards and favorites only. getInstance packs the lesson id, path and title into the
 * arguments. onCreateView reads them, binds the widgets and, when external storage is mounted,
 * builds both maps through getImgList and sets the adapter. The favorites button rebuilds the
 * maps, flips isCardImgShowAll, hands the matching map to the adapter and resizes the grid. A
 * click opens CardItemFragment for the card at that position. Both maps use Integer keys 0 to
 * size-1.
 */
package com.veltelix.park.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltelix.park.R;
import com.veltelix.park.data.CardFavorites;
import com.veltelix.park.util.VelteLixUtils;
import com.veltelix.park.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CardFragment extends Fragment implements View.OnClickListener,
    AdapterView.OnItemClickListener
{

  private Context mContext;
  private Button mBtnFavorites;
  private GridView mGridView;
  private CardAdapter mCardAdapter;
  private Map mCardMap, mFavoritesCardMap;
  private int mLessonId;
  private String mFilePath = "";
  private String mTitle = "";
  // 当前显示全部卡片还是收藏的卡片
  private boolean isCardImgShowAll = true;
  private static final String TAG = "CardFragment";

  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    super.onActivityCreated(savedInstanceState);
  }

  @Override
  public void onAttach(Activity activity)
  {
    super.onAttach(activity);
    mContext = activity;
  }

  private void bindWidgets(View view)
  {
    TextView title = (TextView) view.findViewById(R.id.card_txt_title);
    title.setText(mTitle);

    Button btnBack = (Button) view.findViewById(R.id.card_btn_back);
    mBtnFavorites = (Button) view.findViewById(R.id.card_btn_all);
    btnBack.setOnClickListener(this);
    mBtnFavorites.setOnClickListener(this);
    mGridView = (GridView) view.findViewById(R.id.card_gridview);
    mGridView.setOnItemClickListener(this);
  }

  @Override
  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.card_btn_back:
      getActivity().finish();
      break;
    case R.id.card_btn_all:
      // Without storage loadResources set no adapter, so there is nothing to switch.
      if (mCardAdapter == null)
      {
        break;
      }
      // 重新取大小
      getImgList();
      // getImgList above has just rebuilt mCardMap as the full list, undoing the favorites
      // branch's earlier assignment of the favorites map to it, so switching back shows every
      // card.
      isCardImgShowAll = !isCardImgShowAll;
      int width_image = (int) getResources().getDimension(
          R.dimen.card_item_width);
      int width_gap = 0;
      if (!isCardImgShowAll)
      {
        width_gap = (int) getResources().getDimension(
            R.dimen.card_gridview_favorite_horizontalSpacing);
        mBtnFavorites.setBackgroundResource(R.drawable.card_fragment_favorites_btn);
        // mCardMap now points at the favorites map, so the column count below and recycle work on
        // the favorites.
        mCardMap = mFavoritesCardMap;
        mCardAdapter.setCards(mFavoritesCardMap);
      } else
      {
        width_gap = (int) getResources().getDimension(
            R.dimen.card_gridview_horizontalSpacing);
        mBtnFavorites.setBackgroundResource(R.drawable.card_btn_all);
        mCardAdapter.setCards(mCardMap);
      }
      ViewGroup.LayoutParams params = mGridView.getLayoutParams();
      int visibleImageCount = (mCardMap == null) ? 0 : mCardMap.size();
      
      
      // One row holds every card, so the width is the card count times the item width plus gaps;
      // with item 100 and gap 10, one card gives 100, two give 210, three give 330 and none give
      // 0.
      if(visibleImageCount == 1){
         params.width = (width_image) * visibleImageCount;
      }else if(visibleImageCount == 2){
         params.width = width_gap + (width_image) * visibleImageCount;
      }else{
         params.width = (width_gap + width_image) * visibleImageCount;
      }
      params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      mGridView.setLayoutParams(params);
      // One column per card keeps every card on a single row.
      mGridView.setNumColumns(visibleImageCount);
      mCardAdapter.notifyDataSetChanged();
      Animation animation = AnimationUtils.loadAnimation(mContext,
          R.anim.card_img_all_in_anim);
      mGridView.startAnimation(animation);
      break;
    default:
      break;
    }
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState)
  {
    View view = inflater.inflate(R.layout.card_fragment_layout_main, container,
        false);

    Bundle args = getArguments();
    // getArguments must be non-null, so the fragment has to be made through getInstance; a missing
    // lesson_id becomes 0.
    mLessonId = args.getInt("lesson_id", 0);
    mFilePath = args.getString("path");
    mTitle = args.getString("title");
    // bindWidgets runs first because loadResources sizes and fills mGridView.
    bindWidgets(view);
    loadResources();

    return view;
  }

  private void loadResources()
  {
    // Without mounted external storage no adapter is set and the grid stays empty.
    if (isSDCardHas())
    {
      getImgList();
      mCardAdapter = new CardAdapter(mContext, mCardMap);
      ViewGroup.LayoutParams params = mGridView.getLayoutParams();
      int visibleImageCount = (mCardMap == null) ? 0 : mCardMap.size();
      int width_image = (int) getResources().getDimension(
          R.dimen.card_img_width);
      int width_gap = (int) getResources().getDimension(
          R.dimen.card_gridview_horizontalSpacing);
      // Here every card gets a gap, unlike the sizing in onClick, and the item width comes from
      // card_img_width rather than card_item_width.
      params.width = (width_image + width_gap) * visibleImageCount;
      params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
      Log.d("debug", "params.width1: " + params.width);
      mGridView.setLayoutParams(params);
      mGridView.setNumColumns(visibleImageCount);
      mGridView.setAdapter(mCardAdapter);
    }
  }

  private void getImgList()
  {
    // Both maps are rebuilt on every call; the loader's map is read with keys 0 to size-1.
    CardDataLoader cardDataLoader = new CardDataLoader(mContext, mFilePath);
    mCardMap = cardDataLoader.getCards();

    CardFavorites cardFavorites = new CardFavorites(mContext);
    cardFavorites.loadIndexes(mLessonId);
    mFavoritesCardMap = new HashMap();

    // These are the stored favorite card ids for this lesson; null leaves the favorites map empty.
    int[] favorites = cardFavorites.getIndexes();

    if (favorites != null)
    {
      int favoriteCount = favorites.length;
      int cardCount = (mCardMap == null) ? 0 : mCardMap.size();

      for (int i = 0; i < favoriteCount; i++)
      {
        // Each stored id is checked against every card, so the cost is favorites times cards. A
        // matching CardItem is flagged, and the same object sits in both maps, so its icon shows
        // in either mode.
        for (int j = 0; j < cardCount; j++)
        {
          CardItem card = (CardItem) mCardMap.get(j);
          if (favorites[i] == card.getCardId())
          {
            card.setFavorite(1);
            // Keyed by the next free key, so the keys stay 0..size-1 even when a stored id
            // matches no card.
            mFavoritesCardMap.put(mFavoritesCardMap.size(), card);
          }
        }
      }
    }
    // 对收藏列表进行排序
    if (!mFavoritesCardMap.isEmpty())
    {
      // Values are copied out by key, sorted by ascending card id and written back under the same
      // keys; stored ids 7 then 3 give key 0 to card 3 and key 1 to card 7.
      List list = new ArrayList();
      int size = mFavoritesCardMap.size();
      for (int i = 0; i < size; i++)
      {
        list.add(mFavoritesCardMap.get(i));
      }
      Collections.sort(list, new CardIdComparator(this));
      for (int i = 0; i < size; i++)
      {
        CardItem card = (CardItem) list.get(i);
        mFavoritesCardMap.put(i, card);
      }
    }
  }

  /**
   * Packs the three values under the keys onCreateView reads, so they travel with the fragment's
   * arguments.
   */
  public static CardFragment getInstance(int lessonId, String filePath,
      String title)
  {
    CardFragment cardFragment = new CardFragment();
    Bundle args = new Bundle();
    args.putInt("lesson_id", lessonId);
    args.putString("path", filePath);
    args.putString("title", title);
    cardFragment.setArguments(args);

    return cardFragment;
  }

  @Override
  public void onDestroyView()
  {
    super.onDestroyView();
    // Once the view is gone the maps are cleared; an exception while releasing views is printed
    // and swallowed.
    recycle();
  }

  @Override
  public void onItemClick(AdapterView parent, View view, int position, long id)
  {
    CardItem card = null;
    int cardId = 0;

    Logger.log(TAG, "onItemClick position: " + position);

    // Picks the map the grid is currently showing, so the clicked position maps to the right card.
    if (isCardImgShowAll)
    {
      card = (CardItem) mCardMap.get(position);
    } else
    {
      card = (CardItem) mFavoritesCardMap.get(position);
    }
    cardId = card.getCardId();
    CardItemFragment cardItemFragment = CardItemFragment.getInstance(mLessonId,
        mFilePath, cardId);
    android.support.v4.app.FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
    fragmentTransaction.replace(R.id.card_activity_layout, cardItemFragment);
    // Back returns from the card detail to this grid.
    fragmentTransaction.addToBackStack(null);
    fragmentTransaction.commit();
  }

  private void recycle()
  {
    try
    {
      VelteLixUtils.releaseView(mGridView);
      VelteLixUtils.releaseView(mBtnFavorites);
      if (mCardMap != null)
      {
        mCardMap.clear();
        mCardMap = null;
      }
      if (mFavoritesCardMap != null)
      {
        mFavoritesCardMap.clear();
        mFavoritesCardMap = null;
      }
    } catch (Exception ex)
    {
      ex.printStackTrace();
    }
  }

  // 状态改为全部
  @Override
  public void onResume()
  {
    super.onResume();
    isCardImgShowAll = true;

  }

  private boolean isSDCardHas()
  {
    // Only the mounted state passes; any other state shows a toast and returns false.
    boolean mounted = Environment.getExternalStorageState().equals(
        Environment.MEDIA_MOUNTED);
    if (!mounted)
    {
      Toast.makeText(mContext, R.string.not_found_sd, Toast.LENGTH_SHORT)
          .show();
    }
    Logger.log(TAG, "flag==" + mounted);
    return mounted;
  }
}
