/*
 * Shows one film's details from a "filmInfo" extra: text fields, a poster, and a blurred copy of
 * the poster as the top section's background. onCreate stops after a toast when the extra is
 * missing, leaving the layout unfilled and the pay button unwired. loadFilmDetails sets the title,
 * back button and labels, and takes the poster path from the second "|"-separated part of the
 * pictures string. It loads that path twice: into the poster view through ImageLoader3, and
 * through Picasso into a Target that also sets the poster and passes the bitmap to blurBitmap.
 */
package com.melsadex.join.homed.mobile.pingyao.cinema;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.melsadex.android.net.imgcache.ImageLoader3;

import com.melsadex.join.homed.gson.cinema.CinemaObject;
import com.melsadex.join.homed.mobile.pingyao.BaseActivity;
import com.melsadex.join.homed.mobile.pingyao.R;
import com.melsadex.join.homed.util.ViewStyler;
import com.melsadex.join.mobile.application.MobileApplication;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class FilmDetailActivity extends BaseActivity {
    CinemaObject.filmInfo film;
    TextView nameText;
    TextView timeText;
    TextView directorText;// 导演
    TextView typeText;
    TextView actorText;
    TextView introduceText;
    TextView releaseText;
    ImageView posterView;
    LinearLayout topLayout;

    /**
     * Shrink factor applied before blurring. A 300×420 poster becomes 27×38 (Math.round of 37.8),
     * so the blur works on far fewer pixels and each pixel of radius covers more of the image.
     */
    private final float blurScale = 0.09f;

    private void loadFilmDetails() {

        //设置标题
        ViewStyler.applyIconFont((TextView) findViewById(R.id.title_back));
        TextView titleView = (TextView) findViewById(R.id.title_text);
        titleView.setText("影片详情");
        titleView.setVisibility(View.VISIBLE);

        //返回键点击监听
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        nameText = (TextView) findViewById(R.id.film_name);
        timeText = (TextView) findViewById(R.id.film_time);
        actorText = (TextView) findViewById(R.id.film_actor);
        directorText = (TextView) findViewById(R.id.film_daoyan);
        typeText = (TextView) findViewById(R.id.film_type);
        releaseText = (TextView) findViewById(R.id.film_post);
        introduceText = (TextView) findViewById(R.id.film_introduce);
        posterView = (ImageView) findViewById(R.id.film_poster);
        nameText.setText(film.getFilmName());
        timeText.setText("片长：" + film.getDuration() + "分钟");
        typeText.setText("类型：" + film.getFilmType());
        releaseText.setText("上映：" + film.getReleaseDate());
        actorText.setText("演员：" + film.getActors());
        directorText.setText("导演：" + film.getDirector());
        introduceText.setText(film.getIntroduction());
        // split takes a regex, so the pipe is escaped; "a.jpg|b.jpg" gives b.jpg as the poster
        // path. With fewer than two parts the method returns here, leaving poster and background
        // unset.
        String imageURLs[] = film.getPictures().split("\\|");
        if (imageURLs == null || imageURLs.length < 2) {
            return;
        }
        String posterURL = MobileApplication.pyticketUrl + imageURLs[1];
        ImageLoader3.getInstance(this).loadImage(posterURL, posterView);
        topLayout = (LinearLayout) findViewById(R.id.layout_top);
        // The Target receives the loaded bitmap. Its onBitmapFailed and onPrepareLoad do nothing,
        // so a failed load leaves only whatever ImageLoader3 showed.
        Picasso.with(this).load(posterURL).into(new Target() {
            @Override
            public void onBitmapFailed(Drawable errorDrawable) {
            }

            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                posterView.setImageBitmap(bitmap);
                // The blurred copy is blurScale times the poster's size; as a background drawable
                // it is stretched to fill the layout.
                Bitmap bkg = blurBitmap(bitmap);
                Drawable drawable = new BitmapDrawable(bkg);
                topLayout.setBackground(drawable);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {

            }
        });

    }

    /**
     * Blurs the bitmap based on the scale specified in this class
     *
     * @param bitmapToScale
     * @return a new bitmap, that has been blurred.
     */
    public Bitmap blurBitmap(Bitmap bitmapToScale) {
        // Scale the bitmap down before blurring
        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmapToScale,
                Math.round(bitmapToScale.getWidth() * blurScale),
                Math.round(bitmapToScale.getHeight() * blurScale), false);

        // A second bitmap of the same scaled size backs the output allocation, so the result is
        // written apart from the input.
        Bitmap blurredBitmap = newBitmap.createBitmap(newBitmap);

        // Instantiate a new Renderscript
        RenderScript rs = RenderScript.create(this);

        // Allocate memory for Renderscript to work with
        Allocation input = Allocation.createFromBitmap(rs, newBitmap);
        Allocation output = Allocation.createFromBitmap(rs, blurredBitmap);


        // Load up an instance of the specific script that we want to use.
        ScriptIntrinsicBlur scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
        scriptIntrinsicBlur.setInput(input);

        // Set the blur radius
        scriptIntrinsicBlur.setRadius(25F);

        // Start the ScriptIntrinisicBlur
        scriptIntrinsicBlur.forEach(output);

        // Copy the output to the blurred bitmap
        output.copyTo(blurredBitmap);

        return blurredBitmap;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_film_detail);
        // A missing extra shows a toast and stops here, before loadFilmDetails and the pay button
        // wiring run.
        film = (CinemaObject.filmInfo) getIntent().getSerializableExtra("filmInfo");
        if (film == null) {
            Toast.makeText(this, "数据异常", 2000).show();
            return;
        }
        loadFilmDetails();
        // On this screen the pay button only goes back.
        findViewById(R.id.btn_pay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });
    }

}
