/*
 * Builds a one-button dialog from a shared layout. Builder keeps the button text and listener, and
 * create inflates the layout, sets the title and message from fixed string resources, hides the
 * second button and routes taps on the first to the listener. setPositiveButton should come before
 * create, since the tap handler calls the stored listener directly.
 */
package com.brinedor.locker.applock.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brinedor.lockscreen.R;

/**
 * Explains why the app lock needs usage access, with one button that the caller wires to the
 * settings screen.
 */
public class UsageStatsDialog extends Dialog {

    public UsageStatsDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private Context context;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        /**
         * The button does not dismiss the dialog by itself; the listener gets the dialog and
         * BUTTON_POSITIVE.
         */
        public UsageStatsDialog create() {
            final UsageStatsDialog dialog = new UsageStatsDialog(context, R.style.Dialog);
            // Inflated with no parent; its size comes from the wrap-content parameters passed to
            // addContentView.
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_normal_style_layout, null);
            dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            ((TextView) layout.findViewById(R.id.title)).setText(R.string.usage_access_title);
            ((TextView) layout.findViewById(R.id.message)).setText(R.string.usage_access_message);
            // GONE, so the hidden button takes no room.
            layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);

            Button positiveButton = (Button) layout.findViewById(R.id.positiveButton);
            positiveButton.setText(positiveText);
            positiveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener decides whether to dismiss; it gets the dialog, which is
                    // declared final so this handler can pass it.
                    positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
                }
            });
            return dialog;
        }
    }
}
