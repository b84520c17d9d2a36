/*
 * Lists subscribable VIP offers fetched from the server and lets the user open the order screen
 * for one of them. onResume shows or hides a login prompt based on AppConfig.userId, then reloads
 * the first page of up to 50 entries on every resume. The reply is parsed with Gson, entries
 * without at least one package are dropped, and the rest feed VipPackageAdapter. Each row shows
 * the first package's name, price text and description, and has a collapsible detail section. Its
 * order button starts OrderDetailActivity with pay_type 1, that package and a count of 1.
 */
package com.melsadex.join.homed.mobile.pingyao.pay;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.entity.VipListObject;
import com.melsadex.join.homed.entity.VipPackageInfo;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.account.LoginActivity;
import com.melsadex.join.homed.util.ViewStyler;

import java.util.ArrayList;
import java.util.List;

public class OrderVipActivity extends BaseActivity {
    private ListView listView;
    private TextView backButton;
    private TextView titleView;
    private View loginLayout;
    private final String tag = OrderVipActivity.class.getSimpleName();

    /**
     * Sent as pageidx. It is not changed anywhere in this class, so only the first page is ever
     * requested.
     */
    int pageIndex = 1;
    /**
     * Must run after setContentView in onCreate, because onResume relies on loginLayout and
     * listView being bound here. The login button opens LoginActivity, and the next onResume
     * rechecks userId and hides the prompt once it is positive.
     */
    private void initViews(){
        backButton = (TextView)findViewById(R.id.title_back);
        ViewStyler.applyIconFont(backButton);
        titleView = (TextView)findViewById(R.id.title_text);
        titleView.setText("订阅");
        loginLayout = findViewById(R.id.linear_login);
        listView = (ListView) findViewById(R.id.listview);
        ViewStyler.applyIconFont((TextView)findViewById(R.id.login_icon));
        backButton.setOnClickListener(backClickListener);
        ((TextView)findViewById(R.id.login_login)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(OrderVipActivity.this, LoginActivity.class);
                startActivity(intent);
            }
        });
    }
    View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            OrderVipActivity.this.onBackPressed();
        }
    };
    /**
     * Requests page pageIndex with a fixed page size of 50. The list is replaced only when ret is
     * 0 and rank_list has at least one entry. A null reply, a nonzero ret or an empty list leaves
     * the current adapter in place.
     */
    private void loadVipList(){
        String url = AppConfig.serverUrl + "vip/get_vip_list?" +
                "accesstoken=" + AppConfig.accessToken
                + "&pageidx="+pageIndex
                +"&pagenum="+50;
        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.ForceUpdate, url, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String response) {
                if(response==null)return;
                Log.i(tag,response);
                final Gson gson = (new GsonBuilder()).create();
                VipListObject vipListObject = gson.fromJson(response,VipListObject.class);
                if(vipListObject!=null&&vipListObject.getRet()==0){
                    List<VipListObject.VipInfo> vipInfos = vipListObject.getRank_list();
                    List<VipListObject.VipInfo> withoutPackage = new ArrayList<>();
                    if(vipInfos!=null&&vipInfos.size()>0) {
                        // Only VIP entries that carry a package are listed
                        for (VipListObject.VipInfo vipInfo : vipInfos) {
                            if (vipInfo.getCondition() == null || vipInfo.getCondition().get_package() == null || vipInfo.getCondition().get_package().size() <= 0)
                                withoutPackage.add(vipInfo);
                        }
                        // Removing the collected entries after the loop, rather than inside it,
                        // avoids changing the list during the for-each iteration.
                        vipInfos.removeAll(withoutPackage);
                        // The adapter is set even when every entry was removed, in which case the
                        // list shows no rows.
                        listView.setAdapter(new VipPackageAdapter(vipInfos));
                    }
                }
            }
        });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ordervip);
        initViews();
    }

    @Override
    protected void onResume() {
        // Runs before loadVipList so the prompt reflects the current login state, for example
        // after returning from LoginActivity. A userId of 0 or below shows the prompt.
        loginLayout.setVisibility((AppConfig.userId<=0)?View.VISIBLE:View.GONE);
        loadVipList();
        super.onResume();
    }

    /**
     * Keeps a reference to the list it was given, without copying it. getItemId simply returns the
     * position.
     */
    class VipPackageAdapter extends BaseAdapter{
        List<VipListObject.VipInfo> items = new ArrayList<>();
        public VipPackageAdapter(List<VipListObject.VipInfo>items){
            this.items=items;
        }
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Each row is inflated once and then reused. The ViewHolder stored as the view's tag
            // saves repeating the findViewById lookups when a row is rebound.
            if(convertView == null){
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView =inflater.inflate(R.layout.list_item_vippackage,parent,false);
                holder = new ViewHolder();
                holder.packageName = (TextView)convertView.findViewById(R.id.packagename);
                holder.vipPrice = (TextView)convertView.findViewById(R.id.vipprice);
                holder.orderButton = (TextView)convertView.findViewById(R.id.order);
                holder.detailToggle = (TextView)convertView.findViewById(R.id.detailfoilder);
                ViewStyler.applyIconFont(holder.detailToggle);
                holder.descView = (TextView)convertView.findViewById(R.id.vip_desc);
                holder.priceView = (TextView)convertView.findViewById(R.id.vip_price);
                holder.detailLayout = convertView.findViewById(R.id.packagedetail);
                convertView.setTag(holder);
            }
            else{
                holder = (ViewHolder)convertView.getTag();
            }
            final VipListObject.VipInfo vipInfo = (VipListObject.VipInfo) getItem(position);

            if(vipInfo!=null) {
                // Applies the same check as the filter in loadVipList. Only the first package of
                // each entry is displayed.
                if(vipInfo.getCondition()!=null &&vipInfo.getCondition().get_package()!=null&& vipInfo.getCondition().get_package().size()>0) {
                    VipPackageInfo vipPackageInfo = vipInfo.getCondition().get_package().get(0);
                    holder.packageName.setText(vipPackageInfo.getName());
                    String vipPrice = "";
                    String eachPrice = "";
                    if(vipPackageInfo.getPrice()!=null&&vipPackageInfo.getPrice().size()>0) {
                        // The unit must lie between 1 and durationUnits.length so that unit minus
                        // one is a valid index. Outside that range only the amount is shown and
                        // eachPrice stays empty, so the detail line ends with " ()".
                        if(vipPackageInfo.getUsable_duration().getUnit()-1>=0&&vipPackageInfo.getUsable_duration().getUnit()-1< OrderDetailActivity.durationUnits.length) {
                            // For example, amount 2500 with value 3 and unit 3 gives "25.0", the
                            // currency suffix, then "/3" and durationUnits[2]. When the value is
                            // 1, the number is left out before the unit.
                            vipPrice = (1.0 * vipPackageInfo.getPrice().get(0).getAmount() / 100 + "元/" +
                                    ((vipPackageInfo.getUsable_duration().getValue()==1)?"":vipPackageInfo.getUsable_duration().getValue()) + OrderDetailActivity.durationUnits[vipPackageInfo.getUsable_duration().getUnit() - 1]);
                            // The per-unit price divides by 100 times the value. For example,
                            // 2500/(100*3) gives 8.333..., printed at full double precision.
                            eachPrice = 1.0 * vipPackageInfo.getPrice().get(0).getAmount() / (100*vipPackageInfo.getUsable_duration().getValue()) + "元/" +
                                    "" + OrderDetailActivity.durationUnits[vipPackageInfo.getUsable_duration().getUnit() - 1];
                        }
                        else vipPrice = 1.0*vipPackageInfo.getPrice().get(0).getAmount()/100+"元";
                        holder.vipPrice.setText("(" + vipPrice + ")");
                        holder.priceView.setText("价格：  " + vipPrice + " (" + eachPrice + ")" );
                    }
                    // The description comes from the VIP entry itself, not from its package.
                    holder.descView.setText("描述： "+ vipInfo.getDesc());
                }
            }

            // Tag "1" means the detail section is collapsed
            if(holder.detailToggle.getTag().equals("1")) {
                holder.detailLayout.setVisibility(View.GONE);
            }else {
                // Any tag other than "1", such as the "2" set by the click handler below, shows
                // the section. The state lives on the row's toggle view and is reapplied each time
                // the row is bound.
                holder.detailLayout.setVisibility(View.VISIBLE);
            }



            // One listener serves both buttons and branches on the clicked view's id. It captures
            // this row's holder and vipInfo, and a new listener is set on every bind, so a reused
            // row acts on its current item.
            View.OnClickListener onClickListener=new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId())
                    {
                        case R.id.detailfoilder:
                            // Flips the tag between "1" and "2", showing or hiding the section and
                            // swapping the arrow icon to match.
                            if (holder.detailToggle.getTag().equals("1"))
                            {
                                holder.detailToggle.setTag("2");
                                holder.detailLayout.setVisibility(View.VISIBLE);
                                holder.detailToggle.setText(getResources().getString(R.string.icon_up));
                            }
                            else
                            {
                                holder.detailToggle.setTag("1");
                                holder.detailLayout.setVisibility(View.GONE);
                                holder.detailToggle.setText(getResources().getString(R.string.icon_down));
                            }
                            break;
                        case R.id.order:
                            // Requires a package, matching the display code. When there is none,
                            // the click does nothing.
                            if(vipInfo!=null&&vipInfo.getCondition()!=null&&vipInfo.getCondition().get_package()!=null&&vipInfo.getCondition().get_package().size()>0) {
                               Intent intent = new Intent(OrderVipActivity.this, OrderDetailActivity.class);
                               // The package object is sent as a Serializable extra, which
                               // OrderDetailActivity reads back under vip_package.
                               intent.putExtra("vip_package",vipInfo.getCondition().get_package().get(0));
                               intent.putExtra("pay_type",1);
                               intent.putExtra("package_count",1);
                               // vodid, series_id and type are forwarded from this activity's own
                               // intent. OrderDetailActivity refuses to create an order when vodid
                               // is empty.
                               intent.putExtra("vodid",getIntent().getStringExtra("vodid"));
                               intent.putExtra("series_id",getIntent().getStringExtra("series_id"));
                                intent.putExtra("type",getIntent().getIntExtra("type",-1));
                               startActivity(intent);
                            }
                            break;
                    }
                }
            };

            holder.detailToggle.setOnClickListener(onClickListener);
            holder.orderButton.setOnClickListener(onClickListener);
            return convertView;
        }

        /**
         * Caches one row's views. One holder is created for each inflated row and stored as that
         * row's tag.
         */
        class ViewHolder{
            TextView packageName;
            TextView vipPrice;
            TextView descView;
            TextView priceView;
            TextView detailToggle;
            View detailLayout;
            TextView orderButton;
        }
    }
}
