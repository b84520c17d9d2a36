/*
 * Fragment that lists the screenings for one date. It performs no fetch of its own: the list, date
 * and position all arrive as arguments. onCreateView shows the loading view, reads the arguments
 * and calls refreshPlans. refreshPlans hides the loading view and either shows the empty-state
 * view or binds an ItemAdapter. Each row's buy button opens SeatChooseActivity with that
 * screening.
 */
package com.melsadex.join.homed.mobile.pingyao.cinema;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.app.adapter.ItemAdapter;
import com.app.adapter.ViewHolder;
import com.melsadex.join.homed.gson.cinema.CinemaPlansObject;
import com.melsadex.join.homed.mobile.pingyao.R;

import java.util.ArrayList;

@SuppressLint("InflateParams")
public class CinemaPlansFragment extends Fragment {
    View rootView;
    int position;

    public String date;
    ListView listView;
    ArrayList<CinemaPlansObject.PlansInfo> plansList;
    CinemaActivity activity;

    ItemAdapter<CinemaPlansObject.PlansInfo> plansAdapter;

    /**
     * A null list is replaced with an empty one, so a missing "plansList" argument takes the
     * no-data branch.
     */
    private void refreshPlans() {
        if (plansList == null)
            plansList = new ArrayList<CinemaPlansObject.PlansInfo>();

        rootView.findViewById(R.id.loading).setVisibility(View.GONE);

        if (plansList.size() == 0) {
            rootView.findViewById(R.id.rl_no_data).setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            // A new adapter is created on each call and bound to the current plansList.
            plansAdapter = new ItemAdapter<CinemaPlansObject.PlansInfo>(getActivity(),
                    R.layout.list_item_cinema_plans, plansList) {

                @Override
                protected void convert(ViewHolder holder, final CinemaPlansObject.PlansInfo plansInfo) {
                    holder.setText(R.id.start_time, plansInfo.getFeatureTime());
                    // The end-time label is getTotalTime followed by the suffix meaning "ends".
                    holder.setText(R.id.end_time, plansInfo.getTotalTime() + "结束");
                    holder.setText(R.id.language,
                            plansInfo.getCopyLanguage() + plansInfo.getCopyType());
                    holder.setText(R.id.address, plansInfo.getHallName());
                    // The price string is parsed as a Float and printed in float form, so "35"
                    // becomes "￥ 35.0". Text that is not numeric throws NumberFormatException.
                    holder.setText(R.id.price, "￥ " + Float.valueOf(plansInfo.getAppPric()));
                    holder.setOnClickListener(R.id.buy, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), SeatChooseActivity.class);
                            // SeatChooseActivity receives the whole screening under "film" and its
                            // feature app number separately under "appNo".
                            intent.putExtra("film", plansInfo);
                            intent.putExtra("appNo", plansInfo.getFeatureAppNo());
                            startActivity(intent);
                        }
                    });
                }
            };

            listView.setAdapter(plansAdapter);
            listView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_cinema_plans, container, false);
        rootView.findViewById(R.id.loading).setVisibility(View.VISIBLE);

        // getArguments must not be null, so this fragment has to be created with a bundle.
        Bundle bundle = getArguments();
        position = bundle.getInt("position");
        date = bundle.getString("date");
        plansList = (ArrayList<CinemaPlansObject.PlansInfo>) bundle.getSerializable("plansList");

        listView = (ListView) rootView.findViewById(R.id.listview);
        listView.setDividerHeight(1);
        // The cast requires the host to be a CinemaActivity; any other host throws
        // ClassCastException here.
        activity = (CinemaActivity) getActivity();

        refreshPlans();

        return rootView;
    }

}
