/*
 * Runs PermissionHelper against a Robolectric activity. checkPermission must issue a runtime
 * request for exactly the permission it was given. Each result later passed to
 * registActivityResult under PERMISSION_FLAG must then reach the same listener, in the order
 * delivered.
 */
package cn.melsadex.libphotopicker.ui.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {

    @Test
    public void asksForThePermissionGivenAndReportsTheAnswer() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Collects callback names in arrival order, so one string assertion covers which callback
        // ran, how often, and in what order.
        final StringBuilder answers = new StringBuilder();
        PermissionHelper helper = new PermissionHelper(activity);
        helper.checkPermission(Manifest.permission.CAMERA, new PermissionHelper.OnPermissionResultListener() {
            @Override
            public void onPermissionGranted() {
                answers.append("granted ");
            }

            @Override
            public void onPermissionDenied() {
                answers.append("denied ");
            }
        });
        // Robolectric's activity shadow records the last requestPermissions call, so this shows
        // checkPermission asked with a one-element array holding only the camera permission.
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);

        helper.registActivityResult(PermissionHelper.PERMISSION_FLAG, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_DENIED});
        // A second answer for the same request is still delivered. The expected "denied granted "
        // shows the listener is not dropped after the first result.
        helper.registActivityResult(PermissionHelper.PERMISSION_FLAG, new String[]{Manifest.permission.CAMERA},
                new int[]{PackageManager.PERMISSION_GRANTED});
        assertEquals("denied granted ", answers.toString());
    }
}
