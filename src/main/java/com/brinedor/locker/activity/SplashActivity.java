/*
 * Shows the welcome layout as a splash screen and sends the user onward. On first launch it seeds
 * the theme preferences. If the guide flag is unset, it opens GuideIntroduceActivity and stops.
 * Otherwise a 1000 ms animation serves as the timer while the Facebook SDK, the two ad managers
 * and the splash images are set up, and the end of that animation opens MainActivity.
 */
package com.brinedor.locker.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

import com.facebook.FacebookSdk;
import com.facebook.drawee.view.SimpleDraweeView;
import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.ad.InterstitialAdManager;
import com.brinedor.locker.ad.WallpaperListAdManager;
import com.brinedor.lockscreen.R;

public class SplashActivity extends FullscreenActivity {

    private SimpleDraweeView backgroundImage;
    private SimpleDraweeView logoImage;
    private AlphaAnimation fadeAnimation;
    private View welcomeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        welcomeView = View.inflate(this, R.layout.welcome, null);
        backgroundImage = (SimpleDraweeView) welcomeView.findViewById(R.id.img_bg);
        logoImage = (SimpleDraweeView) welcomeView.findViewById(R.id.img_logo);

        setContentView(welcomeView);
        // -1 marks an unset theme, and the defaults written are id 0 and type 0; a theme already
        // chosen is left alone.
        if (PrefsHelper.getInt(AppKeys.currentThemeId,-1) == -1) {
            PrefsHelper.putInt(AppKeys.currentThemeId, 0);
            PrefsHelper.putInt(AppKeys.currentThemeType, 0);
        }
        boolean isOpen = PrefsHelper.getBoolean(AppKeys.guidePage, false);
        // The guide has not been seen yet, so it opens instead.
        if (!isOpen) {
            Intent intent = new Intent(this, GuideIntroduceActivity.class);
            startActivity(intent);
            finish();
            return;
        }


        // The timer is started before the SDK and ad setup below, and its end listener is attached
        // afterwards in startFadeAnimation.
        startFadeAnimation();


        // Any Throwable from SDK setup is dropped, so the splash still goes on to MainActivity.
        try {
            FacebookSdk.sdkInitialize(getApplicationContext());
        } catch (Throwable e) {
        }

        WallpaperListAdManager.getInstance().init(LockerApplication.getAppContext());
        InterstitialAdManager.getInstance().init(LockerApplication.getAppContext());

        try {
            Uri uri = Uri.parse("res:///" + R.drawable.welcome_bg);
            backgroundImage.setImageURI(uri);

            Uri logoUri = Uri.parse("res:///" + R.drawable.welcome_logo);
            logoImage.setImageURI(logoUri);

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    private void startFadeAnimation() {
        // Alpha from 1 to 1 leaves the view fully opaque, so the animation acts only as a 1000 ms
        // delay whose end calls goToMain.
        fadeAnimation = new AlphaAnimation(1, 1);
        fadeAnimation.setDuration(1000);
        welcomeView.startAnimation(fadeAnimation);
        fadeAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                goToMain();
            }
        });
    }

    private void goToMain() {
        Intent intent = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(intent);
        overridePendingTransition(R.anim.fade_in, R.anim.hold);
        // Writes true to the first-install guide flag each time the splash leads to MainActivity.
        PrefsHelper.putBoolean(AppKeys.firstInstallXiaoMiGuid,true);
        finish();
    }
}
