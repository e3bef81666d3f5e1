package com.daltelor.kfc.network.handlers;

/**
 * Delivers the payment session token, or signals failure.
 */
public interface PostSessionTokenHandler {
    void postSessionTokenSuccess(String sessionToken);
    void postSessionTokenFailure();
}
