/*
 * Hosts a side menu under a main panel and lets the user drag the main panel right to reveal the
 * menu. ViewDragHelper tracks drags on either child and feeds one shared offset, clamped to
 * 0..maxOffset. That offset drives layout, scale, alpha and the background tint, and it decides
 * the Open, Close or Drag status reported to a DragListener. onFinishInflate must run before
 * sizing and layout, since it picks out the children that every later method uses.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v4.view.GestureDetectorCompat;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brinedor.lockscreen.R;
import com.nineoldandroids.view.ViewHelper;

public class DragLayout extends FrameLayout {

    private ImageView shadowView;
    private RelativeLayout leftView;
    private ThemeRelativeLayout mainView;

    /**
     * The context is assigned only in the two-argument constructor, which the one-argument
     * constructor also goes through.
     */
    private Context context;

    private int contentWidth;
    private int contentHeight;
    private int maxOffset;
    private int offset;
    /**
     * When enabled, a shadow ImageView is inserted between the menu and the main panel. This
     * shifts the main panel from child index 1 to 2.
     */
    private boolean shadowEnabled = true;

    public enum Status{Drag, Open, Close}

    private Status status = Status.Close;
    private ViewDragHelper dragHelper;

    private GestureDetectorCompat gestureDetector;

    public DragLayout(Context context) {
        this(context, null);
    }

    public DragLayout(Context context, AttributeSet attrs) {
        this(context, attrs,0);
        this.context = context;
    }

    public DragLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        gestureDetector = new GestureDetectorCompat(context, new ScrollGestureListener());
        dragHelper = ViewDragHelper.create(this, dragCallback);
    }

    public interface DragListener{
        void onOpened();
        void onDragging(float percent , float offset);
        void onClosed();
    }

    private DragListener dragListener;

    public void setDragListener(DragListener dragListener) {
        this.dragListener = dragListener;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        if(shadowEnabled){
            shadowView = new ImageView(context);
            shadowView.setImageResource(R.drawable.shadow);
            LayoutParams layoutParams = new LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            // Index 1 puts the shadow above the left menu at index 0 and below the main panel.
            this.addView(shadowView, 1, layoutParams);
        }

        leftView  = (RelativeLayout) getChildAt(0);
        // The main panel must be a ThemeRelativeLayout, and it receives a back reference to this
        // layout.
        mainView  = (ThemeRelativeLayout) getChildAt( shadowEnabled ? 2 : 1);
        mainView.setDragLayout(this);

        leftView.setClickable(true);
        mainView.setClickable(true);
    }


    public ViewGroup getMainView() {
        return mainView;
    }

    public ViewGroup getLeftView() {
        return leftView;
    }

    class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
            // Returns true only for scrolls at least as horizontal as vertical.
            // onInterceptTouchEvent uses this so that vertical scrolls stay with the children.
            return Math.abs(distanceY) <= Math.abs(distanceX);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        contentWidth = leftView.getMeasuredWidth();
        contentHeight = leftView.getMeasuredHeight();
        // The menu can open to 60% of its width. For example, a 1080-pixel menu gives maxOffset
        // 648.
        maxOffset = (int) (contentWidth * 0.6f);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The bounds passed in are ignored. The menu is pinned at the origin and the main panel is
        // shifted right by the current offset.
        leftView.layout(0, 0, contentWidth, contentHeight);
        mainView.layout(offset, 0, offset + contentWidth, contentHeight);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragHelper.shouldInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            // Exceptions from the drag helper are printed and swallowed, so a bad event does not
            // end the touch stream.
            dragHelper.processTouchEvent(event);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    private ViewDragHelper.Callback dragCallback = new ViewDragHelper.Callback() {

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // The limit is checked against the tracked offset plus dx rather than the proposed
            // left. For example, with offset 640, dx 20 and maxOffset 648, the sum 660 is too
            // large and left becomes 648.
            if(offset + dx<0){
                left = 0;
            }else if(offset + dx>maxOffset){
                left = maxOffset;
            }
            return  left;
        }

        @Override
        public boolean tryCaptureView(View view, int id) {
            // Either child can start a drag. A drag on the menu is turned into movement of the
            // main panel in onViewPositionChanged.
            return true;
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero horizontal range lets ViewDragHelper start horizontal drags on the
            // clickable children.
            return contentWidth;
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            super.onViewReleased(releasedChild, xvel, yvel);

            if (xvel > 0) {
                open();
            } else if (xvel < 0) {
                close();
            } else {
                // With no fling, the main panel opens past 30% of maxOffset (194.4 px when
                // maxOffset is 648). The menu has to pass 70% (453.6 px).
                if (releasedChild == mainView && offset > maxOffset * 0.3) {
                    open();
                } else if (releasedChild == leftView && offset > maxOffset * 0.70) {
                    open();
                } else {
                    close();
                }
            }
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            if (changedView == mainView) {
                offset = left;
            } else {
                // For the menu, its left position is added to the offset. The menu is then snapped
                // back to the origin below, so dragging it moves the main panel instead.
                offset += left;
            }

            if (offset < 0) {
                offset = 0;
            } else if (offset > maxOffset) {
                offset = maxOffset;
            }

            if(shadowEnabled){
                shadowView.layout(offset, 0, offset + contentWidth, contentHeight);
            }

            if (changedView == leftView) {
                leftView.layout(0, 0, contentWidth, contentHeight);
                mainView.layout(offset, 0, offset + contentWidth, contentHeight);
            }
            notifyDragProgress(offset);
        }
    };

    /**
     * 回调进度
     *
     * */
    private void notifyDragProgress(int evalOffset) {
        if (dragListener != null) {
            // Visual updates and callbacks happen only while a listener is set. percent runs from
            // 0 when closed to 1 when fully open.
            float percent = evalOffset / (float) maxOffset;

            applyDragProgress(percent);

            dragListener.onDragging(percent, evalOffset);
            Status lastStatus = status;
            // getStatus() recomputes the status field from the offset, so lastStatus keeps the
            // value from before this update. onClosed or onOpened fires only on the change into
            // that state.
            if (lastStatus != getStatus() && status == Status.Close) {
                dragListener.onClosed();
            } else if (lastStatus != getStatus() && status == Status.Open) {
                dragListener.onOpened();
            }
        }
    }

    private void applyDragProgress(float percent){
        // The main panel shrinks from full size to 70%, for example 0.85 at percent 0.5. Meanwhile
        // the menu slides in from -width/2.3 to 0, grows from 50% to 100% and fades in.
        float mainScale = (1 - 0.3f * percent);

        ViewHelper.setScaleX(mainView, mainScale);
        ViewHelper.setScaleY(mainView, mainScale);

        ViewHelper.setTranslationX(leftView, -leftView.getWidth() / 2.3f + leftView.getWidth() /2.3f * percent);
        ViewHelper.setScaleX(leftView, 0.5f  + 0.5f * percent  );
        ViewHelper.setScaleY(leftView, 0.5f + 0.5f * percent);
        ViewHelper.setAlpha(leftView, percent);

        if(shadowEnabled){
            ViewHelper.setScaleX(shadowView, 1.4f * mainScale * (1 - percent * 0.12f));
            ViewHelper.setScaleY(shadowView, mainScale * 1.85f * (1 - percent * 0.12f));
        }

        // Requires the layout to have a background drawable. The tint goes from opaque black when
        // closed to transparent when open.
        getBackground().setColorFilter(evaluateColor(percent, Color.BLACK, Color.TRANSPARENT), PorterDuff.Mode.SRC_OVER);


    }

    /**
     * Interpolates each ARGB channel linearly and truncates toward zero. For black to transparent
     * at 0.5, the alpha is 255 + (int)(-127.5) = 128, giving 0x80000000.
     */
    private Integer evaluateColor(float fraction, Object startValue, Integer endValue){
        int startInt = (Integer) startValue;
        int startA = (startInt >> 24)  & 0xff;
        int startR = (startInt >> 16) & 0xff;
        int startG = (startInt >> 8) &0xff;
        int startB = startInt & 0xff;

        int endInt = endValue;
        int endA = (endInt >> 24)  & 0xff;
        int endR = (endInt >> 16) & 0xff;
        int endG = (endInt >> 8) &0xff;
        int endB = endInt & 0xff;

        return ((startA + (int)(fraction * (endA - startA))) << 24) |
                ((startR + (int)(fraction * (endR - startR))) << 16) |
                ((startG + (int)(fraction * (endG - startG))) << 8) |
                (startB + (int)(fraction * (endB - startB)));

    }

    @Override
    public void computeScroll() {
        // This keeps the slide that smoothSlideViewTo started going frame by frame. Each step
        // reaches onViewPositionChanged and so updates the offset and visuals.
        if (dragHelper.continueSettling(true)) {
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }


    public Status getStatus() {
        // Only the exact ends count as Open or Close. Any value in between is Drag.
        if (offset == 0) {
            status = Status.Close;
        } else if (offset == maxOffset) {
            status = Status.Open;
        } else {
            status = Status.Drag;
        }
        return status;
    }


    public void open() {
        open(true);
    }

    public void open(boolean animate) {
        if (animate) {
            if (dragHelper.smoothSlideViewTo(mainView, maxOffset, 0)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            // The non-animated path bypasses the drag helper, so it sets the offset and notifies
            // the listener itself.
            mainView.layout(maxOffset, 0, maxOffset + contentWidth, contentHeight);
            offset = maxOffset;
            notifyDragProgress( maxOffset);
        }
    }

    public void close() {
        close(true);
    }

    public void close(boolean animate) {
        if (animate) {
            if (dragHelper.smoothSlideViewTo(mainView, 0, 0)) {
                ViewCompat.postInvalidateOnAnimation(this);
            }
        } else {
            mainView.layout(0, 0, contentWidth, contentHeight);
            offset = 0;
            notifyDragProgress( 0);
        }
    }

}
