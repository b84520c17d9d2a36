/*
 * Lets the user pick up to four seats for one screening and hands them to the confirmation screen.
 * The screening arrives as the "film" extra in onCreate. Each onResume first cancels earlier
 * picks, then posts the screening's app number and hall number to the planseat service, and the
 * returned seat list replaces planSites and drives setupSeatTable. The SeatChecker given to
 * SeatTable answers validity and sold queries from planSites and records each pick in one of four
 * slot TextViews, keyed 1 to 4 in selectedSeats. refreshPriceBar recomputes the total whenever
 * that map changes, and the pay button turns the map into SeatObject extras for
 * FilmConfirmActivity.
 */
package com.melsadex.join.homed.mobile.pingyao.cinema;

import android.content.Intent;
import java.io.UnsupportedEncodingException;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.melsadex.join.homed.gson.cinema.CinemaPlansObject;
import com.melsadex.join.homed.gson.cinema.PlansSeatObject;
import com.melsadex.join.homed.gson.cinema.PlansSeatObject.planSite;
import com.melsadex.join.homed.gson.cinema.SeatObject;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.mobile.pingyao.util.ActivityStack;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.mobile.application.MobileApplication;

import cn.melsadex.android.net.http.ApiCallback;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.entity.StringEntity;

public class SeatChooseActivity extends BaseActivity {
	public SeatTable seatTable;
	CinemaPlansObject.PlansInfo film;
	/**
	 * Seat list from the last successful planseat response; onSuccess sets it to an empty list
	 * when the response has none, and computeHallSize and every SeatChecker query scan it
	 * linearly.
	 */
	ArrayList<planSite> planSites = new ArrayList<planSite>();
	/**
	 * Picked seats keyed by slot number 1 to 4, where slot n is shown in seatNView; a key becomes
	 * free again once that view's text is cleared.
	 */
	HashMap<Integer,Seat> selectedSeats = new HashMap<Integer,Seat>();
	
	TextView priceText;
	TextView priceNumText;
	Button   payButton;
	
	/**
	 * Initial hall size; computeHallSize overwrites both with the largest graph row and column in
	 * planSites before setData is called.
	 */
	int hallRows = 10;
	int hallCols = 15;
	
	TextView seat1View;
	TextView seat2View;
	TextView seat3View;
	TextView seat4View;
	
	/**
	 * row and column are the zero-based grid position that SeatTable reports, while seatRow,
	 * seatCol and seatNo are copied from the matching planSite and are what the pay button sends
	 * on.
	 */
	public class Seat implements Serializable{
		public int row;
		public int column;
		public String seatNo;
		public int seatRow;
		public int seatCol;
	}
	
	private void loadSeatPlans() {
		String appNo = getIntent().getStringExtra("appNo");
		String hallNo = film.getHallNo();
		// Without an appNo no request is made, so the table keeps whatever it last showed.
		if(TextUtils.isEmpty(appNo)) return;

		String url = MobileApplication.pyticketUrl + "PYCinema/ws/cinema/planseat";
		String requestStr = "{\"featureAppNo\":\"" + appNo + "\",\"hallNo\":\"" + hallNo + "\"}";
		StringEntity entity = null;
		try {
			// If the encoding is rejected, entity stays null and the post below is still made with
			// it.
			entity = new StringEntity(requestStr);
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		SessionHttpClient.post(this, url, entity, new ApiCallback() {
			@Override
			public void onSuccess(int statusCode, String responseString) {
				Gson gson = new Gson();
				Log.i("devlog", responseString);
				PlansSeatObject plansSeatObject = gson.fromJson(responseString, PlansSeatObject.class);
				// Only a resultCode of "0" counts as success; any other code shows a failure toast
				// and leaves planSites and the table as they were.
				if (plansSeatObject.getResultCode().equals("0")) {
					planSites = (ArrayList<planSite>) plansSeatObject.getSeatList();
					if(planSites == null || (planSites != null && planSites.size() == 0)) {
						Toast.makeText(SeatChooseActivity.this, "暂无票出售", Toast.LENGTH_SHORT).show();
					}
					// An empty or missing list still reaches setupSeatTable, and a null list is
					// swapped for an empty one first so the loops over planSites need no null
					// checks.
					if(planSites == null) planSites = new ArrayList<planSite>();
					setupSeatTable();
				} else {
					Toast.makeText(SeatChooseActivity.this, "座位数据加载失败", 2000).show();
				}
				super.onSuccess(statusCode, responseString);
			}

			@Override
			public void onFailure(Throwable error, String content) {
				System.out.println(error + content);
				Log.i("main", error + content);
				Toast.makeText(SeatChooseActivity.this, "座位加载失败", 2000).show();
			}
		});
	}
	/**
	 * Requires film to be set already, since the header reads the screening's name, date, time and
	 * language from it.
	 */
	private void initViews() {
		findViewById(R.id.title).setBackgroundColor(getResources().getColor(R.color.blue));
		ViewStyler.applyStyle((TextView) findViewById(R.id.back));
		((TextView) findViewById(R.id.name)).setText("购票选座");
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				SeatChooseActivity.this.onBackPressed();
			}
		});
		findViewById(R.id.cart).setVisibility(View.GONE);
		findViewById(R.id.history).setVisibility(View.GONE);
		
		((TextView) findViewById(R.id.film_name)).setText(film.getFilmName());
		((TextView) findViewById(R.id.date)).setText(film.getFeatureDate());
		((TextView) findViewById(R.id.time)).setText(film.getFeatureTime());
		((TextView) findViewById(R.id.language)).setText(film.getCopyLanguage() + film.getCopyType());
		
		// The four slot views are filled in order by onSeatChecked, and tapping a filled one
		// cancels that seat through seatClickListener.
		seat1View = ((TextView) findViewById(R.id.select_1));
		seat2View = ((TextView) findViewById(R.id.select_2));
		seat3View = ((TextView) findViewById(R.id.select_3));
		seat4View = ((TextView) findViewById(R.id.select_4));
		
		seat1View.setOnClickListener(seatClickListener);
		seat2View.setOnClickListener(seatClickListener);
		seat3View.setOnClickListener(seatClickListener);
		seat4View.setOnClickListener(seatClickListener);
		
		
		priceText = (TextView) findViewById(R.id.price);
		priceNumText = (TextView) findViewById(R.id.price_num);
		payButton = (Button) findViewById(R.id.btn_pay);
		
		seatTable = (SeatTable) findViewById(R.id.seatView);
		
		// Opens the change-screening popup from the bottom and dims the window to half opacity
		// until the popup is dismissed.
		findViewById(R.id.change).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				ChangePlansPopup popUp = new ChangePlansPopup(SeatChooseActivity.this,film);
				 popUp.showAtLocation((View) findViewById(R.id.layout),Gravity.BOTTOM, 0, 0);
				 popUp.setAnimationStyle(R.style.AnimBottom);
				 setWindowAlpha(.5f);
				 //设置窗口消失监听  
				 popUp.setOnDismissListener(new PopupWindow.OnDismissListener() {             
		                @Override  
		                public void onDismiss() { 
		                	setWindowAlpha(1f);
		                }  
		            }); 
			}
		});
		findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Nothing happens until at least one seat is picked; each pick becomes a
				// SeatObject carrying only seatRow, seatCol and seatNo.
				if(selectedSeats.size() < 1) return;
				//至少选择一个座位时进入下一步支付
				ArrayList<SeatObject> checkedSeats = new ArrayList<SeatObject>();
				for(Integer selected : selectedSeats.keySet()) {
					SeatObject seat = new SeatObject();
					seat.setSeatRow(selectedSeats.get(selected).seatRow);
					seat.setSeatCol(selectedSeats.get(selected).seatCol);
					seat.setSeatNo(selectedSeats.get(selected).seatNo);
					checkedSeats.add(seat);
				}
				Intent  intent = new Intent(SeatChooseActivity.this,FilmConfirmActivity.class);
				intent.putExtra("film", film);
				intent.putExtra("seats", checkedSeats);//选择的座位
				startActivity(intent);
			}
		});
	}
	
	/**
	 * 刷新价格bar
	 */
	private void refreshPriceBar() {
		//选择了座位时下一步按钮显示状态改变
		if(selectedSeats.size() > 0) {
			// The total is the unit price times the number of picks; for example, a price string
			// "35" with three seats shows ￥ 105.0 and ￥ 35.0 x3.
			payButton.setBackgroundColor(getResources().getColor(R.color.blue));
			payButton.setText("确认座位");
			findViewById(R.id.msg).setVisibility(View.GONE);
			findViewById(R.id.price_layout).setVisibility(View.VISIBLE);
			priceText.setText("\uffe5 " +  Float.valueOf(film.getAppPric())*selectedSeats.size());
			priceNumText.setText("\uffe5 " + Float.valueOf(film.getAppPric()) + " x" + selectedSeats.size());
		} else {
			// With no picks, the button is greyed out and the prompt message replaces the price
			// area.
			payButton.setBackgroundColor(Color.parseColor("#A2C7F3") );
			findViewById(R.id.msg).setVisibility(View.VISIBLE);
			findViewById(R.id.price_layout).setVisibility(View.GONE);
		}
	}
	
	/**
	 * 计算影厅大小
	 */
	private void computeHallSize() {
		// Graph coordinates are one-based, so a site at graph row 8, column 12 yields at least an
		// 8-by-12 grid; sites with state "-1" count toward the size but not toward site_valid,
		// which only decides the no-tickets toast. An empty planSites leaves both sizes at 0.
		List<planSite> site_valid = new ArrayList<planSite>();
		int maxRow = 0;
		int maxCol = 0;
		for(int i = 0; i < planSites.size(); i++) {
			planSite site = planSites.get(i);
			int row = site.getGraphRow();
			int col = site.getGraphCol();
			if(row > maxRow) {
				maxRow = row;
			}
			if(col > maxCol) {
				maxCol = col;
			}
			if(!site.getSeatState().equals("-1")) {
				site_valid.add(site);
			}
		}
		if(site_valid.size() == 0) {
			Toast.makeText(SeatChooseActivity.this, "暂无票出售", Toast.LENGTH_SHORT).show();
		}
		hallCols = maxCol;
		hallRows = maxRow;
		Log.d("py"," hallRow:" + hallRows + " hallCol:" + hallCols );
	}
	
	/**
	 * 构建座位图
	 */
	private void setupSeatTable() {
		// The hall size has to be computed before setData so that the grid matches the loaded
		// sites.
		computeHallSize();
		seatTable.setData(hallRows, hallCols);
		seatTable.setScreenName(film.getHallName() + "银屏");//设置屏幕名称
		seatTable.setMaxSelected(4);//设置最多选中
		seatTable.setSeatChecker(new SeatTable.SeatChecker() {

			@Override
			public boolean isValidSeat(int row, int column) {
				// SeatTable passes zero-based row and column, so each is shifted by one to match
				// graph coordinates; a cell is a seat only if some site there has a state other
				// than "-1".
				for(int i = 0; i < planSites.size(); i++) {
					planSite site = planSites.get(i);
					if(site.getGraphRow() == row + 1 && site.getGraphCol() == column + 1 && !site.getSeatState().equals("-1")) {
						return true;
					}
				}
				return false;
			}

			@Override
			public boolean isSold(int row, int column) {
				// Defaults to sold: a cell is free only when a site at that position has a state
				// other than "1" and "7", so cells with no site report sold too.
				for(int i = 0; i < planSites.size(); i++) {
					planSite site = planSites.get(i);
					if(site.getGraphRow() == row + 1 && site.getGraphCol() == column + 1
							&& !site.getSeatState().equals("1") && !site.getSeatState().equals("7")) {
						return false;
					}
				}
				return true;
			}

			@Override
			public void onSeatChecked(int row, int column) {
				((TextView) findViewById(R.id.seat)).setText("已选座位");
				Seat seat = new Seat();
				// The new pick goes into the lowest-numbered slot whose view text is empty; for
				// example, with slots 1 and 3 filled it lands in slot 2 under key 2. The site at
				// the same position supplies the label, seat number and server coordinates.
				if(TextUtils.isEmpty(seat1View.getText())) {
					seat.row = row;
					seat.column = column;
					for(int i = 0; i < planSites.size(); i++) {
						planSite site = planSites.get(i);
						if(site.getGraphRow() == row + 1 && site.getGraphCol() == column + 1) {
							seat.seatNo = site.getSeatNo();
							seat1View.setText(site.getRowName() + "排" + site.getColName() + "座  x");
							seat1View.setVisibility(View.VISIBLE);
							seat.seatRow = site.getSeatRow();
							seat.seatCol = site.getSeatCol();
						}
					}
					selectedSeats.put(1, seat);
				} else if(TextUtils.isEmpty(seat2View.getText())) {
					seat.row = row;
					seat.column = column;
					for(int i = 0; i < planSites.size(); i++) {
						planSite site = planSites.get(i);
						if(site.getGraphRow() == row + 1 && site.getGraphCol() == column + 1) {
							seat.seatNo = site.getSeatNo();
							seat2View.setText(site.getRowName() + "排" + site.getColName() + "座  x");
							seat2View.setVisibility(View.VISIBLE);
							seat.seatRow = site.getSeatRow();
							seat.seatCol = site.getSeatCol();
						}
					}
					selectedSeats.put(2, seat);
				} else if(TextUtils.isEmpty(seat3View.getText())) {
					seat.row = row;
					seat.column = column;
					for(int i = 0; i < planSites.size(); i++) {
						planSite site = planSites.get(i);
						if(site.getGraphRow() == row + 1 && site.getGraphCol() == column + 1) {
							seat.seatNo = site.getSeatNo();
							seat3View.setText(site.getRowName() + "排" + site.getColName() + "座  x");
							seat3View.setVisibility(View.VISIBLE);
							seat.seatRow = site.getSeatRow();
							seat.seatCol = site.getSeatCol();
						}
					}
					selectedSeats.put(3, seat);
				} else if(TextUtils.isEmpty(seat4View.getText())) {
					seat.row = row;
					seat.column = column;
					for(int i = 0; i < planSites.size(); i++) {
						planSite site = planSites.get(i);
						if(site.getGraphRow() == row + 1 && site.getGraphCol() == column + 1) {
							seat.seatNo = site.getSeatNo();
							seat4View.setText(site.getRowName() + "排" + site.getColName() + "座  x");
							seat4View.setVisibility(View.VISIBLE);
							seat.seatRow = site.getSeatRow();
							seat.seatCol = site.getSeatCol();
						}
					}
					selectedSeats.put(4, seat);
				}
				refreshPriceBar();
			}

			@Override
			public void onSeatUnchecked(int row, int column) {
				//根据取消行列选中的座位，隐藏相应的TextView并从HashMap中删除seat
				Iterator<Integer> it = selectedSeats.keySet().iterator();
				// Finds the entry at the given grid position, then clears and hides its slot view
				// so onSeatChecked can reuse that slot, and removes its key before the price bar
				// is refreshed.
				int index = 1;
				while(it.hasNext()) {
					Integer key = it.next();
					Seat seat = selectedSeats.get(key);
					if(seat.row == row && seat.column == column) {
						if(key == 1) {
							seat1View.setText("");
							seat1View.setVisibility(View.GONE);
							index = 1;
						} else if(key == 2) {
							seat2View.setText("");
							seat2View.setVisibility(View.GONE);
							index = 2;
						} else if(key == 3) {
							seat3View.setText("");
							seat3View.setVisibility(View.GONE);
							index = 3;
						} else if(key == 4) {
							seat4View.setText("");
							seat4View.setVisibility(View.GONE);
							index = 4;
						}
					}
				}
				selectedSeats.remove(index);
				refreshPriceBar();
			}

			@Override
			public String[] getCheckedSeatText(int row, int column) {
				// Gives one empty string for every cell, so SeatTable gets no per-seat text.
				return new String[] { "" };
			}
		});
	}
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Clearing runs before loading, so picks made before leaving the screen, such as before
		// going on to FilmConfirmActivity, are dropped from the map, the slot views and the table
		// before fresh seat data arrives.
		clearSeatSelection();
		loadSeatPlans();
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityStack.addActivity(this, "SeatChooseActivity");
		setContentView(R.layout.activity_seat_choose);
			
		// film must be read before initViews, which uses it straight away.
		film = (CinemaPlansObject.PlansInfo) getIntent().getSerializableExtra("film");
		initViews();
	}
	
	View.OnClickListener seatClickListener = new View.OnClickListener() {
		
		public void onClick(View v) {
			// Expects the tapped slot to hold a seat; the checker callback clears the slot view
			// and map entry, and removeSelectedSeat unmarks the cell in the table.
			SeatTable.SeatChecker checker = seatTable.getSeatChecker();
			Seat seat = new Seat();
			switch(v.getId()) {
			case R.id.select_1:
				seat = selectedSeats.get(1);
				checker.onSeatUnchecked(seat.row, seat.column);
				seatTable.removeSelectedSeat(seat.row, seat.column);
				selectedSeats.remove(1);
				break;
			case R.id.select_2:
				seat = selectedSeats.get(2);
				checker.onSeatUnchecked(seat.row, seat.column);
				seatTable.removeSelectedSeat(seat.row, seat.column);
				selectedSeats.remove(2);
				break;
			case R.id.select_3:
				seat = selectedSeats.get(3);
				checker.onSeatUnchecked(seat.row, seat.column);
				seatTable.removeSelectedSeat(seat.row, seat.column);
				selectedSeats.remove(3);
				break;
			case R.id.select_4:
				seat = selectedSeats.get(4);
				checker.onSeatUnchecked(seat.row, seat.column);
				seatTable.removeSelectedSeat(seat.row, seat.column);
				selectedSeats.remove(4);
				break;
			// Taps on any other view return without refreshing the price bar.
			default:
				return;
			}
		
			refreshPriceBar();
		}
	};
	/**
	 * 回到购票选座页面时清除之前选择的座位
	 */
	private void clearSeatSelection() {
		// A visible slot view marks a filled slot; each one is cancelled through the same checker
		// callback used for taps, so the map, views, table and price bar stay in step.
		SeatTable.SeatChecker checker = seatTable.getSeatChecker();
		Seat seat = new Seat();
		if(seat1View.getVisibility() == View.VISIBLE)
		{
			seat = selectedSeats.get(1);
			checker.onSeatUnchecked(seat.row, seat.column);
			seatTable.removeSelectedSeat(seat.row, seat.column);
		}
		if(seat2View.getVisibility() == View.VISIBLE)
		{
			seat = selectedSeats.get(2);
			checker.onSeatUnchecked(seat.row, seat.column);
			seatTable.removeSelectedSeat(seat.row, seat.column);
		}
		if(seat3View.getVisibility() == View.VISIBLE)
		{
			seat = selectedSeats.get(3);
			checker.onSeatUnchecked(seat.row, seat.column);
			seatTable.removeSelectedSeat(seat.row, seat.column);
		}
		if(seat4View.getVisibility() == View.VISIBLE)
		{
			seat = selectedSeats.get(4);
			checker.onSeatUnchecked(seat.row, seat.column);
			seatTable.removeSelectedSeat(seat.row, seat.column);
		}		
	}
	/**
	 * Applies alpha to the whole activity window; 0.5 dims it behind the popup and 1 restores it.
	 */
	public void setWindowAlpha(float alpha) {  
		WindowManager.LayoutParams params = this.getWindow().getAttributes();  
		//透明度  
		params.alpha = alpha;   
		this.getWindow().setAttributes(params);  
	}  
}
