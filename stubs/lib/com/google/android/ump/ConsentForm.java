// Stand-in for the User Messaging Platform (UMP) consent SDK (library not served): a consent form. None is
// ever needed, so showing one dismisses at once without error.
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

public final class ConsentForm {
    ConsentForm() {
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> listener.onConsentFormDismissed(null));
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError error);
    }
}
