/*
 * Callback that reports a fetched secret key string, or that the fetch failed.
 */
package com.daltelor.kfc.interfaces;

public interface FetchAPIKeyHandler {
    void fetchingAPIKeySucceeded(String secretKey);
    void fetchingAPIKeyFailed();
}
