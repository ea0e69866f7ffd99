/*
 * A list row for one number-lock theme that shows the theme's thumbnail and a marker when that
 * theme is in use. setModel picks the thumbnail source. Themes with fromType 1 use iconUrl
 * directly, while other themes read the icon from the local theme folder once downloaded and use
 * iconUrl before that. A click on the row passes the current model to OnItemClickListener.
 */
package com.brinedor.locker.applock.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.locker.applock.AppLockThemeStore;
import com.brinedor.locker.applock.ThemeFileUtils;
import com.brinedor.locker.applock.model.AppLockNumThemeInfo;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.lockscreen.R;

public class AppLockThemeItemView extends RelativeLayout {
    private SimpleDraweeView thumbView;
    private SimpleDraweeView useView;

    private AppLockNumThemeInfo model;

    public AppLockThemeItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public AppLockThemeItemView(Context context) {
        super(context);
        initViews();
    }

    public void setItemLisener(OnItemClickListener itemLisener) {
        this.itemListener = itemLisener;
    }

    private OnItemClickListener itemListener;

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.app_lock_view_theme_item, this, true);
        thumbView = (SimpleDraweeView) findViewById(R.id.img_thumb);
        useView = (SimpleDraweeView) findViewById(R.id.img_use);
        setOnClickListener(new ItemClickListener());
    }



    /**
     * A null model is stored, but the views keep whatever they showed before. The marker shows
     * only when the appLockCurrentPasswordId preference, which defaults to -1, equals this theme's
     * id.
     */
    public void setModel(AppLockNumThemeInfo model) {
        this.model = model;
        if (model != null) {
            loadThumbnail(thumbView, model);
            int usingId = PrefsHelper.getInt(AppKeys.appLockCurrentPasswordId, -1);
            if (usingId == model.themeId) {
                useView.setVisibility(VISIBLE);
            } else {
                useView.setVisibility(GONE);
            }
        }
    }

    private static void loadThumbnail(ImageView thumbView, AppLockNumThemeInfo model) {
        if (thumbView == null || model == null) {
            thumbView.setImageBitmap(null);
            return;
        }

        String imgUrl;

        if (model.fromType == 1) {
            imgUrl = model.iconUrl;
        } else {
            boolean isDownloaded = AppLockThemeStore.getInstance().hasNumTheme(model.themeId);
            if (isDownloaded) {
                String path = ThemeFileUtils.getThemeFilePath(AppLockNumThemeInfo.getFolderName(model.themeId));
                // For a downloaded theme, iconUrl is treated as a file name inside the theme's
                // folder and prefixed to form a file URI.
                imgUrl = "file:///" + path + "/" + model.iconUrl;
            } else {
                imgUrl = model.iconUrl;
            }
        }

        // The last requested URL is kept in the view's tag, so binding a recycled row to the same
        // theme does not start the image load again.
        Object oldUrl = thumbView.getTag(R.id.image_loader_url);
        if (oldUrl == null || !oldUrl.equals(imgUrl)) {
            thumbView.setTag(R.id.image_loader_url, imgUrl);

            thumbView.setImageURI(Uri.parse(imgUrl));

        }
    }

    public AppLockNumThemeInfo getModel() {
        return model;
    }

    private class ItemClickListener implements OnClickListener {

        @Override
        public void onClick(View v) {
            if (itemListener != null) {
                // The model is read at click time, so the click reflects the latest setModel.
                AppLockNumThemeInfo model = AppLockThemeItemView.this.getModel();
                itemListener.onItemClick(model, v);
            }
        }
    }

    public interface OnItemClickListener {
        public void onItemClick(AppLockNumThemeInfo model, View v);
    }
}
