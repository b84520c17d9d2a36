/*
 * Shows one work item passed in the launching intent's extras under "work": its title, start and
 * end dates, detail text, a cover picture and a picture count. The item is read in onResume, and
 * then the intent is cleared, so later resumes keep the item already shown instead of reading it
 * again. Clicking the picture opens the image browser with every picture URL of the item, and the
 * back arrow closes the screen.
 */
package com.briverex.party.pingyao.ui.activity.newversion;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.briverex.party.pingyao.bean.FirstSecretaryDetail;
import com.briverex.party.pingyao.util.CommonUtil;
import com.briverex.party.pingyao.util.ImageLoader2;
import com.briverex.party.pingyao.ui.activity.ImageBrowerActivity;
import com.briverex.party.pingyao.ui.base.BaseActivity;
import com.briverex.party.pingyao.widget.imageview.RatioImageView;

public class SecretaryWorkDetailActivity extends BaseActivity {

    @BindView(R.id.desc)
    TextView desc;
    @BindView(R.id.news_icon)
    TextView newsIcon;
    @BindView(R.id.news_count)
    TextView newsCount;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.news_img)
    RatioImageView newsImg;
    @BindView(R.id.title_back)
    ImageView titleBack;
    /**
     * Set only in onResume. The picture click reads this item's URL array, so that click relies on
     * an item having been delivered.
     */
    private FirstSecretaryDetail.Work work;

    @OnClick({R.id.news_img, R.id.title_back})
    public void onClick(View view) {
        int id = view.getId();
        if (id == com.briverex.party.pingyao.R.id.news_img) {
            Intent intent = new Intent(SecretaryWorkDetailActivity.this, ImageBrowerActivity.class);
            intent.putExtra("images_urls", work.getWorkUrlArray());
            startActivity(intent);
        } else if (id == com.briverex.party.pingyao.R.id.title_back) {
            finish();
        }
    }

    @Override
    public Integer getLayoutId() {
        return com.briverex.party.pingyao.R.layout.activity_secretary_work_detail;
    }

    @Override
    public void initViews() {
        // Makes the back arrow visible so that its title_back click can close the screen.
        titleBack.setVisibility(View.VISIBLE);
        ViewStyler.applyStyle(newsIcon);
    }

    private void showWork() {
        title.setText(work.title);
        desc.setText("开始时间: " + work.startDate + " 结束时间: " + work.endDate);
        content.setText(work.detail);
        CommonUtil.ellipsizeOnLayout(content);
        // The cover is loaded only for a non-empty picture value; otherwise newsImg keeps what the
        // layout gives it.
        if (!TextUtils.isEmpty(work.getWorkPic())) {
            ImageLoader2.loadImage(newsImg, this, work.getWorkPic());
        }
        // With no URL array the count line stays unchanged; for example, three URLs give 共3张图片.
        if (work.getWorkUrlArray() != null)
            newsCount.setText("共" + work.getWorkUrlArray().length + "张图片");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (getIntent() != null) {
            Bundle bundle = getIntent().getExtras();
            if (bundle != null) {
                work = (FirstSecretaryDetail.Work) bundle.getSerializable("work");
                if (work != null) {
                    showWork();
                }
            }
            // Clearing the intent makes getIntent() return null on the next resume, so the item is
            // parsed and shown only once. An intent with no bundle or no item is also cleared.
            setIntent(null);
        }
    }
}
