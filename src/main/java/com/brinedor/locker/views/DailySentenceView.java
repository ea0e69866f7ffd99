/*
 * Inflates a close button and a sentence label into this frame layout, and lets a caller set the
 * sentence text. A tap on the close button is forwarded to a single optional
 * DailySentenceListener. Every constructor runs init(), so both child views exist before
 * setDailySentence can be called.
 */
package com.brinedor.locker.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.brinedor.lockscreen.R;

public class DailySentenceView extends FrameLayout  {

	private ImageView closeButton;
    private DailySentenceListener listener;

    private TextView sentenceText;

    public void setListener(DailySentenceListener listener) {
        this.listener = listener;
    }

    /**
     * This depends on init() having found the daily_sentence view, which every constructor
     * guarantees.
     */
    public void setDailySentence(String sentence){
        sentenceText.setText(sentence);
    }


    public interface DailySentenceListener {
        public void onCloseClicked();
    }


    public DailySentenceView(Context context) {
        super(context);
        init(context);
    }

    public DailySentenceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DailySentenceView(Context context, AttributeSet attrs,int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @SuppressLint("NewApi")
    private void init(Context context){
        LayoutInflater li = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing this as the root with attachToRoot true adds the inflated children straight into
        // this FrameLayout. That is why findViewById on this works on the next lines.
        li.inflate(R.layout.view_daily_sentence, this, true);
        closeButton = (ImageView) findViewById(R.id.close);
        sentenceText = (TextView) findViewById(R.id.daily_sentence);

        closeButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is read when the tap happens, not when the click handler is set up.
                // A listener set after construction is therefore still called.
                if(listener!=null){
                    listener.onCloseClicked();
                }
            }
        });

    }


}
