/*
 * Shows the products under one column: the column's children become tabs of a ViewPager, and each
 * tab lists that child's products either as a list or as a two-column grid. onCreate reads the
 * column id, binds the views and starts fetching the child columns; when they arrive, a
 * ColumnPagerAdapter is installed and the tab indicator is bound to the pager. Each page builds
 * its own ProductItemAdapter and fills it through loadProducts. The shared displayMode field
 * decides the layout both for new pages and for newly inflated rows, so the toggle installs a
 * fresh pager adapter to make every page inflate again in the new mode.
 */
package com.melsadex.join.homed.mobile.pingyao.taobao;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.imgcache.ImageLoader3;

import com.google.gson.Gson;
import com.melsadex.join.homed.gson.taobao.ChildColumnObject;
import com.melsadex.join.homed.gson.taobao.ColumnTreeObject;
import com.melsadex.join.homed.gson.taobao.ImageHostReplacer;
import com.melsadex.join.homed.gson.taobao.ProductListObject;
import com.melsadex.join.homed.mobile.pingyao.BasePageIndicatorActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.widget.TabPageIndicator;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;

public class ProductListActivity extends BasePageIndicatorActivity {
    public final String tag = ProductListActivity.class.getSimpleName();

    TextView nameText;
    TextView searchText;
    TextView typeText;
    RelativeLayout contentLayout;
    TabPageIndicator tabIndicator;
    ViewPager viewPager;
    /**
     * Null until the child-column response arrives; the layout toggle checks this to ignore taps
     * before then.
     */
    List<ColumnTreeObject.columnInfo> columns;
    private int columnId;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_productlist);
        // Falls back to 409 when the intent carries no "id"; an explicit 0 makes loadChildColumns
        // return without a request.
        columnId = getIntent().getIntExtra("id", 409);

        initViews();
        setupTypeToggle();
    }

    private void initViews() {
        TextView backText = (TextView) findViewById(R.id.back);
        nameText = (TextView) findViewById(R.id.name);
        searchText = (TextView) findViewById(R.id.search);
        typeText = (TextView) findViewById(R.id.type);
        ViewStyler.setIconFont(searchText);
        ViewStyler.setIconFont(typeText);
        ViewStyler.setIconFont(backText);
        contentLayout = (RelativeLayout) findViewById(R.id.layout);
        tabIndicator = (TabPageIndicator) findViewById(R.id.channel__indicator);
        viewPager = (ViewPager) findViewById(R.id.channel_pager);
        backText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ProductListActivity.this, SearchProActivity.class);
                startActivity(intent);
            }
        });

        loadChildColumns();
    }

    private void loadChildColumns() {
        if (columnId == 0)
            return;

        String url = MobileApplication.tbpyUrl + "dlShopping/tvshopping/queryChildColumnById?columnId="+ columnId;
        JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.NoCache,
                url , null, new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        // The body only has to contain "respCode" before Gson parses it; the
                        // code's value itself is not checked.
                        if (response != null && response.contains("respCode")) {
                            ChildColumnObject childColumnObject = new Gson().fromJson(response, ChildColumnObject.class);
                            nameText.setText(childColumnObject.getMsg().getName());
                            columns = childColumnObject.getMsg().getChilds();
                            // With no children, the pager is never given an adapter and
                            // contentLayout and viewPager keep the visibility they had before.
                            if (columns != null && columns.size() > 0) {
                                // nameText shows the parent column's name, while the tabs take
                                // their titles from getPageTitle.
                                viewPager.setAdapter(new ColumnPagerAdapter(columns));
                                tabIndicator.setViewPager(viewPager);
                                contentLayout.setVisibility(View.GONE);
                                viewPager.setVisibility(View.VISIBLE);
                            }
                        }
                    }
                });
    }

    /**
     * Holds the children list passed in, the same list as the activity's columns field; each page
     * is a ListView or GridView created on demand.
     */
    class ColumnPagerAdapter extends PagerAdapter {
        List<ColumnTreeObject.columnInfo> columns = new ArrayList<>();

        public ColumnPagerAdapter(List<ColumnTreeObject.columnInfo> columns) {
            this.columns = columns;
        }

        @Override
        public int getCount() {
            return columns.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated view itself as the page key, so an identity
            // comparison is enough.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removing the view discards its adapter; if the pager instantiates that page again, a
            // fresh adapter is made and the products are fetched again.
            container.removeView((View) object);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return columns.get(position).getName();
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view;
            // displayMode is read when the page is created: 0 inflates a ListView with no
            // dividers, any other value a two-column GridView.
            if (displayMode == 0) {
                view = LayoutInflater.from(container.getContext()).inflate(R.layout.homed_listview, container, false);
                ListView listView = (ListView) view;

                // Starts empty; loadProducts fills it when the response arrives.
                ProductItemAdapter adapter = new ProductItemAdapter(ProductListActivity.this, new ArrayList<ProductListObject.ProductItem>());
                listView.setAdapter(adapter);
                listView.setDividerHeight(0);
                loadProducts(columns.get(position), adapter);
            } else {
                view = LayoutInflater.from(container.getContext()).inflate(R.layout.homed_gridview, container, false);

                GridView gridView = (GridView) view;

                ProductItemAdapter adapter = new ProductItemAdapter(ProductListActivity.this, new ArrayList<ProductListObject.ProductItem>());
                gridView.setAdapter(adapter);
                gridView.setNumColumns(2);
                loadProducts(columns.get(position), adapter);
            }

            // The page has to be attached here because the pager relies on instantiateItem to add
            // it to the container.
            container.addView(view);
            return view;
        }
    }

    /**
     * 0 for list, 1 for grid; read by both ColumnPagerAdapter.instantiateItem and
     * ProductItemAdapter.getView.
     */
    int displayMode = 0;

    private void setupTypeToggle() {
        typeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (columns == null)
                    return;
                // The page index is saved before the adapter is replaced so the same tab can be
                // selected again afterwards.
                int currentPosition = viewPager.getCurrentItem();
                if (displayMode == 0) {
                    // The icon shown is for the other mode: grid mode shows icon_list and list
                    // mode shows icon_grid.
                    typeText.setText(getResources().getString(R.string.icon_list));
                    displayMode = 1;
                    // A new adapter drops all existing pages, so every page is inflated again with
                    // the new displayMode and its products are fetched again; rebinding
                    // tabIndicator keeps the tabs in step with the pager.
                    viewPager.setAdapter(new ColumnPagerAdapter(columns));
                    tabIndicator.setViewPager(viewPager);
                } else {
                    displayMode = 0;

                    viewPager.setAdapter(new ColumnPagerAdapter(columns));
                    tabIndicator.setViewPager(viewPager);

                    typeText.setText(getResources().getString(R.string.icon_grid));
                }
                viewPager.setCurrentItem(currentPosition);
            }
        });
    }

    /**
     * The adapter parameter is typed BaseAdapter, but it is only filled when it is a
     * ProductItemAdapter.
     */
    private void loadProducts(ColumnTreeObject.columnInfo column, final BaseAdapter adapter) {

        String url = MobileApplication.tbpyUrl + "dlShopping/tvshopping/queryProductByColumn?columnId="+ column.getId();
        JSONApiHelper.callJSONAPI(MobileApplication.instance, JSONApiHelper.CallbackType.NoCache,
                url , null, new JSONApiHelper.StringResponseListener() {
                    @Override
                    public void onResponse(String response) {
                        if (response != null && response.contains("respCode")) {
                            List<ProductListObject.ProductItem> products = new Gson().fromJson(response, ProductListObject.class).getProducts();
                            // An empty or missing product list leaves the adapter unchanged;
                            // otherwise its items are replaced as a whole.
                            if (products != null && products.size() > 0) {
                                if (adapter instanceof ProductItemAdapter) {
                                    ((ProductItemAdapter) adapter).clear();
                                    ((ProductItemAdapter) adapter).addAll(products);
                                    ((ProductItemAdapter) adapter).notifyDataSetChanged();
                                }
                            }
                        }
                    }
                });
    }

    class ProductItemAdapter extends ArrayAdapter<ProductListObject.ProductItem> {

        public ProductItemAdapter(Context context, List<ProductListObject.ProductItem> objects) {
            // Resource id 0 is passed because getView inflates its own row layouts.
            super(context, 0, objects);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolder holder;

            // The row layout is picked from displayMode when a row is first inflated; later binds
            // reuse it through convertView.
            if (view == null) {
                if (displayMode == 0) {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_list_item_single, parent, false);
                } else {
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.product_grid_item_single, parent, false);
                }

                holder = new ViewHolder();
                holder.posterView = (ImageView) view.findViewById(R.id.poster);
                holder.nameView = (TextView) view.findViewById(R.id.product_name);
                holder.priceView = (TextView) view.findViewById(R.id.product_price);
                holder.buyCountView = (TextView) view.findViewById(R.id.product_buy);

                // Keeping the holder in the view's tag avoids repeated findViewById calls when a
                // row is reused.
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final ProductListObject.ProductItem item = getItem(position);

            // The host of the image URL is rewritten by ImageHostReplacer before loading; an empty
            // URL skips the loader.
            if (!TextUtils.isEmpty(item.getIconUrl())) {
                ImageLoader3.getInstance(holder.posterView.getContext()).displayImage(ImageHostReplacer.replaceImageHost(item.getIconUrl()), holder.posterView);
            }

            holder.nameView.setText(item.getName());
            holder.priceView.setText("\uffe5  " + item.getDiscountPrice());
            holder.buyCountView.setText(item.formatSaleCount() + "人购买");

            // The listener is set again on every bind, so a recycled row opens the product it now
            // shows; item is final so the anonymous class can capture it.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ProductListActivity.this, ProductDetailActivity.class);
                    intent.putExtra("id", item.getId());
                    startActivity(intent);
                }
            });

            return view;
        }

        class ViewHolder {
            ImageView posterView;
            TextView nameView;
            TextView priceView;
            TextView buyCountView;
        }
    }
}
