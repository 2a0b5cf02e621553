package ru.melvivan.esport.android.ui.data;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Controller listener that resizes the given drawee view to match the loaded image.
 */
class CupAdapter$1 extends BaseControllerListener<ImageInfo> {
    final com.facebook.drawee.view.SimpleDraweeView back;
    final ru.melvivan.esport.android.ui.data.CupAdapter adapter;

    CupAdapter$1(ru.melvivan.esport.android.ui.data.CupAdapter cupAdapter, com.facebook.drawee.view.SimpleDraweeView simpledraweeview) {
        super();
        adapter = cupAdapter;
        back = simpledraweeview;
    }

    @Override
    public void onIntermediateImageSet(String s, ImageInfo imageinfo) {
        updateViewSize(imageinfo);
    }

    @Override
    public void onFinalImageSet(String s, ImageInfo imageinfo, Animatable animatable) {
        updateViewSize(imageinfo);
    }

    void updateViewSize(ImageInfo imageinfo) {
        if (imageinfo != null) {
            // For a landscape or square image the width is fixed to its pixel size and the height
            // wraps content (-2). A portrait image is the reverse. For 1200x600 the width is 1200
            // and the ratio is 2.0.
            if (imageinfo.getWidth() >= imageinfo.getHeight()) {
                back.getLayoutParams().width = imageinfo.getWidth();
                back.getLayoutParams().height = -2;
            } else {
                back.getLayoutParams().width = -2;
                back.getLayoutParams().height = imageinfo.getHeight();
            }
            // This is float division, so a zero height yields an infinite ratio rather than an
            // exception.
            back.setAspectRatio((float) imageinfo.getWidth() / (float) imageinfo.getHeight());
        }
    }
}
