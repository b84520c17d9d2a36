package cn.melsadex.dlna;

import org.cybergarage.upnp.std.av.server.object.ContentNode;
import org.cybergarage.upnp.std.av.server.object.container.ContainerNode;
import org.cybergarage.upnp.std.av.server.object.item.ItemNode;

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
   * When the resource list is empty, title, url and format all stay null. Otherwise only the first resource is read.
   */
  public PlayEntry(ItemNode item) {
    if (item.getResourceList().size() > 0) {
      String url = item.getResource(0).getURL();
      String format = item.getResource(0).getContentFormat();
      this.title = item.getTitle();
      this.url = url;
      this.format = format;
    }
  }

  /**
   * Children that are not ItemNode are skipped, so list positions can differ from container
   * positions. An empty container gives an empty list.
   */
  public static ArrayList<PlayEntry> fromContainer(ContainerNode container) {
    ArrayList<PlayEntry> entries = new ArrayList<PlayEntry>();
    for (int i = 0; i < container.getNContentNodes(); ++i) {
      ContentNode e = container.getContentNode(i);
      if (e instanceof ItemNode) {
        entries.add(new PlayEntry((ItemNode) e));
      }
    }
    return entries;
  }
}
