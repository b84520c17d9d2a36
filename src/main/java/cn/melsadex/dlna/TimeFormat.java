package cn.melsadex.dlna;

/**
 * UPnP times ("H:MM:SS", as in TrackDuration, RelTime and a REL_TIME seek target) to and from
 * seconds.
 */
public class TimeFormat {

  /**
   * "1:02:05" gives 3725 and "02:05" gives 125; a fraction after the seconds is dropped. Null, an
   * empty value or "NOT_IMPLEMENTED" gives -1.
   */
  public static int parseTime(String value) {
    if (value == null) {
      return -1;
    }
    String[] parts = value.trim().split(":");
    if (parts.length < 2 || parts.length > 3) {
      return -1;
    }
    int seconds = 0;
    try {
      for (String part : parts) {
        int dot = part.indexOf('.');
        seconds = seconds * 60 + Integer.parseInt(dot >= 0 ? part.substring(0, dot) : part);
      }
    } catch (NumberFormatException e) {
      return -1;
    }
    return seconds;
  }

  /**
   * 3725 gives "1:02:05".
   */
  public static String formatTime(int seconds) {
    return String.format("%d:%02d:%02d", seconds / 3600, (seconds / 60) % 60, seconds % 60);
  }
}
