/*
 * Turns a parsed ThemeInfo into a view tree. createThemeView walks the widgets: createWidgetView
 * builds each one by its model type, then its id and background are set and it is added with
 * layout rules from layoutParams, all scaled by the ratio of screen width to DESIGN_WIDTH.
 * Pictures come through ThemeFiles and fonts through loadTypeface, both resolved against the
 * theme's folder. The bottom action bar is added last, so it is drawn over the widgets.
 */
package com.brinedor.locker.theme.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brinedor.locker.Utils.FontUtils;
import com.brinedor.locker.prefs.PrefsHelper;
import com.brinedor.locker.theme.ThemeFiles;
import com.brinedor.locker.theme.views.model.TAnalogClockInfo;
import com.brinedor.locker.theme.views.model.TBaseInfo;
import com.brinedor.locker.theme.views.model.TBatteryInfo;
import com.brinedor.locker.theme.views.model.TFlipClockInfo;
import com.brinedor.locker.theme.views.model.TFlipClockNumInfo;
import com.brinedor.locker.theme.views.model.TImageInfo;
import com.brinedor.locker.theme.views.model.TLocationInfo;
import com.brinedor.locker.theme.views.model.TSlideTextInfo;
import com.brinedor.locker.theme.views.model.TTextClockInfo;
import com.brinedor.locker.theme.views.model.TTextInfo;
import com.brinedor.locker.theme.views.model.TWeatherInfo;
import com.brinedor.locker.theme.views.model.ThemeInfo;
import com.brinedor.locker.views.TAnalogClockView;
import com.brinedor.locker.views.TBatteryView;
import com.brinedor.locker.views.TBottomActionView;
import com.brinedor.locker.views.TFlipClockNumView;
import com.brinedor.locker.views.TFlipClockView;
import com.brinedor.locker.views.TLocationView;
import com.brinedor.locker.views.TSlideTextView;
import com.brinedor.locker.views.TTextClockView;
import com.brinedor.locker.views.WeatherInfoView;

/**
 * Builds the view of a theme: one child per widget of decorateInfos, in order, then the bottom
 * action bar. Sizes, margins and text sizes are in design units of a screen DESIGN_WIDTH wide,
 * scaled to the real screen width (a text size of 16 is 16sp on a 360dp-wide screen). Pictures
 * and fonts are asset:/// paths or paths inside the theme's folder of the theme cache; an empty
 * font path gives the app's font.
 */
public class ThemeViewFactory {

    public static final int DESIGN_WIDTH = 360;

    /**
     * Null when there is no theme.
     */
    public static ThemeBaseView createThemeView(Context context, ThemeInfo theme, int screenWidth) {
        if (theme == null) {
            return null;
        }
        ThemeBaseView themeView = new ThemeBaseView(context);
        // Pixels per design unit: a 1080 px wide screen gives 3.0, so a widget 100 units wide
        // becomes 300 px.
        float scale = screenWidth / (float) DESIGN_WIDTH;
        // Relative picture and font paths are resolved inside this folder of the theme cache.
        String folder = ThemeInfo.getFolderName(theme.themeId);
        if (theme.decorateInfos != null) {
            // Widgets are added in list order, so where they overlap, later ones draw over earlier
            // ones.
            for (TBaseInfo info : theme.decorateInfos) {
                View view = createWidgetView(context, info, folder, scale);
                // An id of 0 means none; other widgets' rules can only point at a widget that set
                // an id.
                if (info.controlid != 0) {
                    view.setId(info.controlid);
                }
                // A bgColor of 0 keeps the view's default background.
                if (info.bgColor != 0) {
                    view.setBackgroundColor(info.bgColor);
                }
                themeView.addWidgetView(view, layoutParams(info, scale));
            }
        }
        RelativeLayout.LayoutParams actionParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        actionParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        // 16 design units above the bottom edge, for example 48 px at scale 3.0.
        actionParams.bottomMargin = Math.round(16 * scale);
        // Added with addView rather than addWidgetView, so the bar is not hidden along with the
        // widgets and gets no widget click listener.
        themeView.addView(new TBottomActionView(context), actionParams);
        return themeView;
    }

    private static View createWidgetView(Context context, TBaseInfo info, String folder, float scale) {
        // setTextSize takes sp, so dividing by scaledDensity makes text follow the screen width
        // like the other sizes. At scale 3.0 and scaledDensity 3.0 the factor is 1, so 16 gives
        // 16sp, which is 48 px. With a larger user font size (scaledDensity 3.9) the factor is
        // about 0.77, so the text still comes out at 48 px.
        float textScale = scale / context.getResources().getDisplayMetrics().scaledDensity;
        // The first matching instanceof wins, so a model type that extends another must be tested
        // before it.
        if (info instanceof TBatteryInfo) {
            TBatteryInfo battery = (TBatteryInfo) info;
            TBatteryView view = new TBatteryView(context);
            styleText(view, battery.textColor, battery.textSize * textScale, loadTypeface(context, folder, battery.fontPath));
            Drawable image = loadDrawable(context, folder, battery.filePath);
            // With leftImage the picture goes before the text, otherwise after it; the other slots
            // stay empty.
            view.setCompoundDrawablesWithIntrinsicBounds(battery.leftImage ? image : null, null, battery.leftImage ? null : image, null);
            return view;
        } else if (info instanceof TTextInfo) { // notes too
            TTextInfo text = (TTextInfo) info;
            TextView view = new TextView(context);
            styleText(view, text.textColor, text.textSize * textScale, loadTypeface(context, folder, text.fontPath));
            view.setGravity(text.gravity);
            view.setText(text.text);
            return view;
        } else if (info instanceof TSlideTextInfo) {
            TSlideTextInfo slide = (TSlideTextInfo) info;
            TSlideTextView view = new TSlideTextView(context);
            styleText(view, slide.textColor, slide.textSize * textScale, loadTypeface(context, folder, slide.fontPath));
            view.setGravity(slide.gravity);
            view.setText(slide.text);
            // The slide picture goes to the left of the text.
            view.setCompoundDrawablesWithIntrinsicBounds(loadDrawable(context, folder, slide.slideFilePath), null, null, null);
            return view;
        } else if (info instanceof TFlipClockInfo) {
            TFlipClockInfo clock = (TFlipClockInfo) info;
            TFlipClockView view = new TFlipClockView(context);
            view.setFormat(clock.formart);
            view.setTextColor(clock.textColor);
            view.setTextSize(clock.textSize * textScale);
            view.setTypeface(loadTypeface(context, folder, clock.fontPath));
            // CENTER_VERTICAL is added to whatever gravity the theme gives.
            view.setGravity(clock.gravity | Gravity.CENTER_VERTICAL);
            // The separator picture's size is scaled like a margin, in whole pixels.
            view.setSplitImage(loadBitmap(context, folder, clock.splitFilePath), Math.round(clock.splitdotSize * scale));
            return view;
        } else if (info instanceof TFlipClockNumInfo) {
            TFlipClockNumInfo number = (TFlipClockNumInfo) info;
            TFlipClockNumView view = new TFlipClockNumView(context);
            styleText(view, number.textColor, number.textSize * textScale, loadTypeface(context, folder, number.fontPath));
            view.setGravity(number.gravity);
            view.setFormat(number.formart);
            view.setTimeIndex(number.timeIndex);
            return view;
        } else if (info instanceof TTextClockInfo) {
            TTextClockInfo clock = (TTextClockInfo) info;
            TTextClockView view = new TTextClockView(context, clock.formart, clock.isFormatUS);
            styleText(view, clock.textColor, clock.textSize * textScale, loadTypeface(context, folder, clock.fontPath));
            view.setGravity(clock.gravity);
            return view;
        } else if (info instanceof TImageInfo) {
            ImageView view = new ImageView(context);
            view.setScaleType(ImageView.ScaleType.FIT_CENTER);
            view.setImageBitmap(loadBitmap(context, folder, ((TImageInfo) info).filePath));
            return view;
        } else if (info instanceof TWeatherInfo) {
            TWeatherInfo weather = (TWeatherInfo) info;
            // The weather view is styled directly rather than through styleText, so a text size of
            // 0 is passed as it is.
            WeatherInfoView view = new WeatherInfoView(context, weather.weatherType);
            view.setTextColor(weather.textColor);
            view.setTextSize(weather.textSize * textScale);
            view.setTypeface(loadTypeface(context, folder, weather.fontPath));
            return view;
        } else if (info instanceof TAnalogClockInfo) {
            TAnalogClockInfo clock = (TAnalogClockInfo) info;
            return new TAnalogClockView(context, loadBitmap(context, folder, clock.dialPath),
                    loadBitmap(context, folder, clock.hand_hourPath), loadBitmap(context, folder, clock.hand_minutePath));
        } else {
            // The parser makes no other type than TLocationInfo: the city chosen for the weather.
            TLocationInfo location = (TLocationInfo) info;
            TLocationView view = new TLocationView(context, null);
            styleText(view, location.textColor, location.textSize * textScale, loadTypeface(context, folder, location.fontPath));
            view.setGravity(location.gravity);
            // Shows the stored location name, which is empty until one is stored; the view is
            // filled only once, when it is built.
            view.setText(PrefsHelper.getString("CurrentLocation", ""));
            return view;
        }
    }

    private static void styleText(TextView view, int color, float sizeSp, Typeface typeface) {
        view.setTextColor(color);
        // A size of 0 or less keeps the view's default text size.
        if (sizeSp > 0) {
            view.setTextSize(sizeSp);
        }
        view.setTypeface(typeface);
    }

    /**
     * Width and height keep -1 (match parent) and -2 (wrap); ids refer to other widgets' controlid.
     * Anchor 1 measures the margins from the bottom, 2 from the right, 3 from both.
     */
    private static RelativeLayout.LayoutParams layoutParams(TBaseInfo info, float scale) {
        // Only positive sizes are scaled, so -1 and -2 pass through as MATCH_PARENT and
        // WRAP_CONTENT. For example, width 120 at scale 3.0 becomes 360 px, and a 0 stays 0.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                info.width > 0 ? Math.round(info.width * scale) : info.width,
                info.height > 0 ? Math.round(info.height * scale) : info.height);
        // Margins are scaled and rounded to whole pixels: a left margin of 15 at scale 2.25 gives
        // 33.75, which rounds to 34.
        params.setMargins(Math.round(info.leftmargin * scale), Math.round(info.topmargin * scale),
                Math.round(info.rightmargin * scale), Math.round(info.bottommargin * scale));
        // Each rule is added only when the theme names an id, 0 meaning no anchor.
        addRule(params, RelativeLayout.ABOVE, info.aboveid);
        addRule(params, RelativeLayout.BELOW, info.belowid);
        addRule(params, RelativeLayout.LEFT_OF, info.leftOfid);
        addRule(params, RelativeLayout.RIGHT_OF, info.rightOfid);
        addRule(params, RelativeLayout.ALIGN_LEFT, info.alignleftid);
        addRule(params, RelativeLayout.ALIGN_RIGHT, info.alignrightid);
        addRule(params, RelativeLayout.ALIGN_TOP, info.alignaboveid);
        addRule(params, RelativeLayout.ALIGN_BOTTOM, info.alignabelowid);
        if (info.iscenterH) {
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        if (info.iscenterV) {
            params.addRule(RelativeLayout.CENTER_VERTICAL);
        }
        // Anchor 3 sets both bits and pins the widget to the bottom-right corner; at scale 3.0, a
        // bottom margin of 20 then puts it 60 px above the bottom edge.
        if ((info.anchor & 1) != 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        if ((info.anchor & 2) != 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        return params;
    }

    private static void addRule(RelativeLayout.LayoutParams params, int verb, int anchorId) {
        if (anchorId != 0) {
            params.addRule(verb, anchorId);
        }
    }

    private static Bitmap loadBitmap(Context context, String folder, String path) {
        return ThemeFiles.loadThemeBitmap(context, folder, path);
    }

    private static Drawable loadDrawable(Context context, String folder, String path) {
        Bitmap bitmap = loadBitmap(context, folder, path);
        // A missing or unreadable picture gives a null drawable, which leaves that side of the
        // compound drawables empty.
        return bitmap == null ? null : new BitmapDrawable(context.getResources(), bitmap);
    }

    private static Typeface loadTypeface(Context context, String folder, String fontPath) {
        try {
            if (TextUtils.isEmpty(fontPath)) {
                // An empty or null path gives the app's own font.
                return FontUtils.getTypeface(context);
            } else if (fontPath.startsWith("asset:///")) {
                return Typeface.createFromAsset(context.getAssets(), fontPath.substring("asset:///".length()));
            }
            // Any other path is relative to the theme's folder in the theme cache.
            return Typeface.createFromFile(ThemeFiles.getThemeFilePath(folder + "/" + fontPath));
        } catch (RuntimeException e) {
            // An unreadable font falls back to the app's font.
            return FontUtils.getTypeface(context);
        }
    }
}
