/*
 * Downloads an update archive to external storage, extracts it beside itself, and opens the
 * package installer on the extracted APK. downloadApk sizes the target file from updateInfo, then
 * starts a RequestRunnable on a new thread. unzipDownloadedFile later expands that archive,
 * records the last extracted file in apkFilePath and deletes the archive. installApk then opens
 * that path. updateInfo must be set before downloadApk runs, and unzipping needs apkFile, which
 * only downloadApk assigns.
 */
package com.veltelix.park.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.veltelix.park.R;
import com.veltelix.park.parser.ApkCheckVersionParser;
import com.veltelix.park.util.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * 检查更新
 */
public class ApkUpdater {
	ApkCheckVersionParser updateInfo;
	Context context;
	String downloadUrl = "";

	Dialog promptDialog;
	Dialog progressDialog;
	Handler handler = new ApkCheckHandler(this);
	File apkFile;
	InputStream inputStream;
	long fileSize;
	String apkFilePath = "";

	View progressView;
	ProgressBar progressBar;
	TextView progressText;

	/**
	 * Inflates the progress layout once and keeps its bar and text views, so later progress
	 * updates reuse them without looking them up again.
	 */
	public ApkUpdater(Context context) {
		Logger.log("ApkCheckVersion", "ApkCheckVersion");
		this.context = context;
		this.progressView = LayoutInflater.from(this.context).inflate(
				R.layout.download_apk_progressbar, null);
		this.progressBar = (ProgressBar) progressView
				.findViewById(R.id.download_apk_progressbar);
		this.progressText = (TextView) progressView
				.findViewById(R.id.download_apk_txt_progress);
	}

	/**
	 * The expected size is read first, so a null updateInfo fails here before any file is touched.
	 */
	final void downloadApk() throws IOException {
		Logger.log("ApkCheckVersion", "downoadFile");
		fileSize = updateInfo.getSize();
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File downloadDir = new File(Environment.getExternalStorageDirectory()
					.toString() + "/veltelix/download");

			// mkdirs builds the whole veltelix/download chain in one call, and its result is not
			// checked.
			if (!downloadDir.exists()) {
				downloadDir.mkdirs();
			}

			apkFile = new File(downloadDir.getPath(), "apk.zip");

			Log.w("ApkCheckVersion", "downoadFile() saveFile: "
					+ apkFile.getPath());

			RandomAccessFile accessFile = new RandomAccessFile(apkFile, "rw");
			if (!apkFile.exists()) {
				try {
					apkFile.createNewFile();
					accessFile.setLength(fileSize);
					accessFile.close();
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			} else {
				// An existing file whose length differs from fileSize is deleted, recreated and
				// set to fileSize. A file with a matching length is kept as it is.
				if (fileSize != accessFile.length()) {
					apkFile.delete();
					apkFile.createNewFile();
					accessFile.setLength(fileSize);
				}
				accessFile.close();
			}

			// The transfer runs off the calling thread, and this method returns as soon as that
			// thread is started.
			new Thread(new RequestRunnable(this)).start();

		} else {
			// Without mounted external storage nothing is written. progressDialog must already
			// exist here, since it is dismissed unconditionally.
			progressDialog.dismiss();
			Toast.makeText(context, R.string.not_found_sd, Toast.LENGTH_SHORT)
					.show();
		}
	}

	/**
	 * Returns 2 after every entry is written and the archive deleted, and 1 when the archive is
	 * missing. Read or write errors are printed and rethrown.
	 */
	final int unzipDownloadedFile() throws IOException {

		Logger.log("ApkCheckVersion", "unzipForDownloadData");

		File zipFile = null;
		FileInputStream reader = null;
		BufferedInputStream bufferedInputStream = null;
		ZipInputStream zipInputStream = null;

		int count = 0;

		FileOutputStream writer = null;
		BufferedOutputStream bufferedOutputStream = null;

		File entryFile = null;

		zipFile = new File(apkFile.getPath());

		if (zipFile.exists()) {

			try {
				reader = new FileInputStream(zipFile.getPath());

				bufferedInputStream = new BufferedInputStream(reader);
				zipInputStream = new ZipInputStream(bufferedInputStream);
				ZipEntry zipEntry = null;

				while ((zipEntry = zipInputStream.getNextEntry()) != null) {

					// 跳过解压目录之外的条目
					String entryPath = new File(apkFile.getParent(),
							zipEntry.getName()).getCanonicalPath();
					// An entry is skipped when its canonical path does not fall under the
					// archive's own directory, so names with .. segments are not extracted. The
					// trailing separator keeps a sibling such as download2 from matching download.
					if (!entryPath.startsWith(new File(apkFile.getParent())
							.getCanonicalPath() + File.separator)) {
						continue;
					}

					if (zipEntry.isDirectory()) {
						String name = zipEntry.getName();
						// Directory entry names end in a slash, which is dropped before the folder
						// is made; for example lib/ becomes lib. mkdir creates only one level.
						name = name.substring(0, name.length() - 1);
						File folder = new File(apkFile.getParent()
								+ File.separator + name);
						folder.mkdir();
					} else {

						byte[] buffer = new byte[4096];

						entryFile = new File(apkFile.getParent(),
								zipEntry.getName());
						if (!entryFile.exists()) {
							entryFile.createNewFile();
						}
						// Overwritten for each regular entry, so with several files the last one
						// extracted is what installApk will try to open.
						apkFilePath = entryFile.getPath();
						writer = new FileOutputStream(apkFile.getParent()
								+ File.separator + zipEntry.getName());

						bufferedOutputStream = new BufferedOutputStream(writer,
								4096);
						// Copies the entry in 4096-byte chunks. read returns -1 at the end of the
						// current entry, not at the end of the whole archive.
						while ((count = zipInputStream.read(buffer, 0, 4096)) != -1) {
							bufferedOutputStream.write(buffer, 0, count);
						}
						bufferedOutputStream.flush();
						bufferedOutputStream.close();
					}
				}
				zipInputStream.close();
				zipInputStream = null;

				// The archive is removed only after a full pass, so an extraction that throws
				// leaves it on disk.
				if (zipFile != null) {
					if (zipFile.exists()) {
						zipFile.delete();
						zipFile = null;
					}
				}
				return 2;// 解压成功
			} catch (Exception ex) {
				ex.printStackTrace();
				throw ex;
			} 

		} else {
			Toast.makeText(context, R.string.no_file, Toast.LENGTH_SHORT)
					.show();
			return 1; // 解压失败
		}
	}


	/**
	 * A new ApkCheckTask is built and executed on every call, with this updater passed in.
	 */
	public void checkVersion() {
		Logger.log("ApkCheckVersion", "checkVersion");
		new ApkCheckTask(this).execute();
	}

	public void installApk() {
		Logger.log("ApkCheckVersion", "apkFilePath: " + apkFilePath);
		// Does nothing unless a file was extracted and its name ends exactly in .apk or .APK; a
		// mixed-case suffix such as .Apk is ignored.
		if (!TextUtils.isEmpty(apkFilePath)
				&& (apkFilePath.endsWith(".apk") || apkFilePath.endsWith(".APK"))) {

			Uri uri = Uri.fromFile(new File(apkFilePath));
			Intent intent = new Intent(Intent.ACTION_VIEW);
			// NEW_TASK lets startActivity work when context is not an Activity.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(uri,"application/vnd.android.package-archive");
			context.startActivity(intent);

		}
	}
}
