/*
 * Worker thread that copies a FileDownloadTask's input stream into its target file from the task's
 * offset. It updates the task's byte count and reports absolute progress to a ProgressListener,
 * stopping at end of stream, at the expected length, or after reporting -2 on error.
 */
package com.veltelix.park.ui;

import com.veltelix.park.util.Logger;

import java.io.IOException;
import java.io.RandomAccessFile;

class DownloadThread extends Thread {
	final FileDownloadTask task;
	private ProgressListener listener;

	public DownloadThread(FileDownloadTask task, ProgressListener listener) {
		super();
		this.task = task;
		this.listener = listener;
	}

	@Override
	public void run() {

		// Reads up to 200 KB per pass. Seeking first leaves the bytes before the offset untouched.
		byte[] buffer = new byte[200 * 1024];
		long startIndex = task.startOffset;

		RandomAccessFile accessFile = null;
		try {
			accessFile = new RandomAccessFile(task.targetFile, "rw");
			accessFile.seek(startIndex);

			try {
				while (true) {
					int byteReadCount = task.inputStream.read(buffer);
					if (byteReadCount != -1) {

						task.downloadedBytes += byteReadCount;
						accessFile.write(buffer, 0, byteReadCount);
						if (listener != null) {
							// Progress counts from the start of the file: with startOffset 400 and
							// totalLength 1000, the loop finishes once 600 bytes are read here.
							// The checks run only when a listener exists.
							listener.onProgress(task.downloadedBytes
									+ startIndex);
							if (task.totalLength == task.downloadedBytes
									+ startIndex) {
								Logger.log(FileDownloadTask.TAG, "thread_length=="
										+ task.downloadedBytes + "  文件下载完成!");
								break;
							} else if (task.totalLength < task.downloadedBytes) {
								Logger.log(FileDownloadTask.TAG, "thread_length=="
										+ task.downloadedBytes + "  文件下载失败!");
								listener.onProgress(-2);// 出错
								break;
							}
						}

					} else {
						break;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				if (task.inputStream != null) {
					task.inputStream.close();
					task.inputStream = null;
				}

				if (task.totalLength != task.downloadedBytes) {
					listener.onProgress(-2);// 出错
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (accessFile != null) {
					accessFile.close();
				}
				if (task.inputStream != null) {
					task.inputStream.close();
					task.inputStream = null;
				}
			} catch (IOException ioe) {
				ioe.printStackTrace();
			}
		}
	}
}
