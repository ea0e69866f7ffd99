/*
 * Application subclass that runs process-wide startup. It initialises analytics, crash reporting,
 * the image pipeline and an ad network, records the device memory class in static flags, starts
 * the lock services and seeds first-run preferences. Each first-run step is guarded by a
 * preference flag that the step itself sets, so once a step completes it is skipped on later
 * starts. Static fields such as appContext, adReady and the memory flags are set here and read as
 * globals, so they hold meaningful values only after onCreate has run. The instance also owns an
 * optional background Bitmap and recycles the old one whenever it is replaced.
 */
package com.brinedor.locker;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.support.multidex.MultiDex;
import android.support.multidex.MultiDexApplication;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.duapps.ad.base.DuAdNetwork;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ImageTranscoderType;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.brinedor.locker.Utils.AppUtils;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.service.AppLockService;
import com.brinedor.locker.service.LockerService;
import com.brinedor.locker.theme.LockConfigManager;
import com.instamag.geocoder.LocationGeocoder;

import io.fabric.sdk.android.Fabric;

import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LockerApplication extends MultiDexApplication {

    /**
     * Set in onCreate from the memory class: lowMemory is true at 32 or below and highMemory at 64
     * or above, so a class of 48 leaves both false.
     */
    public static boolean lowMemory = false;
    public static boolean highMemory = false;
    public static int memoryClass = 0;
    public static boolean enabled = true;
    public static boolean active = false;
    /**
     * Created when the class loads, before onCreate runs.
     */
    public static LocationGeocoder geocoder = new LocationGeocoder();
    /**
     * True only if the ad network init call returned without throwing.
     */
    public static boolean adReady = false;
    public static boolean ready = false;


    public static Context appContext; //全局context
    /**
     * Lazily created by getExecutor and null until that is first called.
     */
    public static ExecutorService executor;

    /**
     * Owned by this instance: replacing or clearing it recycles the previous bitmap.
     */
    private Bitmap background;


    @Override
    public void onCreate() {
        super.onCreate();

        // Analytics setup has its own catch for any Throwable, so a failure here still lets the
        // rest of startup run.
        try {
            FlurryAgent.Builder builder = new FlurryAgent.Builder();
            builder.withListener(new FlurryAgentListener() {
                @Override
                public void onSessionStarted() {
                }
            }).withLogEnabled(false).build(this, "YOUR_FLURRY_API_KEY");
        }

        catch(Throwable e)
        {
            e.printStackTrace();
        }

        // One try covers MultiDex install through the memory probe. If any step throws, the rest
        // of this block is skipped, but the service start and first-run seeding below still run.
        // appContext stays null if the failure comes before it is assigned.
        try {
            MultiDex.install(this);


            appContext = getApplicationContext();


            // Java-only image pipeline, so images decode where Fresco's native code cannot load.
            Fresco.initialize(this, ImagePipelineConfig.newBuilder(this)
                    .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY)
                    .setImageTranscoderType(ImageTranscoderType.JAVA_TRANSCODER)
                    .experiment().setNativeCodeDisabled(true).build());
                // Crash reporting and the AsyncTask class load share a nested catch, so a failure
                // there is logged and the memory probe still runs.
                try {
                    Fabric.with(this, new Crashlytics());
                    // initialize AsyncTask on the main thread
                    Class.forName("android.os.AsyncTask");
                } catch (Throwable ignored) {
                    Crashlytics.logException(ignored);
                }

                // getMemoryClass reports the per-app heap limit in megabytes; it is stored in
                // memoryClass and compared with both thresholds.
                ActivityManager am = (ActivityManager) getApplicationContext().getSystemService(ACTIVITY_SERVICE);
                memoryClass = am.getMemoryClass();
                lowMemory = am.getMemoryClass() <= 32;
                highMemory = am.getMemoryClass() >= 64;

                System.setProperty("java.util.Arrays.useLegacyMergeSort", "true");

            }catch (Exception e){

                e.printStackTrace();
            }


            // LockerService starts on every launch. The app-lock service starts only when a
            // password type has been stored (the default -1 means none) and the app-locker switch,
            // which defaults to on, is enabled.
            LockerService.start(appContext);
           if (PrefsHelper.getInt(AppKeys.appLockCurrentPasswordType, -1) != -1
                    && PrefsHelper.getBoolean(AppKeys.applockerOpenKey, true)) {
                AppLockService.startLockService(appContext);
            }

            // First-run seeding: each helper sets its own flag to true, so it is skipped on later
            // starts once it has completed.
            if (!PrefsHelper.getBoolean(AppKeys.appPackageDefault, false)) {
                initLauncherApps();
            }

            if (!PrefsHelper.getBoolean(AppKeys.appDefaultQuickStart, false)) {
                initDefaultApps();
            }
            if (!PrefsHelper.getBoolean(AppKeys.defaultAppLock, false)){
                initLockedApps();
            }

        if (!PrefsHelper.getBoolean("TELPackNameFirstInstall", false)){
            initTelPackName();
        }

            // adReady records whether the ad network accepted its configuration; any Throwable
            // from init leaves it false.
            try {
                DuAdNetwork.init(
                        appContext,
                        "{\"native\": [{\"pid\": \"YOUR_DU_PID_1\",\"fbids\": [\"xxxxxxxx_xxxxxxxx\"]},{\"pid\": \"YOUR_DU_PID_2\",\"fbids\": [\"xxxxxxxx_xxxxxxxx\"]},{\"pid\": \"YOUR_DU_PID_3\",\"fbids\": [\"xxxxxxxx_xxxxxxxx\"]},{\"pid\": \"YOUR_DU_PID_4\",\"fbids\": [\"xxxxxxxx_xxxxxxxx\"]},{\"pid\": \"YOUR_DU_PID_5\",\"fbids\": [\"xxxxxxxx_xxxxxxxx\"]}]}"
                );
                adReady = true;
            } catch (Throwable t) {
                adReady = false;
            }

            LockConfigManager.getInstance();

            // The flag defaults to true. On the first start it is flipped to false and the current
            // time in milliseconds becomes the last auto-save time; later starts leave that
            // timestamp alone.
            boolean isInitializeAutoSaveDailyWallpaperTime=PrefsHelper.getBoolean(AppKeys.initializeAutoSaveDailyWallpaperLastTime, true);

            if (isInitializeAutoSaveDailyWallpaperTime) {
                PrefsHelper.putBoolean(AppKeys.initializeAutoSaveDailyWallpaperLastTime,false);
                PrefsHelper.putLong(AppKeys.autoSaveDailyWallpaperLastTime,Calendar.getInstance().getTimeInMillis());
        }
    }

    /**
     * Builds the initial locked-app list from the semicolon-separated packages in AppKeys, keeping
     * only installed ones. The stored string starts and ends with a separator, e.g. ";a;b;", or is
     * just ";" when none are installed.
     */
    private void initLockedApps()
    {
        try {
            String[] mMessageingApps = AppKeys.messagingAppPackages.split(";");
            String selectApps = ";";
            for (String appPackage:mMessageingApps) {

                if (AppUtils.isAppInstalled(LockerApplication.this, appPackage)) {
                    selectApps=selectApps+appPackage+";";
                }
            }

            // Both writes run only if nothing above threw, so a failure leaves the flag false and
            // the step runs again on the next start.
            PrefsHelper.putBoolean(AppKeys.defaultAppLock, true);
            PrefsHelper.putString("SelectedToLocked", selectApps);

        }catch (Throwable e)
        {
            e.printStackTrace();
        }
    }



    /**
     * Creates one cached thread pool on first use, checking the field again inside a class-level
     * lock before building it; later calls return the existing pool without locking.
     */
    public static ExecutorService getExecutor() {
        if (executor == null) {
            synchronized (LockerApplication.class) {
                if (executor == null) {
                    executor = Executors.newCachedThreadPool();
                }
            }
        }
        return executor;
    }

    /**
     * Stores the package of the first activity that handles the call-button intent, but only when
     * that package is non-empty and installed.
     */
    private void initTelPackName()
    {
        try {


            // The flag is written before the lookup, so a failed or empty lookup is not retried on
            // later starts.
            PrefsHelper.putBoolean("TELPackNameFirstInstall", true);
            String pName = null;
            final Intent dialCall = new Intent();
            dialCall.setAction(Intent.ACTION_CALL_BUTTON);
            List<ResolveInfo> pmList = getPackageManager().queryIntentActivities(dialCall, 0);
            if (pmList != null && pmList.size() != 0) {
                pName = pmList.get(0).activityInfo.packageName;
                if (!TextUtils.isEmpty(pName) && AppUtils.isAppInstalled(LockerApplication.this, pName)) {
                    PrefsHelper.putString("TELPackName", pName);
                }
            }
        }catch (Exception e)
         {
            e.printStackTrace();
        }
    }

    /**
     * Seeds the quick-start list as "pkg;pkg;" with no leading separator: two fixed packages, then
     * the first call-button handler, each only if installed. For example, with only
     * com.android.mms and a dialer "d" installed the result is "com.android.mms;d;".
     */
    private void initDefaultApps()
    {
        String selectApps= "";

        try {

            if (AppUtils.isAppInstalled(LockerApplication.this, "com.android.mms")) {
                selectApps=selectApps+"com.android.mms"+";";
            }

            if (AppUtils.isAppInstalled(LockerApplication.this, "com.facebook.katana")) {
                selectApps=selectApps+"com.facebook.katana" + ";";
            }


            String pName = null;
            final Intent dialCall = new Intent();
            dialCall.setAction(Intent.ACTION_CALL_BUTTON);
            List<ResolveInfo> pmList = getPackageManager().queryIntentActivities(dialCall, 0);
            if (pmList != null && pmList.size() != 0) {
                pName = pmList.get(0).activityInfo.packageName;
                if (!TextUtils.isEmpty(pName) && AppUtils.isAppInstalled(LockerApplication.this, pName)) {
                    // A dialer package equal to one already added is appended again, since this
                    // method does no duplicate check.
                    selectApps=selectApps+pName + ";";
                }
            }

        }catch (Exception e)
        {
            e.printStackTrace();
        }

        // These writes sit outside the try, so the flag is set even if building the list threw,
        // and whatever was collected before the failure is stored.
        PrefsHelper.putString(AppKeys.quickStartApps, selectApps);

        PrefsHelper.putBoolean(AppKeys.appDefaultQuickStart, true);

    }


    /**
     * Collects launcher-visible apps whose package matches one of six fixed names or the
     * call-button handler, compared case-insensitively, and stores them as "pkg;pkg;".
     */
    private void initLauncherApps()
    {
        String PACKAGE_NAME_QQ = "com.tencent.mobileqq";
        String PACKAGE_NAME_WECHAT = "com.tencent.mm";
        String PACKAGE_NAME_MMS = "com.android.mms";
        String PACKAGE_NAME_LINE = "jp.naver.line.android";
        String PACKAGE_NAME_FACEBOOK = "com.facebook.katana";
        String PACKAGE_NAME_WHATSAPP = "com.whatsapp";


        String mSelectApp=PrefsHelper.getString(AppKeys.appHasSelect,"");

        // Any non-empty stored value, and null, is reset to "", so the list is always rebuilt from
        // empty.
        if (mSelectApp == null || !mSelectApp.equals("")) {
            mSelectApp="";
        }

        final PackageManager pm = getPackageManager();

        Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> homeActivities = pm.queryIntentActivities(mainIntent, 0);

        // pName stays "" when no handler resolves or it is not installed; an empty pName matches
        // only an empty package name in the loop.
        String pName = "";
        try {
            final Intent dialCall = new Intent();
            dialCall.setAction(Intent.ACTION_CALL_BUTTON);
            List<ResolveInfo> pmList = getPackageManager().queryIntentActivities(dialCall, 0);
            if (pmList != null && pmList.size() != 0) {
                pName = pmList.get(0).activityInfo.packageName;
                if (TextUtils.isEmpty(pName) || !AppUtils.isAppInstalled(LockerApplication.this, pName)) {
                    pName = "";
                }
            }
        }catch (Exception e)
        {
            e.printStackTrace();
        }


        for (ResolveInfo info :homeActivities) {
            String packageName=info.activityInfo.packageName;

            if (packageName.equalsIgnoreCase(PACKAGE_NAME_QQ) || packageName.equalsIgnoreCase(PACKAGE_NAME_WECHAT) || packageName.equalsIgnoreCase(PACKAGE_NAME_MMS) || packageName.equalsIgnoreCase(PACKAGE_NAME_LINE) || packageName.equalsIgnoreCase(PACKAGE_NAME_FACEBOOK) || packageName.equalsIgnoreCase(PACKAGE_NAME_WHATSAPP) || packageName.equalsIgnoreCase(pName)) {
                // The substring check keeps an app with several launcher activities from being
                // listed twice; it also skips any name contained in one already listed.
                if (!mSelectApp.contains(packageName)) {
                    mSelectApp=mSelectApp+packageName+ ";";
                }

            }
        }


        // Both writes run even if the dialer lookup failed, so this step is not repeated on later
        // starts.
        PrefsHelper.putBoolean(AppKeys.appPackageDefault, true);

        PrefsHelper.putString(AppKeys.appHasSelect, mSelectApp);
    }

    /**
     * Masks the size bits out of screenLayout and compares them with the small value, so normal,
     * large, xlarge and undefined sizes all give false.
     */
    public static boolean isSmallScreen(Context activity) {
        return (activity.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL;
    }

    /**
     * Returns the context stored in onCreate, or null before that has run.
     */
    public static Context getAppContext() {
        return appContext;
    }

    public Bitmap getBackground(){
        return background;
    }

    /**
     * Recycles the held bitmap before storing the new one; passing the bitmap already held
     * recycles it and then stores it again.
     */
    public void setBackground(Bitmap background) {
        recycleBackground();
        this.background = background;
    }

    /**
     * A live bitmap is recycled and the field cleared. A bitmap that is already recycled stays
     * referenced.
     */
    public void recycleBackground() {
        if(background != null && !background.isRecycled()) {
            background.recycle();
            background = null;
        }

    }
}
