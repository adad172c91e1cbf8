// Stand-in for the Google Mobile Ads SDK AdActivity (library not served); the app only tests for it.
package com.google.android.gms.ads;

import android.app.Activity;

public final class AdActivity extends Activity {
}
