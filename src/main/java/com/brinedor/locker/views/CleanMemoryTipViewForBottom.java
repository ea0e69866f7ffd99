/*
 * Runs the clean-memory pass, then shows its result over the lock screen. queryBackgroundApps does
 * the work on LockerApplication's executor and stores two results in fields: the number of
 * packages closed and the megabytes freed. showCleanResult is meant to run once the finished event
 * has arrived; it formats those fields into the result text and shows the clean-memory ad if it
 * has loaded. The view is registered with EventBus only while it is attached, which is how
 * hideCleanMemory2 reaches it.
 */
package com.brinedor.locker.views;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brinedor.locker.LockerApplication;
import com.brinedor.locker.ad.CleanMemoryAdManager;
import com.brinedor.locker.applock.model.AdEventModel;
import com.brinedor.lockscreen.R;
import com.facebook.ads.NativeAd;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashSet;
import java.util.List;

/**
 * The clean-memory result the bottom tool panel opens over the lock screen. queryBackgroundApps
 * closes the background apps and posts QueryOverBGAppForTBottomToolView when done; showCleanResult
 * shows how many apps closed and how much memory came free, with the clean-memory ad once loaded.
 * Done, or the lock screen's hideCleanMemory2, hides it and posts CloseCleanMemoryTipViewBottom.
 */
public class CleanMemoryTipViewForBottom extends FrameLayout {

    private final TextView resultText;
    private final WallFBAdForMemoryView adView;
    /**
     * Both fields are zero until a query has finished, so calling showCleanResult earlier shows
     * zero apps and zero MB.
     */
    private int closedApps;
    private long freedMegabytes;

    public CleanMemoryTipViewForBottom(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_clean_memory_tip_bottom, this, true);
        // Translucent black behind the panel, dimming the lock screen.
        setBackgroundColor(0x99000000);
        // Touches stop here rather than reaching the lock screen below.
        setClickable(true);
        resultText = (TextView) findViewById(R.id.txt_clean_result);
        adView = (WallFBAdForMemoryView) findViewById(R.id.ad_clean_memory);
        findViewById(R.id.btn_clean_done).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
    }

    /**
     * Also starts loading the clean-memory ad, for the result to show.
     */
    public void queryBackgroundApps() {
        CleanMemoryAdManager.getInstance().init(getContext());
        final Context context = getContext().getApplicationContext();
        LockerApplication.getExecutor().execute(new Runnable() {
            @Override
            public void run() {
                ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
                ActivityManager.MemoryInfo before = new ActivityManager.MemoryInfo();
                manager.getMemoryInfo(before);
                HashSet<String> closed = new HashSet<String>();
                List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
                if (processes != null) {
                    for (ActivityManager.RunningAppProcessInfo process : processes) {
                        // Lower importance values mean more important processes. Foreground,
                        // visible, perceptible and service processes are therefore skipped, and
                        // only less important ones are killed; a process with no package list is
                        // skipped too.
                        if (process.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE
                                || process.pkgList == null) {
                            continue;
                        }
                        for (String packageName : process.pkgList) {
                            // The app's own package is never killed. The set's add returns false
                            // for a package already seen, so a package shared by several processes
                            // is killed and counted once. A package counts even when its kill
                            // throws SecurityException, since it is added before the call.
                            if (!packageName.equals(context.getPackageName()) && closed.add(packageName)) {
                                try {
                                    manager.killBackgroundProcesses(packageName);
                                } catch (SecurityException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
                ActivityManager.MemoryInfo after = new ActivityManager.MemoryInfo();
                manager.getMemoryInfo(after);
                closedApps = closed.size();
                // Free memory after minus before, in whole MiB, with a floor of zero. For example,
                // 1 200 MiB free before and 1 350 after gives 150; if free memory fell, the result
                // is 0.
                freedMegabytes = Math.max(0, (after.availMem - before.availMem) / (1024 * 1024));
                // The finished event is posted from the main thread, so subscribers that run on
                // the posting thread may touch views.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        postEvent("QueryOverBGAppForTBottomToolView");
                    }
                });
            }
        });
    }

    public void showCleanResult() {
        resultText.setText(getResources().getString(R.string.clean_memory_result, closedApps, (int) freedMegabytes));
        NativeAd ad = CleanMemoryAdManager.getInstance().getNativeAd();
        // The ad card is shown only for an ad that has finished loading. Otherwise the card keeps
        // the visibility the layout gives it, and the result shows alone.
        if (ad != null && ad.isAdLoaded()) {
            adView.bindNativeAd(ad);
            // A click posts unLockViewForCleanMemory (CleanMemoryAdManager).
            ad.registerViewForInteraction(adView);
            adView.setVisibility(VISIBLE);
        }
    }

    private void close() {
        setVisibility(GONE);
        postEvent("CloseCleanMemoryTipViewBottom");
    }

    private static void postEvent(String eventName) {
        AdEventModel event = new AdEventModel();
        event.eventName = eventName;
        EventBus.getDefault().post(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AdEventModel event) {
        // Only a visible panel closes, so a panel already closed by Done does not post
        // CloseCleanMemoryTipViewBottom a second time. The event name is compared ignoring case.
        if ("hideCleanMemory2".equalsIgnoreCase(event.eventName) && getVisibility() == VISIBLE) {
            close();
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The check keeps EventBus from throwing on a second registration of the same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBus.getDefault().unregister(this);
        super.onDetachedFromWindow();
    }
}
