/*
 * Shows the shopping cart for one shop, the shop being the CartShopItem passed in the host
 * activity's "datas" intent extra. The cart is fetched again on every resume and flattened into
 * shop header rows and commodity rows. Selection lives in checkedStates, keyed by product id
 * string, with checkedCount as a running tally, and editMode switches the bottom bar between
 * checkout (1) and delete (2). Quantity changes, deletes and totals each go through a
 * JSONApiHelper request whose callback either updates views or reloads the whole list. CartAdapter
 * draws the rows and handles swipe-to-delete, and checkout hands the checked commodities, the shop
 * name and the last fetched total to OrderConfirmActivity.
 */
package com.melsadex.join.homed.mobile.pingyao.taobao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.imgcache.ImageLoader3;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.ArraySwipeAdapter;
import com.daimajia.swipe.implments.SwipeItemAdapterMangerImpl;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.anim.ViewCollapseAnimation;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.gson.taobao.CartListObject;
import com.melsadex.join.homed.gson.taobao.ImageHostReplacer;
import com.melsadex.join.homed.gson.taobao.ProductDetailObject;
import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.account.LoginActivity;
import com.melsadex.join.homed.mobile.pingyao.util.PriceFormatter;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnItemClickListener so that a tap on a commodity row toggles its selection, while the
 * row's own buttons handle quantity and delete.
 */
public class CartFragment extends BaseFragment implements  AdapterView.OnItemClickListener
{

    private static final String DEFAULT_TAG = null;

    public final String logTag = CartFragment.class.getSimpleName();

    CartAdapter adapter;
    /**
     * Shop groups from the last successful cart response, filtered down to the shop taken from the
     * intent.
     */
    List<CartListObject.CartShopItem> shopItems = new ArrayList<>();
    /**
     * Flattened rows fed to the adapter: one synthetic header per shop, followed by that shop's
     * commodities, so positions here include header rows.
     */
    List<CartListObject.CartCommodity> displayItems = new ArrayList<>();        // 显示列表
    /**
     * Commodities only, with no headers; selection loops, totals, deletes and checkout iterate
     * this list.
     */
    List<CartListObject.CartCommodity> commodities = new ArrayList<>();         // 商品列表

    private TextView backView;
    private TextView titleView;
    private TextView editButton;
    private View editPopView;
    private View countPopView;

    private TextView allSelectView;             // 全选(编辑模式)
    private TextView deleteView;                // 删除(编辑模式)

    private TextView selectAllCheckbox;
    private View checkboxLayout;

    private TextView priceView;                 // 合计
    private TextView checkoutView;              // 结算按钮

    private TextView noDataView;
    private ListView listView;

    /**
     * 1 is the normal checkout mode and 2 is the edit/delete mode; no other value is ever
     * assigned.
     */
    private int editMode = 1;

    /**
     * Keys are "" + proId, so commodities sharing a product id share one checked flag; the map is
     * rebuilt by populateList with every commodity set to false.
     */
    private Map<String, Boolean> checkedStates = new HashMap<>();
    /**
     * Kept in step with checkedStates by hand (incremented or decremented per tap, or set to the
     * list size or zero) rather than recounted from the map.
     */
    private int checkedCount = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The list starts empty; rows arrive when onResume calls loadCartList.
        View view = inflater.inflate(R.layout.fragment_cartlist, container, false);
        initViews(view);
        // The adapter gets its own backing list, separate from displayItems; setItems copies rows
        // into it.
        adapter = new CartAdapter(getActivity(), new ArrayList<CartListObject.CartCommodity>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        return view;
    }

    float noValue = -1.0f;
    private void initViews(View v) {
        backView = (TextView)v.findViewById(R.id.title_back);
        ViewStyler.applyIconFont(backView);

        titleView = (TextView)v.findViewById(R.id.title_text);
        titleView.setText("购物车");

        editButton = (TextView)v.findViewById(R.id.title_right);
        editButton.setText("编辑");
        editButton.setVisibility(View.VISIBLE);
        editButton.setTextColor(getResources().getColor(R.color.color_6));
        // Tag "1" marks that rows exist and the edit button is active; showEmptyState sets "0",
        // and editClickListener ignores taps while the tag is "0".
        editButton.setTag("1");
        editButton.setOnClickListener(editClickListener);

        editPopView = v.findViewById(R.id.popView_edit);
        countPopView = v.findViewById(R.id.popView_count);

        // Only the checkout bar (countPopView) is shown at start, matching editMode 1.
        editPopView.setVisibility(View.GONE);

        allSelectView = (TextView) v.findViewById(R.id.allSelect);
        allSelectView.setOnClickListener(actionClickListener);
        allSelectView.setSelected(false);

        deleteView = (TextView) v.findViewById(R.id.delete);
        deleteView.setOnClickListener(actionClickListener);

        selectAllCheckbox = (TextView) v.findViewById(R.id.count_checkbox);
        ViewStyler.applyIconFont(selectAllCheckbox);

        checkboxLayout = v.findViewById(R.id.checkboxView);
        checkboxLayout.setOnClickListener(actionClickListener);
        selectAllCheckbox.setSelected(false);

        priceView = (TextView)v.findViewById(R.id.price_count);
        priceView.setText("合计： ￥  0.00元");

        checkoutView = (TextView)v.findViewById(R.id.gobuy);
        checkoutView.setOnClickListener(actionClickListener);
        checkoutView.setText("去结算");

        noDataView = (TextView)v.findViewById(R.id.nodata);
        listView = (ListView)v.findViewById(R.id.listview);


        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

    }

    /**
     * Removes a single product from the server cart after the swipe-delete animation; the callback
     * reloads the whole cart whatever the response, which rebuilds the lists and clears all
     * selection.
     */
    private void deleteCartItem(final CartListObject.CartCommodity commodity) {
        if(commodity == null) return ;
        long proid = commodity.getProId();
        String url = MobileApplication.tbpyUrl + "dlShopping/tvshopping/delCartList?";
        url = url + "cardId=" + AppConfig.cardId + "&proId=" + commodity.getProId();

        JSONApiHelper.callJSONAPI(MobileApplication.appContext, JSONApiHelper.CallbackType.NoCache, url, null,
                new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        loadCartList();
                    }
                });
    }

    // 获取商品库存数量
    private void loadStockCount(final CartListObject.CartCommodity commodity, final TextView stockView) {
        // A product id of 0 is treated as absent, so no stock request is made for it.
        if(commodity == null || commodity.getProId() == 0) { Log.i(logTag, "id is null"); return; }
        long id = commodity.getProId();
        // Called from buildCommodityItem on every row bind, so each redraw of a row sends a
        // ForceUpdate request for that product.
        String url = MobileApplication.tbpyUrl + "dlShopping/tvshopping/getProductById?proId=" + id;
        JSONApiHelper.callJSONAPI(MobileApplication.appContext, JSONApiHelper.CallbackType.ForceUpdate, url,
                null, new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String result) {
                        // Only a body containing "respCode" is parsed; on a "00" code the stock is
                        // stored on the commodity and written into the row view that was passed
                        // in.
                        if(result != null && result.contains("respCode")) {
                            Gson gson = new GsonBuilder().create();
                            ProductDetailObject object = gson.fromJson(result, ProductDetailObject.class);
                            if(object.getRespCode().equals("00")) {
                                ProductDetailObject.ProductDetail detail = object.getMsg();
                                commodity.setStock(detail.getStock());
                                stockView.setText("(库存:" + detail.getStock() + ")");
                            }
                        }
                    }
                });
    }

    // 进入编辑模式
    private void enterEditMode() {
        // Closes the first open swipe row (the -1 check skips the library's empty marker), swaps
        // the bottom bars and redraws; current selections are kept.
        editMode = 2;
        editButton.setText("完成");

        List<Integer> selectedItems = adapter.mItemManger.getOpenItems();
        if(selectedItems != null && selectedItems.size() > 0 && selectedItems.get(0) != -1) {
            adapter.mItemManger.closeItem(selectedItems.get(0));
        }

        editPopView.setVisibility(View.VISIBLE);
        countPopView.setVisibility(View.GONE);

        adapter.notifyDataSetChanged();
    }


    private void exitEditMode() {
        editMode = 1;
        editButton.setText("编辑");

        editPopView.setVisibility(View.GONE);
        countPopView.setVisibility(View.VISIBLE);

        // The selection may have changed while in edit mode, so the checkout label and total are
        // rebuilt here; editMode must be set back to 1 first, because refreshTotalPrice returns
        // early in mode 2.
        checkoutView.setText(checkedCount > 0 ? "去结算(" + checkedCount + ")" : "去结算");
        refreshTotalPrice();

        adapter.notifyDataSetChanged();
    }

    /**
     * Asks the server for the total of the checked commodities. Example: checked products 12 (qty
     * 2) and 34 (qty 1) build ids ",12,34" and num ",2,1", which become "12,34" and "2,1" after
     * the leading comma is stripped. shopid takes the shop id of the last checked commodity.
     */
    private void refreshTotalPrice() {
        // In edit mode the price bar is hidden, so no request is sent.
        if(editMode == 2) return ;

        String ids = "";
        String num = "";
        String shopid = "";
        int len = commodities.size();
        for(int i = 0; i < len; i ++) {
            CartListObject.CartCommodity commodity = commodities.get(i);
            if(checkedStates.get("" + commodity.getProId())) {
                ids = ids + "," + commodity.getProId();
                num = num + "," + commodity.getQuantity();
                shopid = commodity.getShopid() + "";
            }
        }

        // An empty ids string means nothing is checked; zero is shown locally without a request.
        if(TextUtils.isEmpty(ids)) {
            priceView.setText("合计： ￥  0.00元"); return ;
        }

        ids = ids.substring(1);
        num = num.substring(1);

        String url = MobileApplication.tbpyUrl + "dlShopping/tvshopping/getTotalMoney?proId=" +
                ids + "&num=" + num + "&shopId=" + shopid;
        JSONApiHelper.callJSONAPI(MobileApplication.appContext, JSONApiHelper.CallbackType.NoCache, url,
                null, new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String result) {
                        if(result != null) {
                            try {
                                JSONObject object = new JSONObject(result);
                                // A "00" code with totalMoney updates both the label and the
                                // field, and a "00" code without it shows zero; any other code
                                // leaves the label as it was.
                                if(object.has("respCode") && object.getString("respCode").equals("00")) {

                                    if(object.has("totalMoney")) {
                                        priceView.setText("合计： ￥  " + PriceFormatter.formatPrice(Double.valueOf(object.getDouble("totalMoney"))) + "元");
                                        // Stored for the checkout button, which passes it to
                                        // OrderConfirmActivity as the "count" extra; it stays null
                                        // until a total is fetched successfully.
                                        totalMoney = PriceFormatter.formatPrice(object.getDouble("totalMoney"));
                                    } else {
                                        priceView.setText("合计： ￥  0.00元");
                                    }

                                    return ;
                                }
                            } catch (JSONException e) {
                                priceView.setText("合计： ￥  0.00元");
                                e.printStackTrace();
                            }
                        } else {
                            priceView.setText("合计： ￥  0.00元");
                        }
                    }
                });
    }

    /*****************************************************************************************
     * 加载购物车列表
     *****************************************************************************************/
    private void loadCartList() {
        // The shop comes from the host activity's intent, and its name is kept for checkout. The
        // whole cart for AppConfig.cardId is requested, and groups for other shops are removed
        // afterwards.
        final CartListObject.CartShopItem shop = (CartListObject.CartShopItem) getActivity().getIntent().getSerializableExtra("datas");
        shopName = shop.getShopName();
        String url = MobileApplication.tbpyUrl;
        url = url + "dlShopping/tvshopping/showCartList?cardId=" + AppConfig.cardId;
        JSONApiHelper.callJSONAPI(MobileApplication.appContext, JSONApiHelper.CallbackType.NoCache, url, null,
                new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String result) {
                        if(result != null) {
                            Gson gson = new Gson();
                            CartListObject object = gson.fromJson(result, CartListObject.class);

                            // A missing object or any respCode other than "00" falls through to
                            // the empty state.
                            if(object != null && object.getRespCode().equals("00")) {

                                shopItems = object.getCartList();
                                // 只保留当前店铺
                                for (int i = 0; i < shopItems.size(); i ++) {
                                    if(shopItems.get(i).getShopId() != shop.getShopId()) {
                                        shopItems.remove(i);
                                        i--;
                                    }
                                }

                                // A match shows the list and re-enables the edit button (tag "1",
                                // white text); a null result or no matching shop reaches
                                // showEmptyState below.
                                if(shopItems != null && shopItems.size() > 0) {

                                    noDataView.setVisibility(View.GONE);
                                    listView.setVisibility(View.VISIBLE);
                                    editButton.setTag("1");
                                    editButton.setTextColor(getResources().getColor(R.color.white));

                                    populateList();
                                    return;
                                }
                            }
                        }
                        showEmptyState();
                    }
                });
    }

    /**
     * Set by refreshTotalPrice and read only by the checkout button.
     */
    String totalMoney;
    /**
     * Set from the intent's shop on each loadCartList call and sent to the order screen.
     */
    String shopName;

    /**
     * Rebuilds the three lists from shopItems and resets the select-all icon and checkedCount, so
     * every reload starts with nothing selected.
     */
    private void populateList() {
        int len = 0;
        checkedCount = 0;
        selectAllCheckbox.setText(getResources().getString(R.string.icon_unselected));
        selectAllCheckbox.setTextColor(getResources().getColor(R.color.unselected));

        displayItems.clear();
        checkedStates.clear();
        commodities.clear();
        // With no shop groups it returns before adapter.setItems; loadCartList calls this only
        // when shopItems is non-empty.
        if(shopItems == null || (len = shopItems.size()) <= 0) return;

        for(CartListObject.CartShopItem shopItem : shopItems) {
            List<CartListObject.CartCommodity> shopCommodities = shopItem.getCommodityList();
            // Shops without commodities get no header row.
            if(shopCommodities == null || shopCommodities.size() <= 0) continue;

            // 店铺标题行
            CartListObject.CartCommodity header = new CartListObject.CartCommodity();
            header.setShopid(shopItem.getShopId());
            header.setCommodityName(shopItem.getShopName());
            header.setUnit("shop");
            displayItems.add(header);
            displayItems.addAll(shopCommodities);
            for(CartListObject.CartCommodity item : shopCommodities) {
                checkedStates.put("" + item.getProId(), false);  // default not selected
                // Each commodity gets its group's shop id, which refreshTotalPrice sends as
                // shopId.
                item.setShopid(shopItem.getShopId());
                commodities.add(item);
            }
        }
        adapter.setItems(displayItems);
    }

    /**
     * Joins the checked product ids the same way refreshTotalPrice does and deletes them in one
     * request; it does nothing when none are checked, and the reload in the callback clears all
     * selection.
     */
    private void deleteSelectedItems() {
        // delete
        String ids = "";
        int len = commodities.size();
        for(int i = 0; i < len; i ++) {
            CartListObject.CartCommodity commodity = commodities.get(i);
            boolean checked = checkedStates.get("" + commodity.getProId());
            if(checked) {
                ids = ids + "," + commodity.getProId();
            }
        }

        if(TextUtils.isEmpty(ids)) return ;

        ids = ids.substring(1);

        String url = MobileApplication.tbpyUrl + "dlShopping/tvshopping/delCartList?cardId=" +
                AppConfig.cardId + "&proId=" + ids;

        JSONApiHelper.callJSONAPI(MobileApplication.appContext, JSONApiHelper.CallbackType.NoCache, url, null,
                new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        loadCartList();
                    }
                });
    }


    /**
     * Hides the list and both bars and sets tag "0" so the edit button ignores taps until a later
     * load finds rows.
     */
    private void showEmptyState() {
        noDataView.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
        countPopView.setVisibility(View.GONE);
        editPopView.setVisibility(View.GONE);
        editButton.setTag("0");
        editButton.setTextColor(getResources().getColor(R.color.color_6));

    }

    /**
     * position indexes displayItems, header rows included, as captured when the row was bound. On
     * a "00" response the new quantity is stored locally and every selection, the checkout label
     * and the total are reset; any other code shows a stock toast and leaves the quantity
     * unchanged.
     */
    protected void updateProductQuantity(long proId, final int quantity, final int position) {
        String url = MobileApplication.tbpyUrl + "dlShopping/tvshopping/updateCartProNum?cardId="
                + AppConfig.cardId + "&proId=" + proId + "&quantity=" + quantity;

        JSONApiHelper.callJSONAPI(MobileApplication.appContext, JSONApiHelper.CallbackType.NoCache, url,
                null, new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String result) {
                        if (result != null) {

                            try {
                                JSONObject object = new JSONObject(result);
                                if (object.has("respCode") && object.getString("respCode").equals("00")) {
                                    // The quantity changes locally only after the server accepts
                                    // it; the +/- handlers pass the proposed value but do not set
                                    // it.
                                    displayItems.get(position).setQuantity(quantity);

                                    checkedCount = 0;
                                    selectAllCheckbox.setText(getResources().getString(R.string.icon_unselected));
                                    selectAllCheckbox.setTextColor(getResources().getColor(R.color.unselected));
                                    selectAllCheckbox.setSelected(false);

                                    checkoutView.setText("去结算");
                                    priceView.setText("合计： ￥  0.00元");
                                    // Loops over displayItems, so header rows get a false entry
                                    // too.
                                    for(int i = 0; i < displayItems.size(); i ++) {
                                        checkedStates.put("" + displayItems.get(i).getProId(), false);  // default not selected
                                    }
                                    // The adapter's rows are replaced from displayItems, which
                                    // redraws every row and triggers a stock request for each one.
                                    adapter.setItems(displayItems);

                                } else {
                                    Toast.makeText(getActivity(), "库存不足", Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
    }

    // 全选
    public void selectAll() {
        // Marks every commodity checked and sets the count to the list size. In edit mode it
        // updates the select/delete labels, and in normal mode the checkout label and the server
        // total; the select-all icon text is set by the caller.
        checkedCount = commodities.size();
        for(int i = 0; i < commodities.size(); i ++) {
            CartListObject.CartCommodity commodity = commodities.get(i);
            checkedStates.put("" + commodity.getProId(), true);
        }

        if(editMode == 2) {
            allSelectView.setText("取消全选");
            allSelectView.setSelected(true);
            deleteView.setText("删除(" + checkedCount + ")");
        } else if(editMode == 1) {
            selectAllCheckbox.setSelected(true);
            checkoutView.setText("去结算(" + checkedCount + ")");
            refreshTotalPrice();
        }

        adapter.notifyDataSetChanged();
    }

    /**
     * The reverse of selectAll; in normal mode the total is zeroed locally without a request.
     */
    public void deselectAll() {
        checkedCount = 0;
        for(int i = 0; i < commodities.size(); i ++) {
            CartListObject.CartCommodity commodity = commodities.get(i);
            checkedStates.put("" + commodity.getProId(), false);
        }

        if(editMode == 2) {
            allSelectView.setText("全选");
            allSelectView.setSelected(false);
            deleteView.setText("删除");
        } else if(editMode == 1) {
            selectAllCheckbox.setSelected(false);
            checkoutView.setText("去结算");
            priceView.setText("合计： ￥  0.00元");
        }

        adapter.notifyDataSetChanged();
    }

    /*****************************************************************************************
     *
     * cart listview adapter
     *
     *****************************************************************************************/
    public class CartAdapter extends ArraySwipeAdapter<CartListObject.CartCommodity> {
        /**
         * Tracks which swipe rows are open; enterEditMode, onItemClick and the delete button use
         * it to close rows.
         */
        SwipeItemAdapterMangerImpl mItemManger = new SwipeItemAdapterMangerImpl(this);


        public CartAdapter(Context context, List<CartListObject.CartCommodity> objects) {
            super(context, 0, objects);
        }

        /**
         * Copies the given rows into the adapter's own list, so later changes to displayItems are
         * not seen until this is called again.
         */
        public void setItems(List<CartListObject.CartCommodity> list) {
            clear();
            addAll(list);
            notifyDataSetChanged();
        }

        @Override
        public int getSwipeLayoutResourceId(int position) {
            // Tells the swipe library which view inside each row is the SwipeLayout.
            return R.id.swipe;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CartListObject.CartCommodity commodity = (CartListObject.CartCommodity) getItem(position);
            // Rows whose unit is "shop" are the synthetic headers made in populateList.
            if(commodity.getUnit().equals("shop")) {
                return buildShopHeader(position, convertView, parent, commodity);
            }

            return buildCommodityItem(position, convertView, parent, commodity);
        }

        private View buildShopHeader(int position, View convertView, ViewGroup parent, final  CartListObject.CartCommodity commodity) {

            HeaderHolder holder;
            View view;
            // A recycled view is reused only if it was built as a header, because commodity row
            // views also come back through convertView.
            if (convertView == null || !(convertView.getTag() instanceof HeaderHolder)) {
                holder = new HeaderHolder();
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.home_header2, parent, false);
                holder.columnName = (TextView)view.findViewById(R.id.columnname);

                TextView moreBtn = (TextView)view.findViewById(R.id.header_moreicon);
                ViewStyler.applyIconFont(moreBtn);

                view.setTag(holder);

                // Opens TaoBaoPYActivity with type 1 and a Bundle holding the shop id under
                // "datas".
                moreBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), TaoBaoPYActivity.class);
                        intent.putExtra("type", 1);
                        Bundle bundle = new Bundle();
                        bundle.putInt("shopid", commodity.getShopid());
                        intent.putExtra("datas", bundle);
                        startActivity(intent);
                    }
                });

            }
            else {
                holder = (HeaderHolder) convertView.getTag();
                view = convertView;
            }

            // The first header drops its top spacer so the list starts flush.
            if(position == 0) {
                // first column
                view.findViewById(R.id.top_space).setVisibility(View.GONE);
            } else {
                view.findViewById(R.id.top_space).setVisibility(View.VISIBLE);
            }

              view.findViewById(R.id.line1).setVisibility(View.INVISIBLE);
              view.findViewById(R.id.header_more).setVisibility(View.INVISIBLE);

            holder.columnName.setText(commodity.getCommodityName());
            return view;
        }

        private View buildCommodityItem(final int position, View convertView, ViewGroup parent, final CartListObject.CartCommodity commodity) {

            CommodityHolder holder;
            View view;

            // Commodity rows are always inflated fresh, ignoring convertView, so each row's
            // listeners and holder capture the current commodity and position.
            holder = new CommodityHolder();
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_cart_com, parent, false);

            holder.swipeLayout = (SwipeLayout)view.findViewById(R.id.swipe);

            holder.posterView = (ImageView) view.findViewById(R.id.poster);

            holder.nameView = (TextView)view.findViewById(R.id.proname);
            holder.priceView = (TextView)view.findViewById(R.id.proprice);

            holder.checkBox = (TextView)view.findViewById(R.id.checkbox);
            ViewStyler.applyIconFont(holder.checkBox);

            holder.minusView = (TextView) view.findViewById(R.id.minus);
            holder.addView = (TextView) view.findViewById(R.id.add);
            holder.countView = (TextView) view.findViewById(R.id.count);
            holder.stockView = (TextView)view.findViewById(R.id.stock_count);

            // The delete button behind the swipe sends its clicks to the holder's onClick.
            View deleteView = view.findViewById(R.id.listview_sure_delete);
            deleteView.setOnClickListener(holder);

            view.setTag(holder);

            int color = R.color.white;
            view.setBackgroundColor(getResources().getColor(color));

            holder.commodity = commodity;
            holder.position = position;
            holder.swipeLayout.setVisibility(View.VISIBLE);
            holder.swipeLayout.setSwipeEnabled(true);

            // The check icon is taken from checkedStates; the toggle itself happens in
            // onItemClick, and redraws are triggered by notifyDataSetChanged.
            if(checkedStates.get("" + commodity.getProId())) {
                holder.checkBox.setText(getResources().getString(R.string.icon_selected));
                holder.checkBox.setTextColor(getResources().getColor(R.color.selected));
            } else {
                holder.checkBox.setText(getResources().getString(R.string.icon_unselected));
                holder.checkBox.setTextColor(getResources().getColor(R.color.unselected));
            }

            loadStockCount(commodity, holder.stockView);
            if (!TextUtils.isEmpty(commodity.getImage())) {
                ImageLoader3.getInstance(parent.getContext()).displayImage(ImageHostReplacer.replaceImageHost(commodity.getImage()),
                        holder.posterView);
            }

            // Registers the row with the swipe manager so its open or closed state follows this
            // position.
            mItemManger.bindView(view, position);

            holder.nameView.setText( commodity.getCommodityName());
            // Multiplying by 1.0 makes the price a double before it is formatted.
            holder.priceView.setText("￥  " + PriceFormatter.formatPrice(Double.valueOf(1.0 * commodity.getPrice())));
            holder.countView.setText("" + commodity.getQuantity());

            // Asks the server for quantity + 1; the displayed count changes only after the success
            // callback.
            holder.addView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int quantity = commodity.getQuantity();
                    quantity ++;
                    // change quantity
                    updateProductQuantity(commodity.getProId(), quantity, position);
                }
            });

            holder.minusView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int quantity = commodity.getQuantity();
                    // The quantity cannot drop below 1 from here; removal goes through
                    // swipe-delete instead.
                    if(quantity > 1) {
                        quantity--;
                        updateProductQuantity(commodity.getProId(), quantity, position);
                    }

                }
            });

            return view;
        }


        class HeaderHolder {
            TextView columnName;
        }
        /**
         * Holds a commodity row's views, its commodity and its position, and handles the
         * swipe-delete button.
         */
        class CommodityHolder implements  View.OnClickListener {
            SwipeLayout swipeLayout;
            ImageView posterView;
            TextView nameView;
            TextView checkBox;
            TextView priceView;
            TextView minusView;
            TextView addView;
            TextView countView;
            TextView stockView;         // 库存

            CartListObject.CartCommodity commodity;
            int position;

            @Override
            public void onClick(View v) {
                int id = v.getId();
                if (id == R.id.listview_sure_delete) {
                    // Collapses the row for 50 ms after closing its swipe menu. When the animation
                    // ends, the row is hidden, its commodity is removed from the adapter, and the
                    // server delete is sent; that delete's reload rebuilds displayItems and
                    // commodities.
                    final ViewCollapseAnimation collapseAnimation = new ViewCollapseAnimation(swipeLayout, -1, 0);
                    collapseAnimation.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            swipeLayout.setVisibility(View.GONE);
                            collapseAnimation.reset();
                            // Removes the row only from the adapter's own list; displayItems and
                            // commodities keep it until the reload finishes.
                            adapter.remove(commodity);

                            // delete from data
                            deleteCartItem(commodity);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                    collapseAnimation.setDuration(50);
                    mItemManger.closeItem(position);
                    swipeLayout.startAnimation(collapseAnimation);
                }
            }
        }
    }

    /**
     * Toggles one commodity and adjusts checkedCount; header taps are ignored. In edit mode only
     * the delete label changes. In normal mode the select-all icon shows selected when the count
     * equals the commodity count, for example the third of three after two are checked. Any open
     * swipe row is then closed.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        CartListObject.CartCommodity item = displayItems.get(position);
        if(item.getUnit().equals("shop")) return ;   // click on header

        // Unboxes the map entry that populateList created for every commodity.
        boolean checked = checkedStates.get("" + item.getProId());

        if(checked) {
            checkedCount --;
        } else {
            checkedCount ++;
        }

        checkedStates.put("" + item.getProId(), !checked);

        if(editMode == 2) {
            deleteView.setText("删除(" + checkedCount + ")");
        } else {
            if(checkedCount == commodities.size()) {
                selectAllCheckbox.setText(getResources().getString(R.string.icon_selected));
                selectAllCheckbox.setTextColor(getResources().getColor(R.color.selected));
            } else {
                selectAllCheckbox.setText(getResources().getString(R.string.icon_unselected));
                selectAllCheckbox.setTextColor(getResources().getColor(R.color.unselected));
            }


            checkoutView.setText("去结算(" + checkedCount + ")");
            refreshTotalPrice();
        }

        List<Integer> selectedItems = adapter.mItemManger.getOpenItems();
        if(selectedItems != null && selectedItems.size() > 0 && selectedItems.get(0) != -1) {
            adapter.mItemManger.closeItem(selectedItems.get(0));
        }

        adapter.notifyDataSetChanged();
    }


    /**
     * Switches between modes 1 and 2, but does nothing while the tag is "0" (no rows).
     */
    View.OnClickListener editClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // disable when no data
            if(editButton.getTag().equals("0")) return ;
            if(editMode == 1) {
                enterEditMode();
            } else {
                exitEditMode();
            }

        }
    };

    /**
     * Handles the four bottom-bar buttons. Each select-all control toggles on its own selected
     * state, which selectAll and deselectAll set.
     */
    View.OnClickListener actionClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.allSelect) {
                if (!allSelectView.isSelected()) {
                    selectAll();
                } else {
                    deselectAll();
                }

            } else if (id == R.id.delete) {
                deleteSelectedItems();
            } else if (id == R.id.checkboxView) {
                if (!selectAllCheckbox.isSelected()) {
                    selectAll();
                    // selectAll only sets the selected state, so the icon text and color are set
                    // here.
                    selectAllCheckbox.setText(getResources().getString(R.string.icon_selected));
                    selectAllCheckbox.setTextColor(getResources().getColor(R.color.selected));
                } else {
                    deselectAll();
                    selectAllCheckbox.setText(getResources().getString(R.string.icon_unselected));
                    selectAllCheckbox.setTextColor(getResources().getColor(R.color.unselected));
                }

            }
            else if (id == R.id.gobuy) {
                // Checkout requires loginState 1; otherwise a toast is shown and LoginActivity is
                // opened.
                if (AppConfig.loginState == 1) {
                    ArrayList<CartListObject.CartCommodity> selectedCommodities = new ArrayList<>();
                    for (CartListObject.CartCommodity item : commodities) {
                        if (checkedStates.get("" + item.getProId())) {
                            selectedCommodities.add(item);
                        }
                    }

                    // With nothing checked, the tap is ignored.
                    if (selectedCommodities.size() <= 0) return;
                    // The host activity is finished before the order screen opens, so going back
                    // from the order screen skips the cart.
                    getActivity().finish();
                    // go to confirm
                    Intent intent = new Intent(getActivity(), OrderConfirmActivity.class);
                    intent.putExtra("shopName", shopName);
                    intent.putExtra("list", selectedCommodities);
                    // totalMoney is the last total returned by the server, not recomputed here; it
                    // is null if no total was ever fetched.
                    intent.putExtra("count", totalMoney);
                    startActivity(intent);

                } else {
                    // do login
                    Toast.makeText(getActivity(), "还没有登录", Toast.LENGTH_LONG).show();
                    Intent intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                }
            }
        }
    };  // end actionClickListener

    @Override
    public void onResume() {

        // The cart reloads on every resume, for example after returning from login, so selections
        // never survive leaving the screen.
        loadCartList();
        super.onResume();
    }
}
