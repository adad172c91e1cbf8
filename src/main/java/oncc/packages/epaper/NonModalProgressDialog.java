/*
 * Shows a progress dialog holding a large spinner drawn with the app's own indeterminate drawable.
 * The shorter show overloads fill in defaults and end in the six-argument one, which builds, shows
 * and returns the dialog.
 */
package oncc.packages.epaper;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ProgressBar;

import oncc.packages.R;

public class NonModalProgressDialog extends Dialog {


	public static NonModalProgressDialog show(final Context context, CharSequence title, CharSequence message) {
		return show(context, title, message, false); 
	}

	public static NonModalProgressDialog show(final Context context, CharSequence title, CharSequence message, boolean indeterminate) {
		return show(context, title, message, indeterminate, false, null);
	}

	public static NonModalProgressDialog show(final Context context, CharSequence title, CharSequence message, boolean indeterminate,
			boolean cancelable) {
		return show(context, title, message, indeterminate, cancelable, null);

	}
	/**
	 * show non modal dialog to ui; message, indeterminate, cancelable and
	 * cancelListener are not used, and cancelling finishes the owning activity
	 */
	public static NonModalProgressDialog show(final Context context, CharSequence title, CharSequence message, boolean indeterminate,
			boolean cancelable, OnCancelListener cancelListener) {
		NonModalProgressDialog dialog = new NonModalProgressDialog(context);
		dialog.setTitle(title);
		// Back press therefore always cancels the dialog, which triggers the listener set below.
		dialog.setCancelable(true);
		// FLAG_NOT_TOUCH_MODAL passes touches outside the dialog to the window behind it, which is
		// what keeps the dialog non-modal.
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				0xFFFFFF);

		ProgressBar mSpinner = new ProgressBar(context, null, android.R.attr.progressBarStyleLargeInverse);
		Drawable indeterminateDrawable = context.getResources().getDrawable(R.drawable.progress_indeterminate_horizontalc);
		mSpinner.setIndeterminateDrawable(indeterminateDrawable);
		dialog.addContentView(mSpinner, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.show();

		// Set after show. The finish is posted to the activity's UI thread only when the context
		// is an Activity; with any other context, cancelling just dismisses the dialog.
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialogInterface) {
				if(context instanceof Activity){
					final Activity ctx = (Activity) context;
					ctx.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							ctx.finish();
						}
					});
				}
			}
		});

		return dialog;
	}

	public NonModalProgressDialog(Context context) {
		// Applies the app's NewDialog theme to every instance.
		super(context, R.style.NewDialog);
	}

}
