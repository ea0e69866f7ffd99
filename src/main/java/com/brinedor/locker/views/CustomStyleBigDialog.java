/*
 * Builds a dialog without a title from dialog_normal_style_layout. The Builder keeps the message,
 * the button texts and their listeners. create inflates the layout, hides the title, fills in the
 * message, wires each button through bindButton and sets the content width. create does not show
 * the dialog, so the caller must still call show.
 */
package com.brinedor.locker.views;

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
 * The wide sibling of CustomStyleDialog: a message and up to two buttons, nine tenths of the
 * screen wide. Only Builder fills it in; a button given no text is hidden.
 */
public class CustomStyleBigDialog extends Dialog {

    public CustomStyleBigDialog(Context context, int theme) {
        super(context, theme);
    }

    public static class Builder {
        private final Context context;
        /**
         * message starts empty, so the text view never gets null; button texts start null, which
         * hides their buttons.
         */
        private String message = "", positiveText, negativeText;
        private DialogInterface.OnClickListener positiveListener, negativeListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            positiveText = text;
            positiveListener = listener;
            return this;
        }

        public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            negativeText = text;
            negativeListener = listener;
            return this;
        }

        public CustomStyleBigDialog create() {
            CustomStyleBigDialog dialog = new CustomStyleBigDialog(context, R.style.Dialog);
            View layout = LayoutInflater.from(context).inflate(R.layout.dialog_normal_style_layout, null);
            layout.findViewById(R.id.title).setVisibility(View.GONE);
            ((TextView) layout.findViewById(R.id.message)).setText(message);
            bindButton(dialog, (Button) layout.findViewById(R.id.positiveButton), positiveText,
                    positiveListener, DialogInterface.BUTTON_POSITIVE);
            bindButton(dialog, (Button) layout.findViewById(R.id.negativeButton), negativeText,
                    negativeListener, DialogInterface.BUTTON_NEGATIVE);
            // Nine tenths of the screen width, rounded down: a display 1080 pixels wide gives 972.
            // The height follows the content.
            int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.9);
            dialog.setContentView(layout, new ViewGroup.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT));
            return dialog;
        }

        /**
         * The listener is told of a click but the dialog stays open until it dismisses it.
         */
        private static void bindButton(final Dialog dialog, Button button, String text,
                                       final DialogInterface.OnClickListener listener, final int which) {
            // Only null hides a button; an empty string still shows it, with no label.
            if (text == null) {
                button.setVisibility(View.GONE);
                return;
            }
            button.setText(text);
            // A button with text but no listener is shown and does nothing when tapped.
            if (listener != null) {
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // which is BUTTON_POSITIVE or BUTTON_NEGATIVE, so one listener can serve
                        // both buttons and tell them apart.
                        listener.onClick(dialog, which);
                    }
                });
            }
        }
    }
}
