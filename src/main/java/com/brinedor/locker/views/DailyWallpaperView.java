/*
 * Shows a daily-wallpaper panel with two wallpaper thumbnails, a full-screen preview with the
 * current lock theme drawn over it, a button that applies the previewed picture as the theme's
 * wallpaper, two server-supplied ad tiles and a bottom native ad. Construction inflates the layout
 * and sizes the tiles. It then loads the pair, reused from preferences within 24 hours or
 * otherwise picked at random from WallpaperCache, wires the clicks, registers a "PressBackKey"
 * receiver and fetches the ad tiles. Tapping a thumbnail runs loadPreview. The use button then
 * applies at once if the full image is in DownloadCache, or marks the apply pending until Fresco
 * finishes loading it. The fields applied, pendingUse, lastTime and currentModel carry this state
 * between the click handlers, the Fresco callbacks and the back receiver, and WallpaperListener
 * tells the host about dismissal, a used wallpaper or an ad click.
 */
package com.brinedor.locker.views;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.AdChoicesView;
import com.facebook.ads.NativeAd;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.flurry.android.FlurryAgent;
import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.Utils.BitmapFileUtils;
import com.brinedor.locker.Utils.DownloadCache;
import com.brinedor.locker.ad.BottomAdLoader;
import com.brinedor.locker.activity.TWebRedirectViewActivity;
import com.brinedor.locker.applock.model.AdEventModel;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.service.LockerService;
import com.brinedor.locker.theme.DailyWallpaperAdParser;
import com.brinedor.locker.theme.ThemeFiles;
import com.brinedor.locker.theme.ThemeManager;
import com.brinedor.locker.theme.views.ThemeBaseView;
import com.brinedor.locker.theme.views.ThemeViewFactory;
import com.brinedor.locker.theme.views.model.DailyWallpaperAdInfo;
import com.brinedor.locker.theme.views.model.ThemeInfo;
import com.brinedor.locker.wallpaper.WallpaperCache;
import com.brinedor.locker.wallpaper.model.WallpaperModel;
import com.brinedor.locker.wallpaper.views.DailyWallpaperADItemView;
import com.brinedor.locker.wallpaper.views.WallpaperItemView;
import com.brinedor.lockscreen.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * A FrameLayout that owns its whole UI: every child is looked up once in initView from the
 * inflated layout, and the other methods assume those fields are already set.
 */
public class DailyWallpaperView extends FrameLayout {
    private FrameLayout contentLayout;
    private WallpaperItemView leftWallpaper;
    private WallpaperItemView rightWallpaper;
    private DailyWallpaperADItemView leftAdItem;
    private DailyWallpaperADItemView rightAdItem;
    private RelativeLayout imageContainer;
    private ImageView backgroundView;
    private ImageView closeButton;
    /**
     * Holds the wallpapers picked for this panel; the click handlers use only the first two
     * entries, while selectWallpapers may leave up to five in it.
     */
    private ArrayList<WallpaperModel> wallpapers;
    private Button useButton;
    private SimpleDraweeView previewImage;
    private FrameLayout themeContainer;
    private ThemeBaseView themeView;
    /**
     * True while the use button is in its second state (label R.string.cance); the next press then
     * closes the preview instead of applying.
     */
    private boolean applied = false;
    /**
     * Set when the user asked to apply before the full picture was cached; the Fresco listener in
     * loadPreview clears it on success or on failure.
     */
    private boolean pendingUse;
    private WallpaperListener listener;
    private Context context;

    //Bottom Native Ad
    private TextView adTitle;
    private TextView adBody;
    private SimpleDraweeView adImage;
    private TextView adCallToAction;
    private LinearLayout bottomAdContent;
    private AdChoicesView adChoicesView;
    private ProgressBar progressBar;
    /**
     * Time in milliseconds of the last close by the use button or of a failed pending apply; it
     * stays zero until then, so the 2000 ms checks pass on first use.
     */
    private long lastTime;
    /**
     * Model shown in the preview; the use button and the Fresco listener both read it when they
     * run, so both act on the latest preview.
     */
    private WallpaperModel currentModel;
    private TextView networkErrorText;

    public void setWallpaperListener(WallpaperListener listener) {
        this.listener = listener;
    }

    /**
     * Handles the "PressBackKey" broadcast: with the preview open it closes the preview unless the
     * 2000 ms guard blocks it, and with no preview it asks the host to dismiss the panel.
     */
    private BroadcastReceiver pressBackReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("PressBackKey")) {
                if (previewImage.getVisibility() == VISIBLE) {
                    try {

                        // Ignores the press for 2 s after lastTime was stamped; e.g. with lastTime
                        // at 10000 ms a press at 11500 ms is dropped, and one at 12000 ms closes
                        // the preview.
                        if (System.currentTimeMillis() - lastTime >= 2000) {

                            themeContainer.removeView(themeView);
                            themeContainer.setVisibility(GONE);
                            previewImage.setVisibility(GONE);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {
                    if (null != listener)
                        listener.onDismiss();

                }
            }
        }
    };

    /**
     * Both constructors finish with initView, which builds the UI and starts the wallpaper and ad
     * loads.
     */
    public DailyWallpaperView(Context context) {
        super(context);
        initView(context);
    }

    public DailyWallpaperView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * Order matters: every findViewById runs first because the loaders and layout code below touch
     * the found views, and layoutWallpaperItems sizes the tiles before loadWallpapers fills them.
     */
    private void initView(final Context context) {
        this.context = context;
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_daily_wallpaper, this, true);
        closeButton = (ImageView) this.findViewById(R.id.img_close);

        backgroundView = (ImageView) findViewById(R.id.img_bg);

        previewImage = (SimpleDraweeView) findViewById(R.id.img_preview);
        themeContainer = (FrameLayout) findViewById(R.id.fra_current_theme);
        useButton = (Button) findViewById(R.id.but_use);
        networkErrorText = (TextView) findViewById(R.id.txt_network_error);

        leftWallpaper = (WallpaperItemView) findViewById(R.id.wallpaper_left);
        rightWallpaper = (WallpaperItemView) findViewById(R.id.wallpaper_right);
        contentLayout = (FrameLayout) findViewById(R.id.fra_content);
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        bottomAdContent = (LinearLayout) findViewById(R.id.lin_bottom_ad_content);

        adTitle = (TextView) findViewById(R.id.native_bottom_ad_title);
        adBody = (TextView) findViewById(R.id.native_bottom_ad_body);
        adImage = (SimpleDraweeView) findViewById(R.id.native_bottom_ad_img);
        adCallToAction = (TextView) findViewById(R.id.native_bottom_ad_call_to_action);

        leftAdItem = (DailyWallpaperADItemView) findViewById(R.id.ad_left);
        rightAdItem = (DailyWallpaperADItemView) findViewById(R.id.ad_right);
        imageContainer = (RelativeLayout) findViewById(R.id.rel_img);

        loadNativeAds();

        layoutWallpaperItems();

        loadWallpapers();

        setClickListeners();

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("PressBackKey");

        // Registered on the view's context here and unregistered in onDetachedFromWindow.
        getContext().registerReceiver(pressBackReceiver, intentFilter);

        loadAds();
    }

    /**
     * Fetches the two ad tiles from DailyWallpaperAdParser's URL with a 20 s timeout; the request
     * is skipped entirely when AppUtils reports no network.
     */
    private void loadAds() {

        if (AppUtils.isNetworkAvailable(getContext())) {

            String url = DailyWallpaperAdParser.getDailyWallpaperUrl();
            AsyncHttpClient client = new AsyncHttpClient();
            client.setTimeout(20 * 1000);
            client.get(url, null, new JsonHttpResponseHandler() {


                @Override
                public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                    super.onSuccess(statusCode, headers, response);
                    if (statusCode == 200 && response != null) {

                        List<DailyWallpaperAdInfo> ads = DailyWallpaperAdParser.parseAdList(response);
                        // Only a list of exactly two ads is used, one per tile; any other count, a
                        // non-200 status or a null body leaves layoutAdItems uncalled, so this
                        // method never shows the tiles in those cases.
                        if (ads != null && ads.size() == 2) {
                            leftAdItem.setModel(ads.get(0));
                            rightAdItem.setModel(ads.get(1));

                            layoutAdItems();
                        }
                    }
                }

                // A failed request only runs the base handler and leaves the ad tiles as they
                // were.
                @Override
                public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
                    super.onFailure(statusCode, headers, throwable, errorResponse);
                }


            });
        }
    }

    private void setClickListeners() {
        leftWallpaper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both thumbnail taps need at least two entries, so a tap before the wallpapers
                // are loaded, or after a pick of fewer than two, does nothing.
                if (wallpapers != null && wallpapers.size() >= 2) {
                    loadPreview(wallpapers.get(0));
                }
            }
        });
        rightWallpaper.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (wallpapers != null && wallpapers.size() >= 2) {
                    loadPreview(wallpapers.get(1));
                }
            }
        });
        previewImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // Uses the same 2000 ms guard against lastTime as the back receiver, so a tap
                    // on the preview closes it only outside that window.
                    if (System.currentTimeMillis() - lastTime >= 2000) {
                        themeContainer.removeView(themeView);
                        themeContainer.setVisibility(GONE);
                        previewImage.setVisibility(GONE);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        closeButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
        useButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button toggles. The first press applies, or sets pendingUse if the full
                // image is not cached yet. The second press closes the preview and stamps
                // lastTime.
                // applied flips even when the apply is only pending, so the next press takes the
                // close branch. It flips first, so the label of a direct apply is not overwritten.
                applied = !applied;
                useButton.setText(applied ? getResources().getString(R.string.cance) : getResources().getString(R.string.apply));
                if (!applied) {
                    // Stamping lastTime here arms the 2000 ms guard, so a back press or preview
                    // tap right after this close is ignored.
                    lastTime = System.currentTimeMillis();
                    try {

                        themeContainer.removeView(themeView);
                        themeContainer.setVisibility(GONE);
                        previewImage.setVisibility(GONE);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    File file = null;
                    try {
                        // A DownloadCache lookup error is printed and treated like a missing file,
                        // which falls through to the pending path.
                        file = DownloadCache.getCachedFile(currentModel.pic_url);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    if (file != null && file.exists()) {
                        applyWallpaperFile(file);
                    } else {
                        // applied once the full image has been downloaded
                        pendingUse = true;
                    }
                }
                Log.v("WallPaperDragView", "WallPaperDragView::butUse OnClick");
            }
        });
    }

    /**
     * Opens the preview for one model. It resets the apply state, starts a Fresco load that shows
     * the thumbnail first and then the full picture, and lays the current theme over it. A null
     * model is ignored and leaves the panel unchanged.
     */
    private void loadPreview(WallpaperModel model) {
        if (model != null) {
            previewImage.setVisibility(VISIBLE);
            themeContainer.setVisibility(VISIBLE);
            currentModel = model;
            // Each preview starts with nothing applied or waiting, whatever the last one left.
            applied = false;
            pendingUse = false;
            useButton.setText(getResources().getString(R.string.apply));

            // This listener belongs to the preview and completes or fails a pending apply once
            // Fresco reports the final image or an error.
            BaseControllerListener<ImageInfo> controllerListener = new BaseControllerListener<ImageInfo>() {
                @Override
                public void onFinalImageSet(String id, @Nullable ImageInfo imageInfo, @Nullable Animatable anim) {
                    if (imageInfo != null) {
                        // The apply runs only if the user pressed use earlier and the full image
                        // for currentModel is now on disk; a final image with no cached file
                        // leaves pendingUse set.
                        File file = DownloadCache.getCachedFile(currentModel.pic_url);
                        if (file != null && file.exists()) {
                            if (pendingUse) {
                                pendingUse = false;
                                applyWallpaperFile(file);
                            }
                        }
                    }
                }

                @Override
                public void onIntermediateImageSet(String id, @Nullable ImageInfo imageInfo) {
                }

                @Override
                public void onFailure(String id, Throwable throwable) {
                    // A failed load ends a pending apply: the label shows R.string.fail_use_theme,
                    // then R.string.cance after 200 ms, and lastTime is stamped. applied stays
                    // true, so the next press of the button closes the preview.
                    if (pendingUse) {
                        pendingUse = false;
                        useButton.setText(getResources().getString(R.string.fail_use_theme));
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                useButton.setText(getResources().getString(R.string.cance));
                            }
                        }, 200);
                        lastTime = System.currentTimeMillis();
                    }
                }
            };
            Uri smallUri = Uri.parse(model.thumb_url);
            Uri uri = Uri.parse(model.pic_url);

            // The low-res request loads thumb_url while pic_url is the main request;
            // setOldController hands Fresco the view's previous controller so it can be reused.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setControllerListener(controllerListener).setLowResImageRequest(ImageRequest.fromUri(smallUri)).setImageRequest(ImageRequest.fromUri(uri)).setOldController(previewImage.getController()).setUri(uri).build();

            previewImage.setController(controller);

            addThemeView();
        }
    }

    /**
     * Sets an anonymous listener on the shared BottomAdLoader and starts a bottom-ad load with the
     * service instance; any exception is swallowed and leaves the bottom ad as it was.
     */
    public void loadNativeAds() {
        try {
            BottomAdLoader.getInstance().setListener(new BottomAdLoader.BottomAdListener() {
                @Override
                public void onAdError() {
                    bottomAdContent.setVisibility(GONE);
                }

                @Override
                public void onAdLoaded(NativeAd ad) {
                    bindNativeAd(ad);
                    bottomAdContent.setVisibility(VISIBLE);
                }

                @Override
                public void onAdClicked() {
                    // A click on the bottom ad is reported to the host through onAdUnavailable.
                    if (listener != null) {
                        listener.onAdUnavailable();
                    }
                }
            });
            BottomAdLoader.getInstance().loadBottomAd(LockerService.instance);

        } catch (Exception e) {

        }
    }

    /**
     * Sizes the ad image and its container from the screen width, fills the text and cover image
     * from the ad, adds the AdChoices badge and registers the container with the ad; any exception
     * is printed and leaves the ad partly bound.
     */
    public void bindNativeAd(NativeAd ad1) {
        try {

            RelativeLayout.LayoutParams parms = (RelativeLayout.LayoutParams) adImage.getLayoutParams();
            int screenWidth = AppUtils.getScreenWidth(getContext());
            int height = AppUtils.dpToPx(getContext(), 157f);
            // Keeps a 300:157 aspect over the screen width minus 20 dp. Example: if dpToPx gives 3
            // px per dp on a 1080 px screen, (1080 - 60) * 471 / 900 = 533 px in integer math, and
            // the container below becomes 533 + 240 = 773 px.
            int iheight = (screenWidth - AppUtils.dpToPx(getContext(), 20f)) * height / AppUtils.dpToPx(getContext(), 300f);
            parms.height = iheight;
            parms.addRule(RelativeLayout.RIGHT_OF, -1);
            adImage.setLayoutParams(parms);

            LinearLayout.LayoutParams parms2 = (LinearLayout.LayoutParams) bottomAdContent.getLayoutParams();
            height = iheight + AppUtils.dpToPx(getContext(), 80f);
            parms2.height = height;
            bottomAdContent.setLayoutParams(parms2);

            adCallToAction.setText(ad1.getAdCallToAction());
            adTitle.setText(ad1.getAdTitle());
            adBody.setText(ad1.getAdBody());
            final NativeAd.Image image = ad1.getAdCoverImage();

            // Without a cover image URL the image view keeps whatever it showed before.
            if (image != null && !TextUtils.isEmpty(image.getUrl())) {

                Uri smallUri = Uri.parse(image.getUrl());

                adImage.setImageURI(smallUri);
            }
            // The AdChoices badge, 20 by 15 dp at the top-left of the image container, is built
            // and added only on the first bind; later binds keep that one view.
            if (adChoicesView == null) {
                adChoicesView = new AdChoicesView(getContext(), ad1, true);
                RelativeLayout.LayoutParams parm = new RelativeLayout.LayoutParams(TCommUtil.dip2px(getContext(), 20), TCommUtil.dip2px(getContext(), 15));
                parm.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
                parm.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
                adChoicesView.setLayoutParams(parm);
                imageContainer.addView(adChoicesView);
            }
            // Registers the whole bottom container, so the ad's own interaction handling covers
            // taps anywhere in it.
            ad1.registerViewForInteraction(bottomAdContent);
            // Logs an analytics event on each bind.
            FlurryAgent.logEvent("AD_Bottom_Register_注册广告点击事件");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the URL in TWebRedirectViewActivity and ignores an empty or null URL.
     * FLAG_ACTIVITY_NEW_TASK lets the start work from a non-Activity context, and any start
     * failure is swallowed.
     */
    private void openUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            Intent intent = new Intent(getContext(), TWebRedirectViewActivity.class);
            intent.putExtra("webUriString", url);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                getContext().startActivity(intent);
            } catch (Throwable t) {
            }
        }
    }

    /**
     * Applies the same geometry as layoutWallpaperItems to the two ad tiles and also makes them
     * visible and clickable; it runs only after both tiles have models.
     */
    private void layoutAdItems() {

        float contentStartX = (float) TCommUtil.dip2px(getContext(), 0);
        float screenWidth = (float) getContext().getResources().getDisplayMetrics().widthPixels;

        float leftMargin = (float) TCommUtil.dip2px(getContext(), 10);

        float contentWidth = screenWidth - 2 * contentStartX;

        float imgWidth = (contentWidth - 3 * leftMargin) / 2;
        float imgHeight = imgWidth * (16f / 9);

        leftAdItem.setVisibility(VISIBLE);
        rightAdItem.setVisibility(VISIBLE);

        // An ad tap first dismisses the panel, then posts an AdEventModel named
        // "unLockViewForDailyWallpaper" on the default EventBus, then opens the ad's click URL.
        leftAdItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDismiss();
                }

                AdEventModel adEventModel = new AdEventModel();
                adEventModel.eventName = "unLockViewForDailyWallpaper";
                EventBus.getDefault().post(adEventModel);
                openUrl(leftAdItem.getModel().getAdClickUrl());
            }
        });
        rightAdItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onDismiss();
                }
                AdEventModel adEventModel = new AdEventModel();
                adEventModel.eventName = "unLockViewForDailyWallpaper";
                EventBus.getDefault().post(adEventModel);
                openUrl(rightAdItem.getModel().getAdClickUrl());
            }
        });


        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) leftAdItem.getLayoutParams();
        params1.width = (int) imgWidth;
        int leftIndex = 0;
        params1.setMargins((int) (leftIndex * imgWidth + ((leftIndex + 1) * leftMargin) + contentStartX),
                (int) leftMargin, 0, 0);
        leftAdItem.setLayoutParams(params1);

        ImageView imageView = (ImageView) leftAdItem.findViewById(R.id.img_thumb);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = (int) imgWidth;
        layoutParams.height = (int) imgHeight;
        imageView.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) rightAdItem.getLayoutParams();
        params2.width = (int) imgWidth;
        int rightIndex = 1;
        params2.setMargins((int) (rightIndex * imgWidth + ((rightIndex + 1) * leftMargin) + contentStartX),
                (int) leftMargin, 0, 0);
        rightAdItem.setLayoutParams(params2);

        imageView = (ImageView) rightAdItem.findViewById(R.id.img_thumb);
        layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = (int) imgWidth;
        layoutParams.height = (int) imgHeight;
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * Lays the two thumbnails side by side at 9:16, with 10 dp gaps at the left, in the middle and
     * at the right. Example: if dip2px gives 30 px for 10 dp on a 1080 px screen, each tile is
     * (1080 - 90) / 2 = 495 px wide and 880 px tall.
     */
    private void layoutWallpaperItems() {
        float contentStartX = (float) TCommUtil.dip2px(getContext(), 0);
        float screenWidth = (float) getContext().getResources().getDisplayMetrics().widthPixels;

        float leftMargin = (float) TCommUtil.dip2px(getContext(), 10);

        float contentWidth = screenWidth - 2 * contentStartX;

        float imgWidth = (contentWidth - 3 * leftMargin) / 2;
        float imgHeight = imgWidth * (16f / 9);


        FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) leftWallpaper.getLayoutParams();
        params1.width = (int) imgWidth;
        int leftIndex = 0;
        // The left offset is index * width + (index + 1) * gap: 30 px for the left tile and 495 +
        // 60 = 555 px for the right one in the example, which leaves a 30 px gap after it.
        params1.setMargins((int) (leftIndex * imgWidth + ((leftIndex + 1) * leftMargin) + contentStartX),
                (int) leftMargin, 0, 0);
        leftWallpaper.setLayoutParams(params1);

        // The inner img_thumb view is sized explicitly to the tile width and the 16:9-scaled
        // height.
        ImageView imageView = (ImageView) leftWallpaper.findViewById(R.id.img_thumb);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = (int) imgWidth;
        layoutParams.height = (int) imgHeight;
        imageView.setLayoutParams(layoutParams);

        FrameLayout.LayoutParams params2 = (FrameLayout.LayoutParams) rightWallpaper.getLayoutParams();
        params2.width = (int) imgWidth;
        int rightIndex = 1;
        params2.setMargins((int) (rightIndex * imgWidth + ((rightIndex + 1) * leftMargin) + contentStartX),
                (int) leftMargin, 0, 0);
        rightWallpaper.setLayoutParams(params2);

        imageView = (ImageView) rightWallpaper.findViewById(R.id.img_thumb);
        layoutParams = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
        layoutParams.width = (int) imgWidth;
        layoutParams.height = (int) imgHeight;
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * Fills the pair. With no network it shows the error text. Within 24 hours of the last pick it
     * rebuilds the pair from preferences. Otherwise, or if that rebuild fails, it shows the
     * progress bar and asks WallpaperCache for a fresh list.
     */
    private void loadWallpapers() {
        boolean load = true;
        if (!TCommUtil.checkNetWorkConnection(context)) {
            networkErrorText.setVisibility(VISIBLE);
            contentLayout.setVisibility(GONE);
        } else {
            // reuse the saved pair of wallpapers for 24 hours
            if (!AppUtils.isIntervalElapsed(AppKeys.saveDailyWallpaperLastTime, 24, getContext())) {
                // load is cleared only once the saved pair is set, so a missing or malformed saved
                // string starts a fetch instead.
                try {
                    String picUrls = PrefsHelper.getString(AppKeys.saveDailyWallpaperPicUrls, "");
                    // The saved string is thumb;pic;thumb;pic as written by selectWallpapers, so
                    // entries 0 and 1 form the left model and 2 and 3 the right; e.g. "a;b;c;d"
                    // gives left thumb a and pic b, and right thumb c and pic d.
                    String[] urls = picUrls.split(";");
                    if (urls != null && urls.length == 4 && !TextUtils.isEmpty(urls[0]) && !TextUtils.isEmpty(urls[1])
                            && !TextUtils.isEmpty(urls[2]) && !TextUtils.isEmpty(urls[3])) {

                        WallpaperModel model1 = new WallpaperModel();
                        model1.pic_url = urls[1];
                        model1.thumb_url = urls[0];

                        WallpaperModel model2 = new WallpaperModel();
                        model2.pic_url = urls[3];
                        model2.thumb_url = urls[2];

                        if (wallpapers == null) {
                            wallpapers = new ArrayList<>();
                        } else {
                            wallpapers.clear();
                        }

                        leftWallpaper.setModel(model1);
                        rightWallpaper.setModel(model2);
                        wallpapers.add(model1);
                        wallpapers.add(model2);
                        load = false;
                    }
                } catch (Exception e) {

                }
            }

            if (load) {
                progressBar.setVisibility(VISIBLE);
                contentLayout.setVisibility(GONE);
                WallpaperCache.getInstance().requestWallpapers(new WallpaperCache.WallpaperLoadCallback() {
                    @Override
                    public void onLoaded(boolean success) {
                        // On success the new pick is shown and contentLayout made visible; on
                        // failure the error text replaces the content.
                        progressBar.setVisibility(GONE);
                        if (success) {
                            selectWallpapers(WallpaperCache.getInstance().wallpaperList);
                            contentLayout.setVisibility(VISIBLE);
                        } else {
                            networkErrorText.setVisibility(VISIBLE);
                            contentLayout.setVisibility(GONE);
                        }
                    }
                });
            }
        }
    }

    /**
     * Picks up to five distinct random entries from the cached list, shows the first two and saves
     * them with the current time so the next 24 hours reuse them. E.g. a list of 8 calls
     * randomIndices(0, 7, 5), and a list of 3 calls randomIndices(0, 2, 3).
     */
    private void selectWallpapers(ArrayList<WallpaperModel> arrayList) {
        if (arrayList != null) {
            if (wallpapers == null) {
                wallpapers = new ArrayList<>();
            } else {
                wallpapers.clear();
            }
            try {
                // With an empty list randomIndices returns null, the loop then throws, and the
                // catch leaves the list empty with no time or URLs saved.
                int[] indexes = randomIndices(0, arrayList.size() - 1
                        , arrayList.size() <= 5 ? arrayList.size() : 5);
                for (int i = 0; i < indexes.length; i++) {
                    wallpapers.add(arrayList.get(indexes[i]));
                }
                // The pick time is saved as soon as the list is filled, even when fewer than two
                // entries came back and the URLs below are not saved.
                PrefsHelper.putLong(AppKeys.saveDailyWallpaperLastTime, Calendar.getInstance().getTimeInMillis());
                if (wallpapers != null && wallpapers.size() > 1) {
                    leftWallpaper.setModel(wallpapers.get(0));
                    rightWallpaper.setModel(wallpapers.get(1));
                    String picUrls = wallpapers.get(0).thumb_url + ";"
                            + wallpapers.get(0).pic_url + ";"
                            + wallpapers.get(1).thumb_url + ";"
                            + wallpapers.get(1).pic_url;
                    PrefsHelper.putString(AppKeys.saveDailyWallpaperPicUrls, picUrls);
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Builds a view of the current theme at screen width over the preview and hides its slide-text
     * and bottom-action children, so only the theme's other elements show over the picture. With
     * no current theme nothing is added and themeView keeps its previous value.
     */
    private void addThemeView() {
        ThemeInfo current = ThemeManager.getInstance().getCurrentThemeInfo();
        if (null != current) {
            int swidth = this.getResources().getDisplayMetrics().widthPixels;
            themeView = ThemeViewFactory.createThemeView(context, current, swidth);
            if (null != themeView) {
                themeContainer.addView(themeView);
            }
            setThemeViewVisibility(GONE);
        }
    }

    /**
     * Checks only the direct children of themeView; those of type TSlideTextView or
     * TBottomActionView get the given visibility.
     */
    private void setThemeViewVisibility(int visibility) {
        if (themeView != null) {
            int count = themeView.getChildCount();
            View view;
            for (int i = 0; i < count; i++) {
                view = themeView.getChildAt(i);
                if (view instanceof TSlideTextView||view instanceof TBottomActionView) {
                    view.setVisibility(visibility);
                }
            }
        }
    }

    /**
     * A null bitmap, or a missing background view, leaves the background unchanged.
     */
    public void setBackgroundImage(Bitmap bitmap) {
        if (bitmap != null) {
            if (backgroundView != null) {
                backgroundView.setImageBitmap(bitmap);
            }
        }
    }

    /**
     * Makes the file the current theme's wallpaper. It copies the file to wallpaper.jpg in the
     * theme cache directory, replacing any old copy, registers that path with WallpaperCache and
     * notifies the host. After 1 s it resets the label and dismisses the panel. Nothing happens
     * when no theme is current.
     */
    private void applyWallpaperFile(File file) {
        if (ThemeManager.getInstance().getCurrentThemeInfo() != null) {
            String dirPath = ThemeFiles.getThemeCache().getDirectoryPath();
            String filename = dirPath + "/wallpaper.jpg";
            File dir = new File(dirPath);

            // Creates the cache directory when it is missing, one level only, as File.mkdir does.
            if (!dir.exists()) {
                dir.mkdir();
            }

            File file1 = new File(filename);
            if (file1.exists()) {
                file1.delete();
            }

            BitmapFileUtils.copyFile(file, filename);

            // Drops the old background bitmap from the view before the new wallpaper is
            // registered.
            backgroundView.setImageBitmap(null);

            WallpaperCache.setCurrentWallpaper(filename, 28);

            if (listener != null) {
                listener.onWallpaperUsed();
            }
            FlurryAgent.logEvent("usewallpaperByLockScreen_锁屏界面使用壁纸");
            useButton.setText(getResources().getString(R.string.successful_use_theme));

            // The label reset and the dismissal wait 1000 ms, so the success label stays visible
            // before the panel closes.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    useButton.setText(getResources().getString(R.string.cancel));
                    if (listener != null) {
                        listener.onDismiss();
                    }
                }
            }, 1000);
        }
    }

    // picks count distinct random values from [min, max]
    private int[] randomIndices(int min, int max, int count) {
        // Returns null when the range is empty or holds fewer than count values; a count of 0 on a
        // valid range gives an empty array.
        if (max < min || count > (max - min + 1)) {
            return null;
        }
        int[] source = new int[max - min + 1];
        for (int i = min; i < min + source.length; i++) {
            source[i - min] = i;
        }
        int[] result = new int[count];
        Random rd = new Random();
        int remaining = source.length;
        for (int i = 0; i < result.length; i++) {
            // Partial Fisher-Yates: Math.abs of the remainder keeps the slot in 0..remaining-1
            // even for a negative nextInt, and moving the last unused value into the taken slot
            // means each value is picked at most once. E.g. from source [0,1,2,3,4], picking slot
            // 1 yields 1 and leaves [0,4,2,3] in play.
            int nextIndex = Math.abs(rd.nextInt() % remaining);
            result[i] = source[nextIndex];
            source[nextIndex] = source[remaining - 1];
            remaining--;
        }
        return result;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        try {
            // The catch covers a receiver that is no longer registered, since unregisterReceiver
            // throws in that case.
            getContext().unregisterReceiver(pressBackReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Callbacks to the host: onDismiss asks it to close the panel, onWallpaperUsed follows a
     * successful apply, and onAdUnavailable is called when the bottom ad is clicked.
     */
    public interface WallpaperListener {
        void onDismiss();

        void onWallpaperUsed();


        void onAdUnavailable();
    }
}
