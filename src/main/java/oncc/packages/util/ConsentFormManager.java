/*
 * Drives the User Messaging Platform consent flow through one shared instance. callUMP clears all
 * state and requests a consent info update; when the status comes back REQUIRED, it records that
 * and may preload a form. A preloaded form is cached and handed to the registered observer,
 * whichever of the two arrives first. loadAndShowConsentForm lets the platform load and show a
 * form on its own, once between resets. Every platform error and exception is swallowed, so
 * callers get no failure signal.
 */
package oncc.packages.util;

import android.app.Activity;

import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.UserMessagingPlatform;

import oncc.packages.core.App;

public class ConsentFormManager {

    static ConsentFormManager instance;

    /**
     * The last form delivered by loadConsentForm, kept so that an observer set later still
     * receives it; reset clears it.
     */
    ConsentForm consentForm;
    ConsentFormObserver consentFormObserver;
    boolean isConsentStatusRequire = false;
    boolean isShowConsentForm = false;
    /**
     * Guards loadAndShowConsentForm, so calls after the first do nothing until reset runs again.
     */
    boolean isCallLoadAndShowConsentForm = false;

    public static ConsentFormManager getInstance() {
        if (instance == null) {
            instance = new ConsentFormManager();
        }
        return instance;
    }

    /**
     * call UMP
     */
    public void callUMP(Activity activity) {
        if (activity == null) {
            return;
        }
        try {
            // Clearing first drops any form or observer from an earlier run and re-arms the
            // one-shot guard before the new request starts.
            reset();
            ConsentRequestParameters params = new ConsentRequestParameters.Builder().build();

            ConsentInformation consentInformation = UserMessagingPlatform.getConsentInformation(App.getInstance());

            // Only a REQUIRED status changes state in the success callback, so any other status
            // leaves every flag false from the reset.
            consentInformation.requestConsentInfoUpdate(
                    activity,
                    params,
                    () -> {
                        // The consent information state was updated.
                        // You are now ready to check if a form is available.
                        if (consentInformation != null && consentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            setConsentStatusRequire(true);
                            // The form is preloaded only when this check passes; the required flag
                            // is set either way, so isRequireToShow can still report it.
                            if (AppUtils.isShowTutorialPage()) {
                                loadConsentForm();
                            }
                        }

                    },
                    requestConsentError -> {
                    });

        } catch (Exception e) {
        }


    }

    /**
     * reset consent form reference and status.
     */
    void reset() {
        consentForm = null;
        consentFormObserver = null;
        isConsentStatusRequire = false;
        isShowConsentForm = false;
        isCallLoadAndShowConsentForm = false;
    }

    /**
     * load consent form
     */
    void loadConsentForm() {
        try {
            // Loads with the application context, not an Activity. The form is stored before the
            // observer is told, so a later setConsentFormObserver can replay it.
            UserMessagingPlatform.loadConsentForm(
                    App.getInstance(),
                    consentForm -> {
                        this.consentForm = consentForm;
                        if(consentFormObserver != null) {
                            consentFormObserver.onConsentFormReady(consentForm);
                        }
                    },
                    formError -> {
                    }
            );
        } catch (Exception e) {
        }
    }

    public void loadAndShowConsentForm(Activity activity) {
        try {
            if (activity == null || isCallLoadAndShowConsentForm) {
                return;
            }
            // Set before the platform call, so the guard holds even if that call throws.
            isCallLoadAndShowConsentForm = true;
            UserMessagingPlatform.loadAndShowConsentFormIfRequired(activity, loadAndShowError -> {

            });
        } catch (Exception e) {

        }
    }

    public void setConsentFormObserver(ConsentFormObserver consentFormObserver) {
        this.consentFormObserver = consentFormObserver;
        // Replays an already cached form at once, covering an observer registered after loading
        // finished.
        if(consentForm != null && consentFormObserver != null) {
            this.consentFormObserver.onConsentFormReady(consentForm);
        }
    }

    public void setIsShowConsentForm(boolean isShowConsentForm) {
        this.isShowConsentForm = isShowConsentForm;
    }

    public void setConsentStatusRequire(boolean consentStatusRequire) {
        isConsentStatusRequire = consentStatusRequire;
    }

    // If consent status require and consent form is not display, then show consent form tip to users.
    public boolean isRequireToShow() {
        // Example: required and not yet shown gives true; after setIsShowConsentForm(true) it
        // gives false.
        return isConsentStatusRequire && !isShowConsentForm;
    }

    public interface ConsentFormObserver {
        void onConsentFormReady(ConsentForm consentForm);
    }
}
