/*
 * Resizes a ListView so it can show every item without scrolling. It measures each adapter view
 * and writes the summed size, plus divider space, into the list's layout params. Both methods
 * return false and change nothing when the list has no adapter.
 */
package ru.melvivan.esport.android.util;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class UIUtils {

    public static boolean setListViewHeightBasedOnItems(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            int numberOfItems = listAdapter.getCount();

            // Get total height of all items.
            int totalItemsHeight = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                // A null convertView asks the adapter for a fresh view at each position.
                // measure(0, 0) passes UNSPECIFIED specs, so each item reports its natural size.
                View item = listAdapter.getView(itemPos, null, listView);
                item.measure(0, 0);
                totalItemsHeight += item.getMeasuredHeight();
            }

            // Get total height of all item dividers.
            int totalDividersHeight = listView.getDividerHeight() *
                    Math.max(numberOfItems - 1, 0);

            // Set list height.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // Example: three items of 40 px with a 2 px divider give 120 + 2*2 = 124 px, and an
            // empty adapter gives 0. The list must already have layout params, because params is
            // dereferenced directly.
            params.height = totalItemsHeight + totalDividersHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();

            return true;

        } else {
            return false;
        }

    }

    public static boolean setListViewWidthBasedOnItems(ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {

            int numberOfItems = listAdapter.getCount();

            // Get total width of all items.
            int totalItemsWidth = 0;
            for (int itemPos = 0; itemPos < numberOfItems; itemPos++) {
                View item = listAdapter.getView(itemPos, null, listView);
                item.measure(0, 0);
                totalItemsWidth += item.getMeasuredWidth();

                // setX receives the running total after adding this item's width, so the first
                // item gets its own width rather than 0.
                item.setX(totalItemsWidth);
            }

            // Get total height of all item dividers.
            int totalDividersHeight = listView.getDividerHeight() *
                    Math.max(numberOfItems - 1, 0);

            // Set list width.
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            // The width adds the divider height times the number of gaps, the same value the
            // height method uses.
            params.width = totalItemsWidth + totalDividersHeight;
            listView.setLayoutParams(params);
            listView.requestLayout();

            return true;

        } else {
            return false;
        }

    }

}
