/*
 * Shows the price packages handed over by the previous screen, one row per package with its name
 * and first price. Tapping a row starts OrderDetailActivity with that package, a count of one, and
 * the program extras (vodid, series_id, type, name) copied from this screen's own intent. The
 * adapter and the click handler share the same items list, so a row position picks out its package
 * directly.
 */
package com.melsadex.join.homed.mobile.pingyao.pay;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.melsadex.join.homed.entity.PriceInfoObject;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.util.ViewStyler;

import java.util.ArrayList;
import java.util.List;

/**
 * 节目套餐列表：播放页查到的 get_price_info 套餐（pay_response），选一个进入下单页（pay_type 0）
 */
public class FeeListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_list);
        TextView backButton = (TextView) findViewById(R.id.title_back);
        ViewStyler.applyIconFont(backButton);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        ((TextView) findViewById(R.id.title_text)).setText("选择套餐");

        PriceInfoObject priceInfo = (PriceInfoObject) getIntent().getSerializableExtra("pay_response");
        // A missing target list becomes an empty list. The adapter and the click handler then both
        // work on a non-null list, and the screen shows no rows.
        final List<PriceInfoObject.PriceTargetItem> items = priceInfo.getTarget_list() == null
                ? new ArrayList<PriceInfoObject.PriceTargetItem>() : priceInfo.getTarget_list();
        ListView listView = (ListView) findViewById(R.id.listview);
        // Passing simple_list_item_2 with text1 as the field id lets the base ArrayAdapter inflate
        // and recycle the two-line row. getView then overwrites both lines, because the default
        // would put the item's toString() into text1.
        listView.setAdapter(new ArrayAdapter<PriceInfoObject.PriceTargetItem>(this, android.R.layout.simple_list_item_2, android.R.id.text1, items) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                // Only the first price entry is shown. The amount is in hundredths and is divided
                // as a double, so 1990 gives "19.9元". An item with a null or empty price list gets
                // an empty second line.
                PriceInfoObject.PriceTargetItem item = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(item.getTarget_name());
                ((TextView) view.findViewById(android.R.id.text2)).setText(item.getPrice() != null && item.getPrice().size() > 0
                        ? 1.0 * item.getPrice().get(0).getAmount() / 100 + "元" : "");
                return view;
            }
        });
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(FeeListActivity.this, OrderDetailActivity.class);
                // position indexes the same list the adapter was built on, so it selects the
                // tapped package.
                intent.putExtra("package_item", items.get(position));
                intent.putExtra("pay_type", 0);
                intent.putExtra("package_count", 1);
                intent.putExtra("vodid", getIntent().getStringExtra("vodid"));
                intent.putExtra("series_id", getIntent().getStringExtra("series_id"));
                // Falls back to -1 when the incoming intent has no int extra under "type".
                intent.putExtra("type", getIntent().getIntExtra("type", -1));
                intent.putExtra("name", getIntent().getStringExtra("name"));
                startActivity(intent);
            }
        });
    }
}
