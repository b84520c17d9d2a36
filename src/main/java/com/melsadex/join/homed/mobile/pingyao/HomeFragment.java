/*
 * Shows the user's home panel: a login button or an avatar, and a three-column grid of tiles. The
 * tiles open MyHomeActivity sections, a web photo album or the user's live show. onCreateView
 * fills menuItems through initMenu, then calls initViews, which sizes the grid and attaches
 * MenuAdapter2. onResume recomputes the red-dot flags: tiles 2 and 3 from local update records,
 * and tile 0 asynchronously from a relevance apply list fetched over HTTP. setUserVisibleHint can
 * overlay a guide hole around the album tile while the hasShowGuide preference is false.
 */
package com.melsadex.join.homed.mobile.pingyao;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.imgcache.ImageLoader3;
import cn.melsadex.android.widget.WeightGridLayout;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.database.FavoriteRecord;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.RelevanceApplyList;
import com.melsadex.join.homed.js.WebViewActivity;
import com.melsadex.join.homed.mobile.pingyao.account.LoginActivity;
import com.melsadex.join.homed.mobile.pingyao.account.MyCenterActivity;
import com.melsadex.join.homed.mobile.pingyao.widget.FrameLayoutWithHole;
import com.melsadex.join.homed.mobile.pingyao.widget.RoundImageView;
import com.melsadex.join.homed.ui.ViewStyler;
import com.melsadex.join.homed.util.LiveShowHelper;
import com.melsadex.join.homed.util.UserPrefs;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;


public class HomeFragment extends BaseFragment {
    WeightGridLayout gridLayout;
    MenuAdapter2 adapter;
    RoundImageView avatar;
    SharedPreferences prefs;
    SharedPreferences.Editor editor;

    /**
     * onResume and loadApplyStatus reach tiles by index: 0 is type 1, 2 is type 3 and 3 is type 4.
     * These indexes hold because initMenu always adds those four first and only adds the optional
     * album tile after them.
     */
    private List<MenuItem2> menuItems;
    /**
     * 登录按钮
     */
    private TextView loginButton;


    public String avatarUrl = "http://apps.media-portal.example/sys_img/role/user0.jpg";
    public final String TAG = HomeFragment.class.getSimpleName();


    /**
     * MenuAdapter2.getView sets this to the tile view of type 19. It stays null when the album
     * tile is not in the menu, and then showGuideHole does nothing.
     */
    View guideTarget;


    private void initViews(View v) {
        avatar = (RoundImageView) v.findViewById(R.id.roundImageView);
        loginButton = (TextView) v.findViewById(R.id.login);
        gridLayout = (WeightGridLayout) v.findViewById(R.id.WeightGridLayout);

        // initMenu adds either 6 or 7 tiles. With three columns, 7 tiles need three rows, so the
        // taller dimension is used; 6 tiles fit in two rows and get the low height.
        if (menuItems.size() > 6) {
            gridLayout.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.home_fragment_layout_height);
        } else {
            gridLayout.getLayoutParams().height = getResources().getDimensionPixelSize(R.dimen.home_fragment_layout_height_low);
        }
        // requestLayout makes the new height in the existing layout params take effect.
        gridLayout.requestLayout();
        gridLayout.setAdapter(adapter = new MenuAdapter2());

        loginButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);

                startActivity(intent);
            }
        });
        avatar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyCenterActivity.class);
                startActivity(intent);
            }
        });


    }


    /**
     * Fetches page 1 of the home's relevance apply list, with page size 10000 and no cache, using
     * AppConfig.homeId and the access token. It then sets the dot on tile 0 when the last approved
     * entry's relevance id differs from the value stored in record. The result arrives in a
     * callback, so the dot changes after onResume has returned.
     */
    private void loadApplyStatus(final FavoriteRecord record) {
        String url = AppConfig.accessServerUrl +
                "account/home/get_relevance_apply_list?homeid=" + AppConfig.homeId +
                "&pageidx=1" +
                "&pagenum=10000" +
                "&accesstoken=" + AppConfig.accessToken;

        JSONApiHelper.callJSONAPI(
                MobileApplication.appContext,
                JSONApiHelper.CallbackType.NoCache,
                url, null,
                new JSONApiHelper.StringResponseListener() {

                    @Override
                    public void onResponse(String json) {
                        // A null response leaves tile 0's dot unchanged and does not rebind the
                        // grid.
                        if (json != null) {


                            Log.i(TAG, json);
                            Gson gson = new Gson();
                            RelevanceApplyList allList = gson.fromJson(json, RelevanceApplyList.class);

                            List<RelevanceApplyList.ApplyListItem> list = allList.getApply_list();
                            if (list == null) {
                                list = new ArrayList<RelevanceApplyList.ApplyListItem>();
                            }

                            // Non-approved items are collected first and removed after the loop.
                            // Removing from list inside its own for-each loop would throw
                            // ConcurrentModificationException. Only entries with status 1 remain.
                            List<RelevanceApplyList.ApplyListItem> removedList = new ArrayList<RelevanceApplyList.ApplyListItem>();

                            for (RelevanceApplyList.ApplyListItem item : list) {
                                if (item.getStatus() != 1) {
                                    removedList.add(item);
                                }
                            }

                            list.removeAll(removedList);

                            if (list != null && list.size() > 0) {
                                // After the reverse, index 0 holds the last entry in the server's
                                // order. Its relevance id, as a decimal string, is compared with
                                // record.getValue(). For example, approved ids [5, 8] reverse to
                                // [8, 5], so the dot shows unless the stored value is "8".
                                Collections.reverse(list);
                                if (!record.getValue().equals("" + list.get(0).getRelevance_id())) {
                                    menuItems.get(0).setChecked(true);
                                } else {
                                    menuItems.get(0).setChecked(false);
                                }
                            } else {
                                // When no approved entries remain, the dot on tile 0 is cleared.
                                menuItems.get(0).setChecked(false);
                            }
                            // Guarded because the callback can run at any time after the request.
                            // The tiles are only redrawn when the adapter already exists.
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }
                });


    }


    private void showGuideHole() {
        if (guideTarget != null) {
            // The overlay is built around guideTarget and covers the whole activity content view
            // with MATCH_PARENT in both directions. Each call adds a new overlay.
            final FrameLayoutWithHole frameLayout = new FrameLayoutWithHole(getActivity(), guideTarget);
            ViewGroup contentView = (ViewGroup) getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
            contentView.addView(frameLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * title holds an icon-font glyph and label holds the caption. type selects both the click
     * action and the visibility rule, and checked controls the red dot.
     */
    private static class MenuItem2 {
        private final String title;
        private final String label;
        private final String color;
        private final int type;
        private boolean checked = false;


        public MenuItem2(String title, String label, int type, String color) {
            this.title = title;
            this.label = label;
            this.type = type;
            this.color = color;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public boolean getChecked() {
            return checked;
        }
    }


    class MenuAdapter2 extends WeightGridLayout.GridAdapter {

        @Override
        public int getCount() {
            return menuItems.size();
        }

        @Override
        public Object getItem(int position) {
            return menuItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            // convertView may be reused from another position. That is why the dot, title and
            // label visibility are set explicitly on every path below.
            if (convertView == null)
                convertView = LayoutInflater.from(getActivity()).inflate(R.layout.list_item_myhome, parent, false);

            TextView title = (TextView) convertView.findViewById(R.id.icon);
            TextView label = (TextView) convertView.findViewById(R.id.text);
            TextView dot = (TextView) convertView.findViewById(R.id.dot);

            title.setText(menuItems.get(position).title);
            title.setTextColor(Color.parseColor(menuItems.get(position).color));
            ViewStyler.applyIconFont(title);
            label.setText(menuItems.get(position).label);
            if (menuItems.get(position).getChecked()) {
                dot.setVisibility(View.VISIBLE);
            } else {
                dot.setVisibility(View.GONE);
            }

            //类型9仅在已登录且homeAdmin不为0时显示
            if (menuItems.get(position).type == 9) {
                // A hidden type 9 tile keeps its grid cell. Only its title, label and dot are
                // hidden, so the other tiles do not shift.
                if ((AppConfig.loginStatus > 0) && (AppConfig.homeAdmin != 0)) {
                    title.setVisibility(View.VISIBLE);
                    label.setVisibility(View.VISIBLE);
                } else {
                    title.setVisibility(View.GONE);
                    label.setVisibility(View.GONE);
                    dot.setVisibility(View.GONE);

                }

            } else {
                title.setVisibility(View.VISIBLE);
                label.setVisibility(View.VISIBLE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    // The type is read when the tap happens, using the final position captured at
                    // bind time.
                    int type = menuItems.get(position).type;
                    // Tile types map to MyHomeActivity type extras as follows: 1 and 9 go to 105,
                    // 2 to 101, 3 to 102, 4 to 104, 6 to 110 and 8 to 103. Types 5 and 7 do
                    // nothing, and types 19 and 20 open other screens.
                    switch (type) {
                        case 1: //家庭成员
                            intent = new Intent(getActivity(), MyHomeActivity.class);
                            intent.putExtra("type", 105);
                            startActivity(intent);
                            break;
                        case 2: //观看记录
                            intent = new Intent(getActivity(), MyHomeActivity.class);
                            intent.putExtra("type", 101);
                            startActivity(intent);
                            break;
                        case 3: //我的收藏
                            intent = new Intent(getActivity(), MyHomeActivity.class);
                            intent.putExtra("type", 102);
                            startActivity(intent);
                            break;
                        case 4: //我的预约
                            intent = new Intent(getActivity(), MyHomeActivity.class);
                            intent.putExtra("type", 104);
                            startActivity(intent);
                            break;
                        case 5:
                            break;
                        case 6: //设置
                            intent = new Intent(getActivity(), MyHomeActivity.class);
                            intent.putExtra("type", 110);
                            startActivity(intent);
                            break;
                        case 7:
                            break;
                        case 8:
                            // Type 8 only shows the tip dialog for a negative loginStatus, so a
                            // status of 0 still opens section 103.
                            if (AppConfig.loginStatus < 0) {
                                showTipDialog();
                            } else {
                                intent = new Intent(getActivity(), MyHomeActivity.class);
                                intent.putExtra("type", 103);

                                startActivity(intent);
                            }
                            break;
                        case 9:
                            if ((AppConfig.loginStatus > 0) && (AppConfig.homeAdmin != 0)) {
                                intent = new Intent(getActivity(), MyHomeActivity.class);
                                intent.putExtra("type", 105);
                                startActivity(intent);
                            }
                            break;
                        case 19:
                            WebViewActivity.start(getActivity(), "http://app.cable-tv.example/weixin/familyPhoto/photos.html", "电视相册", false);
                            break;
                        case 20:
                            if (AppConfig.loginStatus > 0) {
                                LiveShowHelper.openMyLiveShow(getContext());
                            } else {
                                showTipDialog();
                            }


                            break;

                    }
                }
            });
            // Records whichever view last bound type 19. Because views can be recycled, this is
            // the album tile's current view.
            if (menuItems.get(position).type == 19) {
                guideTarget = convertView;

            }

            return convertView;
        }

        @Override
        public int getColumnCount() {
            return 3;
        }

        @Override
        public int getRowCount() {
            // This is ceiling division on integers. For example, 7 tiles give 7 / 3 + 1 = 3 rows
            // and 6 tiles give exactly 2.
            if (getCount() % getColumnCount() == 0) {
                return getCount() / getColumnCount();
            } else {
                return (getCount() / getColumnCount()) + 1;
            }
        }

        @Override
        public int getSpacingHorizontal() {
            return 1;
        }

        @Override
        public int getSpacingVertical() {
            return 1;
        }

        @Override
        public int getColumnSpan(int position) {
            return 1;
        }

        @Override
        public int getRowSpan(int position) {
            return 1;
        }

    }

    private void initMenu() {
        // A new list is built on each onCreateView, so every checked flag starts as false until
        // onResume or the network callback sets it.
        menuItems = new ArrayList<MenuItem2>();
        menuItems.add(new MenuItem2("\u4e5b", "家庭成员", 1, "#e7507d"));
        menuItems.add(new MenuItem2("\uffd4", "观看记录", 2, "#f26c60"));
        menuItems.add(new MenuItem2("\uffd5", "我的收藏", 3, "#f39700"));
        menuItems.add(new MenuItem2("\uffd6", "我的预约", 4, "#7687f1"));
        if (shouldShowAlbum()) {
            menuItems.add(new MenuItem2("\u5519", "家庭相册", 19, "#f7516d"));
        }

        menuItems.add(new MenuItem2("\u5725", "我的直播秀", 20, "#ff6c0a"));
        menuItems.add(new MenuItem2("\u4e6f", "设置", 6, "#19b586"));

    }

    /**
     * Returns true only when loginStatus is exactly 1 and accountType is 0, 1, 2, 3 or 10. Any
     * other account type or login state leaves the album tile out.
     */
    private boolean shouldShowAlbum() {
        if (AppConfig.loginStatus == 1) {
            switch (AppConfig.accountType) {
                case 0:
                case 1:
                case 2:
                case 3:
                    return true;
                case 10:
                    return true;

            }
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_home, container, false);
        prefs = getActivity().getSharedPreferences(AppConfig.prefsName, Context.MODE_PRIVATE);
        editor = prefs.edit();

        // initMenu must run first. initViews reads menuItems.size() to choose the grid height, and
        // the adapter it creates reads menuItems.
        initMenu();
        initViews(view);


        return view;
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.i(TAG, "onResume");

        /*头像*/
        if (AppConfig.loginStatus <= 0) {
            avatar.setVisibility(View.GONE);
            loginButton.setVisibility(View.VISIBLE);
        } else {
            loginButton.setVisibility(View.GONE);
            avatar.setVisibility(View.VISIBLE);

            String imageUrl = AppConfig.userIconUrl;
            System.out.println("onResume:" + imageUrl);
            // The avatar image is only requested when AppConfig.userIconUrl is non-empty.
            // Otherwise the view keeps whatever it already showed.
            if (!TextUtils.isEmpty(imageUrl)) {
                ImageLoader3.getInstance(getActivity()).displayImage(imageUrl, avatar);
            }
        }
        /*家庭成员红点*/
        if ((AppConfig.loginStatus == 1) && (AppConfig.homeAdmin == 1)) {
            FavoriteRecord applyRecord = dbHelper.getInstance(getActivity()).getUpdateRecord(dbHelper.UpdateType.UpdateApplyRelevance, AppConfig.userId + "");
            if (applyRecord != null) {
                loadApplyStatus(applyRecord);
            }
        }

        /*我的收藏红点*/
        FavoriteRecord favoriteRecord =
                dbHelper.getInstance(getActivity()).getUpdateRecord(dbHelper.UpdateType.UpdateFavorite, AppConfig.userId + "");
        if (favoriteRecord != null) {
            // The favorite dot shows only when the stored record's flag equals 1. A missing record
            // or any other flag clears it, and tile 3 below follows the same rule.
            if (favoriteRecord.getFlag()
                    == 1) {
                menuItems.get(2).setChecked(true);
            } else {
                menuItems.get(2).setChecked(false);
            }
        } else {
            menuItems.get(2).setChecked(false);
        }

        /*我的预约红点*/
        FavoriteRecord orderRecord =
                dbHelper.getInstance(getActivity()).getUpdateRecord(dbHelper.UpdateType.UpdateOrder, AppConfig.userId + "");
        if (orderRecord != null) {
            if (orderRecord.getFlag()
                    == 1) {
                menuItems.get(3).setChecked(true);

            } else {
                menuItems.get(3).setChecked(false);
            }
        } else {
            menuItems.get(3).setChecked(false);
        }

        // This redraw covers tiles 2 and 3 right away. Tile 0 is redrawn again by loadApplyStatus
        // when its response arrives.
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }


        super.onResume();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The guide is only posted when the fragment becomes visible and hasShowGuide is false.
        // The 500 ms delay gives the grid time to bind its tiles so guideTarget can be set. If
        // guideTarget is still null when the delay ends, nothing is shown.
        if (isVisibleToUser && !UserPrefs.getInstanceByName(getActivity(), AppConfig.PREFERENCE_NAME).getBoolean("hasShowGuide")) {
            gridLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    showGuideHole();
                }
            }, 500L);
        }
    }

}
