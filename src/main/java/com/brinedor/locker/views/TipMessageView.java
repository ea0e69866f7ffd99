/*
 * Tip banner view that inflates view_tip_message into itself and hands out its icon, tip text and
 * click text views through getters, leaving content and click handling to the caller.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.lockscreen.R;

public class TipMessageView extends FrameLayout {

    private ImageView iconView;

    private TextView tipView;

    private TextView clickView;

    public TipMessageView(Context context) {
        super(context);
        initViews(context);
    }

    public TipMessageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Both constructors call this, so the getters return the inflated children from construction
     * on. The context parameter goes unused because getContext() supplies the inflater.
     */
    private void initViews(Context context) {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.view_tip_message, this, true);

        iconView = (ImageView) findViewById(R.id.img_eno);
        clickView = (TextView) findViewById(R.id.txt_click);
        tipView = (TextView) findViewById(R.id.txt_tip);
    }

    public ImageView getImgIcon() {
        return iconView;
    }

    public TextView getTxtTip() {
        return tipView;
    }


    public TextView getTxtClick() {
        return clickView;
    }

}
