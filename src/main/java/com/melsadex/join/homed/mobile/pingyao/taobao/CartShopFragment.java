/*
 * Shows the shopping cart for AppConfig.cardId as a list of shops and lets the user delete some
 * shops or empty the whole cart. loadCart() fetches the cart on every resume and after each delete
 * or empty request. It then either rebuilds the list adapter through refreshList() or shows the
 * empty view. The title's right button switches between normal mode, where tapping a shop opens
 * it, and edit mode, where tapping marks it for deletion. editState, editMode, selectAll and
 * selectedItems are shared by the click listeners and the adapter's convert(), which reads and
 * rewrites the selection each time a row binds.
 */
package com.melsadex.join.homed.mobile.pingyao.taobao;

import android.widget.ImageView;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.cache.JSONApiHelper.CallbackType;
import cn.melsadex.android.net.cache.JSONApiHelper.StringResponseListener;
import cn.melsadex.android.net.imgcache.ImageLoader3;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.gson.taobao.CartListObject;
import com.melsadex.join.homed.gson.taobao.CartListObject.CartShopItem;
import com.melsadex.join.homed.gson.taobao.ImageHostReplacer;
import com.melsadex.join.homed.mobile.pingyao.BaseFragment;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class CartShopFragment extends BaseFragment {
	
    private TextView titleBack;
    private TextView titleText;
    private TextView titleRight;
    private ListView listView;
    private TextView allSelect;
    private TextView delete;
    private TextView deleteAll;
    LinearLayout editLayout;
    LinearLayout countLayout;
    private TextView noData;
    
    /**
     * The title button and the row clicks test editState. Only showEditMode() and showNormalMode()
     * set it, and they set editMode along with it.
     */
    private int editState = 1; //1正常状态， 2编辑状态
    private Map<String, Boolean> checkedState = new HashMap<String, Boolean>();
    
    private int cartCount = 0;
    List<CartShopItem> cartShops = new ArrayList<CartShopItem>();
    CommonAdapter<CartShopItem> adapter;
    
    Boolean selectAll = false;
    /**
     * Mirrors editState as a flag for convert(), which shows each row's checkbox only while it is
     * true.
     */
    Boolean editMode = false;
    /**
     * Picked shops, keyed by list position rather than by shop id. convert() and the row click
     * listener add and remove entries, and the delete button's count shows its size.
     */
    HashMap<Integer, CartShopItem> selectedItems = new HashMap<Integer, CartShopItem>();
    /**
     * Scratch list that the delete handler fills so keys can be removed from selectedItems after
     * the map has been iterated.
     */
    ArrayList<Integer> selectedIds;
    
    public final String TAG = CartShopFragment.class.getSimpleName();

	public CartShopFragment() {

	}
		
	OnClickListener titleRightClickListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// tag "0" means the cart is empty
			if(titleRight.getTag().equals("0"))
				return;
			if(editState == 1) {
				showEditMode();
			} else {
				showNormalMode();
			}
		}
		
	};
	
	/**
	 * Asks the server to drop one shop from the cart and reloads the whole cart when any response
	 * arrives. A shop id of 0 sends nothing. Deleting several shops therefore sends one request
	 * and triggers one reload per shop.
	 */
	private void deleteShop(int shopId) {
		if (shopId == 0)
			return;
		String url = MobileApplication.tbpyUrl + "dlShopping/tvshopping/delCartListByShop?cardId=" + AppConfig.cardId + "&shopId=" + shopId;
		JSONApiHelper.callJSONAPI(MobileApplication.appContext, CallbackType.NoCache, url, null, new StringResponseListener() {
			
			@Override
			public void onResponse(String result) {
				loadCart();
			}
		});
	}
	
	private void initViews(View view) {
        titleBack = (TextView) view.findViewById(R.id.title_back);
        ViewStyler.applyIconFont(titleBack);
        titleText = (TextView) view.findViewById(R.id.title_text);     
        titleText.setText("购物车");
        titleRight = (TextView) view.findViewById(R.id.title_right);
        titleRight.setText("编辑");
        titleRight.setVisibility(View.VISIBLE);
        titleRight.setTextColor(getResources().getColor(R.color.color_6));
        // The tag "1" means the cart has items. It stays "0" until loadCart() shows the list, and
        // showEmpty() sets it back; titleRightClickListener reads it.
        titleRight.setTag("0");
        titleRight.setOnClickListener(titleRightClickListener);
        
        editLayout = (LinearLayout) view.findViewById(R.id.popView_edit);
        editLayout.setVisibility(View.GONE);
        countLayout = (LinearLayout) view.findViewById(R.id.popView_count);
        listView = (ListView) view.findViewById(R.id.listview);
        allSelect = (TextView) view.findViewById(R.id.allSelect);
        allSelect.setSelected(false);
        delete = (TextView) view.findViewById(R.id.delete);
        deleteAll = (TextView) view.findViewById(R.id.delete_all);
        noData = (TextView) view.findViewById(R.id.nodata);
        listView = (ListView) view.findViewById(R.id.listview);
        
        bindListeners(view);
	}
	
	private void bindListeners(View view) {
		
		titleBack.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
			
		});
		
		allSelect.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Turning selectAll on takes effect as the rows rebind: convert() then adds every
				// bound row to selectedItems. Turning it off unselects every row, shown or not.
				selectAll = (selectAll) ? false : true;
				if (!selectAll)
					selectedItems.clear();
				adapter.notifyDataSetChanged();
			}
		});
		
		delete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				// If every shop is picked, the handler takes the empty-cart path. With 3 shops and
				// 3 entries in selectedItems, one emptyCart request replaces three per-shop
				// deletes.
				if(selectedItems.size() == cartShops.size()) {
					selectAll = true;
				}
				
				if(selectAll) {
					emptyCart();	
					selectAll = false;
					selectedItems.clear();
					delete.setText("删除(0)");
				} else {
					// Keys are gathered first and removed after the loop, because removing from
					// the map while walking its key set would break the iterator.
					selectedIds = new ArrayList<Integer>();	
					try{
						for (Iterator<Integer> it = selectedItems.keySet().iterator(); it.hasNext(); ) {
							Integer key = it.next();
							CartShopItem shopItem = selectedItems.get(key);				
							deleteShop(shopItem.getShopId());
							selectedIds.add(key);
						}
					} catch(Exception e) {
						e.printStackTrace();
					}
					
					for (int i = 0; i < selectedIds.size(); i++) {
						selectedItems.remove(selectedIds.get(i));
					}
					
					// The label normally falls to 0 here. It stays higher only if the loop stopped
					// on an exception and left some keys in the map.
					delete.setText("删除(" + selectedItems.size() + ")");
				}
								
			}
		});
		
		// Empties the whole cart whatever is selected, then reloads. When the list is empty,
		// nothing is sent.
		view.findViewById(R.id.delete_all).setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View v) {
				if (cartShops.size() <= 0)
					return;
				String url = MobileApplication.tbpyUrl + "dlShopping/tvshopping/emptyCart?cardId=" + AppConfig.cardId;
				JSONApiHelper.callJSONAPI(MobileApplication.appContext, CallbackType.NoCache, url, null, new StringResponseListener() {
					
					@Override
					public void onResponse(String result) {
						loadCart();
					}
				});
			}
		});
		
		// Leaves the cart by finishing the host activity.
		view.findViewById(R.id.continue_buy).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v)  {
				getActivity().finish();
			}
		});
		
	}
	
	/**
	 * NoCache makes each call fetch the cart afresh. A respCode of "00" with at least one shop
	 * shows and rebuilds the list. Any other outcome, such as a null result or an empty list,
	 * falls through to showEmpty().
	 */
	private void loadCart() {
		String url = MobileApplication.tbpyUrl + "dlShopping/tvshopping/showCartList?cardId=" + AppConfig.cardId;
		JSONApiHelper.callJSONAPI(MobileApplication.appContext, CallbackType.NoCache, url, null, new StringResponseListener() {
			
			@Override
			public void onResponse(String result) {
				// A screen left before the cart came is no longer attached and shows nothing.
				if (getActivity() == null)
					return;
				if (result != null) {
					Gson gson = new Gson();
					CartListObject cart = null;
					cart = gson.fromJson(result, CartListObject.class);
					if (cart != null && cart.getRespCode().equals("00")) {
						// The server's list replaces cartShops, and the adapter built next is
						// backed by it.
						cartShops = cart.getCartList();				
						if (cartShops != null && cartShops.size() > 0) {
							noData.setVisibility(View.GONE);
							listView.setVisibility(View.VISIBLE);
							titleRight.setTag("1");
							titleRight.setTextColor(getResources().getColor(R.color.white));
							refreshList();	
							return;
						}
					}
				}
				showEmpty();
			}
		});
	}
	
	/**
	 * Sends the same request as the delete-all button. The delete button uses it when every shop
	 * is picked.
	 */
	private void emptyCart() {
		String url = MobileApplication.tbpyUrl + "dlShopping/tvshopping/emptyCart?cardId=" + AppConfig.cardId ;
		JSONApiHelper.callJSONAPI(MobileApplication.appContext, CallbackType.NoCache, url, null, new StringResponseListener() {
			
			@Override
			public void onResponse(String result) {
				loadCart();
			}
		});
	}
		
	/**
	 * Rebinding the rows hides their checkboxes, because convert() reads editMode.
	 */
	protected void showNormalMode() {
		editState = 1;
		titleRight.setText("编辑");
		editLayout.setVisibility(View.GONE);
		countLayout.setVisibility(View.VISIBLE);
		editMode = false;
		// Leaving edit mode drops the shops picked in it.
		selectedItems.clear();
		adapter.notifyDataSetChanged();
		listView.setClickable(true);	
	}

	/**
	 * adapter exists only after a non-empty load. The title button calls this only once its tag
	 * says the cart has items, and that tag is set just before refreshList() builds the adapter.
	 */
	protected void showEditMode() {
		editState = 2;
		titleRight.setText("完成");
		editLayout.setVisibility(View.VISIBLE);
		countLayout.setVisibility(View.GONE);
		editMode = true;
		adapter.notifyDataSetChanged();
		listView.setClickable(false);
	}
	
	/**
	 * Each successful load builds a new adapter over cartShops, which replaces the old one on the
	 * list.
	 */
	protected void refreshList() {
		checkedState.clear();
		if(cartShops == null || cartShops.size() <= 0)
			return;
			
		adapter = new CommonAdapter<CartShopItem>(getActivity(), R.layout.list_item_cart_shop, cartShops) {
			
			@Override
			protected void convert(ViewHolder holder, CartShopItem item) {
				
				ImageView posterView = holder.getView(R.id.poster);
				// The image address goes through ImageHostReplacer before it is loaded.
				ImageLoader3.getInstance(getActivity()).displayImage(ImageHostReplacer.replaceImageHost(item.getShopImage()), posterView);
				
				holder.setText(R.id.shop_name, item.getShopName());
				item.getCommodityList();
				holder.setText(R.id.shop_id, "商家编号：" + item.getShopId());
				
				final TextView checkbox = (TextView)holder.getView(R.id.checkbox);
				// Row views are reused, so the checkbox is first reset to the unselected icon. The
				// real state is set further down, once editMode and the selection are known.
				checkbox.setText(getResources().getString(R.string.icon_unselected));
				checkbox.setTextColor(getResources().getColor(R.color.unselected));
				ViewStyler.applyIconFont(checkbox);
				// The holder and item are captured on each bind, and the position is read when the
				// tap happens.
				holder.setOnClickListener(R.id.layout, new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						if(editState == 2) {
							// The icon text on screen is the row's selected state. Comparing it
							// with icon_unselected decides whether this tap picks or unpicks the
							// shop.
							if(checkbox.getText().equals(getResources().getString(R.string.icon_unselected))) {
								checkbox.setText(getResources().getString(R.string.icon_selected));
								checkbox.setTextColor(getResources().getColor(R.color.selected));
								selectedItems.put(holder.getPosition(), item);
							} else {
								checkbox.setText(getResources().getString(R.string.icon_unselected));
								checkbox.setTextColor(getResources().getColor(R.color.unselected));
								selectedItems.remove(holder.getPosition());
								// Unpicking a shop ends select-all, so delete removes only the shops still picked.
								selectAll = false;
							}
							
							delete.setText("删除(" + selectedItems.size() + ")");
						} else { 
							// Outside edit mode, a tap opens TaoBaoPYActivity with type 2 and the
							// tapped shop as "datas".
							Intent intent = new Intent(getActivity(), TaoBaoPYActivity.class);
							intent.putExtra("type", 2);
							intent.putExtra("datas", item);
							startActivity(intent);
						}
					}
				});
				
				checkbox.setVisibility(editMode ? View.VISIBLE : View.GONE);	
				// While selectAll is set, every bound row is marked selected. Otherwise each bind
				// shows whether the row was picked, so a rebind keeps selections made by tapping.
				if(selectAll || selectedItems.containsKey(holder.getPosition())) {
					checkbox.setText(getResources().getString(R.string.icon_selected));
					checkbox.setTextColor(getResources().getColor(R.color.selected));
					selectedItems.put(holder.getPosition(), item);	
				} else {
					checkbox.setText(getResources().getString(R.string.icon_unselected));
					checkbox.setTextColor(getResources().getColor(R.color.unselected));	
					selectedItems.remove(holder.getPosition());
				}
				// Every bind refreshes the delete count, so it follows selectedItems after
				// select-all or any rebind.
				delete.setText("删除(" + selectedItems.size() + ")");
			}
		};
		listView.setAdapter(adapter);

	}
	
	/**
	 * Hides the list and greys the title button again. Its tag "0" makes later taps on it do
	 * nothing.
	 */
	protected void showEmpty() {
		noData.setVisibility(View.VISIBLE);
		listView.setVisibility(View.GONE);
		titleRight.setTag("0");
		titleRight.setTextColor(getResources().getColor(R.color.color_6));
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		
		View view = inflater.inflate(R.layout.fragment_cart_shop, container, false);
		initViews(view);
		
		return view;
	}
	
	@Override
	public void onResume() {
		loadCart();
		super.onResume();
	}
	
}
