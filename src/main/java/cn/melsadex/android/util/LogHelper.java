package cn.melsadex.android.util;

/** The log writer under its older name; print joins its parts like debug. */
public class LogHelper extends LogUtil {

	public static void print(Object... parts) {
		debug(parts);
	}
}
