/*
 * Deprecated RecyclerView decoration that pulls every item except the first leftwards by its own
 * width minus 5 px, so each item is drawn almost over the one before it.
 */
package ru.melvivan.esport.android.ui;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

@Deprecated
public class OverlapDecoration extends RecyclerView.ItemDecoration {

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        final int itemPosition = parent.getChildAdapterPosition(view);
        if (itemPosition == 0) {
            return;
        }
        // For a 200 px item, left is -195, so only 5 px of the previous item's edge stays
        // uncovered; an item not yet measured has width 0 and gets left = 5.
        int left = view.getWidth() * -1 + 5;
        outRect.set(left, 0, 0, 0);
    }
}
