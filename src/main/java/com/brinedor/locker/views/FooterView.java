/*
 * Inflates a list footer with a progress bar and a status text into this LinearLayout. It also
 * holds an integer status that this class only stores and returns, so its meaning is set by
 * callers.
 */
package com.brinedor.locker.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brinedor.lockscreen.R;

public class FooterView extends LinearLayout {

    private Context context;
    private ProgressBar progressBar;

    private TextView statusText;



    public FooterView(Context c) {
        super(c);
        this.context = c;

        initView();
    }

    private void initView() {
        // With attachToRoot true the footer children are added directly to this view, so
        // findViewById below can reach them.
        LayoutInflater.from(context).inflate(R.layout.view_listview_footer,
                this, true);
        progressBar = (ProgressBar) findViewById(R.id.footer_loading);
        statusText = (TextView) findViewById(R.id.footview_text);

    }

    private int status;

    public void setStatus(int status){
        this.status = status;
    }

    public int getStatus(){
        return status;
    }


}
