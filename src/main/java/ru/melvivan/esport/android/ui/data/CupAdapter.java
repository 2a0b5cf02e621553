/*
 * Builds ViewPager pages of tournaments from a list of TournamentModel, with one inflated layout
 * per page. instantiateItem inflates the layout given as `layer`, fills it in buildModelView and
 * records it by position until destroyItem drops it, so getItem can return only pages the pager
 * currently holds. Each sub-view is looked up optionally, so one adapter can serve layouts that
 * lack some of these ids. Covers and icons arrive as Either values and are folded into either a
 * URI load or a drawable resource. The banner is loaded through a controller whose
 * BannerResizeListener sizes the view to the image once it arrives.
 */
package ru.melvivan.esport.android.ui.data;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import java8.util.Optional;
import java8.util.function.Function;

import ru.melvivan.esport.android.R;
import ru.melvivan.esport.android.ui.util.WiredScale;
import ru.melvivan.esport.android.util.Either;
import ru.melvivan.esport.android.util.util.StringUtils;

public class CupAdapter extends PagerAdapter {
    /**
     * Maps a model to the click listener of its page; it is applied once each time a page is
     * built.
     */
    private final Function<TournamentModel, View.OnClickListener> action;
    private final LayoutInflater layoutInflater;
    /**
     * Layout resource inflated for every page.
     */
    private final int layer;
    /**
     * Read by position on each page build, so its contents must match the count the pager got from
     * getCount.
     */
    private final List<TournamentModel> models;
    /**
     * Read only while a page is being built, so a change affects pages instantiated afterwards,
     * not those already on screen.
     */
    private boolean backgroundVisibility = false;
    /**
     * Pages currently instantiated, keyed by position; entries are added in instantiateItem and
     * removed in destroyItem.
     */
    private Map<Integer, View> storage = new HashMap<>();

    public CupAdapter(int layer,
                      List<TournamentModel> models, Context context,
                      Function<TournamentModel, View.OnClickListener> action) {

        this.layer = layer;
        this.models = models;
        this.action = action;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return models.size();
    }

    /**
     * Decides whether the background and its overlay get a cover in buildModelView; with false
     * both stay GONE.
     */
    public void setBackgroundVisibility(boolean backgroundVisibility) {
        this.backgroundVisibility = backgroundVisibility;
    }

    public TournamentModel getModel(int position) {
        return models.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the page view itself as the key object, so a view matches only
        // its own key.
        return view.equals(o);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // attachToRoot is false because the view is added to the container below, after it has
        // been filled.
        View view = layoutInflater.inflate(layer, container, false);
        this.buildModelView(position, view);

        // A new page at the same position replaces the previous entry.
        storage.put(position, view);
        container.addView(view, 0);

        return view;
    }

    /**
     * Fills one page from the model at position; each lookup is optional and is skipped when the
     * layout lacks that id.
     */
    private void buildModelView(int position, View view) {
        TournamentModel model = models.get(position);

        Optional.ofNullable(view.<TextView>findViewById(R.id.item_tournament_date))
                .ifPresent(s -> s.setText(model.getStartTime()));
        Optional.ofNullable(view.<TextView>findViewById(R.id.item_tournament_title))
                .ifPresent(s -> s.setText(model.getHeader()));

        Optional.ofNullable(view.<TextView>findViewById(R.id.item_tournament_fund_value))
                .ifPresent(fund -> {

                    Optional<TextView> dividerText = Optional.ofNullable(view.findViewById(R.id.item_tournament_fund_title));
                    Optional<ImageView> divider = Optional.ofNullable(view.findViewById(R.id.item_tournament_fund_divider));
                    // Fund, its divider and its title are shown or hidden together, so a blank
                    // fund leaves no label standing alone.
                    if (StringUtils.hasText(model.getFund())) {
                        fund.setText(model.getFund());
                        fund.setVisibility(View.VISIBLE);

                        divider.ifPresent(d -> d.setVisibility(View.VISIBLE));
                        dividerText.ifPresent(d -> d.setVisibility(View.VISIBLE));
                    }
                    else {
                        fund.setVisibility(View.GONE);

                        divider.ifPresent(d -> d.setVisibility(View.GONE));
                        dividerText.ifPresent(d -> d.setVisibility(View.GONE));
                    }
                });

        Optional.ofNullable(view.<TextView>findViewById(R.id.item_tournament_mode))
                .ifPresent(m -> m.setText(model.getMode()));

        Optional.ofNullable(view.<TextView>findViewById(R.id.item_tournament_participants))
                .ifPresent(p -> p.setText(model.getParticipants()));

        // Icon
        Optional.ofNullable(view.<SimpleDraweeView>findViewById(R.id.item_tournament_icon))
                .ifPresent(iconView -> {
                    // A null icon hides the view; otherwise the first fold branch loads a URI
                    // string and the second a drawable resource id.
                    Optional<Either<String, Integer>> optIcon = Optional.ofNullable(model.getIcon());
                    optIcon.ifPresentOrElse(
                            eitherIcon ->
                                    eitherIcon.fold(
                                            s -> {
                                                iconView.setImageURI(s);
                                                iconView.setVisibility(View.VISIBLE);
                                            },
                                            i -> {
                                                iconView.setImageResource(i);
                                                iconView.setVisibility(View.VISIBLE);
                                            }),
                            () -> iconView.setVisibility(View.GONE));
                });

        // Background
        Optional.ofNullable(view.<SimpleDraweeView>findViewById(R.id.item_tournament_background)).ifPresent(backView -> {
            Optional<SimpleDraweeView> backOverlayView = Optional.ofNullable(view.findViewById(R.id.item_tournament_background_overlay));
            // With backgroundVisibility false, or with a null cover, the background and overlay
            // are GONE whatever the cover holds.
            if (backgroundVisibility) {
                Optional.ofNullable(model.getCover())
                        .ifPresentOrElse(eCover -> eCover.fold(
                                s -> {
                                    backView.setImageURI(s);
                                    backView.setVisibility(View.VISIBLE);
                                    // The custom scale type is set only for URI covers; a resource
                                    // cover keeps the hierarchy's existing scale type.
                                    backView.<GenericDraweeHierarchy>getHierarchy().setActualImageScaleType(new WiredScale());
                                    backOverlayView.ifPresent(overlay -> overlay.setVisibility(View.VISIBLE));
                                },
                                i -> {
                                    backView.setImageResource(i);
                                    backView.setVisibility(View.VISIBLE);
                                    backOverlayView.ifPresent(overlay -> overlay.setVisibility(View.VISIBLE));
                                }),
                                () -> {
                                    backView.setVisibility(View.GONE);
                                    backOverlayView.ifPresent(overlay -> overlay.setVisibility(View.GONE));
                                });
            }
            else {
                backView.setVisibility(View.GONE);
                backOverlayView.ifPresent(overlay -> overlay.setVisibility(View.GONE));
            }

        });

        Optional.ofNullable(view.<SimpleDraweeView>findViewById(R.id.item_tournament_banner)).ifPresent(bannerView -> {
            // A new listener for each page, bound to this page's banner view.
            BannerResizeListener resizeListener = new BannerResizeListener(bannerView);

            // Only the URI branch gets the resize listener; a resource cover is set directly and
            // keeps the view's current size.
            Optional.ofNullable(models.get(position).getCover()).ifPresentOrElse(
                    s -> s.fold(
                            ss -> {
                                // As setImageURI does, with the listener that sizes the banner to the image.
                                bannerView.setController(Fresco.newDraweeControllerBuilder()
                                        .setUri(ss)
                                        .setControllerListener(resizeListener)
                                        .setOldController(bannerView.getController())
                                        .build());
                                bannerView.setVisibility(View.VISIBLE);
                            },
                            i -> {
                                bannerView.setImageResource(i);
                                bannerView.setVisibility(View.VISIBLE);
                            }),
                    () -> bannerView.setVisibility(View.GONE));
            // Applied even when the banner is hidden because the cover is null.
            bannerView.<GenericDraweeHierarchy>getHierarchy().setActualImageScaleType(new WiredScale());
        });

        Optional.ofNullable(view.<TextView>findViewById(R.id.item_tournament_message)).ifPresent(messageView -> {
            Optional<String> optMessage = Optional.ofNullable(model.getMessage());
            optMessage.ifPresentOrElse(
                    s -> {
                        messageView.setText(s);
                        messageView.setVisibility(View.VISIBLE);
                    },
                    () -> {
                        messageView.setVisibility(View.GONE);
                    });
        });

        // The listener goes on the whole page, so a tap anywhere on it that a child does not
        // consume reaches it.
        view.setOnClickListener(action.apply(model));
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Drops the page from getItem before its view leaves the container.
        this.storage.remove(position);
        container.removeView((View) object);
    }

    /**
     * Returns null for a position whose page is not currently instantiated.
     */
    public View getItem(Integer position) {
        return this.storage.get(position);
    }

    /**
     * Resizes the banner to the loaded image, for intermediate and final images alike.
     */
    private static class BannerResizeListener extends BaseControllerListener<ImageInfo> {
        final SimpleDraweeView banner;

        BannerResizeListener(SimpleDraweeView banner) {
            super();
            this.banner = banner;
        }

        @Override
        public void onIntermediateImageSet(String s, ImageInfo imageinfo) {
            updateViewSize(imageinfo);
        }

        @Override
        public void onFinalImageSet(String s, ImageInfo imageinfo, Animatable animatable) {
            updateViewSize(imageinfo);
        }

        /**
         * For landscape or square images the width is fixed to the image width; for portrait
         * images the height is fixed instead, and the aspect ratio sets the other side. For
         * example, 800x400 gives width 800 and ratio 2.0, while 300x600 gives height 600 and ratio
         * 0.5. A null ImageInfo leaves the view untouched.
         */
        void updateViewSize(ImageInfo imageinfo) {
            if (imageinfo != null) {
                if (imageinfo.getWidth() >= imageinfo.getHeight()) {
                    banner.getLayoutParams().width = imageinfo.getWidth();
                    banner.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
                } else {
                    banner.getLayoutParams().width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    banner.getLayoutParams().height = imageinfo.getHeight();
                }
                banner.setAspectRatio((float) imageinfo.getWidth() / (float) imageinfo.getHeight());
            }
        }
    }
}
