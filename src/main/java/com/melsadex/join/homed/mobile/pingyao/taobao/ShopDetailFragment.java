/*
 * Shows one shop's page: a header with the shop's details, followed by product grids grouped by
 * the shop's columns. newInstance stores the shop id under "shopid", and onCreateView reads it
 * before initViews wires the toolbar and calls loadShopInfo. A successful info response triggers
 * showShopInfo, which builds a HeaderAdapter, passes it to loadColumns and installs it on the
 * list. loadColumns requests one product list per column through loadColumnProducts. Each
 * non-empty result appends a column header and a two-per-row ProductGridAdapter to that same
 * shared adapter. A shop id of 0 makes the load methods return at once.
 */
package com.melsadex.join.homed.mobile.pingyao.taobao;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.imgcache.ImageLoader3;
import cn.melsadex.android.widget.BaseGridAdapter;
import cn.melsadex.android.widget.HeaderAdapter;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.gson.taobao.ChildColumnObject;
import com.melsadex.join.homed.gson.taobao.ImageHostReplacer;
import com.melsadex.join.homed.gson.taobao.ProductListObject;
import com.melsadex.join.homed.gson.taobao.ShopColumnObject;
import com.melsadex.join.homed.gson.taobao.ShopInfoObject;
import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.widget.HFreeListView;
import com.melsadex.join.homed.mobile.pingyao.widget.RatioImageView;
import com.melsadex.join.homed.mobile.pingyao.widget.autoscale.AutofitTextView;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.List;

public class ShopDetailFragment extends BaseFragment {
    public final String tag = ShopDetailFragment.class.getSimpleName();

    AutofitTextView cartCountView;
    EditText searchBox;
    /**
     * Zero means no shop; loadShopInfo and loadColumns then do nothing.
     */
    private int shopId = 0;
    private TextView backButton;
    private TextView cartButton;
    private TextView userButton;
    private TextView searchIconView;
    private HFreeListView productList;
    /**
     * Written by the loadShopInfo callback right before showShopInfo reads it.
     */
    private ShopInfoObject.ShopInfo shopInfo;

    /**
     * The id is passed through the arguments Bundle, which onCreateView reads back with the same
     * "shopid" key.
     */
    public static ShopDetailFragment newInstance(int shopId) {
        ShopDetailFragment fragment = new ShopDetailFragment();
        Bundle args = new Bundle();
        args.putInt("shopid", shopId);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Requires arguments set as in newInstance; a missing key falls back to 0.
        shopId = getArguments().getInt("shopid", 0);
        View view = inflater.inflate(R.layout.activity_tvshopping, container, false);
        initViews(view);
        return view;
    }

    private void initViews(View view) {

        backButton = (TextView) view.findViewById(R.id.title_back);
        ViewStyler.applyStyle(backButton);
        cartButton = (TextView) view.findViewById(R.id.title_cart);
        ViewStyler.applyStyle(cartButton);
        userButton = (TextView) view.findViewById(R.id.title_user);
        ViewStyler.applyStyle(userButton);
        // userClickListener acts only when the clicked view's id is title_user.
        userButton.setOnClickListener(userClickListener);
        searchIconView = (TextView) view.findViewById(R.id.search_icon);
        ViewStyler.applyStyle(searchIconView);
        searchBox = (EditText) view.findViewById(R.id.toolbar_editText);
        cartCountView = (AutofitTextView) view.findViewById(R.id.cartnum);
        productList = (HFreeListView) view.findViewById(R.id.list);
        productList.setBackgroundColor(getResources().getColor(R.color.white));
        productList.setDividerHeight(0);


        loadShopInfo();

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
        cartButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), TaoBaoPYActivity.class);
                // The cart button opens TaoBaoPYActivity with type 4, and the user button opens it
                // with type 3.
                intent.putExtra("type", 4);
                startActivity(intent);
            }
        });

        // Tapping the search box opens SearchProActivity instead of searching inside this page.
        view.findViewById(R.id.toolbar_editText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SearchProActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * Fetches the shop's columns with ForceUpdate caching, unlike the NoCache requests elsewhere.
     * On respCode "00" it starts one product request per column.
     */
    private void loadColumns(final HeaderAdapter headerAdapter) {
        if (shopId == 0) return;
        String url = MobileApplication.tbpyUrl + "dlShopping/tvshopping/querySellerColumn?id=" + shopId;
        JSONApiHelper.callJSONAPI(MobileApplication.appContext, JSONApiHelper.CallbackType.ForceUpdate, url,
                null, new JSONApiHelper.StringResponseListener() {

                    @Override
                    public void onResponse(String response) {
                        if (response != null){
                            Gson gson = new GsonBuilder().create();
                            ShopColumnObject shopColumnObject = gson.fromJson(response, ShopColumnObject.class);
                            if (shopColumnObject.getRespCode().equals("00")){
                                List<ChildColumnObject.ChildColumn> childColumnList = shopColumnObject.getMsg();
                                if (childColumnList != null && childColumnList.size() > 0){
                                    // The per-column requests run independently, so sections are
                                    // appended in the order their responses arrive, which can
                                    // differ from the column order.
                                    for (ChildColumnObject.ChildColumn childColumn : childColumnList) {
                                        loadColumnProducts(childColumn, headerAdapter);
                                    }
                                }
                            }
                        }

                    }

                }
        );
    }

    /**
     * Inflates a section header showing the column name and hides both "more" views. It then adds
     * the header to the shared adapter and refreshes it.
     */
    private void addColumnHeader(final ChildColumnObject.ChildColumn childColumn,final HeaderAdapter adapter){
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.home_header2, productList, false);

        ((TextView) view.findViewById(R.id.columnname)).setText(childColumn.getName());

        TextView moreIcon = (TextView) view.findViewById(R.id.header_moreicon);
        ViewStyler.applyStyle(moreIcon);
        moreIcon.setVisibility(View.GONE);
        view.findViewById(R.id.header_more).setVisibility(View.GONE);

        // Setting a listener makes the header clickable, but the empty body gives taps no action.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        adapter.addHeaderView(view);
        adapter.notifyDataSetChanged();
    }

    /**
     * Loads one column's products without caching. If the column has none, neither a header nor a
     * grid is added.
     */
    private void loadColumnProducts(final ChildColumnObject.ChildColumn childColumn, final HeaderAdapter adapter) {
        String url = MobileApplication.tbpyUrl + "dlShopping/tvshopping/queryProductByColumn?columnId="+childColumn.getId();
        JSONApiHelper.callJSONAPI(MobileApplication.appContext, JSONApiHelper.CallbackType.NoCache, url,
                null, new JSONApiHelper.StringResponseListener() {

                    @Override
                    public void onResponse(String response) {
                        // Stops when the fragment is no longer attached, because building the grid
                        // adapter needs the Activity.
                        if (getActivity() == null) return;
                        if (response != null && response.contains("respCode")) {
                            Gson gson = new Gson();
                            ProductListObject productListObject = gson.fromJson(response, ProductListObject.class);

                            List<ProductListObject.ProductItem> productItemList = productListObject.getProducts();
                            if (productItemList != null && productItemList.size() > 0) {

                                // The header is added immediately before its grid adapter, so each
                                // column title is registered next to its own products.
                                addColumnHeader(childColumn,adapter);
                                final ProductGridAdapter gridAdapter=new ProductGridAdapter(getActivity(), productItemList);
                                adapter.addAdapter(gridAdapter);


                            }
                        }
                    }

                }
        );
    }


    /**
     * Requests the shop's info and shows it when respCode is "00". Other codes and bodies without
     * "respCode" leave the list empty.
     */
    private void loadShopInfo() {
        if (shopId == 0) return;
        String url = MobileApplication.tbpyUrl + "dlShopping/tvshopping/querySellerInfo?id=" + shopId;
        JSONApiHelper.callJSONAPI(MobileApplication.appContext, JSONApiHelper.CallbackType.NoCache, url,
                null, new JSONApiHelper.StringResponseListener() {

                    @Override
                    public void onResponse(String response) {
                        if (getActivity() == null) return;
                        if (response != null && response.contains("respCode")) {
                            Gson gson = new GsonBuilder().create();
                            ShopInfoObject shopInfoObject = gson.fromJson(response, ShopInfoObject.class);
                            if (shopInfoObject.getRespCode().equals("00")){
                                shopInfo = shopInfoObject.getMsg();
                                showShopInfo();
                            }
                        }
                    }

                }
        );
    }

    /**
     * Creates a new HeaderAdapter whose first header is the shop summary view. It then starts the
     * column requests that will append to this adapter and sets the adapter on the list.
     */
    private void showShopInfo() {
        final ShopInfoObject.ShopInfo info = shopInfo;
        HeaderAdapter adapter = new HeaderAdapter();
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.shop_detail_top, productList, false);
        TextView name = (TextView) view.findViewById(R.id.shop_name);
        ImageView shopImage = (ImageView) view.findViewById(R.id.shop_poster);
        TextView shopDesc = (TextView) view.findViewById(R.id.shop_desc);
        TextView shopTel = (TextView) view.findViewById(R.id.shop_tel);
        TextView shopAddress = (TextView) view.findViewById(R.id.shop_address);
        name.setText(shopInfo.getName());
        shopDesc.setText(shopInfo.getMainCommodity());
        shopAddress.setText(shopInfo.getAddress());

        shopTel.setText(shopInfo.getTel());

        // The shop picture is requested only when an image URL is present.
        if (!TextUtils.isEmpty(shopInfo.getImage())) {
            ImageLoader3.getInstance(shopImage.getContext()).displayImage(ImageHostReplacer.replaceImageHost(shopInfo.getImage()), shopImage);
        }
        adapter.addHeaderView(view);
        loadColumns(adapter);
        productList.setAdapter(adapter);
    }

    View.OnClickListener userClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.title_user:
                    Intent intent = new Intent(getActivity(), TaoBaoPYActivity.class);
                    intent.putExtra("type", 3);
                    startActivity(intent);
                    break;
            }
        }
    };

    /**
     * Renders products as grid cells, and the adapter itself handles every cell click. Each row is
     * tagged with its ProductItem so onClick knows which product was tapped.
     */
    class ProductGridAdapter extends BaseGridAdapter<ProductListObject.ProductItem> implements View.OnClickListener {


        public ProductGridAdapter(Activity activity, List<ProductListObject.ProductItem> list) {
            super(activity, 2);
            super.setData(list);
        }

        @Override
        protected View getItemView(View row, int position, ProductListObject.ProductItem item, ViewGroup parent) {
            // Reuses the recycled row when one is given and inflates grid_item_product only
            // otherwise.
            if (row == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                row = inflater.inflate(R.layout.grid_item_product, parent, false);
            }
            RatioImageView image = (RatioImageView) row.findViewById(R.id.img);
            TextView name = (TextView) row.findViewById(R.id.name);
            TextView price = (TextView) row.findViewById(R.id.price);

            // Even positions get 10dp left and 5dp right padding, and odd positions the reverse.
            // Positions 0 and 1 therefore get 10dp at the outer edges and 5+5=10dp between them.
            if (position % 2 == 0) {
                row.setPadding((int) AppConfig.dpToPx(10.0F), (int) AppConfig.dpToPx(4.0F), (int) AppConfig.dpToPx(5.0F), (int) AppConfig.dpToPx(4.0F));
            } else {
                row.setPadding((int) AppConfig.dpToPx(5.0F), (int) AppConfig.dpToPx(4.0F), (int) AppConfig.dpToPx(10.0F), (int) AppConfig.dpToPx(4.0F));
            }

            if (!TextUtils.isEmpty(item.getIconUrl())) {
                ImageLoader3.getInstance(parent.getContext()).displayImage(ImageHostReplacer.replaceImageHost(item.getIconUrl()), image);
            }
            name.setText(item.getName());
            // Shows the discount price after the "￥" sign and two spaces, for example "￥  19.9".
            price.setText("￥  " + item.getDiscountPrice());
            row.setTag(item);
            row.setOnClickListener(this);
            return row;
        }

        @Override
        public void onClick(View v) {
            // The product comes from the tag set in getItemView, and its id is forwarded to
            // ProductDetailActivity.
            ProductListObject.ProductItem item = (ProductListObject.ProductItem) v.getTag();
            Intent intent = new Intent(getActivity(), ProductDetailActivity.class);
            intent.putExtra("id", item.getId());
            startActivity(intent);
        }
    }
}
