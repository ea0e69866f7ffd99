/*
 * Builds the whole panel in the constructor: a grey handle, a row of launcher icons for the saved
 * quick-start packages, and a clean-memory text button. The handle and the icons report through
 * the one BottomToolClickListener. The clean button instead posts an AdEventModel on the default
 * EventBus. The package list is read once, here, so a later change to the pref shows only in a
 * newly built panel.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.applock.model.AdEventModel;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.lockscreen.R;

import org.greenrobot.eventbus.EventBus;

/**
 * The lock screen's pull-up tool panel: a handle that closes it, the quick-start apps (pref
 * QuickStartApps, "a;b;") and a clean-memory button. Opening an app closes the panel and goes to
 * the unlock page first.
 */
public class TBottomToolView extends LinearLayout {

    public interface BottomToolClickListener {
        void onPanelToggle();

        void onPanelHidden();
    }

    /**
     * Null until setButtomToolClickListener runs; until then handle taps do nothing and icon taps
     * still launch the app.
     */
    private BottomToolClickListener listener;

    public TBottomToolView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        setBackgroundColor(Color.argb(230, 34, 34, 34));
        // 16dp, reused as the panel padding, the handle's bottom margin, twice the icon side
        // margins and the button padding.
        int gap = TCommUtil.dip2px(context, 16);
        setPadding(gap, gap, gap, gap);

        View handle = new View(context);
        handle.setBackgroundColor(Color.LTGRAY);
        LayoutParams handleParams = new LayoutParams(TCommUtil.dip2px(context, 48), TCommUtil.dip2px(context, 6));
        handleParams.bottomMargin = gap;
        addView(handle, handleParams);
        handle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onPanelToggle();
                }
            }
        });

        LinearLayout appsRow = new LinearLayout(context);
        appsRow.setGravity(Gravity.CENTER);
        addView(appsRow);
        PackageManager packageManager = context.getPackageManager();
        int iconSize = TCommUtil.dip2px(context, 48);
        // String.split drops trailing empty strings, so "a;b;" gives ["a","b"], while an empty
        // pref gives [""]; that single empty entry is caught on the next line.
        for (String packageName : PrefsHelper.getString(AppKeys.quickStartApps, "").split(";")) {
            // Empty entries and packages with no launchable activity (uninstalled or without a
            // launcher entry) are skipped before any view is made for them.
            final Intent launch = packageName.length() == 0 ? null : packageManager.getLaunchIntentForPackage(packageName);
            if (launch == null) {
                continue;
            }
            ImageView icon = new ImageView(context);
            // A package can go away between the two lookups; the icon is then dropped instead of
            // left blank in the row.
            try {
                icon.setImageDrawable(packageManager.getApplicationIcon(packageName));
            } catch (PackageManager.NameNotFoundException e) {
                continue;
            }
            LayoutParams iconParams = new LayoutParams(iconSize, iconSize);
            iconParams.setMargins(gap / 2, 0, gap / 2, 0);
            appsRow.addView(icon, iconParams);
            icon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // The panel is hidden first, so it is already closed when the user comes
                        // back to the lock screen.
                        listener.onPanelHidden();
                    }
                    // Needed when the view's context is not an Activity, where starting an
                    // activity without a new task fails.
                    launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(launch);
                }
            });
        }

        TextView cleanButton = new TextView(context);
        cleanButton.setText(R.string.clean_memory);
        cleanButton.setTextColor(Color.WHITE);
        cleanButton.setPadding(gap, gap, gap, gap);
        addView(cleanButton);
        cleanButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the event name is set; whatever subscribes to AdEventModel on the default
                // bus does the actual work.
                AdEventModel eventModel = new AdEventModel();
                eventModel.eventName = "ClickMemoryForTBottomTool";
                EventBus.getDefault().post(eventModel);
            }
        });
    }

    public void setButtomToolClickListener(BottomToolClickListener listener) {
        this.listener = listener;
    }
}
