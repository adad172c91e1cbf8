// Stand-in for the com.contentform push form library (not served): cContentFormPush, an Activity class used only as
// the target of a notification Intent.
package com.contentform;

import android.app.Activity;

public class cContentFormPush extends Activity {
}
