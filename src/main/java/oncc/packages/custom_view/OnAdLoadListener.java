/*
 * Callback reporting either a loaded BaseOnAd object or a failure that carries no data.
 */
package oncc.packages.custom_view;

import oncc.packages.jsondata.opxXML.BaseOnAd;

public interface OnAdLoadListener {

    void onSuccess(BaseOnAd dataObject);

    void onFail();
}
