/*
 * Shows a paged list of items for one content column, loading ten items per page from
 * CmsReleaseService/queryItem. Tapping a row opens a text detail screen. onCreateView reads the
 * column and type set by newInstance and wires the title bar. Each onResume either creates the
 * paging adapter or resets it to page one. PagingAdapter wraps ProductListAdapter: loadMoreData
 * fetches a page into the shared result field and advances the page counter, and appendCachedData
 * moves that result's items into the wrapped adapter.
 */
package com.melsadex.join.homed.mobile.pingyao.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.imgcache.ImageLoader3;
import cn.melsadex.android.widget.BaseListAdapter;
import cn.melsadex.android.widget.LoadMoreAdapter;

import com.google.gson.Gson;
import com.melsadex.join.homed.gson.community.ProductListObject;
import com.melsadex.join.homed.gson.community.childColumn;
import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.widget.HFreeListView;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * 栏目内容列表
 */
public class ColumnListFragment extends BaseFragment {
    private final String TAG = ColumnListFragment.class.getSimpleName();
    private HFreeListView productList;
    /**
     * Null until the first refreshData call; later refreshes reuse it.
     */
    PagingAdapter pagingAdapter;
    private TextView titleBack;
    /**
     * Read from the "type" argument, and 0 when that argument is absent.
     */
    private int fragmentType = 0;
    /**
     * Read from the "childrenColumn" argument that newInstance stores.
     */
    private childColumn column;
    private TextView titleText;

    /**
     * Pairs a page number with its items. loadPage never builds one with a null list.
     */
    class PageResult {
        private int page;
        private List<ProductListObject.ProductItem> items = new ArrayList<>();

        public PageResult(int page, List<ProductListObject.ProductItem> items) {
            this.page = page;
            this.items = items;
        }

        public int getPage() {
            return page;
        }

        public List<ProductListObject.ProductItem> getItems() {
            return items;
        }
    }


    /**
     * With column code C1 and page 3, the URL ends in
     * queryItem?columnCode=C1&pageSize=10&pageIndex=3.
     */
    private PageResult loadPage(int page) {
        String url = MobileApplication.pytwUrl + "CmsReleaseService/queryItem?columnCode=" + column.getColumnCode() + "&pageSize=10" + "&pageIndex=" + page;
        // The body is returned directly, so the calling thread waits for it.
        String jsonStr = JSONApiHelper.syncCallJSONAPI(MobileApplication.appContext, url, null);
        if (jsonStr != null) {
            ProductListObject productListObject = new Gson().fromJson(jsonStr, ProductListObject.class);
            List<ProductListObject.ProductItem> items = productListObject.getProductItems();
            // A missing body, a null list and an empty list all produce an empty PageResult, which
            // loadMoreData treats as no more data.
            if (items != null && items.size() > 0) {
                return new PageResult(page, items);
            } else {
                return new PageResult(page, new ArrayList<ProductListObject.ProductItem>());
            }
        } else {
            return new PageResult(page, new ArrayList<ProductListObject.ProductItem>());
        }
    }

    /**
     * The column goes under "childrenColumn", the same key onCreateView reads back.
     */
    static public ColumnListFragment newInstance(childColumn column, int type) {
        ColumnListFragment fragment = new ColumnListFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("childrenColumn", column);
        bundle.putInt("type", type);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Needs column to be set already, because the title is taken from its name.
     */
    private void initViews(View view) {
        titleBack = (TextView) view.findViewById(R.id.title_back);
        ViewStyler.applyStyle(titleBack);
        titleText = ((TextView) view.findViewById(R.id.title_text));
        titleText.setText(column.getName());

        productList = (HFreeListView) view.findViewById(R.id.applylist);
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    /**
     * Returns without loading when the column's code is empty. A null column passes this check.
     */
    private void refreshData() {
        if (column != null && TextUtils.isEmpty(column.getColumnCode())) {
            Log.i(TAG, "code is null");
            return;
        }
        // The first call wraps an empty ProductListAdapter and attaches it to the list. Later
        // calls clear back to page 1, restart loading and redraw.
        if (pagingAdapter == null) {
            ProductListAdapter adapter = new ProductListAdapter(getActivity(), new ArrayList<ProductListObject.ProductItem>());
            pagingAdapter = new PagingAdapter(getActivity(), adapter, R.layout.push_textview);
            productList.setAdapter(pagingAdapter);
        } else {
            pagingAdapter.resetToFirstPage();
            pagingAdapter.restartLoading();
            pagingAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        fragmentType = getArguments().getInt("type", 0);
        column = (childColumn) getArguments().getSerializable("childrenColumn");
        View view = inflater.inflate(R.layout.fragment_entercode, container, false);
        initViews(view);
        return view;
    }

    @Override
    public void onResume() {
        // Runs on every resume, so coming back to this fragment reloads from page one.
        refreshData();
        super.onResume();
    }

    class ProductListAdapter extends BaseListAdapter<ProductListObject.ProductItem> {
        public ProductListAdapter(Context context, List<ProductListObject.ProductItem> datas) {
            // Layout id 0 is passed because getView inflates list_item_news1 itself.
            super(context, 0, datas);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ProductListObject.ProductItem productItem = getItem(position);
            ViewHolder viewHolder;
            // New rows get a ViewHolder stored in the tag; recycled rows reuse it instead of
            // looking the views up again.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_news1, parent, false);
                viewHolder = new ViewHolder();
                viewHolder.image = (ImageView) convertView.findViewById(R.id.img);
                viewHolder.name = (TextView) convertView.findViewById(R.id.name);
                viewHolder.source = (TextView) convertView.findViewById(R.id.source);
                viewHolder.commentCount = (TextView) convertView.findViewById(R.id.comment_count);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            // The image load is skipped when the item has no poster.
            if (productItem.getProductPoster() != null) {
                ImageLoader3.getInstance(viewHolder.image.getContext()).load(productItem.getProductPoster(), viewHolder.image);
            }
            viewHolder.name.setText(productItem.getTitle());
            // Shows the read count followed by "次", so 12 becomes "12次".
            viewHolder.source.setText(productItem.getReadCount() + "次");
            viewHolder.commentCount.setVisibility(View.GONE);
            // The listener is set on every bind, so a recycled row opens the item currently bound
            // to it.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), TxtDetailActivity.class);
                    intent.putExtra("id", productItem.getId());
                    startActivity(intent);
                }
            });
            return convertView;
        }

        class ViewHolder {
            ImageView image;
            TextView name;
            TextView source;
            TextView commentCount;
        }
    }

    class PagingAdapter extends LoadMoreAdapter {
        /**
         * Written by loadMoreData and read by appendCachedData. resetToFirstPage does not clear
         * it.
         */
        PageResult result;

        public void setPage(int page) {
            this.page = page;
        }

        /**
         * The next page to fetch. It starts at 1 and loadMoreData post-increments it.
         */
        int page = 1;

        public PagingAdapter(Context context, ListAdapter adapter, int layoutId) {
            super(context, adapter, layoutId);
            this.page = 1;
        }

        @Override
        protected boolean loadMoreData() throws Exception {
            // With page at 1, this fetches page 1 and leaves page at 2.
            result = loadPage(page++);
            // True only when the fetched page has at least one item.
            return result != null && result.getItems() != null && result.getItems().size() != 0;
        }

        @Override
        protected void appendCachedData() {
            System.out.println("appendCachedData:  ");
            // With no result yet, nothing is appended.
            if (result == null || result.getItems() == null) {
                return;
            }

            // When the wrapped list is empty, a page 1 result is appended. A later page's result
            // is dropped, and loading restarts from page 1; for example, a page 3 result arriving
            // to an empty list causes a reset.
            if (getAdapter().getCount() == 0) {
                if (result.getPage() != 1) {
                    resetToFirstPage();
                    restartLoading();
                    notifyDataSetChanged();
                } else {
                    ((ProductListAdapter) getAdapter()).appendItems(result.getItems());
                    ((ProductListAdapter) getAdapter()).notifyDataSetChanged();
                }
            }
            // Appends only later pages to a non-empty list. For example, 10 items plus a page 2
            // result of 10 gives 20. A page 1 result appended just above is not appended twice,
            // because its page is 1.
            if (getAdapter().getCount() > 0 && result.getPage() != 1) {
                ((ProductListAdapter) getAdapter()).appendItems(result.getItems());
                ((ProductListAdapter) getAdapter()).notifyDataSetChanged();
            }
        }

        /**
         * Clears the wrapped items and sets the next fetch back to page 1.
         */
        public void resetToFirstPage() {
            setPage(1);
            ((ProductListAdapter) getAdapter()).clearItems();
            ((ProductListAdapter) getAdapter()).notifyDataSetChanged();
        }
    }
}
