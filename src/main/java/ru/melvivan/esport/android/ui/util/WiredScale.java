/*
 * Provides a custom Fresco scale type that scales the image uniformly, pinned at x = 0 and
 * centered vertically in the parent.
 */
package ru.melvivan.esport.android.ui.util;

import android.graphics.Matrix;
import android.graphics.Rect;

import com.facebook.drawee.drawable.ScalingUtils;

public class WiredScale implements ScalingUtils.ScaleType {

    // Scales to the smaller of 1.8x the width ratio and the height ratio, centered vertically.
    @Override
    public Matrix getTransform(Matrix matrix, Rect parentRect, int childWidth, int childHeight, float focusX, float focusY) {
        float dx = parentRect.width() / (float) childWidth * 1.8f;
        float dy = parentRect.height() / (float) childHeight;
        float scale = Math.min(dx, dy);
        // Parent top 0, height 100, child height 50, scale 1.5: top = 12.5, translated by 13.
        float top = parentRect.top + (parentRect.height() - childHeight * scale) * 0.5f;
        matrix.setScale(scale, scale);
        matrix.postTranslate(0,  (int) (top + 0.5f));
        return matrix;
    }
}
