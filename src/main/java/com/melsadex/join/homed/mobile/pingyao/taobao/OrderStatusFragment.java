/*
 * Lists the current user's orders of one kind, chosen by the "type" argument, and offers actions
 * on each row that depend on that kind. Every resume fetches the list from the server. A "00"
 * response replaces orders and rebuilds the adapter, while any other code shows the empty view.
 * Row buttons delete an order, confirm receipt, or open the payment or comment screen. A
 * successful delete or state update reloads the list and sends a broadcast whose action is the
 * order kind. Tapping a row opens OrderDetailActivity with that order.
 */
package com.melsadex.join.homed.mobile.pingyao.taobao;

import android.widget.ImageView;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.cache.JSONApiHelper;
import cn.melsadex.android.net.cache.JSONApiHelper.CallbackType;
import cn.melsadex.android.net.cache.JSONApiHelper.StringResponseListener;
import cn.melsadex.android.net.imgcache.ImageLoader3;

import com.google.gson.Gson;
import com.melsadex.join.homed.AppConfig;
import com.melsadex.join.homed.gson.taobao.ImageHostReplacer;
import com.melsadex.join.homed.gson.taobao.OrderinfoObject;
import com.melsadex.join.homed.gson.taobao.OrderinfoObject.Orderinfo;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.List;

public class OrderStatusFragment extends Fragment{
	View rootView;
	View loadingView;
	ListView listView;
	View emptyView;
	CommonAdapter<Orderinfo> orderAdapter;
	/**
	 * Replaced on each successful load. The item click indexes it by position, so it must match
	 * the list the adapter was built from.
	 */
	List<Orderinfo> orders;
	/**
	 * Order kinds. They are compared with the "type" argument to pick each row's buttons, and
	 * reused as broadcast actions after a change.
	 */
	private final String STATE_CLOSED="0";
	private final String STATE_PENDING_PAY="1";
	private final String STATE_PENDING_RECEIVE="2";
	private final String STATE_PENDING_COMMENT="3";
	/**
	 * Read from the arguments in onCreateView and checked for every row in convert.
	 */
	String orderType;
	
	/**
	 * 更新订单状态。
	 * @param orderNum 订单号。
	 * @param state 订单类型，同时作为更新成功后发送的广播的 action
	 */
	private void updateOrderState(final String orderNum,final String state){
		// Only a confirmed receipt is mapped: STATE_PENDING_RECEIVE becomes server state 8 (待评价),
		// and any other kind sends 0.
		int status=0;
		if(state.equals(STATE_PENDING_RECEIVE))
			status=8;//待评价
		String url = MobileApplication.tbpyUrl+"dlShopping/tvshopping/updateOrder?orderNo="+orderNum+"&state="+status;
		JSONApiHelper.callJSONAPI(getActivity(), CallbackType.NoCache, url, null, new StringResponseListener() {

			@Override
			public void onResponse(String response) {
				// Success means the response contains "00" anywhere. On success the list reloads
				// and the broadcast tells listeners of this kind that it changed.
				if(response!=null&&response.contains("00")){
					loadOrderList();
					Intent intent=new Intent(state);
					getActivity().sendBroadcast(intent);
				}else{
					Toast.makeText(getActivity(), "状态更新失败", 2000).show();
				}
			}			
		});
	}
	private void loadOrderList(){
		// Reads the kind again from the arguments, giving the same value as orderType.
		String type=getArguments().getString("type");
		String url = MobileApplication.tbpyUrl+"dlShopping/tvshopping/showOrderList?cardId="+AppConfig.cardId+"&type="+type;		
		JSONApiHelper.callJSONAPI(getActivity(), CallbackType.NoCache, url, null, new StringResponseListener() {

			@Override
			public void onResponse(String content) {
				Log.d("py", "content:"+content);
				// A null reply, or one without respCode, leaves the views as they are, so the
				// loading view stays shown.
				if(content!=null&&content.contains("respCode")){
					Gson gson=new Gson();
					OrderinfoObject orderObject=gson.fromJson(content, OrderinfoObject.class);
					if(orderObject.getRespCode().equals("00")){
						orders=orderObject.getOrderList();
						showOrderList();						
					}else{
						loadingView.setVisibility(View.GONE);
						listView.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
						Log.d("py", "content:"+content);
					}
					
				}
			}			
		});
	}
	
	/**
	 * Uses the same success test as updateOrderState. A failed delete shows no message.
	 */
	private void deleteOrder(String orderNum,final String state){
		String url = MobileApplication.tbpyUrl+"dlShopping/tvshopping/delOrderByOrderNo?orderNo="+orderNum;
		JSONApiHelper.callJSONAPI(getActivity(), CallbackType.NoCache, url, null, new StringResponseListener() {

			@Override
			public void onResponse(String response) {
				if(response!=null&&response.contains("00")){
					loadOrderList();
					Intent intent=new Intent(state);
					getActivity().sendBroadcast(intent);
				}
			}			
		});
	}
	
	/**
	 * A null or empty list shows the empty view. Otherwise the adapter is rebuilt over orders, and
	 * each row's buttons and labels are set according to orderType.
	 */
	protected void showOrderList() {
		if(orders!=null&&orders.size()>0){
			orderAdapter = new CommonAdapter<Orderinfo>(getActivity(), R.layout.list_item_order_status, orders) {
				@Override
				protected void convert(ViewHolder holder, final Orderinfo order) {
					ImageView shopIcon=holder.getView(R.id.iv_shop);
					ImageLoader3.getInstance(getActivity()).loadImage(ImageHostReplacer.replaceImageHost(order.getImage()),shopIcon);
					// The item count is the number of comma-separated names, so "A,B,C" gives
					// 共3件商品.
					String[] commodityNames=order.getCommodityName().split(",");

					holder.setText(R.id.item_name, order.getShopName());
					holder.setText(R.id.item_desc, "联系方式："+order.getShopTel());
					holder.setText(R.id.item_sum, "共"+commodityNames.length+"件商品");
					holder.setText(R.id.item_count, "合计：￥ "+order.getTotalMoney());
					ViewStyler.applyStyle((TextView)holder.getView(R.id.header_moreicon));
					
					// Pending payment: btn_white deletes the order, and btn_red opens payment with
					// the order number and the total.
					if(orderType.equals(STATE_PENDING_PAY)){
						holder.setOnClickListener(R.id.btn_white, new OnClickListener() {

							@Override
							public void onClick(View v) {
								final String orderNum=order.getOrderNo();
								deleteOrder(orderNum, STATE_PENDING_PAY);
							}
						});
					
						
						holder.setOnClickListener(R.id.btn_red, new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent=new Intent(getActivity(), PaySelectActivity.class);
								intent.putExtra("orderNum", order.getOrderNo());
								intent.putExtra("count", order.getTotalMoney());
								startActivity(intent);
							}
						});
					}
					
					if(orderType.equals(STATE_PENDING_RECEIVE)){
						holder.getView(R.id.btn_red).setVisibility(View.GONE);
						holder.setText(R.id.btn_white, "确认收货");
						holder.setText(R.id.item_status, "待收货");
						
						// btn_white starts hidden and is shown only for state "2". Any other order
						// of this kind is labelled 待发货.
						holder.getView(R.id.btn_white).setVisibility(View.GONE);
						if(!order.getState().equals("2")){
							holder.setText(R.id.item_status, "待发货");
						}else{
							holder.getView(R.id.btn_white).setVisibility(View.VISIBLE);
						}
						
						holder.setOnClickListener(R.id.btn_white, new OnClickListener() {

							@Override
							public void onClick(View v) {
								// The state is checked again on click. Confirming the dialog sets
								// the order to server state 8.
								if(order.getState().equals("2")){
									AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());  
						            builder.setTitle("温馨提示");
						            builder.setMessage("是否确认已经收到了商品");  
						            builder.setCancelable(false);
						            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {  
						                  
						                public void onClick(DialogInterface dialog, int which) {  
						                    dialog.dismiss();  
						                } 
						            });
						            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {									
										@Override
										public void onClick(DialogInterface dialog, int which) {
											updateOrderState(order.getOrderNo(), STATE_PENDING_RECEIVE);										
										}
									}).show();

								}else{
									Toast.makeText(getActivity(), "商家还没有发货", 2000).show();
								}
							}
						});
					}
					
					
					// For this kind, btn_red opens the comment screen, and btn_white, labelled for
					// deletion, is hidden.
					if(orderType.equals(STATE_PENDING_COMMENT)){
						holder.setBackgroundRes(R.id.btn_red, R.drawable.rect_black);
						holder.setText(R.id.btn_red, "去评价");
						holder.setText(R.id.btn_white, "删除订单");
						holder.getView(R.id.btn_white).setVisibility(View.GONE);
						holder.setText(R.id.item_status, "交易成功");
						holder.setTextColor(R.id.btn_red, R.color.black);
						holder.setOnClickListener(R.id.btn_white, new OnClickListener() {

							@Override
							public void onClick(View v) {
								deleteOrder(order.getOrderNo(), STATE_PENDING_COMMENT);
							}
						});
						holder.setOnClickListener(R.id.btn_red, new OnClickListener() {

							@Override
							public void onClick(View v) {
								Intent intent=new Intent(getActivity(), CommentActivity.class);
								intent.putExtra("orderNum", order.getOrderNo());
								startActivity(intent);
							}
						});
					}
					
					// Closed orders hide both buttons and label the row 交易成功.
					if(orderType.equals(STATE_CLOSED)){
						holder.getView(R.id.btn_red).setVisibility(View.GONE);
						holder.setText(R.id.btn_white, "删除订单");
						holder.getView(R.id.btn_white).setVisibility(View.GONE);
						holder.setText(R.id.item_status, "交易成功");
						holder.setOnClickListener(R.id.btn_white, new OnClickListener() {

							@Override
							public void onClick(View v) {
								deleteOrder(order.getOrderNo(), STATE_CLOSED);
							}
						});
					}
				}

			};
			listView.setAdapter(orderAdapter);
			listView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					Intent intent=new Intent(getActivity(), OrderDetailActivity.class);
					// The Orderinfo is passed as a Serializable, and OrderDetailActivity reads it
					// back under the same "order" key.
					intent.putExtra("order", orders.get(position));
					startActivity(intent);
				}
			});
			
			loadingView.setVisibility(View.GONE);
			listView.setVisibility(View.VISIBLE);
			emptyView.setVisibility(View.GONE);
		}else{
			loadingView.setVisibility(View.GONE);
			listView.setVisibility(View.GONE);
			emptyView.setVisibility(View.VISIBLE);
		}
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView= inflater.inflate(R.layout.fragment_order_status, container, false);
		// The loading view is shown and the empty view hidden until the first response decides
		// whether the list or the empty view appears.
		orderType=getArguments().getString("type");
		listView=(ListView)rootView.findViewById(R.id.listview);
		loadingView=rootView.findViewById(R.id.loading);
		loadingView.setVisibility(View.VISIBLE);
		emptyView=rootView.findViewById(R.id.rl_no_data);
		emptyView.setVisibility(View.GONE);
		return rootView;
	}
	
	@Override
	public void onResume() {
		// Reloads on every resume, so the list reflects changes made on the server from screens
		// opened by this fragment.
		loadOrderList();
		super.onResume();		
	}

}
