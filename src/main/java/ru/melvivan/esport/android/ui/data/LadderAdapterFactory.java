/*
 * Holds one list of LadderModel together with its inflater, item layout and click mapping. From
 * these it builds a ViewPager adapter and a RecyclerView adapter with a header row. Both inner
 * adapters read the factory's fields directly and fill rows through the shared fillView, so a row
 * shows the same data whichever widget hosts it. Each row's background image is loaded through a
 * controller whose BackgroundResizeListener sizes the view to the loaded image.
 */
package ru.melvivan.esport.android.ui.data;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.List;

import java8.util.Optional;
import java8.util.function.Function;

import ru.melvivan.esport.android.R;
import ru.melvivan.esport.android.ui.util.WiredScale;

public class LadderAdapterFactory {

    private Context context;
    private LayoutInflater layoutInflater;
    private int layer;
    private List<LadderModel> models;
    private Function<LadderModel, View.OnClickListener> action;


    public LadderAdapterFactory(List<LadderModel> models, Context context, Function<LadderModel, View.OnClickListener> action) {

        this.layoutInflater = LayoutInflater.from(context);
        this.layer = R.layout.item_ladder;
        this.models = models;
        this.context = context;
        this.action  = action;
    }


    /**
     * Each call returns a new adapter that shares this factory's list.
     */
    public PagerAdapter buildViewPagerAdapter() {
        return new PagerAdapter(this);
    }

    public RecyclerView.Adapter buildRecyclerViewAdapter() {
        // Always passes a header layout, so the recycler list starts with a header row.
        return new RecyclerAdapter(this, R.layout.item_ladder_header);
    }

    /**
     * position is stored only as the view's tag, and only when the layout has a background view.
     */
    private void fillView(final int position, final View view, final LadderModel model) {

        Optional.ofNullable(view.<TextView>findViewById(R.id.item_ladder_title))
                .ifPresent(s -> s.setText(model.getHeader()));

        Optional.ofNullable(view.<TextView>findViewById(R.id.item_ladder_fund_value))
                .ifPresent(fund -> fund.setText(model.getFund()));

        Optional.ofNullable(view.<TextView>findViewById(R.id.item_ladder_description))
                .ifPresent(desc -> desc.setText(model.getParticipants()));

        Optional.ofNullable(view.<TextView>findViewById(R.id.item_ladder_status))
                .ifPresent(status -> {
                    // A null status hides the view; an empty string still shows it.
                    if (model.getStatus() != null) {
                        status.setText(model.getStatus());
                        status.setVisibility(View.VISIBLE);
                    }
                    else {
                        status.setVisibility(View.GONE);
                    }
                });

        Optional.ofNullable(view.<SimpleDraweeView>findViewById(R.id.item_ladder_icon))
                .ifPresent(icon -> {
                    icon.setImageURI(model.getIconUrl());
                });

        Optional.ofNullable(view.<SimpleDraweeView>findViewById(R.id.item_ladder_background)).ifPresent(back -> {

            // As setImageURI does, with the listener that sizes the background to the image.
            back.setController(Fresco.newDraweeControllerBuilder()
                    .setUri(model.getCoverUrl())
                    .setControllerListener(new BackgroundResizeListener(back))
                    .setOldController(back.getController())
                    .build());
            back.<GenericDraweeHierarchy>getHierarchy().setActualImageScaleType(new WiredScale());

            view.setTag(position);
        });

        // The listener is built from the model on every fill, so a recycled row gets the one for
        // its new model.
        view.setOnClickListener(action.apply(model));
    }

    public static class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {

        private final LadderAdapterFactory source;

        private PagerAdapter(LadderAdapterFactory source) {
            this.source = source;
        }

        @Override
        public int getCount() {
            return source.models.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // instantiateItem returns the page view itself as its key.
            return view.equals(o);
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            View view = source.layoutInflater.inflate(source.layer, container, false);
            final LadderModel model = source.models.get(position);
            source.fillView(position, view, model);

            container.addView(view, 0);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    public static class RecyclerAdapter extends RecyclerView.Adapter {

        /**
         * The ordinals serve as the view-type ints, with HEADER 0 and ITEM 1, and
         * onCreateViewHolder maps them back.
         */
        enum Type {
            HEADER,
            ITEM;
        }

        private final LadderAdapterFactory source;
        /**
         * When this is null, getItemViewType reports no header row and getItemCount adds none.
         */
        private Integer headerLayout;

        private RecyclerAdapter(LadderAdapterFactory source, @LayoutRes Integer headerLayout) {
            this.source = source;
            this.headerLayout = headerLayout;
        }


        @Override
        @NonNull
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            switch (Type.values()[viewType]) {
                case HEADER:
                    return new ViewHolder(this.source.layoutInflater.inflate(headerLayout, parent, false));
                case ITEM:
                    final View view = this.source.layoutInflater.inflate(this.source.layer, parent, false);
                    // Item rows span the parent's width and get side and bottom margins of
                    // activity_horizontal_margin with no top margin, so rows in a row are
                    // separated by one margin. getDimension gives pixels as a float, and the cast
                    // truncates them.
                    final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
                    int horizontalMargin = (int) this.source.context.getResources().getDimension(R.dimen.activity_horizontal_margin);

                    lp.setMargins(horizontalMargin, 0, horizontalMargin, horizontalMargin);
                    view.setLayoutParams(lp);
                    return new ViewHolder(view);
                default:
                    throw new RuntimeException("Wrong viewType: " + viewType);
            }

        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            View view = holder.itemView;

            // The header row has nothing to bind.
            if (position == 0 && this.headerLayout != null) {
                return;
            }

            // One is subtracted to skip the header row; with 3 models the count is 4, and position
            // 2 shows models.get(1).
            this.source.fillView(position, view, this.source.models.get(position - 1));
        }

        @Override
        public int getItemViewType(int position) {
            return (position == 0 && this.headerLayout != null ? Type.HEADER : Type.ITEM).ordinal();
        }

        @Override
        public int getItemCount() {
            // The header adds one row.
            return this.source.models.size() + (this.headerLayout != null ? 1 : 0);
        }


        static class ViewHolder extends RecyclerView.ViewHolder {
            ViewHolder(@NonNull View itemView) {
                super(itemView);
            }
        }

    }

    /**
     * Fixes the width to the image width and lets the aspect ratio set the height; a 1200x400
     * image gives width 1200 and ratio 3.0. A null ImageInfo leaves the view as it is.
     */
    private static class BackgroundResizeListener extends BaseControllerListener<ImageInfo> {
        final SimpleDraweeView back;

        BackgroundResizeListener(final SimpleDraweeView back) {
            super();
            this.back = back;
        }

        @Override
        public void onIntermediateImageSet(String s, ImageInfo imageinfo) {
            this.updateViewSize(imageinfo);
        }

        @Override
        public void onFinalImageSet(String s, ImageInfo imageinfo, Animatable animatable) {
            updateViewSize(imageinfo);
        }

        void updateViewSize(ImageInfo imageinfo) {
            if (imageinfo != null) {
                back.getLayoutParams().width = imageinfo.getWidth();
                back.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                back.setAspectRatio((float) imageinfo.getWidth() / (float) imageinfo.getHeight());
            }
        }
    }

}
