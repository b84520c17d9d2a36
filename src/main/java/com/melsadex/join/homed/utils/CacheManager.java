package com.melsadex.join.homed.utils;

import com.melsadex.join.homed.util.FileUtils;

import java.io.File;

/** The size of the app's cache folder as text; see FileUtils. */
public class CacheManager {

	public static String getCacheSize(File dir) {
		return FileUtils.getDirSizeText(dir);
	}
}
