/*
 * Event object that carries an Android Bundle in a public field.
 */
package oncc.packages.jsondata.push;

import android.os.Bundle;

public class PushPopUpEvent {
    public Bundle bundle;
    public PushPopUpEvent(Bundle bundle){
        this.bundle = bundle;
    }
}
