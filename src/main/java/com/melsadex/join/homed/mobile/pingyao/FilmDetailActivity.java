/*
 * Shows one film's details, taken from the Serializable "filmInfo" intent extra. When the extra is
 * missing it only shows a toast and leaves the layout unfilled. Otherwise initView fills the text
 * fields and, when a second picture exists, loads it into the poster. Picasso's callback then also
 * sets a blurred copy of that picture as the header background, produced by blurBitmap with
 * RenderScript.
 */
package com.melsadex.join.homed.mobile.pingyao;

import android.app.Activity;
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

import cn.melsadex.android.net.imgcache.SharedImageFetcher;

import com.melsadex.join.homed.gson.cinema.CinemaObject;
import com.melsadex.join.homed.mobile.pingyao.font.Icon;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

public class FilmDetailActivity extends Activity {

	TextView film_name,film_time,film_score,film_type,film_post,film_introduce;
	ImageView film_poster;
	CinemaObject.filmInfo film;
	LinearLayout layout_top;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_film_detail);
		film=(CinemaObject.filmInfo) getIntent().getSerializableExtra("filmInfo");
		// Every later step dereferences film, so initView runs only when the extra was present.
		if(film==null){
			Toast.makeText(this, "数据异常", 2000).show();
		}else{
			initView();
		}
	}

	private void initView() {
		findViewById(R.id.title).setBackgroundColor(getResources().getColor(R.color.blue));
		Icon.applyTypeface((TextView)findViewById(R.id.back));
		((TextView)findViewById(R.id.name)).setText("影片详情");
		findViewById(R.id.cart).setVisibility(View.GONE);
		findViewById(R.id.history).setVisibility(View.GONE);
		film_name=(TextView) findViewById(R.id.film_name);
		film_time=(TextView) findViewById(R.id.film_time);
		film_score=(TextView) findViewById(R.id.film_score);
		film_type=(TextView) findViewById(R.id.film_type);
		film_post=(TextView) findViewById(R.id.film_post);
		film_introduce=(TextView) findViewById(R.id.film_introduce);
		film_poster=(ImageView) findViewById(R.id.film_poster);
		film_name.setText(film.getFilmName());
		film_time.setText("片长："+film.getDuration()+"分钟");
		film_type.setText("类型："+film.getFilmType());
		film_post.setText("上映："+film.getReleaseDate());
		film_introduce.setText(film.getIntroduction());
		// The pictures field is a "|"-separated list; split takes a regex, so the pipe is escaped.
		// For "a.jpg|b.jpg" the URL becomes URL_CINEMA + "b.jpg". split never returns null, and at
		// least two parts are needed.
		String[] pictures=film.getPictures().split("\\|");
		if(pictures!=null && pictures.length>1){
			final String url=Config.URL_CINEMA+pictures[1];
			// The poster is requested twice: through the shared fetcher and through Picasso, whose
			// onBitmapLoaded sets the same image view again.
			SharedImageFetcher.getSharedFetcher(this).loadImage(url, film_poster);
			layout_top=(LinearLayout) findViewById(R.id.layout_top);
			Picasso.with(this).load(url).into(new Target() {
				
				@Override
				public void onPrepareLoad(Drawable placeHolderDrawable) {
					
				}
				
				@Override
				public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
					// The unblurred bitmap goes to the poster, and a blurred copy is wrapped as
					// the header background drawable.
					film_poster.setImageBitmap(bitmap);
					Bitmap blurred=blurBitmap(bitmap);
					Drawable drawable=new BitmapDrawable(blurred);
					layout_top.setBackground(drawable);
				}
				
				@Override
				public void onBitmapFailed(Drawable errorDrawable) {
					
				}
			});;
		}
	}

	
	/**
	 * Blurs with ScriptIntrinsicBlur at radius 25, the largest radius it accepts. The result is a
	 * new bitmap of the same size, and the input is left unchanged.
	 */
	public Bitmap blurBitmap(Bitmap bitmap){
		
        //Let's create an empty bitmap with the same size of the bitmap we want to blur
        Bitmap outBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        
        //Instantiate a new Renderscript
        RenderScript rs = RenderScript.create(getApplicationContext());
         
        //Create an Intrinsic Blur Script using the Renderscript
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
         
        //Create the Allocations (in/out) with the Renderscript and the in/out bitmaps
        Allocation allIn = Allocation.createFromBitmap(rs, bitmap);
        // Element.U8_4 expects four 8-bit channels, which matches the ARGB_8888 output bitmap.
        Allocation allOut = Allocation.createFromBitmap(rs, outBitmap);
         
        //Set the radius of the blur
        blurScript.setRadius(25f);
         
        //Perform the Renderscript
        blurScript.setInput(allIn);
        // Runs the blur over the whole output allocation; the pixels reach outBitmap only after
        // copyTo.
        blurScript.forEach(allOut);
 
        //Copy the final bitmap created by the out Allocation to the outBitmap
        allOut.copyTo(outBitmap);
         
        //After finishing everything, we destroy the Renderscript.
        rs.destroy();
         
        // A RenderScript context is created and destroyed on each call, so no RenderScript state
        // survives between calls.
        return outBitmap;

	}

}
