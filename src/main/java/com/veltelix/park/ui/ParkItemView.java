/*
 * A list cell that shows one lesson of a catalog, tracks whether it is stored, and drives a
 * resumable download, check, unzip and open sequence for it. The constructor only keeps the arrays
 * and the cell index; update calls applyState, whose initView inflates the layout, binds the views
 * and asks LessonDownloadStore whether the lesson is stored (state 2) or whether a saved resume
 * offset should restart the download. Per-lesson progress lives in preferences keyed by the lesson
 * id with the prefixes break_option, max, file and thread, so it outlives a rebuilt view.
 * downloadFile prepares the zip on external storage, requests a stream from ParkLessonsParser at
 * the saved offset and hands it to helper threads. checkMd5 and addDownloadInfo execute tasks
 * built with this view, unzipDownloadData extracts the archive, saveDownloadedLesson records or
 * removes the lesson, and openFile launches an activity on the stored path.
 */
package com.veltelix.park.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.veltelix.park.R;
import com.veltelix.park.data.LessonDownloadStore;
import com.veltelix.park.data.ParkDatabaseHelper;
import com.veltelix.park.data.ParkLessonDao;
import com.veltelix.park.net.NetImageView;
import com.veltelix.park.parser.ParkLessonsParser;
import com.veltelix.park.util.VelteLixUtils;
import com.veltelix.park.util.Logger;
import com.veltelix.park.util.NetworkUtils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class ParkItemView extends LinearLayout
{
    TextView downloadCountText;
    TextView downloadProgressText;
    NetImageView showImg;
    private TextView ageText;
    /**
     * Per-cell arrays indexed by position and read through getIntItem, so a null or short array
     * yields 0 instead of throwing.
     */
    private int[] downloadCounts;
    private int[] durations;
    /**
     * Shown as the age text with a trailing plus sign, e.g. 3 becomes "3+".
     */
    private int age = 0;
    private String title;
    LessonDownloadStore mDownloadStore;
    /**
     * The lesson id at position also forms every preference key of this cell. startDownload and
     * openFile index this array directly, so position must be in range when they run.
     */
    int[] lessonIds;
    /**
     * updateStateView acts on 0 (not stored) and 2 (stored); it leaves the view unchanged for any
     * other value.
     */
    int state = 0;
    /**
     * Holds the zip path during a download, then the extracted file or folder picked by
     * unzipDownloadData, then the path openFile opens. saveDownloadedLesson stores its path, so it
     * must be set before a save.
     */
    File saveFile = null;
    /**
     * Pixel size of a bundled drawable, read when the view is constructed by decoding the
     * resource.
     */
    int imageWidth = BitmapFactory.decodeResource(getResources(), R.drawable.btnjdt2_bbw_fly_800_android).getWidth();
    int imageHeight = BitmapFactory.decodeResource(getResources(), R.drawable.btnjdt2_bbw_fly_800_android).getHeight();
    TextView downloadText;
    ImageView downloadBar;
    ParkLessonDao mParkLesson;
    LinearLayout downloadProgressLayout;
    /**
     * Set only when startDownloadThread attaches to a download thread that is already running.
     */
    TimerTask timer_task;
    Timer timer;
    /**
     * Checksum passed to the constructor; downloadFile replaces it with the downloader's value
     * whenever that value is non-null.
     */
    String md5;
    ParkLessonsParser downloader;
    LayoutParams layoutParams;
    /**
     * Total size in bytes as reported by the downloader or reread from the max preference.
     */
    long maxSize;
    /**
     * Resume offset in bytes, mirroring the break_option preference.
     */
    long breakOption = 0;
    int catalogId = 0;
    /**
     * Created with the view, so its work runs on the view's creation thread. downloadFile posts
     * checkMd5 to it and sends it message -1.
     */
    Handler handler = new DownloadStatusHandler(this);
    int progress = 0;
    Context context;
    int position;

    /**
     * Only stores arguments. When parkLesson is null the layout is inflated at once with its main
     * area hidden; otherwise views stay unbound until update runs initView.
     */
    public ParkItemView(Context context, AttributeSet attrs, ParkLessonDao parkLesson, int[] downloadCounts,
        int[] lessonIds, int[] durations, int position, String md5, int catalogId)
    {
        super(context, attrs);
        this.context = context;
        if (parkLesson == null)
        {
            inflateHiddenLayout();
        }
        mParkLesson = parkLesson;
        Logger.log("ItemView", "position==" + position);
        this.position = position;
        this.catalogId = catalogId;
        Logger.log("ItemView", "this.position==" + this.position);
        this.downloadCounts = downloadCounts;
        this.lessonIds = lessonIds;
        this.durations = durations;
        this.md5 = md5;
    }

    int getIntItem(int[] items, int position)
    {
        // Example: items {5, 7} with position 2 returns 0, and with position 1 returns 7.
        return ((items == null || items.length == 0 || position >= items.length) ? 0 : items[position]);
    }

    String getStringItem(String[] items, int position)
    {
        // Same bounds rule as getIntItem, with the empty string as the fallback.
        return ((items == null || items.length == 0 || position >= items.length) ? "" : items[position]);
    }

    private void applyState(int age, int state)
    {
        // Both fields are set before initView, which reads age and may overwrite state with 2 for
        // a stored lesson.
        this.age = age;
        this.state = state;
        initView();
    }

    void saveBreakOption(long offset)
    {
        // Stored as a string; lesson 42 uses the key break_option42. readBreakOption parses it
        // back.
        VelteLixUtils.putPrefString(context,
            "break_option" + getIntItem(lessonIds, position), String.valueOf(offset));
    }

    void updateStateView(TextView stateView)
    {
        Logger.log("ItemView", "===currState===");
        switch (state)
        {
            // State 0 shows the no_money string in green and schedules delayedRefresh each time it
            // is shown.
            case 0:
                stateView.setText(" " + getResources().getString(R.string.no_money));
                stateView.setTextColor(Color.parseColor("#26b500"));
                delayedRefresh();
                break;
            // State 2 shows the downloaded string in blue and hides the progress text if it is
            // visible.
            case 2:
                stateView.setTextColor(Color.parseColor("#0084f3"));
                stateView.setText(R.string.downloaded);
                if (downloadProgressText.isShown())
                {
                    downloadProgressText.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }

    void saveFilePath(String filePath)
    {
        VelteLixUtils.putPrefString(context,
            "file" + getIntItem(lessonIds, position), filePath);
    }

    private void showImage(String showImgPath, boolean useRemote)
    {
        if (useRemote)
        {
            showImg.setUrl(showImgPath, true);
        }
        else
        {
            Bitmap bitmap;
            try
            {
                bitmap =
                    BitmapFactory.decodeStream(context.getContentResolver().openInputStream(
                        Uri.parse("file://" + showImgPath)));
            }
            catch (FileNotFoundException e)
            {
                bitmap = BitmapFactory.decodeResource(context.getResources(), R.drawable.mmz_tupianban);
            }
            showImg.setImageBitmap(bitmap);
        }
    }

    final void checkMd5()
    {
        Logger.log("ItemView", "===checkMd5===");
        downloadProgressText.setText(R.string.check_file);
        // A non-empty thread name stops startDownloadThread from interrupting a thread found under
        // this lesson's name, because it interrupts only when the saved name is empty.
        saveThreadName("md5");
        Md5CheckTask md5Check = new Md5CheckTask(this);
        md5Check.execute();
    }

    private void saveMaxSize(long size)
    {
        // Saved under max plus the lesson id and read back by readMaxSize.
        VelteLixUtils.putPrefString(context,
            "max" + getIntItem(lessonIds, position), String.valueOf(size));
    }

    void saveThreadName(String threadName)
    {
        // Saved under thread plus the lesson id, the same string used as a running download
        // thread's name.
        VelteLixUtils.putPrefString(context,
            "thread" + getIntItem(lessonIds, position), threadName);
    }

    final void addDownloadInfo()
    {
        Logger.log("ItemView", "===addDownLoadInfor===");
        // The text is set first; an UnzipTask built with this view is then executed.
        downloadProgressText.setText(R.string.jie_ya_ing);
        UnzipTask unzipTask = new UnzipTask(this);
        unzipTask.execute();
    }

    private void inflateHiddenLayout()
    {
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
            R.layout.czly_item_ipad, this);
        // Hides the main area of a cell that has no lesson data.
        findViewById(R.id.showLinear).setVisibility(View.INVISIBLE);
    }

    private void initView()
    {
        // Binds the views, hides all progress UI, then picks the state. A stored lesson with a
        // known location becomes state 2 with saveFile set; otherwise a nonzero saved offset
        // resumes the download with no tap.
        Logger.log("ItemView", "==init==");
        ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
            R.layout.czly_item_ipad, this);
        downloadCountText = (TextView) findViewById(R.id.download_count_text);
        downloadProgressText = (TextView) findViewById(R.id.download_pro_text);
        ageText = (TextView) findViewById(R.id.age_text);
        downloadText = (TextView) findViewById(R.id.download_text);
        showImg = (NetImageView) findViewById(R.id.showImg);
        downloadBar = (ImageView) findViewById(R.id.park_lesson_download_bar2);
        downloadProgressLayout = (LinearLayout) findViewById(R.id.park_lesson_download_pro_linear);
        downloadCountText.getPaint().setFakeBoldText(true);
        ageText.getPaint().setFakeBoldText(true);
        downloadText.getPaint().setFakeBoldText(true);
        downloadProgressLayout.setVisibility(View.GONE);
        downloadBar.setVisibility(View.GONE);
        downloadProgressText.setVisibility(View.GONE);
        downloadProgressText.setText("");
        downloadCountText.setText(" " + getIntItem(downloadCounts, position));
        mDownloadStore = new LessonDownloadStore(context);
        // Checked before the catalog is loaded, so the flag reflects hasLesson on a freshly built
        // store.
        boolean downloadFlag =
            mDownloadStore.hasLesson(getIntItem(lessonIds, position));
        mDownloadStore.loadByCatalogId(0, catalogId, 0);
        Logger.log("ItemView", "getIntArrayItem(lessonId, position)==" +
            getIntItem(lessonIds, position));
        if (downloadFlag)
        {
            Logger.log("ItemView", "position==" + position);
            // isDownloaded replaces mDownloadStore with a new store before checking again.
            if (isDownloaded())
            {
                // Loads with this lesson id so that getMatchedLocation gives this lesson's path. A
                // null location leaves state as it was.
                mDownloadStore.loadByCatalogId(0, catalogId,
                    getIntItem(lessonIds, position));
                String filePath = mDownloadStore.getMatchedLocation();
                if (filePath != null)
                {
                    saveFile = new File(filePath);
                    state = 2;
                }
            }
        }
        else if (0 != readBreakOption())
        {
            Logger.log("ItemView", "-------------------------->  readPara()==" + readBreakOption());
            startDownload();
        }
        updateStateView(downloadText);
        ageText.setText(age + "+");
        // The listeners are attached after the state text is set, so that first text does not
        // reach the watcher.
        downloadText.addTextChangedListener(new TextWatcherHelper(this));
        showImg.setOnClickListener(new ActionClickListener(this));
    }

    final void delayedRefresh()
    {
        // A new EnableButtonHandler is made on each call and passed to the FileCheckRunnable,
        // which runs about 300 ms later.
        Handler handler = new EnableButtonHandler(this);
        handler.postDelayed(new FileCheckRunnable(this, handler), 300);
    }

    final void startDownload()
    {
        // Creates the store on demand, since a cell can be tapped before initView has created one.
        if (mDownloadStore == null)
        {
            mDownloadStore = new LessonDownloadStore(context);
        }
        if (!mDownloadStore.hasLesson(lessonIds[position]))
        {
            Logger.log("ItemView", "开始下载！");
            // With Wi-Fi-only set, only a Wi-Fi connection counts; otherwise any network will do.
            // Either failure shows a toast and returns before any UI changes.
            if (VelteLixUtils.isWifiOnly(context))
            {
                if (!VelteLixUtils.isWifiConnected(context))
                {
                    Toast.makeText(context, R.string.wifi_not_conn, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            else if (!VelteLixUtils.isNetworkAvailable(context))
            {
                Toast.makeText(context, R.string.net_not_conn, Toast.LENGTH_SHORT).show();
                return;
            }
            // checkSdCard shows its own toast on failure; the progress UI is hidden and the image
            // enabled again so the cell can be tapped again.
            if (checkSdCard())
            {
                startDownloadThread();
            }
            else
            {
                downloadProgressLayout.setVisibility(View.GONE);
                downloadProgressText.setVisibility(View.GONE);
                showImg.setEnabled(true);
            }
        }
        else
        {
            // A lesson already in the store makes no request and is shown as state 2 at once.
            downloadProgressLayout.setVisibility(View.GONE);
            downloadProgressText.setVisibility(View.GONE);
            showImg.setEnabled(true);
            state = 2;
            updateStateView(downloadText);
        }
    }

    /**
     * Before a new download starts, every live thread is scanned for one named "thread" plus this
     * lesson id. If one exists and both the saved offset is 0 and the saved thread name is empty,
     * it is interrupted and a fresh LessonDownloadThread starts. Otherwise a progress timer attaches to
     * the running thread, so a second download of the same lesson is not started.
     */
    private void startDownloadThread()
    {
        Logger.log("ItemView", "==downoadFileThread==");
        downloadProgressLayout.setVisibility(View.VISIBLE);
        downloadProgressText.setText("正在连接...");
        downloadProgressText.setVisibility(View.VISIBLE);
        // The image stays disabled during the download; the other branches of startDownload enable
        // it again.
        showImg.setEnabled(false);
        Set<Thread> threads = null;
        boolean running = false;
        // The keys of getAllStackTraces give the live threads of the process, which is how a
        // thread left over from an earlier view of this lesson is found by name.
        threads = Thread.getAllStackTraces().keySet();
        // Look for a download thread already running for this lesson
        for (Thread thread : threads)
        {
            String name = thread.getName();
            if (!("thread" + getIntItem(lessonIds, position)).equals(name))
            {
                continue;
            }
            running = true;
            breakOption = readBreakOption();
            maxSize = readMaxSize();
            if ((0 == breakOption) &&
                ("".equals(readThreadName())))
            {
                try
                {
                    thread.interrupt();
                    running = false;
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                    running = false;
                }
            }
            // Only the first thread with a matching name is examined.
            break;
        }
        Logger.log("ItemView", "-------->>>>> isFlag===" + running);
        // Runs in both branches, so the image state is checked again after 300 ms either way.
        delayedRefresh();
        if (running)
        {
            // This path must match the one built in downloadFile. For catalog 3 and lesson 42 it
            // is "<external storage>/veltelix/lesson_3/android_phone_42_1.0.0.zip".
            saveFile = new File(
                Environment.getExternalStorageDirectory().toString() + "/veltelix/lesson_" + catalogId,
                "android_phone_" + getIntItem(lessonIds, position) + "_1.0.0.zip");
            maxSize = readMaxSize();
            timer = new Timer();
            timer_task = new DownloadProgressTask(this);
            // DownloadProgressTask runs at once and then every 500 ms.
            timer.schedule(timer_task, 0, 500);
        }
        else
        {
            // Nothing with this lesson's name is running, or it has just been interrupted, so a
            // new LessonDownloadThread starts.
            new LessonDownloadThread(this).start();
        }
    }

    final boolean checkSdCard()
    {
        // True only when the storage state equals MEDIA_MOUNTED; a read-only mount counts as not
        // mounted.
        boolean mounted = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (!mounted)
        {
            Toast.makeText(context, R.string.not_found_sd, Toast.LENGTH_SHORT).show();
        }
        Logger.log("ItemView", "flag==" + mounted);
        return mounted;
    }

    final void downloadFile() throws FileNotFoundException
    {
        // Prepares the target zip, decides the resume offset and opens the stream. A complete file
        // posts the MD5 check, a failed response clears the saved progress and sends message -1,
        // and a good stream goes to a StreamInterruptThread.
        Logger.log("ItemView", "==downoadFile==");
        long fileLength = 0;
        boolean skipRequest = false;
        if (checkSdCard())
        {
            File path =
                new File(Environment.getExternalStorageDirectory().toString() + "/veltelix/lesson_" + catalogId);
            // mkdirs also creates any missing parent folders of lesson_<catalogId>.
            if (!path.exists())
            {
                path.mkdirs();
            }
            saveFile = new File(path.getPath(), "android_phone_" +
                getIntItem(lessonIds, position) + "_1.0.0.zip");
            // Mode rw creates an empty file when none exists, so a fresh download reaches the else
            // branch with a length of 0 and falls through both checks there.
            RandomAccessFile randomAccessFile = new RandomAccessFile(saveFile, "rw");
            try
            {
                if (!saveFile.exists())
                {
                    saveFile.createNewFile();
                    randomAccessFile.close();
                }
                else
                {
                    fileLength = saveFile.length();
                    Logger.log("ItemView", "-------------------------->  readMaxPara()==" + readMaxSize());
                    Logger.log("ItemView", "-------------------------->  fileLong()==" + fileLength);
                    // A non-empty file whose length equals the saved size is treated as complete.
                    // It goes straight to the MD5 check (posted to the UI thread, as it touches
                    // views) and no request is made. Example: saved size 1,048,576 and file
                    // length 1,048,576.
                    if ((fileLength == readMaxSize()) && (0 != fileLength))
                    {
                        handler.post(this::checkMd5);
                        skipRequest = true;
                    }
                    else if (fileLength > readMaxSize())
                    {
                        // A file longer than the saved size cannot be a prefix of it, so it is
                        // replaced by an empty file and the download starts again from byte 0.
                        saveFile.delete();
                        saveFile.createNewFile();
                        fileLength = 0;
                        saveBreakOption(0);
                    }
                    randomAccessFile.close();
                }
            }
            catch (Exception e1)
            {
                // The exception is only printed; the method goes on with fileLength as it was set
                // before the failure.
                e1.printStackTrace();
            }
        }
        else
        {
            // Without external storage skipRequest is set, so no request is made.
            skipRequest = true;
        }
        if (!skipRequest)
        {
            this.downloader = new ParkLessonsParser();
            // The offset moves up to the file length when the file is at least as long: saved
            // 4,096 with a 10,000-byte file gives 10,000. A shorter file keeps the saved offset.
            // breakOption is then reset to 0 and read back later.
            if (fileLength >= readBreakOption())
            {
                Logger.log("ItemView", "-------------------------->  readPara()==" + readBreakOption());
                breakOption = fileLength;
                saveBreakOption(breakOption);
                breakOption = 0;
            }
            // readBreakOption returns the offset that may just have been saved above.
            InputStream stream =
                this.downloader.download(context, getIntItem(lessonIds, position),
                    null, readBreakOption(), catalogId);
            String responseMd5 = this.downloader.getMd5();
            Logger.log("ItemView", "-------------------------->  tempMd5==" + responseMd5);
            if (responseMd5 != null)
            {
                md5 = responseMd5;
            }
            maxSize = this.downloader.getSize();
            Logger.log("ItemView", "max==" + maxSize);
            // A null stream or a reported size of 0 or 85 counts as a failed response. The saved
            // offset, the saved size and the partial file are cleared, another request is made
            // with offset -1, and message -1 goes to handler.
            if ((stream == null) || ((0 == maxSize) || (85 == maxSize)))
            {
                saveBreakOption(0);
                saveMaxSize(0);
                saveFile.delete();
                this.downloader.releaseEntity();
                this.downloader.download(context, getIntItem(lessonIds, position),
                    null, -1, catalogId);
                handler.obtainMessage(-1).sendToTarget();
            }
            else
            {
                // The saved size only grows: it is written when none is saved or when the new size
                // is not smaller. Saved 5,000 with 3,000 reported keeps 5,000. maxSize is then
                // reloaded from the preference.
                if ((0 == readMaxSize()) || (maxSize >= readMaxSize()))
                {
                    saveMaxSize(maxSize);
                }
                maxSize = readMaxSize();
                breakOption = readBreakOption();
                Logger.log("ItemView", "-------------------------->  fileLong==" + fileLength);
                Logger.log("ItemView", "-------------------------->  breakOption==" + breakOption);
                // The thread receives both the stream and a DownloadRunnable built on that same
                // stream.
                StreamInterruptThread thread =
                    new StreamInterruptThread(this,
                        new DownloadRunnable(this, stream), stream);
                thread.start();
            }
        }
    }

    /**
     * The path to open comes from the store when the saved "file" preference is missing or ends
     * in .zip, and from that preference itself otherwise. A path that does not exist shows a
     * toast, removes the lesson's record if there is one and resets the state to 0.
     */
    final void openFile()
    {
        Logger.log("ItemView", "===openFile===");
        if (mDownloadStore == null)
        {
            mDownloadStore = new LessonDownloadStore(context);
        }
        String path = "";
        if (saveFile != null)
        {
            if (saveFile.getPath().endsWith(".zip"))
            {
                readFilePath();
            }
            else
            {
                saveFile.getPath();
            }
            // Both branches pick the path with the same rule, so the result does not depend on
            // saveFile.
            path = (null == readFilePath() || readFilePath().endsWith(".zip")) ?
                mDownloadStore.findLocationById(lessonIds[position]) :
                readFilePath();
        }
        else
        {
            Logger.log("ItemView", "readFilePara()===>" + readFilePath());
            path = (null == readFilePath() || readFilePath().endsWith(".zip")) ?
                mDownloadStore.findLocationById(lessonIds[position]) :
                readFilePath();
        }
        // A null location becomes an empty path, whose File does not exist, so it takes the
        // not-found branch.
        saveFile = new File(null == path ? "" : path);
        Logger.log("ItemView", "saveFile.getPath()===>" + saveFile.getPath());
        if (!saveFile.exists())
        {
            Toast.makeText(context, R.string.file_name_is_not_exists, Toast.LENGTH_SHORT).show();
            if (mDownloadStore.hasLesson(lessonIds[position]))
            {
                // Passing false deletes the stored record, so the cell returns to the
                // not-downloaded state.
                saveDownloadedLesson(mParkLesson, getIntItem(lessonIds, position), false);
            }
            state = 0;
            updateStateView(downloadText);
        }
        else if (mDownloadStore.hasLesson(getIntItem(lessonIds, position)))
        {
            Intent intent;
            Toast.makeText(context, R.string.opening, Toast.LENGTH_SHORT).show();
            // Loads the whole catalog, so the arrays passed to PlayerActivity cover every stored
            // lesson of it, not only this one.
            mDownloadStore.loadByCatalogId(0, catalogId, 0);
            Logger.log("ItemView", "position==" + position);
            Logger.log("ItemView", "title==" + title);
            Logger.log("ItemView",
                "getStringArrayItem(mParkLesson.getLessonTitle(), position)==" +
                    getStringItem(mParkLesson.getTitles(), position));
            // Catalog 10 opens CardActivity with this lesson's extras; any other catalog opens
            // PlayerActivity with the store's title, id and duration arrays and
            // FLAG_ACTIVITY_NEW_TASK.
            if (10 == catalogId)
            {
                intent = new Intent(context.getApplicationContext(), CardActivity.class);
                intent.putExtra("catalog_id", catalogId);
                // The lesson id is this cell's own lesson id.
                intent.putExtra("lesson_id", getIntItem(lessonIds, position));
                intent.putExtra("file_path", saveFile.getPath());
                intent.putExtra("title", title);
            }
            else
            {
                intent = new Intent(context.getApplicationContext(), PlayerActivity.class);
                intent.putExtra("lessonTitle", mDownloadStore.getTitles());
                intent.putExtra("lessonId", mDownloadStore.getLessonIds());
                intent.putExtra("duration", mDownloadStore.getDurations());
                intent.putExtra("swfFile", saveFile.getPath());
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    // Returns 2 when the extracted content replaced the zip as saveFile, otherwise 1.
    final int unzipDownloadData() throws IOException
    {
        int result = 1;
        byte buffer[] = new byte[4096];
        File zipFile = null;
        Logger.log("ItemView", "===unzipForDownloadData===");
        // On entry saveFile is the downloaded zip; every entry is written relative to the zip's
        // parent folder.
        zipFile = saveFile;
        Logger.log("ItemView", "zipFile.getPath()==" + zipFile.getPath());
        try
        {
            if (zipFile.exists())
            {
                FileInputStream fis = new FileInputStream(zipFile.getPath());
                ZipInputStream zis = new ZipInputStream(new BufferedInputStream(fis));
                ZipEntry entry;
                while ((entry = zis.getNextEntry()) != null)
                {
                    if (entry.isDirectory())
                    {
                        Logger.log("ItemView", "===entry.isDirectory()===");
                        String name = entry.getName();
                        // Drops the trailing separator, so the entry "media/" gives the folder
                        // name "media".
                        String folderName = name.substring(0, name.length() - 1);
                        Logger.log("ItemView", "entry.getName()==" + entry.getName());
                        File folder = new File(zipFile.getParent() + File.separator + folderName);
                        // Entries whose canonical path falls outside the zip's folder, such as
                        // "../x", are skipped.
                        if (!isInsideFolder(zipFile.getAbsoluteFile().getParentFile(), folder))
                        {
                            continue;
                        }
                        folder.mkdir();
                    }
                    else
                    {
                        Logger.log("ItemView", "entry.getName()==" + entry.getName());
                        int len = 0;
                        File outfile = new File(zipFile.getParent(), entry.getName());
                        if (!isInsideFolder(zipFile.getAbsoluteFile().getParentFile(), outfile))
                        {
                            continue;
                        }
                        if (!outfile.exists())
                        {
                            // An archive may list a file without its folder's own entry.
                            outfile.getParentFile().mkdirs();
                            outfile.createNewFile();
                        }
                        // FileOutputStream truncates an existing file, so a second extraction
                        // overwrites the earlier output.
                        FileOutputStream fos =
                            new FileOutputStream(zipFile.getParent() + File.separator + entry.getName());
                        BufferedOutputStream bos = new BufferedOutputStream(fos, 4096);
                        while ((len = zis.read(buffer, 0, 4096)) != -1)
                        {
                            bos.write(buffer, 0, len);
                        }
                        bos.flush();
                        bos.close();
                        // In catalog 10, saveFile becomes the folder that holds a .plist outside
                        // any __MACOSX path; ".../lesson_10/deck/info.plist" gives
                        // ".../lesson_10/deck".
                        if (10 == catalogId)
                        {
                        if ((outfile.getName().endsWith(".plist")) &&
                            (outfile.getPath().indexOf("__MACOSX") == -1))
                        {
                            Logger.log("ItemView",
                                "file.getPath().substring(0, file.getPath().lastIndexOf( / ))==" +
                                    outfile.getPath().substring(0, outfile.getPath().lastIndexOf("/")));
                            saveFile =
                                new File(outfile.getPath().substring(0, outfile.getPath().lastIndexOf("/")));
                            if (saveFile.isDirectory())
                            {
                                Logger.log("ItemView", "======ok======");
                            }
                        }
                        }
                        else if (outfile.getName().endsWith(".mp3") ||
                            outfile.getName().endsWith(".swf") || outfile.getName().endsWith(".mp4"))
                        {
                            saveFile = outfile;
                        }
                    }
                }
                Logger.log("ItemView", "saveFile.getPath()==" + saveFile.getPath());
                zis.closeEntry();
                zis.close();
                fis.close();
                // Only the names are compared: a saveFile that still carries the zip's name leaves
                // the result at 1.
                if (!zipFile.getName().equals(saveFile.getName()))
                {
                    if (zipFile != null)
                    {
                        if (zipFile.exists())
                        {
                            Logger.log("ItemView", "saveFile.getPath()==" + saveFile.getPath());
                            Logger.log("ItemView", "删除压缩文件：" + zipFile.getName());
                        }
                    }
                    result = 2;
                }
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
            // The exception is rethrown after printing, so the caller sees the failure.
            throw e;
        }
        return result;
    }

    /**
     * Canonical paths resolve ".." parts and symbolic links before the comparison. Appending the
     * separator keeps "/sd/lesson_3" from matching "/sd/lesson_30/x".
     */
    private static boolean isInsideFolder(File base, File target) throws IOException
    {
        String basePath = base.getCanonicalPath();
        String targetPath = target.getCanonicalPath();
        return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
    }

    final long readBreakOption()
    {
        String value = VelteLixUtils.getPrefString(
            context, "break_option" + getIntItem(lessonIds, position));
        // A missing value reads as 0; a value that is not a number makes Long.valueOf throw
        // NumberFormatException.
        return Long.valueOf(value == null ? "0" : value);
    }

    private long readMaxSize()
    {
        String value =
            VelteLixUtils.getPrefString(context, "max" + getIntItem(lessonIds, position));
        // Same parsing rule as readBreakOption, applied to the max key.
        return Long.valueOf(value == null ? "0" : value);
    }

    private String readFilePath()
    {
        return VelteLixUtils.getPrefString(context, "file" + getIntItem(lessonIds, position));
    }

    final String readThreadName()
    {
        // startDownloadThread compares this with the empty string to decide whether a found thread
        // may be interrupted.
        return VelteLixUtils.getPrefString(context, "thread" + getIntItem(lessonIds, position));
    }

    private void setShowDrawableByid(int id)
    {
        showImg.setImageResource(id);
    }

    public void update(int age, int state, String imagePath, boolean useRemote)
    {
        // applyState must run first, because showImg is only bound inside initView.
        applyState(age, state);
        showImage(imagePath, useRemote);
    }

    public boolean isDownloaded()
    {
        // Replaces mDownloadStore with a new store on each call.
        mDownloadStore = new LessonDownloadStore(context);
        return mDownloadStore.hasLesson(getIntItem(lessonIds, position));
    }

    /**
     * With isSave, fields are taken from data at index getId(), the view's id rather than
     * position, and the catalog id comes from this cell. An id past the level id array hands off
     * to saveLessonFromData. Without isSave, the record for lessonId is deleted.
     */
    public boolean saveDownloadedLesson(ParkLessonDao data, int lessonId, boolean isSave)
    {
        Logger.log("ItemView", "==saveDownloadedLesson==");
        Logger.log("ItemView", "lesson_id==" + lessonId);
        if (isSave)
        {
            Logger.log("ItemView", "saveFile.getPath()==" + saveFile.getPath());
            Logger.log("ItemView", "title==" + title);
            Logger.log("ItemView", "position==" + position);
            Logger.log("ItemView", "mParkLesson.getLevelId().length==" + data.getLevelIds().length);
            Logger.log("ItemView", "ItemView.this.getId()==" + getId());
            if (getId() >= data.getLevelIds().length)
            {
                return saveLessonFromData(data, lessonId, isSave);
            }
            mDownloadStore =
                new LessonDownloadStore(data.getLevelIds()[getId()], data.getDurations()[getId()],
                    data.getAgeCounts()[getId()],
                    lessonId, this.catalogId, data.getMd5s()[getId()], title,
                    data.getLevelNames()[getId()], data.getDescriptions()[getId()], data.getVersions()[getId()],
                    data.getDownloadCounts()[getId()], data.getCompatibilities()[getId()],
                    data.getDownloadUrls()[getId()], data.getPicUrls()[getId()], saveFile.getPath(),
                    ParkDatabaseHelper.getInstance(context));
            mDownloadStore.insert();
        }
        else
        {
            if (mDownloadStore == null)
            {
                mDownloadStore = new LessonDownloadStore(context);
            }
            mDownloadStore.deleteById(lessonId);
        }
        return true;
    }

    public boolean saveLessonFromData(ParkLessonDao data, int lessonId, boolean isSave)
    {
        Logger.log("ItemView", "==saveDownloadedLesson1==");
        if (isSave)
        {
            // Returns false and saves nothing when position is past the level id array; the other
            // arrays go through getIntItem and getStringItem, so shorter ones give 0 or "".
            if (position >= data.getLevelIds().length)
            {
                return false;
            }
            // Unlike saveDownloadedLesson, the catalog id here comes from data at position, not
            // from this cell.
            mDownloadStore =
                new LessonDownloadStore(getIntItem(data.getLevelIds(), position),
                    getIntItem(data.getDurations(), position), getIntItem(data
                        .getAgeCounts(), position), lessonId, getIntItem(data.getCatalogIds(), position),
                    getStringItem(data.getMd5s(), position), title,
                    getStringItem(data.getLevelNames(), position), getStringItem(data.getDescriptions(), position),
                    getStringItem(data.getVersions(), position), getIntItem(data.getDownloadCounts(), position),
                    getIntItem(data.getCompatibilities(), position), getStringItem(data.getDownloadUrls(), position),
                    getStringItem(data.getPicUrls(), position), saveFile.getPath(),
                    ParkDatabaseHelper.getInstance(context));
            mDownloadStore.insert();
        }
        else
        {
            if (mDownloadStore == null)
            {
                mDownloadStore = new LessonDownloadStore(context);
            }
            mDownloadStore.deleteById(lessonId);
        }
        return true;
    }

    public TextView getAgeText()
    {
        return ageText;
    }

    public TextView getDownloadText()
    {
        return downloadText;
    }

    public TextView getDownloadCountText()
    {
        return downloadCountText;
    }

    public int getState()
    {
        return state;
    }

    public ImageView getShowImg()
    {
        return showImg;
    }

    public int getShowImgHeight()
    {
        return showImg.getPic_height();
    }

    public int getShowImgWidth()
    {
        return showImg.getPic_width();
    }

    /**
     * Stores the value only; the label changes the next time updateStateView runs.
     */
    public void setState(int newState)
    {
        state = newState;
    }

    /**
     * The title is not displayed here; it goes into the CardActivity intent and into saved store
     * records.
     */
    public void setTitleText(String title)
    {
        this.title = title;
    }
}
