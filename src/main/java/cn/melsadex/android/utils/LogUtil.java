package cn.melsadex.android.utils;

/** The log writer under its other package name; see util.LogUtil. */
public class LogUtil extends cn.melsadex.android.util.LogUtil {
}
