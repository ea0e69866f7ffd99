/*
 * Builds a themed dialog from a fixed layout with an optional title, a message and up to two
 * buttons. The nested Builder collects these values through chained setters, and create() inflates
 * the layout and applies them in one pass. The caller then shows the returned dialog.
 */
package com.brinedor.locker.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.brinedor.lockscreen.R;

public class CustomStyleDialog extends Dialog {

	public CustomStyleDialog(Context context) {
		super(context);
	}

	public CustomStyleDialog(Context context, int theme) {
		super(context, theme);
	}

	public static class Builder {
		private Context context;
		private DialogInterface.OnClickListener positiveListener, negativeListener;
		/**
		 * An empty title and a null button text act as "not set", and create() hides the matching
		 * view. Because message starts as an empty string rather than null, the message view is
		 * always filled unless setMessage(null) is called.
		 */
		private String title = "", message = "", positiveText, negativeText;
		private View customView;
		private int messageColor = Color.BLACK;
		private int messageGravity = Gravity.CENTER;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setPositiveButton(String positiveButtonText, DialogInterface.OnClickListener listener) {
			this.positiveText = positiveButtonText;
			this.positiveListener = listener;
			return this;
		}

		public Builder setNegativeButton(String negativeButtonText, DialogInterface.OnClickListener listener) {
			this.negativeText = negativeButtonText;
			this.negativeListener = listener;
			return this;
		}

		public CustomStyleDialog create() {
			LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

			// R.style.Dialog is the theme applied to the window.
			final CustomStyleDialog dialog = new CustomStyleDialog(context, R.style.Dialog);
			View layout = inflater.inflate(R.layout.dialog_normal_style_layout, null);
			// The inflated view is attached here so the dialog has content while the fields are
			// wired. The later setContentView call installs the same view again as the final
			// content.
			dialog.addContentView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));

			// The title view is hidden only when the title is exactly empty. Any other text,
			// including whitespace, is shown.
			if (title.equals("")) {
				(((TextView) layout.findViewById(R.id.title)))
						.setVisibility(View.GONE);
			} else {
				(((TextView) layout.findViewById(R.id.title))).setText(title);
				(((TextView) layout.findViewById(R.id.title)))
						.setVisibility(View.VISIBLE);
			}

			if (positiveText != null) {
				(((Button) layout.findViewById(R.id.positiveButton))).setText(positiveText);
				// A label without a listener still shows the button, but this code gives it no
				// click handler.
				if (positiveListener != null) {
					(((Button) layout.findViewById(R.id.positiveButton)))
							.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									// BUTTON1 is the legacy constant with the same value as
									// BUTTON_POSITIVE. The dialog is not dismissed here, so
									// closing it is left to the listener.
									positiveListener.onClick(dialog, DialogInterface.BUTTON1);
								}
							});
				}
			} else {
				layout.findViewById(R.id.positiveButton).setVisibility(View.GONE);
			}

			if (negativeText != null) {
				(((Button) layout.findViewById(R.id.negativeButton))).setText(negativeText);
				if (negativeListener != null) {
					(((Button) layout.findViewById(R.id.negativeButton))).setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							negativeListener.onClick(dialog, DialogInterface.BUTTON2);
						}
					});
				}
			} else {
				layout.findViewById(R.id.negativeButton).setVisibility(View.GONE);
			}

			// The message gravity defaults to Gravity.CENTER. messageColor is not applied anywhere
			// in this method.
			if (message != null) {
				(((TextView) layout.findViewById(R.id.message))).setText(message);
				(((TextView) layout.findViewById(R.id.message))).setGravity(messageGravity);
			} else if (customView != null) {
			}
			dialog.setContentView(layout);
			return dialog;
		}

	}

}
