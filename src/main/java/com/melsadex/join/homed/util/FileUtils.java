package com.melsadex.join.homed.util;

import com.melsadex.join.homed.helper.FormetSizeHelper;

import java.io.File;

/** The size of a folder with everything in it. */
public class FileUtils {

	public static long getDirSize(File dir) {
		if (dir == null || !dir.exists())
			return 0;
		if (dir.isFile())
			return dir.length();
		long size = 0;
		File[] files = dir.listFiles();
		if (files != null) {
			for (File file : files)
				size += getDirSize(file);
		}
		return size;
	}

	/** the size as "12.5K", "3.1M"... */
	public static String getDirSizeText(File dir) {
		return FormetSizeHelper.FormetFileSize(getDirSize(dir));
	}
}
