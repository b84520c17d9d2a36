/*
 * Shows one news article with its comments. onResume reads the "newsid" extra, shows loading,
 * requests the article and then drops the intent, so the request runs once per intent rather than
 * on every resume. Each presenter result arrives in onLoadResult and is routed by type. An article
 * fills the header and body and then triggers the status query and the comment list. A List fills
 * the comments, and a CommentListObject fills replies at the position saved by onPositionClick.
 * The body becomes long pictures, interleaved paragraphs and posters, or a single text view,
 * depending on the content.
 */
package com.briverex.party.pingyao.ui.activity.newversion;

import android.content.Intent;
import android.graphics.PointF;
import android.net.Uri;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.ImageViewState;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;
import com.melsadex.join.homed.entity.CommentListObject;
import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.adapter.NewsCommentAdapter;
import com.briverex.party.pingyao.bean.homed.NewsInfoObj;
import com.briverex.party.pingyao.callback.PositionClickListener;
import com.briverex.party.pingyao.config.AppConfig;
import com.briverex.party.pingyao.presenter.NewsPresenter;
import com.briverex.party.pingyao.callback2.LoadCallback;
import com.briverex.party.pingyao.ui.activity.ImageBrowerActivity;
import com.briverex.party.pingyao.ui.activity.LongPicBrowerActivity;
import com.briverex.party.pingyao.ui.base.BaseSwipeBackActivity;
import com.briverex.party.pingyao.ui.state.StateListener;
import com.briverex.party.pingyao.ui.state.StateManager;
import com.briverex.party.pingyao.util.CommonUtil;
import com.briverex.party.pingyao.util.DensityUtils;
import com.briverex.party.pingyao.util.ImageLoader2;
import com.briverex.party.pingyao.widget.imageview.RatioImageView;
import com.briverex.party.pingyao.widget.popupwindow.CommentPopupWindow;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 新闻详情
 */
public class NewsDetailActivity2 extends BaseSwipeBackActivity
        implements PositionClickListener, LoadCallback {
    @BindView(R.id.content_container)
    LinearLayout container;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.desc)
    TextView desc;
    @BindView(R.id.tv_comment_tip)
    TextView commentTip;
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.title_back)
    ImageView iv_back;
    @BindView(R.id.layout_content)
    View layoutContent;


    /**
     * Stays empty until onResume reads the "newsid" extra; every article, comment, reply and exit
     * request uses it.
     */
    private String newsId = "";
    private NewsCommentAdapter commentAdapter;
    /**
     * Holds the adapter position of the comment whose replies were last requested; the next
     * CommentListObject result is applied there.
     */
    private int replyPosition;
    private NewsPresenter presenter;
    private List<String> newsPosterList = new ArrayList<>();
    /**
     * True until an article loads. While it is true, a null result shows the error overlay; after
     * that, null results are ignored.
     */
    private boolean firstLoad = true;
    private StateManager stateManager;

    private void showLongPics(NewsInfoObj.NewsInfo info) {
        final List<String> longPic= info.getLongPic();
        // Sized to the list so that toArray fills this array.
        final String[] urls=new String[longPic.size()];
        final SubsamplingScaleImageView longPicView=new SubsamplingScaleImageView(this);
        // Only the first URL is downloaded to a file and shown, at scale 1.5 with centre point
        // (0,0). The caption with the picture count is added only when there is at least one
        // picture; the image view is added either way.
        if(longPic.size()>0){
            Glide.with(this).load(longPic.get(0)).downloadOnly(new SimpleTarget<File>() {
                @Override
                public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                    onFileDownloaded(resource,glideAnimation);
                }

                public void onFileDownloaded(File resource, GlideAnimation<? super File> glideAnimation) {
                    longPicView.setImage(ImageSource.uri(Uri.fromFile(resource)), new ImageViewState(1.5f,new PointF(0,0),0));
                }
            });
            TextView tip=new TextView(NewsDetailActivity2.this);
            tip.setLineSpacing(16, 1.5f);
            tip.setTextIsSelectable(true);
            tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tip.setTextColor(getResources().getColor(R.color.black));
            tip.setText(String.format(getResources().getString(R.string.total_picture),longPic.size()));
            container.addView(tip);
        }
        // A click opens the long-picture browser with every URL, not just the first one displayed
        // here.
        longPicView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(NewsDetailActivity2.this, LongPicBrowerActivity.class);
                intent.putExtra("images_urls", longPic.toArray(urls));
                startActivity(intent);
            }
        });
        container.addView(longPicView);
        // The cast holds because the view was just added to the LinearLayout container. The
        // margins are 7 dp above and below.
        LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) longPicView.getLayoutParams();
        layoutParams.topMargin= DensityUtils.dpToPx(this,7);
        layoutParams.bottomMargin=DensityUtils.dpToPx(this,7);
    }

    private void showNewsInfo(NewsInfoObj newsInfoObj) {
        final NewsInfoObj.NewsInfo info = newsInfoObj.info;
        title.setText(String.format(getString(R.string.news_detail_title), info.title));
        CommonUtil.ellipsizeOnLayout(title);
        desc.setText(String.format(getString(R.string.news_detail_desc), info.release_time, info.source));
        // Empty content means the article is shown as long pictures only, and the poster list is
        // not read.
        if(TextUtils.isEmpty(info.content)){
            showLongPics(info);
            return;
        }
        // Paragraphs are separated by "&". Example: "A&B&C" gives 3 parts and takes the paragraph
        // path. "A" or "A&" gives 1 part, because split drops trailing empty strings, and is shown
        // as plain content with the text unchanged.
        String[] paragraphs = info.content.split("&");
        if (info.news_img_list != null && info.news_img_list.size() > 0) {
            // The poster list is replaced only when news_img_list is non-empty; otherwise it keeps
            // its current value, an empty list at first.
            newsPosterList = info.getNewsPosterListBySize("500x280");
        }
        if (paragraphs.length > 1) {
            showParagraphs(paragraphs);
        } else {
            showPlainContent(info);
        }
    }

    private void showParagraphs(String[] paragraphs) {
        final String[] imageUrls = new String[newsPosterList.size()];
        // Paragraph i is followed by poster i. Example: 3 paragraphs and 2 posters give P0, img0,
        // P1, img1, P2. With 2 paragraphs and 3 posters, the third poster is never shown.
        for (int i = 0; i < paragraphs.length; i++) {
            final TextView tip = new TextView(NewsDetailActivity2.this);
            tip.setLineSpacing(16, 1.5f);
            tip.setTextIsSelectable(true);
            tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tip.setTextColor(getResources().getColor(R.color.black));
            tip.setText(paragraphs[i]);
            // A blank paragraph gets no text view but still gets its poster below, so poster order
            // stays tied to the paragraph index.
            if (!TextUtils.isEmpty(paragraphs[i].trim())) {
                container.addView(tip);
            }
            if (i >= newsPosterList.size()) {
                continue;
            }
            final RatioImageView ratioImage = new RatioImageView(NewsDetailActivity2.this);
            ratioImage.setRatio(0.56f);
            ratioImage.setScaleType(ImageView.ScaleType.FIT_XY);
            final int[] location = new int[2];
            ratioImage.getLocationOnScreen(location);
            ratioImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(NewsDetailActivity2.this, ImageBrowerActivity.class);
                    // The browser index comes from the view's tag, which is set to the paragraph
                    // index i once the view has been added.
                    intent.putExtra("index", Integer.parseInt(ratioImage.getTag().toString()));
                    intent.putExtra("images_urls", newsPosterList.toArray(imageUrls));
                    intent.putExtra("left", location[0]).putExtra("top", location[1])
                            .putExtra("width", ratioImage.getWidth())
                            .putExtra("height", ratioImage.getHeight());
                    startActivity(intent);
                    overridePendingTransition(0, 0);
                }
            });
            ImageLoader2.loadImage(ratioImage, this, newsPosterList.get(i));
            container.addView(ratioImage);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams)
                    ratioImage.getLayoutParams();
            layoutParams.topMargin = DensityUtils.dpToPx(NewsDetailActivity2.this, 7);
            layoutParams.bottomMargin = DensityUtils.dpToPx(NewsDetailActivity2.this, 7);
            ratioImage.setTag(i);
        }
    }

    /**
     * A body without "&" goes into one selectable text view, which is ellipsized once laid out.
     */
    private void showPlainContent(NewsInfoObj.NewsInfo info) {
        TextView tip = new TextView(NewsDetailActivity2.this);
        tip.setLineSpacing(16, 1.5f);
        tip.setTextIsSelectable(true);
        tip.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        tip.setTextColor(getResources().getColor(R.color.black));
        tip.setText(info.content);
        container.addView(tip);
        CommonUtil.ellipsizeOnLayout(tip);
    }

    @Override
    public Integer getLayoutId() {
        return R.layout.activity_news_detail2;
    }

    @Override
    public void onPositionClick(View v, int position) {
        if (v.getId() == R.id.expand_reply) {
            // The tag is split on "-", and its first part is the comment id. For example, "123-4"
            // gives "123". The position is saved first so the reply result can find its row.
            String[] tagParts = v.getTag().toString().split("-");
            String commentId = tagParts[0];
            replyPosition = position;
            presenter.getChildComments(newsId, commentId);
        }
    }

    /**
     * @param emptyView 空数据界面的实际显示的View
     *                  此处为列表空数据界面的刷新按钮增加点击事件
     */
    public void addEmptyEvent(View emptyView) {
        final View vRefresh = emptyView.findViewById(R.id.btn_refresh);
        if (vRefresh == null) {
            return;
        }
        vRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Loading is shown here because this activity's onLoadStart does nothing.
                stateManager.showLoading();
                presenter.getNewsInfo(AppConfig.accessToken, newsId);
            }
        });
    }

    /**
     * @param retryView 加载错误重试界面的View
     *                  此处为加载错误重试界面的重试按钮增加点击事件
     */
    public void addRetryEvent(View retryView) {
        final View vRetry = retryView.findViewById(R.id.id_btn_retry);
        if (vRetry == null) {
            return;
        }
        vRetry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stateManager.showLoading();
                presenter.getNewsInfo(AppConfig.accessToken, newsId);
            }
        });
    }

    @Override
    public void initView() {
        iv_back.setVisibility(View.VISIBLE);
        presenter=new NewsPresenter(this);
        commentAdapter = new NewsCommentAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        layoutManager.setSmoothScrollbarEnabled(true);
        // Auto-measure, together with nested scrolling turned off, lets the comment list size
        // itself to its items instead of scrolling on its own.
        layoutManager.setAutoMeasureEnabled(true);
        recyclerView.setHasFixedSize(false);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(commentAdapter);
        commentTip.setText(getResources().getString(R.string.comment_hint));
        // The adapter reports reply-expand clicks back through onPositionClick.
        commentAdapter.setReplyListener(this);
        stateManager = StateManager.create(layoutContent, new StateListener() {
            @Override
            public void onRetryViewCreated(View retry) {
                addRetryEvent(retry);
            }

            @Override
            public void onEmptyViewCreated(View empty) {
                addEmptyEvent(empty);
            }
        });
    }

    @OnClick({R.id.comment_layout,R.id.title_back})
    public void onClick(View v) {
        if (v.getId() == R.id.comment_layout) {
            // The popup gets only the news id, with both other arguments null, and is shown at the
            // bottom centre.
            CommentPopupWindow commentPopupWindow = new CommentPopupWindow(this, newsId, null, null);
            commentPopupWindow.showAtLocation(v, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else if (v.getId() == R.id.title_back) {
            onBackPressed();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Reports leaving the article, using newsId, which is still "" if no intent was ever read.
        presenter.exitProgram(newsId);
    }

    @Override
    public void onLoadFinish() {
    }

    @Override
    public void onLoadResult(Object result) {
        if (result == null) {
            if (firstLoad) {
                stateManager.showError();
            }
            return;
        }
        // The status query and the comment list are requested only after the article itself has
        // arrived, and firstLoad is cleared first so later failures stay silent.
        if (result instanceof NewsInfoObj) {
            firstLoad = false;
            showNewsInfo((NewsInfoObj) result);
            presenter.queryNewsStatus(newsId);
            presenter.getCommentList(newsId);
            stateManager.showContent();
        } else if (result instanceof List) {
            List comments = CommonUtil.cast(result);
            commentAdapter.setComments(comments, newsId);
        } else if (result instanceof CommentListObject) {
            CommentListObject childComments = CommonUtil.cast(result);
            commentAdapter.updateReplies(replyPosition, childComments.getComment_list());
        }
    }

    /**
     * Left empty; onResume and the retry and refresh handlers show loading themselves.
     */
    @Override
    public void onLoadStart() {
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Setting the intent to null makes getIntent return null on later resumes, so the article
        // is requested once per launch intent.
        if (getIntent() != null) {
            stateManager.showLoading();
            newsId = getIntent().getStringExtra("newsid");
            presenter.getNewsInfo(AppConfig.accessToken, newsId);
            setIntent(null);
        }
    }
}
