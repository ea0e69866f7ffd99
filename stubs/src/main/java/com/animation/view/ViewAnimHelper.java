// Small working replacement of the ViewAnimHelper view-property helper (not served here), written from its callers: sets the framework's View properties.
package com.animation.view;

import android.view.View;

public class ViewAnimHelper {

    public static void setScaleX(View view, float scaleX) {
        view.setScaleX(scaleX);
    }

    public static void setScaleY(View view, float scaleY) {
        view.setScaleY(scaleY);
    }

    public static void setTranslationX(View view, float translationX) {
        view.setTranslationX(translationX);
    }

    public static void setAlpha(View view, float alpha) {
        view.setAlpha(alpha);
    }
}
