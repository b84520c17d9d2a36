/*
 * Shows a popup panel listing the episodes of a series in a four-column grid, one third of the
 * screen wide and full height. The constructor inflates the layout and binds title and
 * recyclerView through ButterKnife. It sets the series name and the adapter only when both the
 * series object and its episode list are present. The inner adapter colours the episode whose id
 * matches currentId red and the others white. Each row's holder gets the constructor's callback
 * and closes the popup when clicked.
 */
package com.briverex.party.pingyao.widget.popupwindow;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.melsadex.join.homed.mobile.pingyao.R;
import com.briverex.party.pingyao.adapter.base.BaseRecyclerAdapter;
import com.briverex.party.pingyao.adapter.base.ClickViewHolder;
import com.briverex.party.pingyao.bean.homed.SerialInfoListObj;
import com.briverex.party.pingyao.callback.ItemClickListener;
import com.briverex.party.pingyao.util.CommonUtil;

import java.util.List;

public class SelectionsPopupWindow extends PopupWindow {

    @BindView(R.id.title)
    TextView title;

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;

    private SerialInfoListObj serialInfoListObj;
    private String currentId;
    private ItemClickListener onItemClickCallBack;

    private Unbinder unbinder;

    public SelectionsPopupWindow(Context context, SerialInfoListObj serialInfoListObj, String currentId, ItemClickListener onItemClickCallBack) {
        super(context);

        this.serialInfoListObj = serialInfoListObj;
        this.currentId = currentId;
        this.onItemClickCallBack = onItemClickCallBack;


        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentView = inflater.inflate(com.briverex.party.pingyao.R.layout.popup_window_selections, null);
        // Binding must happen before title and recyclerView are used below; until then both fields
        // are null.
        unbinder = ButterKnife.bind(this, contentView);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int width = wm.getDefaultDisplay().getWidth();
        int height = wm.getDefaultDisplay().getHeight();
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // Integer division of the display width, e.g. 1080 px gives a 360 px wide panel, while the
        // height fills the parent.
        this.setWidth(width / 3);

        this.setFocusable(true);
        this.setContentView(contentView);

        // Alpha 0 makes the popup's own background fully transparent, so only the inflated layout
        // is drawn.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        this.setBackgroundDrawable(dw);
        this.setAnimationStyle(com.briverex.party.pingyao.R.style.RightFade);
        this.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // Four columns per row, so ten episodes lay out as rows of 4, 4 and 2.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(context, 4);
        recyclerView.setLayoutManager(gridLayoutManager);

      // With no series or no episode list, no adapter is set and the title keeps its layout text,
      // so the grid stays empty. This check also keeps the adapter from receiving a null list,
      // which getItemCount would dereference.
      if(serialInfoListObj!=null&&serialInfoListObj.video_list!=null){
          title.setText(serialInfoListObj.series_name);

          recyclerView.setAdapter(new SelectionAdapter(context, serialInfoListObj.video_list));


      }

    }

    class SelectionAdapter extends BaseRecyclerAdapter {

        private List<SerialInfoListObj.SeriesInfoListItem> videoList;

        public SelectionAdapter(Context context, List<SerialInfoListObj.SeriesInfoListItem> videoList) {
            super(context);
            this.videoList = videoList;
        }

        @Override
        public int getItemCount() {
            return videoList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SelectionHolder selectionHolder = CommonUtil.cast(holder);

            SerialInfoListObj.SeriesInfoListItem videoObj = videoList.get(position);


            // The currently playing episode is highlighted
            if (videoObj.video_id.equals(SelectionsPopupWindow.this.currentId)) {
                selectionHolder.index.setTextColor(mContext.getResources().getColor(com.briverex.party.pingyao.R.color.red1));
            } else {
                selectionHolder.index.setTextColor(mContext.getResources().getColor(com.briverex.party.pingyao.R.color.white));
            }


            selectionHolder.index.setText(videoObj.getPlayShowEvent_idx());

            // The episode object is attached to the row view as its tag, overwriting whatever an
            // earlier binding of this recycled view stored.
            selectionHolder.itemView.setTag(videoObj);

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = inflater.inflate(com.briverex.party.pingyao.R.layout.item_selection, parent, false);
            return new SelectionHolder(view);
        }

        class SelectionHolder extends ClickViewHolder {

            @BindView(R.id.selection_index)
            TextView index;

            public SelectionHolder(View itemView) {
                super(itemView);

                // Every holder shares the one callback passed to the popup's constructor.
                setOnItemClickCallBack(SelectionsPopupWindow.this.onItemClickCallBack);
            }

            @Override
            public void onClick(View v) {
                // Base click handling runs first and then the popup closes, so a tap on any
                // episode ends the selection.
                super.onClick(v);
                SelectionsPopupWindow.this.dismiss();
            }
        }
    }


}
