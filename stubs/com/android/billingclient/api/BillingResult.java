// Stand-in for Google Play Billing (a billing service we can't have here): the result of a
// billing call, a response code and a debug message.
package com.android.billingclient.api;

/** Outcome of a billing call: a {@link BillingClient.BillingResponseCode} and a debug message. */
public final class BillingResult {

    private final int responseCode;
    private final String debugMessage;

    BillingResult(int responseCode, String debugMessage) {
        this.responseCode = responseCode;
        this.debugMessage = debugMessage == null ? "" : debugMessage;
    }

    /** One of the {@link BillingClient.BillingResponseCode} values. */
    public int getResponseCode() {
        return responseCode;
    }

    /** A message for the log, never null (empty when there is nothing to say). */
    public String getDebugMessage() {
        return debugMessage;
    }

    @Override
    public String toString() {
        return "BillingResult{responseCode=" + responseCode + ", debugMessage='" + debugMessage + "'}";
    }
}
