// Stand-in for Play Billing's com.android.billingclient.api.BillingResult (the real service cannot be had here).
package com.android.billingclient.api;

public final class BillingResult {
    private final int responseCode;
    /**
     * Unlike Play Billing's class, nothing here reads this message back.
     */
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage;
    }

    public int getResponseCode() {
        return responseCode;
    }
}
