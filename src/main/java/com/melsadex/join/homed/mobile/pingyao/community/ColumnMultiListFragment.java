/*
 * Shows a column's child columns as tabs, where each tab page is a list of product items fetched
 * page by page from the CMS queryItem service. onCreateView reads the column from the fragment
 * arguments, then initViews sets up the title bar, a ColumnPagerAdapter and the TabPageIndicator.
 * Each pager page pairs a ProductItemAdapter with a ColumnPageLoader, which calls loadColumnPage
 * in the background and appends each page's items. Tapping a tab whose child has children of its
 * own replaces this fragment with one for that child, and the child's parent link lets the back
 * button rebuild this page.
 */
package com.melsadex.join.homed.mobile.pingyao.community;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.imgcache.ImageLoader3;
import cn.melsadex.android.widget.BaseListAdapter;
import cn.melsadex.android.widget.PagingListAdapter;

import com.google.gson.Gson;
import com.melsadex.join.homed.gson.community.ProductListObject;
import com.melsadex.join.homed.gson.community.childColumn;
import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.widget.TabPageIndicator;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.List;

public class ColumnMultiListFragment extends BaseFragment {

	public final String tag = ColumnMultiListFragment.class.getSimpleName();

	/**
	 * Read from the "column" argument in onCreateView. When it is null, initViews leaves the title
	 * and tabs unset.
	 */
	private childColumn column;

	ViewPager viewPager;
	TabPageIndicator tabIndicator;

	TextView titleText;

	/**
	 * The tab's index is used directly as a position in column.getChilds(), which is the same list
	 * the pager adapter was built from. The pager switches before the null check, so a null child
	 * still selects its page.
	 */
	View.OnClickListener tabClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int index = ((TabPageIndicator.TabView) v).getIndex();
			childColumn child = column.getChilds().get(index);
			viewPager.setCurrentItem(index);
			if (child == null)
				return;
			// a child column that has its own children opens as a new multi-list page
			if (child.getChilds() != null && child.getChilds().size() > 0) {
				// The parent link has to be set before the new fragment is built, because that
				// fragment's back button uses getParent() to rebuild this column.
				child.setParent(column);
				ColumnMultiListFragment fragment = ColumnMultiListFragment.newInstance(child);
				getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, fragment).commit();
			}
		}
	};

	/**
	 * Makes a blocking network call, so it runs only from ColumnPageLoader.loadInBackground. It
	 * always returns a PageResult, with an empty list when the response is null or has no items.
	 * For example, pageIndex 3 requests items 21–30 with pageSize=10.
	 */
	private PageResult loadColumnPage(int pageIndex, childColumn col) {

		String url = MobileApplication.pytwUrl + "CmsReleaseService/queryItem?columnCode=" + col.getColumnCode() + "&pageSize=10&pageIndex="
				+ pageIndex;
		String json = JSONApiHelper.syncCallJSONAPI(MobileApplication.appContext, url, null);
		if (json != null) {
			Gson gson = new Gson();
			ProductListObject productListObject = gson.fromJson(json, ProductListObject.class);
			List<ProductListObject.ProductItem> items = productListObject.getProductItems();
			if (items != null && items.size() > 0) {
				return new PageResult(pageIndex, items);
			}
		}
		return new PageResult(pageIndex, new ArrayList<ProductListObject.ProductItem>());
	}

	/**
	 * The column is stored under the "column" key, which onCreateView reads back.
	 */
	public static ColumnMultiListFragment newInstance(childColumn column) {
		ColumnMultiListFragment result = new ColumnMultiListFragment();
		Bundle data = new Bundle();

		data.putSerializable("column", column);

		result.setArguments(data);
		return result;
	}

	private void initViews(View contentView) {
		TextView titleBack = (TextView) contentView.findViewById(R.id.toolbar_left);
		titleText = (TextView) contentView.findViewById(R.id.toolbar_center);

		TextView homeIcon = (TextView) contentView.findViewById(R.id.toolbar_right);
		homeIcon.setVisibility(View.GONE);
		ViewStyler.applyIconFont(titleBack);

		View titleBar = contentView.findViewById(R.id.titleview);
		titleBar.setVisibility(View.VISIBLE);

		tabIndicator = (TabPageIndicator) contentView.findViewById(R.id.channel__indicator);
		viewPager = (ViewPager) contentView.findViewById(R.id.channel_pager);

		// When the column has a parent, the back button replaces this fragment with a fresh one
		// for the parent. Otherwise it falls back to the activity's normal back handling.
		titleBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (column != null && column.getParent() != null) {
					ColumnMultiListFragment fragment = ColumnMultiListFragment.newInstance(column.getParent());
					getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.fragment_holder, fragment).commit();
				} else
					getActivity().onBackPressed();
			}
		});

		if (column == null)
			return;

		titleText.setText(column.getName());

		// The pager and indicator are wired only when there are children, so a leaf column shows
		// an empty pager.
		if (column.getChilds() != null && column.getChilds().size() > 0) {
			viewPager.setAdapter(new ColumnPagerAdapter(column.getChilds()));
			tabIndicator.setViewPager(viewPager);
			tabIndicator.setOnTabClickListener(tabClickListener);
		}

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		column = (childColumn) getArguments().getSerializable("column");
		View contentView = inflater.inflate(R.layout.frag_channellist, container, false);
		initViews(contentView);
		return contentView;
	}

	/**
	 * Wraps a ProductItemAdapter and feeds it one page at a time. pageIndex starts at 1 and
	 * advances after each request.
	 */
	class ColumnPageLoader extends PagingListAdapter {
		int pageIndex = 1;
		childColumn column;
		PageResult pageResult;

		public ColumnPageLoader(Context context, ListAdapter adapter, int remainingLeft, childColumn column) {
			super(context, adapter, remainingLeft);
			this.column = column;
		}

		public void setPageIndex(int index) {
			pageIndex = index;
		}

		@Override
		protected boolean loadInBackground() throws Exception {
			// The post-increment requests the current page and then moves on, giving 1, 2, 3 and
			// so on. An empty page returns false.
			pageResult = loadColumnPage(pageIndex++, column);
			return (pageResult != null && pageResult.getItems() != null && pageResult.getItems().size() != 0);
		}

		@Override
		protected void appendLoadedData() {
			// The two checks are separate on purpose. With an empty list and page 1, the first
			// block adds the items, and the second block then sees a count above zero but
			// pageIndex 1, so it does not add them again. With an empty list and page 3, paging
			// restarts from page 1.
			if (pageResult != null && pageResult.getItems() != null) {
				if (getWrappedAdapter().getCount() == 0) {
					if (pageResult.getPageIndex() != 1) {
						// list is empty but a later page arrived: start over from page 1
						resetPaging();
						restartLoading();
						this.notifyDataSetChanged();
					} else {
						// pageIndex==1
						((ProductItemAdapter) this.getWrappedAdapter()).addItems(pageResult.getItems());
						((ProductItemAdapter) this.getWrappedAdapter()).notifyDataSetChanged();
					}

				}
				if (getWrappedAdapter().getCount() > 0) {
					if (pageResult.getPageIndex() != 1) {
						((ProductItemAdapter) this.getWrappedAdapter()).addItems(pageResult.getItems());
						((ProductItemAdapter) this.getWrappedAdapter()).notifyDataSetChanged();
					}
				}
			}
		}

		/**
		 * Sets the next request back to page 1 and empties the wrapped adapter, so the list is
		 * rebuilt from the start.
		 */
		public void resetPaging() {
			setPageIndex(1);
			((ProductItemAdapter) getWrappedAdapter()).clearItems();
			((ProductItemAdapter) getWrappedAdapter()).notifyDataSetChanged();
		}
	}

	/**
	 * Holds one page per child column. getPageTitle supplies the tab names.
	 */
	class ColumnPagerAdapter extends PagerAdapter {
		List<childColumn> columns = new ArrayList<childColumn>();

		public ColumnPagerAdapter(List<childColumn> columns) {
			this.columns = columns;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);

		}

		@Override
		public int getCount() {
			return columns.size();
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return columns.get(position).getName();
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			// Each instantiation builds a fresh ListView, adapter and loader. A page that is
			// destroyed and later recreated therefore loads again from page 1.
			ListView listView = (ListView) LayoutInflater.from(container.getContext()).inflate(R.layout.homed_listview, container, false);

			BaseListAdapter<ProductListObject.ProductItem> adapter = new ProductItemAdapter(getActivity(), new ArrayList<ProductListObject.ProductItem>());

			ColumnPageLoader loader = new ColumnPageLoader(getActivity(), adapter, R.layout.push_textview, columns.get(position));
			listView.setAdapter(loader);
			listView.setDividerHeight(0);
			container.addView(listView);
			return listView;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// instantiateItem returns the ListView itself, so an identity check is enough.
			return view == object;
		}
	}

	/**
	 * Renders product rows with a view holder. Tapping a row opens TxtDetailActivity with the
	 * item's id.
	 */
	class ProductItemAdapter extends BaseListAdapter<ProductListObject.ProductItem> {

		public ProductItemAdapter(Context context, List<ProductListObject.ProductItem> items) {
			super(context, 0, items);
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ProductListObject.ProductItem item = this.getItem(position);

			ItemViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_news1, parent, false);
				holder = new ItemViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.img);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				holder.source = (TextView) convertView.findViewById(R.id.source);
				holder.commentCount = (TextView) convertView.findViewById(R.id.comment_count);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}

			if (item.getProductPoster() != null) {
				ImageLoader3.getInstance(holder.image.getContext()).displayImage(item.getProductPoster(), holder.image);
			}

			holder.name.setText(item.getTitle());
			// Shows the read count followed by the "次" suffix, for example 42 becomes "42次".
			holder.source.setText(item.getReadCount() + "次");
			holder.commentCount.setVisibility(View.GONE);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent= new Intent(getActivity(), TxtDetailActivity.class);
					intent.putExtra("id", item.getId());
					startActivity(intent);
				}
			});
			return convertView;
		}

		class ItemViewHolder {
			ImageView image;
			TextView name;
			TextView source;
			TextView commentCount;
		}

	}

	/**
	 * Carries the requested page number so that appendLoadedData can tell the first page from
	 * later ones.
	 */
	class PageResult {
		private int pageIndex;
		private List<ProductListObject.ProductItem> items = new ArrayList<ProductListObject.ProductItem>();

		public PageResult(int pageIndex, List<ProductListObject.ProductItem> items) {
			this.pageIndex = pageIndex;
			this.items = items;
		}

		public int getPageIndex() {
			return pageIndex;
		}

        public List<ProductListObject.ProductItem> getItems() {
            return items;
        }
	}

}
