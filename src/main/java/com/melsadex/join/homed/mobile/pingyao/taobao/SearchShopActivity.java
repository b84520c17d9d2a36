/*
 * Shows the shops that match a search keyword, each with its first two commodities. The starting
 * keyword comes from the "search" intent extra and is copied into the search box. onCreate then
 * builds the views, binds the listeners and requests the first page of up to 10 shops. Pressing
 * Enter or the submit button saves the typed text to history, hides the keyboard, replaces the
 * keyword and reloads. loadShops parses the response into CartShopItem objects and hands a
 * non-empty list to showShops, or shows the empty layout with a message. Rows open the shop in
 * TaoBaoPYActivity or a commodity in ProductDetailActivity.
 */
package com.melsadex.join.homed.mobile.pingyao.taobao;

import android.graphics.Color;
import android.widget.ImageView;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.imgcache.ImageLoader3;

import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.database.StringHolder;
import com.melsadex.join.homed.database.dbHelper;
import com.melsadex.join.homed.gson.taobao.CartListObject;
import com.melsadex.join.homed.gson.taobao.ImageHostReplacer;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchShopActivity extends BaseActivity {
    public final String tag = SearchResultActivity.class.getSimpleName();
    EditText searchText;
    TextView deleteButton;
    ListView listView;
    RelativeLayout emptyLayout;
    /**
     * The query sent by loadShops; it is set from the intent in onCreate and overwritten by every
     * Enter or submit before reloading.
     */
    private String keyword;
    /**
     * A new adapter is created by each successful non-empty load and replaces the list's previous
     * adapter.
     */
    CommonAdapter<CartListObject.CartShopItem> shopAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_shop);
        keyword = getIntent().getStringExtra("search");
        searchText = (EditText) findViewById(R.id.search_text);

        searchText.setText(keyword);

        // This order matters: initViews assigns deleteButton, which bindListeners uses. It also
        // assigns listView and emptyLayout, which the loadShops callback touches.
        initViews();
        bindListeners();
        loadShops();
    }

    /**
     * Styles the toolbar icons and makes the back text finish the screen. The delete button and
     * the empty layout start visible. The empty layout stays up until a response containing
     * "respCode" arrives.
     */
    private void initViews() {
        findViewById(R.id.toolbar_searchview).setBackgroundColor(Color.TRANSPARENT);
        TextView searchIcon = (TextView) findViewById(R.id.search_icon);
        ViewStyler.applyStyle(searchIcon);
        searchIcon.setTextColor(getResources().getColor(AppConfig.themeColor));
        TextView back = (TextView) findViewById(R.id.back);
        ViewStyler.applyStyle(back);
        deleteButton = (TextView) findViewById(R.id.search_delete);
        ViewStyler.applyStyle(deleteButton);
        deleteButton.setVisibility(View.VISIBLE);
        emptyLayout = (RelativeLayout) findViewById(R.id.layout);
        emptyLayout.setVisibility(View.VISIBLE);
        listView = (ListView) findViewById(R.id.listview);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    private void bindListeners() {
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the box also hides the delete button; nothing in this class makes it
                // visible again.
                searchText.setText("");
                deleteButton.setVisibility(View.GONE);
            }
        });
        searchText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only key-down events are handled, so one Enter press searches once rather than
                // again on key-up. Returning false in every branch lets the EditText still process
                // the key.
                if (event.getAction() != KeyEvent.ACTION_DOWN) return false;
                if (keyCode == KeyEvent.KEYCODE_ENTER) {

                    // An empty box only shows a toast, and no history entry or request is made.
                    // The submit button below has no such check.
                    if (TextUtils.isEmpty(searchText.getText().toString())) {
                        Toast.makeText(getApplicationContext(), "请输点什么吧", 2000).show();

                        return false;
                    }
                    // Same sequence as the submit button: save the text, hide the keyboard, take
                    // the text as the new keyword, then reload.
                    saveHistoryAndHideKeyboard(searchText.getText().toString());
                    keyword = searchText.getText().toString();
                    loadShops();

                }
                return false;
            }
        });
        findViewById(R.id.search_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the Enter path, an empty query is saved to history and searched here.
                saveHistoryAndHideKeyboard(searchText.getText().toString());
                keyword = searchText.getText().toString();
                loadShops();

            }
        });
    }

    /**
     * Stores the text as a StringHolder row through the dbHelper singleton, then closes the soft
     * keyboard for the search box's window.
     */
    private void saveHistoryAndHideKeyboard(String content) {
        {
            StringHolder history = new StringHolder();
            history.setValue(content);
            dbHelper helper = dbHelper.getInstance(MobileApplication.appContext);
            helper.insert(history);
        }

        //隐藏键盘
        final InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only asks the input method to hide when it reports being active; HIDE_NOT_ALWAYS leaves
        // a keyboard the user opened explicitly.
        if (imm.isActive()) {
            imm.hideSoftInputFromWindow(searchText.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }

    }


    private void loadShops() {
        // Always requests page 1 with pageSize=10, so at most the first page of results is shown.
        // The keyword is URI-encoded, for example "tea shop" becomes "tea%20shop".
        String url = MobileApplication.tbpyUrl + "dlShopping/tvshopping/searchShopByName?pageSize=10&key=" + Uri.encode(keyword) + "&pageIndex=1";
        JSONApiHelper.callJSONAPI(MobileApplication.appContext, JSONApiHelper.CallbackType.NoCache, url,
                null, new JSONApiHelper.StringResponseListener() {

                    @Override
                    public void onResponse(String response) {
                        // Bodies without "respCode" are ignored and leave the screen unchanged.
                        if (response != null && response.contains("respCode")) {
                            // Any body containing "respCode" hides the empty layout, including
                            // error codes. A non-"00" code then leaves the previous list as it
                            // was.
                            emptyLayout.setVisibility(View.GONE);
                            try {
                                JSONObject result = new JSONObject(response);
                                if (result.getString("respCode").equals("00")) {
                                    // shopList is read as text and reparsed; getString on an array
                                    // value yields its JSON form.
                                    String shopList = result.getString("shopList");
                                    JSONArray jsonArray = new JSONArray(shopList);
                                    List<CartListObject.CartShopItem> shopItemList = new ArrayList<>();
                                    // CartShopItem is an inner class, so one outer CartListObject
                                    // is needed to create every shop item.
                                    CartListObject cartListObject = new CartListObject();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject shopObj = jsonArray.getJSONObject(i);
                                        CartListObject.CartShopItem shopItem = cartListObject.new CartShopItem();
                                        shopItem.setShopName(shopObj.getString("name"));
                                        shopItem.setShopImage(shopObj.getString("image"));
                                        shopItem.setShopId(shopObj.getInt("id"));
                                        JSONArray shopProductArray = new JSONArray(shopObj.getString("commodityList"));
                                        List<CartListObject.CartCommodity> cartCommodityList = new ArrayList<>();
                                        for (int j = 0; j < shopProductArray.length(); j++) {
                                            JSONObject productObj = shopProductArray.getJSONObject(j);
                                            CartListObject.CartCommodity cartCommodity = new CartListObject.CartCommodity();
                                            cartCommodity.setImage(productObj.getString("commodityImage"));
                                            cartCommodity.setCommodityName(productObj.getString("commodityName"));
                                            // The price arrives as a string and is parsed with
                                            // Float.valueOf. Text that is not a number throws
                                            // NumberFormatException, which the JSONException catch
                                            // does not handle.
                                            cartCommodity.setPrice(Float.valueOf(productObj.getString("commodityPrice")));
                                            cartCommodity.setProId(productObj.getInt("commodityId"));
                                            cartCommodityList.add(cartCommodity);
                                        }
                                        shopItem.setCommodityList(cartCommodityList);

                                        shopItemList.add(shopItem);
                                    }
                                    // The list is never null here; only its size decides between
                                    // showing rows and the "no related information" message.
                                    if (shopItemList != null && shopItemList.size() > 0) {
                                        showShops(shopItemList);
                                    } else {
                                        TextView textView = (TextView) emptyLayout.findViewById(R.id.tv_msg);
                                        textView.setText("暂时没有相关信息");
                                        emptyLayout.setVisibility(View.VISIBLE);
                                    }
                                }
                            } catch (JSONException e) {
                                // Any missing or mistyped field aborts the whole parse. Shops
                                // already parsed are discarded, and the empty layout stays hidden.
                                e.printStackTrace();
                            }
                        }
                    }

                }
        );
    }

    /**
     * Builds a fresh CommonAdapter over the given list and installs it; convert fills one row per
     * shop.
     */
    private void showShops(final List<CartListObject.CartShopItem> shopItemList) {
        shopAdapter = new CommonAdapter<CartListObject.CartShopItem>(this, R.layout.list_item_search_shop, shopItemList) {
            @Override
            protected void convert(ViewHolder holder, final CartListObject.CartShopItem item) {
                ImageView shopImageView = holder.getView(R.id.poster);
                // The image host is rewritten by ImageHostReplacer before the loader fetches the
                // shop picture.
                ImageLoader3.getInstance(SearchShopActivity.this).displayImage(ImageHostReplacer.replaceImageHost(item.getShopImage()), shopImageView);

                holder.setText(R.id.shop_name, item.getShopName());

                // The enter control opens TaoBaoPYActivity with type 1 and the shop id under
                // "shopid" inside a "datas" bundle.
                holder.setOnClickListener(R.id.enter, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent  = new Intent(SearchShopActivity.this,TaoBaoPYActivity.class);
                        intent.putExtra("type",1);
                        Bundle bundle = new Bundle();
                        bundle.putInt("shopid",item.getShopId());
                        intent.putExtra("datas",bundle);
                        startActivity(intent);
                    }
                });
                // Only the first two commodities of a shop are shown
                final List<CartListObject.CartCommodity> cartCommodityList = item.getCommodityList();
                // Only indexes 0 and 1 fill slots. Both slots are cleared first, so a shop with
                // fewer commodities leaves the remaining slots empty.
                ImageView clearImg1 = holder.getView(R.id.item_image_1);
                ImageView clearImg2 = holder.getView(R.id.item_image_2);
                clearImg1.setImageDrawable(null);
                clearImg2.setImageDrawable(null);
                clearImg1.setOnClickListener(null);
                clearImg2.setOnClickListener(null);
                View clearName1 = holder.getView(R.id.item_name_1);
                View clearName2 = holder.getView(R.id.item_name_2);
                clearName1.setOnClickListener(null);
                clearName2.setOnClickListener(null);
                holder.setText(R.id.item_name_1, "");
                holder.setText(R.id.item_price_1, "");
                holder.setText(R.id.item_name_2, "");
                holder.setText(R.id.item_price_2, "");
                for (int i = 0; i < cartCommodityList.size(); i++) {
                    if (i == 0) {
                        ImageView proImg1 = holder.getView(R.id.item_image_1);
                        ImageLoader3.getInstance(SearchShopActivity.this).displayImage(ImageHostReplacer.replaceImageHost(cartCommodityList.get(0).getImage()), proImg1);

                        holder.setText(R.id.item_name_1, cartCommodityList.get(0).getCommodityName());
                        // The float price is concatenated with "元", so 12.5f shows as "12.5元" and
                        // 12f as "12.0元".
                        holder.setText(R.id.item_price_1, cartCommodityList.get(0).getPrice() + "元");
                        holder.setOnClickListener(R.id.item_image_1, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(SearchShopActivity.this, ProductDetailActivity.class);
                                // The commodity id is sent as a String extra, for example id 42
                                // becomes "42".
                                intent.putExtra("id", cartCommodityList.get(0).getProId() + "");
                                startActivity(intent);
                            }
                        });
                        // The name and the image of a commodity open the same detail screen.
                        holder.setOnClickListener(R.id.item_name_1, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(SearchShopActivity.this, ProductDetailActivity.class);
                                intent.putExtra("id", cartCommodityList.get(0).getProId() + "");
                                startActivity(intent);
                            }
                        });
                    } else if (i == 1) {
                        // Mirrors the index-0 branch for the second slot, reading element 1.
                        ImageView proImg2 = holder.getView(R.id.item_image_2);
                        ImageLoader3.getInstance(SearchShopActivity.this).displayImage(ImageHostReplacer.replaceImageHost(cartCommodityList.get(1).getImage()), proImg2);

                        holder.setText(R.id.item_name_2, cartCommodityList.get(1).getCommodityName());
                        holder.setText(R.id.item_price_2, cartCommodityList.get(1).getPrice() + "元");
                        holder.setOnClickListener(R.id.item_image_2, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(SearchShopActivity.this, ProductDetailActivity.class);
                                intent.putExtra("id", cartCommodityList.get(1).getProId() + "");
                                startActivity(intent);
                            }
                        });

                        holder.setOnClickListener(R.id.item_name_2, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(SearchShopActivity.this, ProductDetailActivity.class);
                                intent.putExtra("id", cartCommodityList.get(1).getProId() + "");
                                startActivity(intent);
                            }
                        });
                    }
                }
            }
        };
        listView.setAdapter(shopAdapter);
    }
}
