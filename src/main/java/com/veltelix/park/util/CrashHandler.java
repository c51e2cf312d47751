/*
 * Becomes the process-wide handler for uncaught exceptions. install wraps the application context,
 * counts the report files already kept, and then replaces the default handler while holding on to
 * the previous one. On a crash it starts a ToastThread, writes the stack trace to a new report
 * file in the files directory, and then passes the same thread and exception to the previous
 * handler, if there was one.
 */
package com.veltelix.park.util;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintStream;

/**
 * 未捕获异常处理: 提示 exception_tint, 并把异常写成 *.cr 报告文件。
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static final String TAG = "CrashHandler";
	final Context context;
	private final Thread.UncaughtExceptionHandler defaultHandler;

	CrashHandler(Context context) {
		this.context = context;
		// This is read at construction, before install replaces the default, so it holds the
		// handler that was set before this one. It is null if no handler was set.
		this.defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	}

	public static CrashHandler install(Context context) {
		CrashHandler handler = new CrashHandler(context.getApplicationContext());
		// File.list returns null when the directory cannot be read, and the count below treats
		// that as zero.
		String[] reports = handler.context.getFilesDir().list(new CrFileFilter(handler));
		Logger.log(TAG, "crash reports kept: " + (reports == null ? 0 : reports.length));
		Thread.setDefaultUncaughtExceptionHandler(handler);
		return handler;
	}

	public void uncaughtException(Thread thread, Throwable ex) {
		// ToastThread starts before the report is written, so it runs alongside the write rather
		// than after it.
		new ToastThread(this).start();
		File report = new File(context.getFilesDir(), "crash-" + System.currentTimeMillis() + ".cr");
		try {
			PrintStream out = new PrintStream(new FileOutputStream(report), true, "UTF-8");
			ex.printStackTrace(out);
			out.close();
		} catch (Exception e) {
			Logger.log(TAG, "report not written: " + e);
		}
		// This runs only after the report has been written or the write has failed, so the
		// previous handler always comes last.
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
