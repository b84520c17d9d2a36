/*
 * Applies a depth effect to pages in a horizontally paging pager: the centred page is drawn at
 * full size, and neighbours shrink to 85% and are nudged back toward the centre. Every band is
 * measured on position plus a fixed offset, so a non-zero offset shifts which page counts as
 * centred.
 */
package com.melsadex.join.homed.mobile.pingyao.cinema;

import android.annotation.SuppressLint;
import android.support.v4.view.ViewPager;
import android.view.View;

public class GallyPageTransformer implements ViewPager.PageTransformer {
	private float offset = 0F;	
    public GallyPageTransformer() {
	}
	public GallyPageTransformer(float offset) {
		this.offset = offset;
	}
    @Override
    @SuppressLint("NewApi")
	public void transformPage(View view, float position) {
        int pageWidth = view.getWidth();
        
        // Pages more than one width to the left keep the end values of the next band, so there is
        // no jump at -1.
        if(position+offset < -1){
        	view.setScaleX(0.85f);
			view.setScaleY(0.85f);
			view.setTranslationX(pageWidth / 16f);
        }else if(position+offset <= 0){
        	// Scale falls off linearly: shifted position -0.5 gives 0.85 + 0.15 × 0.5 = 0.925, and
        	// the view moves right by pageWidth/32.
        	float scaleFactor = 0.85f + (1 - 0.85f) * (1 - Math.abs(position+offset));
			view.setScaleX(scaleFactor);
			view.setScaleY(scaleFactor);
			view.setTranslationX(pageWidth / 16f * Math.abs(position+offset));
        }else if (position+offset <= 1){
			float scaleFactor = 0.85f + (1 - 0.85f) * (1 - Math.abs(position+offset));
			view.setScaleX(scaleFactor);
			view.setScaleY(scaleFactor);
			// This band mirrors the left one with negative translation, so both neighbours lean
			// toward the centred page.
			view.setTranslationX(-pageWidth / 16f * Math.abs(position+offset));
		}else {
			view.setScaleX(0.85f);
			view.setScaleY(0.85f);
			view.setTranslationX(-pageWidth / 16f);
		}
    }
}
