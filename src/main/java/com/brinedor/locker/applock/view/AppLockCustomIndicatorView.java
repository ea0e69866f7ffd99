/*
 * A row of four indicator dots held in a grid that fills the width at 30dp high. The grid's
 * adapter builds each dot, applies its per-position info only when at least four infos are set,
 * and stores it at its position in the indicators list. activateIndicator, deactivateIndicator and
 * deactivateAll index into that list. setInfos empties the grid and the list and installs a fresh
 * adapter so the dots are rebuilt with the new infos.
 */
package com.brinedor.locker.applock.view;

import android.animation.Keyframe;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.brinedor.comlib.TCommUtil;
import com.brinedor.locker.applock.model.AppLockCustomIndicatorInfo;
import com.brinedor.locker.views.GridLayout;
import com.brinedor.lockscreen.R;

import java.util.ArrayList;
import java.util.List;

public class AppLockCustomIndicatorView extends FrameLayout {

    private List<AppLockCustomIndicatorInfo> infos;
    private GridLayout grid;
    /**
     * Position i in this list is the dot at grid position i; the adapter fills it as views are
     * created.
     */
    private ArrayList<AppLockCustomIndicator> indicators = null;

    public AppLockCustomIndicatorView(Context context) {
        super(context);

        initViews();
    }

    public AppLockCustomIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);

        initViews();
    }

    public AppLockCustomIndicatorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initViews();
    }

    private void initViews() {
        indicators = new ArrayList<AppLockCustomIndicator>();
        //Grid
        grid = new GridLayout(getContext());
        // The grid builds its children through the adapter; four columns match getCount, so all
        // dots sit on one row.
        grid.setGridAdapter(new IndicatorGridAdapter());
        grid.columnCount = 4;
        grid.spacing = 2;


        int v = TCommUtil.dip2px(getContext(), 30);
        // Full width, with a fixed height of 30dp.
        FrameLayout.LayoutParams p = new LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, v);
        p.gravity = Gravity.NO_GRAVITY;

        addView(grid, p);
    }

    /**
     * Set Custom indicator Info
     * @param newInfos
     */
    public void setInfos(List<AppLockCustomIndicatorInfo> newInfos) {
        if (null != grid) {
            this.infos = newInfos;
            // The list is emptied along with the views so that add(position, ...) in the new
            // adapter rebuilds it from index 0.
            grid.removeAllViews();
            indicators.clear();
            grid.setGridAdapter(new IndicatorGridAdapter());
        }
    }

    /**
     * Requires the grid to have created all four dots; each dot gets its own shake animator, all
     * started together.
     */
    @SuppressLint("NewApi")
    public void playShakeAnimations() {
        ObjectAnimator anim = AppLockCustomIndicatorView.createShakeAnimator(indicators.get(0));
        anim.setRepeatCount(0);
        anim.start();

        anim = AppLockCustomIndicatorView.createShakeAnimator(indicators.get(1));
        anim.setRepeatCount(0);
        anim.start();

        anim = AppLockCustomIndicatorView.createShakeAnimator(indicators.get(2));
        anim.setRepeatCount(0);
        anim.start();

        anim = AppLockCustomIndicatorView.createShakeAnimator(indicators.get(3));
        anim.setRepeatCount(0);
        anim.start();
    }

    public void activateIndicator(int index, String value, int color) {
        if (indicators != null) {
            // Indexes at or beyond the list size are ignored.
            if (indicators.size() > index) {
                indicators.get(index).activate(value, color);
            }
        }
    }

    public void deactivateIndicator(int index) {
        if (indicators != null) {
            if (indicators.size() > index) {
                indicators.get(index).deactivate();
            }
        }
    }

    public void deactivateAll() {
        if (indicators != null) {
            for (int i=0; i<indicators.size(); i++) {
                indicators.get(i).deactivate();
            }
        }
    }

    class IndicatorGridAdapter implements GridLayout.GridAdapter {
        @Override
        public View getView(int position) {
            AppLockCustomIndicator indicator = new AppLockCustomIndicator(getContext());

            // With fewer than four infos every dot keeps its built-in default look.
            if (infos != null && infos.size() >= 4) {
                indicator.setIndicatorInfo(infos.get(position));
            }
            if(!indicators.contains(indicator)) {
                indicators.add(position, indicator);
            }
            return indicator;
        }

        @Override
        public int getCount() {
            // The dot count is fixed at four whatever the size of infos.
            return 4;
        }
    }

    @SuppressLint("NewApi")
    public static ObjectAnimator createShakeAnimator(View view) {
        // Shake distance in pixels comes from a dimension resource.
        int magnitude = view.getResources().getDimensionPixelOffset(R.dimen.spacing_medium);

        // Keyframes swing between -magnitude and +magnitude six times and settle back at 0. Inner
        // swings are 0.16 of the 250 ms duration apart, about 40 ms each.
        Keyframe kf0 = Keyframe.ofFloat(0, 0);
        Keyframe kf1 = Keyframe.ofFloat(.1f, -magnitude);
        Keyframe kf2 = Keyframe.ofFloat(.26f, magnitude);
        Keyframe kf3 = Keyframe.ofFloat(.42f, -magnitude);
        Keyframe kf4 = Keyframe.ofFloat(.58f, magnitude);
        Keyframe kf5 = Keyframe.ofFloat(.74f, -magnitude);
        Keyframe kf6 = Keyframe.ofFloat(.9f, magnitude);
        Keyframe kf7 = Keyframe.ofFloat(1f, 0);

        PropertyValuesHolder pvhTranslateX = PropertyValuesHolder.ofKeyframe(View.TRANSLATION_X, kf0, kf1, kf2,
                kf3, kf4, kf5, kf6, kf7);

        ObjectAnimator anim = ObjectAnimator.ofPropertyValuesHolder(view, pvhTranslateX);
        anim.setDuration(250);

        return anim;
    }

}
