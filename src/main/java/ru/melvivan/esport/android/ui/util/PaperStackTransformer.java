package ru.melvivan.esport.android.ui.util;

import android.os.Build;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class PaperStackTransformer implements ViewPager.PageTransformer{

    private static final float MIN_SCALE = 0.90f;

    public PaperStackTransformer() {}

    @Override
    public void transformPage(View view, float position) {

        if (position < -1) { // [-Infinity,-1)
            // This page is way off-screen to the left.
            view.setTranslationX(-position * 1150);

            // Below -1 this drops under MIN_SCALE, e.g. position -2 gives 0.90 + 0.10 * -1 = 0.80.
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // The view's tag must hold an Integer; any other tag throws ClassCastException and
                // a missing tag throws NullPointerException.
                view.setTranslationZ((Integer) view.getTag() * 1f);
            }

        } else if (position <= 0) { // [-1,0]
            // Keep the page in the stack and shrink it as it moves to the left
            view.setAlpha(1 - position);

            // Position is negative here, so the page shifts right against the pager's slide and
            // stays in the stack.
            view.setTranslationX(-position * 1150);

            // E.g. position -0.5 gives 0.90 + 0.10 * 0.5 = 0.95.
            float scaleFactor = MIN_SCALE + (1 - MIN_SCALE) * (1 - Math.abs(position));
            view.setScaleX(scaleFactor);
            view.setScaleY(scaleFactor);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.setTranslationZ((Integer) view.getTag() * 1f);
            }

        } else if (position <= 1) { // (0,1]
            // Visible page is shown at full size.
            view.setAlpha(1);

            view.setTranslationX(1);
            view.setScaleX(1);
            view.setScaleY(1);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                view.setTranslationZ((Integer) view.getTag() * 1f);
            }

        } else { // (1,+Infinity]
            // This page is way off-screen to the right.
            view.setAlpha(1);
        }
    }

}
