/*
 * Grid cell for one wallpaper: it inflates the item layout, shows the model's thumbnail through a
 * Fresco drawee, and reports taps on the whole cell to a registered ItemListener. setModel stores
 * the model and starts the thumbnail load. The click handler reads the model back at click time,
 * so the listener gets whatever was bound last.
 */
package com.brinedor.locker.wallpaper.views;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.locker.wallpaper.model.WallpaperModel;
import com.brinedor.lockscreen.R;

public class WallpaperItemView extends RelativeLayout {

    private SimpleDraweeView thumbView;
    private SimpleDraweeView useView;

    private WallpaperModel model;

    /**
     * Implemented by the host to react to taps. It receives the model bound at the moment of the
     * click, which is null if none was set, and the tapped view.
     */
    public interface ItemListener {
        public void onItemClicked(WallpaperModel model,View view);
    }

    private ItemListener listener;

    public void setItemLisener(ItemListener listener) {
        this.listener = listener;
    }

    public WallpaperItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public WallpaperItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public WallpaperItemView(Context context) {
        super(context);
        initViews();
    }

    private class ClickHandler implements OnClickListener {
        @Override
        public void onClick(View v) {
            if (listener != null) {
                WallpaperModel model = getModel();
                listener.onItemClicked(model,v);
            }
        }
    }

    private void initViews() {
        LayoutInflater infalter = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        infalter.inflate(R.layout.view_wallpaper_item, this, true);
        thumbView = (SimpleDraweeView) findViewById(R.id.img_thumb);
        useView = (SimpleDraweeView) findViewById(R.id.img_use);

        setOnClickListener(new ClickHandler());
    }

    /**
     * A null model is stored, but the previous thumbnail stays on screen because bindThumb is
     * skipped.
     */
    public void setModel(WallpaperModel model) {
        this.model = model;
        if (this.model != null) {
            bindThumb(thumbView,this.model);
        }
    }

    private static void bindThumb(ImageView imageView,WallpaperModel model)
    {
        if(imageView==null || model==null)
        {
            return;
        }

        String thumbUrl = model.thumb_url;

        // only reload when the view is not already showing this url
        Object tag = imageView.getTag(R.id.image_loader_url);
        // Binding the same model twice leaves the tag equal to thumb_url, so the second call skips
        // setImageURI and does not restart the load. A different URL replaces the tag first and
        // then starts the load.
        if (tag==null || (tag!=null && !tag.equals(thumbUrl))) {
            imageView.setTag(R.id.image_loader_url,thumbUrl);
            imageView.setImageURI(Uri.parse(thumbUrl));
        }
    }

    public WallpaperModel getModel() {
        return model;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }
}
