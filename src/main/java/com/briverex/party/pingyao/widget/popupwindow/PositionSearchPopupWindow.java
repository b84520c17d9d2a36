/*
 * A full-width, focusable popup for searching places near a given point. Each change in the search
 * box starts a POI search through MapUtil with this window as listener, and onPoiSearched hands
 * the returned list to the inner adapter. The adapter shows each PoiItem and colors the first
 * occurrence of the current query in its title and address. searchStr is shared state: it is
 * written on each text change and read by the adapter while binding rows. Row taps go to the
 * ItemClickListener given to the constructor, and the PoiItem is set as the row's tag.
 */
package com.briverex.party.pingyao.widget.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.OnTextChanged;
import butterknife.Unbinder;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.base.BaseRecyclerAdapter;
import com.briverex.party.pingyao.adapter.base.ClickViewHolder;
import com.briverex.party.pingyao.callback.ItemClickListener;
import com.briverex.party.pingyao.util.CommonUtil;
import com.briverex.party.pingyao.util.MapUtil;
import com.briverex.party.pingyao.widget.WrapContentLayoutManager;

import java.util.ArrayList;
import java.util.List;

public class PositionSearchPopupWindow extends PopupWindow implements PoiSearch.OnPoiSearchListener {



    @BindView(R.id.clear_search)
    ImageView          clear_search;
    @BindView(R.id.et_search)
    EditText           et_search;
    @BindView(R.id.recyclerView)
    RecyclerView       recyclerView;

    private Context                 mContext;
    private PositionSearchAdapter   adapter;
    /**
     * Latest trimmed query; the adapter reads it when binding rows to find the span to highlight.
     */
    private String                  searchStr;
    private Unbinder                unbinder;
    private LatLonPoint             latLonPoint;


    public PositionSearchPopupWindow(Context context, LatLonPoint latLonPoint, ItemClickListener itemClickCallBack) {
        super(context);
        mContext = context;
        this.latLonPoint = latLonPoint;
        View contentView = LayoutInflater.from(context).inflate(R.layout.search_layout_secretary, null, false);
        // Must run before et_search and recyclerView are touched below, since those fields are
        // null until bound.
        unbinder = ButterKnife.bind(this, contentView);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setFocusable(true);
        setContentView(contentView);
        setBackgroundDrawable(new ColorDrawable(0x00000000));
        // Resize mode lets the popup shrink above the soft keyboard instead of being covered by
        // it.
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // A back press while the search box has focus closes the popup; returning true
                // consumes the event.
                if(keyCode == KeyEvent.KEYCODE_BACK){
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        // Toggles the soft keyboard 200 ms after construction, posted through a Handler on the
        // constructing thread's looper.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }, 200);
        adapter = new PositionSearchAdapter(mContext);
        adapter.setOnItemClick(itemClickCallBack);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new WrapContentLayoutManager(mContext, RecyclerView.VERTICAL, false));

    }

    @OnTextChanged(value = R.id.et_search, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    public void afterTextChanged(Editable editable) {
        // trim() makes a query of only spaces count as empty; for example "  " becomes "", so the
        // list is cleared and no search is made.
        searchStr = editable.toString().trim();
        // An empty query clears the results with an empty list rather than null; getItemCount
        // returns 0 in both cases.
        if (TextUtils.isEmpty(searchStr))
            adapter.setPoiItemList(new ArrayList<>());
        else {
            clear_search.setVisibility(View.VISIBLE);
            // Each non-empty change starts a search with this window as listener; the results come
            // back through onPoiSearched.
            MapUtil.searchPoi(mContext, searchStr, latLonPoint,10000,20,1,this);
        }
    }

    @OnClick({R.id.clear_search})
    public void onClick(View view) {
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {

    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // Any code other than success returns early and leaves the previous results on screen.
        if (rCode != AMapException.CODE_AMAP_SUCCESS)
            return;
            adapter.setPoiItemList(poiResult.getPois());
    }

    class PositionSearchAdapter extends BaseRecyclerAdapter {

        /**
         * Null until the first setPoiItemList call; getItemCount treats null as zero rows.
         */
        private List<PoiItem> poiItemList;

        public PositionSearchAdapter(Context context) {
            super(context);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new PositinSearchHolder(inflater.inflate(R.layout.item_position_search, parent, false), callBack);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PositinSearchHolder searchHolder = CommonUtil.cast(holder);
            PoiItem item = poiItemList.get(position);
            String name = item.getTitle();
            String address = MapUtil.getAddress(item);
            // Plain text is set first, so a row with no match still shows its text and a recycled
            // row loses any old highlight.
            searchHolder.name.setText(item.getTitle());
            searchHolder.address.setText(MapUtil.getAddress(item));
            // The highlight uses the first case-sensitive match in the title and in the address.
            // For example, query "Road" in the address "12 Ring Road" gives addressIndex 8 and a
            // color span over 8..12.
            int index = name.indexOf(searchStr);
            int addressIndex = address.indexOf(searchStr);
            searchHolder.itemView.setTag(item);
            if (index >= 0) {
                SpannableString string = new SpannableString(name);
                // The end index is the start plus the query length. EXCLUSIVE_EXCLUSIVE keeps the
                // color from spreading to text inserted at either edge.
                string.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.search_match_color)), index, searchStr.length() + index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                searchHolder.name.setText(string);
            }
            if (addressIndex >= 0) {
                SpannableString string = new SpannableString(address);
                string.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.search_match_color)), addressIndex, searchStr.length() + addressIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                searchHolder.address.setText(string);
            }
        }


        @Override
        public int getItemCount() {
            return poiItemList == null ? 0 : poiItemList.size();
        }

        /**
         * Replaces the whole list and redraws every row, so callers pass the full new result set.
         */
        public void setPoiItemList(List<PoiItem> poiItemList) {
            this.poiItemList = poiItemList;
            notifyDataSetChanged();
        }

        public class PositinSearchHolder extends ClickViewHolder {
            @BindView(R.id.position_name)
            TextView name;
            @BindView(R.id.position_address)
            TextView address;

            public PositinSearchHolder(View itemView) {
                super(itemView);
            }

            /**
             * Constructor used by onCreateViewHolder; registers the adapter's callBack for row
             * clicks.
             */
            public PositinSearchHolder(View itemView, ItemClickListener itemClickCallBack) {
                super(itemView);
                setOnItemClickCallBack(itemClickCallBack);
            }
        }
    }
}
