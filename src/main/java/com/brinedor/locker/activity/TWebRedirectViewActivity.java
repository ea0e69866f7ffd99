package com.brinedor.locker.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.views.CircleCanvas;
import com.brinedor.lockscreen.R;

public class TWebRedirectViewActivity extends FullscreenActivity {
    private WebView webView;
    /**
     * Replaced in initWebView by the intent extra, which may be null.
     */
    private String url = "";
    private CircleCanvas waitCircle;
    private ScaleAnimation scaleAnimation;
    /**
     * Counts onAnimationRepeat calls so the circle is toggled only on every second repeat.
     */
    private int repeatCount = 0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_browse);

        waitCircle = (CircleCanvas) findViewById(R.id.circle_wait);
        initWebView();
        startScaleAnimation();

    }


    private void startScaleAnimation() {
        // Scales from full size to 10% around the view's centre. With REVERSE and INFINITE repeat,
        // the circle shrinks and then grows back, each leg lasting 1000 ms.
        scaleAnimation = new ScaleAnimation(1, 0.1f, 1, 0.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setRepeatCount(ScaleAnimation.INFINITE);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
                // onAnimationRepeat fires at each change of direction. With odd counts toggling,
                // repeats 1, 3 and 5 toggle while 2 and 4 do not, so the circle toggles once per
                // full 2000 ms shrink-and-grow cycle.
                repeatCount ++;
                if (repeatCount % 2 != 0){
                    waitCircle.toggle();
                }
            }
        });
        waitCircle.startAnimation(scaleAnimation);
    }




    private void initWebView() {
        webView = (WebView) findViewById(R.id.web_brower);
        webView.setBackgroundColor(Color.TRANSPARENT);

        // Passing true also clears disk-cached files, so pages are fetched again.
        webView.clearCache(true);
        WebSettings localWebSettings= webView.getSettings();
        if (null != localWebSettings) {
            // A wide viewport plus overview mode fits the page to the screen width, and zoom is
            // turned off.
            localWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            localWebSettings.setUseWideViewPort(true);
            localWebSettings.setLoadWithOverviewMode(true);
            localWebSettings.setAllowFileAccess(true);
            localWebSettings.setBuiltInZoomControls(false);
            localWebSettings.setSupportZoom(false);
        }
        webView.setWebViewClient(new RedirectWebViewClient());

        Intent intent = getIntent();
        if (intent != null) {
            url = intent.getStringExtra("webUriString");
            // TextUtils.isEmpty covers both a null and an empty extra, so either one finishes the
            // activity.
            if (!TextUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
            else {
                finish();
            }
        }
        else {
            finish();
        }
    }

    class RedirectWebViewClient extends WebViewClient {

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.v("TWebViewActivity", "TWebViewActivity onPageStarted url:" + url);
            super.onPageStarted(view, url, favicon);

        }


        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // Cancelling stops the load on any certificate error.
            handler.cancel();
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }


        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.v("TWebViewActivity", "TWebViewActivity shouldOverrideUrlLoading url:" +  url);

            // false lets the WebView follow the URL itself; true marks it as handled here.
            boolean ret = false;

            if (!TextUtils.isEmpty(url) && url.startsWith("market://")) {
                if (AppUtils.isAppInstalled(TWebRedirectViewActivity.this, "com.android.vending")){
                    try {
                        // Passes the application context rather than the activity.
                        AppUtils.openMarket(url, getApplicationContext());
                    }catch (Exception e) {
                    }
                }
                else {
                    try {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    } catch (Exception e) {
                    }
                }

                finish();
                ret = true;
            }

            return ret;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(R.anim.hold, R.anim.fade_out);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // The infinite animation is cleared and cancelled so its repeat listener stops calling
            // toggle; any error during teardown is ignored.
            waitCircle.clearAnimation();
            if (scaleAnimation != null){
                scaleAnimation.cancel();
                scaleAnimation = null;
            }

        }catch (Throwable e){

        }
    }
}
