package ru.melvivan.esport.android.ui.data;

import android.graphics.drawable.Animatable;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;

/**
 * Controller listener that resizes the ladder background to the loaded image.
 */
class LadderAdapterFactory$1 extends BaseControllerListener<ImageInfo> {
    final com.facebook.drawee.view.SimpleDraweeView back;
    final ru.melvivan.esport.android.ui.data.LadderAdapterFactory factory;

    LadderAdapterFactory$1(final ru.melvivan.esport.android.ui.data.LadderAdapterFactory factory, final com.facebook.drawee.view.SimpleDraweeView back) {
        super();
        this.factory = factory;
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
            // Width is always the image's pixel width and height wraps (-2), whatever the
            // orientation. The ratio then sets the height; 800x400 gives 2.0.
            back.getLayoutParams().width = imageinfo.getWidth();
            back.getLayoutParams().height = -2;
            back.setAspectRatio((float) imageinfo.getWidth() / (float) imageinfo.getHeight());
        }
    }
}
