/*
 * Shows one lesson category as a scrolling column of two-item rows. onCreateView reads the
 * category id, age and title from the arguments, shows a progress dialog and starts
 * InitialLoadThread. ParkItemHandler then renders each ten-lesson database page with init and
 * chains PagedLoadThread until a page comes back empty, which dismisses the dialog and starts the
 * network refresh. Every load writes the shared parallel arrays and mParkLesson on a worker thread
 * while init reads them on the handler's thread, so each page has to be rendered before the next
 * load replaces them.
 */
package com.veltelix.park.ui;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.veltelix.park.R;
import com.veltelix.park.data.ParkDatabaseHelper;
import com.veltelix.park.data.ParkLessonDao;
import com.veltelix.park.parser.ParkLessonsParser;
import com.veltelix.park.util.VelteLixUtils;
import com.veltelix.park.util.Logger;
import com.veltelix.park.util.NetworkUtils;

public class ParkItemFragment extends Fragment implements View.OnClickListener
{
    
    /**
     * Set to the host activity in onCreateView and used for database access, preferences, toasts
     * and building views; null before then.
     */
    Context context;
    
    private TextView titleText;
    
    private static final String TAG = "MamaParkItemFragment";
    private RelativeLayout mTopBar;
    /**
     * Column that init appends rows to; recycle sets it to null, after which init builds rows but
     * no longer adds them.
     */
    LinearLayout mScrollLinear;
    private ScrollView mScrollView;
    /**
     * Category id from the arguments; it selects which lessons are paged, fetched, deleted and
     * reinserted.
     */
    int park_curr_id;
    /**
     * Age from the arguments, handed to each item view's update call.
     */
    int park_curr_age;
    
    
    /**
     * Number of recommendations from the last fetch; a nonzero value here when a fetch starts
     * makes lastPageCount -2 instead of -1.
     */
    private int recommendCount = 0;
    /**
     * Lesson count of the current arrays; init derives the row count from it.
     */
    private int lessonCount = 0;
    private int[] recommendId;
    private int[] catalogId;
    private String[] recommendPicUrl;
    /**
     * The lesson arrays are parallel: index k in each describes the same lesson of the current
     * page or fetch, and each load swaps them out as a set.
     */
    int[] lessonId;
    private int[] levelId;
    private int[] ageCount;
    private int[] ageId;
    private int[] duration;
    private int[] lessonCompatibility;
    private int[] lessonDownloadCount;
    
    private String[] ageName;
    
    private String[] lessonDownloadUrl;
    private String[] lessonPicUrl;
    private String[] lessonPicUrlLocal;
    private String[] lessonDescrible;
    private String[] lessonVersion;
    
    private String[] levelName;
    
    private String[] md5;
    /**
     * Also tested in startNetThread to tell whether anything was loaded before a fetch.
     */
    String[] lessonTitle;
    /**
     * Category name shown in the header with a suffix, and copied into the replacement fragment's
     * arguments by UpdateConfirmListener.
     */
    String title;
    
    /** 课件解析 */
    private ParkLessonsParser mParkLessonParser;
    
    /** 获取网络数据 */
    LessonNetLoadTask mGetNetTask;
    
    /**
     * DAO of the latest page or fetch. init hands it to every item it builds, and each load
     * replaces it with a new instance instead of changing it.
     */
    private ParkLessonDao mParkLesson = null;
    /**是否有网络**/
    boolean isNetConn = false;
    /**
     * Non-cancelable, so it stays up until ParkItemHandler dismisses it when a load finds no rows.
     */
    ProgressDialog mProgressDialog;
    private LinearLayout mHomePage;
    /**
     * Titles from the latest fetch; null when the fetch returned no list.
     */
    String[] netLessonTitle;
    private boolean isFirst = false;
    /**
     * Size of the last database page, or -1 after a first network fetch, or -2 after a later one.
     * LessonNetLoadTask rebuilds the grid only on -1.
     */
    int lastPageCount = 0;
    private boolean isGetNet = false;
    
    /**
     * Packs the category id, age and title under the same keys that onCreateView reads back, so
     * the keys have to match on both sides.
     */
    static public ParkItemFragment newInstance(int park_curr_id,
            int park_curr_age, String title)
    {
        ParkItemFragment fragment = new ParkItemFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("park_curr_id", park_curr_id);
        bundle.putInt("park_curr_age", park_curr_age);
        bundle.putString("title", title);
        fragment.setArguments(bundle);
        return fragment;
    }
    
    /**
     * Bound to the looper of the thread that constructs the fragment, normally the UI thread, so
     * loader threads post their results back there.
     */
    Handler handler = new ParkItemHandler(this);
    boolean first = false;
    /**
     * The screen size is only passed on to whichever fragment replaces this one.
     */
    int screenWidth;
    int screenHeight;
    
    public void setScreenValue(int screenWidth, int screenHeight)
    {
        this.screenHeight = screenHeight;
        this.screenWidth = screenWidth;
        
    }
    
    /**
     * 返回之前页面
     */
    final void backBeforeView()
    {
        Logger.log(TAG,"===backBeforView===");
        FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
        // Builds a new MamaParkFragment instead of popping a back stack, carrying over the screen
        // size.
        MamaParkFragment mamaParkFragment = new MamaParkFragment(
                getActivity());
        mamaParkFragment.setScreenValue(screenWidth, screenHeight);
        fragmentTransaction.replace(R.id.rightView, mamaParkFragment);
        fragmentTransaction.commit();
        onDestroyView();
    }
    
    /** 是否显示升级 **/
    boolean isShowUp = true;
    
    /**
     * Returns the DAO of the latest load, or null before any load has run.
     */
    public ParkLessonDao getLessonsByParkId()
    {
        return mParkLesson;
    }
    
    private void getDataFromDB()
    {
        Logger.log(TAG,"===getDataFromDB===");
        mParkLesson = new ParkLessonDao();
        
        /** 从数据库中获取课件数据 */
        mParkLesson.loadByCatalog(context, park_curr_id);
        
        lessonCount = mParkLesson.size();
        
        if (lessonCount == 0)
        {
            catalogId = null;
        }
        else
        {
            catalogId = mParkLesson.getCatalogIds();
            levelId = mParkLesson.getLevelIds();
            
            ageCount = mParkLesson.getAgeCounts();
            duration = mParkLesson.getDurations();
            levelName = mParkLesson.getLevelNames();
            md5 = mParkLesson.getMd5s();
            lessonId = mParkLesson.getLessonIds();
            lessonTitle = mParkLesson.getTitles();
            lessonDescrible = mParkLesson.getDescriptions();
            lessonVersion = mParkLesson.getVersions();
            lessonDownloadCount = mParkLesson.getDownloadCounts();
            lessonCompatibility = mParkLesson.getCompatibilities();
            lessonDownloadUrl = mParkLesson.getDownloadUrls();
            lessonPicUrlLocal = mParkLesson.getPicUrlsLocal();
            lessonPicUrl = mParkLesson.getPicUrls();
            Logger.log(TAG,"mParkLesson.getLessonCount()=="
                    + mParkLesson.size());
            lessonCount = lessonId.length;
        }
    }
    
    /**
     * Offset of the next page to load; ParkItemHandler adds ten after each page is rendered,
     * giving 0, 10, 20.
     */
    int position = 0;
    /**
     * Rows already added by earlier pages, so view ids stay unique across pages.
     */
    int oldRowCount = 0;
    
    /**
     * Loads up to ten lessons starting at offset. It returns false on an empty page, which ends
     * paging and starts the network refresh. It runs on loader threads and from the dialog
     * listener.
     */
    final boolean getDataFromDBFromPos(int offset)
    {
        Logger.log(TAG,"===getDataFromDBFromPos===");
        // A new DAO per call leaves the previous page's DAO with the item views already built from
        // it.
        mParkLesson = new ParkLessonDao();
        
        /** 从数据库中获取课件数据 */
        mParkLesson.loadPage(context, park_curr_id, offset, 10);
        lessonCount = mParkLesson.size();
        if (lessonCount == 0)
        {
            catalogId = null;
            // On an empty page the old arrays and lastPageCount stay as they were; only
            // lessonCount and catalogId change.
            return false;
        }
        else
        {
            catalogId = mParkLesson.getCatalogIds();
            // A full page records 10 and the last page records the remainder, e.g. 23 lessons give
            // pages of 10, 10 and 3.
            lastPageCount = catalogId.length;
            levelId = mParkLesson.getLevelIds();
            ageCount = mParkLesson.getAgeCounts();
            duration = mParkLesson.getDurations();
            levelName = mParkLesson.getLevelNames();
            lessonId = mParkLesson.getLessonIds();
            md5 = mParkLesson.getMd5s();
            lessonTitle = mParkLesson.getTitles();
            lessonDescrible = mParkLesson.getDescriptions();
            lessonVersion = mParkLesson.getVersions();
            lessonDownloadCount = mParkLesson.getDownloadCounts();
            lessonCompatibility = mParkLesson.getCompatibilities();
            lessonDownloadUrl = mParkLesson.getDownloadUrls();
            lessonPicUrlLocal = mParkLesson.getPicUrlsLocal();
            lessonPicUrl = mParkLesson.getPicUrls();
            Logger.log(TAG,"mParkLesson.getLessonCount()=="
                    + mParkLesson.size());
            // Taken from the id array, so the count follows the arrays actually returned.
            lessonCount = lessonId.length;
            return true;
        }
    }
    
    /**
     * Renders the current arrays as rows of two items. It has to run on the UI thread after a load
     * and before the next load replaces the arrays.
     */
    final void init()
    {
        Logger.log(TAG,"===init===");
        // Only the first call per fragment runs the check, since checkSystemUpdate clears the
        // flag.
        if (isShowUp)
        {
            checkSystemUpdate();
        }
        if (lessonCount != 0)
        {
            int rowCount = 0;
            // Rows are lessonCount / 2 rounded up: 10 lessons give 5 rows, 3 give 2, 1 gives 1.
            if ((lessonCount % 2) == 0)
            {
                rowCount = lessonCount / 2;
            }
            else
            {
                if (lessonCount < 2)
                {
                    rowCount = 1;
                }
                else
                {
                    rowCount = lessonCount / 2 + 1;
                }
            }
            // The loaded page's DAO is shared by every item on the page, so its arrays line up
            // with the page-relative index each item gets.
            for (int i = 0; i < rowCount; i++)
            {
                LinearLayout linear = new LinearLayout(context);
                linear.setBackgroundResource(R.drawable.bg_baobewan_fenleiye_800_android);
                for (int j = 0; j < 2; j++)
                {
                    int state = 0;
                    int remainder = 0;
                    // Only the last row can be half empty; remainder there is 1 for an odd count,
                    // else 0.
                    if (i == rowCount - 1)
                    {
                        remainder = lessonCount % 2;
                    }
                    ParkItemView parkView;
                    // 最后一行为奇数时，右侧放一个空位
                    if (j > remainder - 1 && remainder > 0)
                    {
                        // The blank item gets no DAO or arrays and is neither updated nor titled;
                        // it only takes up the second half of the row.
                        parkView = new ParkItemView(context, null, null, null,
                                null, null, 0, null, 0);
                    }
                    else
                    {
                        // i * 2 + j indexes this page's arrays, e.g. row 2, column 1 is index 5;
                        // catalogId[0] passes the first lesson's catalog for every item on the
                        // page.
                        parkView = new ParkItemView(context, null, mParkLesson,
                                lessonDownloadCount, lessonId, duration, i * 2
                                        + j, md5[i * 2 + j],catalogId[0]);
                        
                        // Items already downloaded are updated with state 2 and the rest with 0.
                        if (parkView.isDownloaded())
                        {
                            state = 2;
                        }
                        parkView.update(park_curr_age, state,
                                lessonPicUrl[i * 2 + j], true);
                        parkView.setTitleText(lessonTitle[i * 2 + j]);
                    }
                    
                    // Ids continue across pages through oldRowCount. With 5 rows already added, row
                    // 0, column 1 gets id (5 + 0) * 2 + 1 = 11.
                    parkView.setId((oldRowCount + i) * 2 + j);
                    // Equal weight 1 splits each row evenly between its two items, with a bottom
                    // margin from the dimension resource.
                    LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                    param.gravity = Gravity.BOTTOM;
                    param.setMargins(
                            0,
                            0,
                            0,
                            (int) context.getResources().getDimension(
                                    R.dimen.twenty_long));
                    parkView.setLayoutParams(param);
                    linear.addView(parkView);
                }
                // Once recycle has run the column is null, so rows built afterwards are dropped.
                if (mScrollLinear != null)
                    mScrollLinear.addView(linear);
            }
            // Advanced only for non-empty pages, so the next page's ids continue after this page's
            // last row.
            oldRowCount += rowCount;
        }
        else
        {
            // Without lessons the toast always shows, but the page only goes back when isNetConn
            // was true at view creation.
            Toast.makeText(context, R.string.no_data_go_back,
                    Toast.LENGTH_SHORT).show();
            if (isNetConn)
            {
                backBeforeView();
            }
        }
        
    }
    
    /**
     * Compares the running SDK level with the level stored under first_version_launch. When the
     * running level is higher and VelteLixUtils.isSdkAtLeast17 holds, a dialog asks the user;
     * otherwise the new level is stored without asking.
     */
    private void checkSystemUpdate()
    {
        // Cleared first, so the check runs once per fragment whatever the user picks.
        isShowUp = false;
        // E.g. stored 16 with running 19 enters this branch, while stored 19 with running 19 does
        // nothing.
        if (android.os.Build.VERSION.SDK_INT > VelteLixUtils
                .getPrefInt(context,
                        "first_version_launch"))
        {
            if (VelteLixUtils.isSdkAtLeast17())
            {
                AlertDialog.Builder builder = new AlertDialog.Builder(
                        getActivity());
                builder.setTitle("提示")
                        .setMessage(
                                "因为你更新了系统，当前系统版本无法播放课件，是否重新下载。")
                        .setPositiveButton("同意",
                                new UpdateConfirmListener(this))
                        .setNegativeButton("忽略",
                                new UpdateCancelListener(this)).show();
            }
            else
            {
                VelteLixUtils.putPrefInt(
                        context,
                        "first_version_launch",
                        android.os.Build.VERSION.SDK_INT);
            }
        }
    }
    
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }
    
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState)
    {
        // With no container there is no view to show, so nothing is loaded.
        if (container == null)
        {
            return null;
        }
        
        Bundle args = getArguments();
        if (args != null)
        {
            park_curr_id = args.getInt("park_curr_id");
            park_curr_age = args.getInt("park_curr_age");
            title = args.getString("title");
        }
        
        context = getActivity();
        // Checked once here; later loads and init use this snapshot, not the live network state.
        isNetConn = NetworkUtils.checkNetworkWithToast(context);
        
        View view = inflater.inflate(R.layout.mama_item_page, container,
                false);
        
        mScrollView = (ScrollView) view.findViewById(R.id.item_scrollView);
        mScrollLinear = (LinearLayout) view
                .findViewById(R.id.park_item_linear);
        titleText = (TextView) view.findViewById(R.id.park_item_title_text);
        mScrollView
                .setBackgroundResource(R.drawable.czly_mmmathleft_ipad);
        ImageButton backButton = (ImageButton) view
                .findViewById(R.id.backButton);
        backButton.setOnClickListener(this);
        titleText.setText(title + "乐园");
        
        mProgressDialog = new ProgressDialog(getActivity());
        mProgressDialog.setMessage(getString(R.string.loading));
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(false);
        mProgressDialog.show();
        
        // The view is returned before any data arrives; rows appear as ParkItemHandler receives
        // each page.
        new InitialLoadThread(this).start();
        return view;
        
    }
    
    /**
     * Releases the views through VelteLixUtils and nulls the fields, so later init calls stop
     * adding rows.
     */
    private void recycle()
    {
        Logger.log(TAG,"===recycle===");
        VelteLixUtils.releaseView(mHomePage);
        VelteLixUtils.releaseView(mScrollLinear);
        VelteLixUtils.releaseView(mTopBar);
        VelteLixUtils.releaseView(mScrollView);
        
        mHomePage = null;
        mScrollLinear = null;
        mTopBar = null;
        mScrollView = null;
    }
    
    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }
    
    @Override
    public void onDestroyView()
    {
        Logger.log(TAG,"===onDestroyView===");
        // Exceptions from releasing views are printed and swallowed, so super.onDestroyView still
        // runs.
        try
        {
            recycle();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        super.onDestroyView();
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
    }
    
    /**
     * Writes the current arrays as new rows through a fresh DAO, which also replaces mParkLesson;
     * returns true when insertAll reports a nonzero result.
     */
    public boolean saveLessonsByParkId()
    {
        mParkLesson = new ParkLessonDao(lessonCount, null, null,
                levelId, ageId, ageCount, duration, lessonId,
                catalogId, md5, null, lessonTitle, levelName, ageName,
                lessonDescrible, lessonVersion, lessonDownloadCount,
                lessonCompatibility, lessonDownloadUrl, lessonPicUrl,
                null, ParkDatabaseHelper.getInstance(context));
        return mParkLesson.insertAll() != 0;
    }
    
    @Override
    public void onClick(View v)
    {
        // In onCreateView only the back button is given this listener.
        switch (v.getId())
        {
            case R.id.backButton:
                backBeforeView();
                break;
        
            default:
                break;
        }
        
    }
    
    /**
     * Runs on the AsyncTask worker. Fetches the category's lessons, replaces the arrays and
     * rewrites this catalog's database rows. A fetch exception returns early and leaves the
     * earlier data and lastPageCount unchanged.
     */
    final void startNetThread()
    {
        Logger.log(TAG,"===startNetThread===");
        // Without a connection at view creation nothing is fetched and the arrays stay as they
        // are.
        if (isNetConn)
        {
            Logger.log(TAG,"网络可用!");
            mParkLessonParser = new ParkLessonsParser();
            try
            {
                mParkLessonParser.fetchLessonList(context, 1, 500,
                        park_curr_id, 0);
            }
            catch (Exception e)
            {
                Logger.log(TAG,"服务器有问题，数据获取失败！");
                e.printStackTrace();
                return;
            }
            netLessonTitle = mParkLessonParser.getTitles();
            // A fetch with no titles keeps the earlier data when lessons were already loaded; with
            // nothing loaded it carries on.
            if (lessonTitle != null && netLessonTitle == null)
                return;
            // -2 only when an earlier fetch left a nonzero recommendCount. A second fetch after
            // one that returned no recommendations still gives -1.
            lastPageCount = -1;
            if (recommendCount != 0)
                lastPageCount = -2;
            recommendCount = mParkLessonParser.getRecommendCount();
            Logger.log(TAG,"recommendCount==" + recommendCount);
            recommendPicUrl = mParkLessonParser.getRecommendPicUrls();
            recommendId = mParkLessonParser.getRecommendCatalogIds();
            lessonTitle = netLessonTitle;
            lessonCount = mParkLessonParser.getLessonCount();
            // An empty list leaves the database untouched; init then sees lessonCount 0 and shows
            // the no-data toast.
            if (lessonCount == 0)
            {
                catalogId = null;
                return;
            }
            else
            {
                lessonId = mParkLessonParser.getIds();
                levelId = mParkLessonParser.getLevelIds();
                ageCount = mParkLessonParser.getAgeCounts();
                duration = mParkLessonParser.getDurations();
                md5 = mParkLessonParser.getMd5s();
                levelName = mParkLessonParser.getLevelNames();
                lessonCompatibility = mParkLessonParser.getCompatibilities();
                lessonDescrible = mParkLessonParser.getDescribles();
                lessonDownloadCount = mParkLessonParser
                        .getDownloadCounts();
                lessonVersion = mParkLessonParser.getVersions();
                lessonPicUrl = mParkLessonParser.getPicUrls();
                lessonDownloadUrl = mParkLessonParser
                        .getDownloadUrls();
                
                Logger.log(TAG,"lessonCount==" + lessonCount);
                Logger.log(TAG,"lessonId.length==" + lessonId.length);
                // Fetched rows are tagged with this category's id. Local picture paths start empty
                // and the types start at 0.
                catalogId = new int[lessonCount];
                lessonPicUrlLocal = new String[lessonCount];
                int[] types = new int[lessonCount];
                for (int i = 0; i < lessonCount; i++)
                {
                    catalogId[i] = park_curr_id;
                    types[i] = 0;
                }
                mParkLesson = new ParkLessonDao(lessonCount,
                        null, types, levelId, ageId, ageCount,
                        duration, lessonId, catalogId, md5, null,
                        lessonTitle, levelName, ageName,
                        lessonDescrible, lessonVersion,
                        lessonDownloadCount, lessonCompatibility,
                        lessonDownloadUrl, lessonPicUrl,
                        lessonPicUrlLocal,
                        ParkDatabaseHelper.getInstance(context));
                
                // This catalog's rows are deleted before the insert, so a refetch replaces them
                // instead of adding duplicates.
                mParkLesson.deleteByCatalog(context, park_curr_id);
                mParkLesson.insertAll();
            }
        }
        Logger.log(TAG,"mParkLesson.getLessonCount()=="
                + mParkLesson.size());
    }
    
}
