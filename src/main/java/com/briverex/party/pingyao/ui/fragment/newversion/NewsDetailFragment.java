/*
 * Shows one news article. initViews reads the news_id argument and creates a NewsPresenter, and
 * loadData asks the presenter for that article with the stored access token. onLoadResult then
 * fills the title, description, poster image and body text from the returned NewsInfoObj.
 */
package com.briverex.party.pingyao.ui.fragment.newversion;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.briverex.party.pingyao.R;
import com.briverex.party.pingyao.config.AppConfig;
import com.briverex.party.pingyao.bean.homed.NewsInfoObj;
import com.briverex.party.pingyao.presenter.NewsPresenter;
import com.briverex.party.pingyao.util.ImageLoader2;
import com.briverex.party.pingyao.ui.base.LazyLoadFragment;

public class NewsDetailFragment extends LazyLoadFragment {

    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.desc)
    TextView desc;
    @BindView(R.id.poster)
    ImageView poster;
    @BindView(R.id.poster_author)
    TextView posterAuthor;
    @BindView(R.id.content)
    TextView content;
    private NewsPresenter presenter;

    /**
     * Empty until initViews reads the argument; loadData sends whatever it holds.
     */
    private String newsId = "";

    @Override
    public Integer getLayoutId() {
        return R.layout.fragment_news_detail;
    }

    /**
     * Load states are ignored; this screen has no progress or error view of its own.
     */
    @Override
    public void setLoadState(int flag) {
    }

    @Override
    public void initViews(View view) {
        // A missing news_id key gives null, which loadData then sends as the id.
        newsId = getArguments().getString("news_id");
        presenter = new NewsPresenter(this);
    }

    @Override
    public void loadData() {
        presenter.getNewsInfo(AppConfig.accessToken, newsId);
    }

    @Override
    public void onLoadResult(Object result) {
        super.onLoadResult(result);
        // A null result leaves the views as they are.
        if (result == null) {
            return;
        }
        // Results of any other type are ignored.
        if (result instanceof NewsInfoObj) {
            NewsInfoObj.NewsInfo data = ((NewsInfoObj) result).info;
            // Both texts go through format string resources; the description takes the release
            // time first, then the source.
            title.setText(String.format(getString(R.string.news_detail_title), data.title));
            desc.setText(String.format(getString(R.string.news_detail_desc), data.release_time, data.source));
            // The poster is loaded only when the article has images, and it asks for the 500x280
            // size.
            if (data.news_img_list != null && data.news_img_list.size() > 0) {
                ImageLoader2.loadImage(poster, activity, data.getNewsImgBySize("500x280"));
            }
            content.setText(data.content.toString());
        }

    }

}
