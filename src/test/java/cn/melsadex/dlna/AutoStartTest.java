/*
 * Tests that the setting provider's enable_service value stops or starts UPnPService at once and
 * decides whether a BOOT_COMPLETED broadcast starts it. The value is written and read through a
 * ContentResolver, as another app would reach it.
 */
package cn.melsadex.dlna;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AutoStartTest {

    @Test
    public void settingProviderSwitchesWhetherBootStartsTheRenderer() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowApplication shadowApp = shadowOf(app);
        shadowApp.clearStartedServices(); // the application's own InitializeService
        // The upper layer reaches the setting through the provider's authority in the manifest.
        Robolectric.setupContentProvider(SettingProvider.class, "com.melsadex.join.homed.mobile.pingyao.dlna.setting");
        // The uri uses the same authority the provider was registered under.
        Uri setting = Uri.parse("content://com.melsadex.join.homed.mobile.pingyao.dlna.setting/");
        ContentResolver resolver = app.getContentResolver();

        ContentValues off = new ContentValues();
        off.put("enable_service", false);
        // Writing false stops the running renderer service straight away.
        resolver.update(setting, off, null, null);
        assertEquals(UPnPService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        Cursor cursor = resolver.query(setting, null, null, null, null);
        cursor.moveToFirst();
        // The stored value reads back as the text "false" in column 0.
        assertEquals("false", cursor.getString(0));
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        // Idling runs the boot receiver before the check.
        shadowOf(getMainLooper()).idle();
        // No started service means a disabled setting keeps boot from starting the renderer.
        assertNull(shadowApp.getNextStartedService());

        ContentValues on = new ContentValues();
        on.put("enable_service", true);
        resolver.update(setting, on, null, null);
        // Writing true starts the service at once, and the next boot broadcast starts it again.
        assertEquals(UPnPService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        shadowOf(getMainLooper()).idle();
        assertEquals(UPnPService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
    }
}
