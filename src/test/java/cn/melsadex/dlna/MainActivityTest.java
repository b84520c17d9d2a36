package cn.melsadex.dlna;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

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
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.concurrent.Callable;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private Device server;
    private ServiceController<UPnPService> service;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        // A media server with a folder before two videos at its root.
        server = new Device("urn:schemas-upnp-org:device:MediaServer:1", "NAS", "http://127.0.0.1:8200/desc.xml");
        ContainerNode root = new ContainerNode("0", "root");
        root.addContentNode(new ContainerNode("1", "Music"));
        root.addContentNode(video("2", "First"));
        root.addContentNode(video("3", "Second"));
        server.setContentDirectory(root);
        server.announce();
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearStartedServices(); // the application's own InitializeService

        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(UPnPService.class.getName(), started.getComponent().getClassName());
        service = Robolectric.buildService(UPnPService.class).create();
    }

    @After
    public void tearDown() {
        service.destroy();
        server.byebye();
    }

    private static ItemNode video(String id, String title) {
        ItemNode item = new ItemNode(id, title);
        item.addResource(new ResourceNode("http://127.0.0.1:8200/" + id + ".mp4", "video/mp4"));
        return item;
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 100 && !condition.call(); i++) {
            Thread.sleep(20);
            shadowOf(getMainLooper()).idle();
        }
        assertTrue(condition.call());
    }

    private ListView list() {
        return (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.content).getView().findViewById(android.R.id.list);
    }

    private void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, 0);
        shadowOf(getMainLooper()).idle();
    }

    private int rowOf(final ListView list, String name) throws Exception {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView text = (TextView) row.findViewById(row.findViewById(R.id.device_name) != null ? R.id.device_name : R.id.node_name);
            if (name.equals(text.getText().toString())) {
                return i;
            }
        }
        throw new AssertionError(name + " not listed");
    }

    @Test
    public void browsesServerAndPlaysTappedVideoLocally() throws Exception {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list().getAdapter().getCount() == 2; // the server and this phone's renderer
            }
        });
        click(list(), rowOf(list(), "NAS"));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return list().getAdapter() != null && list().getAdapter().getCount() == 3;
            }
        });
        TextView folder = (TextView) list().getAdapter().getView(0, null, list()).findViewById(R.id.node_name);
        assertEquals("Music(0)", folder.getText().toString());

        click(list(), rowOf(list(), "Second"));
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoViewer.class.getName(), intent.getComponent().getClassName());
        ArrayList<PlayEntry> entries = (ArrayList<PlayEntry>) intent.getSerializableExtra(PlayEntry.EXTRA_ENTRY_LIST);
        PlayEntry chosen = entries.get(intent.getIntExtra(PlayEntry.EXTRA_POSITION, -1));
        assertEquals("Second", chosen.title);
        assertEquals("http://127.0.0.1:8200/3.mp4", chosen.url);
    }

    @Test
    public void pushesTappedVideoToChosenRenderer() throws Exception {
        activity.setSelectedDevice(UPnPService.renderer);
        final ContainerNode root = UPnPService.controller.browse(server, "0");
        activity.playItem((ItemNode) root.getContentNode(2), PlayEntry.fromContainer(root), 2);
        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.playing;
            }
        });
        Intent intent = shadowOf(service.get()).getNextStartedActivity();
        assertEquals(VideoViewer.class.getName(), intent.getComponent().getClassName());
        assertEquals("http://127.0.0.1:8200/3.mp4", ((PlayEntry) intent.getSerializableExtra(PlayEntry.EXTRA_ENTRY)).url);
        assertEquals(View.VISIBLE, ((View) activity.findViewById(R.id.control_pause).getParent()).getVisibility());
    }
}
