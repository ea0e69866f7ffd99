/*
 * Shows one recommended app's icon and reports taps on that icon to a listener, passing the bound
 * model. setModel stores the model and loads its iconUrl through bindImage, which skips the load
 * when the view's tag already holds the same URL.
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
import com.brinedor.lockscreen.R;

public class ReOtherAppItemView extends RelativeLayout {
	
	public interface ReOtherAppItemListener {
		void onItemClicked(OtherRecommendModel theme);
	}

	private ReOtherAppItemListener itemListener;
	private OtherRecommendModel model;
	
	// UI references
	private SimpleDraweeView thumbView;
	
	public ReOtherAppItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		initView();
	}

	public ReOtherAppItemView(Context context) {
		super(context);
		
		initView();
	}
	
	/**
	 * One listener at a time; a later call replaces the earlier one.
	 */
	public void setItemLisener(ReOtherAppItemListener l) {
		this.itemListener = l;
	}

	private void initView() {
		LayoutInflater mInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Attaching to this makes the layout's views children of this RelativeLayout, which
		// lookups below rely on.
		mInflater.inflate(R.layout.view_re_other_app_item, this, true);
		
		thumbView = (SimpleDraweeView)findViewById(R.id.img_thumb);
		
		// Only the thumbnail takes clicks, not the whole item.
		thumbView.setOnClickListener(new ReOtherAppClickListener());
	}
	
	public void setModel(OtherRecommendModel theme) {
		// Stored even when null, so a later click passes null to the listener.
		model = theme;
		if (theme == null) {
			return;
		}
		bindImage(thumbView, theme);
	}
	
	
	// The url is kept as a tag so the same image is not loaded again
	private static void bindImage(ImageView imageView, OtherRecommendModel theme) {
		if (imageView == null || theme == null) {
			return;
		}
		String url = theme.iconUrl;
		// The tag survives view reuse, so a recycled view that already shows this URL is not
		// reloaded.
		Object oldUrl = imageView.getTag(R.id.image_loader_url);
		
		// 底图
		if (oldUrl == null || !oldUrl.equals(url)) {
				imageView.setTag(R.id.image_loader_url, url);
				imageView.setImageURI(Uri.parse(url));
		}
	}
	
	public OtherRecommendModel getModel() {
		return model;
	}
	
	private class ReOtherAppClickListener implements OnClickListener{
		@Override
		public void onClick(View v) {
			// Clicks with no listener set are ignored.
			if (itemListener != null) {
				OtherRecommendModel item = getModel();
				itemListener.onItemClicked(item);
			}
		}
	}

}
