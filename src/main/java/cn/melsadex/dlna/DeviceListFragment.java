/*
 * Lists the UPnP devices known to the running service, preceded by any feed entries, and opens a
 * media server's content tree when its row is tapped. The device list is read from the controller
 * when the activity is created, and another thread can replace it later through setDevices. The
 * loading view stays visible while the list is null or empty. The adapter puts the feeds array
 * first, then the devices, and gives feed rows their own view type.
 */
package cn.melsadex.dlna;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsadex.android.net.imgcache.ImageLoader2;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.DeviceList;
import org.cybergarage.upnp.Icon;
import org.cybergarage.upnp.std.av.server.object.ContentNode;

public class DeviceListFragment extends ListFragment implements AdapterView.OnItemClickListener {

    DeviceList devices;
    DeviceAdapter adapter;
    /**
     * Starts empty, so by default every position maps straight to a device.
     */
    FeedItem[] feeds = {};
    View loadingView;

    /**
     * Acts only after onActivityCreated has created the adapter; earlier calls are dropped, and
     * onActivityCreated then reads the list from the controller itself. The field is assigned
     * inside the posted runnable, so the adapter sees the new list only on the UI thread.
     */
    public void setDevices(final DeviceList devices) {
        if (this.adapter != null) {
            this.getActivity().runOnUiThread(new Runnable() {

                public void run() {
                    DeviceListFragment.this.devices = devices;
                    loadingView.setVisibility(DeviceListFragment.this.devices == null ||
                            DeviceListFragment.this.devices.size() == 0 ? View.VISIBLE : View.GONE);
                    DeviceListFragment.this.adapter.notifyDataSetChanged();
                }
            });
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        this.getListView().setAdapter(this.adapter = new DeviceAdapter());
        this.getListView().setOnItemClickListener(this);
        // If the service is not running, the field keeps its previous value, which may be null.
        if (UPnPService.isRunning()) {
            this.devices = UPnPService.controller.getDeviceList();
        }
        loadingView.setVisibility(this.devices == null || this.devices.size() == 0 ? View.VISIBLE : View.GONE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dlna_device_list, null);
        loadingView = v.findViewById(R.id.loading);
        return v;
    }

    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (adapter.getItemViewType(position) == DeviceAdapter.TYPE_FEEDS) {
            FeedItem feeditem = (FeedItem) adapter.getItem(position);
        } else {
            final Device device = (Device) this.adapter.getItem(position);
            // Only devices of the UPnP MediaServer:1 type open a content tree; tapping any other
            // device does nothing.
            if (device.isDeviceType("urn:schemas-upnp-org:device:MediaServer:1")) {
                final ContentTreeListFragment fragment = new ContentTreeListFragment();
                this.getFragmentManager().beginTransaction().replace(R.id.content, fragment).addToBackStack(null).commit();
                // The root browse runs off the UI thread. The new fragment shows its loading state
                // until setContent delivers the node, titled with the device's friendly name.
                new Thread() {
                    @Override
                    public void run() {
                        ContentNode node = UPnPService.controller.browseRoot(device);
                        fragment.setContent(device, node, device.getFriendlyName());
                    }
                }.start();
            }
        }
    }

    class FeedItem {
        public String title;
        public String iconUrl;
    }

    class DeviceAdapter extends BaseAdapter {
        /**
         * Feed rows use type 1 and device rows type 0, which fits the view type count of 2.
         */
        static final int TYPE_FEEDS = 1;

        public int getCount() {
            // Adds the feeds to the devices, counting a null device list as zero.
            return feeds.length + (devices != null ? devices.size() : 0);
        }

        /**
         * Positions below feeds.length index the feeds array, and the rest have feeds.length
         * subtracted. With 2 feeds, position 3 is device index 1.
         */
        public Object getItem(int position) {
            return position >= feeds.length
                    ? devices.get(position - feeds.length)
                    : feeds[position];
        }

        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemViewType(int position) {
            if (position < feeds.length) {
                return TYPE_FEEDS;
            }
            return 0;
        }

        @Override
        public int getViewTypeCount() {
            return 2;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getActivity().getLayoutInflater().inflate(R.layout.dlna_list_item_device, null);
            }
            ImageView img = (ImageView) convertView.findViewById(R.id.device_icon);
            TextView name = (TextView) convertView.findViewById(R.id.device_name);
            // Clears any icon left on a recycled row, since a device with no icons loads nothing
            // into it.
            img.setImageDrawable(null);
            if (TYPE_FEEDS == this.getItemViewType(position)) {
                FeedItem item = (FeedItem) this.getItem(position);
                name.setText(item.title);
                ImageLoader2.getInstance(getActivity()).loadImage(item.iconUrl, img);
                ((TextView) convertView.findViewById(R.id.device_misc)).setText("RSS Content");
                return convertView;
            }
            Device device = (Device) this.getItem(position);
            // Shows only the device's first icon, turned into an absolute URL against the device
            // before loading.
            if (device.getIconList().size() > 0) {
                Icon icon = device.getIcon(0);
                String url = device.getAbsoluteURL(icon.getURL());
                ImageLoader2.getInstance(getActivity()).loadImage(url, img);
            }
            name.setText(device.getFriendlyName());
            ((TextView) convertView.findViewById(R.id.device_misc)).setText(device.getModelName());
            return convertView;
        }
    }
}
