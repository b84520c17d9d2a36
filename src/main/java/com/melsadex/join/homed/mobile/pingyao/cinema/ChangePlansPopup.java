/*
 * Shows a popup listing the showings of one film on one date so the user can pick a different
 * showing. The constructor copies the film number and date from the given showing, builds the
 * window, and starts one uncached request for that film's showings. The response callback builds a
 * row adapter, binds it to the list and hides the loading view. Each row's buy button opens the
 * seat choosing screen for that showing and then finishes the hosting activity. Tapping the
 * content or the back button closes the popup.
 */
package com.melsadex.join.homed.mobile.pingyao.cinema;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import cn.melsadex.android.net.cache.JSONApiHelper;

import com.app.adapter.ItemAdapter;
import com.app.adapter.ViewHolder;
import com.google.gson.Gson;
import com.melsadex.join.homed.gson.cinema.CinemaPlansObject;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.mobile.application.MobileApplication;

import java.util.ArrayList;

//换场次
public class ChangePlansPopup extends PopupWindow {
    /**
     * The list is filled only inside the loadPlans response callback.
     */
    ListView listView;
    View contentView;
    /**
     * This context inflates the layout, sends the request and starts the seat screen. The buy
     * handler casts it to Activity, so it must be one.
     */
    Context context;
    /**
     * Stays null until a successful response arrives, and is built anew on each one.
     */
    ItemAdapter<CinemaPlansObject.PlansInfo> plansAdapter;
    /**
     * This value and featureDate come from the showing passed in, and they form the last two path
     * segments of the plans URL.
     */
    public String filmNo;
    public String featureDate;

    /**
     * filmObject supplies only the film number and date; the rows shown come from the server.
     */
    public ChangePlansPopup(Context context, CinemaPlansObject.PlansInfo filmObject) {
        contentView = ((LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.dialog_change_plans, null);
        this.context = context;
        setContentView(contentView);
        setOutsideTouchable(true);
        filmNo = filmObject.getFilmNo();
        featureDate = filmObject.getFeatureDate();

        // PopupWindow sizes are in pixels, so the height is fixed and the width spans the parent.
        setHeight(800);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // Looked up before loadPlans so the response callback finds the list already set.
        listView = ((ListView) contentView.findViewById(R.id.listview));
        loadPlans();
        contentView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ChangePlansPopup.this.dismiss();
            }
        });
        // Any touch on the content closes the popup. Returning false leaves the event unconsumed,
        // so child views still get it.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                ChangePlansPopup.this.dismiss();
                return false;
            }
        });
    }

    private void loadPlans() {
        // For film number 123, the URL ends in PYCinema/ws/cinema/plans/123/ followed by the
        // feature date.
        String url = MobileApplication.pyticketUrl + "PYCinema/ws/cinema/plans/" + (filmNo) + "/" + featureDate;

        // The request has no parameters and no cache, and the listener receives the raw response
        // body.
        JSONApiHelper.callJSONAPI(context, JSONApiHelper.CallbackType.NoCache, url, null, new JSONApiHelper.StringResponseListener() {
            @Override
            public void onResponse(String jsonStr) {
                Gson gson = new Gson();
                CinemaPlansObject cinemaPlansObject = gson.fromJson(jsonStr, CinemaPlansObject.class);
                // Only result code "0" fills the list. Any other code, or no answer (Gson gives
                // null for null content), leaves the loading view showing.
                if (cinemaPlansObject != null && cinemaPlansObject.getResultCode().equals("0")) {
                    // The cast requires getCinemaPlans to return an ArrayList.
                    ArrayList<CinemaPlansObject.PlansInfo> list = (ArrayList<CinemaPlansObject.PlansInfo>) cinemaPlansObject.getCinemaPlans();
                    plansAdapter = new ItemAdapter<CinemaPlansObject.PlansInfo>(context, R.layout.list_item_cinema_plans, list) {
                        @Override
                        protected void convert(ViewHolder holder, final CinemaPlansObject.PlansInfo plansInfo) {
                            holder.setText(R.id.start_time, plansInfo.getFeatureTime());
                            holder.setText(R.id.end_time, plansInfo.getTotalTime() + "结束");
                            holder.setText(R.id.language, plansInfo.getCopyLanguage() + plansInfo.getCopyType());
                            holder.setText(R.id.address, plansInfo.getHallName());
                            // The price is parsed with Float.valueOf, so "35" is shown as "￥
                            // 35.0", and a non-numeric value throws NumberFormatException.
                            holder.setText(R.id.price, "￥ " + Float.valueOf(plansInfo.getAppPric()));
                            holder.setOnClickListener(R.id.buy, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The seat screen receives the whole showing under "film" and
                                    // its app number under "appNo".
                                    Intent intent = new Intent(ChangePlansPopup.this.context, SeatChooseActivity.class);
                                    intent.putExtra("film", plansInfo);
                                    intent.putExtra("appNo", plansInfo.getFeatureAppNo());
                                    // The host context is then cast to Activity and finished, so
                                    // the chooser does not stay underneath.
                                    ChangePlansPopup.this.context.startActivity(intent);
                                    ((Activity) ChangePlansPopup.this.context).finish();
                                }
                            });
                        }
                    };
                    listView.setAdapter(plansAdapter);
                    // The loading view is hidden only after the adapter is in place.
                    contentView.findViewById(R.id.loading).setVisibility(View.GONE);
                }
            }
        });
    }
}
