/*
 * Starts a UPnP control point and a local media renderer, and shares them through static fields.
 * Devices that are found or lost are passed on to the main activity when one is set.
 * rendererActions handles the control actions sent to the renderer. A transport URI is stored
 * until Play opens a screen for it. Later play, pause, stop and seek go to the most recently
 * registered PlaybackListener on the main thread, while state and position queries are answered
 * from it directly.
 */
package cn.melsadex.dlna;

import android.app.Service;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.control.ActionListener;
import org.cybergarage.upnp.device.DeviceChangeListener;
import org.cybergarage.upnp.std.av.controller.MediaController;
import org.cybergarage.upnp.std.av.renderer.MediaRenderer;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs the control point that finds the media servers and renderers, and this phone's own
 * renderer: what a controller pushes to it plays in VideoViewer (images in WebViewActivity), and
 * pause, seek and stop reach the registered PlaybackListener.
 */
public class UPnPService extends Service {

  /**
   * The screen that plays what the renderer was sent. Positions and durations in seconds.
   */
  public interface PlaybackListener {
    int getDuration();

    int getPosition();

    void seek(int seconds);

    void setPaused(boolean pause);

    void stop();
  }

  public static MediaController controller;
  public static MediaRenderer renderer;
  public static MainActivity mainActivity;
  private static boolean running;
  /**
   * A stack of playback screens in which only the last registered one is controlled; it is read
   * and changed under the class lock.
   */
  private static final List<PlaybackListener> listeners = new ArrayList<PlaybackListener>();

  /**
   * Runs listener calls on the main thread, whatever thread the action arrives on.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());
  /**
   * Set by SetAVTransportURI and consumed by the next Play.
   */
  private PlayEntry pendingEntry;
  /**
   * Tracks only the last Play or Pause, for GetTransportInfo.
   */
  private boolean paused;

  public static boolean isRunning() {
    return running;
  }

  public static synchronized void register(PlaybackListener listener) {
    listeners.add(listener);
  }

  public static synchronized void unregister(PlaybackListener listener) {
    listeners.remove(listener);
  }

  private static synchronized PlaybackListener currentListener() {
    return listeners.isEmpty() ? null : listeners.get(listeners.size() - 1);
  }

  @Override
  public void onCreate() {
    super.onCreate();
    controller = new MediaController();
    controller.addDeviceChangeListener(new DeviceChangeListener() {
      @Override
      public void deviceAdded(Device device) {
        DebugLog.log("device added: " + device.getFriendlyName());
        if (mainActivity != null) {
          mainActivity.deviceAdded(device);
        }
      }

      @Override
      public void deviceRemoved(Device device) {
        if (mainActivity != null) {
          mainActivity.deviceRemoved(device);
        }
      }
    });
    renderer = new MediaRenderer(Build.MODEL, "http://127.0.0.1:38520/description.xml");
    renderer.setActionListener(rendererActions);
    controller.start();
    renderer.start();
    running = true;
    // The device search runs off the main thread.
    new Thread() {
      @Override
      public void run() {
        controller.search("upnp:rootdevice");
      }
    }.start();
  }

  @Override
  public void onDestroy() {
    running = false;
    renderer.stop();
    controller.stop();
    super.onDestroy();
  }

  @Override
  public IBinder onBind(Intent intent) {
    return null;
  }

  final ActionListener rendererActions = new ActionListener() {
    @Override
    public boolean actionControlReceived(Action action) {
      String name = action.getName();
      final PlaybackListener listener = currentListener();
      if ("SetAVTransportURI".equals(name)) {
        // The URI is only stored here; it is shown when a Play action follows.
        pendingEntry = new PlayEntry(action.getArgumentValue("CurrentURIMetaData"),
            action.getArgumentValue("CurrentURI"), action.getArgumentValue("ContentFormat"));
        return true;
      } else if ("Play".equals(name)) {
        paused = false;
        if (pendingEntry != null) {
          // A content format starting with "image" opens the web view, and any other format opens
          // the video player; the new-task flag is needed because a service is starting the
          // activity.
          Intent intent = new Intent(UPnPService.this, pendingEntry.format != null
              && pendingEntry.format.startsWith("image") ? WebViewActivity.class : VideoViewer.class);
          intent.putExtra(PlayEntry.EXTRA_ENTRY, pendingEntry);
          intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
          pendingEntry = null;
          startActivity(intent);
          return true;
        }
        // A Play with nothing pending resumes the current screen instead.
        return post(listener, new Runnable() {
          @Override
          public void run() {
            listener.setPaused(false);
          }
        });
      } else if ("Pause".equals(name)) {
        paused = true;
        return post(listener, new Runnable() {
          @Override
          public void run() {
            listener.setPaused(true);
          }
        });
      } else if ("Stop".equals(name)) {
        return post(listener, new Runnable() {
          @Override
          public void run() {
            listener.stop();
          }
        });
      } else if ("Seek".equals(name)) {
        final int seconds = TimeFormat.parseTime(action.getArgumentValue("Target"));
        // An unreadable target gives -1, so the action fails without posting anything.
        return seconds >= 0 && post(listener, new Runnable() {
          @Override
          public void run() {
            listener.seek(seconds);
          }
        });
      } else if ("GetTransportInfo".equals(name)) {
        // Reports STOPPED when no screen is registered, and otherwise the state of the last Play
        // or Pause.
        action.setArgumentValue("CurrentTransportState",
            listener == null ? "STOPPED" : paused ? "PAUSED_PLAYBACK" : "PLAYING");
        return true;
      } else if ("GetPositionInfo".equals(name)) {
        // Times are sent as H:MM:SS, so with no screen registered both read 0:00:00.
        action.setArgumentValue("TrackDuration", TimeFormat.formatTime(listener == null ? 0 : listener.getDuration()));
        action.setArgumentValue("RelTime", TimeFormat.formatTime(listener == null ? 0 : listener.getPosition()));
        return true;
      }
      // Unknown actions are reported as not handled.
      return false;
    }
  };

  /**
   * Returns whether the command was posted; without a listener it returns false, which fails the
   * action.
   */
  private boolean post(PlaybackListener listener, Runnable command) {
    if (listener == null) {
      return false;
    }
    handler.post(command);
    return true;
  }
}
