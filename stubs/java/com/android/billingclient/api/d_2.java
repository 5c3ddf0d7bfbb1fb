// Stand-in for the store billing client's result of a request (response code and debug message); no store is reached here, so nothing is ever paid.
package com.android.billingclient.api;

public final class d_2 {
    private final int responseCode;
    private final String debugMessage;

    public d_2(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

}
