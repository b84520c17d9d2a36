/*
 * Shows a dialog that fetches the account's family members and lets the user tick single members
 * or a synthetic whole-family entry. It then posts a share of the given content to the ticked ids.
 * newInstance stores the content id and share type, onCreate reads them, and initViews wires the
 * buttons before starting the member fetch. The response fills the member list, seeds the shared
 * selection map and loads each member's avatar; the pager adapter receives the list only after
 * every avatar arrives. Tile clicks update the map and rebuild every page, and the share button
 * turns the map into a pipe-joined id list for submitShare.
 */
package com.melsadex.join.homed.mobile.pingyao.widget;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.ApiCallback;
import cn.melsadex.android.net.http.HttpPoster;
import cn.melsadex.android.net.imgcache.ImageLoader3;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.UserListObject;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.util.BitmapLoader;
import com.melsadex.join.homed.style.ViewStyler;
import com.melsadex.join.homed.util.DeviceInfo2;
import com.melsadex.join.mobile.application.MobileApplication;

import java.io.UnsupportedEncodingException;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.apache.http.entity.StringEntity;
import org.json.JSONException;
import org.json.JSONObject;

public class ShareToFamilyDialog extends DialogFragment {
    public final String tag = ShareToFamilyDialog.class.getSimpleName();
    ViewPager viewPager;
    Button shareButton;

    /**
     * Fetched members. When there is more than one, index 0 holds the synthetic "all" entry and
     * the real members follow it.
     */
    List<UserListObject.UserListItem> userList;

    /**
     * Counts successful avatar loads; the adapter is filled once this reaches the number of real
     * members.
     */
    int loadedCount = 0;
    String contentId = "";
    FamilyPagerAdapter adapter;

    /**
     * Overwritten from the arguments in onCreate.
     */
    int shareType = 2;

    /**
     * Avatars in the order their load callbacks arrive; they feed the whole-family tile's collage.
     */
    ArrayList<Bitmap> avatarBitmaps = new ArrayList<Bitmap>();
    private View spaceView;

    /**
     * Use this factory rather than the constructor: onCreate reads the arguments bundle and would
     * throw on a dialog created without one.
     */
    public static ShareToFamilyDialog newInstance(String id, int shareType) {
        ShareToFamilyDialog shareToFamilyDialog = new ShareToFamilyDialog();
        Bundle args = new Bundle();
        args.putString("id", id);
        args.putInt("type", shareType);
        shareToFamilyDialog.setArguments(args);
        return shareToFamilyDialog;
    }

    /**
     * Tick state for each user id plus the "all" key; both tile rendering and the share button
     * read it.
     */
    private Map<String, Boolean> selectedMembers = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The style has to be set before the dialog is created, which happens after onCreate.
        setStyle(STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar);
        contentId = getArguments().getString("id");
        shareType = getArguments().getInt("type");

        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_homewatch, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {

        viewPager = (ViewPager) view.findViewById(R.id.homewatch_family);
        shareButton = (Button) view.findViewById(R.id.share_ok);
        spaceView = view.findViewById(R.id.space);

        // Starts empty, so the pager shows nothing until populateUsers hands over the fetched
        // list.
        ArrayList<UserListObject.UserListItem> list = new ArrayList<UserListObject.UserListItem>();


        adapter = new FamilyPagerAdapter(list);
        viewPager.setAdapter(adapter);
        // Tapping the space view closes the dialog without sharing.
        spaceView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Joins every ticked id except "all" with a leading pipe. E.g. {all=true, 12=true,
                // 34=false, 56=true} gives "|12|56" and a count of 2; because this is a HashMap,
                // the ids can come out in any order.
                Iterator iter = selectedMembers.entrySet().iterator();
                String targetIds = "";
                int count = 0;
                while (iter.hasNext()) {
                    Map.Entry entry = (Map.Entry) iter.next();
                    System.out.println("key = " + entry.getKey() + ", Value = " + entry.getValue());
                    if ((Boolean) entry.getValue() && !((String) entry.getKey()).equals("all")) {
                        targetIds = targetIds + "|" + entry.getKey();
                        count++;
                    }
                }
                // With nothing ticked, the dialog shows a toast and closes without sending
                // anything.
                if (count == 0 || TextUtils.isEmpty(targetIds)) {

                    Toast.makeText(getActivity(), "请至少选择一位家庭成员分享！", Toast.LENGTH_SHORT).show();
                    dismiss();
                    return;
                }
                // The string is never empty by this point; this strips the leading pipe, turning
                // "|12|56" into "12|56".
                if (!TextUtils.isEmpty(targetIds)) {
                    targetIds = targetIds.substring(1);
                }
                submitShare(targetIds, count);
            }
        });
        loadUserList();
    }

    private void loadUserList() {
        // Requests the first page of at most 20 users for this device and token, bypassing the
        // cache; a null response leaves the dialog empty.
        String url = AppConfig.baseUrl + "account/user/get_list?deviceno=" + DeviceInfo2.getDeviceNo(MobileApplication.context) + "&devicetype=3&pageidx=1&pagenum=20&accesstoken=" + AppConfig.accessToken;
        JSONApiHelper.callJSONAPI(MobileApplication.context, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String data) {
                if (data != null) {
                    Gson gson = new Gson();
                    UserListObject obj = gson.fromJson(data, UserListObject.class);
                    userList = obj.getUser_list();
                    populateUsers();
                }
            }
        });
    }

    private void populateUsers() {
        // An empty or missing list leaves the pager empty and the selection map unseeded.
        if (userList == null || userList.size() <= 0) {
            return;
        }
        avatarBitmaps.clear();
        // Only families with more than one member get the whole-family entry at index 0, so real
        // members then start at index 1.
        if (userList.size() > 1) {
            UserListObject.UserListItem userItem = new UserListObject.UserListItem();
            userItem.setUser_id("all");
            userItem.setNick_name("全家");
            userList.add(0, userItem);
        }
        // Every id, including "all", starts unticked. The current user's id is then ticked, and
        // that key counts at share time even if the list does not contain it.
        for (UserListObject.UserListItem item : userList) {
            selectedMembers.put(item.getUser_id(), false);
        }
        selectedMembers.put(AppConfig.userId + "", true);
        // A lone member needs no collage, so the adapter gets the list at once without loading any
        // avatars.
        if (userList.size() == 1) {
            adapter.setUsers(userList);
            return;
        }
        // Loads one avatar per real member. E.g. 3 members plus "all" make 4 entries and 3 loads,
        // and setUsers runs on the third success. onError only logs and does not advance
        // loadedCount, so setUsers runs only after every avatar has loaded.
        for (int i = 1; i < userList.size(); i++) {
            BitmapLoader loader = new BitmapLoader(getActivity());
            loader.loadBitmap(userList.get(i).getIcon_url().getIcon_140(), new BitmapLoader.BitmapCallback<Bitmap>() {
                @Override
                public void onSuccess(Bitmap response) {
                    loadedCount++;
                    avatarBitmaps.add(response);
                    if (loadedCount == userList.size() - 1) {
                        adapter.setUsers(userList);
                    }
                }

                @Override
                public void onError(String error) {
                    System.out.println("ShareToFamilyDialog.initData().new Callback() {...}.onError()");
                }
            });
        }
    }


    /**
     * Each page is a member tile. The default getItemPosition keeps existing pages, so
     * pendingNotifyCount makes each page report POSITION_NONE once after a notify. That forces the
     * pager to rebuild the page with fresh tick state and click handlers.
     */
    class FamilyPagerAdapter extends PagerAdapter {
        private int pendingNotifyCount;
        private List<UserListObject.UserListItem> users = new ArrayList<UserListObject.UserListItem>();

        public FamilyPagerAdapter(List<UserListObject.UserListItem> userList) {
            pendingNotifyCount = 0;
            users = userList;
        }

        public void setUsers(List<UserListObject.UserListItem> users) {
            this.users = users;
            notifyDataSetChanged();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getCount() {
            return users.size();
        }

        @Override
        public int getItemPosition(Object object) {
            if (pendingNotifyCount > 0) {
                pendingNotifyCount--;
                return POSITION_NONE;
            }
            return super.getItemPosition(object);
        }

        @Override
        public float getPageWidth(int position) {
            // Each page takes a quarter of the pager width, so four tiles fit on screen.
            return 1.0f / 4;

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            final UserListObject.UserListItem user = users.get(position);
            // A real member gets a single-avatar tile, while index 0 of a multi-member list is the
            // whole-family tile. Its collage takes up to five avatars: e.g. 8 entries give the
            // first 5 bitmaps and 3 entries give 2.
            if (users.size() == 1 || (users.size() > 1 && position > 0)) {
                view = LayoutInflater.from(container.getContext()).inflate(R.layout.homewatch_item1, container, false);

                RoundImageView img = (RoundImageView) view.findViewById(R.id.img);

                ImageLoader3.getInstance(getActivity()).display(user.getIcon_url().getIcon_140(), img);
            } else {
                view = LayoutInflater.from(container.getContext()).inflate(R.layout.homewatch_item, container, false);
                CircularImageView img = (CircularImageView) view.findViewById(R.id.img);
                img.setImageBitmaps(avatarBitmaps.subList(0, Math.min(5, this.users.size() - 1)));
            }

            final TextView name = (TextView) view.findViewById(R.id.name);
            final TextView checkBoxTextView = (TextView) view.findViewById(R.id.checkbox);
            ViewStyler.style(checkBoxTextView);

            // Never null here, because populateUsers put every listed id, including "all", into
            // the map. The value is captured for the click handler, which stays current only
            // because each click rebuilds all pages.
            final boolean selected = selectedMembers.get(user.getUser_id());
            System.out.println("value:" + selected);
            // "all" is absent in a single-member family and counts as unticked; a tile shows as
            // ticked if either its own flag or "all" is set.
            boolean allSelected = selectedMembers.get("all") == null ? false : selectedMembers.get("all");
            if (selected || allSelected) {
                checkBoxTextView.setText(getResources().getString(R.string.icon_selected));
                checkBoxTextView.setTextColor(getResources().getColor(R.color.selected));
            } else {
                checkBoxTextView.setText(getResources().getString(R.string.icon_unselected));
                checkBoxTextView.setTextColor(getResources().getColor(R.color.unselected));
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole-family tile flips every listed id, itself included, to the
                    // opposite of its captured state.
                    if (user.getUser_id().endsWith("all")) {
                        for (UserListObject.UserListItem item : users) {
                            selectedMembers.put(item.getUser_id(), !selected);
                        }
                    } else if (!Boolean.TRUE.equals(selectedMembers.get("all"))) {
                        // a single member can only be toggled while "all" is not selected
                        if (checkBoxTextView.getText().toString().equals(getResources().getString(R.string.icon_selected))) {
                            checkBoxTextView.setText(getResources().getString(R.string.icon_unselected));
                            checkBoxTextView.setTextColor(getResources().getColor(R.color.unselected));
                        } else {
                            checkBoxTextView.setText(getResources().getString(R.string.icon_selected));
                            checkBoxTextView.setTextColor(getResources().getColor(R.color.selected));
                        }
                        selectedMembers.put(user.getUser_id(), !selected);
                    }
                    // Recounts the ticked ids other than "all" for the button label; e.g. three
                    // ticked members give a count of 3 in parentheses.
                    int count = 0;
                    for (String key : selectedMembers.keySet()) {
                        Boolean value = selectedMembers.get(key);
                        if (value && !key.equals("all")) {
                            count++;
                        }
                    }
                    shareButton.setText("确定(" + count + ")");
                    // Rebuilds every page so that ticks and captured states match the map.
                    adapter.notifyDataSetChanged();
                }
            });
            name.setText(user.getNick_name());
            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public void notifyDataSetChanged() {
            // Arms one POSITION_NONE per current page before the base class queries positions.
            pendingNotifyCount = getCount();
            super.notifyDataSetChanged();
        }
    }

    private void submitShare(String targetIds, int count) {

        // Without a content id the dialog closes and no request is sent.
        if (TextUtils.isEmpty(contentId)) {
            dismiss();
            return;
        }
        String url = AppConfig.apiUrl + "share/share";
        JSONObject para = new JSONObject();
        HttpPoster poster = new HttpPoster();
        StringEntity entity = null;
        // The body holds the token, the pipe-joined target ids, the content id, the share type,
        // target type 1 and a fixed reason, sent as a UTF-8 string entity labelled text/html.
        try {
            para.put("accesstoken", AppConfig.accessToken);
            para.put("targetid", targetIds);
            para.put("id", contentId);
            para.put("type", shareType);
            para.put("targettype", 1);
            para.put("reason", "这个节目很赞！");
            entity = new StringEntity(para.toString(), "UTF-8");
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedCharsetException e) {
            e.printStackTrace();
        }
        poster.post(MobileApplication.context, url, entity, "text/html", new ApiCallback() {

            @Override
            public void onResponse(String response) {
                try {
                    Log.d(tag, response);
                    JSONObject respobj = new JSONObject(response);
                    // A ret of 0 means success; any other code shows the server's ret_msg. The
                    // dialog closes in both cases, but an unparseable response is only logged and
                    // leaves the dialog open.
                    if (respobj.getInt("ret") == 0) {
                        Toast.makeText(getActivity(), "分享成功", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(getActivity(), "分享失败！" + respobj.getString("ret_msg"), Toast.LENGTH_SHORT).show();
                    }
                    dismiss();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                super.onResponse(response);
            }
        });
    }

}
