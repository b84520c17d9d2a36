package cn.melsadex.dlna;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;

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
        SettingProvider provider = Robolectric.setupContentProvider(SettingProvider.class);
        BootReceiver receiver = new BootReceiver();

        ContentValues off = new ContentValues();
        off.put("enable_service", false);
        provider.update(null, off, null, null);
        assertEquals(UPnPService.class.getName(), shadowApp.getNextStoppedService().getComponent().getClassName());
        Cursor cursor = provider.query(null, null, null, null, null);
        cursor.moveToFirst();
        assertEquals("false", cursor.getString(0));
        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertNull(shadowApp.getNextStartedService());

        ContentValues on = new ContentValues();
        on.put("enable_service", true);
        provider.update(null, on, null, null);
        assertEquals(UPnPService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
        receiver.onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
        assertEquals(UPnPService.class.getName(), shadowApp.getNextStartedService().getComponent().getClassName());
    }
}
