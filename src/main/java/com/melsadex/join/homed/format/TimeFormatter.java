package com.melsadex.join.homed.format;

/** The time formats under this package's name; see util2.TimeFormatter. */
public class TimeFormatter extends com.melsadex.join.homed.util2.TimeFormatter {
}
