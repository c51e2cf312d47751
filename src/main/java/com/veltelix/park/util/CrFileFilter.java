package com.veltelix.park.util;

import java.io.File;
import java.io.FilenameFilter;

class CrFileFilter implements FilenameFilter {
	final CrashHandler handler;

	CrFileFilter(CrashHandler handler) {
		this.handler = handler;
	}

	public boolean accept(File dirs, String name) {
		// Case-sensitive: only names ending exactly in ".cr" pass.
		return name.endsWith(".cr");
	}
}
