/*
 * Drives a DLNA control point from one Android screen. It shows devices from
 * UPnPService.controller in a fragment, lets the user pick a media renderer, and plays items
 * either on that renderer or in a local viewer activity. Once a play succeeds, setPlaying(true)
 * schedules a transport query and a position query two seconds later on a single-thread executor.
 * A transport reply that is not STOPPED calls setPlaying(true) again, so polling repeats while
 * playback lasts. selectedDevice is shared with background threads and the query sources, and a
 * sensor trigger advances to the next item of the current container.
 */
package cn.melsadex.dlna;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.SensorManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.cybergarage.upnp.Action;
import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.device.DeviceChangeListener;
import org.cybergarage.upnp.std.av.server.object.ContentNode;
import org.cybergarage.upnp.std.av.server.object.ContentProperty;
import org.cybergarage.upnp.std.av.server.object.container.ContainerNode;
import org.cybergarage.upnp.std.av.server.object.item.ItemNode;
import org.cybergarage.util.Debug;

public class MainActivity extends FragmentActivity implements DeviceChangeListener {

    /**
     * Null means no renderer is chosen, and then playItem opens a local viewer instead. It is read
     * from the UI thread and from background threads.
     */
    Device selectedDevice;
    DeviceListFragment deviceListFragment;
    TextView currentPlayerView;

    /**
     * Runs one ActionSource on the executor it is given. onPostExecute then handles the reply on
     * the UI thread, so it may touch views and the playing flag.
     */
    class ActionQueryTask extends AsyncTask<ActionSource, Void, Action> {

        @Override
        protected Action doInBackground(ActionSource... actions) {
            // Only the first source is used. It returns null when no device is selected, and
            // onPostExecute ignores that.
            return actions[0].getAction();
        }

        @Override
        protected void onPostExecute(Action result) {
            // update result
            if (result != null) {
                String actionName = result.getName();
                DebugLog.log(result.getService().getDevice().getAddress());
                // Queries wait in a queue, so a reply can arrive after the selection has changed
                // or been cleared in onDestroy; replies from any device but the selected one are dropped.
                boolean isSameDev = selectedDevice != null && result.getService().getDevice().getAddress().equals(selectedDevice.getAddress());
                if(!isSameDev) return;
                DebugLog.log(actionName);
                if ("GetTransportInfo".equals(actionName)) {
                    String state = result.getArgument("CurrentTransportState").getValue();
                    // Any state other than exactly STOPPED, such as PAUSED_PLAYBACK, counts as
                    // playing and schedules the next poll. STOPPED hides the control panel and
                    // ends the polling.
                    setPlaying("STOPPED".equals(state) ? false : true);
                } else if ("GetPositionInfo".equals(actionName)) {
                    String duration = result.getArgument("TrackDuration").getValue();
                    String relTime = result.getArgumentValue("RelTime");
                    updateTimeDisplay(duration, relTime);
                } else if ("GetMediaInfo".equals(actionName)) {
                    // Media info is not displayed.
                }
            }
        }
    }

    /**
     * Lists a copy of controller.getRendererList() taken when the dialog is created, so devices found later do
     * not show until it is reopened.
     */
    public static class DeviceChooser extends DialogFragment implements DialogInterface.OnClickListener {
        MainActivity activity;
        ArrayAdapter<Device> adapter;

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // onClick depends on this assignment, so the dialog must be attached before a row can
            // be picked.
            activity = (MainActivity) getActivity();
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // The device is set first so the label below reads the new selectedDevice; which
            // indexes the adapter's snapshot.
            activity.setSelectedDevice(adapter.getItem(which));
            activity.currentPlayerView.setText("DMR:" + activity.selectedDevice.getFriendlyName());
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // The adapter is kept in a field so onClick can map the clicked position back to its
            // Device.
            return new AlertDialog.Builder(getActivity())
                    .setTitle(R.string.choose_media_renderer)
                    .setAdapter(adapter = new ArrayAdapter<Device>(getActivity(),
                            android.R.layout.simple_spinner_dropdown_item, new ArrayList<Device>(
                                    UPnPService.controller.getRendererList())) {
                        @Override
                        public android.view.View getView(int position, View convertView,
                                ViewGroup parent) {
                            CheckedTextView view = (CheckedTextView) super.getView(position,
                                    convertView, parent);
                            Device device = getItem(position);
                            view.setText(device.getFriendlyName());
                            // Every row is shown checked, whichever device is selected.
                            view.setChecked(true);
                            return view;
                        }
                    }, this).setNegativeButton(R.string.cancel, null).create();
        }
    }

    /**
     * Lets the device be chosen when the task runs on the executor rather than when it is queued.
     */
    interface ActionSource {
        Action getAction();
    }

    /**
     * With one thread, queued queries run one at a time in submission order. onDestroy shuts it
     * down.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Both hold TimeFormat.parseTime results, where -1 marks a value the display treats as
     * unknown.
     */
    int duration;
    int currentTime;
    /**
     * Started only while playing. A trigger advances playback through playNext.
     */
    SensorHelper sensorHelper = new SensorHelper(new SensorHelper.Listener() {

        @Override
        public void onTrigger() {
            playNext();
        }
    });
    /**
     * Parent of the last played item, and that item's index among all of its child nodes,
     * containers included. playItem sets them and playNext advances them.
     */
    ContainerNode currentContainer;
    int currentIndex;
    /**
     * Kept apart from the query executor so seeks do not wait behind polling, while still running
     * in order.
     */
    ExecutorService seekExecutor = Executors.newSingleThreadExecutor();

    /**
     * Reads the ContentNode from the clicked view's tag and formats each property as a bold name
     * and value line. For example, a title property with value "Song" becomes "<b>title</b>:
     * Song<br/>".
     */
    private void showNodeInfo(View view) {
        if (!(view.getTag() instanceof ContentNode)) {
            return;
        }
        
        ContentNode node = (ContentNode) view.getTag();
        int nChild = node.getNProperties();

        StringBuilder builder = new StringBuilder();
        for(int i=0; i<nChild; i++)
        {
            ContentProperty property = node.getProperty(i);
            String text = String.format("<b>%s</b>: %s<br/>", property.getName(), property.getValue());
            builder.append(text);
        }
        // Cancels the previous info toast so repeated taps replace it instead of queueing.
        if (toast != null) {
            toast.cancel();
        }
        toast = Toast.makeText(this, Html.fromHtml(builder.toString()), Toast.LENGTH_LONG);
        toast.show();
    }

    /**
     * Scans forward from currentIndex + 1, skipping nodes that are not items. With children
     * [item0, folder1, item2] and currentIndex 0, it skips index 1 and plays index 2. If no item
     * follows, nothing happens; there is no wraparound.
     */
    public void playNext()
    {
        if(selectedDevice == null || !playing) return;
        int next = currentIndex + 1;
        while (currentContainer != null && next < currentContainer.getNNodes()
                && !(currentContainer.getNode(next) instanceof ItemNode)) {
            next++;
        }
        if(currentContainer != null && next < currentContainer.getNNodes())
        {
            currentIndex = next;
            playItem((ItemNode) currentContainer.getNode(currentIndex), PlayEntry.fromContainer(currentContainer), currentIndex);
        }
    }

    /**
     * Either value is sent from the position reply as a time string. If playback is stopped or a
     * value fails to parse, the bar resets to 0 and both labels are blanked.
     */
    public void updateTimeDisplay(String durationValue, String currentTimeValue) {
        duration = TimeFormat.parseTime(durationValue);
        currentTime = TimeFormat.parseTime(currentTimeValue);
        SeekBar seekBar = (SeekBar) findViewById(R.id.control_seek);
        int progress;
        if (playing && duration != -1 && currentTime != -1) {
            seekBar.setMax(duration); // may trigger onProgressChanged
            progress = currentTime;
        } else {
            progress = 0;
        }
        // The seek listener acts only on fromUser changes, so this programmatic update does not
        // send a seek back to the renderer.
        seekBar.setProgress(progress);
       ((TextView) findViewById(R.id.control_duration)).setText(playing
               && duration != -1 ? durationValue : "");
       ((TextView) findViewById(R.id.control_time)).setText(playing
               && currentTime != -1 ? currentTimeValue : "");
    }

    /**
     * The old device is captured before the swap so the background thread can pass it to
     * controller.unsubscribe. The thread reads selectedDevice when it runs, so it uses the newest selection.
     */
    public void setSelectedDevice(final Device device) {
        final Device previous = selectedDevice;
        selectedDevice = device;
        new Thread() {
            @Override
            public void run() {
                if (previous != null) {
                    UPnPService.controller.unsubscribe(previous);
                }
                if (selectedDevice != null) {
                    UPnPService.controller.subscribe(selectedDevice.getService("urn:schemas-upnp-org:service:AVTransport:1"));
                }
            }
        }.start();
    }

    /**
     * With a renderer selected, it records the container and position, then sends play on a
     * background thread. Only a successful play switches the UI to playing, which starts polling.
     * Without a renderer, it opens a local viewer for the item's first resource; an item with no
     * resources is ignored.
     */
    public void playItem(final ItemNode selected, ArrayList<PlayEntry> selectedResources, int position) {
        if (selectedDevice != null) {
            currentContainer = (ContainerNode) selected.getParentNode();
            currentIndex = position;
            new Thread() {
                @Override
                public void run() {
                    // selectedDevice is read when the thread runs, not when playItem was called.
                    boolean ret = UPnPService.controller.play(selectedDevice, selected);
                    if(ret) runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            setPlaying(true);
                        }
                    });
                }
            }.start();
            DebugLog.log("Selected DMR: " + selectedDevice.getAddress());
            DebugLog.log("Self DMR: " + UPnPService.renderer.getAddress());
        } else {
            if (selected.getResourceList().size() > 0) {
                selected.getResource(0).getURL();
                String format = selected.getResource(0).getContentFormat();
                Intent intent = new Intent(this, VideoViewer.class);
                // Image formats open WebViewActivity; every other format opens VideoViewer.
                if (format.startsWith("image")) {
                    intent.setClass(this, WebViewActivity.class);
                }
                if (selectedResources != null) {
                    // The list holds only the container's items, so the position among them
                    // skips the containers before this item.
                    ContainerNode parent = (ContainerNode) selected.getParentNode();
                    int entryIndex = 0;
                    // For example, children [folder, item, folder, item] with position 3 give
                    // entryIndex 1.
                    for (int i = 0; i < position; i++) {
                        if (parent.getContentNode(i) instanceof ItemNode) {
                            entryIndex++;
                        }
                    }
                    intent.putExtra(PlayEntry.EXTRA_ENTRY_LIST, selectedResources);
                    intent.putExtra(PlayEntry.EXTRA_POSITION, entryIndex);
                } else {
                    // Without a list, the viewer gets only this single item.
                    intent.putExtra(PlayEntry.EXTRA_ENTRY, new PlayEntry(selected));
                }
                startActivity(intent);
            }
        }
    }

    /**
     * Last node-info toast, kept so the next one can cancel it.
     */
    Toast toast;
    /**
     * Mirrors the control panel's state and gates playNext and updateTimeDisplay.
     */
    boolean playing = false;
    ActionSource transportInfoRequest = new ActionSource() {
        @Override
        public Action getAction() {
            return selectedDevice != null ? UPnPService.controller.getTransportInfo(selectedDevice)
                    : null;
        }
    };
    ActionSource positionInfoRequest = new ActionSource() {
        @Override
        public Action getAction() {
            return selectedDevice != null ? UPnPService.controller
                    .getPositionInfo(selectedDevice) : null;
        }
    };

    /**
     * Updates the sensor, then the flag, then the icon, then schedules polling, then sets panel
     * visibility. Each call with true schedules exactly one round of both queries, so repeated
     * calls while playing keep the two-second poll going.
     */
    public void setPlaying(boolean playing) {
        // Update play control.
        if (playing) {
            // Start sensor listener to replace playing video.
            sensorHelper.start((SensorManager) getSystemService(Context.SENSOR_SERVICE));
        } else {
            sensorHelper.stop();
        }
        this.playing = playing;
        ImageView control = (ImageView) findViewById(R.id.control_pause);
        control.setImageResource(this.playing ? R.drawable.dlna_sl_pause
                : R.drawable.dlna_sl_play);
        if (playing) {
            control.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // After onDestroy has shut the executor down, submitting would be rejected, so
                    // the pending round is dropped.
                    if (executor.isShutdown()) {
                        return;
                    }
                    // The transport query is queued first. On the single thread its reply is
                    // handled first, so playing is already updated when the position reply
                    // refreshes the time display.
                    new ActionQueryTask().executeOnExecutor(executor, transportInfoRequest);
                    new ActionQueryTask().executeOnExecutor(executor, positionInfoRequest);
                }
            }, 2000);
        }
        // The panel is the pause button's parent, so hiding it hides every playback control.
        View controlPanel = (View) control.getParent();
        controlPanel.setVisibility(playing ? View.VISIBLE : View.GONE);
    }

    /**
     * Both callbacks rebuild the whole list from controller.getDeviceList().
     */
    @Override
    public void deviceAdded(Device dev) {
        deviceListFragment.setDevices(UPnPService.controller.getDeviceList());
    }

    @Override
    public void deviceRemoved(Device dev) {
        deviceListFragment.setDevices(UPnPService.controller.getDeviceList());
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Dispatches view clicks by id.
     */
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.node_info:
                showNodeInfo(view);
                break;
            case R.id.control_pause:
                // Pause is sent off the UI thread and any failure is ignored. The icon changes
                // only through setPlaying.
                if (selectedDevice != null) {
                    new Thread() {
                        @Override
                        public void run() {
                            try {
                                UPnPService.controller.pause(selectedDevice);
                            } catch (Exception e) {
                            }
                        }
                    }.start();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Load main activity.
        setContentView(R.layout.dlna_activity_main);
        currentPlayerView = (TextView) findViewById(R.id.dlna_current_player);

        // Setup env.
        Debug.enabled = false;
        
        FragmentManager fm = getSupportFragmentManager();

        // After recreation the FragmentManager restores the tagged fragment, so it is reused. A
        // new one is added only when the content area is empty, which avoids a second copy.
        deviceListFragment = (DeviceListFragment) fm.findFragmentByTag("DeviceList");
        if (deviceListFragment == null) {
            deviceListFragment = new DeviceListFragment();
        }
        if (fm.findFragmentById(R.id.content) == null) {
            fm.beginTransaction()
              .replace(R.id.content, deviceListFragment, "DeviceList")
              .commit();
        }

        // Start server.
        UPnPService.mainActivity = this;
        if (!UPnPService.isRunning()) {
            startService(new Intent(this, UPnPService.class));

        } else {
            // The service is already running, so devices it found earlier are shown at once.
            deviceListFragment.setDevices(UPnPService.controller.getDeviceList());
        }

        // Setup controls
        SeekBar seekBar = (SeekBar) findViewById(R.id.control_seek);
        if (seekBar != null) {
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onProgressChanged(SeekBar seekBar, final int progress,
                        boolean fromUser) {
                    // Only user drags send seeks. progress is in the units of setMax(duration),
                    // and formatTime turns it back into a time string.
                    if (fromUser) {
                        seekExecutor.submit(new Runnable() {
                            @Override
                            public void run() {
                                // With no renderer selected, the seek goes to the service's own
                                // renderer.
                                UPnPService.controller.seek(selectedDevice != null ? selectedDevice : UPnPService.renderer,
                                        TimeFormat.formatTime(progress));
                            }
                        });
                    }
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        if(UPnPService.mainActivity == this)
            UPnPService.mainActivity = null;
        // Interrupts the running query and drops queued ones, ending the polling loop.
        executor.shutdownNow();
        sensorHelper.stop();
        // Passes the current device to controller.unsubscribe on a background thread.
        setSelectedDevice(null);
        // The service outlives the activity unless the disable-auto-start setting is on.
        if(PersistStore.BoolSetting.DISABLE_AUTO_START.isEnabled(this))
            stopService(new Intent(this, UPnPService.class));
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId())
        {
            // Id 1 is the item added in onPrepareOptionsMenu. Toggling flips the setting, and the
            // label follows the next time the menu is prepared.
            case 1:
                PersistStore.BoolSetting.DISABLE_AUTO_START.toggle(this);
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Clearing first keeps a single item, since the menu is rebuilt each time it is prepared.
        menu.clear();
        int title = PersistStore.BoolSetting.DISABLE_AUTO_START.isEnabled(this)
                    ? R.string.enable_auto_start
                    : R.string.disable_auto_start;
        menu.add(0, 1, 0, getString(title));
        return true;
    }

    public void onSearchDevices(View view) {
        // Network work runs off the UI thread. Expired devices are dropped before a fresh search
        // for root devices.
        new Thread() {
            @Override
            public void run() {
                UPnPService.controller.removeExpiredDevices();
                UPnPService.controller.search("upnp:rootdevice");
            }
        }.start();
    }

    public void onSelectPlayer(View view) {
        // Each tap shows a new chooser built from the current renderer list.
        new DeviceChooser().show(getSupportFragmentManager(),
                getString(R.string.choosedmr));
    }
}
