/*
 * Loads a lesson's cards from a file path and keeps the pager, the strip and the sound in step
 * with the selected card. onCreateView first checks that external storage is mounted. It then
 * loads cards, flags stored favorites, builds one page per card, binds widgets and sizes the
 * strip, in that order. The helper classes read and write package-private fields here: the pager
 * adapter serves mListViews, the page listener sets mCurIndex and the counter, and the grid
 * adapter and favorite listener share viewHolder and cardInfo. onDestroyView resets the single
 * MediaPlayer and onDestroy releases it.
 */
package com.veltelix.park.ui;

import android.app.Activity;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltelix.park.R;
import com.veltelix.park.data.CardFavorites;
import com.veltelix.park.util.VelteLixUtils;
import com.veltelix.park.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Shows one lesson's cards as pager pages, with a bottom thumbnail strip and per-card audio. Each
 * card's audio and image come from its sound and image paths.
 */
public class CardItemFragment extends Fragment implements View.OnClickListener,AdapterView.OnItemClickListener{
    
    private static final String TAG = "CardItemFragment";
    private ViewPager mViewPager;
    
    private MediaPlayer mMediaPlayer;
    private String mFilePath = "";
    /**
     * This is true only when the latest setAnima call is showing the strip. TopButtonUpdater reads
     * it to choose the top button's drawable.
     */
    boolean isTop;
    /**
     * Holds one prebuilt page per card, in card index order. CardPagerAdapter serves pages
     * straight from this list.
     */
    List mListViews;
    
    private Button mBtnBack;
    
    private GridView mGridView;
    Button mBtnTop;
    
    View mHorizontalScrollView;
    
    /**
     * Cards are looked up by index 0 to size-1, the same index used for pager pages and strip
     * cells. The helper classes read this map directly.
     */
    Map mCardMap;
    
    /**
     * Every assignment points this at the same map object as mCardMap.
     */
    private Map mBottomCardMap;
    
    Context mContext;
    
    private int mIndex;
    /**
     * This is the page last reported by CardPageChangeListener, and it stays 0 until a page is
     * reported. The audio button plays this card.
     */
    int mCurIndex;
    int mLessonId;
    
    /**
     * viewHolder is a scratch field written by CardGridAdapter on each render. No page owns it.
     */
    CardPageViewHolder viewHolder = null;
    /**
     * Holds the total shown in the counter. getImgList refreshes it on each load.
     */
    int mTotalImgSize;
    TextView mTextViewIndex;
    CardItem cardInfo;
    private CardAdapter mCardAdapter;
    
    /**
     * Created in onAttach. FavoriteClickListener stores favorite toggles through it.
     */
    CardFavorites mCardFavorites;
    
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment. It is
     * used only to delay TopButtonUpdater.
     */
    private Handler handler = new CardItemHandler(this);
    
    /**
     * Makes this fragment the click handler for the back, top and audio buttons, the root layout
     * and the strip's items.
     */
    private void bindWidgets(View view){
        mBtnBack = (Button) view.findViewById(R.id.card_item_btn_back);
        mBtnBack.setOnClickListener(this);
        mBtnTop = (Button) view.findViewById(R.id.card_item_fragment_img_top);
        mBtnTop.setOnClickListener(this);
        mGridView = (GridView) view.findViewById(R.id.card_item_fragment_bottom_gridview);
        mGridView.setOnItemClickListener(this);
        mHorizontalScrollView = view.findViewById(R.id.card_item_fragment_HorizontalScrollView);
        Button btnAudio = (Button) view.findViewById(R.id.card_img_gridview_item_audio);
        btnAudio.setOnClickListener(this);
        mTextViewIndex = (TextView) view.findViewById(R.id.card_item_txt_index);
        RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.card_item_fragment_layout);
        layout.setOnClickListener(this);
        mViewPager = (ViewPager) view.findViewById(R.id.card_item_fragment_viewpager);
        
        mViewPager.setAdapter(new CardPagerAdapter(this));
        // The listener is attached before setCurrentItem, so moving to a start page other than 0
        // can report it. mListViews must already exist because the pager adapter counts pages from
        // it.
        mViewPager.setOnPageChangeListener(new CardPageChangeListener(this));
        mViewPager.setCurrentItem(mIndex);
    }
    
    /**
     * Replaces mCardMap with a fresh load, then updates the total and re-applies stored favorites.
     * Holders of the old map, such as mBottomCardMap and the strip adapter, have to be repointed
     * by the caller.
     */
    private void getImgList(){
        CardDataLoader dataLoader = new CardDataLoader(mContext,mFilePath);
        mCardMap = dataLoader.getCards();
        mTotalImgSize = mCardMap.size();
        setFavorites();
    }
    
    /**
     * Finds a card id's page index by a linear scan, returning 0 when there is no match or no
     * cards. For example, ids 10, 20, 30 with id 20 give 1, and id 99 gives 0.
     */
    private int getIndex(int id) {
        int index = 0;
        int record_count = mCardMap == null ? 0 : mCardMap.size();
        for (int i = 0; i < record_count; i++) {
            CardItem card = (CardItem)mCardMap.get(i);
            if (id == card.getCardId()) {
                index = i;
                break;
            }
        }
        return index;
    }
    
    /**
     * The "index" argument carries a card id. onCreateView converts it to a page index through
     * getIndex.
     */
    public static CardItemFragment getInstance(int lessonId ,String filePath,int cardId){
        CardItemFragment cardItemFragment = new CardItemFragment();
        Bundle args = new Bundle();
        args.putInt("lesson_id", lessonId);
        args.putString("path", filePath);
        args.putInt("index", cardId);
        cardItemFragment.setArguments(args);
        return cardItemFragment;
    }
    

    /**
     * Builds the pager page for card index position: a one-column GridView whose CardGridAdapter
     * draws that single card.
     */
    private View getView(int position){
        GridView view = new GridView(mContext);
        view.setNumColumns(1);
        view.setHorizontalSpacing(10);
        view.setSelector(R.color.card_gridview_cache_hint);
        view.setCacheColorHint(R.color.card_gridview_cache_hint);
        view.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        view.setAdapter(new CardGridAdapter(this,position));
        return view;
    }
    
    private void loadBottomList(){
        mCardAdapter = new CardAdapter(mContext,mBottomCardMap);
        // Puts all cards in one row: the width is count × (spacing + card width) and the column
        // count equals the card count. For example, 5 cards with 10 px spacing and 100 px cards
        // give 550 px and 5 columns; a missing map gives 0 for both.
        int itemWidth = ((int)this.getResources().getDimension(R.dimen.card_item_frgment_bottom_gridview_horizontalSpacing) + (int)this.getResources().getDimension(R.dimen.card_img_width));
        ViewGroup.LayoutParams lp = mGridView.getLayoutParams();
        lp.width = (mBottomCardMap == null ? 0 : mBottomCardMap.size())*itemWidth;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        mGridView.setLayoutParams(lp);
        mGridView.setNumColumns((mBottomCardMap == null ? 0 : mBottomCardMap.size()));
        mGridView.setAdapter(mCardAdapter);
    }
    
    private void loadViews(){
        int size = mCardMap.size();
        mListViews = new ArrayList();
        // Every page is built up front, so the page count and order match mCardMap.
        for(int i=0;i<size;i++){
            View view = getView(i);
            mListViews.add(view);
        }
    }
    
    /**
     * When storage is not mounted it shows a toast and returns false. onCreateView then skips all
     * loading and binding, so the layout appears with no data and no listeners.
     */
    private boolean isSDCardHas(){
        boolean mounted = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if(!mounted){     
            Toast.makeText(mContext, R.string.not_found_sd, Toast.LENGTH_SHORT).show();
        }
        Logger.log(TAG,"flag=="+mounted);
        return mounted;
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Set here, before onCreateView, because loading, toasts and every adapter need this
        // context.
        mContext = activity;
        mCardFavorites = new CardFavorites(mContext);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.card_item_btn_back:
            getFragmentManager().popBackStack();
            break;
        // Tapping the background only ever hides the strip, never shows it.
        case R.id.card_item_fragment_layout:
            if(mHorizontalScrollView.getVisibility() == View.VISIBLE){
                setAnima(true);
            }
            break;
        case R.id.card_item_fragment_img_top:
            // Reloads cards and stored favorites, points the strip at the new map, then toggles
            // the strip. Pages already built keep their views but read the new map when they
            // render.
            getImgList();
            mBottomCardMap = mCardMap;
            mCardAdapter.setCards(mBottomCardMap);
            mCardAdapter.notifyDataSetChanged();
            setAnima(false);
            break;
        case R.id.card_img_gridview_item_audio:
            // Plays the sound for the page last reported by the page listener.
            CardItem card = (CardItem)mCardMap.get(mCurIndex);
            String file = card.getSoundPath();
            playAudio(file);
            break;

        default:
            break;
        }
    }
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One player serves every card; playAudio resets it before each file, recycle stops it and
        // onDestroy releases it.
        mMediaPlayer = new MediaPlayer();
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        mLessonId = bundle.getInt("lesson_id",0);
        mFilePath = bundle.getString("path");
        int cardId = bundle.getInt("index");
        View view = inflater.inflate(R.layout.card_item_fragment_layout_main, container, false);
        // Order matters here. Cards must load before getIndex and loadViews. Pages must exist
        // before bindWidgets sets the pager adapter. bindWidgets must run before loadBottomList,
        // which sizes mGridView.
        if(isSDCardHas()){
            getImgList();
            mIndex = getIndex(cardId);
            mBottomCardMap = mCardMap;
            loadViews();
            bindWidgets(view);
            loadBottomList();
            // For any other page the pager's page-change listener plays the audio.
            if (mIndex == 0) {
                CardItem card = (CardItem)mCardMap.get(mIndex);
                String file = card.getSoundPath();
                playAudio(file);
                // For example, the first of five cards shows "1 / 5".
                mTextViewIndex.setText((mIndex+1)+" / "+mTotalImgSize);
            }
        }
        return view;
    }
    
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the sound and drops views and card data. The player itself lives on until
        // onDestroy.
        recycle();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Runs after onDestroyView's reset. Once released, the player can no longer be used by
        // playAudio.
        mMediaPlayer.release();
    }
    
    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Strip cells and pages share the card index, so a strip position is the page to show. The
        // page listener then plays that card's sound.
        mViewPager.setCurrentItem(position);
    }
    
    @Override
    public void onResume() {
        super.onResume();
    }
    
    final void playAudio(String filePath) {
        // Reset, set source, prepare, start is the order MediaPlayer requires; resetting first
        // lets one player move from any earlier file. A missing file or bad path is printed and
        // swallowed, leaving no sound.
        try {
            mMediaPlayer.reset();
            mMediaPlayer.setDataSource(filePath);
            mMediaPlayer.prepare();
            mMediaPlayer.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Stops the sound when the pager is left. Clearing mCardMap also empties mBottomCardMap, since
     * both fields hold the same map. All exceptions are swallowed.
     */
    private void recycle(){
        try {
            mMediaPlayer.reset();
            VelteLixUtils.releaseView(mGridView);
            VelteLixUtils.releaseView(mViewPager);
            VelteLixUtils.releaseView(mHorizontalScrollView);
            VelteLixUtils.releaseView(mBtnBack);
            VelteLixUtils.releaseView(mBtnTop);
            VelteLixUtils.releaseView(mTextViewIndex);
            
            // These null checks let recycle run even when loading was skipped because storage was
            // not mounted.
            if(mListViews!=null){
                mListViews.clear();
                mListViews = null;
            }
            
            if(mCardMap!=null){
                mCardMap.clear();
                mCardMap = null;
            }
            
            if(mBottomCardMap!=null){
                mBottomCardMap.clear();
                mBottomCardMap = null;
            }
            
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    // Toggles the bottom card strip; mustSinkIn always hides it.
    private void setAnima(boolean mustSinkIn){
        // A visible strip gives isTop false and a hidden one gives true. Only a hidden strip with
        // no forced hide ends up shown.
        if(mHorizontalScrollView.getVisibility() == View.VISIBLE){
            isTop = false;
        }else{
            isTop = true;
        }
        
        if(mustSinkIn){
            isTop = false;
        }
        
        Animation anima = null;
        if(!isTop){
            anima = AnimationUtils.loadAnimation(mContext, R.anim.card_item_fragment_all_out_anim);
        }else{
            // The strip becomes visible before the in animation so that it is seen. When hiding,
            // it stays visible while the out animation plays.
            mHorizontalScrollView.setVisibility(View.VISIBLE);
            anima = AnimationUtils.loadAnimation(mContext, R.anim.card_item_fragment_all_in_anim);
        }
        
        // TopButtonUpdater reads isTop 800 ms later, so isTop must be set before this post. The
        // same animation drives both the button and the strip.
        handler.postDelayed(new TopButtonUpdater(this), 800);
        mBtnTop.startAnimation(anima);
        mHorizontalScrollView.startAnimation(anima);
    }
    
    /**
     * Sets favorite to 1 on each card whose id is among the lesson's stored ids and never clears a
     * flag. For example, stored ids [20] with cards 10, 20, 30 flag the card at index 1.
     */
    private void setFavorites() {
        CardFavorites favorites = new CardFavorites(this.mContext);
        favorites.loadIndexes(mLessonId);
        int[] indexArray = favorites.getIndexes();
        if(null !=indexArray){
            int length = indexArray.length;
            int card_size = mCardMap.size();
            for (int i = 0; i < length; i++) {
                for (int j = 0; j < card_size; j++) {
                    CardItem card = (CardItem)mCardMap.get(j);
                    Logger.log(TAG, "index: "+card.getCardId());
                    Logger.log(TAG, "indexArray[i]: "+indexArray[i]);
                    if (indexArray[i] == card.getCardId()) {
                        card.setFavorite(1);
                    }
                }
            }
        }
    }
}
