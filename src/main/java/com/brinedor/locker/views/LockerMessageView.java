/*
 * Builds the message page in code: a flip clock and two date lines on top, then a scroll view with
 * one row per notification. refreshMessages reads the settings and LockerNotificationService's
 * current notifications, and rebuilds the rows through addMessage and addLine. It then compares
 * whether any row exists with the last known state to decide which listener callbacks to fire. The
 * date lines change only when refreshMessages or one of the two format setters runs, not on a
 * timer.
 */
package com.brinedor.locker.views;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.service.notification.StatusBarNotification;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.prefs.AppKeys;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.service.LockerNotificationService;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * The lock screen's message page: its own flip clock and two date lines over the notifications of
 * the apps chosen in AppHasSelect ("a;b;"), shown while MessageNotificationState is on. With
 * PrivacyProtection on, only the title of each message shows. A tap opens the message and goes to
 * the unlock page.
 */
public class LockerMessageView extends LinearLayout {

    /**
     * These callbacks fire only when the page changes between having rows and having none, not on
     * every refresh.
     */
    public interface LockerMessageListener {
        void onMessageHidden();

        void onMessageShown();

        void onMessageBackToLock();

        void onAdHiddenChanged(boolean hidden);
    }

    private final TFlipClockView flipClock;
    private final TextView yearView;
    private final TextView weekView;
    private final LinearLayout messageList;
    /**
     * These are SimpleDateFormat patterns. By default yearView shows the full weekday name, and
     * weekView the short month with a two-digit day.
     */
    private String yearFormat = "EEEE";
    private String weekFormat = "MMMdd";
    private LockerMessageListener listener;
    /**
     * Whether the last refresh produced any rows. It starts false, so a first refresh that finds
     * no messages fires nothing.
     */
    private boolean showing;

    public LockerMessageView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        flipClock = new TFlipClockView(context);
        yearView = new TextView(context);
        weekView = new TextView(context);
        addView(flipClock);
        addView(yearView);
        addView(weekView);
        ScrollView scrollView = new ScrollView(context);
        messageList = new LinearLayout(context);
        messageList.setOrientation(VERTICAL);
        scrollView.addView(messageList);
        addView(scrollView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        updateDate();
    }

    /**
     * These two setters style only the date lines; the flip clock has its own setters below.
     */
    public void setTextColorForTFClock(int color) {
        yearView.setTextColor(color);
        weekView.setTextColor(color);
    }

    public void setTextSizeForTFClock(float size) {
        yearView.setTextSize(size);
        weekView.setTextSize(size);
    }

    public void setTextColorForTFlipClock(int color) {
        flipClock.setTextColor(color);
    }

    public void setTextSizeForTFlipClock(float size) {
        flipClock.setTextSize(size);
    }

    public void setTypefaceForTFlipClock(Typeface typeface) {
        flipClock.setTypeface(typeface);
    }

    /**
     * If SimpleDateFormat rejects the pattern, updateDate throws IllegalArgumentException here.
     */
    public void setFormatForYearView(String format) {
        yearFormat = format;
        updateDate();
    }

    public void setFormatForWeekView(String format) {
        weekFormat = format;
        updateDate();
    }

    public void setLockerMeesgaeLisener(LockerMessageListener listener) {
        this.listener = listener;
    }

    private void updateDate() {
        Date now = new Date();
        yearView.setText(new SimpleDateFormat(yearFormat, Locale.getDefault()).format(now));
        weekView.setText(new SimpleDateFormat(weekFormat, Locale.getDefault()).format(now));
    }

    /**
     * Rebuilds the list from the posted notifications and tells the listener when the page comes
     * or goes.
     */
    public void refreshMessages() {
        updateDate();
        messageList.removeAllViews();
        if (PrefsHelper.getBoolean(AppKeys.messageNotificationState, false)) {
            // The saved list looks like "a;b;". A leading ";" turns it into ";a;b;", so each name
            // sits between two semicolons and ";b;" matches only the whole name b, never a name
            // such as ab.
            String selected = ";" + PrefsHelper.getString(AppKeys.appHasSelect, "");
            boolean privacy = PrefsHelper.getBoolean(AppKeys.privacyProtection, false);
            for (StatusBarNotification message : LockerNotificationService.getNotifications()) {
                // Only clearable notifications from selected apps get a row, so notifications that
                // cannot be cleared never show.
                if (message.isClearable() && selected.contains(";" + message.getPackageName() + ";")) {
                    addMessage(message, privacy);
                }
            }
        }
        boolean hasMessages = messageList.getChildCount() > 0;
        if (hasMessages != showing) {
            showing = hasMessages;
            if (listener != null) {
                if (showing) {
                    listener.onMessageShown();
                } else {
                    listener.onMessageHidden();
                }
                // Passes true when rows have appeared and false when they have gone.
                listener.onAdHiddenChanged(showing);
            }
        }
    }

    private void addMessage(StatusBarNotification message, boolean privacy) {
        Context context = getContext();
        // One 8 dp gap, converted to pixels, serves as the row padding, the text indent and the
        // margins between rows.
        int gap = TCommUtil.dip2px(context, 8);
        LinearLayout row = new LinearLayout(context);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setBackgroundColor(Color.argb(102, 0, 0, 0));
        row.setPadding(gap, gap, gap, gap);
        ImageView icon = new ImageView(context);
        try {
            // If the app is not installed, the icon is hidden and the row is still built.
            icon.setImageDrawable(context.getPackageManager().getApplicationIcon(message.getPackageName()));
        } catch (PackageManager.NameNotFoundException e) {
            icon.setVisibility(GONE);
        }
        int iconSize = TCommUtil.dip2px(context, 36);
        row.addView(icon, new LayoutParams(iconSize, iconSize));
        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        texts.setPadding(gap, 0, 0, 0);
        row.addView(texts);
        Notification notification = message.getNotification();
        // Either extra may be absent. addLine skips a null line, so a row can end up with only an
        // icon.
        CharSequence title = notification.extras.getCharSequence(Notification.EXTRA_TITLE);
        CharSequence text = notification.extras.getCharSequence(Notification.EXTRA_TEXT);
        addLine(texts, title);
        if (!privacy) {
            addLine(texts, text);
        }
        final PendingIntent contentIntent = notification.contentIntent;
        row.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A notification with no content intent still sends the user on toward unlock. A
                // cancelled intent is logged, and the listener is still called.
                if (contentIntent != null) {
                    try {
                        contentIntent.send();
                    } catch (PendingIntent.CanceledException e) {
                        e.printStackTrace();
                    }
                }
                if (listener != null) {
                    listener.onMessageBackToLock();
                }
            }
        });
        LayoutParams rowParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Margins go on the top and sides only, so rows stack one gap apart with no margin under
        // the last.
        rowParams.setMargins(gap, gap, gap, 0);
        messageList.addView(row, rowParams);
    }

    private void addLine(LinearLayout texts, CharSequence line) {
        if (line != null) {
            TextView lineView = new TextView(getContext());
            lineView.setTextColor(Color.WHITE);
            lineView.setText(line);
            texts.addView(lineView);
        }
    }

    /**
     * Drops the listener and the rows. showing keeps its value, so a later refresh still compares
     * with the last state reported.
     */
    public void release() {
        listener = null;
        messageList.removeAllViews();
    }
}
