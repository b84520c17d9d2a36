/*
 * Tests the QR scan activity by drawing a QR code into a synthetic camera preview frame and
 * passing it straight to the activity's preview callback. A portal server is started for each
 * test, and AppConfig is reloaded after it comes up. ShadowMediaPlayer is given media info, so the
 * beep after a scan can prepare. One test scans a cross-screen code and expects the channel player
 * to open with the channel id. The other test fetches an owner token from the server over HTTP,
 * scans a home code, and fills the join form. It then checks that the server has created the new
 * member in that home.
 */
package com.melsadex.join.homed.qrcode.zbar;

import static com.melsadex.join.homed.mobile.pingyao.PortalStand.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.mobile.pingyao.PortalStand;
import com.melsadex.join.homed.mobile.pingyao.VideoView_TV;
import com.melsadex.join.homed.mobile.pingyao.account.SignIn;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.portal.PortalServer;

/** The scan screen reads a QR code from a camera frame and acts on it. */
@RunWith(RobolectricTestRunner.class)
public class QRZbarActivityTest {
    /**
     * Preview size in pixels; the camera is set to the same size, so the decoder reads the frame
     * with these dimensions.
     */
    private static final int W = 320, H = 240;
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalStand.start();
        // Reloaded after the server starts and before any screen is built, so the app reads its
        // settings as they stand then.
        AppConfig.reload(RuntimeEnvironment.getApplication());
        // the beep after a scan plays through the system player, a short sound
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(200, 0));
    }

    @After
    public void tearDown() throws Exception {
        PortalStand.stop(server);
    }

    /** A preview frame (Y800) that shows the code. */
    private static byte[] frameShowing(String text) throws Exception {
        // The code is rendered as a 200 × 200 module matrix that fits inside the 320 × 240 frame.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        // YUV 4:2:0 size: a W × H luma plane plus half that again for chroma, so 320 × 240 × 3 / 2
        // = 115200 bytes; only the luma part is written and chroma stays 0.
        byte[] frame = new byte[W * H * 3 / 2];
        for (int y = 0; y < H; y++)
            for (int x = 0; x < W; x++) {
                // Centres the code: it is offset by (320 − 200) / 2 = 60 across and (240 − 200) /
                // 2 = 20 down, so frame pixel (60, 20) shows code cell (0, 0).
                int cx = x - (W - 200) / 2, cy = y - (H - 200) / 2;
                boolean dark = cx >= 0 && cy >= 0 && cx < 200 && cy < 200 && code.get(cx, cy);
                // Dark modules become luma 0 and everything else 255; pixels outside the code area
                // are white.
                frame[y * W + x] = (byte) (dark ? 0 : 255);
            }
        return frame;
    }

    /** Opens the scan screen and holds the code in front of its camera. */
    private static QRZbarActivity scan(String code) throws Exception {
        QRZbarActivity scan = Robolectric.buildActivity(QRZbarActivity.class).setup().get();
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        // The preview size must match frameShowing's W and H, or the callback would read the
        // buffer with the wrong row length.
        parameters.setPreviewSize(W, H);
        camera.setParameters(parameters);
        // Feeds the frame straight to the activity's preview callback field instead of waiting for
        // a real camera.
        scan.previewCallback.onPreviewFrame(frameShowing(code), camera);
        return scan;
    }

    @Test
    public void crossScreenCodePlaysTheChannelOnThePhone() throws Exception {
        // The cross-screen code is handled for a signed-in user, so the sign-in happens before the
        // scan.
        SignIn.as("zhangwei", "111111");
        // the PC shows this code for the channel it plays
        QRZbarActivity scan = scan("{\"type\":1,\"userid\":50010001,\"channelid\":100101}");
        // A one-element array lets the lambda store the intent, because getNextStartedActivity
        // removes it from the queue.
        final Intent[] next = new Intent[1];
        assertTrue(await(() -> (next[0] = shadowOf(scan).getNextStartedActivity()) != null));
        assertEquals(VideoView_TV.class.getName(), next[0].getComponent().getClassName());
        assertEquals("100101", next[0].getStringExtra("channelid"));
    }

    @Test
    public void homeCodeAddsANewMemberToTheHome() throws Exception {
        // the phone is a guest, as at the start; the TV is signed in as the home's owner
        com.melsadex.join.homed.mobile.pingyao.account.LoginManager.getInstance(RuntimeEnvironment.getApplication()).login(null);
        assertTrue(await(() -> AppConfig.loginState == 0));
        // Logs in directly over HTTP as the owner on devicetype 1, so the scanned code carries a
        // token that the server accepts for that home.
        java.net.HttpURLConnection tv = (java.net.HttpURLConnection) new java.net.URL(server.baseUrl()
                + "account/login?account=zhangwei&pwd=96e79218965eb72c92a549dd5a330112&devicetype=1").openConnection();
        String ownerToken = new com.google.gson.JsonParser().parse(new java.io.InputStreamReader(tv.getInputStream(), "UTF-8"))
                .getAsJsonObject().get("access_token").getAsString();

        final QRZbarActivity scan = scan("{\"homeid\":4,\"accesstoken\":\"" + ownerToken + "\",\"devicetype\":1}");
        // The join form appears only after the scan is handled, so the test waits for its username
        // field.
        assertTrue(await(() -> scan.findViewById(com.melsadex.join.homed.mobile.pingyao.R.id.input_username) != null));
        ((android.widget.EditText) scan.findViewById(com.melsadex.join.homed.mobile.pingyao.R.id.input_username)).setText("xiaoming");
        ((android.widget.EditText) scan.findViewById(com.melsadex.join.homed.mobile.pingyao.R.id.input_nickname)).setText("小明");
        scan.findViewById(com.melsadex.join.homed.mobile.pingyao.R.id.apply_family).performClick();
        // Polls the server until the join request has created the new user.
        assertTrue(await(() -> server.user("xiaoming") != null));
        // home_id 4 matches the homeid carried in the scanned code.
        assertEquals(4, server.user("xiaoming").get("home_id").getAsInt());
        assertEquals("小明", server.user("xiaoming").get("nick_name").getAsString());
    }
}
