package com.solvilix.core.billing;

/**
 * Outcome of a billing operation: the service's response code, or a negative code of the helper's
 * own, with a message.
 */
public final class BillingResult {
    public static final int OK = 0;
    /** The user left the purchase screen without buying. */
    public static final int USER_CANCELLED = -1005;
    /** Another asynchronous operation was still running. */
    public static final int BUSY = -1001;

    public final int response;
    public final String message;

    public BillingResult(int response, String message) {
        this.response = response;
        this.message = message;
    }

    public boolean isSuccess() {
        return response == OK;
    }

    public boolean isFailure() {
        return !isSuccess();
    }

    @Override
    public String toString() {
        return message + " (response: " + response + ")";
    }
}
