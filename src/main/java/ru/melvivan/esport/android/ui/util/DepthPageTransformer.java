/*
 * Stacks ViewPager pages like a deck: earlier and current pages keep their slot, while later pages
 * are pulled back over the current one, nudged right and down, and faded.
 */
package ru.melvivan.esport.android.ui.util;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class DepthPageTransformer implements ViewPager.PageTransformer {

    private float overlap = 20f;
    private int depth = 3;

    public DepthPageTransformer(float overlap, int depth) {
        this.overlap = overlap;
        this.depth = depth;
     }

    @Override
    public void transformPage(View view, float position) {
        final int width = view.getWidth();

        // Width 1000, overlap 20, depth 3 give (1000 - 120) / 1000 = 0.88; an unmeasured zero
        // width keeps scale 1.
        final float scaleFactor = width < 1 ? 1 : (width - overlap * depth * 2) / width;

        if (position < -1f) {
            view.setAlpha(0f);
        } else if (position <= 0f) {
            view.setAlpha(1f);
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            view.setTranslationX(0f);
            view.setTranslationY(0f);
        } else {
            float localPos = Math.min(position, depth - 1);
            // At position 1 this lands one overlap right of the current page.
            view.setTranslationX(-position * width + overlap * localPos);
            view.setTranslationY(overlap * Math.min(position, 2.0f));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);
            view.setAlpha(Math.max(1 - position, 0.5f));
        }
    }
}
