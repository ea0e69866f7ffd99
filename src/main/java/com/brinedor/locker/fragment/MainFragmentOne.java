/*
 * Builds a home-screen page with four tiles (themes, password, app lock, notifications) and two ad
 * buttons, and sends taps on to other activities. onCreateView inflates the layout, registers with
 * EventBus, wires up the tiles and adds the ad buttons to TAdButtonGroup; onResume and onPause
 * drive that group, and onDestroyView unregisters from EventBus. A password or app-lock tap may
 * first open AppLockPasswordDetailsActivity and record a pendingAction. A later "RESULT_OK"
 * AdEventModel event reads that field to open the screen the tap was meant to reach.
 */
package com.brinedor.locker.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;
import com.brinedor.adbuttonlib.AdInfo;
import com.brinedor.adbuttonlib.TAdButton;
import com.brinedor.adbuttonlib.TAdButtonGroup;
import com.brinedor.adbuttonlib.model.FotoAdStrategy;
import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.LockerEvents;
import com.brinedor.locker.activity.NotificationSetActivity;
import com.brinedor.locker.activity.TWebRedirectViewActivity;
import com.brinedor.locker.activity.ThemesActivity;
import com.brinedor.locker.applock.AppLockPasswordDetailsActivity;
import com.brinedor.locker.applock.AppLockThemesActivity;
import com.brinedor.locker.applock.ApplockActivity;
import com.brinedor.locker.applock.GuideSetupPasswordActivity;
import com.brinedor.locker.applock.model.AdEventModel;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.service.AppLockService;
import com.brinedor.locker.views.CustomButtonView;
import com.brinedor.lockscreen.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainFragmentOne extends Fragment implements View.OnClickListener {

    private final String logTag = "MainFragmentOne";

    CustomButtonView themeButton;
    CustomButtonView informButton;
    CustomButtonView appLockButton;
    CustomButtonView passwordButton;

    private RelativeLayout themeClickArea;
    private RelativeLayout passwordClickArea;
    private RelativeLayout informClickArea;
    private RelativeLayout appLockClickArea;

    /**
     * Creates the fragment with no arguments bundle, so nothing here reads getArguments.
     */
    public static MainFragmentOne newInstance() {
        MainFragmentOne mainFragmentOne = new MainFragmentOne();
        return mainFragmentOne;
    }

    /**
     * Root of the inflated layout; every findViewById in the init methods searches it, so
     * onCreateView assigns it before calling them.
     */
    ViewGroup contentView;

    TAdButton adButton1;
    TextView adNameText1;

    TAdButton adButton2;
    TextView adNameText2;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.v(logTag, "MainFragmentOneonCreateView");

        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        contentView = (ViewGroup) inflater.inflate(R.layout.fragment_main_one, container, false);

        adButton1 = (TAdButton)contentView.findViewById(R.id.tadbtn1);
        adNameText1 = (TextView)contentView.findViewById(R.id.txt_ad_name);

        adButton2 = (TAdButton)contentView.findViewById(R.id.tadbtn2);
        adNameText2 = (TextView)contentView.findViewById(R.id.txt_ad_name2);

        // Paired with the unregister in onDestroyView; the catch keeps a failed registration from
        // stopping view creation, though onMessageEvent would then receive nothing.
        try {
            EventBus.getDefault().register(this);
        }catch (Exception e){
            e.printStackTrace();
        }

        initCustomButtons();
        initClickListeners();

        initAdButtons();

        return contentView;
    }

    private void initAdButtons() {




        // Each listener is bound to the index that its button later gets in addAdButton (0 here, 1
        // below). It writes a name only when the callback reports that same index, so a name for
        // slot 1 never lands in adNameText1. A null ad name shows as an empty label.
        adButton1.setAdListener(0, new TAdButton.OnAdLoadedListener() {
            @Override
            public void onAdLoaded(int i, AdInfo adInfo) {
                if (i ==0 ){
                    adNameText1.setText(adInfo.getName()==null ? "" : adInfo.getName());
                }

            }
        });


        adButton2.setAdListener(1, new TAdButton.OnAdLoadedListener() {
            @Override
            public void onAdLoaded(int i, AdInfo adInfo) {
                if (i ==1 ){
                    adNameText2.setText(adInfo.getName()==null ? "" : adInfo.getName());
                }

            }
        });



        // init is called on the group before the two buttons are added with indices 0 and 1,
        // matching the indices given to setAdListener above; every call uses the application
        // context, not the activity.
        TAdButtonGroup.getInstance(LockerApplication.getAppContext()).init(LockerApplication.getAppContext());
        TAdButtonGroup.getInstance(LockerApplication.getAppContext()).addAdButton(adButton1 , 0);
        TAdButtonGroup.getInstance(LockerApplication.getAppContext()).addAdButton(adButton2 , 1);

        FotoAdStrategy.loadStrategyOnceOnStartRemoved(LockerApplication.getAppContext());
    }

    /**
     * Each tile is a CustomButtonView given its icon here; onClick later calls animateClick on
     * these fields, and appLockButton sits under the id cus_btn_recomend, paired with the
     * lin_click_recomend area.
     */
    private void initCustomButtons() {
        //theme
        themeButton = (CustomButtonView) contentView.findViewById(R.id.cus_btn_theme);
        themeButton.setNumBackground(R.drawable.icon_themes);

        //password
        passwordButton = (CustomButtonView) contentView.findViewById(R.id.cus_btn_password);
        passwordButton.setNumBackground(R.drawable.icon_password);

        appLockButton = (CustomButtonView) contentView.findViewById(R.id.cus_btn_recomend);
        appLockButton.setNumBackground(R.drawable.icon_app_locker);

        informButton = (CustomButtonView) contentView.findViewById(R.id.cus_btn_inform);
        informButton.setNumBackground(R.drawable.icon_notice);
    }

    /**
     * The RelativeLayout areas, not the CustomButtonViews, receive taps; all four share this
     * fragment as listener and onClick tells them apart by view id.
     */
    private void initClickListeners() {
        themeClickArea = (RelativeLayout) contentView.findViewById(R.id.lin_click_theme);
        passwordClickArea = (RelativeLayout) contentView.findViewById(R.id.lin_click_password);
        informClickArea = (RelativeLayout) contentView.findViewById(R.id.lin_click_inform);
        appLockClickArea= (RelativeLayout) contentView.findViewById(R.id.lin_click_recomend);

        themeClickArea.setOnClickListener(this);
        passwordClickArea.setOnClickListener(this);
        informClickArea.setOnClickListener(this);
        appLockClickArea.setOnClickListener(this);
    }

    private void openThemes() {
        Intent intent = new Intent(getContext(), ThemesActivity.class);
        startActivity(intent);
        // Must follow startActivity so that the activity just started scales in from the centre
        // while this one holds, instead of using the default transition.
        getActivity().overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
        LockerEvents.logThemeClick();
    }

    private void openPasswordSettings() {

        // -1 is the default when nothing has been stored; only the type picks the branch, and the
        // id is passed on to the details screen.
        int passwordId = PrefsHelper.getInt(AppKeys.appLockCurrentPasswordId, -1);
        int passwordType = PrefsHelper.getInt(AppKeys.appLockCurrentPasswordType, -1);
        // With no stored password type, the themes screen opens at once. Otherwise pendingAction 0
        // marks it as the screen to open on a later "RESULT_OK". For example, with a stored type
        // of 2 the details screen opens; a RESULT_OK event then starts AppLockThemesActivity and
        // resets pendingAction to -1.
        if (passwordType==-1){
            startActivity(new Intent(getContext(), AppLockThemesActivity.class));
        }else {
            pendingAction = 0;
            AppLockPasswordDetailsActivity.start(getActivity(), passwordType, true, 1, passwordId, false, false);
        }
    }

    /**
     * Code that openAppLock stores in pendingAction; the themes request uses the bare literal 0
     * instead of a named constant.
     */
    private final int ACTION_SHOWLOCK = 1;
    /**
     * -1 means nothing pending, 0 means open AppLockThemesActivity, and ACTION_SHOWLOCK (1) means
     * open ApplockActivity when the next "RESULT_OK" event arrives.
     */
    private int pendingAction = -1;

    private void openAppLock() {

        // Any exception on this path, including from the service restart, is printed and
        // swallowed, so later steps are skipped without crashing the tap.
        try {
            // firstUseLock defaults to false, so a device that never stored it is sent to
            // GuideSetupPasswordActivity.
            boolean isFirstSetPassword = PrefsHelper.getBoolean(AppKeys.firstUseLock,false);
            if (!isFirstSetPassword){//还未设置密码
                Intent intent = new Intent(getContext(), GuideSetupPasswordActivity.class);
                startActivity(intent);
            }else {
                // Stopping before starting means a running AppLockService is restarted rather than
                // left as it was.
                AppLockService.stopLockService(LockerApplication.getAppContext());
                AppLockService.startLockService(LockerApplication.getAppContext());
                int passwordId = PrefsHelper.getInt(AppKeys.appLockCurrentPasswordId, -1);
                int passwordType = PrefsHelper.getInt(AppKeys.appLockCurrentPasswordType, -1);
                // Same branching as openPasswordSettings, but the target is ApplockActivity. It
                // opens directly, with a slide transition, when no password type is stored;
                // otherwise it opens after a "RESULT_OK" event while pendingAction is
                // ACTION_SHOWLOCK.
                if (passwordType == -1) {


                    Intent intent = new Intent(getContext(), ApplockActivity.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
                } else {
                    pendingAction = ACTION_SHOWLOCK;
                    AppLockPasswordDetailsActivity.start(getActivity(), passwordType, true, 1, passwordId, false, false);
                }
            }



        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * Same order as openThemes: start the screen, switch to the centre-scale transition, then log
     * the click.
     */
    private void openNotifications() {
        Intent intent = new Intent(getContext(), NotificationSetActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition(R.anim.center_scale_in, R.anim.hold);
        LockerEvents.logNotificationClick();
    }

    @Override
    public void onClick(View view) {
        // Each tile plays its click animation and opens its screen 100 ms later, so the animation
        // is seen before the next activity covers it. The Handler is created on the UI thread, so
        // the runnable runs there too; it opens nothing once the fragment has left its activity.
        switch (view.getId()) {
            case R.id.lin_click_theme :{
                themeButton.animateClick();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) openThemes();
                    }
                }, 100);
                break;
            }
            case R.id.lin_click_password : {
                passwordButton.animateClick();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) openPasswordSettings();
                    }
                }, 100);
                break;
            }
            case R.id.lin_click_recomend : {
                appLockButton.animateClick();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) openAppLock();
                    }
                }, 100);
                break;
            }
            case R.id.lin_click_inform : {
                informButton.animateClick();
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (isAdded()) openNotifications();
                    }
                }, 100);
                break;
            }

        }
    }


    /**
     * Delivered on the main thread, so it may start activities. Only a result equal to
     * "RESULT_OK", in any letter case, acts. Null or empty results are ignored, and so is a
     * success while no action is pending. A success uses up the pending action.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) // 在ui线程执行
    public void onMessageEvent(AdEventModel event){
        if (!TextUtils.isEmpty(event.eventName)){
            if (event.eventName.equalsIgnoreCase("RESULT_OK")){
                // For example, after openAppLock with a stored password type, pendingAction is 1
                // here and ApplockActivity opens.
                if (pendingAction==ACTION_SHOWLOCK){
                    Intent intent = new Intent(getContext(), ApplockActivity.class);
                    startActivity(intent);
                }else if (pendingAction==0){
                    startActivity(new Intent(getContext(), AppLockThemesActivity.class));
                }
                pendingAction = -1;

            }
        }
    }

    @Override
    public void onResume() {

        super.onResume();

        try {
            // The click listener is set again on each resume. A null or empty url is ignored, and
            // any failure to start TWebRedirectViewActivity is swallowed, so that ad tap just does
            // nothing. The url travels in the "webUriString" extra.
            TAdButtonGroup.getInstance(LockerApplication.getAppContext()).setOnAdClickListener(new TAdButtonGroup.OnAdClickListener() {
                @Override
                public void onAdClick(String url) {
                    if (!TextUtils.isEmpty(url)) {
                        try {
                            Intent intent = new Intent(getActivity(), TWebRedirectViewActivity.class);
                            intent.putExtra("webUriString", url);
                            startActivity(intent);
                        } catch (Throwable e) {
                        }
                    }
                }
            });
            // refreshAds and resume run on every onResume, paired with pause in onPause; any
            // Throwable from the group is printed and sent to Crashlytics instead of breaking the
            // resume.
            TAdButtonGroup.getInstance(LockerApplication.getAppContext()).refreshAds();

            TAdButtonGroup.getInstance(LockerApplication.getAppContext()).resume();
        }catch (Throwable t){
            t.printStackTrace();
            Crashlytics.logException(t);
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        try {
            // Counterpart of resume in onResume; a failure is printed and sent to Crashlytics
            // rather than thrown.
            TAdButtonGroup.getInstance(LockerApplication.getAppContext()).pause();
        }catch (Exception e){
            e.printStackTrace();
            Crashlytics.logException(e);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();

        try {
            // Counterpart of the registration in onCreateView, so no more events reach this
            // fragment once its view is gone; any exception is only printed.
            EventBus.getDefault().unregister(this);
        }catch (Exception e){
            e.printStackTrace();
        }

    }
}
