// Small working replacement of the maker's photo selector library (not served here), written from its caller: one square photo cell, tinted when selected.
package com.brinedor.photoselector.uicomp;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.widget.FrameLayout;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class PhotoItemView extends FrameLayout {

    private final SimpleDraweeView image;

    public PhotoItemView(Context context) {
        super(context);
        image = new SimpleDraweeView(context);
        addView(image, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /** Shows the photo scaled down to a cell, with a blue tint when it is selected. */
    public void setPhoto(Uri uri, boolean selected) {
        int size = getResources().getDisplayMetrics().widthPixels / 4;
        image.setController(Fresco.newDraweeControllerBuilder()
                .setOldController(image.getController())
                .setImageRequest(ImageRequestBuilder.newBuilderWithSource(uri).setResizeOptions(new ResizeOptions(size, size)).build())
                .build());
        setForeground(selected ? new ColorDrawable(0x802196F3) : null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
