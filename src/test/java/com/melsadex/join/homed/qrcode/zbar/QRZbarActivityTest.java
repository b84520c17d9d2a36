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
    private static final int W = 320, H = 240;
    private PortalServer server;

    @Before
    public void setUp() throws Exception {
        server = PortalStand.start();
        AppConfig.reload(RuntimeEnvironment.getApplication());
        SignIn.as("zhangwei", "111111");
        // the beep after a scan plays through the system player, a short sound
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(200, 0));
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A preview frame (Y800) that shows the code. */
    private static byte[] frameShowing(String text) throws Exception {
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        byte[] frame = new byte[W * H * 3 / 2];
        for (int y = 0; y < H; y++)
            for (int x = 0; x < W; x++) {
                int cx = x - (W - 200) / 2, cy = y - (H - 200) / 2;
                boolean dark = cx >= 0 && cy >= 0 && cx < 200 && cy < 200 && code.get(cx, cy);
                frame[y * W + x] = (byte) (dark ? 0 : 255);
            }
        return frame;
    }

    @Test
    public void crossScreenCodePlaysTheChannelOnThePhone() throws Exception {
        QRZbarActivity scan = Robolectric.buildActivity(QRZbarActivity.class).setup().get();
        Camera camera = Camera.open();
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(W, H);
        camera.setParameters(parameters);
        // the PC shows this code for the channel it plays
        scan.previewCallback.onPreviewFrame(frameShowing("{\"type\":1,\"userid\":50010001,\"channelid\":100101}"), camera);
        final Intent[] next = new Intent[1];
        assertTrue(await(() -> (next[0] = shadowOf(scan).getNextStartedActivity()) != null));
        assertEquals(VideoView_TV.class.getName(), next[0].getComponent().getClassName());
        assertEquals("100101", next[0].getStringExtra("channelid"));
    }
}
