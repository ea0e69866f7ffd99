/*
 * Lays out one child button per info with absolute margins and sizes derived from each design
 * frame, rather than using a layout of its own. setNumberInfos rebuilds all buttons and places
 * them at once if the view already has a size; onSizeChanged places them again. Each button
 * reports only on touch down.
 */
package com.brinedor.locker.applock.view;

import android.content.Context;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.brinedor.locker.applock.model.AppLockCusotmViewInfo;
import com.brinedor.locker.applock.model.AppLockCustomButtonInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The custom (photo) key pad: one AppLockCustomButton per info, placed by its frame in the
 * 360 x 400 design space, scaled to fit the view and centred. Infos are digits 1 to 9, then 0.
 */
public class AppLockCusotmButtonView extends FrameLayout {

    public interface OnNumberClickListener {
        /**
         * color is the key's selectBgColor, which the indicators light up in.
         */
        void onNumberClick(String number, int color);
    }

    private static final float DESIGN_WIDTH = 360f;
    private static final float DESIGN_HEIGHT = 400f;

    private OnNumberClickListener listener;
    private boolean tactileFeedbackEnabled = true;
    private List<AppLockCustomButtonInfo> infos;
    private List<AppLockCustomButton> buttons = new ArrayList<AppLockCustomButton>();

    public AppLockCusotmButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItemClickListener(OnNumberClickListener listener) {
        this.listener = listener;
    }

    public void setTactileFeedbackEnabled(boolean enabled) {
        tactileFeedbackEnabled = enabled;
    }

    /**
     * With animate the keys pop in one after another once they are placed.
     */
    public void setNumberInfos(List<AppLockCustomButtonInfo> numberInfos, int[] selectBgColor, boolean animate) {
        // Clearing both the children and the buttons list keeps buttons index-aligned with infos,
        // which placeButtons relies on when it reads infos.get(i).
        removeAllViews();
        buttons.clear();
        infos = numberInfos;
        AppLockCusotmViewInfo.initNumberBtnsFrames(infos);
        for (int i = 0; i < infos.size(); i++) {
            final AppLockCustomButton button = new AppLockCustomButton(getContext());
            // Index maps to digit as (i + 1) % 10: i = 0 gives "1", i = 8 gives "9", i = 9 gives
            // "0".
            final String value = String.valueOf((i + 1) % 10);
            // selectBgColor needs at least as many entries as infos, or this index throws.
            final int color = selectBgColor[i];
            button.setNumberInfo(infos.get(i));
            button.setValue(value);
            button.getPaint().setColor(color);
            button.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Only ACTION_DOWN reports, so each press fires once at touch-down. Returning
                    // true for every action keeps the rest of the gesture on this button.
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        button.startPressAnimation();
                        if (tactileFeedbackEnabled) {
                            // FLAG_IGNORE_GLOBAL_SETTING makes the buzz depend only on
                            // tactileFeedbackEnabled, not on the system haptic setting.
                            performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
                                    HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
                        }
                        if (listener != null) {
                            listener.onNumberClick(value, color);
                        }
                    }
                    return true;
                }
            });
            if (animate) {
                button.setScaleX(0);
                button.setScaleY(0);
                // Start delays step 40 ms per key: with ten keys the last starts at 360 ms and
                // finishes at 560 ms.
                button.animate().scaleX(1).scaleY(1).setStartDelay(40 * i).setDuration(200);
            }
            buttons.add(button);
            // The size is zero until placeButtons sets real params; they must be this class's
            // FrameLayout params because placeButtons casts to them.
            addView(button, new LayoutParams(0, 0));
        }
        // Before the first layout the width and height are 0, so placement returns early and waits
        // for onSizeChanged.
        placeButtons(getWidth(), getHeight());
    }

    @Override
    protected void onSizeChanged(final int w, final int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Layout params may not change during the layout pass that reports the size.
        post(new Runnable() {
            @Override
            public void run() {
                placeButtons(w, h);
            }
        });
    }

    private void placeButtons(int width, int height) {
        if (width == 0 || height == 0) {
            return;
        }
        // A uniform scale keeps the design aspect. For a 720 x 1000 view, min(2.0, 2.5) = 2.0 and
        // offsetX = (720 - 720) / 2 = 0. For a 900 x 800 view, min(2.5, 2.0) = 2.0 and offsetX =
        // (900 - 720) / 2 = 90.
        float scale = Math.min(width / DESIGN_WIDTH, height / DESIGN_HEIGHT);
        float offsetX = (width - DESIGN_WIDTH * scale) / 2;
        for (int i = 0; i < buttons.size(); i++) {
            RectF frame = infos.get(i).frame;
            int left = (int) (offsetX + frame.left * scale);
            // Only the horizontal position is centred; there is no vertical offset, so any
            // leftover height stays below the keys.
            int top = (int) (frame.top * scale);
            int buttonWidth = (int) (frame.width() * scale);
            int buttonHeight = (int) (frame.height() * scale);
            AppLockCustomButton button = buttons.get(i);
            button.setBounds(left, top, buttonWidth, buttonHeight);
            LayoutParams params = (LayoutParams) button.getLayoutParams();
            params.width = buttonWidth;
            params.height = buttonHeight;
            params.leftMargin = left;
            params.topMargin = top;
            button.setLayoutParams(params);
        }
    }
}
