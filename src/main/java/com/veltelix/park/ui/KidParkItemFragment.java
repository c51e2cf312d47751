/*
 * Shows the downloaded lessons of one catalog as a two-row grid and opens the one tapped.
 * onActivityCreated reads the catalog and header index from the arguments, shows a progress dialog
 * and starts KidParkItemLoadThread. On that thread, queryDb reads LessonDownloadStore into mList
 * and posts message 0 to KidParkItemHandler. The handler calls updateView, which sizes the grid,
 * binds KidParkGridAdapter and builds the parallel arrays later sent to PlayerActivity; when the
 * list is empty it shows a prompt popup instead. A tapped cell opens CardActivity for catalog 10;
 * any other catalog records the use and opens PlayerActivity.
 */
package com.veltelix.park.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.veltelix.park.R;
import com.veltelix.park.data.LessonDownloadStore;
import com.veltelix.park.data.RecentlyUseStore;
import com.veltelix.park.data.UserOpDataDao;
import com.veltelix.park.util.VelteLixUtils;
import com.veltelix.park.util.Logger;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * 显示kid's park首页列表的GridView
 *
 */
public class KidParkItemFragment extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

    private static final String TAG = "KidParkItemFragment";

    private ProgressDialog mProgressDialog;

    private PopupWindow popupWindow;
    private GridView mGridView;
    private KidParkGridAdapter kidParkItemAdapter;

    private int mAge;
    private Context mContext;
    private ImageView mImgTag;
    /**
     * Header image index into mImgResources; -1 leaves the layout's own background.
     */
    private int mIndex = -1;
    /**
     * Catalog whose lessons are loaded; the empty prompt also passes it back to BaseActivity.
     */
    private int mCatalogId;
    private View mView;
    private String mTitle = "";

    /**
     * Parallel arrays with one entry per lesson in mList order, so index i in each one describes
     * grid position i.
     */
    private int[] lessonIdArray;
    private String[] lessonTitleArray;
    private int[] itemIds;
    private int[] lessonDurations;
    /**
     * Row count reported by the store, kept only for logging; the loop in load is bounded by
     * getLessonCount instead.
     */
    private int totalCount;

    private ArrayList mDatas;
    /**
     * Lessons in grid order, written by load on the load thread and read on the UI thread after
     * message 0 arrives.
     */
    private List mList;
    private LessonDownloadStore lessonDownloaded;// 已下载完成课程列表
    /**
     * Header images picked by the kid_park_item_id argument; the 12 entries allow indexes 0 to 11.
     */
    private int[] mImgResources = new int[]{
            R.drawable.bbczly_ny_bkly_ipad,
            R.drawable.bbczly_ny_ynly_ipad,
            R.drawable.bbczly_ny_sxly_ipad,
            R.drawable.bbczly_ny_qgly_ipad,
            R.drawable.bbczly_ny_yyly_ipad,

            R.drawable.bbczly_ny_msly_ipad,
            R.drawable.bbczly_ny_kply_ipad,
            R.drawable.bbczly_ny_yxly_ipad,
            R.drawable.bbczly_ny_szly_ipad,
            R.drawable.bbczly_ny_egly_ipad,
            R.drawable.bbczly_ny_tsly_ipad,
            R.drawable.bbczly_ny_tyly_ipad
    };

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // getArguments must be non-null; missing int keys fall back to -1, and a missing title is
        // null.
        Bundle arguments = getArguments();
        mIndex = arguments.getInt("kid_park_item_id", -1);
        mCatalogId = arguments.getInt("kid_park_catalog_id", -1);
        mAge = arguments.getInt("kid_park_age", -1);
        mTitle = arguments.getString("kid_park_title");
        Logger.log(TAG, "mIndex: " + mIndex);
        Logger.log(TAG, "mCatalogId: " + mCatalogId);
        if (mIndex != -1) {
            mImgTag.setBackgroundResource(mImgResources[mIndex]);
        }
        // The dialog stays up until updateView dismisses it, once the load thread has posted its
        // result.
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(mContext.getString(R.string.loading));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.show();
        // The result comes back only through the handler, so updateView always runs after this
        // method has returned.
        startLoadThread();
        super.onActivityCreated(savedInstanceState);
    }

    public void onAttach(Activity activity) {
        // The activity is kept as mContext and used for dialogs, prefs, stores and starting
        // activities.
        this.mContext = activity;
        super.onAttach(activity);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            // Back sets catalog_id to 0 and puts KidParkFragment into the same container.
            case R.id.back:
                VelteLixUtils.skipKidIntro = false;
                VelteLixUtils.putPrefInt(mContext, "catalog_id", 0);
                FragmentTransaction trans = getFragmentManager().beginTransaction();
                Fragment fragmentKidPark = new KidParkFragment();
                trans.replace(R.id.kid_park_layout, fragmentKidPark);
                trans.commit();
                break;
            case R.id.kid_empty_prompt_layout:
                dismissPopup();
                break;
            // The empty prompt's button opens BaseActivity's home page with this catalog, age and
            // title, and broadcasts CANCEL_TIMER_ACTION for KidParkFragment. It then finishes this
            // activity; the prefs written after finish still take effect because finish only
            // schedules the close.
            case R.id.btn_ok:
                VelteLixUtils.skipKidIntro = false;
                Intent intent = new Intent(getActivity(), BaseActivity.class);
                intent.putExtra("CURRENT_PAGE", "home");
                VelteLixUtils.putPrefString(mContext, "CURRENT_PAGE", "home");
                intent.putExtra("catalog_id", mCatalogId);
                intent.putExtra("age", mAge);
                intent.putExtra("title", mTitle);
                mContext.startActivity(intent);
                Intent cancelIntent = new Intent();
                cancelIntent.setAction(KidParkFragment.CANCEL_TIMER_ACTION);
                mContext.sendBroadcast(cancelIntent);
                VelteLixUtils.putPrefInt(mContext, "catalog_id", 0);
                getActivity().finish();
                VelteLixUtils.putPrefString(mContext, "to_mama_park", "to_mama_park");
                VelteLixUtils.putPrefString(mContext, "player_from_source", "");
                VelteLixUtils.putPrefString(mContext, "from_which_page", "mama_page");
                break;
        }
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        if (container == null) {
            // With no container no view is built, so the view fields keep their null values.
            return null;
        }
        View layout = inflater.inflate(R.layout.kid_park_item_layout, container, false);
        mGridView = (GridView) layout.findViewById(R.id.gridview);
        mView = layout.findViewById(R.id.kid_park_item_layout);
        mImgTag = (ImageView) layout.findViewById(R.id.kid_park_tag);
        ImageView back = (ImageView) layout.findViewById(R.id.back);
        // Only back is wired here; grid clicks are set in updateView once the data exists.
        back.setOnClickListener(this);
        return layout;
    }

    public void onDestroyView() {
        // Views and data are freed first, then any dialog or popup still showing is closed.
        recycle();
        dismissDialog();
        dismissPopup();
        super.onDestroyView();
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position lines up with mList because the adapter is built from that same list.
        LessonItem lesson = (LessonItem) mList.get(position);
        toNewChildParkActivity(lesson);
    }

    public void onPause() {
        super.onPause();
        dismissPopup();
    }

    public void onResume() {
        super.onResume();
    }

    /**
     * Built with the fragment, so it posts to the looper of the thread that constructs it; queryDb
     * sends message 0 here from the load thread so that view work runs on that looper.
     */
    private Handler handler = new KidParkItemHandler(this);

    private void dismissDialog() {
        // Clears the field only while the dialog is showing; a dialog that updateView already
        // dismissed stays referenced.
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    private void dismissPopup() {
        // Nulling after dismiss turns repeat calls into no-ops; onPause and onDestroyView can both
        // reach here.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }

    private void insert(String title, LessonItem lesson) {
        // Records the lesson in the recent-use store under the kid nickname read from prefs.
        RecentlyUseStore store = new RecentlyUseStore(mContext);
        String nickName = VelteLixUtils.getPrefString(mContext, "CURRENT_KID_NICK_NAME");
        store.insertRecentUse(nickName, lesson);
    }

    private void insertOpDataInfo(LessonItem lesson) {
        int catalogId = lesson.getCatalogId();
        int lessonId = lesson.getLessonId();
        // Timestamp to the second in the default time zone; it is stored with the constant "3"
        // through UserOpDataDao.
        String opTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").
                format(new Date(System.currentTimeMillis()));
        UserOpDataDao opDataDao = new UserOpDataDao(mContext);
        opDataDao.insert(catalogId, lessonId, "3", opTime);
    }

    /**
     * Runs on the load thread. Builds one LessonItem per row; every array from lessonDownloaded
     * must hold at least getLessonCount() entries.
     */
    private void load() {
        // Built in a local list, so a recycle on the main thread meanwhile cannot null it.
        List list = new ArrayList();
        // count bounds the loop, and every array getter below is read at index i, so the store's
        // arrays must be parallel by row.
        int count = lessonDownloaded.getLessonCount();
        totalCount = lessonDownloaded.getRowCount();
        Logger.log(TAG, "totalCount: " + totalCount);
        for (int i = 0; i < count; i++) {
            LessonItem lesson = new LessonItem();
            lesson.setId(lessonDownloaded.getRowIds()[i]);
            lesson.setCatalogId(lessonDownloaded.getCatalogIds()[i]);
            lesson.setLessonId(lessonDownloaded.getLessonIds()[i]);
            lesson.setTitle(lessonDownloaded.getTitles()[i]);
            lesson.setDescription(lessonDownloaded.getDescriptions()[i]);
            lesson.setCompatibility(lessonDownloaded.getCompatibilities()[i]);
            lesson.setDuration(lessonDownloaded.getDurations()[i]);
            lesson.setDownloadCount(lessonDownloaded.getDownloadCounts()[i]);
            lesson.setDownloadUrl(lessonDownloaded.getDownloadUrls()[i]);
            lesson.setPicUrl(lessonDownloaded.getPicUrls()[i]);
            lesson.setFilePath(lessonDownloaded.getDownloadLocations()[i]);
            // time receives the load time as "MM-dd HH:mm", the same for every item in one
            // load.
            long currTime = System.currentTimeMillis();
            String dateStr = new SimpleDateFormat("MM-dd HH:mm").format(new Date(currTime));
            lesson.setTime(dateStr);
            list.add(lesson);
        }
        mList = list;
    }

    // 把数组参数传到PlayerActivity
    private void loadLessonDownloadedArray() {
        // When mList is null the arrays keep their previous values; otherwise, for lessons A, B,
        // C, index 1 of each array describes B.
        if (mList != null) {
            int size = mList.size();
            lessonIdArray = new int[size];
            lessonTitleArray = new String[size];
            itemIds = new int[size];
            lessonDurations = new int[size];
            int i = 0;
            for (Iterator iter = mList.iterator(); iter.hasNext(); ) {
                LessonItem lesson = (LessonItem) iter.next();
                lessonIdArray[i] = lesson.getLessonId();
                lessonTitleArray[i] = lesson.getTitle();
                itemIds[i] = lesson.getId();
                lessonDurations[i] = lesson.getDuration();
                i++;
            }
        }
    }

    private void openFile(LessonItem lesson) {
        // Both records are written on the UI thread before the player starts.
        insert(lesson.getTitle(), lesson);
        insertOpDataInfo(lesson);
        Intent openFileIntent = new Intent(mContext.getApplicationContext(), PlayerActivity.class);
        // The whole catalog's arrays travel with the chosen file path, so the player receives
        // every lesson and not just the tapped one.
        openFileIntent.putExtra("lessonTitle", lessonTitleArray);
        openFileIntent.putExtra("lessonId", lessonIdArray);
        openFileIntent.putExtra("_id", itemIds);
        openFileIntent.putExtra("duration", lessonDurations);
        String file = lesson.getFilePath();
        openFileIntent.putExtra("swfFile", file);
        openFileIntent.putExtra("player_from_source", "kidpark");
        mContext.startActivity(openFileIntent);
    }

    /**
     * Runs on KidParkItemLoadThread. load must finish before message 0 is sent, because updateView
     * reads mList as soon as the message is handled.
     */
    final void queryDb() {
        lessonDownloaded = new LessonDownloadStore(mContext);
        Logger.log(TAG, "mCatalogId: " + mCatalogId);
        lessonDownloaded.loadByCatalogIdOrdered(mCatalogId);
        load();
        handler.sendEmptyMessage(0);
    }

    private void recycle() {
        // Exceptions from releasing views are printed and swallowed, so onDestroyView still goes
        // on to close the dialog and popup.
        try {
            VelteLixUtils.releaseView(mView);
            VelteLixUtils.releaseView(mImgTag);
            VelteLixUtils.releaseView(mGridView);
            if (mList != null) {
                mList.clear();
                mList = null;
            }
            if (mDatas != null) {
                mDatas.clear();
                mDatas = null;
            }
            if (mList != null) {
                mList.clear();
            }
            mImgResources = null;
            System.gc();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Full-screen prompt for a catalog with no downloaded lesson; taps on both its background and
     * btn_ok are handled by onClick.
     */
    private void showPopupWindow() {
        LayoutInflater layoutInflater = LayoutInflater.from(mContext);
        View layout = layoutInflater.inflate(R.layout.kid_lesson_empty_prompt, null);
        ImageButton ibtnBack = (ImageButton) layout.findViewById(R.id.btn_ok);
        ImageView imgAnim = (ImageView) layout.findViewById(R.id.kid_img_anim);
        View backgroundView = layout.findViewById(R.id.kid_empty_prompt_layout);
        backgroundView.setOnClickListener(this);
        imgAnim.setImageResource(R.drawable.tishi_frame_anim);
        AnimationDrawable animDrawable = (AnimationDrawable) imgAnim.getDrawable();
        // A failed animation start is printed and ignored, so the prompt still appears.
        try {
            animDrawable.start();
        } catch (Exception e) {
            e.printStackTrace();
        }
        ibtnBack.setOnClickListener(this);
        int width = ViewGroup.LayoutParams.MATCH_PARENT;
        int height = ViewGroup.LayoutParams.MATCH_PARENT;
        popupWindow = new PopupWindow(layout, width, height);
        popupWindow.showAtLocation(backgroundView, Gravity.CENTER, 0, 0);
    }

    private void startLoadThread() {
        new KidParkItemLoadThread(this).start();
    }

    private void toNewChildParkActivity(LessonItem lesson) {
        int catalogId = lesson.getCatalogId();
        // Catalog 10 opens CardActivity with this lesson alone and writes no recent-use or op-data
        // record; every other catalog goes through openFile.
        switch (catalogId) {
            case 10:
                Intent cardIntent = new Intent(mContext.getApplicationContext(), CardActivity.class);
                cardIntent.putExtra("catalog_id", lesson.getCatalogId());
                cardIntent.putExtra("lesson_id", lesson.getLessonId());
                cardIntent.putExtra("file_path", lesson.getFilePath());
                cardIntent.putExtra("title", lesson.getTitle());
                cardIntent.putExtra("player_from_source", "kidpark");
                mContext.startActivity(cardIntent);
                break;
            default:
                openFile(lesson);
                break;
        }
    }

    final void updateView() {
        // The screen may have been left while the lessons loaded.
        if (!isAdded()) {
            return;
        }
        ViewGroup.LayoutParams params = mGridView.getLayoutParams();
        // A null mList counts as 0 lessons.
        int size = mList == null ? 0 : mList.size();
        int columns = 0;
        // Columns are size / 2 rounded up, which gives two rows: 5 lessons give 3 columns, 6 give
        // 3, and 0 give 0.
        if (size % 2 == 0) {
            columns = size / 2;
        } else {
            columns = (size / 2) + 1;
        }
        int width = (int) getResources().getDimension(R.dimen.kid_park_item_column_width);
        // One column width per column plus 1 px each, in pixels from getDimension; a 100 px column
        // with 3 columns gives 303.
        params.width = width * columns + columns;
        mGridView.setLayoutParams(params);
        mGridView.setNumColumns(columns);
        kidParkItemAdapter = new KidParkGridAdapter(mContext, mList);
        mGridView.setAdapter(kidParkItemAdapter);
        // The arrays are rebuilt from the same mList the adapter shows, so PlayerActivity's
        // indexes match the grid positions.
        loadLessonDownloadedArray();
        mGridView.setOnItemClickListener(this);
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            mProgressDialog.dismiss();
        }
        // Only an empty, non-null list brings up the prompt.
        if (mList != null && mList.isEmpty()) {
            showPopupWindow();
        }
    }
}
