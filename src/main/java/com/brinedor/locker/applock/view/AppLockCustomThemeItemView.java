/*
 * Shows one custom lock theme as a tappable list item. It loads the theme's thumbnail into a
 * drawee view, shows a marker when that theme is the saved current one, and passes taps to an
 * ItemListener along with the bound theme. The thumbnail and marker are filled only by setModel,
 * so a tap before any model is bound hands the listener null. The thumbnail URL last requested is
 * kept as a view tag, so binding the same theme again does not restart the load.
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
import com.brinedor.locker.applock.model.AppLockCustomThemeInfo;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.lockscreen.R;

public class AppLockCustomThemeItemView extends RelativeLayout {
	private SimpleDraweeView thumbView;
    private SimpleDraweeView useView;
	private AppLockCustomThemeInfo model;
	private ItemListener itemListener;


	public interface ItemListener{
		void onItemClick(AppLockCustomThemeInfo info,View srcView);
	}

	/**
	 * The whole item is the click target, so srcView is this item view, and the model is read at
	 * tap time, not at registration.
	 */
	private  class ClickHandler implements OnClickListener{

		@Override
		public void onClick(View v) {
			if(itemListener != null){
				AppLockCustomThemeInfo ai = getModel();
                itemListener.onItemClick(ai, v);
			}
		}
	}

	public AppLockCustomThemeItemView(Context context, AttributeSet attrs,
                                      int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		initView();
	}

	public AppLockCustomThemeItemView(Context context) {
		super(context);
		initView();
	}

	public void setItemLisener(ItemListener itemListener){
		this.itemListener = itemListener;
	}

	private void initView() {
		LayoutInflater layoutInflater = (LayoutInflater) getContext()
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layoutInflater.inflate(R.layout.app_lock_view_theme_item, this, true);
		thumbView = (SimpleDraweeView) findViewById(R.id.img_thumb);
        useView = (SimpleDraweeView)findViewById(R.id.img_use);
		this.setOnClickListener(new ClickHandler());
	}

	public void setModel(AppLockCustomThemeInfo model) {
		this.model = model;
		if (this.model != null) {

			loadImage(thumbView,model);

            // The marker shows only when the saved current password-theme id, read with -1 as its
            // default, equals this theme's id; otherwise it is set GONE so it takes no space.
            if(PrefsHelper.getInt(AppKeys.appLockCurrentPasswordId,-1) == model.themeId){
                useView.setVisibility(VISIBLE);
            }else
                useView.setVisibility(GONE);
		}
	}

	private static void loadImage(ImageView imageView, AppLockCustomThemeInfo info)
	{
        if(imageView == null || info == null){
            imageView.setImageBitmap(null);
            return;
        }

		String url = "";
		if (info.fromType == 1)
		{
			url = info.iconUrl;
		}
		else
		{
			AppLockThemeStore manager = AppLockThemeStore.getInstance();
			if(manager.hasNumTheme(info.themeId))
			{
				url = "file:///"+ThemeFileUtils.getThemeFilePath(AppLockCustomThemeInfo.getFolderName(info.themeId)) +"/" +info.iconUrl;
			}
			else
				url = info.iconUrl;
		}

		// The image is set only when the URL differs from the one tagged under image_loader_url,
		// so rebinding a reused row to the same theme keeps the image already loading or shown.
		Object imageUrl = imageView.getTag(R.id.image_loader_url);
		if(imageUrl == null || (imageUrl!= null && !imageUrl.equals(url)))
		{
			imageView.setTag(R.id.image_loader_url,url);
            imageView.setImageURI(Uri.parse(url));
		}

	}

	public AppLockCustomThemeInfo getModel() {
		return model;
	}

}
