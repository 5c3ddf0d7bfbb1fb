// Stand-in for the scanning library's SDK entry point (com.microblink.MicroblinkSDK): no licence can be verified here, so every licence call refuses.
package com.microblink;

import android.content.Context;

import com.microblink.licence.exception.InvalidLicenceKeyException;

public final class MicroblinkSDK {

    private static boolean showTrialLicenceWarning = true;

    private MicroblinkSDK() {
    }

    /** Sets the licence key and licensee. The stand-in has no licence to check against: it always refuses. */
    public static void d(String licenceKey, String licensee, Context context) {
        throw new InvalidLicenceKeyException("Licence key for " + licensee + " is not valid");
    }

    /** Whether the trial-licence warning is shown. */
    public static void e(boolean show) {
        showTrialLicenceWarning = show;
    }
}
