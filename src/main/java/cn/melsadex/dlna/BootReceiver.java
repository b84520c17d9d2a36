/*
 * Starts UPnPService after the device finishes booting, or when a connectivity change leaves a
 * connected Ethernet or Wi-Fi network active, but only while the DISABLE_AUTO_START setting reads
 * false.
 */
package cn.melsadex.dlna;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class BootReceiver extends BroadcastReceiver {

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    DebugLog.log(action);
    // The connectivity check and the boot check are separate ifs. A broadcast matches at most one
    // action, so only one start path runs.
    if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
      ConnectivityManager cm =
          (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
      if (cm != null) {
        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
        DebugLog.log(action + " " + networkInfo);
        // A missing active network, one that is not connected, or any type other than Ethernet or
        // Wi-Fi (such as mobile) leaves the service alone.
        if (networkInfo != null
            && networkInfo.isConnected()
            && (networkInfo.getType() == ConnectivityManager.TYPE_ETHERNET
                || networkInfo.getType() == ConnectivityManager.TYPE_WIFI)) {
          DebugLog.log("network type: " + networkInfo.getType());
          if (!PersistStore.BoolSetting.DISABLE_AUTO_START.isEnabled(context)) {
            context.startService(new Intent(context, UPnPService.class));
          }
        }
      }
    }
    if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
      if (!PersistStore.BoolSetting.DISABLE_AUTO_START.isEnabled(context)) {
        context.startService(new Intent(context, UPnPService.class));
      }
    }
  }
}
