/*
 * Holds one download's shared state and starts a DownloadThread on it. The thread reads
 * inputStream and updates downloadedBytes, and startDownload returns as soon as the thread starts.
 */
package com.veltelix.park.ui;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class FileDownloadTask {
	static String TAG = "DownloadFileTask";
	long totalLength;
	long startOffset;
	File targetFile = null;
	long downloadedBytes = 0;
	InputStream inputStream = null;

	public FileDownloadTask(File targetFile, long totalLength,
			long startOffset, InputStream inputStream) {
		super();
		this.targetFile = targetFile;
		this.totalLength = totalLength;
		this.startOffset = startOffset;
		this.inputStream = inputStream;
	}

	public void startDownload(ProgressListener listener) throws IOException {
		// Preallocates totalLength bytes only for a new file; an existing file keeps its size.
		if (!targetFile.exists()) {
			RandomAccessFile accessFile = new RandomAccessFile(targetFile, "rw");
			accessFile.setLength(totalLength); // 设置整个文件的大小
			accessFile.close();
		}
		new DownloadThread(this, listener).start();
	}

}
