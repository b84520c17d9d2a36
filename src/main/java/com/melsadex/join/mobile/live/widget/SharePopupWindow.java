/*
 * Popup that shows a grid of share targets and, on a tap, passes a title, description, link and
 * image to QQ or WeChat sharing helpers. The constructor builds the texts from the given name,
 * sizes the window by orientation and fills the grid through ShareAdapter with the QQ items (types
 * 3 and 4) and WeChat items (types 5 and 6) that LiveConfig enables. A QQ or WeChat tap first
 * dismisses the popup and checks that the matching app package is installed. QQ shares hand the
 * image URL to the helper as text, while WeChat shares download the image on an executor thread
 * and attach it as a bitmap before calling LoginSession.
 */
package com.melsadex.join.mobile.live.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.melsadex.join.homed.share.LoginSession;
import com.melsadex.join.homed.share.QQLoginHelper;
import com.melsadex.join.homed.share.ShareContent;
import com.melsadex.join.homed.util.AppUtils;
import com.melsadex.join.homed.util.ScreenUtil;
import com.melsadex.join.mobile.live.LiveConfig;
import com.melsadex.join.mobile.live.R;
import com.melsadex.join.mobile.live.api.ToastUtils;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SharePopupWindow extends PopupWindow {
	public enum ShareOrientation {
		PORTRAIT, LANDSCAPE
	}

	/**
	 * One grid entry: icon, label and colour resources plus the type code that onClick switches
	 * on.
	 */
	class ShareItem {
		int iconRes;
		int textRes;
		int colorRes;
		int type;

		public ShareItem(int iconRes, int textRes, int colorRes, int type) {
			this.iconRes = iconRes;
			this.textRes = textRes;
			this.colorRes = colorRes;
			this.type = type;
		}
	}

	class ShareAdapter extends BaseAdapter implements View.OnClickListener {

		List<ShareItem> items = new ArrayList<SharePopupWindow.ShareItem>();

		public ShareAdapter(List<ShareItem> items) {
			// The list passed in replaces the initial one and is used as is, not copied.
			this.items = items;
		}

		public ShareItem getItemAt(int position) {
			return items.get(position);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ShareItem item = getItemAt(position);

			// A recycled row is reused, and its icon and text are set again below so no earlier
			// entry's label remains.
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_share, parent, false);
			}

			ImageView icon = (ImageView) convertView.findViewById(R.id.share_icon);
			TextView text = (TextView) convertView.findViewById(R.id.share_text);

			String textName = "";
			// Type 7 gets an empty label and keeps whatever icon the row already had; initItems
			// adds no type 7 entry.
			if (item.type != 7) {
				icon.setImageResource(item.iconRes);
				textName = context.getResources().getString(item.textRes);
			}

			text.setText(textName);
			// The item is stored as the row's tag so the one onClick shared by all rows can tell
			// which entry was tapped.
			convertView.setTag(item);
			convertView.setOnClickListener(this);
			return convertView;
		}

		@Override
		public void onClick(View v) {

			final ShareItem shareItem = (ShareItem) v.getTag();
			switch (shareItem.type) {
			// Types 1 and 2 only show a toast and leave the popup open.
			case 1:
				ToastUtils.show(context, "分享到家");
				break;
			case 2:
				ToastUtils.show(context, "分享到微博");
				break;
			case 3: {
				dismiss();

				// The check comes after dismiss, so the popup closes even when the toast reports
				// QQ as missing.
				if (!AppUtils.isAppInstalled(context, "com.tencent.mobileqq")) {
					ToastUtils.show(context, "您没有安装QQ客户端");
					return;
				}

				ShareContent content = new ShareContent(description, link, title, "", 22);
				// roomId receives the imagePath given to the constructor, and imageUrl goes along
				// as text with no download here.
				content.roomId = imagePath;
				content.imageUrl = imageUrl;
				// The cast requires the popup's context to be an Activity; any other context
				// throws ClassCastException here.
				QQLoginHelper.getInstance(context).shareToQQ((Activity) context, content);

			}

				break;
			case 4: {
				dismiss();

				if (!AppUtils.isAppInstalled(context, "com.tencent.mobileqq")) {
					ToastUtils.show(context, "您没有安装QQ客户端");
					return;
				}

				ShareContent content = new ShareContent(description, link, title, "", 22);
				content.roomId = imagePath;
				content.imageUrl = imageUrl;
				QQLoginHelper.getInstance(context).shareToQZone((Activity) context, content);

			}
				break;
			case 5:
				dismiss();
				if (!AppUtils.isAppInstalled(context, "com.tencent.mm")) {
					ToastUtils.show(context, "您没有安装微信客户端");
					return;
				}

				ShareContent content = new ShareContent(description, link, title, "", 22);
				content.roomId = imagePath;
				// Grid type 5 is passed on as share type 4 and grid type 6 as share type 3.
				shareWithImage(4, content, imageUrl);
				break;
			case 6:

				dismiss();
				if (!AppUtils.isAppInstalled(context, "com.tencent.mm")) {
					ToastUtils.show(context, "您没有安装微信客户端");
					return;
				}

				ShareContent momentsContent = new ShareContent(description, link, title, "", 22);
				momentsContent.roomId = imagePath;
				shareWithImage(3, momentsContent, imageUrl);

				break;
			case 7:
				break;
			}
		}
	}

	private Bitmap shareBitmap;
	private void shareWithImage(final int type, final ShareContent content, final String url) {
		// The toast shows at once, while the share waits for the download to finish.
		Toast.makeText(context, "请稍等", Toast.LENGTH_SHORT).show();
		executor.submit(new Runnable() {
			private Bitmap downloadBitmap(String url) throws IOException {
				URL u = new URL(url);
				URLConnection cn = u.openConnection();
				// A connection attempt that takes longer than 3000 ms fails with an IOException,
				// which run catches.
				cn.setConnectTimeout(3000);
				// BitmapFactory returns null for data it cannot decode, and the share then goes
				// ahead with a null bitmap.
				return BitmapFactory.decodeStream(cn.getInputStream());
			}

			@Override
			public void run() {
				try {
					// Runs on an executor thread, so LoginSession.share is called off the main
					// thread; shareBitmap holds the latest download.
					shareBitmap = downloadBitmap(url);
					content.bitmap = shareBitmap;
					// type 3 shares to WeChat moments, type 4 to a WeChat chat
					if (type == 3) {
						LoginSession.getInstance(context).share(true, content);
					} else if (type == 4) {
						LoginSession.getInstance(context).share(false, content);
					}
				} catch (IOException e) {
					// A failed download is only printed; no share is made and the user sees
					// nothing beyond the earlier toast.
					e.printStackTrace();
				}
			}
		});

	}

	/**
	 * Share texts and image references fixed at construction and read by the adapter's click
	 * handler.
	 */
	String title, description, link, imageUrl, imagePath;

	private List<ShareItem> shareItems = new ArrayList<ShareItem>();
	ShareAdapter adapter;

	private MyHomeExpandGridView shareGrid;
	private Context context;

	ShareCallback callback;

	/**
	 * constructor.
	 */
	public SharePopupWindow(Context context, boolean showReportItem, String name, String imagePath, String link, String imageUrl, ShareOrientation orientation, ShareCallback callback) {
		super(context);
		this.context = context;
		// Both texts format the given name into the share_bo_des and share_bo_title string
		// resources.
		description = this.context.getString(R.string.share_bo_des, name);
		title = this.context.getString(R.string.share_bo_title, name);
		this.link = link;
		this.imageUrl = imageUrl;
		this.imagePath = imagePath;
		this.callback = callback;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View ll_popup = inflater.inflate(R.layout.popwindow_share, null);
		shareGrid = (MyHomeExpandGridView) ll_popup.findViewById(R.id.share_gridview);
		setContentView(ll_popup);
		// A null orientation counts as PORTRAIT.
		ShareOrientation shareOrientation = orientation != null ? orientation : ShareOrientation.PORTRAIT;
		// Portrait fills the parent width, while landscape takes 60% of the screen width; for
		// example, 1920 px gives 1152 px.
		setWidth(shareOrientation == ShareOrientation.PORTRAIT ? ViewGroup.LayoutParams.MATCH_PARENT : (int) (ScreenUtil.getScreenWidth() * 0.6f));
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
		setAnimationStyle(R.style.bottomDialogStyle);
		// A fully transparent background.
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		initItems();
	}

	/**
	 * initItems.
	 */
	private void initItems() {
		// Entries are added in pairs, so the grid holds 0, 2 or 4 items depending on the two
		// LiveConfig flags.
		if (LiveConfig.qqShareEnabled) {
			shareItems.add(new ShareItem(R.drawable.live_icon_share_qq_big, R.string.qq_text, R.color.color_qq_press, 3));
			shareItems.add(new ShareItem(R.drawable.live_icon_share_qqzone_big, R.string.qq_zone_text, R.color.color_qqzone_press, 4));
		}

		if (LiveConfig.wechatShareEnabled) {
			shareItems.add(new ShareItem(R.drawable.live_icon_share_wechat_big, R.string.wechat_text, R.color.color_wechat_press, 5));
			shareItems.add(new ShareItem(R.drawable.live_icon_pengyouquan_big, R.string.circle_of_friends_text, R.color.color_wechat_press, 6));
		}

		adapter = new ShareAdapter(shareItems);
		shareGrid.setAdapter(adapter);
	}

	/**
	 * callback.
	 **/
	public static interface ShareCallback {

	}

	/**
	 * Initialised before the constructor body runs, despite being declared last; the cached pool
	 * starts threads as downloads need them and reuses idle ones.
	 */
	private ExecutorService executor = Executors.newCachedThreadPool();

}
