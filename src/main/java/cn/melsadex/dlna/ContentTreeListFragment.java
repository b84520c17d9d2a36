/*
 * Shows one level of a UPnP media server's content tree as a list, and goes deeper by pushing a
 * new instance of itself onto the back stack. A worker thread browses the server and passes the
 * result to setContent, which swaps in the node on the UI thread; until then the loading view
 * stays visible. The inner adapter lists the children of currentNode, showing containers with
 * their child counts and items with optional thumbnails. Tapping a container starts the next
 * browse, and tapping an item hands it, together with the current container, to MainActivity for
 * playback.
 */
package cn.melsadex.dlna;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsadex.android.net.imgcache.ImageLoader2;
import cn.melsadex.libphotopicker.ui.utils.Icon;

import org.cybergarage.upnp.Device;
import org.cybergarage.upnp.std.av.server.object.ContentNode;
import org.cybergarage.upnp.std.av.server.object.container.ContainerNode;
import org.cybergarage.upnp.std.av.server.object.item.ItemNode;
import org.cybergarage.xml.Node;

import java.net.URI;
import java.net.URISyntaxException;

public class ContentTreeListFragment extends ListFragment implements AdapterView.OnItemClickListener
{
	/**
	 * The server the node came from, used for the next browse and for rewriting thumbnail hosts.
	 */
	Device device;

	/**
	 * Breadcrumb text: each level appends "->" and the tapped container's title to its parent's
	 * path.
	 */
	String path = "";

	ContentNode currentNode;

	ContentAdapter adapter;

	TextView pathView;

	View loadingView;

	/**
	 * Called from a worker thread, so the UI changes are posted to the UI thread. If this runs
	 * before onActivityCreated has created the adapter, the node is kept for it to show.
	 */
	public void setContent(Device device, final ContentNode node, final String path)
	{
		this.device = device;
		this.path = path;
		if (this.adapter != null && this.getActivity() != null)
		{
			this.getActivity().runOnUiThread(new Runnable() {

				public void run()
				{
					currentNode = node;
					loadingView.setVisibility(currentNode == null ? View.VISIBLE : View.GONE);
					adapter.notifyDataSetChanged();
					if (pathView != null)
					{
						pathView.setText(ContentTreeListFragment.this.path);
					}
				}
			});
		}
		else
		{
			currentNode = node;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		// Once the adapter exists, later setContent calls post their update to the UI thread. A
		// node stored before this point is shown right away through this adapter.
		this.getListView().setAdapter(this.adapter = new ContentAdapter());
		this.getListView().setOnItemClickListener(this);
		if (pathView != null)
		{
			pathView.setText(path);
		}
		loadingView.setVisibility(currentNode == null ? View.VISIBLE : View.GONE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.dlna_content_list, null);
		pathView = (TextView) v.findViewById(R.id.content_path);
		// Both views are found here, before onActivityCreated or any posted setContent runnable
		// uses them.
		loadingView = v.findViewById(R.id.loading);
		return v;
	}

	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		final Node node = (Node) this.adapter.getItem(position);
		if (node instanceof ContainerNode)
		{
			// The new fragment is shown empty, with its loading view visible, while the browse of
			// the tapped container's ID runs on a separate thread.
			final ContentTreeListFragment fragment = new ContentTreeListFragment();
			this.getFragmentManager().beginTransaction().replace(R.id.content, fragment).addToBackStack(null).commit();
			new Thread() {
				@Override
				public void run()
				{
					ContainerNode containerNode = UPnPService.controller.browse(device, ((ContentNode) node).getID());
					fragment.setContent(device, containerNode, path + "->" + ((ContentNode) node).getTitle());
				}
			}.start();
		}
		else if (node instanceof ItemNode)
		{
			DebugLog.log(node.toString());
			ItemNode item = (ItemNode) node;
			((MainActivity) this.getActivity()).playItem(item, PlayEntry.fromContainer((ContainerNode) currentNode), position);
		}
	}

	class ContentAdapter extends BaseAdapter
	{

		/**
		 * Lists content children when the node is a container and plain XML child nodes otherwise;
		 * before a node arrives the list is empty.
		 */
		public int getCount()
		{
			if (currentNode != null)
			{
				if (currentNode.isContainerNode())
				{
					return ((ContainerNode) currentNode).getNContentNodes();
				}
				else
				{
					return currentNode.getNNodes();
				}
			}
			else
			{
				return 0;
			}
		}

		public Object getItem(int position)
		{
			if (currentNode.isContainerNode())
			{
				return ((ContainerNode) currentNode).getContentNode(position);
			}
			else
			{
				return currentNode.getNode(position);
			}
		}

		public long getItemId(int position)
		{
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			if (convertView == null)
			{
				convertView = getActivity().getLayoutInflater().inflate(R.layout.dlna_list_item_node, null);
				Icon.applyTypeface((TextView) convertView.findViewById(R.id.node_info));
				Icon.applyTypeface((TextView) convertView.findViewById(R.id.node_icon));
			}
			TextView nameView = (TextView) convertView.findViewById(R.id.node_name);
			ImageView img = (ImageView) convertView.findViewById(R.id.thumbnail);
			img.setVisibility(View.GONE);
			Node node = (Node) this.getItem(position);
			convertView.findViewById(R.id.node_info).setTag(node);
			String name;
			if (node instanceof ContainerNode)
			{
				ContainerNode cn = (ContainerNode) node;
				// A container is shown as its title followed by its child count in parentheses,
				// such as "Music(12)".
				name = String.format("%s(%d)", cn.getTitle(), cn.getChildCount());
			}
			else if (node instanceof ItemNode)
			{
				ItemNode item = (ItemNode) node;
				nameView.setText(String.format("%s", item.getTitle()));
				String url = item.getAlbumArtURI();
				// For image items, the thumbnail resource's URL takes precedence over the album
				// art URI.
				if (item.isImageItem() && item.getThumbnailResource() != null)
				{
					url = item.getThumbnailResource().getURL();
				}
				if (!TextUtils.isEmpty(url))
				{
					// Point the thumbnail URL at the device's own address
					String returl = url;
					try
					{
						URI uri = new URI(url);
						// Replaces the URL's authority text with the device's address string. If
						// the URL cannot be parsed, the exception is printed and the original URL
						// is loaded unchanged.
						returl = url.replace(uri.getAuthority(), device.getAddress());
						DebugLog.log(returl);
					}
					catch (URISyntaxException e)
					{
						e.printStackTrace();
					}
					img.setVisibility(View.VISIBLE);
					ImageLoader2.getInstance(getActivity()).loadImage(returl, img);
					// Item rows return early because their name was already set above, so the
					// setText at the end only serves containers and other nodes.
					return convertView;
				}
				else
				{
					return convertView;
				}
			}
			else
			{
				name = node.getName();
			}
			nameView.setText(name);
			return convertView;
		}
	}
}
