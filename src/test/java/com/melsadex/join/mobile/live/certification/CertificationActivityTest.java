/*
 * Tests the ID form of the anchor application. A submit with a name and ID number but no photos
 * must give a toast asking for the hand-held photo. Cropped images are then fed straight into
 * onActivityResult with request codes 4, 5 and 6, and a second submit must finish the activity.
 * Afterwards the fake server must hold three uploads named after user 50002 with slots 1 to 3. It
 * must also hold a stored application whose idphoto lists the three full URLs in slot order.
 */
package com.melsadex.join.mobile.live.certification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.EditText;

import com.google.gson.JsonObject;
import com.melsadex.join.mobile.live.LiveStand;
import com.melsadex.join.mobile.live.R;
import com.yalantis.ucrop.UCrop;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import server.live.LiveRoomServer;

/** Applying to become an anchor: name, ID number, three ID photos uploaded, then the role request. */
@RunWith(RobolectricTestRunner.class)
public class CertificationActivityTest {

    private LiveRoomServer server;

    @After
    public void tearDown() {
        LiveStand.stop(server);
    }

    /**
     * Writes a blank 400x250 JPEG at quality 80 into the app cache and returns its file URI under
     * uCrop's output extra, the form in which uCrop hands back a cropped image.
     */
    private static Intent cropped(String name) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        FileOutputStream out = new FileOutputStream(file);
        Bitmap.createBitmap(400, 250, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
        out.close();
        return new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(file));
    }

    @Test
    public void applicationUploadsTheIdPhotosAndRequestsTheRole() throws Exception {
        server = LiveStand.start("TOKEN_VIEWER", 50002);
        final CertificationActivity a = Robolectric.buildActivity(CertificationActivity.class).setup().get();
        ((EditText) a.findViewById(R.id.et_realName)).setText("李明");
        ((EditText) a.findViewById(R.id.et_idcard)).setText("11010519491231002X");
        a.findViewById(R.id.tv_sumbit).performClick();
        // None of the three photos is set, yet the hand-held one is the photo the toast names.
        assertEquals("请选择上传的手持身份证照", ShadowToast.getTextOfLatestToast());

        // The crop results are delivered directly, skipping the picker and the uCrop screen.
        a.onActivityResult(4, Activity.RESULT_OK, cropped("front.jpg"));
        a.onActivityResult(5, Activity.RESULT_OK, cropped("back.jpg"));
        a.onActivityResult(6, Activity.RESULT_OK, cropped("hand.jpg"));
        a.findViewById(R.id.tv_sumbit).performClick();
        // Uploads and the role request finish asynchronously, so the test polls until the activity
        // is finishing before it reads the server state.
        assertTrue(LiveStand.await(() -> a.isFinishing()));
        for (int slot = 1; slot <= 3; slot++)
            assertNotNull(server.upload("httpdocsup/ius/certified/50002_ID" + slot + ".jpg"));
        JsonObject application = server.data().getAsJsonArray("applications").get(0).getAsJsonObject();
        assertEquals("李明", application.get("name").getAsString());
        // idphoto is stored as one string holding a JSON array, so the whole text is compared,
        // including quotes, commas and the server's base URL.
        assertEquals("[\"" + server.baseUrl() + "httpdocsup/ius/certified/50002_ID1.jpg\",\""
                + server.baseUrl() + "httpdocsup/ius/certified/50002_ID2.jpg\",\""
                + server.baseUrl() + "httpdocsup/ius/certified/50002_ID3.jpg\"]", application.get("idphoto").getAsString());
    }
}
