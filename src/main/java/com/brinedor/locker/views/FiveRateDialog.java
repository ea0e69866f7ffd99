/*
 * Shows a rating prompt with five stars and a hand graphic that loop through a timed fill
 * animation until a button is pressed. The Builder creates the dialog, wires the optional rate and
 * close listeners, and then starts the loop. The loop chains animation end callbacks through
 * animateHand, animateStars and finishAnimation, and shares ratingStep and ratingActive across
 * them. Pressing either button calls reset(), which clears ratingActive so the next callback in
 * the chain stops.
 */
package com.brinedor.locker.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brinedor.lockscreen.R;

public class FiveRateDialog extends Dialog {
    public FiveRateDialog(Context context, int theme) {
        super(context, theme);
    }

    public FiveRateDialog(Context context) {
        super(context);
    }

    public static class Builder {

        private Context context;
        private DialogInterface.OnClickListener rateListener, closeListener;
        /**
         * These views belong to the most recent create() call. Reusing a Builder points them at
         * the newest dialog.
         */
        private ImageView star1,star2,star3,star4,star5,handView;

        public Builder(Context context) {
            this.context = context;
        }


        public Builder setRateListener(int title,
                                       DialogInterface.OnClickListener listener) {
            this.rateListener = listener;
            return this;
        }

        public Builder setCloseListener(int title,
                                        DialogInterface.OnClickListener listener) {
            this.closeListener = listener;
            return this;
        }

        public FiveRateDialog create() {
            LayoutInflater inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // instantiate the dialog with the custom Theme
            final FiveRateDialog dialog = new FiveRateDialog(context, R.style.FotoAlertDialog);
            View layout = inflater.inflate(R.layout.five_rate_fotoalert, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            // set the confirm button

            if (rateListener != null) {
                ((FrameLayout) layout.findViewById(R.id.btn_rate))
                        .setOnClickListener(new View.OnClickListener() {
                            // The animation is stopped before the listener runs. The dialog is
                            // then hidden with hide() rather than dismissed.
                            public void onClick(View v) {
                                reset();
                                rateListener.onClick(dialog,
                                        DialogInterface.BUTTON1);
                                dialog.hide();
                            }
                        });
            }

            if(closeListener != null){
                ((ImageView) layout.findViewById(R.id.btn_close))
                        .setOnClickListener(new View.OnClickListener() {
                            public void onClick(View v) {
                                reset();
                                // The close listener receives BUTTON2, the legacy constant with
                                // the same value as BUTTON_NEGATIVE.
                                closeListener.onClick(dialog,
                                        DialogInterface.BUTTON2);
                                dialog.hide();
                            }
                        });
            }

            LinearLayout ratingbar = (LinearLayout) layout.findViewById(R.id.ratingbar);
            star1 = (ImageView) layout.findViewById(R.id.img_star1);
            star2 = (ImageView) layout.findViewById(R.id.img_star2);
            star3 = (ImageView) layout.findViewById(R.id.img_star3);
            star4 = (ImageView) layout.findViewById(R.id.img_star4);
            star5 = (ImageView) layout.findViewById(R.id.img_star5);
            handView = (ImageView) layout.findViewById(R.id.img_hand);
            // The hand starts invisible. animateHand plays its slide-in when the loop is at step
            // 0.
            handView.setVisibility(View.INVISIBLE);
            dialog.setContentView(layout);
            // Touches outside the dialog do not close it, so a button is the only way out that
            // this builder provides.
            dialog.setCanceledOnTouchOutside(false);

            // The loop starts on the panel before the dialog is shown.
            startRating(ratingbar);

            return dialog;
        }

        public FiveRateDialog show(){
            FiveRateDialog d = create();
            d.show();
            return d;
        }

        /**
         * Stars numbered up to the given count are gold and the rest are gray. For example, 3
         * lights stars 1 to 3 and greys 4 and 5, while 0 greys all five.
         */
        private void updateStars( int stars){
            if (stars >= 1){
                star1.setBackgroundResource(R.drawable.star_gold);
            }else{
                star1.setBackgroundResource(R.drawable.star_gray);
            }
            if (stars >= 2){
                star2.setBackgroundResource(R.drawable.star_gold);
            }else{
                star2.setBackgroundResource(R.drawable.star_gray);
            }
            if (stars >= 3){
                star3.setBackgroundResource(R.drawable.star_gold);
            }else{
                star3.setBackgroundResource(R.drawable.star_gray);
            }
            if (stars >= 4){
                star4.setBackgroundResource(R.drawable.star_gold);
            }else{
                star4.setBackgroundResource(R.drawable.star_gray);
            }
            if (stars >= 5){
                star5.setBackgroundResource(R.drawable.star_gold);
            }else{
                star5.setBackgroundResource(R.drawable.star_gray);
            }
        }

        /**
         * ratingStep counts lit stars from 0 to 5, and 6 means a full cycle has finished.
         * ratingActive gates every step of the loop.
         */
        boolean ratingActive = false;
        int ratingStep = 0;
        public void startRating(View ratingbarpanel){
            ratingActive = true;
            ratingStep = 0;
            animateStars(ratingbarpanel);
        }

        private void reset(){
            ratingActive = false;
            ratingStep = 0;
        }

        private void animateStars(final View panel){
            try{
                if (panel == null || !ratingActive){
                    return;
                }

                // After five stars are lit, the next pass pauses before restarting from zero.
                if (ratingStep > 5){
                    finishAnimation(panel);
                    return;
                }

                updateStars(ratingStep);

                // Step 0 shows all stars gray and hands off to the hand slide-in. That animation's
                // end callback advances to step 1.
                if (ratingStep == 0){
                    animateHand(true, panel);
                    return;
                }

                // A translation from 0 to 0 moves nothing. It serves as a 200 ms timer whose end
                // callback lights the next star.
                Animation toRightAni = new TranslateAnimation(0, 0, 0, 0);
                toRightAni.setDuration(200);
                toRightAni.setInterpolator(new DecelerateInterpolator());
                toRightAni.setAnimationListener( new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {

                        ratingStep ++;
                        animateStars(panel);
                    }

                });
                panel.startAnimation(toRightAni);
            }catch(Exception e){

            }
        }

        private void finishAnimation(final View panel){
            if (panel == null || !ratingActive){
                return;
            }
            try{
                // This is a 1000 ms timer with no movement. When it ends, the cycle restarts at
                // step 0 with all stars gray.
                Animation toRightAni = new TranslateAnimation(0, 0, 0, 0);
                toRightAni.setDuration(1000);
                toRightAni.setInterpolator(new DecelerateInterpolator());
                toRightAni.setAnimationListener( new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        ratingStep = 0;
                        animateStars(panel);
                    }

                });
                panel.startAnimation(toRightAni);

            }catch(Exception e){

            }
        }

        /**
         * slideIn picks between the two hand animation resources and overrides their duration to
         * 300 ms.
         */
        private void animateHand( final boolean slideIn, final View ratingbarPanel){
            try{
                if (handView == null || !ratingActive){
                    return;
                }
                Animation ani = AnimationUtils.loadAnimation(context, R.anim.hand_slide_in);
                if (!slideIn){
                    ani = AnimationUtils.loadAnimation(context, R.anim.hand_slide_out);
                }

                ani.setDuration(300);
                ani.setInterpolator(new DecelerateInterpolator());
                ani.setAnimationListener( new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {
                    }
                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Only the slide-in end advances the loop. It starts the first star step
                        // and the hand's slide-out together, while the slide-out end does nothing.
                        if (slideIn){
                            ratingStep ++;
                            animateStars(ratingbarPanel);
                            animateHand(false, ratingbarPanel);
                        }
                    }

                });
                handView.startAnimation(ani);
            }catch(Exception e){

            }
        }

    }
}
