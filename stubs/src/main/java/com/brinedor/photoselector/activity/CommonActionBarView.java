// Small working replacement of the maker's photo selector library (not served here), written from its caller: the selector's title bar.
package com.brinedor.photoselector.activity;

import android.content.Context;
import android.view.Gravity;
import android.widget.TextView;

public class CommonActionBarView extends TextView {

    public CommonActionBarView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
    }
}
