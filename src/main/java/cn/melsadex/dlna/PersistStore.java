/*
 * Keeps boolean settings in a private SharedPreferences file named after this class, keyed by the
 * enum constant's name. The enum's methods reach the file through a singleton created lazily on
 * first use.
 */
package cn.melsadex.dlna;

import android.content.Context;
import android.content.SharedPreferences;

public class PersistStore {
  private SharedPreferences preferences;
  private static PersistStore instance;

  private PersistStore(Context context) {
    preferences = context.getSharedPreferences(PersistStore.class.getSimpleName(), Context.MODE_PRIVATE);
  }

  /**
   * Synchronized, so concurrent first calls build only one instance. Only the context passed on
   * that first call opens the preferences; later contexts are ignored.
   */
  public static synchronized PersistStore getInstance(Context context) {
    if (instance == null) {
      instance = new PersistStore(context);
    }
    return instance;
  }

  private void setBoolSetting(BoolSetting setting, boolean value) {
    // commit writes synchronously, so a read right after set sees the new value.
    preferences.edit().putBoolean(setting.name(), value).commit();
  }

  private boolean getBoolSetting(BoolSetting setting) {
    // A key never written reads as false, so by default DISABLE_AUTO_START is off and auto start
    // happens.
    return preferences.getBoolean(setting.name(), false);
  }

  public enum BoolSetting {
    DISABLE_AUTO_START;

    public void set(Context context, boolean value) {
      PersistStore.getInstance(context).setBoolSetting(this, value);
    }

    public boolean isEnabled(Context context) {
      return PersistStore.getInstance(context).getBoolSetting(this);
    }

    public void toggle(Context context) {
      set(context, !isEnabled(context));
    }
  }
}
