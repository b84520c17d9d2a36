/*
 * Runs the DLNA controller end to end under Robolectric. Each test announces a fake UPnP media
 * server, opens MainActivity from the Discover tab's DLNA row, and creates UPnPService from the
 * intent the activity starts. Discovery, browsing and playback answer asynchronously, so tests
 * wait with a helper that idles the main looper between checks. The tests cover browsing with
 * local playback in VideoViewer, pushing to the phone's own renderer with status polling, seek,
 * pause and shake-to-next, and a shake that skips a folder. tearDown destroys what each test built
 * and withdraws the server.
 */
package cn.melsadex.dlna;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.melsadex.join.homed.mobile.pingyao.HomeFindFragment;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.std.av.server.object.container.ContainerNode;
import org.cybergarage.upnp.std.av.server.object.item.ItemNode;
import org.cybergarage.upnp.std.av.server.object.item.ResourceNode;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowVideoView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Announced in setUp and withdrawn with byebye in tearDown.
     */
    private Device server;
    /**
     * Only created, never started; destroyed in tearDown.
     */
    private ServiceController<UPnPService> service;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    /**
     * Set only by tests that open a viewer, which is why tearDown checks it for null.
     */
    private ActivityController<VideoViewer> viewerController;

    @Before
    public void setUp() throws Exception {
        // A media server with a folder (one song) and a photo before three videos at its root.
        server = new Device("urn:schemas-upnp-org:device:MediaServer:1", "NAS", "http://127.0.0.1:8200/desc.xml");
        // The root lists Music, Photo, First, Second and Third in that order; the row counts and
        // the items that follow Second depend on this order.
        ContainerNode root = new ContainerNode("0", "root");
        ContainerNode music = new ContainerNode("1", "Music");
        // The folder's single item makes its row read "Music(1)".
        music.addContentNode(video("5", "Song"));
        root.addContentNode(music);
        ItemNode photo = new ItemNode("6", "Photo");
        // An image/jpeg resource makes a tap open WebViewActivity instead of VideoViewer.
        photo.addResource(new ResourceNode("http://127.0.0.1:8200/6.jpg", "image/jpeg"));
        root.addContentNode(photo);
        root.addContentNode(video("2", "First"));
        root.addContentNode(video("3", "Second"));
        root.addContentNode(video("4", "Third"));
        server.setContentDirectory(root);
        // Once announced, the device list shows two rows: this server and the phone's renderer.
        server.announce();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearStartedServices(); // the application's own InitializeService

        // The Discover tab's DLNA row opens the controller.
        FragmentActivity portal = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow creates the fragment's view at once, so the list can be found on the next
        // line.
        portal.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFindFragment()).commitNow();
        ListView find = (ListView) portal.findViewById(com.melsadex.join.homed.mobile.pingyao.R.id.listview);
        rowView(find, "DLNA").performClick();
        Intent opened = shadowOf(portal).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());

        // Built from the very intent the portal started, so its extras reach the activity.
        controller = Robolectric.buildActivity(MainActivity.class, opened).setup();
        activity = controller.get();
        // Adds an accelerometer so getDefaultSensor in the shake steps returns a sensor for the
        // events.
        shadowOf((SensorManager) activity.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        // The activity starts UPnPService itself; the test checks this and builds the service from
        // that intent.
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(UPnPService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(UPnPService.class, started).create();
    }

    @After
    public void tearDown() {
        // One test destroys the activity itself, so it is not destroyed twice.
        if (!activity.isDestroyed()) {
            controller.destroy();
        }
        if (viewerController != null) {
            viewerController.destroy();
        }
        service.destroy();
        server.byebye();
    }

    @Test
    public void aShakeSkipsAFolderToTheNextVideo() throws Exception {
        // a folder between the last two videos
        server.getContentDirectory().addContentNode(new ContainerNode("7", "Clips"));
        server.getContentDirectory().addContentNode(video("8", "Fourth"));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list().getAdapter().getCount() == 2;
            }
        });
        // Picks the first player in the dialog, the phone's renderer, so a tap pushes the video
        // instead of playing it here.
        activity.findViewById(R.id.dlna_select_player).performClick();
        shadowOf(getMainLooper()).idle();
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(0);
        tap("NAS");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list().getAdapter() != null && list().getAdapter().getCount() == 7;
            }
        });
        tap("Third");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.playing;
            }
        });
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        // The x value of 30 is far above the 9.8 of gravity on z and is sent as a shake.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{30f, 0f, 9.8f}).build());
        // The next pushed entry must be Fourth, which means the Clips container is passed over;
        // peek leaves the intent in the queue.
        await(new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(service.get()).peekNextStartedActivity();
                return next != null && "Fourth".equals(((PlayEntry) next.getSerializableExtra(PlayEntry.EXTRA_ENTRY)).title);
            }
        });
    }

    private static ItemNode video(String id, String title) {
        ItemNode item = new ItemNode(id, title);
        item.addResource(new ResourceNode("http://127.0.0.1:8200/" + id + ".mp4", "video/mp4"));
        return item;
    }

    /**
     * Tries up to 100 times at 20 ms (about 2 s), idling the main looper each round; the final
     * assertTrue checks again, so a timeout fails.
     */
    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    /**
     * Reads the list of whatever fragment now sits in R.id.content; while a new fragment is
     * loading its adapter can be null, which is why the waits check for null.
     */
    private ListView list() {
        return (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.content).getView().findViewById(android.R.id.list);
    }

    /**
     * Builds fresh row views from the adapter and matches the label in any of three text ids,
     * because device rows, node rows and Discover rows use different views.
     */
    private static View rowView(ListView list, String name) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            for (int id : new int[]{R.id.device_name, R.id.node_name, R.id.name}) {
                TextView text = (TextView) row.findViewById(id);
                if (text != null && name.equals(text.getText().toString())) {
                    // The tag carries the row's position for performItemClick in tap.
                    row.setTag(i);
                    return row;
                }
            }
        }
        throw new AssertionError(name + " not listed");
    }

    private void tap(String name) {
        ListView list = list();
        View row = rowView(list, name);
        list.performItemClick(row, (Integer) row.getTag(), 0);
        // Idles so the work posted by the click runs before the test goes on.
        shadowOf(getMainLooper()).idle();
    }

    @Test
    public void browsesServerAndPlaysTappedVideoLocally() throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list().getAdapter().getCount() == 2; // the server and this phone's renderer
            }
        });
        tap("NAS");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list().getAdapter() != null && list().getAdapter().getCount() == 5;
            }
        });
        // A folder's label carries its item count in brackets.
        tap("Music(1)");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list().getAdapter() != null && list().getAdapter().getCount() == 1;
            }
        });
        TextView path = (TextView) activity.findViewById(R.id.content_path);
        // The path joins the server name and the folder name with "->".
        assertEquals("NAS->Music", path.getText().toString());
        // Goes back to the server's root before tapping Photo.
        activity.getSupportFragmentManager().popBackStackImmediate();

        tap("Photo");
        Intent image = shadowOf(activity).getNextStartedActivity();
        // Builds the photo viewer from the started intent and checks that its WebView loaded the
        // photo's url.
        WebViewActivity photoViewer = Robolectric.buildActivity(WebViewActivity.class, image).setup().get();
        assertEquals("http://127.0.0.1:8200/6.jpg", shadowOf(photoViewer.webView).getLastLoadedUrl());

        // Second has id 3, so the chosen entry's url ends in 3.mp4; the intent carries the whole
        // entry list plus the position to start at.
        tap("Second");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoViewer.class.getName(), intent.getComponent().getClassName());
        ArrayList<PlayEntry> entries = (ArrayList<PlayEntry>) intent.getSerializableExtra(PlayEntry.EXTRA_ENTRY_LIST);
        PlayEntry chosen = entries.get(intent.getIntExtra(PlayEntry.EXTRA_POSITION, -1));
        assertEquals("http://127.0.0.1:8200/3.mp4", chosen.url);

        // The viewer starts at the tapped video and steps through the folder's videos.
        viewerController = Robolectric.buildActivity(VideoViewer.class, intent).setup();
        VideoViewer viewer = viewerController.get();
        TextView title = (TextView) viewer.findViewById(R.id.video_title);
        assertEquals("Second", title.getText().toString());
        // Prev from Second goes to First and loads 2.mp4.
        viewer.findViewById(R.id.control_prev).performClick();
        assertEquals("First", title.getText().toString());
        assertEquals("http://127.0.0.1:8200/2.mp4", shadowOf(viewer.videoView).getVideoURIString());
        // Two taps on next step from First to Second to Third; a third next, past the last video,
        // finishes the viewer.
        viewer.findViewById(R.id.control_next).performClick();
        viewer.findViewById(R.id.control_next).performClick();
        assertEquals("Third", title.getText().toString());
        viewer.findViewById(R.id.control_next).performClick();
        assertTrue(viewer.isFinishing());
    }

    @Test
    public void pushesTappedVideoToChosenRendererAndDrivesIt() throws Exception {
        // Choose this phone's renderer in the player dialog, then open the server and tap a video.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list().getAdapter().getCount() == 2;
            }
        });
        activity.findViewById(R.id.dlna_select_player).performClick();
        shadowOf(getMainLooper()).idle();
        AlertDialog chooser = (AlertDialog) ShadowDialog.getLatestDialog();
        shadowOf(chooser).clickOnItem(0);
        // The current player label reads "DMR:" followed by the renderer's friendly name.
        assertEquals("DMR:" + UPnPService.renderer.getFriendlyName(), activity.currentPlayerView.getText().toString());
        tap("NAS");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list().getAdapter() != null && list().getAdapter().getCount() == 5;
            }
        });
        tap("Second");
        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.playing;
            }
        });
        // Visible transport controls, whose row holds the pause button, show that remote playback
        // has begun.
        assertEquals(View.VISIBLE, ((View) activity.findViewById(R.id.control_pause).getParent()).getVisibility());

        // The renderer plays the pushed item in its viewer.
        Intent intent = shadowOf(service.get()).getNextStartedActivity();
        // The renderer service starts VideoViewer with the pushed entry, Second at 3.mp4.
        assertEquals(VideoViewer.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8200/3.mp4", ((PlayEntry) intent.getSerializableExtra(PlayEntry.EXTRA_ENTRY)).url);
        viewerController = Robolectric.buildActivity(VideoViewer.class, intent).setup();
        final VideoViewer viewer = viewerController.get();
        // 95000 ms is 95 s, which is 1 min 35 s and shows as "0:01:35".
        shadowOf(viewer.videoView).setDuration(95000);
        final TextView duration = (TextView) activity.findViewById(R.id.control_duration);

        // Status polling every 2 s shows the renderer's track duration.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return "0:01:35".equals(duration.getText().toString());
            }
        });

        // Seek and pause reach the viewer; paused, its controls stay up (the seek's queued hide is dropped).
        SeekBar seek = (SeekBar) activity.findViewById(R.id.control_seek);
        // Progress 75 from the user ends as position 75000 ms, so the bar's value is taken as
        // seconds.
        shadowOf(seek).getOnSeekBarChangeListener().onProgressChanged(seek, 75, true);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return viewer.videoView.getCurrentPosition() == 75000;
            }
        });
        activity.findViewById(R.id.control_pause).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return shadowOf(viewer.videoView).getCurrentVideoState() == ShadowVideoView.PAUSE;
            }
        });
        // Seven seconds of virtual time let any delayed hide run before visibility is checked.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(View.VISIBLE, viewer.findViewById(R.id.video_controller).getVisibility());

        // A shake pushes the next item of the folder.
        SensorManager sensors = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
        ShadowSensorManager shadowSensors = shadowOf(sensors);
        // A shake during Second pushes the folder's next item, Third.
        shadowSensors.sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{30f, 0f, 9.8f}).build());
        await(new Callable<Boolean>() {
            public Boolean call() {
                Intent next = shadowOf(service.get()).peekNextStartedActivity();
                return next != null && "Third".equals(((PlayEntry) next.getSerializableExtra(PlayEntry.EXTRA_ENTRY)).title);
            }
        });

        // Leaving the screen while a status reply is on its way drops the reply.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Waits up to 100 × 10 ms until work is queued on the main looper, meaning the status
        // reply is posted, then destroys the activity before that work runs.
        for (int i = 0; i < 100 && shadowOf(getMainLooper()).isIdle(); i++) {
            Thread.sleep(10);
        }
        controller.destroy();
        // Idling runs the late reply after destroy; the test passes if nothing throws.
        shadowOf(getMainLooper()).idle();
    }
}
