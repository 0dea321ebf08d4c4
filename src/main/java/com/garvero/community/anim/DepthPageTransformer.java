package com.garvero.community.anim;

import android.support.v4.view.ViewPager;
import android.view.View;

/**
 * A page moving to the left slides away normally. A page coming in from the right stays in place
 * while it fades in and grows from 0.75 to full size.
 */
public class DepthPageTransformer implements ViewPager.PageTransformer {  
    private static final float MIN_SCALE = 0.75f;  
  
    public void transformPage(View view, float position) {  
        int pageWidth = view.getWidth();  
        if (position < -1) { // [-Infinity,-1)  
            // This page is way off-screen to the left.  
            view.setAlpha(0);  
        } else if (position <= 0) { // [-1,0]  
            // Use the default slide transition when moving to the left page  
            view.setAlpha(1);  
            // Transform values stay on a view that is reused, so they are reset back to identity
            // here.
            view.setTranslationX(0);  
            view.setScaleX(1);  
            view.setScaleY(1);  
        } else if (position <= 1) { // (0,1]  
            // Fade the page out.  
            view.setAlpha(1 - position);  
            // Counteract the default slide transition  
            view.setTranslationX(pageWidth * -position);  
            // Scale the page down (between MIN_SCALE and 1)  
            float scaleFactor = MIN_SCALE  
                    + (1 - MIN_SCALE) * (1 - Math.abs(position));  
            // For example, at position 0.5 the alpha is 0.5, the shift is minus half the width,
            // and the scale is 0.75 + 0.25 × 0.5 = 0.875.
            view.setScaleX(scaleFactor);  
            view.setScaleY(scaleFactor);  
        } else { // (1,+Infinity]  
            // This page is way off-screen to the right.  
            view.setAlpha(0);  
        }  
    }  
}
