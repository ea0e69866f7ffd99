/*
 * Inflates the loadview layout into this RelativeLayout and keeps references to its big and small
 * ImageViews for the rest of the class.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.brinedor.lockscreen.R;

public class LoadingView extends RelativeLayout {

    private Context context;
    private ImageView bigImage;
    private ImageView smallImage;

    public LoadingView(Context c) {
        super(c);
        this.context = c;
        initView();
    }

    private void initView() {
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this with attachToRoot true adds the layout's children directly to this view.
        li.inflate(R.layout.loadview, this, true);
        bigImage = (ImageView) findViewById(R.id.big);
        // The field stays null if the layout lacks the small id.
        smallImage = (ImageView) findViewById(R.id.small);
    }






}
