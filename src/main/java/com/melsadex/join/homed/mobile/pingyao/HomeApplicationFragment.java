/*
 * Lists the app's service entries and opens the matching screen when one is tapped. A fixed static
 * table holds each entry's icon glyph, title, description, icon color and a numeric type, and
 * onCreateView copies it into a list for an ArrayAdapter. The adapter builds each row and attaches
 * a click handler that switches on the type code. The shopping and cinema entries first send a
 * logged-out user to login, and one entry looks up a monitoring category from the application's
 * root type. The kindergarten entry initialises that module before launching its main activity by
 * class name.
 */
package com.melsadex.join.homed.mobile.pingyao;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dalrero.kindergarten.application.App;
import com.melsadex.join.homed.entity.TypeListObject;
import com.melsadex.join.homed.mobile.pingyao.account.LoginActivity;
import com.melsadex.join.homed.mobile.pingyao.cinema.CinemaActivity;
import com.melsadex.join.homed.mobile.pingyao.community.HomeTXTActivity;
import com.melsadex.join.homed.mobile.pingyao.media.ProgramActivity;
import com.melsadex.join.homed.mobile.pingyao.taobao.TVShoppingActivity;
import com.melsadex.join.homed.mobile.pingyao.widget.HalfCircleView;
import com.melsadex.join.homed.util.AppUtils;
import com.melsadex.join.homed.ui.ViewStyler;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.mobile.application.MobileApplication;
import com.briverex.party.pingyao.ui.activity.newversion.MainActivity2;

import java.util.ArrayList;
import java.util.List;

public class HomeApplicationFragment extends BaseFragment {
    /**
     * The last value of each entry is the type code that the click switch dispatches on. The order
     * of the table is the order of the list.
     */
    private static BusinessItem[] items = new BusinessItem[]{
            new BusinessItem("\uff70", "平遥淘宝", "淘淘货物，说买就买", "#F28300", 101),
            new BusinessItem("\uff8e", "汇锦影城", "品味汇锦，享受电影", "#f26c60", 106),
            new BusinessItem("\uff73", "智慧党务", "帮助您方便快捷的了解相关党务", "#6ACAF2", 102),
            new BusinessItem("\u1f9b", "雪亮在线", "为您提供交通的实时路况", "#1B9AF7", 103),
            new BusinessItem("\u6703", "直播课堂", "在线教育直播", "#f28300", 108),
            new BusinessItem("\uff65", "三农服务", "为您提供三农相关的服务", "#F68187", 107),
            new BusinessItem("\uff73", "政务信息", "帮助您方便快捷的了解相关政务", "#BC0100", 104),
            new BusinessItem("\u5407", "便民服务", "为您提供生活信息服务", "#3CB302", 105),
            new BusinessItem("\u6623", "智慧党建", "智慧党建", "#d10f0d", 109),
            new BusinessItem("\u6763", "智慧幼儿园", "智慧幼儿园", "#1b9af7", 110),
    };
    ListView listView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_business, container, false);
        ((TextView) view.findViewById(R.id.title_center)).setText("应用");
        ((ImageView) view.findViewById(R.id.imageview)).setImageResource(R.drawable.top_government);
        listView = (ListView) view.findViewById(R.id.listview);
        List<BusinessItem> itemList = new ArrayList<>();
        // Copies the entries into a fresh ArrayList, so the adapter works on its own list rather
        // than on the static array.
        for (int i = 0; i < items.length; i++) {
            itemList.add(items[i]);
        }
        listView.setAdapter(new BusinessAdapter(getActivity(), itemList));
        return view;
    }

    private static class BusinessItem {
        private final String icon;
        private final String title;
        private final String description;
        private final String color;
        private int type;

        public BusinessItem(String icon, String title, String description, String color, int type) {
            this.icon = icon;
            this.title = title;
            this.description = description;
            this.color = color;
            this.type = type;
        }
    }

    private class BusinessAdapter extends ArrayAdapter<BusinessItem> {

        public BusinessAdapter(Context context, List<BusinessItem> objects) {
            // Layout id 0 is passed because getView inflates its own row layout and never uses the
            // default one.
            super(context, 0, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call inflates a fresh row, so each row gets its own click listener bound to its
            // position.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_business, parent, false);
            TextView iconView = (TextView) view.findViewById(R.id.icon);
            iconView.setText(getItem(position).icon);
            // parseColor needs a #RRGGBB-style string; every color in the table has that form.
            iconView.setTextColor(Color.parseColor(getItem(position).color));
            ViewStyler.applyIconFont(iconView);
            TextView titleView = (TextView) view.findViewById(R.id.title);
            titleView.setText(getItem(position).title);
            TextView descriptionView = (TextView) view.findViewById(R.id.des);
            descriptionView.setText(getItem(position).description);
            TextView moreView = (TextView) view.findViewById(R.id.more);
            ViewStyler.applyIconFont(moreView);
            ((HalfCircleView) view.findViewById(R.id.halfview)).setVisibility(View.INVISIBLE);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent;
                    switch (getItem(position).type) {
                        case 101:
                            // A userId of zero or below counts as logged out. Login is started for
                            // a result with request code 1 and the jump flag, and the shopping
                            // screen is not opened on this tap.
                            if (AppConfig.userId <= 0) {
                                intent = new Intent(getActivity(), LoginActivity.class);
                                intent.putExtra("jump", true);
                                startActivityForResult(intent, 1);
                                return;
                            } else {
                                intent = new Intent(getActivity(), TVShoppingActivity.class);
                            }
                            break;
                        case 102:   //党务信息
                            intent = new Intent(getActivity(), HomeTXTActivity.class);
                            intent.putExtra("column_code", "zhdw");
                            intent.putExtra("column_name", "智慧党务");
                            break;
                        case 103:   //雪亮在线
                            // Starts from an empty child. With a root type, the loop keeps
                            // overwriting, so the last child that matches the monitor label
                            // position or whose name contains 监控 wins. Without a root type, the
                            // fixed id 3712 is used.
                            TypeListObject.TypeChildren child = new TypeListObject.TypeChildren();
                            if (MobileApplication.instance.rootType != null) {
                                List<TypeListObject.TypeChildren> children = MobileApplication.instance.rootType.getChildren();
                                for (int i = 0; i < children.size(); i++) {
                                    if (children.get(i).getLabelPosition() == AppConfig.monitorLabelPosition
                                            || children.get(i).getName().contains("监控")) {
                                        child = children.get(i);
                                    }
                                }
                            } else {
                                child.setId(3712);
                            }
                            intent = new Intent(getActivity(), ProgramActivity.class);
                            intent.putExtra("type", 0);
                            intent.putExtra("label", child.getId());
                            // This case launches its own intent and returns, which skips the
                            // shared start at the end of the switch.
                            startActivity(intent);
                            return;
                        case 104:   //政务信息
                            // Opens the web page screen with a title and a fixed address passed as
                            // extras.
                            intent = new Intent(getActivity(), SearchServiceActivity.class);
                            intent.putExtra("tit", "政务信息");
                            intent.putExtra("url", "http://www.pingyao.gov.cn");
                            break;
                        case 105:   //便民服务
                            intent = new Intent(getActivity(), ConvenientPepoleActivity.class);
                            break;
                        case 106:   //汇锦影城
                            // Same login gate as the shopping entry: a logged-out user goes to
                            // login, and the cinema screen opens only when userId is positive.
                            if (AppConfig.userId <= 0) {
                                intent = new Intent(getActivity(), LoginActivity.class);
                                intent.putExtra("jump", true);
                                startActivityForResult(intent, 1);
                                return;
                            } else {
                                intent = new Intent(getActivity(), CinemaActivity.class);
                            }
                            break;
                        case 107:   //三农服务
                            intent = new Intent(getActivity(), HomeTXTActivity.class);
                            intent.putExtra("column_code", "snfw");
                            intent.putExtra("column_name", "三农服务");
                            break;
                        case 108:
                            intent = new Intent(getActivity(), SearchServiceActivity.class);
                            intent.putExtra("tit", "直播课堂");
                            intent.putExtra("url", "http://edu.yunduoketang.com");
                            // The title bar is hidden for this entry only.
                            intent.putExtra("EXTRA_SHOW_TITLE", false);
                            break;
                        case 109:   //智慧党建
                            intent = new Intent(getActivity(), MainActivity2.class);
                            break;
                        case 110:
                            // The kindergarten module is set up by constructing App with this
                            // application while its initialized flag is false. Its activity is
                            // then started by class name, and the case returns.
                            if (!App.initialized) {
                                new App(getActivity().getApplication());
                            }
                            AppUtils.startActivityByName(getActivity(), "com.dalrero.kindergarten.ui.activity.MainActivity");
                            return;
                        default:
                            // Unknown type codes do nothing.
                            return;
                    }
                    // Shared launch for the cases that break out with an intent set.
                    startActivity(intent);
                }
            });
            return view;
        }
    }
}
