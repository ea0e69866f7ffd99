/*
 * Shows one theme's thumbnail, with a badge when its id matches the theme saved as current, and
 * reports thumbnail taps to a listener with the bound ThemeInfo. setModel stores the model, picks
 * the image source through bindThumb, then sets the badge from preferences. Loads are skipped when
 * the view's tag already holds the chosen URL.
 */
package com.brinedor.locker.theme;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.theme.views.model.ThemeInfo;
import com.brinedor.lockscreen.R;

public class ThemeItemView extends RelativeLayout {
	
	public interface ThemeItemListener {
		void onItemClicked(ThemeInfo theme);
	}

	private ThemeItemListener itemListener;
	private ThemeInfo model;
	
	// UI references
	private SimpleDraweeView thumbView;
	private ImageView useBadgeView;
	
	public ThemeItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initView();
	}

	public ThemeItemView(Context context) {
		super(context);
		
		initView();
	}
	
	public void setItemLisener(ThemeItemListener l) {
		this.itemListener = l;
	}

	private void initView() {
		LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mInflater.inflate(R.layout.view_theme_item, this, true);
		
		thumbView = (SimpleDraweeView)findViewById(R.id.img_thumb);
		// The badge is found as a SimpleDraweeView but is kept only as an ImageView, since only
		// its visibility is changed.
		useBadgeView = (SimpleDraweeView)findViewById(R.id.img_use);
		
		thumbView.setOnClickListener(new ThemeItemClickListener());
	}
	
	public void setModel(ThemeInfo theme) {
		model = theme;
		// A null theme is stored but leaves the old image and badge on screen.
		if (theme == null) {
			return;
		}
		bindThumb(thumbView, theme);
		
		// With no saved theme the value is -1, so no badge shows unless a themeId is -1.
		int currentThemeID=PrefsHelper.getInt(AppKeys.currentThemeId, -1);
		if(currentThemeID==theme.themeId)
			useBadgeView.setVisibility(View.VISIBLE);
		else
			useBadgeView.setVisibility(View.GONE);
	}
	
	private static void bindThumb(ImageView imageView, ThemeInfo theme) {
		if (imageView == null || theme == null) {
			return;
		}
		String thumbUrl = "";
		// fromType 1 uses iconUrl as given; a local theme builds a file URI from its folder path
		// with iconUrl as the file name; any other theme uses iconUrl as given.
		if (theme.fromType == 1) {
			thumbUrl = theme.iconUrl;
		} else if (ThemeManager.getInstance().isLocalTheme(theme.themeId) || ThemeManager.getInstance().isLocalTheme(theme.themeId)) {
			thumbUrl = "file:///" + ThemeFiles.getThemeFilePath(ThemeInfo.getFolderName(theme.themeId)) + "/" + theme.iconUrl;
		} else {
			thumbUrl = theme.iconUrl;
		}
		
		Object oldUrl = imageView.getTag(R.id.image_loader_url);
		// Skips reloading when the tag already holds this URL, which matters when the view is
		// reused for the same theme.
		if (oldUrl == null || !oldUrl.equals(thumbUrl)) {

			imageView.setTag(R.id.image_loader_url, thumbUrl);
			imageView.setImageURI(Uri.parse(thumbUrl));
		}
	}
	
	public ThemeInfo getModel() {
		return model;
	}
	
	private class ThemeItemClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			// Clicks with no listener set are ignored.
			if (itemListener != null) {
				ThemeInfo item = getModel();
				itemListener.onItemClicked(item);
			}
		}
	}

}
