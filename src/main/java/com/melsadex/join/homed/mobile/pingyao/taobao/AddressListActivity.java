/*
 * Lists the saved delivery addresses for the current card id and lets the user pick one. The list
 * reloads on every resume, so an address added on the add screen appears on return. Tapping a row
 * stores it as selectedConsignee and redraws the list. When the launching intent has "arg" set to
 * true, drawing the selected row returns that item as the "data" result and closes the screen.
 */
package com.melsadex.join.homed.mobile.pingyao.taobao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.gson.taobao.ConsigneeListObject;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.List;

public class AddressListActivity extends BaseActivity
{

    private TextView titleBack, titleText;
    private View addView;
    private ListView listView;
    private TextView addIcon;
    /**
     * Last list loaded with respCode "00". It stays null until then, which the add button treats
     * as zero addresses.
     */
    List<ConsigneeListObject.ConsigneeItem> consignees;
    public final String tag = AddressListActivity.class.getSimpleName();
    /**
     * Null until a row is tapped. Each redraw compares every row with it by consignee id.
     */
    ConsigneeListObject.ConsigneeItem selectedConsignee = null;

    private void initViews()
    {
        titleBack = (TextView) findViewById(R.id.title_back);
        ViewStyler.setIconFont(titleBack);
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("选择收货地址");
        titleBack.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
        addIcon = (TextView) findViewById(R.id.add_icon);
        ViewStyler.setIconFont(addIcon);
        addView = findViewById(R.id.addView);
        listView = (ListView) findViewById(R.id.list);
        addView.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                Intent intent = new Intent(AddressListActivity.this, AddAddressActivity.class);
                // Sends the number of loaded addresses to the add screen, or 0 before any
                // successful load.
                intent.putExtra("num", consignees == null ? 0 : consignees.size());
                startActivity(intent);
            }
        });

    }

    /**
     * Without a card id no request is made. Only respCode "00" with a non-empty list sets a new
     * adapter. An empty list or any other code keeps whatever adapter is already shown.
     */
    private void loadConsignees()
    {
        String cardId = AppConfig.cardId;
        if (TextUtils.isEmpty(cardId))
            return;
        String url = MobileApplication.tbpyUrl + "dlShopping/tvshopping/queryConsignee?cardId=" + cardId;

        JSONApiHelper.callJSONAPI(this, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener()
        {
            @Override
            public void onResponse(String response)
            {
                if (response != null)
                {
                    ConsigneeListObject consigneeObject = new GsonBuilder().create().fromJson(response, ConsigneeListObject.class);

                    if (consigneeObject != null)
                    {
                        if (consigneeObject.getRespCode().equals("00"))
                        {
                            consignees = consigneeObject.getConsigneeList();

                            if (consignees != null && consignees.size() > 0)
                            {
                                listView.setAdapter(new ConsigneeAdapter(AddressListActivity.this, consignees));
                            }
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adresslist);
        initViews();

    }

    @Override
    protected void onResume()
    {
        // Loading here rather than in onCreate covers the first display as well as every return
        // from the add screen.
        loadConsignees();
        super.onResume();
    }

    class ConsigneeAdapter extends ArrayAdapter<ConsigneeListObject.ConsigneeItem>
    {

        public ConsigneeAdapter(Context context, List<ConsigneeListObject.ConsigneeItem> objects)
        {
            super(context, 0, objects);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent)
        {
            View view = convertView;
            if (view == null)
            {
                // Reuses convertView when it is given. Both branches below reset the icon text and
                // colour, so a reused row does not keep an older selection mark.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_address, parent, false);
            }
            TextView name = (TextView) view.findViewById(R.id.name);
            TextView phone = (TextView) view.findViewById(R.id.phone);
            TextView address = (TextView) view.findViewById(R.id.address);
            final TextView box = (TextView) view.findViewById(R.id.check_box);
            ViewStyler.setIconFont(box);
            final ConsigneeListObject.ConsigneeItem item = getItem(position);
            name.setText("收货人： " + item.getName());
            phone.setText(item.getPhone());
            address.setText("收货地址： " + item.getAddress());

            // The result is delivered while the selected row is being drawn, which happens in the
            // redraw that follows a tap. Without the "arg" flag the row is only marked.
            if (selectedConsignee != null && selectedConsignee.getConsigneeId() == item.getConsigneeId())
            {
                box.setText(getResources().getString(R.string.icon_selected));
                box.setTextColor(getResources().getColor(R.color.cart_red));
                boolean returnOnSelect = getIntent().getBooleanExtra("arg", false);
                if (returnOnSelect)
                {
                    Intent intent = new Intent();
                    intent.putExtra("data", item);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
            else
            {
                box.setText(getResources().getString(R.string.icon_unselected));
                box.setTextColor(getResources().getColor(R.color.color_6));
            }

            view.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                    // Stores the tapped item, then redraws every row so that exactly this one
                    // shows the selected icon.
                    selectedConsignee = item;
                    ConsigneeAdapter.this.notifyDataSetChanged();
                }
            });
            return view;
        }

    }
}
