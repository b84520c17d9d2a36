/*
 * Shows the signed-in user's favorites in a swipeable list, with a toolbar edit mode for deleting
 * several items at once and a per-row swipe-to-delete. onResume either shows a login prompt or
 * fetches the list. The response goes through refreshList into the adapter and into a map of ids
 * to selected flags, which edit mode, the row binder and the delete actions all read. Deletions
 * call the cancel endpoint and then reload the list, and mode decides whether a row tap toggles
 * selection or opens the program. onPause records the first favorite's id in the local database.
 */
package com.melsadex.join.homed.mobile.pingyao.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.imgcache.ImageLoader3;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.ArraySwipeAdapter;
import com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.entity.FavoriteListObject;
import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.anim.LayoutSizeAnimation;
import com.melsadex.join.homed.mobile.pingyao.account.LoginActivity;
import com.melsadex.join.homed.mobile.pingyao.util.ChannelCodes;
import com.melsadex.join.homed.mobile.pingyao.util.ProgramLauncher;
import com.melsadex.join.homed.mobile.pingyao.widget.MP3player.MusicPlayObject;
import com.melsadex.join.homed.mobile.pingyao.widget.RatioImageView;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.homed.util2.TimeFormatter;
import com.melsadex.join.homed.widget.GifView;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoriteListFragment extends BaseFragment implements AdapterView.OnItemClickListener {
    ListView listView;
    FavoriteListAdapter adapter;
    private List<FavoriteListObject.FavoriteListItem> favoriteList;
    private View tipLoginView;
    private View noDataView;
    GifView loadingView;
    private View popView;
    private TextView selectAllButton;
    private TextView deleteButton;
    TextView rightButton;
    /**
     * Counts the true entries in selectedMap as kept by the toggle, select-all and deselect-all
     * paths. It labels the delete button and tells the delete loop which request is the last one.
     */
    private int selectedCount = 0;
    private int mode = 1;//编辑状态为2；正常为1。默认为正常模式
    /**
     * Keyed by favorite id and rebuilt with every id set to false on each successful load, so
     * lookups for ids in favoriteList find a value.
     */
    private Map<String, Boolean> selectedMap;

    private void initViews(View view) {
        listView = (ListView) view.findViewById(R.id.listview);
        tipLoginView = view.findViewById(R.id.tip_login);
        noDataView = view.findViewById(R.id.view_nodata);
        popView = view.findViewById(R.id.popView);
        TextView backView = (TextView) view.findViewById(R.id.toolbar_left);
        ViewStyler.applyIconFont(backView);
        loadingView = (GifView) view.findViewById(R.id.loadingview);
        selectAllButton = (TextView) view.findViewById(R.id.allSelect);
        selectAllButton.setSelected(false);
        deleteButton = (TextView) view.findViewById(R.id.delete);
        ((TextView) view.findViewById(R.id.toolbar_center)).setText("我的收藏");
        ((TextView) view.findViewById(R.id.textview_login)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), LoginActivity.class);
                startActivity(intent);
            }
        });
        rightButton = (TextView) view.findViewById(R.id.toolbar_right);

        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In edit mode the selection bar is hidden before leaving; the activity's back
                // handling then runs in both modes.
                if (mode == 2) {
                    exitEditMode();
                }

                getActivity().onBackPressed();
            }
        });

        selectAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's selected flag doubles as the toggle state: unselected means the
                // next tap selects every row.
                if (!selectAllButton.isSelected()) {
                    selectAll();
                } else {
                    deselectAll();
                }

            }
        });
        deleteButton.setOnClickListener(deleteClickListener);
        rightButton.setOnClickListener(editClickListener);
    }

    View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (mode == 1) {
                enterEditMode();
            } else {
                //exit edit mode.
                exitEditMode();
            }
        }

    };

    View.OnClickListener deleteClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Each selected favorite gets its own cancel request. count goes up only for selected
            // items, so only the request that brings it to selectedCount passes reload=true. With
            // three selected, the third request reloads the list once its response arrives.
            int count = 0;
            for (FavoriteListObject.FavoriteListItem item : favoriteList) {
                if (selectedMap.get(item.getId())) {
                    deleteFavorite(item.getId(), ++count == selectedCount);
                }
            }
            exitEditMode();
        }
    };

    /**
     * Posts a cancel for one favorite id with the current access token. On ret 0 the list is
     * reloaded only when reload is set. A non-zero ret or a body that can't be parsed shows a
     * failure toast, and a null response is ignored.
     */
    private void deleteFavorite(String id, final boolean reload
    ) {
        String url = AppConfig.serverUrl + "favorite/cancel";
        RequestParams params = new RequestParams();
        params.put("accesstoken", AppConfig.accessToken);
        params.put("id", id);

        JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.ForceUpdate, url, params, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if (response != null) {
                    try {
                        JSONObject object = new JSONObject(response);
                        int ret = object.getInt("ret");
                        if (ret == 0 && reload) {
                            loadFavorites();
                        }
                        if (ret != 0) {
                            Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        Toast.makeText(getActivity(), "删除失败", Toast.LENGTH_SHORT).show();
                        e.printStackTrace();
                    }

                }
            }
        });

    }

    private void showNoData() {
        // Returns early when the list is already hidden, so the empty view and the grayed,
        // unclickable edit button are set only when moving from list to empty.
        if (listView.getVisibility() == View.GONE) {
            return;
        }
        noDataView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        rightButton.setClickable(false);
        rightButton.setTextColor(getResources().getColor(R.color.gray_textcolor));
    }

    private void showList() {
        // Mirrors showNoData: it returns when the list is already visible, otherwise it hides the
        // login and empty views and turns the edit button white and clickable again.
        if (listView.getVisibility() == View.VISIBLE) {
            return;
        }
        tipLoginView.setVisibility(View.GONE);
        noDataView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        rightButton.setClickable(true);
        rightButton.setTextColor(getResources().getColor(R.color.white));
    }

    private void enterEditMode() {
        mode = 2;          //change the multiModel.
        rightButton.setText("取消");
        // A row left swiped open would clash with checkbox mode, so the first open position is
        // closed; -1 from the manager means no row is open. The selection is then cleared, the
        // bottom bar shown, and the redraw makes getView show checkboxes and turn off swiping.
        List<Integer> postions = adapter.getOpenItems();
        if (postions != null && postions.size() > 0 && postions.get(0) != -1) {
            adapter.closeItem(postions.get(0));
        }

        deselectAll();              //不让有选中的

        popView.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Only flips mode and hides the bar; entries in selectedMap stay as they are until the next
     * entry to edit mode clears them.
     */
    private void exitEditMode() {
        mode = 1;          //change the multiModel.
        rightButton.setText("编辑");
        popView.setVisibility(View.GONE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Requests page 1 with up to 200 favorites of types 2, 4, 5 and 21, joined by pipes. A null
     * response leaves the loading animation showing. A Gson parse failure is treated like an empty
     * result and shows the no-data view.
     */
    private void loadFavorites() {
        String url = AppConfig.serverUrl + "favorite/get_list";
        RequestParams params = new RequestParams();
        params.put("accesstoken", AppConfig.accessToken);
        params.put("pageidx", "1");
        params.put("pagenum", "200");
        params.put("type", "2|4|5|21");

        JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.ForceUpdate, url, params, new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null) {

                            loadingView.setHide();
                            FavoriteListObject favoriteObject;
                            try {
                                favoriteObject = new GsonBuilder().create().fromJson(response, FavoriteListObject.class);
                            } catch (JsonParseException e) {
                                favoriteObject = null;
                            }
                            if (favoriteObject == null || favoriteObject.getFavoriteList() == null || favoriteObject.getFavoriteList().size() <= 0) {
                                showNoData();

                            } else {
                                favoriteList = favoriteObject.getFavoriteList();
                                refreshList();
                            }
                        }

                    }
                }

        );
    }


    /**
     * Marks every loaded favorite true and sets the count to the list size, so five favorites put
     * 5 in the delete label's brackets.
     */
    public void selectAll() {
        selectAllButton.setText("取消全选");
        selectAllButton.setSelected(true);
        for (FavoriteListObject.FavoriteListItem item : favoriteList) {
            selectedMap.put(item.getId(), true);
        }
        selectedCount = favoriteList.size();
        deleteButton.setText("删除(" + selectedCount + ")");
        adapter.notifyDataSetChanged();
    }

    public void deselectAll() {
        // The label, toggle state and count reset first. With no list loaded it returns before
        // touching the map, the delete label or the adapter.
        selectAllButton.setText("全选");
        selectAllButton.setSelected(false);
        selectedCount = 0;
        if (favoriteList == null || favoriteList.size() <= 0) {
            return;
        }
        for (FavoriteListObject.FavoriteListItem item : favoriteList) {
            selectedMap.put(item.getId(), false);
        }
        deleteButton.setText("删除");
        adapter.notifyDataSetChanged();
    }

    /**
     * Called after a successful load. A fresh map replaces the old one so ids of removed favorites
     * drop out, then every current id starts unselected and the count returns to zero.
     */
    void refreshList() {
        selectedMap = new HashMap<String, Boolean>();
        showList();

        adapter.setData(favoriteList);
        selectedCount = 0;
        for (FavoriteListObject.FavoriteListItem item : favoriteList) {
            selectedMap.put(item.getId(), false);
        }
    }

    /**
     * Color ints used as poster backgrounds for type-1 rows, picked by row position modulo the 8
     * entries.
     */
    public static int[] colorPalette = {
            -1141205,
            -7554740,
            -3309905,
            -11421721,
            -3239956,
            -11748941,
            -1072207,
            -2051762,
    };


    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_favoritelist, container, false);
        initViews(view);
        // The adapter starts empty and gets its data only through refreshList.
        adapter = new FavoriteListAdapter(getActivity(), new ArrayList<FavoriteListObject.FavoriteListItem>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        System.out.println("onItemClick:currentModel=" + mode);
        // In edit mode a tap toggles the row. With two rows selected, tapping a selected one drops
        // the count to 1 and the label shows 1.
        if (mode == 2) {
            FavoriteListObject.FavoriteListItem item = favoriteList.get(position);
            boolean isSelected = selectedMap.get(item.getId());
            selectedCount = isSelected ? (selectedCount - 1) : selectedCount + 1;
            selectedMap.put(item.getId(), !isSelected);
            adapter.notifyDataSetChanged();
            deleteButton.setText("删除(" + selectedCount + ")");
        } else {
            // In normal mode a tap first closes any swiped-open row. Only when the manager reports
            // -1 (none open) does the tap act on the item, and an empty open-items list makes the
            // tap do nothing.
            List<Integer> goods = adapter.getOpenItems();
            if (goods != null && goods.size() > 0) {
                if (goods.get(0) != -1) {
                    int index = goods.get(0);
                    adapter.closeItem(index);
                } else {         /* 跳转 或提示不支持观看 */
                    FavoriteListObject.FavoriteListItem item = favoriteList.get(position);
                    // The top label id comes from the first label's toplabel and stays empty when
                    // either one is missing.
                    String toplabelId="";
                    if(item.getLabel_list()!=null&&item.getLabel_list().size()>0){
                        if(item.getLabel_list().get(0).getToplabel()!=null){
                            toplabelId=item.getLabel_list().get(0).getToplabel().getId();
                        }

                    }
                    // is_effective equal to 1 blocks playback with a message. Other values go to
                    // the launcher, which calls back with needsLogin when the user must sign in
                    // first.
                    if(item.is_effective==1){
                            showMessageDialog(getResources().getString(R.string.app_non_support_play));

                    }else{

                        ProgramLauncher.builder(getContext(), item.getType(),  item.getId())
                                .setActionParam(16L)
                                .setLabel(toplabelId)
                                .setSeriesId(item.series_id)
                                .setMusicItem(new MusicPlayObject.MusicPlayItem(item))
                                .setListener(new ProgramLauncher.LaunchListener() {
                                       @Override
                                       public void onLaunchBlocked(int type, boolean needsLogin) {
                                           if (needsLogin) {
                                               showTipDialog();
                                           }

                                       }

                                   }
                                )
                                .build()
                                .launch();
                    }



                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Skipped while logged out. Otherwise it stores the first favorite's id with the current
        // time for this user, or the text null when the list is empty.
        if (AppConfig.loginState < 0) {
            return;
        }
        if (favoriteList == null || favoriteList.size() == 0) {
            dbHelper.getInstance(getActivity()).update(dbHelper.UpdateType.UpdateFavorite, "" + AppConfig.userId, "null", "" + TimeFormatter.currentTime(), 0);
        } else {
            dbHelper.getInstance(getActivity()).update(dbHelper.UpdateType.UpdateFavorite, "" + AppConfig.userId, favoriteList.get(0).getId(), "" + TimeFormatter.currentTime(), 0);
        }
    }

    @Override
    public void onResume() {
        // Runs each time the fragment comes back, so the list is fetched again every time. While
        // logged out, the login tip and the empty view replace the list.
        super.onResume();
        if (AppConfig.loginState < 0) {/* check the user account, if login success then load data, otherwise show the login tips*/
            tipLoginView.setVisibility(View.VISIBLE);
            showNoData();
        } else {
            tipLoginView.setVisibility(View.GONE);
            loadingView.setShow();
            loadFavorites();
        }
    }

    /**
     * Rows are swipe layouts whose open or closed state lives in itemManger. closeItem and
     * getOpenItems hand off to it so the fragment can close a swiped row by position.
     */
    public class FavoriteListAdapter extends ArraySwipeAdapter<FavoriteListObject.FavoriteListItem> {
        /** getView builds the rows itself, so the rows' swipe state is kept by this manager */
        private final SwipeItemAdapterMangerImpl itemManger = new SwipeItemAdapterMangerImpl(this);

        public FavoriteListAdapter(Context context, List<FavoriteListObject.FavoriteListItem> list) {
            super(context, 0, list);
        }

        @Override
        public void closeItem(int position) {
            itemManger.closeItem(position);
        }

        @Override
        public List<Integer> getOpenItems() {
            return itemManger.getOpenItems();
        }

        /**
         * Clears and refills the adapter's own list, which is the ArrayList given in onCreateView
         * and is separate from favoriteList, then redraws.
         */
        public void setData(List<FavoriteListObject.FavoriteListItem> list) {
            this.clear();
            this.addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {
            boolean create = false;
            // The holder is kept in the row's tag. It also handles the confirm-delete button,
            // using the item and position stored at the last bind.
            class ItemViewHolder implements View.OnClickListener {
                SwipeLayout swipeLayout;
                TextView checkbox, count, programSource;
                TextView icon;
                RatioImageView poster;
                TextView name;
                TextView desc;
                TextView score;
                ImageView subjectFlag;
                FavoriteListObject.FavoriteListItem item;
                int position;

                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.listview_sure_delete:
                            // Shrinks the row's height to 0 over 50 ms. The open swipe is closed
                            // as the collapse starts.
                            final LayoutSizeAnimation collapse = new LayoutSizeAnimation(swipeLayout, -1, 0);
                            collapse.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(Animation animation) {

                                }

                                @Override
                                public void onAnimationEnd(Animation animation) {
                                    // The view is hidden and its size put back before removal.
                                    // Without the reset, the view could stay collapsed when it is
                                    // reused.
                                    swipeLayout.setVisibility(View.GONE);
                                    collapse.resumeSize();
                                    // The adapter and favoriteList are separate lists, so the item
                                    // is removed from both to keep positions aligned for
                                    // onItemClick. The cancel request then asks for a reload.
                                    adapter.remove(item);
                                    favoriteList.remove(item);
                                    deleteFavorite(item.getId(), true);
                                }

                                @Override
                                public void onAnimationRepeat(Animation animation) {

                                }
                            });
                            collapse.setDuration(50);
                            closeItem(position);
                            swipeLayout.startAnimation(collapse);
                            break;

                    }
                }
            }
            // Rows are inflated once and then reused; create marks a fresh inflation so the swipe
            // manager initializes it at the end instead of updating it.
            if (view == null) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_program_delete, parent, false);
                ItemViewHolder holder = new ItemViewHolder();
                holder.swipeLayout = (SwipeLayout) view.findViewById(R.id.swipe);
                holder.checkbox = (TextView) view.findViewById(R.id.checkbox);
                ViewStyler.applyIconFont(holder.checkbox);
                holder.poster = (RatioImageView) view.findViewById(R.id.poster);
                holder.name = (TextView) view.findViewById(R.id.name);
                holder.desc = (TextView) view.findViewById(R.id.desc);
                holder.score = (TextView) view.findViewById(R.id.score);
                holder.icon = (TextView) view.findViewById(R.id.icon);
                ViewStyler.applyIconFont(holder.icon);
                holder.count = (TextView) view.findViewById(R.id.count);

                holder.programSource = (TextView) view.findViewById(R.id.program_source);
                ViewStyler.applyIconFont(holder.programSource);
                holder.subjectFlag = (ImageView) view.findViewById(R.id.subject_flag);
                view.setBackgroundColor(getResources().getColor(R.color.white));
                view.findViewById(R.id.listview_sure_delete).setOnClickListener(holder);
                view.setTag(holder);
                create = true;
            }
            // The background is reset to white on every bind, so a recycled row that was tinted as
            // selected doesn't keep the tint.
            view.setBackgroundColor(getResources().getColor(R.color.white));
            ItemViewHolder holder = (ItemViewHolder) view.getTag();
            FavoriteListObject.FavoriteListItem item = (FavoriteListObject.FavoriteListItem) getItem(position);

            holder.item = item;
            holder.position = position;

            holder.swipeLayout.setVisibility(View.VISIBLE);
            if (mode == 2) {           /* 编辑状态 */
                holder.checkbox.setVisibility(View.VISIBLE);
                // Swiping is off in edit mode so a tap toggles selection instead of dragging the
                // row open.
                holder.swipeLayout.setSwipeEnabled(false);
                if (selectedMap.get(item.getId())) {      /* 这条目被选中了 */
                    holder.checkbox.setText(getResources().getString(R.string.icon_selected));
                    holder.checkbox.setTextColor(getResources().getColor(R.color.selected));
                    view.setBackgroundColor(getResources().getColor(R.color.lightpick));
                } else {
                    holder.checkbox.setText(getResources().getString(R.string.icon_unselected));
                    holder.checkbox.setTextColor(getResources().getColor(R.color.unselected));

                }
            } else {
                holder.checkbox.setVisibility(View.GONE);
                holder.swipeLayout.setSwipeEnabled(true);

            }

            holder.name.setText(item.getName());
            // The score comes in tenths: 85 becomes 8.5, followed by the points suffix.
            holder.score.setText((1.0 * item.getScore() / 10) + "分");
            holder.programSource.setText(ChannelCodes.getInstance().getCode(item.getSource()));
            if (!TextUtils.isEmpty(item.getTimes())) {
                holder.count.setText(item.getTimes() + "次");
            }
            if (!TextUtils.isEmpty(item.getDesc())) {
                holder.desc.setText(item.getDesc());
            }
            // Type-1 rows get a palette color behind a centered poster and hide the source label.
            // Position 10 picks entry 2. Other types use the default background, crop the poster
            // to fill and show the source.
            if (item.getType() == 1) {
                holder.poster.setBackgroundColor(colorPalette[position % colorPalette.length]);
                holder.poster.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                if (item.getPosterList() != null && !TextUtils.isEmpty(item.getPosterList().getPostUrl())) {
                    ImageLoader3.getInstance(holder.poster.getContext()).displayImage(item.getPosterList().getPostUrl(), holder.poster);
                }
                holder.programSource.setVisibility(View.GONE);
            } else {
                holder.poster.setBackgroundResource(R.drawable.bg_item);
                holder.poster.setScaleType(ImageView.ScaleType.CENTER_CROP);
                if (item.getPosterList() != null && !TextUtils.isEmpty(item.getPosterList().getPostUrl())) {
                    ImageLoader3.getInstance(holder.poster.getContext()).displayImage(item.getPosterList().getPostUrl(), holder.poster);
                }
                holder.programSource.setVisibility(View.VISIBLE);
            }
            if (item.getType() == 21) {
                holder.subjectFlag.setVisibility(View.VISIBLE);
            } else {
                holder.subjectFlag.setVisibility(View.GONE);
            }
            // newly inflated views are initialized by the swipe item manager, recycled ones are updated
            if (create) {
                // Fresh rows are registered with the manager. Recycled rows get their swipe state
                // refreshed for the new position.
                itemManger.initialize(view, position);
            } else {
                itemManger.updateConvertView(view, position);
            }
            return view;
        }

        @Override
        public int getSwipeLayoutResourceId(int i) {
            return R.id.swipe;
        }
    }

}
