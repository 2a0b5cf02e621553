package ru.melvivan.esport.android.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;
import java.util.Map;

/**
 * RecyclerView counterpart of SimpleAdapter: each item is a map, and the value under from[i] is
 * bound to the view with id to[i] inside the item layout, so both arrays must stay in the same
 * order.
 */
public class SimpleRecyclerViewAdapter extends RecyclerView.Adapter<SimpleRecyclerViewAdapter.ViewHolder> {

    /**
     * Binds one value to one view. Returning true marks the view as handled; false leaves it to
     * the adapter, which only sets text on a TextView.
     */
    public interface ViewBinder {
        boolean setViewValue(View view, Object data, String textRepresentation);
    }

    private final LayoutInflater layoutInflater;
    private final List<? extends Map<String, ?>> data;
    private final int itemLayout;
    private final String[] from;
    private final int[] to;
    private ViewBinder viewBinder;
    /**
     * Share of the list's width given to each item, e.g. 0.9f for 90%. Zero, the default, keeps
     * the width from the item layout.
     */
    private float widthPercentage;

    public SimpleRecyclerViewAdapter(Context context, List<? extends Map<String, ?>> data,
                                     int itemLayout, String[] from, int[] to) {
        this.layoutInflater = LayoutInflater.from(context);
        this.data = data;
        this.itemLayout = itemLayout;
        this.from = from;
        this.to = to;
    }

    public void setViewBinder(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }

    /**
     * Read only when an item view is created, so call it before the adapter is attached.
     */
    public void setWidthPercentage(float widthPercentage) {
        this.widthPercentage = widthPercentage;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = layoutInflater.inflate(itemLayout, parent, false);
        if (widthPercentage > 0) {
            // The parent's measured width is 0 before its first layout pass.
            ViewGroup.LayoutParams params = itemView.getLayoutParams();
            params.width = (int) (parent.getMeasuredWidth() * widthPercentage);
            itemView.setLayoutParams(params);
        }
        return new ViewHolder(itemView, to);
    }

    /**
     * A null value reaches the binder as data null with text "". Ids missing from the layout are
     * skipped.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Map<String, ?> item = data.get(position);
        for (int i = 0; i < to.length; i++) {
            View view = holder.views[i];
            if (view == null) {
                continue;
            }
            Object value = item.get(from[i]);
            String text = value == null ? "" : String.valueOf(value);
            boolean bound = viewBinder != null && viewBinder.setViewValue(view, value, text);
            if (!bound && view instanceof TextView) {
                ((TextView) view).setText(text);
            }
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Keeps the views found for the ids in to, in the same order.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        private final View[] views;

        ViewHolder(View itemView, int[] to) {
            super(itemView);
            views = new View[to.length];
            for (int i = 0; i < to.length; i++) {
                views[i] = itemView.findViewById(to[i]);
            }
        }
    }
}
