/*
 * Shows the home program tab: a list that combines a four-column grid of up to eight content
 * categories with a ranked list of top programs, plus a toolbar whose icons open search, history,
 * and either a QR scanner or a remote control. On each resume it reuses the root category tree
 * cached on the application object, or fetches it when absent. showTypes then trims the
 * categories, and setupAdapters builds the composite HeaderAdapter once (or only refreshes the
 * grid) and reloads the ranking from the top-list API. If the category fetch returns null, the
 * list is hidden and a reload view appears; tapping it retries the fetch. The code icon's text is
 * shared state: onResume sets it from the logged-in user's online device count, and the icon's
 * click listener reads it to pick an activity.
 */
package com.melsadex.join.homed.mobile.pingyao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.http.RequestParams;
import cn.melsadex.android.net.imgcache.ImageLoader3;
import cn.melsadex.android.widget.BaseGridAdapter;
import cn.melsadex.android.widget.BaseListAdapter;
import cn.melsadex.android.widget.HeaderAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.util.ApiClient;
import com.melsadex.join.homed.entity.RespDevList;
import com.melsadex.join.homed.entity.TopListObject;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.mobile.pingyao.media.ChannelTypeActivity;
import com.melsadex.join.homed.mobile.pingyao.media.ProgramActivity;
import com.melsadex.join.homed.mobile.pingyao.remote.RemoteControlActivity;
import com.melsadex.join.homed.mobile.pingyao.search.SearchActivity;
import com.melsadex.join.homed.mobile.pingyao.util.CategoryRegistry;
import com.melsadex.join.homed.mobile.pingyao.util.ChannelCodes;
import com.melsadex.join.homed.mobile.pingyao.util.OnlineDeviceHelper;
import com.melsadex.join.homed.mobile.pingyao.util.ProgramLauncher;
import com.melsadex.join.homed.mobile.pingyao.util.TextFixer;
import com.melsadex.join.homed.mobile.pingyao.widget.HFreeListView;
import com.melsadex.join.homed.mobile.pingyao.widget.MP3player.MusicPlayObject;
import com.melsadex.join.homed.qrcode.zbar.QRZbarActivity;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeProgramFragment extends BaseFragment {
    HFreeListView listView;
    TextView reloadView;
    List<TypeListObject.TypeChildren> typeList = new ArrayList();
    HeaderAdapter adapter = null;
    TypeGridAdapter typeAdapter = null;
    RankListAdapter rankAdapter = null;
    private TextView historyView;
    private TextView codeIcon;
    EditText searchEditText;
    /**
     * Picks the target by comparing the icon's current text with the remote icon string, so it
     * follows whatever onResume last set; any other text, including the initial text from
     * initViews, opens the scanner.
     */
    View.OnClickListener codeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent;
            if (codeIcon.getText().equals(getResources().getString(R.string.icon_remote))) {
                intent = new Intent(getActivity(), RemoteControlActivity.class);
            } else {
                intent = new Intent(getActivity(), QRZbarActivity.class);
            }
            startActivity(intent);
        }
    };

    /**
     * Renders top-list items as program rows. Rows are recycled through a ViewHolder kept in the
     * view's tag, so every field bound below must be set on every call, not only when the row is
     * inflated.
     */
    class RankListAdapter extends BaseListAdapter<TopListObject.TopListItem> {
        private boolean showCorner = false;

        public RankListAdapter(Context context, List<TopListObject.TopListItem> objects) {
            super(context, 0, objects);
        }

        /**
         * Calls notifyDataSetChanged so visible rows recompute their badge visibility with the new
         * flag.
         */
        public void setShowCorner(Boolean showCorner) {
            this.showCorner = showCorner;
            notifyDataSetChanged();
        }

        /**
         * Replaces the whole list instead of appending, so the rank reload that runs on every
         * resume does not pile up duplicate rows.
         */
        public void setItems(List<TopListObject.TopListItem> items) {
            clearItems();
            addItems(items);
            notifyDataSetChanged();
        }

        class ViewHolder {
            TextView cornerIcon;
            TextView cornerDigital;
            ImageView poster;
            TextView name;
            TextView score;
            TextView desc;
            TextView playTimes;
            TextView programSource;
            TextView playIcon;
            TextView vipText;
            ImageView subjectFlag;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // attachToRoot is false because the list view attaches the returned row itself.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_program, parent, false);
                holder = new ViewHolder();
                holder.poster = (ImageView) convertView.findViewById(R.id.poster);
                holder.cornerIcon = (TextView) convertView.findViewById(R.id.corner_icon);
                holder.cornerDigital = (TextView) convertView.findViewById(R.id.corner_digital);
                ViewStyler.applyStyle(holder.cornerIcon);
                holder.name = (TextView) convertView.findViewById(R.id.name);
                holder.score = (TextView) convertView.findViewById(R.id.score);
                // The score is hidden once at inflation and nothing later shows it, so recycled
                // rows keep it hidden.
                holder.score.setVisibility(View.GONE);
                holder.desc = (TextView) convertView.findViewById(R.id.desc);
                holder.playTimes = (TextView) convertView.findViewById(R.id.play_times);
                holder.playIcon = (TextView) convertView.findViewById(R.id.play_icon);
                ViewStyler.applyStyle(holder.playIcon);
                holder.programSource = (TextView) convertView.findViewById(R.id.program_source);
                ViewStyler.applyStyle(holder.programSource);
                holder.vipText = (TextView) convertView.findViewById(R.id.vip_text);
                holder.subjectFlag = (ImageView) convertView.findViewById(R.id.subject_flag);

                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Only the top three entries show a rank badge
            if (showCorner) {
                holder.cornerDigital.setVisibility(View.VISIBLE);
                holder.cornerIcon.setVisibility(View.VISIBLE);
                // Position 3 and beyond fall to the default branch, which makes both badge views
                // INVISIBLE rather than GONE so the row keeps its layout space; when showCorner is
                // false, neither view's visibility is touched here.
                switch (position) {
                    case 0:
                        holder.cornerDigital.setText("1");
                        holder.cornerIcon.setTextColor(getContext().getResources().getColor(R.color.home_corner_text_color1));
                        break;
                    case 1:
                        holder.cornerDigital.setText("2");
                        holder.cornerIcon.setTextColor(getContext().getResources().getColor(R.color.home_corner_text_color2));
                        break;
                    case 2:
                        holder.cornerDigital.setText("3");
                        holder.cornerIcon.setTextColor(getContext().getResources().getColor(R.color.home_corner_text_color3));
                        break;

                    default:
                        holder.cornerDigital.setVisibility(View.INVISIBLE);
                        holder.cornerIcon.setVisibility(View.INVISIBLE);
                        break;
                }
            }

            final TopListObject.TopListItem item = getItem(position);
            holder.name.setText(item.getName());
            // The item's source is mapped through the ChannelCodes singleton to the text shown in
            // the source label.
            holder.programSource.setText(ChannelCodes.getInstance().getCode(item.getSource()));
            if (!TextUtils.isEmpty(item.getDesc())) {
                holder.desc.setText(item.getDesc());
            } else {
                // Placeholder text used when the description is null or empty.
                holder.desc.setText("暂无简介");
            }

            // Play count followed by a count suffix, e.g. 1200 is shown as "1200次".
            holder.playTimes.setText(item.getShowTimes() + "次");
            if (item.getPoster_list() != null && !TextUtils.isEmpty(item.getPoster_list().getPostUrl())) {
                ImageLoader3.getInstance(holder.poster.getContext()).displayImage(item.getPoster_list().getPostUrl(), holder.poster);
            } else {
                // Clearing the drawable keeps a recycled row from showing the previous item's
                // poster when this item has none.
                holder.poster.setImageDrawable(null);
            }

            // An is_purchased value of 0 shows the VIP label; any other value hides it.
            if (item.getIs_purchased() == 0) {
                holder.vipText.setVisibility(View.VISIBLE);
            } else {
                holder.vipText.setVisibility(View.GONE);
            }

            // Type 21 marks a subject item
            if (item.getType() == 21) {
                holder.subjectFlag.setVisibility(View.VISIBLE);
            } else {
                holder.subjectFlag.setVisibility(View.GONE);
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The launch carries the item's type, id and series id, a fixed action param
                    // of 10, an empty label and a music item wrapping this row's item. The
                    // listener acts only when the launch is blocked and login is needed, and then
                    // shows the tip dialog; item is final, so the click always uses the item bound
                    // in this call.
                    ProgramLauncher.builder(getContext(), item.getType(), item.getId())
                            .setActionParam(10L)
                            .setSeriesId(item.getSeries_id())
                            .setLabel("")
                            .setMusicItem(new MusicPlayObject.MusicPlayItem(item))
                            .setListener(new ProgramLauncher.LaunchListener() {
                                @Override
                                public void onLaunchBlocked(int type, boolean needsLogin) {
                                    if (needsLogin) {
                                        showTipDialog();
                                    }
                                }
                            }).build().launch();
                }
            });
            return convertView;
        }
    }

    /**
     * Category grid with four columns. Each cell's icon comes from CategoryRegistry and can be
     * replaced by a style string sent with the category.
     */
    class TypeGridAdapter extends BaseGridAdapter<TypeListObject.TypeChildren> {
        public TypeGridAdapter(Activity activity, List<TypeListObject.TypeChildren> list) {
            super(activity);
            setColumnCount(4);
            setData(list);
        }

        @Override
        protected View getItemView(View convertView, int position, final TypeListObject.TypeChildren object, ViewGroup parent) {
            if (convertView == null) {
                // Cells are reused, but their views are looked up with findViewById on every bind
                // because no holder is kept.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.grid_item_typelist, parent, false);
            }

            TextView name = (TextView) convertView.findViewById(R.id.text);
            TextView typeIcon = (TextView) convertView.findViewById(R.id.icon);
            ViewStyler.applyStyle(typeIcon);
            name.setText(object.getName());
            // Id 0 is the synthetic all-categories entry that showTypes appends; its icon comes
            // from a fixed registry key.
            if (object.getId() == 0) {
                CategoryRegistry.CategoryInfo category = CategoryRegistry.getInstance().getCategory("全部");
                typeIcon.setText(category.getIconText());
                typeIcon.setTextColor(Color.parseColor(category.getColor()));
            } else {
                CategoryRegistry.CategoryInfo category = null;
                // The registry key is the category name when labelPosition is 0, and otherwise
                // labelPosition as a string, e.g. labelPosition 3 looks up "3".
                if (object.getLabelPosition() == 0) {
                    category = CategoryRegistry.getInstance().getCategory(object.getName() + "");
                } else {
                    category = CategoryRegistry.getInstance().getCategory(object.getLabelPosition() + "");
                }

                // A category with no registry entry is returned with only its name set, before the
                // icon, style and click listener below are bound.
                if (category == null) {
                    return convertView;
                }
                typeIcon.setText(category.getIconText());
                typeIcon.setTextColor(Color.parseColor(category.getColor()));

                // A style from the server overrides the default icon
                if (!TextUtils.isEmpty(object.getStyle())) {
                    JSONObject jsonObject = null;
                    // The style is parsed as JSON: a non-empty iconFont replaces the icon text
                    // after TextFixer.fixCharacters, and iconFontColor then sets its colour.
                    // Malformed JSON or a missing key throws a JSONException, which is only
                    // logged, so the registry icon stays.
                    try {
                        jsonObject = new JSONObject(object.getStyle());
                        if (!TextUtils.isEmpty(jsonObject.getString("iconFont"))) {
                            typeIcon.setText(TextFixer.fixCharacters(jsonObject.getString("iconFont")));
                            typeIcon.setTextColor(Color.parseColor(jsonObject.getString("iconFontColor")));
                        }
                    } catch (JSONException e) {
                        Log.i("HomeProgramFragment", "JSONException,e:" + e.toString());
                    }
                }
            }

            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = null;
                    // Id 0 opens TypeSortActivity. Either fixed channel or live name, or a
                    // labelPosition equal to AppConfig.liveLabelPosition, opens the channel type
                    // screen. Every other category opens ProgramActivity with its id as the label;
                    // both of those intents pass type 0.
                    if (object.getId() == 0) {
                        intent = new Intent(getActivity(), TypeSortActivity.class);
                    } else if (object.getName().equals("频道") || object.getName().equals("直播") || object.getLabelPosition() == AppConfig.liveLabelPosition) {
                        intent = new Intent(getActivity(), ChannelTypeActivity.class);
                        intent.putExtra("type", 0);
                    } else {
                        intent = new Intent(getActivity(), ProgramActivity.class);
                        intent.putExtra("type", 0);
                        intent.putExtra("label", object.getId());
                    }
                    startActivity(intent);
                }
            });

            return convertView;
        }

        /**
         * showTypes reassigns typeList to a new list, so the caller must pass the current list in
         * rather than relying on the one given to the constructor.
         */
        public void updateItems(List<TypeListObject.TypeChildren> typeList) {
            setData(typeList);
            notifyDataSetChanged();
        }
    }

    /**
     * Inflates a section header titled with name and appends it to the adapter after any sections
     * already added, so its place in the list depends on the call order in setupAdapters. Tapping
     * it opens RankListActivity.
     */
    private View addHeader(String name, HeaderAdapter adapter) {
        // Passing listView as the parent without attaching gives the header the list's layout
        // params.
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_header, listView, false);
        ((TextView) view.findViewById(R.id.name)).setText(name);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), RankListActivity.class);
                startActivity(intent);
            }
        });
        adapter.addView(view);
        return view;
    }

    /**
     * Binds the toolbar and list views. It must run before onResume, because showTypes,
     * fetchTypeList and the device callback all use listView, reloadView and codeIcon.
     */
    private void initViews(View rootView) {
        listView = (HFreeListView) rootView.findViewById(R.id.listView);
        reloadView = (TextView) rootView.findViewById(R.id.reflash);
        TextView searchIcon = (TextView) rootView.findViewById(R.id.search_icon);
        ViewStyler.applyStyle(searchIcon);
        reloadView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchTypeList();
            }
        });
        searchEditText = (EditText) rootView.findViewById(R.id.toolbar_editText);
        // A touch listener that returns true for every event consumes it, so the icon and the edit
        // text below never take focus or raise the keyboard; only ACTION_UP opens the search
        // screen.
        searchIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return true;
                }
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                return true;
            }
        });
        searchEditText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() != MotionEvent.ACTION_UP) {
                    return true;
                }
                Intent intent = new Intent(getActivity(), SearchActivity.class);
                startActivity(intent);
                return true;
            }
        });
        codeIcon = (TextView) rootView.findViewById(R.id.text_code);
        historyView = (TextView) rootView.findViewById(R.id.text_history);
        // Initial icon text; onResume replaces it with one of the two icon strings.
        codeIcon.setText("\u5329");

        ViewStyler.applyStyle(historyView);
        ViewStyler.applyStyle(codeIcon);
        ViewStyler.applyStyle((TextView) rootView.findViewById(R.id.text_home));
        codeIcon.setOnClickListener(codeClickListener);
        historyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyHomeActivity.class);
                // Passes type 101 to MyHomeActivity so it opens on history.
                intent.putExtra("type", 101);
                startActivity(intent);
            }
        });
    }

    /**
     * Rebuilds the grid data from the application's root type. It restores the list if the reload
     * view was showing, copies the children, keeps the first seven, appends the id-0 entry and
     * calls setupAdapters. E.g. 10 children give 7 + 1 = 8 cells (two rows of four), and 3
     * children give 4 cells.
     */
    private void showTypes() {
        if (reloadView.getVisibility() == View.VISIBLE) {
            reloadView.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
        // Clearing first is needed because showTypes runs on every resume and after every
        // successful fetch.
        typeList.clear();
        for (TypeListObject.TypeChildren item : MobileApplication.app.rootType.getChildren()) {
            typeList.add(item);
        }
        // At most seven categories, followed by an "all categories" entry
        TypeListObject.TypeChildren item = new TypeListObject.TypeChildren();
        item.setId(0);
        item.setName("全部分类");
        if (typeList.size() > 7) {
            typeList = typeList.subList(0, 7);
        }
        typeList.add(item);
        setupAdapters();
    }

    /**
     * Requests 30 top-list entries with chart type 2 and 246x138 posters. The label is the id of
     * the type found under AppConfig.rankLabel, or 102 when that lookup returns null. A null
     * response is ignored, and an empty or missing list only prints a message, so the previous
     * rows stay on screen.
     */
    private void loadRankList() {
        TypeListObject.TypeChildren rankType = MobileApplication.findType(AppConfig.rankLabel);
        int label = 102;
        if (rankType != null) {
            label = rankType.getId();
        }
        String api = AppConfig.apiBaseUrl + "top/get_list";
        RequestParams params = new RequestParams();
        params.put("accesstoken", AppConfig.accessToken);
        params.put("charttype", "2");
        params.put("num", "30");
        params.put("label", label + "");
        params.put("postersize", "246x138");
        JSONApiHelper.callJSONAPI(MobileApplication.app, JSONApiHelper.CallbackType.ForceUpdate, api, params, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String jsonstring) {
                if (jsonstring != null) {
                    Gson gson = new GsonBuilder().create();
                    TopListObject object = gson.fromJson(jsonstring, TopListObject.class);
                    if (object.getList() != null && object.getList().size() > 0) {
                        // rankAdapter is created in setupAdapters before this request is sent, so
                        // it exists when the response arrives.
                        rankAdapter.setItems(object.getList());
                    } else {
                        System.out.println("获取数据失败");
                    }
                }
            }
        });
    }

    /**
     * The first call builds the HeaderAdapter in display order (category grid, ranking header,
     * rank list) and sets it on the list; later calls only swap the grid items. Both paths reload
     * the ranking.
     */
    private void setupAdapters() {
        if (adapter == null) {
            adapter = new HeaderAdapter();
            typeAdapter = new TypeGridAdapter(getActivity(), typeList);
            adapter.addAdapter(typeAdapter);
            addHeader("排行榜", adapter);
            rankAdapter = new RankListAdapter(getActivity(), new ArrayList<TopListObject.TopListItem>());
            // Turns on the top-three rank badges for this list.
            rankAdapter.setShowCorner(true);
            adapter.addAdapter(rankAdapter);
            listView.setAdapter(adapter);
        } else {
            typeAdapter.updateItems(typeList);
        }

        loadRankList();
    }

    /**
     * Requests the type list for "0". On a non-empty result it caches the first type as the
     * application's root, so later resumes skip the network. A null response swaps the list for
     * the reload view, while a parsed but empty result leaves the screen unchanged.
     */
    private void fetchTypeList() {
        ApiClient.getInstance().requestTypeList("0", new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String jsonstring) {
                if (jsonstring != null) {
                    Gson gson = new GsonBuilder().create();
                    TypeListObject object = gson.fromJson(jsonstring, TypeListObject.class);
                    if (object != null &&
                            object.getType_list() != null && object.getType_list().size() > 0) {
                        MobileApplication.setRootType(object.getType_list().get(0));
                        showTypes();
                    }
                } else {
                    reloadView.setVisibility(View.VISIBLE);
                    listView.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates and binds views; data loading happens in onResume so it reruns each time
        // the fragment becomes visible.
        View rootView = inflater.inflate(R.layout.fragment_home_program, container, false);
        initViews(rootView);
        return rootView;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        Log.i("HomeProgramFragment", "onResume");
        // A cached root type skips the network and rebuilds the grid directly.
        if (MobileApplication.app.rootType == null) {
            fetchTypeList();
        } else {
            showTypes();
        }
        // With two or more devices the code icon opens the remote control instead of the scanner
        if (AppConfig.loginState > 0 && AppConfig.userType != 4) {
            OnlineDeviceHelper.fetchOnlineDevices(new OnlineDeviceHelper.DeviceListCallback() {
                @Override
                public void onDevicesLoaded(List<RespDevList.Device> devices) {
                    if (devices != null && devices.size() >= 2) {
                        codeIcon.setText(R.string.icon_remote);
                    } else {
                        codeIcon.setText(R.string.icon_code);
                    }
                }
            });
        } else {
            codeIcon.setText(R.string.icon_code);
        }
        // The superclass onResume runs after the data and icon work above.
        super.onResume();
    }
}
