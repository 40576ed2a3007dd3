/*
 * Glide image-view target that ignores null drawables. Clearing a load, or starting one without a
 * placeholder, therefore leaves the view's current image in place; subclasses supply setResource.
 */
package com.milanex.puresweat.widget;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.request.target.ImageViewTarget;

public abstract class ImageBackgroundTarget<T> extends ImageViewTarget<T> {
    public ImageBackgroundTarget(ImageView view) {
        super(view);
    }

    @Override
    public void setDrawable(Drawable drawable) {
        if (drawable != null) {
            super.setDrawable(drawable);
        }
    }
}
