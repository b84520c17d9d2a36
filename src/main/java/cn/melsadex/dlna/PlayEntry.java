package cn.melsadex.dlna;

import java.io.Serializable;
import java.util.ArrayList;

public class PlayEntry implements Serializable {
  private static final long serialVersionUID = 3779391722969828064L;
  public String title;
  public String url;
  public String format;

  public static String EXTRA_POSITION = "position";
  public static String EXTRA_ENTRY_LIST = "entryList";
  public static String EXTRA_ENTRY = "entry";

  public PlayEntry(String title, String url, String format) {
    this.title = title;
    this.url = url;
    this.format = format;
  }

  /**
   * When m() is empty, title, url and format all stay null. Otherwise only e(0) is read.
   */
  public PlayEntry(org.cybergarage.upnp.std.av.server.object.item.a_2 item) {
    if (item.m().size() > 0) {
      String url = item.e(0).a();
      String format = item.e(0).c();
      this.title = item.j();
      this.url = url;
      this.format = format;
    }
  }

  /**
   * Children that are not item.a_2 are skipped, so list positions can differ from container
   * positions. An empty container gives an empty list.
   */
  public static ArrayList<PlayEntry> fromContainer(org.cybergarage.upnp.std.av.server.object.a.a_2 container) {
    ArrayList<PlayEntry> entries = new ArrayList<PlayEntry>();
    for (int i = 0; i < container.l(); ++i) {
      org.cybergarage.upnp.std.av.server.object.a_2 e = container.e(i);
      if (e instanceof org.cybergarage.upnp.std.av.server.object.item.a_2) {
        entries.add(new PlayEntry((org.cybergarage.upnp.std.av.server.object.item.a_2) e));
      }
    }
    return entries;
  }
}
