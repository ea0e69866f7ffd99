/*
 * A tile that shows one password style's thumbnail and an "in use" marker. The marker appears when
 * the saved current password type equals the style's id. Tapping the thumbnail passes whatever
 * model the tile holds at that moment to the registered ItemListener. setModel must be called
 * before a tap produces anything useful; until then the listener receives null.
 */
package com.brinedor.locker.custom;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.lockscreen.R;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;

public class PasswordStyleItemView extends RelativeLayout {
    private ItemListener listener;
    private PasswordStyleModel model;
    private SimpleDraweeView thumbView;
    private SimpleDraweeView useView;

    /**
     * Both constructors inflate the same layout into this view and wire the click handler.
     */
    public PasswordStyleItemView(Context context, AttributeSet attrs,
                                 int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public PasswordStyleItemView(Context context) {
        super(context);
        initViews();
    }

    public void setItemLisener(ItemListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_cus_password_style_item, this, true);
        thumbView = (SimpleDraweeView) findViewById(R.id.img_thumb);
        useView = (SimpleDraweeView) findViewById(R.id.img_use);
        // Only the thumbnail is clickable; taps on the marker or the rest of the tile are not
        // forwarded.
        thumbView.setOnClickListener(new ItemClickListener());

    }

    /**
     * Passing null stores null but leaves the previous thumbnail and marker visible.
     */
    public void setModel(PasswordStyleModel model) {
        this.model = model;

        if (this.model != null) {
            loadIcon(thumbView, model);
            // -1 is returned when no type is stored, so no style is marked in use unless its id
            // matches a saved value.
            if (PrefsHelper.getInt(AppKeys.appLockCurrentPasswordType, -1) == model.styleId) {
                useView.setVisibility(VISIBLE);
            } else {
                useView.setVisibility(GONE);
            }

        }
    }

    public interface ItemListener {
        public void onItemSelected(PasswordStyleModel styleModel);
    }

    private class ItemClickListener implements View.OnClickListener {

        public ItemClickListener() {
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // getModel is read at click time, so a tile that is re-bound reports its newest
                // model.
                listener.onItemSelected(getModel());
            }
        }

    }




    /**
     * The last loaded URI string is cached in a view tag, so binding the same icon again skips
     * reloading. For example, a second setModel with the same icon leaves the image alone, while a
     * different icon replaces both the tag and the image.
     */
    private static void loadIcon(ImageView imageView, PasswordStyleModel model) {
        if (imageView != null && model != null) {
            Object tag = imageView.getTag(R.id.image_loader_url);
            if (tag == null || !tag.equals(model.icon)) {
                imageView.setTag(R.id.image_loader_url, model.icon);
                imageView.setImageURI(Uri.parse(model.icon));
            }
        }
    }


    public PasswordStyleModel getModel() {
        return model;
    }
}
