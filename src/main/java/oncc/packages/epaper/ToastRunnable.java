/*
 * Shows a short translated toast from any thread by posting to the main looper. It first cancels
 * the toast last shown by any instance, so new messages replace old ones instead of queueing.
 */
package oncc.packages.epaper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import oncc.packages.core.App;
import oncc.packages.util.AppUtils;

public class ToastRunnable {
	private Context context = App.getInstance().getApplicationContext();
    /**
     * Static, so it is shared across all instances.
     */
    private static Toast theToast;
	private String message;
	
	public ToastRunnable(String msg) {
		super();
		this.message = msg;
	}

	final private Runnable r = new Runnable() {
		@Override
		public void run() {
			if(theToast != null){
				theToast.cancel();
				theToast = null;
			}
			theToast = AppUtils.showToast(context,
					App.getInstance().translate(message), Toast.LENGTH_SHORT);
		}
	};
	public void run() {
		new Handler(Looper.getMainLooper()).post(r);
	}
}
