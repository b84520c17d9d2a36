/*
 * Exposes the auto-start setting to other components as one boolean, enable_service, which is the
 * inverse of DISABLE_AUTO_START. Query reads it. Update writes it and at once starts or stops
 * UPnPService to match. Insert and delete do nothing.
 */
package cn.melsadex.dlna;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

public class SettingProvider extends ContentProvider {
  @Override
  public boolean onCreate() {
    return true;
  }

  @Override
  public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
    // The uri, projection, selection and sort order are ignored, and the cursor always has exactly
    // one row. Example: DISABLE_AUTO_START false gives a row holding true.
    MatrixCursor cursor = new MatrixCursor(new String[]{"enable_service"});
    cursor.addRow(new Boolean[]{!PersistStore.BoolSetting.DISABLE_AUTO_START.isEnabled(getContext())});
    return cursor;
  }

  @Override
  public String getType(Uri uri) {
    return null;
  }

  @Override
  public Uri insert(Uri uri, ContentValues values) {
    return null;
  }

  @Override
  public int delete(Uri uri, String selection, String[] selectionArgs) {
    return 0;
  }

  @Override
  public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
    // If the values lack enable_service, nothing is stored or started. The return is 0 in every
    // case, even after a change.
    Boolean enable = values.getAsBoolean("enable_service");
    if (enable != null) {
      // 当上层开启了服务时，应该立即启动服务
      PersistStore.BoolSetting.DISABLE_AUTO_START.set(getContext(), !enable);
      if (enable) {
        getContext().startService(new Intent(getContext(), UPnPService.class));
      }else {
        // Disabling also stops a service that is already running, rather than only preventing the
        // next auto start.
        getContext().stopService(new Intent(getContext(), UPnPService.class));
      }
    }
    return 0;
  }
}
