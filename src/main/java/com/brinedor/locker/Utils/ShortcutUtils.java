/*
 * Pins a launcher shortcut to WeatherActivity through the support library's ShortcutManagerCompat.
 * It also keeps a flag in PrefsHelper recording that the user answered the prompt for it.
 */
package com.brinedor.locker.Utils;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

import com.brinedor.locker.activity.WeatherActivity;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.lockscreen.R;

/**
 * The home-screen shortcut to the weather screen.
 */
public class ShortcutUtils {

    private static final String PROMPT_SHOWN_KEY = "WeatherShortcutPromptShown";

    /**
     * Records that the user has answered the shortcut prompt.
     */
    public static void markShortcutPromptShown(Context context) {
        // The context is not used; the flag is stored through PrefsHelper.
        PrefsHelper.putBoolean(PROMPT_SHOWN_KEY, true);
    }

    /**
     * Asks the launcher to pin a shortcut that opens WeatherActivity. Returns whether the launcher
     * took the request.
     */
    public static boolean createWeatherShortcut(Context context) {
        Intent intent = new Intent(context, WeatherActivity.class);
        // Shortcut intents must carry an action, so ACTION_MAIN is set.
        intent.setAction(Intent.ACTION_MAIN);
        // The label joins two string resources with a space between them.
        String name = context.getString(R.string.ft_weather) + " " + context.getString(R.string.weather);
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(context, "weather")
                .setShortLabel(name)
                .setIcon(IconCompat.createWithResource(context, R.drawable.icon_weather))
                .setIntent(intent)
                .build();
        // With a null callback, no notice arrives once the shortcut is placed. False means the
        // launcher cannot pin shortcuts.
        return ShortcutManagerCompat.requestPinShortcut(context, shortcut, null);
    }
}
