/*
 * Fills the "about us" screen: sets the title, shows the text of the bundled asset about.txt
 * decoded as UTF-8, and appends a fixed company, website, hotline and app-version block. Tapping
 * the title bar's back icon closes the screen.
 */
package com.dalrero.kindergarten.ui.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.dalrero.kindergarten.util.AppUtils;
import com.dalrero.kindergarten.ui.base.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;

import java.io.IOException;
import java.io.InputStream;

/**
 * 关于我们
 */
public class AboutActivity extends BaseActivity {

    @BindView(R.id.title_back)
    ImageView titleBack;
    @BindView(R.id.title_text)
    TextView titleText;
    @BindView(R.id.title_right)
    TextView titleRight;
    @BindView(R.id.content)
    TextView content;
    @BindView(R.id.address)
    TextView address;

    @Override
    public void initViews() {
        titleBack.setVisibility(View.VISIBLE);
        titleText.setText("关于我们");
        try {
            InputStream inputStream = getAssets().open("about.txt");
            // The buffer is sized from available(), and a single read call fills it before the
            // stream is closed.
            byte[] buffer = new byte[inputStream.available()];
            inputStream.read(buffer);
            inputStream.close();
            String text = new String(buffer, "utf-8");
            content.setText(text);
        } catch (IOException e) {
            e.printStackTrace();
        }

        // The hotline 12345 is an int literal, so string concatenation turns it into text.
        address.setText("    "+"示例企业"+"\n    公司网址: http://www.company.example/" + "\n    客服热线："+12345
                +"\n    版本号: " +AppUtils.getVersionName(this));
    }

    @Override
    public Integer getLayoutId() {
        // The layout comes from the app's own R class, while the view ids in the annotations come
        // from another package's R.
        return com.dalrero.kindergarten.R.layout.kindergarten_activity_about;
    }

    @OnClick(R.id.title_back)
    public void onClick(View view) {
        finish();
    }
}
