/*
 * Shows one interaction post: its author, view count, text, images, likes and comment thread, and
 * lets the user like it or reply. The interaction id comes from the fragment arguments; loadData
 * asks the presenter for the detail, and onLoadResult routes the answer to bindDetail. bindDetail
 * fills the views, builds the image grid and comment rows, works out whether the current user
 * already liked the post, then marks it read. Tapping a comment row stores that comment's id in
 * replyId, which is sent with the next reply. replyPending ties a later BaseBean result to that
 * reply, so only reply outcomes raise a toast.
 */
package com.briverex.party.pingyao.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayout;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.homed.util2.TimeFormatter;
import com.briverex.party.pingyao.config.AppConfig;
import com.briverex.party.pingyao.bean.BaseBean;
import com.briverex.party.pingyao.bean.InteractionDetail;
import com.briverex.party.pingyao.callback.ResultCallback;
import com.briverex.party.pingyao.presenter.InteractionPresenter;
import com.briverex.party.pingyao.util.CommonUtil;
import com.briverex.party.pingyao.util.DensityUtils;
import com.briverex.party.pingyao.util.ImageLoader2;
import com.briverex.party.pingyao.util.ToastUtil;
import com.briverex.party.pingyao.ui.activity.ImageBrowerActivity;
import com.briverex.party.pingyao.ui.base.LazyLoadFragment;
import com.briverex.party.pingyao.widget.SquareImageView;
import com.briverex.party.pingyao.widget.popupwindow.InteractionReplyPopupWindow;

public class InteractionDetailFragment extends LazyLoadFragment {

    @BindView(R.id.icon_praise)
    TextView iconPraise;
    @BindView(R.id.tv_praise)
    TextView tvPraise;
    @BindView(R.id.icon_praise_list)
    TextView iconPraiseList;
    @BindView(R.id.icon_comment)
    TextView iconComment;
    @BindView(R.id.comment_tip)
    TextView commentTip;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.detail)
    TextView detail;
    @BindView(R.id.gridlayout_image)
    GridLayout gridlayoutImage;
    @BindView(R.id.elapsed_time)
    TextView elapsedTime;
    @BindView(R.id.tv_location)
    TextView tvLocation;
    @BindView(R.id.reply_container)
    LinearLayout replyContainer;
    /**
     * Read from the "interaction_id" argument in initViews; used by every presenter call.
     */
    private int interactionId;
    private String[] imageUrls;
    private LayoutInflater inflater;
    /**
     * Set only from the liker list in bindDetail; while true, further like taps are ignored.
     */
    private boolean hasPraised = false;
    /**
     * Set just before a reply is submitted; a BaseBean result clears it and shows the reply
     * outcome, and BaseBean results arriving while it is false are ignored.
     */
    private boolean replyPending = false;
    /**
     * Null until a comment row is tapped, and kept after a reply is sent, so a later reply goes to
     * the same comment.
     */
    private Integer replyId;
    private InteractionPresenter presenter;
    
    /**
     * A no-argument constructor is needed so the framework can recreate the fragment; the id then
     * comes from the saved arguments.
     */
    public InteractionDetailFragment(){}

    /**
     * The id goes into the arguments bundle rather than a field, so it survives recreation.
     */
    public InteractionDetailFragment(int interactionId) {
        Bundle bundle = new Bundle();
        bundle.putInt("interaction_id", interactionId);
        setArguments(bundle);
    }
    @Override
    public Integer getLayoutId() {
        return R.layout.fragment_interaction_detail;
    }

    @Override
    public void setLoadState(int loadState) {
    }
    /**
     * Places images row by row: with 3 columns, image 4 goes to row 4/3 = 1 and column 4%3 = 1.
     */
    public void showImageGrid(GridLayout grid, final String[] urls) {
        // Old cells are removed so a rebind does not stack a second set of images.
        grid.removeAllViews();
        int count = urls.length;
        final int columnCount = grid.getColumnCount();
        final int margin = DensityUtils.dpToPx(activity, 3.5f);
        for (int i = 0; i < count; i++) {
            // The column spec has weight 1 and the width below is 0, so columns share the grid
            // width equally.
            GridLayout.Spec rowSpec = GridLayout.spec(
                    i / columnCount);
            GridLayout.Spec columnSpec = GridLayout.spec(
                    i % columnCount, 1f);
            
            final ImageView imageView = new SquareImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            ImageLoader2.loadImage(imageView,activity,urls[i]);
            
            // The right and bottom margins set the gap between cells.
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                    new ViewGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT));
            params.rowSpec = rowSpec;
            params.columnSpec = columnSpec;
            params.setMargins(0, 0, margin,margin);            

            grid.addView(imageView, params);

            // The tag carries the image's index, so the browser opens at the tapped image.
            imageView.setTag(i);
            imageView.setOnClickListener(
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(activity, ImageBrowerActivity.class);
                            intent.putExtra("index", Integer.parseInt(imageView.getTag().toString()));
                            intent.putExtra("images_urls", urls);
                            activity.startActivity(intent);
                        }
                    });
        }
    }

	@Override
	public void initViews(View view) {
		commentTip.setText(getResources().getString(R.string.comment_hint));
        // 设置图标
        ViewStyler.styleIcon(iconComment);
        ViewStyler.styleIcon(iconPraiseList);
        ViewStyler.styleIcon(iconPraise);
        inflater = LayoutInflater.from(activity);
        // Fails if the fragment was made without arguments, since getArguments() is then null.
        interactionId = getArguments().getInt("interaction_id");
        presenter = new InteractionPresenter(this);

	}

	@Override
	public void loadData() {
        // The result arrives in onLoadResult as an InteractionDetail.
        presenter.loadInteractionDetail(interactionId);

	}

    @OnClick({R.id.icon_praise, R.id.icon_comment, R.id.gridlayout_image, R.id.comment_layout})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.icon_praise:
                // A like already known from the server is not sent again.
                if (hasPraised)
                    return;
                iconPraise.setTextColor(getResources().getColor(
                        R.color.red1));
                // The icon turns red at once, before the server answers; a like result is a
                // BaseBean and is ignored while no reply is pending.
                presenter.likeInteraction(interactionId);
                break;
            case R.id.icon_comment:
                break;
            case R.id.comment_layout:
                // The popup's callback receives the typed reply text.
                InteractionReplyPopupWindow popupWindow = new InteractionReplyPopupWindow
                        (activity, new ResultCallback() {
                            @Override
                            public void onResult(String result) {
                                replyPending = true;
                                // replyId is whatever comment was tapped last, or null for a reply
                                // to the post itself.
                                presenter.submitInteractionReply(interactionId, result, replyId);
                            }
                        });
                popupWindow.showAtLocation(view, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                break;
            case R.id.bt_send:
                break;
            case R.id.gridlayout_image:
                // No index is passed, unlike a tap on a single image.
                Intent intent = new Intent(activity, ImageBrowerActivity.class);
                intent.putExtra("images_urls", imageUrls);
                activity.startActivity(intent);
                break;
        }
    }
    /**
     * Binding ends with the mark-read request, so the post is marked read only after its views are
     * filled.
     */
    private void bindDetail(InteractionDetail interaction) {
        title.setText(interaction.title);
        detail.setText(interaction.content);
        // 发布时间
        elapsedTime.setText(TimeFormatter.formatElapsedTime(CommonUtil.parseDateToSeconds
                (interaction.releaseDate)));
        // 地址
        tvLocation.setText(interaction.address);
        // 点赞
        tvPraise.setText(interaction.likeUserName);

        // 名字和浏览次数
        String userName = interaction.name;
        // read_times is a format string filled with the total reading count.
        String totalRead = String.format(getResources().getString(R.string.read_times), interaction
                .totalReading);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString userNameSpannableString = new SpannableString(userName);
        // The name is 14sp red and the read count 10sp grey, joined by two spaces. interaction.name
        // must be non-null.
        userNameSpannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(activity, 14f)),
                0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        userNameSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red1)),
                0, userName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        SpannableString spannableString = new SpannableString(totalRead);
        spannableString.setSpan(new AbsoluteSizeSpan(DensityUtils.spToPx(activity, 10f)),
                0, totalRead.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor
                        (R.color.color_8e)),
                0, totalRead.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The name and read count are joined with two plain spaces, which carry no span.
        builder.append(userNameSpannableString).append("  ").append(spannableString);
        name.setText(builder);

        // 当前用户是否已点赞
        if (!TextUtils.isEmpty(interaction.likeUserName)) {
            // likeUserName is a comma-separated list; for example "a,b" with current user "b" sets
            // hasPraised and colours the icon red.
            String praiseNames = interaction.likeUserName;
            if (AppConfig.partyInfo != null) {
                String currentUserName = AppConfig.partyInfo.name;
                // Skipped while AppConfig.partyInfo is null, so hasPraised stays false.
                String[] names = praiseNames.split(",");
                for (String name : names) {
                    if (currentUserName.equals(name)) {
                        hasPraised = true;
                        iconPraise.setTextColor(getResources().getColor(R.color.red1));
                        break;
                    }
                }
            }
        }
        // 图片列表
        if (TextUtils.isEmpty(interaction.picUrl)) {
            // With no picture URLs the grid is hidden and imageUrls keeps its previous value.
            gridlayoutImage.setVisibility(View.GONE);
        } else {
            gridlayoutImage.setVisibility(View.VISIBLE);
            // picUrl is comma-separated; each part becomes one grid cell, in order.
            imageUrls = interaction.picUrl.split(",");
            showImageGrid(gridlayoutImage, imageUrls);
        }
        // 评论
        if (interaction.remark != null && interaction.remark.size() > 0) {
            // Comment rows are appended to whatever replyContainer already holds.
            for (InteractionDetail.Comment comment : interaction.remark) {
                addReplyView(replyContainer, comment);
            }
        }
        presenter.markInteractionRead(interactionId);
    }
    /**
     * Builds one comment row. The author is shown in red and the reply text in grey; a tap sets
     * replyId to this comment and opens the keyboard.
     */
    private void addReplyView(final LinearLayout container, final InteractionDetail.Comment
            comment) {
        View view = inflater.inflate(R.layout.item_reply, container, false);
        TextView replyInfo = (TextView) view.findViewById(R.id.reply_info);
        // The ": " suffix stays on name, so in the reply case it ends up on the replied-to name.
        String name = comment.userName + ": ";
        String reply = comment.content;
        SpannableStringBuilder builder = new SpannableStringBuilder();
        SpannableString replySpannableString;
        // A userName holding "回复" is split around its first occurrence into author, marker and
        // target.
        if (name.contains("回复")) {
            int index = name.indexOf("回复");
            // The marker is two characters long; for userName "A回复B", name is "A回复B: ", index is
            // 1, end is 3, and the parts are "A", the marker and "B: ".
            int end = index + 2;
            String fromName = name.substring(0, index);
            String replyText = name.substring(index, end);
            String replyName = name.substring(end, name.length());
            SpannableString userNameSpannableString = new SpannableString(fromName);
            userNameSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red1)),
                    0, fromName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString replyNameSpannableString = new SpannableString(replyName);
            replyNameSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor
                            (R.color.red1)),
                    0, replyName.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            replySpannableString = new SpannableString(reply);
            replySpannableString.setSpan(new ForegroundColorSpan(getResources().getColor
                            (R.color.color_818181)),
                    0, reply.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            SpannableString replyTextSpannableString = new SpannableString(replyText);
            replyTextSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor
                            (R.color.color_818181)),
                    0, replyText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // That example renders as "A 回复 B:  " plus the reply, with both names red and the
            // marker grey.
            builder.append(userNameSpannableString).append(" ").append
                    (replyTextSpannableString).append(" ").append(replyNameSpannableString).append(" ");
        } else {
            SpannableString userNameSpannableString = new SpannableString(name);
            userNameSpannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red1)),
                    0, name.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            replySpannableString = new SpannableString(reply);
            replySpannableString.setSpan(new ForegroundColorSpan(getResources().getColor
                            (R.color.color_818181)),
                    0, reply.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // In this case the whole "userName: " is red.
            builder.append(userNameSpannableString);
        }
        // The grey reply text closes the row in both cases.
        builder.append(replySpannableString);
        replyInfo.setText(builder);
        container.addView(view);
        view.setOnClickListener
                (new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the id is kept; the reply itself is sent later from the
                        // comment_layout popup.
                        replyId = comment.id;
                        showKeyboard();
                    }
                });
    }
 // 显示键盘
    private void showKeyboard() {
        // Toggles the keyboard, so a tap while it is already shown can hide it.
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService
                (Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }
    @Override
    public void onLoadResult(Object result) {
        super.onLoadResult(result);
        // A null result is ignored, and no error state is shown.
        if (result == null) {
            return;
        }
        // Detail results go to bindDetail; other BaseBean results are checked as reply outcomes.
        if (result instanceof InteractionDetail) {
            InteractionDetail interactionDetail = CommonUtil.cast(result);
            bindDetail(interactionDetail);
        } else if (result instanceof BaseBean) {
            BaseBean baseBean = CommonUtil.cast(result);
            // The flag is cleared before the toast, so one submission produces one toast.
            if (replyPending) {
                replyPending = false;
                // A result of "ok" shows the success text; anything else shows the server's msg.
                if ("ok".equals(baseBean.result)) {
                    ToastUtil.showToast(activity, "评论成功");
                } else {
                    ToastUtil.showToast(activity, baseBean.msg);
                }
            }
        }
    }
}
